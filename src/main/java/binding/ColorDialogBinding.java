/*
 * Inflates the colour picker layout detached and finds its three bars, preview, hex field and
 * label once, into final fields. The bars and preview are held as plain View. The root gets layout
 * parameters only when a dialog's setContentView adds it.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welrovan.R;

/**
 * View binding of dialog_color_picker.xml (the HSV colour picker), written by hand. The two bars
 * are com.welrovan.ui.HsvSliderBarView; callers cast them.
 */
public final class ColorDialogBinding {
    public final View root;
    public final View hueBar, saturationBar, valueBar, preview;
    public final TextView hexInput, labelView;

    private ColorDialogBinding(View root) {
        this.root = root;
        // findViewById gives null for an id the layout lacks, so such a gap shows up only when the
        // field is used.
        hueBar = root.findViewById(R.id.hue_bar);
        preview = root.findViewById(R.id.preview);
        saturationBar = root.findViewById(R.id.saturation_bar);
        valueBar = root.findViewById(R.id.value_bar);
        hexInput = root.findViewById(R.id.hex_input);
        labelView = root.findViewById(R.id.label_view);
    }

    public View getRoot() {
        return root;
    }

    public static ColorDialogBinding inflate(LayoutInflater inflater) {
        return new ColorDialogBinding(inflater.inflate(R.layout.dialog_color_picker, null, false));
    }
}
