/*
 * Inflates the game editor layout detached and finds its views once, into final fields. Two views
 * are held under two names each, so searchField and input are always the same object, as are
 * recyclerView and listView. The three action buttons are TextViews; callers set their text and
 * click listeners.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.R;

/**
 * View binding of dialog_edit_game.xml (a game's title and artwork editor with the cover search),
 * written by hand. The search field is also read as input, the candidate list also as listView.
 */
public final class EditGameBinding {
    public final View root;
    public final EditText titleInput;
    public final EditText searchField, input;
    public final RecyclerView recyclerView, listView;
    public final TextView statusView, titleView;
    public final LinearLayout loadingView;
    public final TextView firstAction, secondAction, thirdAction;

    private EditGameBinding(View root) {
        this.root = root;
        titleInput = root.findViewById(R.id.title_input);
        // Chained assignment gives both fields the one view, so text set through either name
        // appears in the other.
        searchField = input = root.findViewById(R.id.search_field);
        recyclerView = listView = root.findViewById(R.id.recycler_view);
        statusView = root.findViewById(R.id.status_view);
        titleView = root.findViewById(R.id.title_view);
        loadingView = root.findViewById(R.id.loading_view);
        firstAction = root.findViewById(R.id.first_action);
        secondAction = root.findViewById(R.id.second_action);
        thirdAction = root.findViewById(R.id.third_action);
    }

    public View getRoot() {
        return root;
    }

    public static EditGameBinding inflate(LayoutInflater inflater) {
        return new EditGameBinding(inflater.inflate(R.layout.dialog_edit_game, null, false));
    }
}
