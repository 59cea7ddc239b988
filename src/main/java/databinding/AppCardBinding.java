/*
 * Holds the views of one app row, so callers reach them by field instead of looking them up. The
 * constructor only stores what it is given, and getRoot returns the outermost layout.
 */
package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding of item_app.xml (an app row of the app selection), written by hand. The root is
 * also the card.
 */
public final class AppCardBinding {
    public final LinearLayout root, card;
    public final ImageView icon;
    public final TextView subtitle, badge, title;

    public AppCardBinding(LinearLayout root, LinearLayout card, ImageView icon, TextView subtitle,
            TextView badge, TextView title) {
        this.root = root;
        this.card = card;
        this.icon = icon;
        this.subtitle = subtitle;
        this.badge = badge;
        this.title = title;
    }

    /**
     * Returns the same object as the public root field.
     */
    public LinearLayout getRoot() {
        return root;
    }
}
