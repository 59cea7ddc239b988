/*
 * Inflates the app selection layout without a parent and looks up its title, summary and list
 * views once, into final fields; inflate is the only way to build one.
 */
package app.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.R;

/**
 * View binding of dialog_app_selection.xml (the custom apps selection), written by hand.
 */
public final class AppSelectionBinding {
    public final View root;
    public final TextView titleView, summaryView;
    public final RecyclerView listView;

    private AppSelectionBinding(View root) {
        this.root = root;
        titleView = root.findViewById(R.id.title_view);
        summaryView = root.findViewById(R.id.summary_view);
        listView = root.findViewById(R.id.list_view);
    }

    public View getRoot() {
        return root;
    }

    public static AppSelectionBinding inflate(LayoutInflater inflater) {
        // No parent and no attach, so the root gets its layout parameters only when a dialog's
        // setContentView adds it.
        return new AppSelectionBinding(inflater.inflate(R.layout.dialog_app_selection, null, false));
    }
}
