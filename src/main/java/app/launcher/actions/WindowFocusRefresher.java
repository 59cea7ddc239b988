/*
 * When the window gains focus, this listener sets the shared guard flag and posts an
 * EndActionRunnable, built from the shared refresh task, the value 7 and that flag, onto the
 * binding's root view.
 */
package app.launcher.actions;

import android.view.ViewTreeObserver;


import app.common.EndActionRunnable;
import binding.SettingsBinding;
import kotlin.jvm.internal.Ref;

public final class WindowFocusRefresher implements ViewTreeObserver.OnWindowFocusChangeListener {

    public final Ref.BooleanRef guard;
    public final SettingsBinding binding;
    public final Ref.ObjectRef refreshTask;

    public WindowFocusRefresher(Ref.BooleanRef guard, SettingsBinding binding,
            Ref.ObjectRef refreshTask) {
        this.guard = guard;
        this.binding = binding;
        this.refreshTask = refreshTask;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus is ignored and leaves the flag unchanged.
        if (!hasFocus) {
            return;
        }
        Ref.BooleanRef flag = guard;
        // The flag is set before posting, so it is already true when the runnable runs.
        flag.element = true;
        Runnable action = new EndActionRunnable(refreshTask, 7, flag);
        binding.root.post(action);
    }
}
