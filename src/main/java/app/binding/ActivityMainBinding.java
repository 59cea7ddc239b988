/*
 * Inflates activity_main and looks up each named child once, so the activity reaches its views
 * through final fields instead of repeated findViewById calls. Only inflate() creates an instance.
 * The private constructor takes the inflated root, and getRoot() hands that root to whoever sets
 * the content view. The layout's root must be a FrameLayout, or the cast in inflate() throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.R;

/**
 * View binding of activity_main.xml, written by hand.
 */
public final class ActivityMainBinding {
    public final FrameLayout rootLayout;
    public final ImageView backgroundView;
    public final LinearLayout contentView;
    public final TextView titleView, batteryText, hintView;
    public final RecyclerView gameList;
    public final LinearLayout menuContainer, detailsContainer, footerView;
    public final LinearLayout menuButtons;
    public final FrameLayout loadingView;

    private ActivityMainBinding(FrameLayout rootLayout) {
        this.rootLayout = rootLayout;
        // Each lookup runs once, in the constructor. An id that is absent from the layout leaves
        // its field null from then on.
        backgroundView = rootLayout.findViewById(R.id.background_view);
        contentView = rootLayout.findViewById(R.id.content_view);
        titleView = rootLayout.findViewById(R.id.title_view);
        batteryText = rootLayout.findViewById(R.id.battery_text);
        hintView = rootLayout.findViewById(R.id.hint_view);
        gameList = rootLayout.findViewById(R.id.game_list);
        menuContainer = rootLayout.findViewById(R.id.menu_container);
        menuButtons = rootLayout.findViewById(R.id.menu_buttons);
        detailsContainer = rootLayout.findViewById(R.id.details_container);
        footerView = rootLayout.findViewById(R.id.footer_view);
        loadingView = rootLayout.findViewById(R.id.loading_view);
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * With a null parent and attachToRoot false, the root comes back unattached, and the layout
     * params declared on the root are dropped because there is no parent to build them.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return new ActivityMainBinding((FrameLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
