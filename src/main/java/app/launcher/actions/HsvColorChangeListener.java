package app.launcher.actions;

import com.welrovan.MainActivity;
import com.welrovan.ui.HsvSliderBarView;
import binding.ColorDialogBinding;
import util.FloatHolder;
import navigation.ScreenNavigator;

import java.io.Serializable;

/**
 * Change handler for the colour dialog's sliders: mode 0 handles hue, mode 1 saturation, any other
 * mode the value component.
 */
public final class HsvColorChangeListener implements U1.q_2 {

    public final FloatHolder hueHolder;
    public final ColorDialogBinding binding;
    public final FloatHolder saturationHolder;
    public final FloatHolder colorValueHolder;
    public final MainActivity activity;
    public final int mode;

    public HsvColorChangeListener(
        FloatHolder hueHolder,
        ColorDialogBinding binding,
        FloatHolder saturationHolder,
        FloatHolder colorValueHolder,
        MainActivity activity,
        int i
    ) {
        this.mode = i;
        this.hueHolder = hueHolder;
        this.binding = binding;
        this.saturationHolder = saturationHolder;
        this.colorValueHolder = colorValueHolder;
        this.activity = activity;
    }

    // In every mode the first holder receives the component edited by that slider
    @Override
    public final Object a( Object p1, Object p2, Serializable p3 ) {

        switch (this.mode) {
            case 0: {
                // Only the argument for this mode is read and the others are ignored. It must be a
                // Float, or the cast throws.
                float hue = (Float) p1;
                MainActivity launcher = MainActivity.instance;
                hueHolder.value = hue;
                ( (HsvSliderBarView) binding.valueBar ).setHue( hue );
                ( (HsvSliderBarView) binding.saturationBar ).setHue( hueHolder.value );
                // Holder order and flags differ per mode. Keep them in step with
                // updateColorPreview's parameter order when changing either side.
                MainActivity.updateColorPreview( hueHolder, saturationHolder, colorValueHolder, binding, activity, false, true, true );
                break;
            }
            case 1: {
                float saturation = (Float) p2;
                MainActivity devHandler = MainActivity.instance;
                this.hueHolder.value = saturation;
                ( (HsvSliderBarView) this.binding.saturationBar ).setSaturation( saturation );
                MainActivity.updateColorPreview( saturationHolder, hueHolder, colorValueHolder, binding, activity, false, false, true );
                break;
            }
            default: {
                float colorValue = (Float) p3;
                MainActivity dev = MainActivity.instance;
                this.hueHolder.value = colorValue;
                ( (HsvSliderBarView) this.binding.valueBar ).setColorValue( colorValue );
                MainActivity.updateColorPreview( saturationHolder, colorValueHolder, hueHolder, binding, activity, false, true, false );
            }
        }

        return ScreenNavigator.INSTANCE;
    }
}
