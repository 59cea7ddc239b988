package app.launcher.actions;

import android.view.ViewTreeObserver;

import com.welrovan.MainActivity;

import app.common.EndActionRunnable;
import app.dialogs.DialogBinding2;

public final class WindowFocusRefresher implements ViewTreeObserver.OnWindowFocusChangeListener {

    public final V1.j_2 focusFlag;
    public final DialogBinding2 dialogHolder;
    public final V1.n_2 refreshTask;

    public WindowFocusRefresher(V1.j_2 busyFlag, DialogBinding2 dialogHolder,
            V1.n_2 valueHolder) {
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
        V1.j_2 flag = focusFlag;
        // The flag is set before posting, so it is already true when the posted runnable runs from
        // the root view's queue.
        flag.b = true;
        Runnable action = new EndActionRunnable(refreshTask, 7, flag);
        dialogHolder.root.post(action);
    }
}
