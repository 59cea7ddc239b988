/*
 * Holds the views of one folder row (chevron, icon and name) as final fields set once by the
 * constructor. getRoot returns the outermost layout.
 */
package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding of item_folder.xml (a folder picker row), written by hand. The root is also the card.
 */
public final class FolderRowBinding {
    public final LinearLayout root, card;
    public final ImageView chevron, icon;
    public final TextView name;

    public FolderRowBinding(LinearLayout root, LinearLayout card, ImageView chevron, ImageView icon, TextView name) {
        this.root = root;
        this.card = card;
        this.chevron = chevron;
        this.icon = icon;
        this.name = name;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
