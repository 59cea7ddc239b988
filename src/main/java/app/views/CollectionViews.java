package app.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welrovan.R;

/**
 * View binding of dialog_app_selection.xml (the custom apps selection), written by hand.
 */
public final class CollectionViews {
    public final View root;
    public final TextView summaryView;

    private CollectionViews(View root) {
        this.root = root;
        summaryView = root.findViewById(R.id.summary_view);
    }

    public View getRoot() {
        return root;
    }

    public static CollectionViews inflate(LayoutInflater inflater) {
        return new CollectionViews(inflater.inflate(R.layout.dialog_app_selection, null, false));
    }
}
