/*
 * When the dialog is dismissed, this listener records it as the activity's current dialog. If the
 * shared flag is set at that moment, it also saves the selected and hidden package sets to
 * preferences and then fades out the items. The flag and both sets are held by reference, so
 * whatever the code that built the dialog put in them before dismissal is what gets stored.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.content.DialogInterface;

import com.welrovan.MainActivity;

import app.artwork.LauncherPrefs;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.Set;

public final class CustomAppsDismissListener implements Dialog.OnDismissListener {

    public final MainActivity activity;
    public final Dialog dialog;
    public final Ref.BooleanRef focusFlag;
    public final Set selectedApps;
    public final Set hiddenApps;

    public CustomAppsDismissListener(MainActivity activity, Dialog dialog, Ref.BooleanRef busyFlag, Set selectedApps, Set hiddenApps) {
        this.activity = activity;
        this.dialog = dialog;
        this.focusFlag = busyFlag;
        this.selectedApps = selectedApps;
        this.hiddenApps = hiddenApps;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        MainActivity activity = this.activity;
        // This assignment comes before the flag check, so it happens on every dismissal, even when
        // nothing is saved.
        activity.currentDialog = this.dialog;
        if (focusFlag.element) {
            LauncherPrefs prefs = activity.prefsManager;
            // If prefsManager is still unset, this throws before anything is written, so neither
            // set is saved and no fade runs.
            if (prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                throw null;
            }
            Set packages = selectedApps;
            Intrinsics.checkNotNullParameter(packages, "packages");
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the fade below does not wait for storage.
            prefs.prefs.edit().putStringSet("custom_selected_apps", packages).apply();
            LauncherPrefs prefs2 = activity.prefsManager;
            if (prefs2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                throw null;
            }
            Set hiddenApps = this.hiddenApps;
            Intrinsics.checkNotNullParameter(hiddenApps, "packages");
            prefs2.prefs.edit().putStringSet("custom_hidden_apps", hiddenApps).apply();
            // This runs only after both sets have been queued for saving.
            activity.fadeOutItems();
        }
    }
}
