/*
 * Runs one of several small MainActivity actions, chosen by an integer code, so the code can be
 * posted as a Runnable. Codes 0, 3, 6 and 13 centre the selected game. Codes 2, 4 and 5 adjust
 * text sizes. Codes 1 and 12 hide the loading and hint views. Code 7 opens a delete or uninstall
 * prompt for the selected item. Codes 8 to 11 end a game session, open launcher settings, update
 * launcher aliases or show the full setup dialog. Any other value hides the banner.
 */
package app.launcher.actions;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import app.artwork.EmulatorRegistry;
import app.artwork.GameItem;
import app.artwork.ItemCategory;
import app.artwork.RomItem;
import app.artwork.RunningGameSession;
import app.binding.ActivityMainBinding;
import app.databinding.SetupHost;
import app.cardlist.CallableAction;
import app.audio.SoundManager;
import app.ui.SetupMode;
import app.ui.SetupDialog;
import com.welrovan.MainActivity;
import com.welrovan.R;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;

public final class MainActivityTask implements Runnable {
   /**
    * There is no range check. A value outside 0 to 13 falls to the default branch and hides the
    * banner.
    */
   public final int action;
   public final MainActivity activity;

   public MainActivityTask(MainActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch (this.action) {
         case 0:
            this.activity.centerSelectedGame(false);
            return;
         case 1: {
            ActivityMainBinding binding = this.activity.binding;
            // The binding is checked on each run. A run before the activity's binding exists
            // throws.
            if (binding != null) {
               binding.loadingView.setVisibility(View.GONE);
               return;
            } else {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }
         }
         case 2:
            this.activity.adjustTextSizes();
            return;
         case 3:
            this.activity.centerSelectedGame(false);
            return;
         case 4:
            this.activity.adjustTextSizes();
            return;
         case 5:
            this.activity.adjustTextSizes();
            return;
         case 6:
            this.activity.centerSelectedGame(false);
            return;
         // This is the delete or uninstall prompt for the item at selectedIndex. Every refusal
         // plays the error sound, and only a valid target plays the confirm sound and opens the
         // dialog. fullscreen is set to true first, whatever the outcome.
         case 7: {
            MainActivity self = this.activity;
            self.fullscreen = true;
            // While an exit is pending, no prompt is opened.
            if (self.exitPending) {
               SoundManager sounds = self.soundManager;
               if (sounds == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                  throw null;
               }
               sounds.playError();
            } else if (self.currentScreen == ScreenMode.EMULATOR_COLLECTION) {
               // getOrNull returns null for an index out of range, for example -1 or one past the
               // end, and that null is treated as "nothing to delete".
               RomItem rom = (RomItem) CollectionsKt.getOrNull(self.allRoms, self.selectedIndex);
               if (rom == null) {
                  SoundManager sounds = self.soundManager;
                  if (sounds == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                     throw null;
                  }
                  sounds.playError();
               } else {
                  RunningGameSession session = self.pendingLaunch;
                  String sessionId = session != null ? session.sessionId : null;
                  String romPath = rom.filePath;
                  // A ROM whose path matches the pending launch's session id counts as running and
                  // cannot be deleted. With no pending launch the id is null, and it never matches
                  // a ROM path.
                  if (Intrinsics.areEqual(sessionId, romPath)) {
                     SoundManager sounds = self.soundManager;
                     if (sounds == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                        throw null;
                     }
                     sounds.playError();
                     Toast.makeText(self, R.string.game_running, 0).show();
                  } else {
                     SoundManager sounds = self.soundManager;
                     if (sounds == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                        throw null;
                     }
                     sounds.playConfirm();
                     String title = self.getString(R.string.delete_rom_title, rom.name);
                     Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                     String message = self.getString(R.string.delete_rom_message);
                     Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                     // The detail line combines the file name and rom.sizeMb, joined by a middle
                     // dot. For example, "game.zip · 12".
                     String detail = new File(romPath).getName() + " \u00b7 " + rom.sizeMb;
                     String confirmLabel = self.getString(R.string.confirm_delete);
                     Intrinsics.checkNotNullExpressionValue(confirmLabel, "getString(...)");
                     // The deletion itself happens only if the user confirms. CallableAction is
                     // given mode 5 and the ROM.
                     self.showMessageDialog(title, message, detail, confirmLabel, new CallableAction(self, 5, rom));
                  }
               }
            } else {
               GameItem item = (GameItem) CollectionsKt.getOrNull(self.appEntries, self.selectedIndex);
               String packageName;
               if (item != null) {
                  packageName = item.packageName;
               } else {
                  packageName = null;
               }
               // A missing package name becomes empty, so the isBlank test below rejects it the
               // same way as a blank name.
               if (packageName == null) {
                  packageName = "";
               }
               // These are rejected: the all-apps entry, the "empty" and "loading" placeholder
               // ids, blank package names, this launcher's own package and packages that aren't
               // installed. Each of these falls through to the error sound below.
               if (item != null && !item.isAllAppsEntry()) {
                  String itemId = item.id;
                  if (!Intrinsics.areEqual(itemId, "empty") && !Intrinsics.areEqual(itemId, "loading") && !StringsKt.isBlank(packageName)
                        && !packageName.equals(self.getPackageName())) {
                     PackageManager packageManager = self.getPackageManager();
                     Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
                     if (EmulatorRegistry.isPackageInstalled(packageManager, packageName)) {
                        // Flag 1 marks a system app; system apps and packages whose info cannot be read are refused.
                        systemAppCheck: {
                           try {
                              if ((1 & self.getPackageManager().getApplicationInfo(packageName, 0).flags) == 0) {
                                 break systemAppCheck;
                              }
                           } catch (Exception e) {}
                           SoundManager sounds = self.soundManager;
                           if (sounds == null) {
                              Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                              throw null;
                           }
                           sounds.playError();
                           Toast.makeText(self, R.string.system_app_uninstall, 0).show();
                           return;
                        }
                        SoundManager sounds = self.soundManager;
                        if (sounds == null) {
                           Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                           throw null;
                        }
                        sounds.playConfirm();
                        ItemCategory emulatorCategory = ItemCategory.EMULATOR;
                        // Emulator entries get their own uninstall message. Every other category
                        // uses the general app message.
                        int messageId = item.category == emulatorCategory ? R.string.uninstall_emulator_message : R.string.uninstall_app_message;
                        String title = self.getString(R.string.uninstall_title, item.title);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                        String message = self.getString(messageId);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                        String confirmLabel = self.getString(R.string.confirm_uninstall);
                        Intrinsics.checkNotNullExpressionValue(confirmLabel, "getString(...)");
                        // The package name also serves as the detail line. The uninstall runs only
                        // when the user confirms through LaunchOrUninstallAction.
                        self.showMessageDialog(title, message, packageName, confirmLabel, new LaunchOrUninstallAction(self, packageName));
                        return;
                     }
                  }
               }
               // This is reached by every app-list case that returns without opening the dialog.
               SoundManager sounds = self.soundManager;
               if (sounds == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                  throw null;
               }
               sounds.playError();
            }
            return;
         }
         case 8:
            this.activity.finishGameSession();
            return;
         case 9:
            this.activity.showLauncherSettings(0);
            return;
         case 10:
            this.activity.updateLauncherAliases();
            return;
         case 11: {
            MainActivity setupActivity = this.activity;
            // The banner is hidden first so it does not stay on screen over the setup dialog.
            setupActivity.hideBanner();
            MainActivityCallback callback = new MainActivityCallback(setupActivity, 1);
            SetupHost builder = new SetupHost(setupActivity, callback);
            // FULL mode is passed here. The callback built with code 1 handles the setup result.
            SetupMode filter = SetupMode.FULL;
            new SetupDialog(builder, filter).show();
            return;
         }
         case 12: {
            ActivityMainBinding binding = this.activity.binding;
            if (binding != null) {
               binding.hintView.setVisibility(View.GONE);
               return;
            } else {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }
         }
         case 13:
            this.activity.centerSelectedGame(false);
            return;
         default:
            this.activity.hideBanner();
            return;
      }
   }
}
