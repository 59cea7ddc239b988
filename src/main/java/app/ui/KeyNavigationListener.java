package app.ui;

import app.databinding.SetupHost;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;
import com.welrovan.MainActivity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Key handling for the setup dialog. It moves focus through the current page and maps confirm,
 * back and start keys to dialog actions.
 */
public final class KeyNavigationListener implements DialogInterface.OnKeyListener {
    public final SetupDialog manager;

    public KeyNavigationListener(SetupDialog dialogStateManager) {
        this.manager = dialogStateManager;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface iface, int keyCode, KeyEvent event) {
        Intrinsics.checkNotNull(event);
        SetupDialog dialogStateManager = this.manager;
        dialogStateManager.getClass();
        // Only events with action 0 are handled. Every other action is left to the default
        // handling.
        if (event.getAction() != 0) {
            return false;
        }
        Dialog dialog = dialogStateManager.dialog;
        View currentFocus = dialog.getCurrentFocus();
        SetupHost setupHost = dialogStateManager.setupHost;
        MainActivity mainActivity = (MainActivity) setupHost.activity;
        View view = null;
        // With nothing focused, confirm or keys 19 to 22 first focus the first focusable view and
        // consume the key. Back keys are excluded so back still works. If focusing fails, the key
        // is handled normally below.
        if (currentFocus == null && !mainActivity.isBackKey(keyCode) && (mainActivity.isConfirmKey(keyCode) || (keyCode >= 19 && keyCode < 23))) {
            View view2 = dialogStateManager.currentView;
            if (view2 != null) {
                view = (View) CollectionsKt.firstOrNull(dialogStateManager.focusableViews(view2));
            }
            if (view != null && view.requestFocusFromTouch()) {
                return true;
            }
        }
        if (mainActivity.isConfirmKey(keyCode)) {
            View currentFocus2 = dialog.getCurrentFocus();
            // When an EditText is focused and there is a navigation bar, confirm closes its input
            // instead of opening it.
            if ((currentFocus2 instanceof EditText) && dialogStateManager.isKeyboardVisible()) {
                dialogStateManager.dismissInput((EditText) currentFocus2);
            } else if (currentFocus2 != null) {
                dialogStateManager.activateView(currentFocus2);
            }
        } else if (mainActivity.isBackKey(keyCode)) {
            View currentFocus3 = dialog.getCurrentFocus();
            // With an EditText focused and a navigation bar, back only hides the keyboard and
            // stays on the page.
            if (!(currentFocus3 instanceof EditText) || !dialogStateManager.isKeyboardVisible()) {
                dialogStateManager.onBackPressed();
            } else {
                Object systemService = dialogStateManager.activity.getSystemService("input_method");
                InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(((EditText) currentFocus3).getWindowToken(), 0);
                }
            }
        } else if (dialogStateManager.mode == SetupMode.FULL && mainActivity.isStartKey(keyCode, event.getScanCode())) {
            dialogStateManager.onNextPressed();
        } else {
            // Up/down move focus through the page; an open keyboard keeps them
            if (keyCode != 19 && keyCode != 20 || (dialog.getCurrentFocus() instanceof EditText) && dialogStateManager.isKeyboardVisible()) {
                // Keys 21 and 22 play a sound but return false, so the focused view still handles
                // them.
                if (keyCode == 21 || keyCode == 22) {
                    setupHost.sounds().playNavigate();
                }
                return false;
            }
            int i = keyCode == 20 ? 1 : -1;
            View view3 = dialogStateManager.currentView;
            if (view3 == null) {
                return false;
            }
            ArrayList<View> collectFocusable = dialogStateManager.focusableViews(view3);
            if (collectFocusable.isEmpty()) {
                return false;
            }
            // i2 stays −1 when no collected view holds focus. The target then falls back to the
            // first view.
            int i2 = -1;
            int i3 = 0;
            Iterator<View> it = collectFocusable.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                View next = it.next();
                if (next.hasFocus() || next == dialog.getCurrentFocus()) {
                    i2 = i3;
                    break;
                }
                i3++;
            }
            int target = 0;
            if (i2 >= 0) {
                target = RangesKt.coerceIn(i2 + i, 0, CollectionsKt.getLastIndex(collectFocusable));
            }
            // Sound and the focus change happen only when the target differs from the current
            // index.
            if (target != i2) {
                setupHost.sounds().playNavigate();
                collectFocusable.get(target).requestFocus();
            }
        }
        return true;
    }
}
