/*
 * When hasSideRows is true, this Function0 sets both shared flags, refreshes visibility through
 * the activity helper, and posts a FocusToggle onto the selected page's scroll view. All changing
 * state lives in Ref objects shared with the code that created the action, so the posted toggle
 * and this action see the same guard, index and lists.
 */
package app.launcher.actions;

import com.welrovan.MainActivity;
import com.welrovan.ui.SmoothNestedScrollView;

import binding.SettingsBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class ScrollToPositionAction implements Function0 {

    public final boolean hasSideRows;
    public final Ref.BooleanRef guard;
    public final Ref.BooleanRef pageOpen;
    public final List pages;
    public final Ref.IntRef selectedIndex;
    public final SettingsBinding binding;
    public final List pageRows;

    public ScrollToPositionAction(boolean hasSideRows, Ref.BooleanRef guard, Ref.BooleanRef pageOpen, List pages, Ref.IntRef selectedIndex, SettingsBinding binding, List pageRows) {
        this.hasSideRows = hasSideRows;
        this.guard = guard;
        this.pageOpen = pageOpen;
        this.pages = pages;
        this.selectedIndex = selectedIndex;
        this.binding = binding;
        this.pageRows = pageRows;
    }

    @Override
    public final Object invoke() {
        Ref.BooleanRef guard = this.guard;
        Ref.BooleanRef pageOpen = this.pageOpen;
        List pages = this.pages;
        Ref.IntRef selectedIndex = this.selectedIndex;
        SettingsBinding binding = this.binding;
        List pageRows = this.pageRows;
        boolean hasSideRows = this.hasSideRows;
        // When hasSideRows is false, nothing changes. The shared result is still returned.
        if (hasSideRows) {
            // Both flags are set before the visibility update, so the helper sees pageOpen as
            // already true.
            guard.element = true;
            pageOpen.element = true;
            MainActivity.updateVisibility(hasSideRows, binding, pageOpen);
            // The selected index must be in range for pages, and that entry must be a
            // SmoothNestedScrollView. Otherwise the lookup or cast below throws. Posting defers
            // the toggle until that view's message queue reaches it.
            FocusToggle focusToggle = new FocusToggle(guard, pageRows, selectedIndex, pages);
            ((SmoothNestedScrollView) pages.get(selectedIndex.element)).post(focusToggle);
        }
        Unit result = Unit.INSTANCE;
        return result;
    }
}
