/*
 * A Function1 callback tied to the main activity, with the branch chosen by type. Type 0 ignores
 * its argument, hides the system bars and starts the library load. Type 1 takes a granted flag.
 * When it is true, it records first-run setup as done, prepares the library screen, starts a scan
 * with a status message and launches PostSetupScanTask. The system bars are hidden either way. Any
 * other type forwards a GameItem to onGameSelected.
 */
package app.launcher.actions;

import android.os.SystemClock;

import androidx.lifecycle.LifecycleOwnerKt;

import app.artwork.GameItem;
import com.welrovan.MainActivity;
import com.welrovan.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class MainActivityCallback implements Function1 {
    public final int type;
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override public final Object invoke(Object value) {
        switch (this.type) {
            case 0: {
                MainActivity activity = this.activity;
                activity.hideSystemBars();
                activity.startLibraryLoad();
                return Unit.INSTANCE;
            }
            case 1: {
                // value must be a Boolean here; a null would throw when unboxed.
                boolean granted = (Boolean) value;
                MainActivity activity = this.activity;
                if (granted) {
                    // apply writes the flag asynchronously, so the steps below do not wait on
                    // disk.
                    activity.prefsManager.prefs.edit().putBoolean("first_run_setup_completed", true).apply();
                } else {
                }
                activity.hideSystemBars();
                if (granted) {
                    activity.prepareLibraryScreen();
                    activity.scanLibrary(null, null);
                    activity.showStatusMessage(activity.getString(R.string.scanning_library));
                    // uptimeMillis is monotonic and is read right after the scan starts, giving
                    // PostSetupScanTask a timestamp for when scanning began.
                    long uptimeMillis = SystemClock.uptimeMillis();
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PostSetupScanTask(activity, uptimeMillis, null));
                }
                return Unit.INSTANCE;
            }
            default: {
                GameItem item = (GameItem) value;
                this.activity.onGameSelected(item);
                return Unit.INSTANCE;
            }
        }
    }
}
