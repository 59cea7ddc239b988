/*
 * Splash-screen exit listener that fades the system splash view to transparent over 350 ms on a
 * decelerating curve, then runs ViewEndRunnable(13, view) once the fade ends.
 */
package app.launcher.actions;

import android.view.animation.DecelerateInterpolator;
import android.window.SplashScreen;
import android.window.SplashScreenView;

import kotlin.jvm.internal.Intrinsics;
import ui.task.ViewEndRunnable;

public final class SplashExitListener implements SplashScreen.OnExitAnimationListener {

    @Override
    public final void onSplashScreenExit(SplashScreenView splashScreenView) {
        Intrinsics.checkNotNullParameter(splashScreenView, "splashScreenView");
        splashScreenView.animate()
                .alpha(0f)
                .setDuration(350L)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new ViewEndRunnable(13, splashScreenView))
                .start();
    }
}
