/*
 * Handles the directory the user picked in a folder chooser and saves it as either the BIOS path
 * or the ROM path. Mode 0 stores the BIOS path. Any other mode stores the ROM path and then opens
 * the library. Both modes refresh the storage info through MainActivity.updateStorageInfo after
 * saving, and they fail fast if the activity's preferences manager is not yet set.
 */
package app.launcher.actions;

import app.artwork.LauncherPrefs;
import binding.SettingsBinding;
import com.welrovan.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.io.File;

public final class DirectoryPickCallback implements Function1 {
   /**
    * Mode 0 means the BIOS folder. Every other value, not just 1, is handled as the ROM folder.
    */
   public final int mode;
   public final MainActivity activity;
   public final SettingsBinding launcherState;
   public final Ref.ObjectRef onSelected;
   public final Ref.ObjectRef onCancelled;

   /**
    * onSelected and onCancelled are only passed on to updateStorageInfo, so the refreshed storage
    * display can keep using the same shared handlers.
    */
   public DirectoryPickCallback(int mode, SettingsBinding launcherState, Ref.ObjectRef onSelected, Ref.ObjectRef onCancelled, MainActivity activity) {
      this.mode = mode;
      this.activity = activity;
      this.launcherState = launcherState;
      this.onSelected = onSelected;
      this.onCancelled = onCancelled;
   }

   @Override
   public final Object invoke(Object selected) {
      switch (this.mode) {
         case 0:
            File selectedBios = (File)selected;
            // A null selection throws here before any preference is touched, so nothing is saved
            // or refreshed.
            Intrinsics.checkNotNullParameter(selectedBios, "selectedDir");
            MainActivity activity = this.activity;
            LauncherPrefs prefs = activity.prefsManager;
            if (prefs != null) {
               String biosPath = selectedBios.getAbsolutePath();
               Intrinsics.checkNotNullExpressionValue(biosPath, "getAbsolutePath(...)");
               // The absolute path is stored, so a relative File still saves as a full path.
               prefs.setBiosPath(biosPath);
               MainActivity.updateStorageInfo(this.launcherState, activity, this.onSelected, this.onCancelled);
               return Unit.INSTANCE;
            }

            // prefsManager is filled in later than construction. Invoking this callback before
            // that raises an uninitialised-property error rather than silently dropping the
            // choice.
            Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
            throw null;
         default:
            File selectedRoms = (File)selected;
            Intrinsics.checkNotNullParameter(selectedRoms, "selectedDir");
            MainActivity mainActivity = this.activity;
            LauncherPrefs launcherPrefs = mainActivity.prefsManager;
            if (launcherPrefs != null) {
               String romsPath = selectedRoms.getAbsolutePath();
               Intrinsics.checkNotNullExpressionValue(romsPath, "getAbsolutePath(...)");
               launcherPrefs.setRomsPath(romsPath);
               // The storage info is refreshed before the library opens, so the library is built
               // with the new ROM path already saved.
               MainActivity.updateStorageInfo(this.launcherState, mainActivity, this.onSelected, this.onCancelled);
               mainActivity.openLibrary();
               return Unit.INSTANCE;
            }

            Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
            throw null;
      }
   }
}
