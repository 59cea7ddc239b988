/*
 * Activity-result callback whose behaviour depends on kind. For kind 0 the result is a map of
 * Boolean grant results: if the map is empty or any value is false, it checks the
 * storage-permission rationale to decide whether to open settings. For any other kind, if less
 * than 800 ms have passed since the activity's lastTapTime and the app is not the default
 * launcher, it opens home settings.
 */
package app.launcher.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.welrovan.MainActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class PermissionCheckCallback implements ActivityResultCallback {
    public final int kind;

    public final MainActivity activity;

    public PermissionCheckCallback(MainActivity launcher, int kind) { this.kind = kind;
        this.activity = launcher;  }

    @Override
    public final void onActivityResult( Object p1 ) {

        switch (kind){
            case 0:
                // Nothing to do when every requested permission was granted
                if ( !((Map) p1).isEmpty()) {
                    Collection values = ((Map) p1).values();
                    if (values != null && values.isEmpty()) {
                        return;
                    }

                    Iterator iterator = values.iterator();
                    // The loop returns when the values run out, so code past it runs only after a
                    // false value. For example, {true, false} stops at false and goes on to the
                    // settings check, while {true, true} returns. A null value throws when
                    // unboxed.
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }
                    } while ((Boolean) iterator.next());
                }

                int sdk_int = Build.VERSION.SDK_INT;
                MainActivity launcherActivity = this.activity;
                boolean openSettings;
                if (sdk_int < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", "android.permission.READ_EXTERNAL_STORAGE")) {
                    openSettings = true;
                } else if ( sdk_int >= 32) {
                    // openSettings is true when shouldShowRequestPermissionRationale returns false
                    // for READ_EXTERNAL_STORAGE. The two branches below compute the same value.
                    openSettings = !ActivityCompat.shouldShowRequestPermissionRationale( launcherActivity, "android.permission.READ_EXTERNAL_STORAGE" );
                } else if ( sdk_int == 31) {
                    openSettings = !ActivityCompat.shouldShowRequestPermissionRationale( launcherActivity, "android.permission.READ_EXTERNAL_STORAGE" );
                } else {
                    openSettings = !ActivityCompat.shouldShowRequestPermissionRationale( launcherActivity, "android.permission.READ_EXTERNAL_STORAGE" );
                }

                if (openSettings) {
                    // The app's own details screen is passed first, and the general settings
                    // screen second.
                    launcherActivity.startFirstAvailableIntent(
                            new Intent(
                                    "android.settings.APPLICATION_DETAILS_SETTINGS",
                                    Uri.parse("package:" + launcherActivity.getPackageName())
                            ),
                            new Intent("android.settings.SETTINGS")
                    );
                }
                break;

            default:
                ActivityResult result = (ActivityResult)p1;
                // For example, a result 500 ms after lastTapTime, while this app is not the
                // default launcher, opens home settings. At 800 ms or later nothing happens.
                if ( System.currentTimeMillis() - this.activity.lastTapTime < 800L && !this.activity.isDefaultLauncher()) {
                    this.activity.startFirstAvailableIntent(new Intent("android.settings.HOME_SETTINGS"), new Intent("android.settings.SETTINGS"));
                }
        }
    }
}
