/*
 * Asks the input method manager to show the soft keyboard for the clicked view, and does nothing
 * if that service is not available.
 */
package app.cardlist;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ShowKeyboardOnClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Object systemService = view.getContext().getSystemService("input_method");
        InputMethodManager inputMethodManager = (InputMethodManager) (systemService instanceof InputMethodManager ? systemService : null);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
