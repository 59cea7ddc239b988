package app.launcher.actions;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.welrovan.MainActivity;

import app.artwork.LauncherPrefs;
import app.cardlist.LauncherUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice callback in which kind sets the meaning of target and items. value must be an Integer index
 * into items. For kind 0, target is MainActivity and items holds "ui_mode" values. For any other
 * kind, target is a Function0 and items an ArrayList of language tags.
 */
public final class ChoiceHandler implements Function1 {
    public final int kind;
    public final int initialIndex;
    public final Object target;
    public final List items;

    public ChoiceHandler(int initialIndex, Object target, List items, int kind) {
        this.kind = kind;
        this.initialIndex = initialIndex;
        this.target = target;
        this.items = items;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                int initialIndex = this.initialIndex;
                MainActivity mainActivity = (MainActivity) this.target;
                List list = this.items;
                int selected = (Integer) value;
                // Picking the entry already in effect changes nothing.
                if (selected == initialIndex) {
                } else {
                    LauncherPrefs launcherPrefs = mainActivity.prefsManager;
                    if (launcherPrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                        throw null;
                    }
                    String mode = (String) list.get(selected);
                    Intrinsics.checkNotNullParameter(mode, "mode");
                    // apply() updates the preferences in memory at once and writes to disk in the
                    // background.
                    launcherPrefs.prefs.edit().putString("ui_mode", mode).apply();
                    LauncherUtils.initialized = true;
                    // recreate rebuilds the activity so the new mode takes effect.
                    // LauncherUtils.initialized is set before it.
                    mainActivity.recreate();
                }
                return Unit.INSTANCE;
            }
            default: {
                int initialIndex = this.initialIndex;
                Function0 action = (Function0) this.target;
                ArrayList list = (ArrayList) this.items;
                int selected = (Integer) value;
                if (selected != initialIndex) {
                    // action runs before the new locale is applied.
                    action.invoke();
                    // Apply the chosen app language; an empty tag means the system default
                    LocaleListCompat locales;
                    if (((CharSequence) list.get(selected)).length() == 0) {
                        locales = LocaleListCompat.getEmptyLocaleList();
                    } else {
                        locales = LocaleListCompat.forLanguageTags((String) list.get(selected));
                    }
                    Intrinsics.checkNotNull(locales);
                    AppCompatDelegate.setApplicationLocales(locales);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
