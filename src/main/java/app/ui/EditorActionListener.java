package app.ui;

import android.view.KeyEvent;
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
        // Only action ids 2, 5 and 6 close the input and are consumed. Others return false so the
        // default handling runs.
        if (actionId != 2 && actionId != 5 && actionId != 6) {
            handled = false;
        } else {
            this.manager.dismissInput(this.editText);
            handled = true;
        }
        return handled;
    }
}
