/*
 * Switches the settings dialog to one section when focus lands on that section's entry. On focus
 * gain it compares its own fixed index with the shared selectedIndex. Unless the shared guard is
 * set, it passes every captured holder and list, plus its index, to MainActivity.selectSection,
 * which does the switch. Focus loss is ignored.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.view.View;

import com.welrovan.MainActivity;

import binding.SettingsBinding;
import kotlin.jvm.internal.Ref;

import java.util.List;

/**
 * Focus listener for one section entry. Every Ref holder is shared with the code that built it, so
 * changes made elsewhere to selectedIndex or guard are seen on the next focus event.
 */
public final class FocusRefreshListener implements View.OnFocusChangeListener {
    public final Ref.IntRef selectedIndex;
    /**
     * Fixed position of the section this listener stands for. It is passed as the last argument to
     * selectSection.
     */
    public final int index;
    /**
     * While its element is true, focus gain on this entry changes nothing.
     */
    public final Ref.BooleanRef guard;
    public final MainActivity activity;
    public final List tabs;
    public final Ref.ObjectRef bgColor;
    public final SettingsBinding binding;
    public final Ref.ObjectRef selectionColor;
    public final Ref.ObjectRef buttonLayout;
    public final Ref.IntRef rowIndex;
    public final Ref.ObjectRef themeTokens;
    public final List tabLabels;
    public final List pages;
    public final Ref.ObjectRef openSystem;
    public final Ref.ObjectRef cancelAction;
    public final Dialog dialog;
    public final List tabIndicators;
    public final List pageRows;
    public final Ref.ObjectRef rebuildRows;

    /**
     * Stores each holder and list as given, without copying, so this listener and the code that
     * built it share the same objects.
     */
    public FocusRefreshListener(Ref.IntRef selectedIndex, int index, Ref.BooleanRef guard, MainActivity activity, List tabs,
                                Ref.ObjectRef bgColor, SettingsBinding binding, Ref.ObjectRef selectionColor,
                                Ref.ObjectRef buttonLayout, Ref.IntRef rowIndex, Ref.ObjectRef themeTokens,
                                List tabLabels, List pages, Ref.ObjectRef openSystem, Ref.ObjectRef cancelAction,
                                Dialog dialog, List tabIndicators, List pageRows, Ref.ObjectRef rebuildRows) {
        this.selectedIndex = selectedIndex;
        this.index = index;
        this.guard = guard;
        this.activity = activity;
        this.tabs = tabs;
        this.bgColor = bgColor;
        this.binding = binding;
        this.selectionColor = selectionColor;
        this.buttonLayout = buttonLayout;
        this.rowIndex = rowIndex;
        this.themeTokens = themeTokens;
        this.tabLabels = tabLabels;
        this.pages = pages;
        this.openSystem = openSystem;
        this.cancelAction = cancelAction;
        this.dialog = dialog;
        this.tabIndicators = tabIndicators;
        this.pageRows = pageRows;
        this.rebuildRows = rebuildRows;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Read at event time, not at construction, so the value reflects the latest selection.
            int selectedIndex = this.selectedIndex.element;
            int index = this.index;
            // Re-selecting the current section is skipped. Example: selectedIndex 2, index 2 does
            // nothing. selectedIndex 0, index 2, guard false calls selectSection with target 2.
            if (selectedIndex != index && !this.guard.element) {
                // Holders go by reference, so anything selectSection writes into them is seen by
                // every listener that shares them.
                MainActivity.selectSection(this.selectedIndex, this.activity, this.tabs, this.bgColor, this.binding,
                        this.selectionColor, this.buttonLayout, this.rowIndex, this.themeTokens, this.tabLabels,
                        this.pages, this.openSystem, this.cancelAction, this.dialog, this.tabIndicators,
                        this.pageRows, this.rebuildRows, index);
            }
        }
    }
}
