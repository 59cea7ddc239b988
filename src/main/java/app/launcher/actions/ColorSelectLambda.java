/*
 * Receives a hex color string from a picker and stores it in a shared ObjectRef and in the
 * activity's SharedPreferences. It then repaints the launcher and the settings dialog. Mode 0
 * saves under launcher_bg_color and any other mode under launcher_selection_color. Because the
 * colors live in refs that other code can also hold, the new value is visible there without
 * rebuilding anything. After saving, the activity refreshes its launcher aliases, applies both
 * colors, and reapplies theme and controller colors across the binding, tabs, labels and
 * indicators.
 */
package app.launcher.actions;

import android.app.Dialog;

import app.artwork.LauncherPrefs;
import binding.SettingsBinding;
import com.welrovan.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class ColorSelectLambda implements Function1 {
    public final int mode;
    /**
     * The ref for the color this instance edits. It is written before any repaint, so the repaint
     * helpers already read the new value.
     */
    public final Ref.ObjectRef editedColor;
    public final MainActivity activity;
    /**
     * The ref for the color this instance does not edit; it is only read here.
     */
    public final Ref.ObjectRef otherColor;
    public final SettingsBinding binding;
    public final Ref.IntRef selectedIndex;
    public final List tabs;
    public final Ref.ObjectRef themeTokens;
    public final Dialog dialog;
    public final List tabLabels;
    public final List tabIndicators;
    public final Ref.ObjectRef buttonLayout;

    public ColorSelectLambda(Ref.ObjectRef editedColor, MainActivity activity, Ref.ObjectRef otherColor, Ref.ObjectRef themeTokens, SettingsBinding binding, Ref.IntRef selectedIndex, List tabs, Ref.ObjectRef buttonLayout, Dialog dialog, List tabLabels, List tabIndicators, int mode) {
        this.mode = mode;
        this.editedColor = editedColor;
        this.activity = activity;
        this.otherColor = otherColor;
        this.themeTokens = themeTokens;
        this.binding = binding;
        this.selectedIndex = selectedIndex;
        this.tabs = tabs;
        this.buttonLayout = buttonLayout;
        this.dialog = dialog;
        this.tabLabels = tabLabels;
        this.tabIndicators = tabIndicators;
    }

    // Mode 0 edits the background color and otherColor holds the selection color; otherwise the reverse.
    @Override
    public final Object invoke(Object value) {
        switch (this.mode) {
            case 0:
                String newColor = (String) value;
                // A null color throws here, before any ref or preference changes.
                Intrinsics.checkNotNullParameter(newColor, "newColor");
                Ref.ObjectRef valueHolder = this.editedColor;
                valueHolder.element = newColor;
                LauncherPrefs launcherPrefs = this.activity.prefsManager;
                // prefsManager is a late-initialized property. Null means it was never set, and
                // the method throws instead of saving.
                if (launcherPrefs != null) {
                    launcherPrefs.prefs.edit().putString("launcher_bg_color", newColor).apply();
                    this.activity.updateLauncherAliases();
                    Ref.ObjectRef valueHolder2 = this.otherColor;
                    // applyThemeColors takes the background color first and the selection color
                    // second, so mode 0 passes the new value first.
                    this.activity.applyThemeColors(newColor, (String) valueHolder2.element);
                    String selectionHex = (String) valueHolder2.element;
                    // applyTheme always gets the background ref and, separately, the selection
                    // color as a plain string.
                    MainActivity.applyTheme(this.activity, valueHolder, this.binding, this.selectedIndex, this.tabs, this.themeTokens, this.dialog, this.tabLabels, this.tabIndicators, selectionHex);
                    MainActivity.applyControllerColors(valueHolder, this.binding, valueHolder2, this.buttonLayout, this.activity, this.selectedIndex, this.tabs, this.themeTokens, this.dialog, this.tabLabels, this.tabIndicators);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                throw null;
            default:
                String newColor2 = (String) value;
                Intrinsics.checkNotNullParameter(newColor2, "newColor");
                Ref.ObjectRef valueHolder4 = this.editedColor;
                valueHolder4.element = newColor2;
                LauncherPrefs launcherPrefs2 = this.activity.prefsManager;
                if (launcherPrefs2 != null) {
                    launcherPrefs2.prefs.edit().putString("launcher_selection_color", newColor2).apply();
                    this.activity.updateLauncherAliases();
                    Ref.ObjectRef valueHolder5 = this.otherColor;
                    // The new value is the selection color here, so it goes second and the
                    // unedited background ref supplies the first argument.
                    this.activity.applyThemeColors((String) valueHolder5.element, newColor2);
                    MainActivity.applyTheme(this.activity, valueHolder5, this.binding, this.selectedIndex, this.tabs, this.themeTokens, this.dialog, this.tabLabels, this.tabIndicators, newColor2);
                    // Compared with mode 0 the two refs swap places, so the background ref still
                    // comes first and the selection ref third.
                    MainActivity.applyControllerColors(valueHolder5, this.binding, valueHolder4, this.buttonLayout, this.activity, this.selectedIndex, this.tabs, this.themeTokens, this.dialog, this.tabLabels, this.tabIndicators);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                throw null;
        }
    }
}
