package app.launcher.actions;

import com.welrovan.MainActivity;
import com.welrovan.ui.SmoothNestedScrollView;

import app.dialogs.DialogBinding2;

import java.util.List;

public final class ScrollToPositionAction implements U1.a_2 {

    public final boolean animate;
    public final V1.j_2 firstFlag;
    public final V1.j_2 secondFlag;
    public final List views;
    public final V1.l_2 position;
    public final DialogBinding2 dialogHolder;
    public final List items;

    public ScrollToPositionAction(boolean animate, V1.j_2 busyFlag, V1.j_2 busyFlag2, List viewList, V1.l_2 ref, DialogBinding2 dialogHolder, List items) {
        this.animate = animate;
        this.firstFlag = busyFlag;
        this.secondFlag = busyFlag2;
        this.views = viewList;
        this.position = ref;
        this.dialogHolder = dialogHolder;
        this.items = items;
    }

    @Override
    public final Object c() {
        V1.j_2 firstFlag = this.firstFlag;
        V1.j_2 secondFlag = this.secondFlag;
        List views = this.views;
        V1.l_2 position = this.position;
        DialogBinding2 dialogHolder = this.dialogHolder;
        List items = this.items;
        MainActivity ignored = MainActivity.instance;
        boolean animate = this.animate;
        // When animate is false, nothing changes. The shared result is still returned.
        if (animate) {
            // Both flags are set before updateVisibility, which receives the second one.
            firstFlag.b = true;
            secondFlag.b = true;
            MainActivity.updateVisibility(animate, dialogHolder, secondFlag);
            FocusToggle focusToggle = new FocusToggle(firstFlag, items, position, views);
            ((SmoothNestedScrollView) views.get(position.b)).post(focusToggle);
        }
        H1.m_2 result = H1.m_2.a;
        return result;
    }
}
