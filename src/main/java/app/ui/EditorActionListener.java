package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Closes the text input when the keyboard's action key is pressed.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final SetupDialog manager;
    public final EditText editText;

    public EditorActionListener(SetupDialog setupDialog, EditText editText) {
        this.manager = setupDialog;
        this.editText = editText;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled;
        // Only Go, Next and Done close the input and are consumed. Others return false so the
        // default handling runs.
        if (actionId != EditorInfo.IME_ACTION_GO && actionId != EditorInfo.IME_ACTION_NEXT && actionId != EditorInfo.IME_ACTION_DONE) {
            handled = false;
        } else {
            this.manager.dismissInput(this.editText);
            handled = true;
        }
        return handled;
    }
}
