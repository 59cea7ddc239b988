/*
 * Runs one of two deferred actions as a no-argument Kotlin function, and the mode decides how each
 * untyped field is cast. Mode 0 opens a choice dialog on the activity for a CoreOption, using its
 * label as the title and its key as the current choice. A CallbackAction in mode 2 over the
 * FactoryTask receives the pick. Any other mode turns three FloatRefs into a hex color, passes it
 * to the Function1 and then dismisses the dialog.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.graphics.Color;

import app.artwork.CoreOption;
import app.artwork.FactoryTask;
import com.welrovan.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import java.io.Serializable;
import java.util.ArrayList;

public final class ColorPickAction implements Function0 {
    public final Object first;
    public final Serializable second;
    public final Object third;
    public final Object callback;
    public final Object dialog;
    public final int mode;

    public ColorPickAction(Object first, Serializable second, Object third, Object callback, Object dialog, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override public final Object invoke() {
        switch (this.mode) {
            case 0: {
                CoreOption currentValue = (CoreOption) this.third;
                String title = currentValue.label;
                CallbackAction callbackAction = new CallbackAction((FactoryTask) this.dialog, 2);
                String key = currentValue.key;
                ArrayList values = (ArrayList) this.callback;
                ((MainActivity) this.first).showChoiceDialog((String) this.second, title, values, null, key, callbackAction);
                break;
            }
            default: {
                Ref.FloatRef holder = (Ref.FloatRef) this.first;
                // The order must be hue, saturation, value, which is how Color.HSVToColor reads
                // the array. The refs are read at call time. The alpha byte is then masked off so
                // %06X prints exactly six digits: hue 0, saturation 1 and value 1 give #FF0000.
                float[] hsv = {holder.element, ((Ref.FloatRef) this.second).element, ((Ref.FloatRef) this.third).element};
                // Hue, saturation and value as a #RRGGBB string
                String hex = String.format("#%06X", new Object[]{Integer.valueOf(Color.HSVToColor(hsv) & 0xFFFFFF)});
                ((Function1) this.callback).invoke(hex);
                ((Dialog) this.dialog).dismiss();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
