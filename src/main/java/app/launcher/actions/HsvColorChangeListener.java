/*
 * Slider callback for the HSV color dialog. mode chooses the argument: 0 uses p1, 1 uses p2, and
 * any other mode uses p3. Each branch passes the value to one or two slider bars, then calls
 * MainActivity.updateColorPreview with the three holders in an order and flags that depend on the
 * branch.
 */
package app.launcher.actions;

import com.welrovan.MainActivity;
import com.welrovan.ui.HsvSliderBarView;
import binding.ColorDialogBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Ref;

import java.io.Serializable;

public final class HsvColorChangeListener implements Function3 {

    public final Ref.FloatRef hueHolder;
    public final ColorDialogBinding binding;
    public final Ref.FloatRef saturationHolder;
    public final Ref.FloatRef colorValueHolder;
    public final MainActivity activity;
    public final int mode;

    public HsvColorChangeListener(
        Ref.FloatRef hueHolder,
        ColorDialogBinding binding,
        Ref.FloatRef saturationHolder,
        Ref.FloatRef colorValueHolder,
        MainActivity activity,
        int mode
    ) {
        this.mode = mode;
        this.hueHolder = hueHolder;
        this.binding = binding;
        this.saturationHolder = saturationHolder;
        this.colorValueHolder = colorValueHolder;
        this.activity = activity;
    }

    // In every mode the first holder receives the component edited by that slider
    @Override
    public final Object invoke( Object p1, Object p2, Object p3 ) {

        switch (this.mode) {
            case 0: {
                // Unboxing the Float throws NullPointerException if the argument is null.
                float hue = (Float) p1;
                hueHolder.element = hue;
                ( (HsvSliderBarView) binding.valueBar ).setHue( hue );
                ( (HsvSliderBarView) binding.saturationBar ).setHue( hueHolder.element );
                // Both bars got the new hue just above. The preview is refreshed with the holders
                // in hue, saturation, value order and the flags false, true, true.
                MainActivity.updateColorPreview( hueHolder, saturationHolder, colorValueHolder, binding, activity, false, true, true );
                break;
            }
            case 1: {
                float saturation = (Float) p2;
                this.hueHolder.element = saturation;
                ( (HsvSliderBarView) this.binding.valueBar ).setSaturation( saturation );
                // Only the value bar receives the new saturation. The saturation holder is passed
                // first to the preview, with the flags false, false, true.
                MainActivity.updateColorPreview( saturationHolder, hueHolder, colorValueHolder, binding, activity, false, false, true );
                break;
            }
            default: {
                float colorValue = (Float) p3;
                this.hueHolder.element = colorValue;
                ( (HsvSliderBarView) this.binding.saturationBar ).setColorValue( colorValue );
                // Here the saturation bar receives the value. The holders go in saturation, value,
                // hue order, with the flags false, true, false.
                MainActivity.updateColorPreview( saturationHolder, colorValueHolder, hueHolder, binding, activity, false, true, false );
            }
        }

        return Unit.INSTANCE;
    }
}
