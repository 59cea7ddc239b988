/*
 * Click listener for the cover-search button. It hides the soft keyboard for the search field,
 * reads the field's current text and passes it with the captured state to
 * MainActivity.loadCoverImage. SearchEditorActionListener does the same work, so a tap and the
 * keyboard's search key take the same path.
 */
package app.launcher.actions;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.artwork.GameItem;
import binding.EditGameBinding;
import com.welrovan.MainActivity;
import kotlin.jvm.internal.Ref;

public final class SearchClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditGameBinding searchHolder;
    public final Ref.ObjectRef submitCallback;
    public final String queryText;
    public final boolean enabled;
    public final GameItem target;
    public final Ref.ObjectRef fallbackCallback;

    public SearchClickListener(MainActivity activity, EditGameBinding searchHolder,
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
    public final void onClick(View it) {
        MainActivity act = this.activity;
        Object service = act.getSystemService("input_method");
        // If the input-method service is missing or of another type, the keyboard simply stays
        // open and the search still runs.
        InputMethodManager imm = service instanceof InputMethodManager ? (InputMethodManager) service : null;
        EditText field = (EditText) searchHolder.searchField;
        if (imm != null) {
            imm.hideSoftInputFromWindow(field.getWindowToken(), 0);
        }
        // The live field text is passed as the last argument, separate from queryText, which was
        // captured when the listener was built.
        String query = field.getText().toString();
        Ref.ObjectRef submitCb = submitCallback;
        GameItem gameItem = target;
        Ref.ObjectRef fallbackCb = fallbackCallback;
        MainActivity.loadCoverImage(submitCb, searchHolder, act, queryText, enabled, gameItem, fallbackCb, query);
    }
}
