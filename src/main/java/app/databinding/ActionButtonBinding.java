/*
 * Wraps one hint view whose root must be a LinearLayout and finds its badge and label children
 * once. bind() is the only way to create an instance, and SetupDialogBinding uses it for each of
 * its three action slots. Each pair of alias fields holds one reference.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.R;

/**
 * View binding of item_hint.xml, written by hand: a button hint made of a round symbol badge and
 * a label. The setup dialog reads container/badge/label; the footer hints read
 * root/symbolView/labelView.
 */
public final class ActionButtonBinding {
    public final LinearLayout root, container;
    public final TextView badge, symbolView;
    public final TextView label, labelView;

    private ActionButtonBinding(LinearLayout root) {
        this.root = container = root;
        this.badge = symbolView = root.findViewById(R.id.badge);
        this.label = labelView = root.findViewById(R.id.label);
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static ActionButtonBinding bind(View view) {
        return new ActionButtonBinding((LinearLayout) view);
    }
}
