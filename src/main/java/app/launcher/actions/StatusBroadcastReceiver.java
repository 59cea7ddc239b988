/*
 * Handles broadcasts for the activity in one of two modes. Mode 0 reads the battery level and
 * scale extras and shows the percentage in the main binding's battery text. Any other mode ignores
 * the intent. While the activity's backPressed flag is set and isRomsPathMissing returns false, it
 * clears the flag and fades the items out.
 */
package app.launcher.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.artwork.LauncherPrefs;
import app.binding.ActivityMainBinding;
import com.welrovan.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class StatusBroadcastReceiver extends BroadcastReceiver {
    public final int mode;
    public final MainActivity activity;

    public StatusBroadcastReceiver(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        switch (this.mode) {
            case 0:
                if (intent != null) {
        int level = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        // Either extra being absent, which reads back as the -1 default, skips the update.
        if (level == -1 || scale == -1) {
            return;
        }
        // Float division and then truncation: level 57 of scale 200 gives 28.5, which is shown as
        // 28%.
        int percent = (int) ((float) (level * 100) / scale);
        ActivityMainBinding activityMainBinding = this.activity.binding;
        if (activityMainBinding != null) {
            activityMainBinding.batteryText.setText(percent + "%");
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                    return;
                }
                return;
            default:
                if (this.activity.backPressed) {
        LauncherPrefs launcherPrefs = this.activity.prefsManager;
        if (launcherPrefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
            throw null;
        }
        if (!launcherPrefs.isRomsPathMissing()) {
            this.activity.backPressed = false;
            this.activity.fadeOutItems();
                }
                break;
        }
                return;
        }
    }
}
