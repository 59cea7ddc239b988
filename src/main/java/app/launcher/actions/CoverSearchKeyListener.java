/*
 * Routes key presses in one game's cover search dialog between a search field and a RecyclerView
 * of candidate artwork. Each key-down is tested in a fixed order: submit from the field, confirm
 * elsewhere, browse, back, then the D-pad moves. The first match consumes the key. The candidates
 * live in a CandidateAdapter held in the shared listCallback reference, so every branch reads the
 * adapter's candidates and selectedIndex at press time rather than keeping a copy. The target
 * game, the flag and the other shared references are passed unchanged to
 * MainActivity.showLoadingDialog or MainActivity.browseFolder.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.artwork.CandidateArt;
import app.artwork.GameItem;
import app.cardlist.CandidateAdapter;
import app.cardlist.ViewRunnable;
import binding.EditGameBinding;
import kotlin.collections.CollectionsKt;
import com.welrovan.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

/**
 * Key handler for the cover search dialog. It routes confirm, browse, back and D-pad keys between
 * the search field and the candidate list.
 */
public final class CoverSearchKeyListener implements DialogInterface.OnKeyListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final EditGameBinding searchHolder;
    /**
     * Shared holder whose element is the CandidateAdapter, or null. Every list key reads it at
     * press time, so an adapter set after construction is still seen.
     */
    public final Ref.ObjectRef listCallback;
    /**
     * Shared flag passed through to MainActivity.showLoadingDialog; this listener never reads or
     * writes it.
     */
    public final Ref.BooleanRef selector;
    /**
     * Passed unchanged to both showLoadingDialog and browseFolder.
     */
    public final boolean enabled;
    public final GameItem target;
    /**
     * Shared holder handed to showLoadingDialog and browseFolder without being read here.
     */
    public final Ref.ObjectRef otherCallback;

    /**
     * Stores all eight references as given. The Ref holders are shared with the caller, so later
     * changes to their elements are visible to this listener.
     */
    public CoverSearchKeyListener(GameItem target, EditGameBinding searchHolder,
                             Ref.BooleanRef selector, Ref.ObjectRef listCallback,
                             Ref.ObjectRef otherCallback, Dialog dialog,
                             MainActivity activity, boolean enabled) {
        this.activity = activity;
        this.dialog = dialog;
        this.searchHolder = searchHolder;
        this.listCallback = listCallback;
        this.selector = selector;
        this.enabled = enabled;
        this.target = target;
        this.otherCallback = otherCallback;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Stays 0 unless DPAD_DOWN finds an adapter, in which case it becomes the row to scroll to
        // and focus.
        int position = 0;
        // Only key-down is handled; key-ups return false, so each press acts once.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        MainActivity act = this.activity;
        boolean isConfirm = act.isConfirmKey(keyCode);
        boolean checkBack = act.isBackKey(keyCode);
        // Submit also covers Start, Enter, numpad Enter and D-pad centre, so a keyboard Enter
        // submits from the field even when the activity's confirm test does not match it.
        boolean isSubmitKey = keyCode == KeyEvent.KEYCODE_BUTTON_START || isConfirm || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER;

        Dialog dialogRef = this.dialog;
        View focus = dialogRef.getCurrentFocus();
        EditGameBinding binding = this.searchHolder;
        // The binding's field is cast to EditText, so a different view type there would throw
        // ClassCastException on every key.
        EditText searchField = (EditText) binding.searchField;

        // Both checks are needed because getCurrentFocus can differ from the field's own focus
        // state during transitions.
        boolean isEditFocused = Intrinsics.areEqual(focus, searchField) || searchField.hasFocus();

        // While the field has focus, confirm or submit keys only post a ViewRunnable. Posting
        // defers the work until the current key event finishes.
        if (isEditFocused && (isConfirm || isSubmitKey)) {
            // Focus is re-requested so it is on the field when the deferred ViewRunnable runs.
            searchField.requestFocus();
            searchField.post(new ViewRunnable(binding, act, dialogRef, 2));
            return true;
        }

        Ref.ObjectRef listCb = this.listCallback;
        GameItem gameItem = this.target;
        Ref.ObjectRef otherCb = this.otherCallback;
        RecyclerView recyclerView = (RecyclerView) binding.recyclerView;
        boolean boolEnabled = this.enabled;

        // With focus on something other than an EditText, a clickable view other than the list is
        // clicked. Otherwise the adapter's selected candidate is loaded.
        if (isConfirm) {
            // Focus is looked up again. A null focus or an EditText skips this block, and confirm
            // then falls through to the browse, back and D-pad checks.
            View selectedView = dialogRef.getCurrentFocus();
            if (selectedView != null && !(selectedView instanceof EditText)) {
                // Excluding the RecyclerView sends a focused list to the adapter branch below
                // instead of clicking the list view.
                if (selectedView.isClickable() && !selectedView.equals(recyclerView)) {
                    selectedView.performClick();
                    return true;
                }

                CandidateAdapter adapterOneRef = (CandidateAdapter) listCb.element;
                if (adapterOneRef != null) {
                    // getOrNull gives null for a selectedIndex outside the list, for example -1,
                    // or 5 when only 5 candidates exist, so no load starts.
                    CandidateArt cand = (CandidateArt) CollectionsKt.getOrNull(adapterOneRef.candidates, adapterOneRef.selectedIndex);
                    if (cand != null) {
                        MainActivity.showLoadingDialog(selector, binding, act, boolEnabled, gameItem, otherCb, dialogRef, listCb, cand);
                    }
                }
                // Consumed even when there is no adapter or no candidate, so the dialog does not
                // react to the key.
                return true;
            }
        }

        // The browse key is ignored while the search field has focus, so typing is not hijacked.
        if (act.isBrowseKey(keyCode, event.getScanCode()) && !isEditFocused) {
            // Opens the folder browser with the same game, binding and shared references. The
            // search dialog is not dismissed here.
            MainActivity.browseFolder(gameItem, binding, otherCb, dialogRef, act, boolEnabled);
            return true;
        }

        // Back hides the keyboard, then the insets, then clears focus before dismissing. It always
        // consumes the key.
        if (checkBack) {
            Object service = act.getSystemService(Context.INPUT_METHOD_SERVICE);
            // If the service is missing or not an InputMethodManager, the keyboard call is
            // skipped, but the insets hide below still runs.
            InputMethodManager imm = service instanceof InputMethodManager ? (InputMethodManager) service : null;
            View currentFocus = dialogRef.getCurrentFocus();
            if (currentFocus != null && imm != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }

            Window window = dialogRef.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                WindowInsetsControllerCompat controller;
                // Window.getInsetsController exists only from API 30, so older releases use the
                // legacy controller.
                if (Build.VERSION.SDK_INT >= 30) {
                    WindowInsetsControllerCompat modernController = new WindowInsetsControllerCompat(window, decorView);
                    controller = modernController;
                } else {
                    controller = new WindowInsetsControllerCompat(window, decorView);
                }
                // Hides the IME through the window insets as a second route. With no window this
                // step is skipped, and focus clearing and dismiss still happen.
                controller.hide(WindowInsetsCompat.Type.ime());
            }
            searchField.clearFocus();
            dialogRef.dismiss();
            return true;
        }

        // Each D-pad case consumes the key only when it actually moves the selection or focus.
        // Otherwise it breaks to the final return.
        switch (keyCode) {
            // KEYCODE_DPAD_LEFT moves the selection one step back only while the list
            // has focus and the index is above 0.
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if (dialogRef.getCurrentFocus() != null && recyclerView.hasFocus()) {
                    CandidateAdapter adapterObj = (CandidateAdapter) listCb.element;
                    // A missing adapter gives index 0, so the key falls through unhandled.
                    int index = adapterObj != null ? adapterObj.selectedIndex : 0;
                    // Example: selectedIndex 3 becomes 2 and row 2 is scrolled to and focused; at
                    // 0 the key is left to the dialog.
                    if (index > 0) {
                        int targetIndex = index - 1;
                        if (adapterObj != null) {
                            adapterObj.setSelectedIndex(targetIndex);
                        }
                        // Focus is posted after the scroll so it runs once the scroll has been
                        // laid out.
                        recyclerView.scrollToPosition(targetIndex);
                        recyclerView.post(new FocusRunnable(binding, targetIndex, 0));
                        return true;
                    }
                }
                break;
            }
            // KEYCODE_DPAD_UP jumps to the search field unless the field already has
            // focus.
            case KeyEvent.KEYCODE_DPAD_UP: {
                // When focus is already on the field, the key is not consumed and the dialog's
                // default handling applies.
                if (!Intrinsics.areEqual(dialogRef.getCurrentFocus(), searchField)) {
                    searchField.requestFocus();
                    return true;
                }
                break;
            }
            // KEYCODE_DPAD_RIGHT, for example: size 5 and current 4 gives 4 < 4, so nothing
            // moves. An empty list gives size - 1 = -1 and never moves.
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (dialogRef.getCurrentFocus() != null && recyclerView.hasFocus()) {
                    CandidateAdapter adapterObj = (CandidateAdapter) listCb.element;
                    int current = adapterObj != null ? adapterObj.selectedIndex : 0;
                    int size = adapterObj != null ? adapterObj.candidates.size() : 0;
                    if (current < size - 1) {
                        int nextIndex = current + 1;
                        CandidateAdapter adapter = (CandidateAdapter) listCb.element;
                        if (adapter != null) {
                            adapter.setSelectedIndex(nextIndex);
                        }
                        recyclerView.scrollToPosition(nextIndex);
                        recyclerView.post(new FocusRunnable(binding, nextIndex, 1));
                        return true;
                    }
                }
                break;
            }
            // KEYCODE_DPAD_DOWN: from the search field it hides the keyboard and moves focus
            // to the selected candidate, or to index 0 without an adapter.
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                // Down from anywhere else, such as from inside the list, is not consumed here and
                // is left to the dialog.
                if (Intrinsics.areEqual(dialogRef.getCurrentFocus(), searchField) || searchField.hasFocus()) {
                    Object service = act.getSystemService(Context.INPUT_METHOD_SERVICE);
                    InputMethodManager imm = service instanceof InputMethodManager ? (InputMethodManager) service : null;
                    if (imm != null) {
                        // Uses the field's own window token, unlike the back path, which uses
                        // whatever view currently has focus.
                        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                    }

                    Window window = dialogRef.getWindow();
                    if (window != null) {
                        View decorViewTwo = window.getDecorView();
                        WindowInsetsControllerCompat insetsController;
                        if (Build.VERSION.SDK_INT >= 30) {
                            WindowInsetsControllerCompat modernController = new WindowInsetsControllerCompat(window, decorViewTwo);
                            insetsController = modernController;
                        } else {
                            insetsController = new WindowInsetsControllerCompat(window, decorViewTwo);
                        }
                        insetsController.hide(WindowInsetsCompat.Type.ime());
                    }
                    searchField.clearFocus();

                    CandidateAdapter adapterZero = (CandidateAdapter) listCb.element;
                    if (adapterZero != null) {
                        // Example: selectedIndex 4 scrolls to row 4, then the posted FocusRunnable
                        // targets row 4.
                        position = adapterZero.selectedIndex;
                    }
                    recyclerView.scrollToPosition(position);
                    recyclerView.post(new FocusRunnable(binding, position, 2));
                    return true;
                }
                break;
            }
        }
        // Unhandled keys return false so the dialog's default navigation applies.
        return false;
    }
}
