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

    public EditorActionListener(SetupDialog dialogStateManager, EditText editText) {
        this.manager = dialogStateManager;
        this.editText = editText;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean z;
        // Only action ids 2, 5 and 6 close the input and are consumed. Others return false so the
        // default handling runs.
        if (i != 2 && i != 5 && i != 6) {
            z = false;
        } else {
            this.manager.dismissInput(this.editText);
            z = true;
        }
        return z;
    }
}
