/*
 * Holds a splash-screen view and, when run, removes it through SplashScreenView.remove. This lets
 * the removal be posted as the end action of an animation.
 */
package ui.task;

import android.window.SplashScreenView;

/**
 * End action of the splash screen's exit fade (kind 13): removes the faded splash view, which
 * hands the window over to the activity's own content.
 */
public final class ViewEndRunnable implements Runnable {
    public final int kind;
    public final SplashScreenView view;

    public ViewEndRunnable(int kind, SplashScreenView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.remove();
    }
}
