package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding of item_folder.xml (a folder picker row), written by hand with the field names the
 * folder adapter uses: b root, c card (the same view), d chevron, e icon, f name.
 */
public final class FolderRowBinding {
    public final LinearLayout b, c;
    public final ImageView d, e;
    public final TextView f;

    public FolderRowBinding(LinearLayout root, LinearLayout card, ImageView chevron, ImageView icon, TextView name) {
        this.b = root;
        this.c = card;
        this.d = chevron;
        this.e = icon;
        this.f = name;
    }

    public LinearLayout getRoot() {
        return b;
    }
}
