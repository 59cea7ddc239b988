/*
 * A Window.Callback that forwards events to the wrapped callback and changes only key handling.
 * dispatchKeyEvent first offers each key to the original callback. When that callback does not
 * handle it, the gamepad A, B, X, Y and Start buttons are still reported as consumed. Every other
 * method passes its arguments straight through and returns the wrapped callback's result
 * unchanged.
 */
package app.launcher.actions;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

public final class WindowCallbackWrapper implements Window.Callback {

    /**
     * This is the callback that key events are offered to first, before the gamepad fallback.
     */
    public final Window.Callback original;
    /**
     * Target of every forwarded method except dispatchKeyEvent; the constructor sets it to the
     * same callback as original.
     */
    public final Window.Callback delegate;

    /**
     * original must be non-null, because every method dereferences it on the first event.
     */
    public WindowCallbackWrapper(Window.Callback original) {
        this.original = original;
        this.delegate = original;
    }

    /**
     * Generic motion events such as joystick axes pass through untouched, so analog input is not
     * affected by the gamepad fallback.
     */
    @Override public final boolean dispatchGenericMotionEvent(MotionEvent event) { return delegate.dispatchGenericMotionEvent(event); }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // A handled event returns true at once and skips the key-code check.
        if (original.dispatchKeyEvent(event)) {
            return true;
        }
        // Gamepad face and start buttons are consumed even when the original callback ignores them
        switch (event.getKeyCode()) {
            // Only the key code is checked, so both the press and the release of these buttons
            // return true. An unhandled B press returns true, while an unhandled D-pad key returns
            // false and stays unhandled.
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_B:
            case KeyEvent.KEYCODE_BUTTON_START:
            case KeyEvent.KEYCODE_BUTTON_X:
            case KeyEvent.KEYCODE_BUTTON_Y:
                return true;
            default:
                return false;
        }
    }

    /**
     * Shortcut key events are not given the gamepad fallback; only dispatchKeyEvent has it.
     */
    @Override public final boolean dispatchKeyShortcutEvent(KeyEvent event) { return delegate.dispatchKeyShortcutEvent(event); }

    @Override public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) { return delegate.dispatchPopulateAccessibilityEvent(event); }

    /**
     * Touch and trackball events pass straight through to delegate.
     */
    @Override public final boolean dispatchTouchEvent(MotionEvent event) { return delegate.dispatchTouchEvent(event); }

    @Override public final boolean dispatchTrackballEvent(MotionEvent event) { return delegate.dispatchTrackballEvent(event); }

    @Override public final void onActionModeFinished(ActionMode mode) { delegate.onActionModeFinished(mode); }

    @Override public final void onActionModeStarted(ActionMode mode) { delegate.onActionModeStarted(mode); }

    @Override public final void onAttachedToWindow() { delegate.onAttachedToWindow(); }

    @Override public final void onContentChanged() { delegate.onContentChanged(); }

    @Override public final boolean onCreatePanelMenu(int featureId, Menu menu) {
        return delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override public final View onCreatePanelView(int featureId) { return delegate.onCreatePanelView(featureId); }

    @Override public final void onDetachedFromWindow() { delegate.onDetachedFromWindow(); }

    @Override public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        return delegate.onMenuItemSelected(featureId, item);
    }

    @Override public final boolean onMenuOpened(int featureId, Menu menu) {
        return delegate.onMenuOpened(featureId, menu);
    }

    @Override public final void onPanelClosed(int featureId, Menu menu) {
        delegate.onPanelClosed(featureId, menu);
    }

    @Override public final boolean onPreparePanel(int featureId, View view, Menu menu) {
        return delegate.onPreparePanel(featureId, view, menu);
    }

    @Override public final boolean onSearchRequested() { return delegate.onSearchRequested(); }

    @Override public final boolean onSearchRequested(SearchEvent searchEvent) { return delegate.onSearchRequested(searchEvent); }

    @Override public final void onWindowAttributesChanged(WindowManager.LayoutParams attrs) { delegate.onWindowAttributesChanged(attrs); }

    @Override public final void onWindowFocusChanged(boolean hasFocus) { delegate.onWindowFocusChanged(hasFocus); }

    /**
     * Both onWindowStartingActionMode overloads return whatever ActionMode delegate produces,
     * including null.
     */
    @Override public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) { return delegate.onWindowStartingActionMode(callback); }

    @Override public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) { return delegate.onWindowStartingActionMode(callback, type); }
}
