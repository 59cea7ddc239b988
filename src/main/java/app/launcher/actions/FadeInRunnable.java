/*
 * Runs the callback, then fades the activity's content, title and footer views to full opacity.
 * All three animations use the same duration and are started separately.
 */
package app.launcher.actions;

import android.view.ViewPropertyAnimator;

import app.binding.ActivityMainBinding;
import com.welrovan.MainActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FadeInRunnable implements Runnable {
    public final Function0 callback;
    public final MainActivity activity;
    public final long duration;

    public FadeInRunnable( Function0 cb, MainActivity instance, long dur ) {
        this.callback = cb;
        this.activity = instance;
        this.duration = dur;
    }

    @Override
    public final void run() {
        ViewPropertyAnimator receiver;
        // The callback runs before any animation is set up, so whatever it changes is already in
        // place when the fade starts.
        this.callback.invoke();
        ActivityMainBinding binding = this.activity.binding;
        // binding is a late-initialised property: reading it before it is set throws
        // UninitializedPropertyAccessException, and the throw null after that call is never
        // reached.
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        receiver = binding.contentView.animate().alpha( 1.0F );
        receiver.setDuration( this.duration ).start();

        ActivityMainBinding titleBinding = this.activity.binding;
        if (titleBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        titleBinding.titleView.animate().alpha( 1.0F ).setDuration( this.duration ).start();

        ActivityMainBinding bind = this.activity.binding;
        if (bind == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        bind.footerView.animate().alpha( 1.0F ).setDuration( this.duration ).start();
    }
}
