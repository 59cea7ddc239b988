/*
 * This listener sends a click to one fixed activity action, chosen by the actionId given at
 * construction. Some branches play the click sound before opening a dialog. Others open system
 * settings screens, with different handling when the launch fails. Cases 0 and 8 do the same
 * thing. Case 11 acts only on the emulator collection screen, and any id outside 0 to 11 launches
 * the selected item.
 */
package app.launcher.actions;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welrovan.MainActivity;

import app.audio.SoundManager;
import app.databinding.SetupHost;
import app.ui.SetupMode;
import app.ui.SetupDialog;
import kotlin.jvm.internal.Intrinsics;

public final class MainMenuClickListener implements View.OnClickListener {

    /**
     * Ids 0 to 11 each have their own branch. Any other value falls to default and launches the
     * selected item.
     */
    public final int actionId;
    public final MainActivity activity;

    public MainMenuClickListener(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: {
                SoundManager sound = activity.soundManager;
                // A missing sound manager throws here, before the app selection dialog opens.
                if (sound == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }
                sound.playClick();
                activity.showAppSelectionDialog();
                break;
            }
            case 1: {
                activity.requestStoragePermission();
                break;
            }
            case 2: {
                // The accessibility settings intent is given first and the general settings intent
                // second.
                activity.startFirstAvailableIntent(new Intent("android.settings.ACCESSIBILITY_SETTINGS"),
                        new Intent("android.settings.SETTINGS"));
                break;
            }
            case 3: {
                activity.requestDefaultHomeRole();
                break;
            }
            case 4: {
                // The setup host gets a MainActivityCallback with index 0 as its callback.
                SetupHost dialogContext = new SetupHost(activity, new MainActivityCallback(activity, 0));
                new SetupDialog(dialogContext, SetupMode.EMULATORS_ONLY).show();
                break;
            }
            case 5: {
                Context context = activity;
                try {
                    Intent intent = new Intent("android.settings.SETTINGS");
                    // Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addFlags(268435456);
                    // Any failure here is caught and ignored, so the click simply does nothing.
                    // Unlike cases 6 and 7, this case has no fallback.
                    context.startActivity(intent);
                } catch (Exception e) {
                }
                break;
            }
            case 6: {
                Context context = activity;
                try {
                    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                    intent.addFlags(268435456);
                    context.startActivity(intent);
                } catch (Exception e) {
                    // The fallback starts without the new-task flag and outside any try, so if
                    // general settings also fails, the exception leaves onClick.
                    context.startActivity(new Intent("android.settings.SETTINGS"));
                }
                break;
            }
            case 7: {
                Context context = activity;
                try {
                    Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                    intent.addFlags(268435456);
                    context.startActivity(intent);
                } catch (Exception e) {
                    context.startActivity(new Intent("android.settings.SETTINGS"));
                }
                break;
            }
            case 8: {
                SoundManager sound = activity.soundManager;
                if (sound == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }
                sound.playClick();
                // This case is the same as case 0: click sound, then app selection.
                activity.showAppSelectionDialog();
                break;
            }
            case 9: {
                SoundManager sound = activity.soundManager;
                if (sound == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }
                sound.playClick();
                activity.showLauncherSettings(-1);
                break;
            }
            case 10: {
                SoundManager sound = activity.soundManager;
                if (sound == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }
                sound.playClick();
                activity.showGameDetails();
                break;
            }
            case 11: {
                MainActivity activity = this.activity;
                // On any other screen the click is ignored, with no sound and no action.
                if (activity.currentScreen == ScreenMode.EMULATOR_COLLECTION) {
                    SoundManager sound = activity.soundManager;
                    if (sound == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                        throw null;
                    }
                    sound.playBack();
                    // Loading is hidden before the fade starts. Once the fade is done, it runs
                    // MainActivityAction with index 0.
                    activity.hideLoading();
                    activity.fadeOutAndRun(new MainActivityAction(activity, 0));
                    break;
                }
                break;
            }
            default: {
                // This case handles every id above 11 and every negative id.
                activity.launchSelectedItem();
                break;
            }
        }
    }
}
