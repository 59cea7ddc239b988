/*
 * Handles clicks on settings buttons by opening a color picker or by switching the controller
 * button layout, depending on a mode fixed at construction. The picker modes pass the same shared
 * holders and lists to a ColorSelectLambda, so the picker's callback later works on the state this
 * listener holds. The layout modes write the layout name into userHolder, save it through
 * prefsManager, recolor the theme from platformHolder and keyHolder, and then call
 * applyControllerColors with all the shared state. Each layout branch needs prefsManager to be set
 * on the activity before the click, or the click throws.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.view.View;

import com.welrovan.MainActivity;
import com.welrovan.R;

import app.artwork.LauncherPrefs;
import binding.SettingsBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.List;

/**
 * One listener class serves several buttons, chosen by mode. Modes 0 and 1 open a color picker, 2
 * picks the nintendo layout, 3 picks xbox, and every other value picks playstation.
 */
public final class ThemeButtonClickListener implements View.OnClickListener {
    /**
     * mode is final, so the branch a listener takes is fixed for its whole lifetime.
     */
    public final int mode;
    /**
     * In the layout branches it holds the current layout name, and in the picker branches it holds
     * the picker's starting value. onClick casts its element to String, so any other type there
     * makes the click fail with a ClassCastException.
     */
    public final Ref.ObjectRef userHolder;
    public final MainActivity activity;
    /**
     * Its element, cast to String, is the first argument to applyThemeColors in each layout
     * branch. keyHolder's element is the second argument.
     */
    public final Ref.ObjectRef platformHolder;
    public final SettingsBinding binding;
    /**
     * This IntRef is passed on unchanged to ColorSelectLambda and applyControllerColors; onClick
     * never reads or writes its value.
     */
    public final Ref.IntRef state;
    /**
     * options, choices and extras are passed by reference to the picker lambda or to
     * applyControllerColors; onClick neither reads nor changes them.
     */
    public final List options;
    public final Ref.ObjectRef keyHolder;
    public final Dialog dialog;
    public final List choices;
    public final List extras;
    /**
     * It is passed on to the picker lambda and to applyControllerColors; onClick never reads or
     * writes its element.
     */
    public final Ref.ObjectRef tokenHolder;

    /**
     * Both constructors set the same fields in a different parameter order, with mode last. Many
     * parameters are Ref.ObjectRef, so passing them in the wrong order still compiles and mixes up
     * the holders.
     */
    public ThemeButtonClickListener(Ref.ObjectRef userHolder, MainActivity activity, Ref.ObjectRef platformHolder,
                                       Ref.ObjectRef keyHolder, SettingsBinding binding, Ref.IntRef state, List options,
                                       Ref.ObjectRef tokenHolder, Dialog dialog, List choices, List extras,
                                       int mode) {
        this.mode = mode;
        this.userHolder = userHolder;
        this.activity = activity;
        this.platformHolder = platformHolder;
        this.keyHolder = keyHolder;
        this.binding = binding;
        this.state = state;
        this.options = options;
        this.tokenHolder = tokenHolder;
        this.dialog = dialog;
        this.choices = choices;
        this.extras = extras;
    }

    /**
     * This constructor sets the same fields, but the activity comes first, keyHolder follows
     * options, and tokenHolder comes just before mode.
     */
    public ThemeButtonClickListener(MainActivity activity, Ref.ObjectRef userHolder, Ref.ObjectRef platformHolder,
                                       SettingsBinding binding, Ref.IntRef state, List options, Ref.ObjectRef keyHolder,
                                       Dialog dialog, List choices, List extras, Ref.ObjectRef tokenHolder,
                                       int mode) {
        this.mode = mode;
        this.activity = activity;
        this.userHolder = userHolder;
        this.platformHolder = platformHolder;
        this.binding = binding;
        this.state = state;
        this.options = options;
        this.keyHolder = keyHolder;
        this.dialog = dialog;
        this.choices = choices;
        this.extras = extras;
        this.tokenHolder = tokenHolder;
    }

    @Override
    public final void onClick(View view) {
        // Modes 0 and 1 differ only in the title string and the mode given to the picker lambda.
        // Mode 2, mode 3 and the default differ only in the layout literal.
        switch (mode) {
            case 0:
                MainActivity host = this.activity;
                // The picker lambda gets mode 1 here and mode 0 in the next case, so its numbering
                // is crossed with this listener's. Renumbering either side means changing both.
                String background = host.getString(R.string.settings_theme);
                Ref.ObjectRef userHolder = this.userHolder;
                // The holder's current value is the picker's starting value. The cast requires the
                // holder to contain a String or null.
                String userValue = (String) userHolder.element;
                Ref.ObjectRef platformHolder = this.platformHolder;
                Ref.ObjectRef keyHolder = this.keyHolder;
                SettingsBinding binding = this.binding;
                Ref.IntRef state = this.state;
                List options = this.options;
                Ref.ObjectRef tokenHolder = this.tokenHolder;
                Dialog dialog = this.dialog;
                List choices = this.choices;
                List extras = this.extras;
                // The string resource is the picker's first argument and userValue its second. The
                // lambda receives the same holder objects rather than their current values, so
                // whatever it stores lands in this listener's holders too.
                host.showColorPickerDialog(background, userValue,
                        new ColorSelectLambda(userHolder, host, platformHolder, keyHolder, binding,
                                state, options, tokenHolder, dialog, choices, extras, 1));
                break;
            case 1:
                MainActivity host2 = this.activity;
                String text = host2.getString(R.string.settings_background_color);
                Ref.ObjectRef userHolder2 = this.userHolder;
                String userValue2 = (String) userHolder2.element;
                Ref.ObjectRef platformHolder2 = this.platformHolder;
                Ref.ObjectRef keyHolder2 = this.keyHolder;
                SettingsBinding binding2 = this.binding;
                Ref.IntRef state2 = this.state;
                List options2 = this.options;
                Ref.ObjectRef tokenHolder2 = this.tokenHolder;
                Dialog dialog2 = this.dialog;
                List choices2 = this.choices;
                List extras2 = this.extras;
                host2.showColorPickerDialog(text, userValue2,
                        new ColorSelectLambda(userHolder2, host2, platformHolder2, keyHolder2, binding2,
                                state2, options2, tokenHolder2, dialog2, choices2, extras2, 0));
                break;
            case 2:
                Ref.ObjectRef userHolder3 = this.userHolder;
                // The holder is written before prefsManager is checked, so it already holds the
                // new layout if the check below throws.
                userHolder3.element = "nintendo";
                MainActivity host3 = this.activity;
                // prefsManager is read again on every click, so a listener built before the
                // activity sets it works once it has been set.
                LauncherPrefs prefsManager = host3.prefsManager;
                if (prefsManager != null) {
                    // The stored layout string is the same literal just put in the holder, which
                    // keeps the saved preference and the in-memory choice equal.
                    prefsManager.setButtonLayout("nintendo");
                    Ref.ObjectRef platformHolder3 = this.platformHolder;
                    // This cast, like the one on keyHolder's element below, fails if the holder
                    // contains anything other than a String or null.
                    String platformValue = (String) platformHolder3.element;
                    Ref.ObjectRef keyHolder3 = this.keyHolder;
                    // Theme colors are applied before applyControllerColors, which receives
                    // userHolder already holding the new layout.
                    host3.applyThemeColors(platformValue, (String) keyHolder3.element);
                    MainActivity.applyControllerColors(platformHolder3, this.binding, keyHolder3, userHolder3,
                            host3, this.state, this.options, this.tokenHolder, this.dialog, this.choices,
                            this.extras);
                    // Each branch ends with break or a throw, so the layout branches never fall
                    // through into one another.
                    break;
                } else {
                    // This call always throws. The throw null after it exists only to end the
                    // branch for the Java compiler and never runs.
                    Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                    throw null;
                }
            case 3:
                Ref.ObjectRef userHolder4 = this.userHolder;
                // Same sequence as mode 2, with the xbox literal in both the holder and the saved
                // preference.
                userHolder4.element = "xbox";
                MainActivity host4 = this.activity;
                LauncherPrefs prefsManager2 = host4.prefsManager;
                if (prefsManager2 != null) {
                    prefsManager2.setButtonLayout("xbox");
                    Ref.ObjectRef platformHolder4 = this.platformHolder;
                    String platformValue2 = (String) platformHolder4.element;
                    Ref.ObjectRef keyHolder4 = this.keyHolder;
                    host4.applyThemeColors(platformValue2, (String) keyHolder4.element);
                    MainActivity.applyControllerColors(platformHolder4, this.binding, keyHolder4, userHolder4,
                            host4, this.state, this.options, this.tokenHolder, this.dialog, this.choices,
                            this.extras);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                    throw null;
                }
            // Any mode other than 0 to 3 lands here, so an unexpected mode picks playstation
            // without error.
            default:
                Ref.ObjectRef userHolder5 = this.userHolder;
                // Same sequence as mode 2, with the playstation literal.
                userHolder5.element = "playstation";
                MainActivity host5 = this.activity;
                LauncherPrefs prefsManager3 = host5.prefsManager;
                if (prefsManager3 != null) {
                    prefsManager3.setButtonLayout("playstation");
                    Ref.ObjectRef platformHolder5 = this.platformHolder;
                    String platformValue3 = (String) platformHolder5.element;
                    Ref.ObjectRef keyHolder5 = this.keyHolder;
                    host5.applyThemeColors(platformValue3, (String) keyHolder5.element);
                    MainActivity.applyControllerColors(platformHolder5, this.binding, keyHolder5, userHolder5,
                            host5, this.state, this.options, this.tokenHolder, this.dialog, this.choices,
                            this.extras);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                    throw null;
                }
        }
    }
}
