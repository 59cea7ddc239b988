/*
 * Drives a settings dialog from D-pad and gamepad keys. For each arrow key-down, onKey first
 * raises guard and posts a ClearFlagRunnable holding it. It then restores focus when nothing
 * usable holds it. Next it handles confirm on an entry, a text field or another clickable view.
 * Back unwinds in levels before dismissal. The four arrows move among entries with wrap-around,
 * move inside the selected page through findNextFocusInScroll, or open and close the side row.
 * Section changes go through MainActivity.selectSection and visibility through updateVisibility,
 * and changedFlag is set whenever this listener changes pageOpen.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.welrovan.MainActivity;
import com.welrovan.ui.SmoothNestedScrollView;

import binding.SettingsBinding;
import app.focus.RestoreFocusRunnable;
import app.audio.SoundManager;
import app.tasks.ClearFlagRunnable;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Key handler for a dialog built from a list of entries (focusViews) with one content view per
 * entry in pages. All mutable state lives in Ref holders shared with other handlers of the same
 * dialog, so writes made here are seen there. pageOpen tells whether the content side is open, and
 * selectedIndex picks both the entry and its row.
 */
public final class SettingsDialogKeyListener implements DialogInterface.OnKeyListener {
    /**
     * Shared flag raised on each arrow key-down. Its reset is handed to the posted
     * ClearFlagRunnable.
     */
    public final Ref.BooleanRef guard;
    public final SettingsBinding binding;
    public final Dialog dialog;
    public final MainActivity activity;
    /**
     * Entry views, cast to RelativeLayout wherever focus is moved to them. An index taken from
     * selectedIndex must be valid in this list and, when the side row is open or right is pressed,
     * in pages as well.
     */
    public final List focusViews;
    /**
     * The same Ref is passed to selectSection. Its element is called on every back press before
     * any other unwinding step.
     */
    public final Ref.ObjectRef cancelAction;
    /**
     * Fixed for the life of the dialog. When false, right never opens a row, and back and left
     * skip the row-closing step.
     */
    public final boolean hasSideRows;
    public final Ref.BooleanRef pageOpen;
    public final Ref.IntRef selectedIndex;
    /**
     * The arrow handlers cast these elements to SmoothNestedScrollView, while focus repair casts
     * the same element to ViewGroup. getOrNull is used where the index may fall outside the list.
     */
    public final List pages;
    public final List sideRows;
    /**
     * Set to true each time this listener changes pageOpen, before the RestoreFocusRunnable or
     * FocusToggle that receives it is posted.
     */
    public final Ref.BooleanRef changedFlag;
    /**
     * This field and every field below it, except sideRows and pages, are only forwarded to
     * MainActivity.selectSection when up or down changes the section. This listener never reads or
     * writes their elements.
     */
    public final Ref.ObjectRef bgColor;
    public final Ref.ObjectRef selectionColor;
    public final Ref.ObjectRef buttonLayout;
    public final Ref.IntRef rowIndex;
    public final Ref.ObjectRef themeTokens;
    public final List tabLabels;
    public final Ref.ObjectRef openSystem;
    public final List tabIndicators;
    public final List pageRows;
    public final Ref.ObjectRef rebuildRows;

    /**
     * Stores references only. Every Ref and list stays shared with the caller, so changes made
     * elsewhere are seen on the next key.
     */
    public SettingsDialogKeyListener(Ref.BooleanRef guard, SettingsBinding binding, Dialog dialog, MainActivity activity, List focusViews, Ref.ObjectRef cancelAction, boolean hasSideRows, Ref.BooleanRef pageOpen, Ref.IntRef selectedIndex, List pages, List sideRows, Ref.BooleanRef changedFlag, Ref.ObjectRef bgColor, Ref.ObjectRef selectionColor, Ref.ObjectRef buttonLayout, Ref.IntRef rowIndex, Ref.ObjectRef themeTokens, List tabLabels, Ref.ObjectRef openSystem, List tabIndicators, List pageRows, Ref.ObjectRef rebuildRows) {
        this.guard = guard;
        this.binding = binding;
        this.dialog = dialog;
        this.activity = activity;
        this.focusViews = focusViews;
        this.cancelAction = cancelAction;
        this.hasSideRows = hasSideRows;
        this.pageOpen = pageOpen;
        this.selectedIndex = selectedIndex;
        this.pages = pages;
        this.sideRows = sideRows;
        this.changedFlag = changedFlag;
        this.bgColor = bgColor;
        this.selectionColor = selectionColor;
        this.buttonLayout = buttonLayout;
        this.rowIndex = rowIndex;
        this.themeTokens = themeTokens;
        this.tabLabels = tabLabels;
        this.openSystem = openSystem;
        this.tabIndicators = tabIndicators;
        this.pageRows = pageRows;
        this.rebuildRows = rebuildRows;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        int action = keyEvent.getAction();
        SettingsBinding binding = this.binding;
        // binding.root is both the post target for the guard reset and a focus value that the
        // repair test below treats as unusable.
        View root = binding.root;
        // On key-down of D-pad up, down, left or right (codes 19 to 22; 23, the center key, is
        // excluded), guard is raised at once and a ClearFlagRunnable is posted to root, so it runs after
        // this event has been handled.
        if (action == 0 && 19 <= keyCode && keyCode < 23) {
            Ref.BooleanRef guard = this.guard;
            guard.element = true;
            root.post(new ClearFlagRunnable(12, guard));
        }
        Dialog dialog = this.dialog;
        // Read before any focus change, so the repair test sees the focus the key arrived with.
        View currentFocus = dialog.getCurrentFocus();
        int action2 = keyEvent.getAction();
        List focusViews = this.focusViews;
        Ref.BooleanRef pageOpen = this.pageOpen;
        Ref.IntRef selectedIndex = this.selectedIndex;
        List pages = this.pages;
        MainActivity activity = this.activity;
        boolean hasSideRows = this.hasSideRows;
        // Nothing usable has focus: move focus back into the dialog
        if (action2 == 0 && (currentFocus == null || currentFocus == root || !currentFocus.isShown()) && !activity.isBackKey(keyCode)
                && (activity.isConfirmKey(keyCode) || keyCode == KeyEvent.KEYCODE_BUTTON_START || 19 <= keyCode && keyCode < 23)) {
            // Repair applies only to confirm, Start or an arrow, never to back, so back with lost
            // focus still reaches the unwinding below.
            View target;
            // With the row open, the first shown, enabled and focusable view inside it is chosen,
            // or null if it has none. Otherwise the selected entry of focusViews is chosen.
            // selectedIndex.element must be a valid index here, or get throws.
            if (hasSideRows && pageOpen.element) {
                Object row = pages.get(selectedIndex.element);
                Intrinsics.checkNotNullExpressionValue(row, "get(...)");
                ViewGroup viewGroup = (ViewGroup) row;
                // The first acceptable view in the order addFocusables returns is the one chosen.
                ArrayList<View> focusables = new ArrayList<>();
                // 130 is View.FOCUS_DOWN and 0 is FOCUSABLES_ALL, so views that are not focusable
                // in touch mode are collected too.
                viewGroup.addFocusables(focusables, 130, 0);
                Iterator<View> iterator = focusables.iterator();
                // The loop exits on the first view that is shown, enabled and focusable, or with
                // null when the list runs out.
                while (true) {
                    Object next;
                    if (iterator.hasNext()) {
                        next = iterator.next();
                        View candidate = (View) next;
                        if (!candidate.isShown() || !candidate.isEnabled() || !candidate.isFocusable()) {
                            continue;
                        }
                    } else {
                        next = null;
                    }
                    target = (View) next;
                    break;
                }
            } else {
                target = (View) focusViews.get(selectedIndex.element);
            }
            // requestFocusFromTouch also leaves touch mode. If the chosen view refuses focus, the
            // selected focusViews entry is tried. If both refuse, the key goes on to the handling
            // below.
            if (target != null && target.requestFocusFromTouch()
                    || ((RelativeLayout) focusViews.get(selectedIndex.element)).requestFocusFromTouch()) {
                // Consumed, so the key only restores focus and is not also acted on as confirm or
                // movement.
                return true;
            }
        }
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // KEYCODE_BUTTON_START is accepted as confirm alongside the activity's own
            // confirm keys.
            boolean confirm = activity.isConfirmKey(keyCode) || keyCode == KeyEvent.KEYCODE_BUTTON_START;
            boolean back = activity.isBackKey(keyCode);
            // May be null. Confirm then does nothing and falls through to the back check and the
            // arrow switch.
            View focused = dialog.getCurrentFocus();
            List sideRows = this.sideRows;
            // Order matters: the focusViews check comes before the EditText and generic clickable
            // cases, so an entry that is also clickable takes the first path.
            if (confirm && focused != null) {
                if (CollectionsKt.contains(focusViews, focused)) {
                    SoundManager soundManager = activity.soundManager;
                    // soundManager must be set before any key arrives. If it is unset, this throws
                    // instead of skipping the sound.
                    if (soundManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                        throw null;
                    }
                    soundManager.playClick();
                    focused.performClick();
                    // Runs after the entry's click handler. This is the same focusListItem call
                    // that right makes when there are no side rows.
                    MainActivity.focusListItem(sideRows, selectedIndex, pages);
                    return true;
                }
                // Confirm on a text field opens the keyboard instead of clicking it.
                if (focused instanceof EditText) {
                    SoundManager soundManager = activity.soundManager;
                    if (soundManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                        throw null;
                    }
                    soundManager.playClick();
                    MainActivity.showKeyboardFor(activity, dialog, (EditText) focused);
                    return true;
                }
                // A focused view that is not clickable lets confirm fall through to the back check
                // and the arrow switch, and it matches none of them unless it is also a back key.
                if (focused.isClickable()) {
                    SoundManager soundManager = activity.soundManager;
                    if (soundManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                        throw null;
                    }
                    soundManager.playClick();
                    focused.performClick();
                    return true;
                }
            }
            Ref.ObjectRef cancelAction = this.cancelAction;
            Ref.BooleanRef changedFlag = this.changedFlag;
            // Back unwinds one level per press: cancelAction first, then the open row, then focus
            // elsewhere in the dialog, and only then dismissal. The sound plays and the keyboard
            // hides on every back press.
            if (back) {
                SoundManager soundManager = activity.soundManager;
                if (soundManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }
                soundManager.playBack();
                // Hide the soft keyboard
                Object systemService = activity.getSystemService("input_method");
                InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
                View windowFocus = dialog.getCurrentFocus();
                if (windowFocus != null && inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(windowFocus.getWindowToken(), 0);
                }
                Window window = dialog.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    WindowInsetsControllerCompat insetsController;
                    if (Build.VERSION.SDK_INT >= 30) {
                        WindowInsetsControllerCompat modernController = new WindowInsetsControllerCompat(window, decorView);
                        insetsController = modernController;
                    } else {
                        insetsController = new WindowInsetsControllerCompat(window, decorView);
                    }
                    // The IME is hidden twice. One hide uses the focused view's window token and
                    // the other uses the window's insets controller, which does not need a focused
                    // view.
                    insetsController.hide(WindowInsetsCompat.Type.ime());
                }
                // cancelAction.element must hold a Function0 returning Boolean. true means it
                // consumed the press, and nothing below runs.
                if ((Boolean) ((Function0) cancelAction.element).invoke()) {
                    return true;
                }
                // Closing the open row: focus goes back to the selected entry through a post, so
                // it lands after updateVisibility has taken effect.
                if (hasSideRows && pageOpen.element) {
                    // clearFocus runs before pageOpen changes, so the text field loses focus while
                    // it is still shown.
                    if (focused instanceof EditText) {
                        ((EditText) focused).clearFocus();
                    }
                    changedFlag.element = true;
                    pageOpen.element = false;
                    // The index is captured before updateVisibility and handed to the runnable as
                    // a plain int, so the post restores focus to this entry.
                    int index = selectedIndex.element;
                    MainActivity.updateVisibility(hasSideRows, binding, pageOpen);
                    ((RelativeLayout) focusViews.get(index)).post(new RestoreFocusRunnable(focusViews, index, changedFlag, 1));
                    return true;
                }
                // Focus inside the dialog but outside focusViews returns to the selected entry
                // without dismissing.
                if (focused != null && !CollectionsKt.contains(focusViews, focused)) {
                    if (focused instanceof EditText) {
                        ((EditText) focused).clearFocus();
                    }
                    ((RelativeLayout) focusViews.get(selectedIndex.element)).requestFocus();
                    return true;
                }
                // Dismissal is debounced with a 300 ms window kept in activity.lastBackTime. For
                // example, a press 200 ms after the last recorded one is consumed, and the
                // timestamp is not updated.
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - activity.lastBackTime < 300L) {
                    return true;
                }
                activity.lastBackTime = currentTimeMillis;
                dialog.dismiss();
                return true;
            }
            Ref.ObjectRef bgColor = this.bgColor;
            Ref.ObjectRef selectionColor = this.selectionColor;
            Ref.ObjectRef buttonLayout = this.buttonLayout;
            Ref.IntRef rowIndex = this.rowIndex;
            Ref.ObjectRef themeTokens = this.themeTokens;
            List tabLabels = this.tabLabels;
            Ref.ObjectRef openSystem = this.openSystem;
            List tabIndicators = this.tabIndicators;
            List pageRows = this.pageRows;
            Ref.ObjectRef rebuildRows = this.rebuildRows;
            // Only D-pad keys are handled below. Any other key-down falls through to return false.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up among the entries wraps: a negative previous index is replaced by k0 of
                    // focusViews. selectSection runs before requestFocus so the dialog state
                    // matches the entry that receives focus.
                    if (CollectionsKt.contains(focusViews, focused)) {
                        // The position comes from the focused view rather than from selectedIndex,
                        // so the move follows actual focus even if the two differ.
                        int previous = focusViews.indexOf(focused) - 1;
                        // Example: with 5 entries and focus on index 0, previous is -1 and
                        // getLastIndex gives 4.
                        int index = previous < 0 ? CollectionsKt.getLastIndex(focusViews) : previous;
                        // The listener does not set selectedIndex itself. selectSection receives
                        // the new index together with every shared Ref.
                        MainActivity.selectSection(selectedIndex, activity, focusViews, bgColor, binding, selectionColor, buttonLayout, rowIndex, themeTokens, tabLabels, pages, openSystem, cancelAction, dialog, tabIndicators, pageRows, rebuildRows, index);
                        ((RelativeLayout) focusViews.get(index)).requestFocus();
                        return true;
                    }
                    if (focused != null) {
                        // getOrNull tolerates a selectedIndex outside pages, but a present element
                        // must still be a SmoothNestedScrollView.
                        SmoothNestedScrollView scrollView = (SmoothNestedScrollView) CollectionsKt.getOrNull(pages, selectedIndex.element);
                        if (scrollView != null) {
                            // 33 is View.FOCUS_UP. The key is consumed even when no next view is
                            // found, so focus stays inside the scroll view. With no scroll view at
                            // selectedIndex, the key falls through.
                            View nextFocus = MainActivity.findNextFocusInScroll(sideRows, selectedIndex, pages, scrollView, focused, View.FOCUS_UP);
                            // A result equal to focused counts as no move, and focus is left where
                            // it is.
                            if (nextFocus != null && !nextFocus.equals(focused)) {
                                nextFocus.requestFocus();
                            }
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (CollectionsKt.contains(focusViews, focused)) {
                        // Down wraps by modulo. With 4 entries, index 3 moves to (3 + 1) % 4 = 0.
                        int index = (focusViews.indexOf(focused) + 1) % focusViews.size();
                        MainActivity.selectSection(selectedIndex, activity, focusViews, bgColor, binding, selectionColor, buttonLayout, rowIndex, themeTokens, tabLabels, pages, openSystem, cancelAction, dialog, tabIndicators, pageRows, rebuildRows, index);
                        ((RelativeLayout) focusViews.get(index)).requestFocus();
                        return true;
                    }
                    if (focused != null) {
                        // Same scroll-view lookup as up. With no page at selectedIndex, down falls
                        // through and returns false.
                        SmoothNestedScrollView scrollView = (SmoothNestedScrollView) CollectionsKt.getOrNull(pages, selectedIndex.element);
                        if (scrollView != null) {
                            // 130 is View.FOCUS_DOWN. As with up, the key is consumed even when
                            // focus stays put.
                            View nextFocus = MainActivity.findNextFocusInScroll(sideRows, selectedIndex, pages, scrollView, focused, View.FOCUS_DOWN);
                            if (nextFocus != null && !nextFocus.equals(focused)) {
                                nextFocus.requestFocus();
                                return true;
                            }
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // 17 is View.FOCUS_LEFT. When nothing lies further left, focus returns to the
                    // selected entry, and the row is closed first when hasSideRows is set.
                    if (focused != null && !CollectionsKt.contains(focusViews, focused)) {
                        // Without a scroll view at selectedIndex, nextFocus stays null and the key
                        // goes straight to the return-to-entry steps.
                        SmoothNestedScrollView scrollView = (SmoothNestedScrollView) CollectionsKt.getOrNull(pages, selectedIndex.element);
                        View nextFocus;
                        if (scrollView != null) {
                            nextFocus = MainActivity.findNextFocusInScroll(sideRows, selectedIndex, pages, scrollView, focused, View.FOCUS_LEFT);
                        } else {
                            nextFocus = null;
                        }
                        if (nextFocus != null && !nextFocus.equals(focused)) {
                            nextFocus.requestFocus();
                            return true;
                        }
                        // Same closing sequence as back on an open row, except that an EditText's
                        // focus is not cleared first.
                        if (hasSideRows) {
                            changedFlag.element = true;
                            pageOpen.element = false;
                            int index = selectedIndex.element;
                            MainActivity.updateVisibility(hasSideRows, binding, pageOpen);
                            ((RelativeLayout) focusViews.get(index)).post(new RestoreFocusRunnable(focusViews, index, changedFlag, 1));
                            return true;
                        }
                        ((RelativeLayout) focusViews.get(selectedIndex.element)).requestFocus();
                        return true;
                    }
                    // Left is consumed in this case, so the default handler does not move focus.
                    if (CollectionsKt.contains(focusViews, focused)) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right opens the row: pageOpen is set, visibility is updated, and FocusToggle
                    // is posted on the row view so focus moves once the row is shown.
                    if (CollectionsKt.contains(focusViews, focused) && hasSideRows) {
                        SoundManager soundManager = activity.soundManager;
                        if (soundManager == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                            throw null;
                        }
                        soundManager.playClick();
                        if (!hasSideRows) {
                            return true;
                        }
                        // changedFlag and pageOpen are written before updateVisibility reads
                        // pageOpen.
                        changedFlag.element = true;
                        pageOpen.element = true;
                        MainActivity.updateVisibility(hasSideRows, binding, pageOpen);
                        ((SmoothNestedScrollView) pages.get(selectedIndex.element)).post(new FocusToggle(changedFlag, sideRows, selectedIndex, pages));
                        return true;
                    }
                    // Without side rows, right hands focus to the list through focusListItem.
                    if (CollectionsKt.contains(focusViews, focused)) {
                        MainActivity.focusListItem(sideRows, selectedIndex, pages);
                        return true;
                    }
                    // Focus is inside a page, so right moves within it as up and down do.
                    if (focused != null) {
                        SmoothNestedScrollView scrollView = (SmoothNestedScrollView) CollectionsKt.getOrNull(pages, selectedIndex.element);
                        if (scrollView != null) {
                            // 66 is View.FOCUS_RIGHT. The key is consumed even when focus stays
                            // put.
                            View nextFocus = MainActivity.findNextFocusInScroll(sideRows, selectedIndex, pages, scrollView, focused, View.FOCUS_RIGHT);
                            if (nextFocus != null && !nextFocus.equals(focused)) {
                                nextFocus.requestFocus();
                                return true;
                            }
                            return true;
                        }
                    }
                    break;
                // Any other key-down, including confirm that nothing consumed, leaves the switch
                // and returns false.
                default:
                    break;
            }
        }
        // Key-up events and unhandled keys return false, leaving them to the dialog's default
        // handling.
        return false;
    }
}
