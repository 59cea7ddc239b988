package app.launcher.actions;

import android.view.ViewTreeObserver;

import com.welrovan.MainActivity;

import app.common.EndActionRunnable;
import binding.SettingsBinding;
import kotlin.jvm.internal.Ref;

public final class WindowFocusRefresher implements ViewTreeObserver.OnWindowFocusChangeListener {

    public final Ref.BooleanRef focusFlag;
    public final SettingsBinding dialogHolder;
    public final Ref.ObjectRef refreshTask;

    public WindowFocusRefresher(Ref.BooleanRef busyFlag, SettingsBinding dialogHolder,
            Ref.ObjectRef valueHolder) {
        this.focusFlag = busyFlag;
        this.dialogHolder = dialogHolder;
        this.refreshTask = valueHolder;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        MainActivity ignored = MainActivity.instance;
        // Losing focus is ignored. Only regaining it sets the flag and posts work.
        if (!hasFocus) {
            return;
        }
        Ref.BooleanRef flag = focusFlag;
        // The flag is set before posting, so it is already true when the posted runnable runs from
        // the root view's queue.
        flag.element = true;
        Runnable action = new EndActionRunnable(refreshTask, 7, flag);
        dialogHolder.root.post(action);
    }
}
