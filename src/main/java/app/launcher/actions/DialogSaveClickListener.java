/*
 * This click listener opens the keyboard for one of the settings binding's three input fields,
 * chosen by the index given at construction, and passes along the activity and dialog.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.view.View;

import com.welrovan.MainActivity;

import binding.SettingsBinding;

public final class DialogSaveClickListener implements View.OnClickListener {

    /**
     * 0 selects primaryInput and 1 selects secondaryInput. Every other value, negative ones
     * included, selects extraInput.
     */
    public final int fieldIndex;
    public final SettingsBinding binding;
    public final MainActivity activity;
    public final Dialog dialog;

    public DialogSaveClickListener(SettingsBinding binding, MainActivity activity, Dialog dialog, int index) {
        this.fieldIndex = index;
        this.binding = binding;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (fieldIndex) {
            case 0: {
                MainActivity.showKeyboardFor(activity, dialog, binding.primaryInput);
                break;
            }
            case 1: {
                MainActivity.showKeyboardFor(activity, dialog, binding.secondaryInput);
                break;
            }
            default: {
                MainActivity.showKeyboardFor(activity, dialog, binding.extraInput);
                break;
            }
        }
    }
}
