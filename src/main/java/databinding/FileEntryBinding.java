/*
 * Holds the views of one file row, including its arrow and its type and meta labels, as final
 * fields set once by the constructor. getRoot returns the outermost layout for the caller to
 * place.
 */
package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding of item_file.xml (a file picker row), written by hand. The root is also the card.
 */
public final class FileEntryBinding {
    public final LinearLayout root, card;
    public final ImageView arrow, icon;
    public final TextView typeLabel, meta, name;

    public FileEntryBinding(LinearLayout root, LinearLayout card, ImageView arrow, ImageView icon,
            TextView typeLabel, TextView meta, TextView name) {
        this.root = root;
        this.card = card;
        this.arrow = arrow;
        this.icon = icon;
        this.typeLabel = typeLabel;
        this.meta = meta;
        this.name = name;
    }

    /**
     * Returns the same object as the public root field.
     */
    public LinearLayout getRoot() {
        return root;
    }
}
