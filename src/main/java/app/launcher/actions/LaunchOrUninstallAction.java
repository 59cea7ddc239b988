/*
 * Either launches an installed app or opens the system uninstall screen for it, as a no-argument
 * Kotlin function. The constructor's argument order picks the mode: package first means launch,
 * activity first means uninstall.
 */
package app.launcher.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.welrovan.MainActivity;
import com.welrovan.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LaunchOrUninstallAction implements Function0 {
    public final String packageName;
    public final MainActivity activity;
    public final int mode;

    public LaunchOrUninstallAction(String packageName, MainActivity activity) {
        this.mode = 0;
        this.packageName = packageName;
        this.activity = activity;
    }

    public LaunchOrUninstallAction(MainActivity activity, String packageName) {
        this.mode = 1;
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override 
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                String packageName = this.packageName;
                // A null package, or one without a launch intent, does nothing.
                if (packageName != null) {
                    Context context = this.activity;
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        context.startActivity(launchIntent.addFlags(268435456));
                    }
                }
                break;
            default:
                MainActivity activity2 = this.activity;
                // Recorded on the activity before the intent starts and cleared if starting
                // throws. So pendingPackage stays set only when the uninstall screen was actually
                // started.
                activity2.pendingPackage = this.packageName;
                try {
                    // Builds a URI such as package:org.example.app for the DELETE action.
                    Intent uninstallIntent = new Intent("android.intent.action.DELETE", Uri.parse("package:" + activity2.pendingPackage));
                    uninstallIntent.addFlags(268435456);
                    activity2.startActivity(uninstallIntent);
                } catch (Exception e) {
                    activity2.pendingPackage = null;
                    Toast.makeText(activity2, R.string.error_cannot_uninstall, Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
