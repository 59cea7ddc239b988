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

    public KeyNavigationListener(SetupDialog setupDialog) {
        this.manager = setupDialog;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        Intrinsics.checkNotNull(event);
        SetupDialog setupDialog = this.manager;
        // Only ACTION_DOWN events are handled. Every other action is left to the default
        // handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        Dialog dialog = setupDialog.dialog;
        View currentFocus = dialog.getCurrentFocus();
        SetupHost setupHost = setupDialog.setupHost;
        MainActivity mainActivity = setupHost.activity;
        View view = null;
        // With nothing focused, confirm or a D-pad arrow first focuses the first focusable view and
        // consume the key. Back keys are excluded so back still works. If focusing fails, the key
        // is handled normally below.
        if (currentFocus == null && !mainActivity.isBackKey(keyCode) && (mainActivity.isConfirmKey(keyCode) || (keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode < KeyEvent.KEYCODE_DPAD_CENTER))) {
            View page = setupDialog.currentView;
            if (page != null) {
                view = CollectionsKt.firstOrNull(setupDialog.focusableViews(page));
            }
            if (view != null && view.requestFocusFromTouch()) {
                return true;
            }
        }
        if (mainActivity.isConfirmKey(keyCode)) {
            View focused = dialog.getCurrentFocus();
            // When an EditText is focused and the keyboard is showing, confirm closes its input
            // instead of opening it.
            if ((focused instanceof EditText) && setupDialog.isKeyboardVisible()) {
                setupDialog.dismissInput((EditText) focused);
            } else if (focused != null) {
                setupDialog.activateView(focused);
            }
        } else if (mainActivity.isBackKey(keyCode)) {
            View focused = dialog.getCurrentFocus();
            // With an EditText focused and the keyboard showing, back only hides the keyboard and
            // stays on the page.
            if (!(focused instanceof EditText) || !setupDialog.isKeyboardVisible()) {
                setupDialog.onBackPressed();
            } else {
                Object systemService = setupDialog.activity.getSystemService("input_method");
                InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(((EditText) focused).getWindowToken(), 0);
                }
            }
        } else if (setupDialog.mode == SetupMode.FULL && mainActivity.isStartKey(keyCode, event.getScanCode())) {
            setupDialog.onNextPressed();
        } else {
            // Up/down move focus through the page; an open keyboard keeps them
            if (keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN || (dialog.getCurrentFocus() instanceof EditText) && setupDialog.isKeyboardVisible()) {
                // Left and right play a sound but return false, so the focused view still handles
                // them.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    setupHost.sounds().playNavigate();
                }
                return false;
            }
            int direction = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : -1;
            View page = setupDialog.currentView;
            if (page == null) {
                return false;
            }
            ArrayList<View> focusables = setupDialog.focusableViews(page);
            if (focusables.isEmpty()) {
                return false;
            }
            // currentIndex stays −1 when no collected view holds focus. The target then falls back to the
            // first view.
            int currentIndex = -1;
            int position = 0;
            Iterator<View> it = focusables.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                View next = it.next();
                if (next.hasFocus() || next == dialog.getCurrentFocus()) {
                    currentIndex = position;
                    break;
                }
                position++;
            }
            int target = 0;
            if (currentIndex >= 0) {
                target = RangesKt.coerceIn(currentIndex + direction, 0, CollectionsKt.getLastIndex(focusables));
            }
            // Sound and the focus change happen only when the target differs from the current
            // index.
            if (target != currentIndex) {
                setupHost.sounds().playNavigate();
                focusables.get(target).requestFocus();
            }
        }
        return true;
    }
}
