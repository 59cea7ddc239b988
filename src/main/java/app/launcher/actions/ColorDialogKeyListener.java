/*
 * Key handler for the HSV color dialog. On key-down, a confirm key clicks the focused hex input or
 * label view, or otherwise commits the current color; a back key dismisses the dialog. Hue,
 * saturation and value are read from the shared Ref.FloatRef holders at the moment of the key
 * press. Key-up events and all other keys return false, so the dialog's default handling still
 * runs.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import binding.ColorDialogBinding;
import com.welrovan.MainActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.Arrays;

public final class ColorDialogKeyListener implements DialogInterface.OnKeyListener {
    public final MainActivity activity;
    public final Dialog dialog;
    public final ColorDialogBinding binding;
    public final Ref.FloatRef hue;
    public final Ref.FloatRef saturation;
    public final Ref.FloatRef colorValue;
    public final Function1 callback;

    public ColorDialogKeyListener(
        MainActivity launcher,
        Dialog dialog,
        ColorDialogBinding binding,
        Ref.FloatRef hue,
        Ref.FloatRef saturation,
        Ref.FloatRef colorValue,
        Function1 cb
    ) {
        this.activity = launcher;
        this.dialog = dialog;
        this.binding = binding;
        this.hue = hue;
        this.saturation = saturation;
        this.colorValue = colorValue;
        this.callback = cb;
    }

    @Override
    public final boolean onKey( DialogInterface dialogInterface, int keyCode, KeyEvent event ) {
        boolean handled = false;
        // Only ACTION_DOWN is handled, so one press does not act again on the matching ACTION_UP.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            MainActivity instance = this.activity;
            boolean isConfirm = instance.isConfirmKey( keyCode );
            boolean isBack = instance.isBackKey( keyCode );
            if ( isConfirm ) {

                Dialog currentDialog = this.dialog;
                View focused = currentDialog.getCurrentFocus();
                ColorDialogBinding colorBinding = this.binding;
                // Confirm on the hex input or the label performs that view's click instead of
                // committing the color.
                if ( Intrinsics.areEqual( focused, colorBinding.hexInput ) ) {

                    focused.performClick();
                    handled = true;
                } else if ( Intrinsics.areEqual( focused, colorBinding.labelView ) ) {

                    focused.performClick();
                    handled = true;
                } else {
                    // The mask 0xFFFFFF removes the alpha byte. For example, hue 0, saturation 1
                    // and value 1 give 0xFFFF0000, which masks to 0xFF0000 and is formatted as
                    // "#FF0000".
                    int rgb = Color.HSVToColor(new float[]{hue.element, saturation.element, colorValue.element}) & 16777215;
                    String hex = String.format("#%06X", Arrays.copyOf(new Object[]{rgb}, 1));
                    this.callback.invoke( hex );
                    currentDialog.dismiss();
                    handled = true;
                }
            } else if ( isBack ) {

                this.dialog.dismiss();
                handled = true;
            }
        }

        return handled;
    }
}
