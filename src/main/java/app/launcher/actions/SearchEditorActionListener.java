/*
 * Keyboard action listener for the cover-search field. When the user presses search, done or
 * Enter, it hides the keyboard, reads the field text and calls MainActivity.loadCoverImage with
 * the captured state, the same work SearchClickListener does on a tap. Returning true tells the
 * TextView the action was handled; returning false leaves every other action to the default
 * handling.
 */
package app.launcher.actions;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.artwork.GameItem;
import binding.EditGameBinding;
import com.welrovan.MainActivity;
import kotlin.jvm.internal.Ref;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final MainActivity activity;
    public final EditGameBinding searchHolder;
    public final Ref.ObjectRef submitCallback;
    public final String queryText;
    public final boolean enabled;
    public final GameItem target;
    public final Ref.ObjectRef fallbackCallback;

    public SearchEditorActionListener(MainActivity activity, EditGameBinding searchHolder,
                                      Ref.ObjectRef submitCallback, String queryText,
                                      boolean enabled, GameItem target, Ref.ObjectRef fallbackCallback) {
        this.activity = activity;
        this.searchHolder = searchHolder;
        this.submitCallback = submitCallback;
        this.queryText = queryText;
        this.enabled = enabled;
        this.target = target;
        this.fallbackCallback = fallbackCallback;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Accepted cases are IME_ACTION_SEARCH or IME_ACTION_DONE with any event, or any other
        // actionId with a non-null Enter key-down event. An Enter key-up, or IME_ACTION_NEXT with
        // a null event, returns false.
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE &&
                (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN)) {
            return false;
        }

        MainActivity act = this.activity;
        Object service = act.getSystemService(Context.INPUT_METHOD_SERVICE);
        // As in the click listener, a missing service only skips hiding the keyboard.
        InputMethodManager imm = service instanceof InputMethodManager ? (InputMethodManager) service : null;
        EditText field = (EditText) searchHolder.searchField;
        if (imm != null) {
            imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }

        // The text is read after the keyboard is hidden, and the live field value is passed
        // separately from the captured queryText.
        String query = field.getText().toString();
        Ref.ObjectRef submitCb = submitCallback;
        GameItem gameItem = target;
        Ref.ObjectRef fallbackCb = fallbackCallback;
        
        MainActivity.loadCoverImage(submitCb, searchHolder, act, queryText, enabled, gameItem, fallbackCb, query);
        return true;
    }
}
