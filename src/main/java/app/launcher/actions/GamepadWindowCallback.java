/*
 * Wraps a dialog window's callback so a gamepad or D-pad can move focus and confirm or close the
 * dialog. Joystick motion and D-pad presses become focus moves through
 * MainActivity.moveFocusWithin. They are rate-limited by a timestamp in the LongRef, while the
 * BooleanRef records whether the stick has returned to center, which shortens the next repeat
 * delay. Confirm keys click the focused view, back keys play a sound and dismiss, and Start or
 * Menu are swallowed. Unhandled input, and every other Window.Callback method, goes to the wrapped
 * callback.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.view.ActionMode;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.audio.SoundManager;
import com.welrovan.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class GamepadWindowCallback implements Window.Callback {

    /**
     * True once the stick has come back inside the dead zone, and cleared on every stick-driven
     * move.
     */
    public final Ref.BooleanRef navState;
    /**
     * The time in milliseconds of the last focus move. Stick moves and D-pad moves both read and
     * write it, so each throttles the other.
     */
    public final Ref.LongRef repeatState;
    public final Dialog dialog;
    public final View rootView;
    public final LinearLayout layout;
    public final MainActivity activity;
    public final Window.Callback fallbackCallback;

    /**
     * Holds the same callback as fallbackCallback. It is used for plain pass-through, while
     * fallbackCallback receives unhandled input.
     */
    public final Window.Callback delegate;

    public GamepadWindowCallback(Window.Callback callback, Ref.BooleanRef navState, Ref.LongRef repeatState, Dialog dialog, View rootView, LinearLayout layout, MainActivity activity) {
        this.navState = navState;
        this.repeatState = repeatState;
        this.dialog = dialog;
        this.rootView = rootView;
        this.layout = layout;
        this.activity = activity;
        this.fallbackCallback = callback;
        this.delegate = callback;
    }

    @Override 
    public final boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        // Joystick input: use the left stick or the hat, whichever is pushed further on each axis
        if (motionEvent != null && (motionEvent.getSource() & InputDevice.SOURCE_JOYSTICK) != 0) {
            float x = motionEvent.getAxisValue(MotionEvent.AXIS_X);
            float y = motionEvent.getAxisValue(MotionEvent.AXIS_Y);
            float hatX = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_X);
            float hatY = motionEvent.getAxisValue(MotionEvent.AXIS_HAT_Y);
            // The negated comparison keeps the hat value on ties and when the stick value is NaN.
            // For example, x = 0.1 with hatX = -1 gives x = -1.
            if (!(Math.abs(x) > Math.abs(hatX))) {
                x = hatX;
            }
            if (!(Math.abs(y) > Math.abs(hatY))) {
                y = hatY;
            }
            
            // Both axes under 0.25 count as centered, which earns the shorter delay for the next
            // push.
            if (Math.abs(x) < 0.25f && Math.abs(y) < 0.25f) {
                this.navState.element = true;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // The delay is 140 ms after a recentering and 185 ms while the stick stays pushed.
            // Holding right therefore steps focus at most once every 185 ms.
            long interval = this.navState.element ? 140L : 185L;
            Ref.LongRef holder = this.repeatState;
            if (currentTimeMillis - holder.element >= interval) {
                // Values between 0.25 and 0.55 neither move focus nor mark the stick as centered.
                if (Math.abs(x) > 0.55f || Math.abs(y) > 0.55f) {
                    // The larger axis wins, and a tie picks the vertical axis: x = 0.7 with y =
                    // -0.7 gives FOCUS_UP.
                    int focusDirection = Math.abs(x) > Math.abs(y) ? (x > 0.0f ? View.FOCUS_RIGHT : View.FOCUS_LEFT) : (y > 0.0f ? View.FOCUS_DOWN : View.FOCUS_UP);
                    this.navState.element = false;
                    // The flag and timestamp change before the move. A move that finds no target
                    // still uses up the repeat window, and the event then goes to the wrapped
                    // callback.
                    holder.element = currentTimeMillis;
                    if (MainActivity.moveFocusWithin(this.dialog, this.rootView, this.layout, this.activity, focusDirection)) {
                        return true;
                    }
                }
            }
        }
        return this.fallbackCallback.dispatchGenericMotionEvent(motionEvent);
    }

    @Override 
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only key-down events are handled here; every key-up goes to the wrapped callback.
        if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = keyEvent.getKeyCode();
            boolean confirmed = this.activity.isConfirmKey(keyCode);
            boolean backed = this.activity.isBackKey(keyCode);
            // Start, scan code 315 and Menu are consumed and do nothing while the dialog is open.
            if (keyCode == KeyEvent.KEYCODE_BUTTON_START || keyEvent.getScanCode() == 315 || keyCode == KeyEvent.KEYCODE_MENU) {
                return true;
            } else if (backed) {
                long currentTimeMillis = System.currentTimeMillis();
                // A back press within 300 ms of the previous one is consumed without dismissing.
                // The timestamp is kept on the activity rather than in this callback.
                if (currentTimeMillis - this.activity.lastBackTime > 300) {
                    this.activity.lastBackTime = currentTimeMillis;
                    SoundManager soundManager = this.activity.soundManager;
                    if (soundManager != null) {
                        // The sound plays before the dismiss. A null soundManager throws before
                        // the dialog closes.
                        soundManager.playBack();
                        this.dialog.dismiss();
                        return true;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                        throw null;
                    }
                }
                return true;
            } else {
                if (confirmed) {
                    View currentFocus = this.dialog.getCurrentFocus();
                    // With nothing focused, the root view is the one that gets clicked.
                    if (currentFocus == null) {
                        currentFocus = this.rootView;
                    }
                    // An EditText or a non-clickable view is not clicked. The key then goes on to
                    // the direction check and, failing that, to the wrapped callback.
                    if (!(currentFocus instanceof EditText) && currentFocus.isClickable()) {
                        currentFocus.performClick();
                        return true;
                    }
                }
                Integer direction = null;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP: direction = Integer.valueOf(View.FOCUS_UP); break;
                    case KeyEvent.KEYCODE_DPAD_DOWN: direction = Integer.valueOf(View.FOCUS_DOWN); break;
                    case KeyEvent.KEYCODE_DPAD_LEFT: direction = Integer.valueOf(View.FOCUS_LEFT); break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT: direction = Integer.valueOf(View.FOCUS_RIGHT); break;
                }
                if (direction != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // D-pad presses closer than 110 ms apart are consumed without moving. With key
                    // repeat every 50 ms, presses at 0, 50, 100 and 150 move only at 0 and 150.
                    if (currentTimeMillis - this.repeatState.element < 110) {
                        return true;
                    }
                    this.repeatState.element = currentTimeMillis;
                    // If moveFocusWithin finds no target, the key still reaches the wrapped
                    // callback.
                    if (MainActivity.moveFocusWithin(this.dialog, this.rootView, this.layout, this.activity, direction.intValue())) {
                        return true;
                    }
                }
            }
        }
        return this.fallbackCallback.dispatchKeyEvent(keyEvent);
    }

    @Override 
    public final boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        // This and the remaining methods pass straight through to the wrapped callback unchanged.
        return this.delegate.dispatchKeyShortcutEvent(keyEvent);
    }

    @Override 
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        return this.delegate.dispatchPopulateAccessibilityEvent(accessibilityEvent);
    }

    @Override 
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return this.delegate.dispatchTouchEvent(motionEvent);
    }

    @Override 
    public final boolean dispatchTrackballEvent(MotionEvent motionEvent) {
        return this.delegate.dispatchTrackballEvent(motionEvent);
    }

    @Override 
    public final void onActionModeFinished(ActionMode actionMode) {
        this.delegate.onActionModeFinished(actionMode);
    }

    @Override 
    public final void onActionModeStarted(ActionMode actionMode) {
        this.delegate.onActionModeStarted(actionMode);
    }

    @Override 
    public final void onAttachedToWindow() {
        this.delegate.onAttachedToWindow();
    }

    @Override 
    public final void onContentChanged() {
        this.delegate.onContentChanged();
    }

    @Override 
    public final boolean onCreatePanelMenu(int panel, Menu menu) {
        return this.delegate.onCreatePanelMenu(panel, menu);
    }

    @Override 
    public final View onCreatePanelView(int panel) {
        return this.delegate.onCreatePanelView(panel);
    }

    @Override 
    public final void onDetachedFromWindow() {
        this.delegate.onDetachedFromWindow();
    }

    @Override 
    public final boolean onMenuItemSelected(int panel, MenuItem menuItem) {
        return this.delegate.onMenuItemSelected(panel, menuItem);
    }

    @Override 
    public final boolean onMenuOpened(int panel, Menu menu) {
        return this.delegate.onMenuOpened(panel, menu);
    }

    @Override 
    public final void onPanelClosed(int panel, Menu menu) {
        this.delegate.onPanelClosed(panel, menu);
    }

    @Override 
    public final boolean onPreparePanel(int panel, View view, Menu menu) {
        return this.delegate.onPreparePanel(panel, view, menu);
    }

    @Override 
    public final boolean onSearchRequested() {
        return this.delegate.onSearchRequested();
    }

    @Override 
    public final boolean onSearchRequested(SearchEvent searchEvent) {
        return this.delegate.onSearchRequested(searchEvent);
    }

    @Override 
    public final void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
        this.delegate.onWindowAttributesChanged(layoutParams);
    }

    @Override 
    public final void onWindowFocusChanged(boolean hasFocus) {
        this.delegate.onWindowFocusChanged(hasFocus);
    }

    @Override 
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return this.delegate.onWindowStartingActionMode(callback);
    }

    @Override 
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return this.delegate.onWindowStartingActionMode(callback, type);
    }
}
