package app.launcher.actions;

import com.welrovan.MainActivity;
import com.welrovan.ui.SmoothNestedScrollView;

import binding.SettingsBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class ScrollToPositionAction implements Function0 {

    public final boolean animate;
    public final Ref.BooleanRef firstFlag;
    public final Ref.BooleanRef secondFlag;
    public final List views;
    public final Ref.IntRef position;
    public final SettingsBinding dialogHolder;
    public final List items;

    public ScrollToPositionAction(boolean animate, Ref.BooleanRef busyFlag, Ref.BooleanRef busyFlag2, List viewList, Ref.IntRef ref, SettingsBinding dialogHolder, List items) {
        this.animate = animate;
        this.firstFlag = busyFlag;
        this.secondFlag = busyFlag2;
        this.views = viewList;
        this.position = ref;
        this.dialogHolder = dialogHolder;
        this.items = items;
    }

    @Override
    public final Object invoke() {
        Ref.BooleanRef firstFlag = this.firstFlag;
        Ref.BooleanRef secondFlag = this.secondFlag;
        List views = this.views;
        Ref.IntRef position = this.position;
        SettingsBinding dialogHolder = this.dialogHolder;
        List items = this.items;
        MainActivity ignored = MainActivity.instance;
        boolean animate = this.animate;
        // When animate is false, nothing changes. The shared result is still returned.
        if (animate) {
            // Both flags are set before updateVisibility, which receives the second one.
            firstFlag.element = true;
            secondFlag.element = true;
            MainActivity.updateVisibility(animate, dialogHolder, secondFlag);
            FocusToggle focusToggle = new FocusToggle(firstFlag, items, position, views);
            ((SmoothNestedScrollView) views.get(position.element)).post(focusToggle);
        }
        Unit result = Unit.INSTANCE;
        return result;
    }
}
