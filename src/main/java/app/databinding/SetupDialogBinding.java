/*
 * Inflates the setup wizard layout and finds its header, status, dots and content views once; the
 * root must be a LinearLayout, or the cast in inflate() throws. Each of the three action slots is
 * wrapped through ActionButtonBinding.bind, which casts the view it finds to LinearLayout. So
 * left_action, middle_action and right_action must be LinearLayouts that contain badge and label
 * children.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.R;

/**
 * View binding of dialog_setup.xml (the setup wizard), written by hand.
 */
public final class SetupDialogBinding {
    public final LinearLayout root;
    public final ImageView headerIcon, statusIcon;
    public final TextView title, clock, battery;
    public final LinearLayout dotsContainer;
    public final FrameLayout contentFrame;
    public final ActionButtonBinding leftAction, middleAction, rightAction;

    private SetupDialogBinding(LinearLayout root) {
        this.root = root;
        headerIcon = root.findViewById(R.id.header_icon);
        statusIcon = root.findViewById(R.id.status_icon);
        title = root.findViewById(R.id.title);
        clock = root.findViewById(R.id.clock);
        battery = root.findViewById(R.id.battery);
        dotsContainer = root.findViewById(R.id.dots_container);
        contentFrame = root.findViewById(R.id.content_frame);
        // If the id is absent from the layout, bind receives null, and the badge lookup on that
        // null root throws.
        leftAction = ActionButtonBinding.bind(root.findViewById(R.id.left_action));
        middleAction = ActionButtonBinding.bind(root.findViewById(R.id.middle_action));
        rightAction = ActionButtonBinding.bind(root.findViewById(R.id.right_action));
    }

    public LinearLayout getRoot() {
        return root;
    }

    public static SetupDialogBinding inflate(LayoutInflater inflater) {
        return new SetupDialogBinding((LinearLayout) inflater.inflate(R.layout.dialog_setup, null, false));
    }
}
