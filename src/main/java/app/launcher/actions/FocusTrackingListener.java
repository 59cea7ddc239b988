/*
 * Global focus listener whose behaviour depends on mode. Mode 0 records the newly focused view as
 * a WeakReference in a shared ObjectRef, but only while the lock is off. Any other mode plays the
 * navigate sound from the MainActivity held in state, but only while the lock is on and focus
 * moves between two different non-null views.
 */
package app.launcher.actions;

import android.view.View;
import android.view.ViewTreeObserver;

import com.welrovan.MainActivity;

import app.audio.SoundManager;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.lang.ref.WeakReference;

public final class FocusTrackingListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    public final int mode;
    public final Ref.BooleanRef lock;
    /**
     * A Ref.ObjectRef in mode 0 and the MainActivity otherwise. A mismatch fails with
     * ClassCastException once the cast is reached.
     */
    public final Object state;

    public FocusTrackingListener(Ref.BooleanRef lock, Object state, int mode) {
        this.mode = mode;
        this.lock = lock;
        this.state = state;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        switch (mode) {
            case 0:
                if (newFocus != null && !lock.element) {
                    // Stored weakly, so the holder does not keep the view alive.
                    WeakReference weakReference = new WeakReference<>(newFocus);
                    ((Ref.ObjectRef) state).element = weakReference;
                    break;
                }
                break;
            default:
                if (lock.element && oldFocus != null && newFocus != null && oldFocus != newFocus) {
                    MainActivity host = (MainActivity) state;
                    SoundManager soundManager = host.soundManager;
                    if (soundManager != null) {
                        soundManager.playNavigate();
                        break;
                    } else {
                        // Throws if soundManager has not yet been assigned on the activity.
                        Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                        throw null;
                    }
                }
                break;
        }
    }
}
