/*
 * Click handler whose behaviour depends on mode. Modes 0 and 1 set a shared busy flag, show
 * placeholder text and launch a coroutine in the activity's lifecycle scope. Further clicks in
 * those modes do nothing while the flag stays true. Mode 0 resets the scan progress views first,
 * and mode 1 blanks the ROM and BIOS path labels. Any other mode turns hue, saturation and value
 * into a hex colour string, passes it to the callback and closes the dialog.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.welrovan.MainActivity;
import com.welrovan.R;

import binding.SettingsBinding;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import app.cardlist.ThemeApplier;
import app.cardlist.ThemeTokens;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Field types depend on mode. In modes 0 and 1, guard is a BooleanRef and dialog is a
 * SettingsBinding. In other modes, guard, activity and brightnessHolder are FloatRefs for hue,
 * saturation and value, callback is a Function1, and dialog is a Dialog.
 */
public final class MultiActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Serializable guard;
    public final Object dialog;
    public final Object activity;
    public final Serializable brightnessHolder;
    public final Object callback;

    public MultiActionClickListener(Serializable guard, Object activity, Serializable brightnessHolder, Object callback, Object dialog, int mode) {
        this.mode = mode;
        this.guard = guard;
        this.activity = activity;
        this.brightnessHolder = brightnessHolder;
        this.callback = callback;
        this.dialog = dialog;
    }

    /**
     * Always mode 1. Unlike the general constructor, this one takes the binding as its second
     * argument.
     */
    public MultiActionClickListener(Ref.BooleanRef guard, SettingsBinding dialog, MainActivity activity, Ref.ObjectRef brightnessHolder, Ref.ObjectRef callback) {
        this.mode = 1;
        this.guard = guard;
        this.dialog = dialog;
        this.activity = activity;
        this.brightnessHolder = brightnessHolder;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                Ref.BooleanRef guard = (Ref.BooleanRef) this.guard;
                // The flag is set before the launch, and the coroutine receives this same
                // BooleanRef.
                if (!guard.element) {
                    guard.element = true;
                    // In mode 0, brightnessHolder and callback hold the two colour strings passed
                    // to ThemeApplier.loadTokens.
                    String bgColor = (String) ((Ref.ObjectRef) brightnessHolder).element;
                    String selectionColor = (String) ((Ref.ObjectRef) callback).element;
                    MainActivity host = (MainActivity) this.activity;
                    ThemeTokens tokens = ThemeApplier.loadTokens(host, bgColor, selectionColor);
                    SettingsBinding binding = (SettingsBinding) dialog;
                    binding.syncStatus.setText(host.getString(R.string.busy_placeholder));
                    String scanningText = host.getString(R.string.scanning);
                    binding.progressLabel.setText(scanningText);
                    // Bar and percent start at zero, so values from an earlier run are not shown
                    // while the scan begins.
                    binding.progressBar.setProgress(0);
                    binding.progressPercent.setText("0%");
                    // A coroutine in lifecycleScope is cancelled when the activity's lifecycle is
                    // destroyed.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(host), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, continuation) -> ScraperStatusCoroutineKt.scraperStatusCoroutine(host, guard, binding, tokens, continuation));
                }
                break;
            case 1:
                Ref.BooleanRef guard2 = (Ref.BooleanRef) this.guard;
                if (!guard2.element) {
                    guard2.element = true;
                    SettingsBinding binding2 = (SettingsBinding) dialog;
                    TextView romsPathValue = binding2.romsPathValue;
                    MainActivity host2 = (MainActivity) this.activity;
                    romsPathValue.setText(host2.getString(R.string.busy_placeholder));
                    binding2.biosPathValue.setText(host2.getString(R.string.busy_placeholder));
                    // Both ObjectRefs are passed to the coroutine unchanged.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(host2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, continuation) -> ResetFoldersCoroutineKt.resetFoldersCoroutine(host2, guard2, binding2, (Ref.ObjectRef) brightnessHolder,
                                    (Ref.ObjectRef) callback, continuation));
                }
                break;
            default:
                // Hue, saturation and value from the picker, formatted as #RRGGBB
                float h = ((Ref.FloatRef) this.guard).element;
                float s = ((Ref.FloatRef) this.activity).element;
                float v = ((Ref.FloatRef) brightnessHolder).element;
                // HSVToColor returns an opaque ARGB int. For example, h=0, s=1, v=1 gives
                // 0xFFFF0000.
                int colorInt = Color.HSVToColor(new float[]{h, s, v});
                // The mask drops alpha and %06X pads to six upper-case digits. 0xFFFF0000 becomes
                // #FF0000, and 0xFF0000FF becomes #0000FF.
                String hex = String.format("#%06X", Arrays.copyOf(new Object[]{Integer.valueOf(colorInt & 0xFFFFFF)}, 1));
                ((Function1) callback).invoke(hex);
                ((Dialog) dialog).dismiss();
                break;
        }
    }
}
