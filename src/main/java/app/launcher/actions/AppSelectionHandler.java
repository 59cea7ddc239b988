/*
 * Reacts to one app's checkbox being toggled in a selection dialog. It plays a navigation sound,
 * marks the selection as changed, and moves the app's package name between the included and
 * excluded sets. It then shows a shown or hidden hint through MainActivity.updateOptionsTitle and
 * rewrites the summary line with the total and selected counts. The flag, both sets and the hint
 * holder are passed in by reference, so whoever built this handler sees every change after each
 * call.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.widget.TextView;

import app.audio.SoundManager;
import app.cardlist.AppSelectEntry;
import app.cardlist.ThemeTokens;
import app.views.AppSelectionBinding;
import com.welrovan.MainActivity;
import com.welrovan.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class AppSelectionHandler implements Function2 {

    public final MainActivity activity;
    /**
     * Set to true on every toggle and never reset here, so the holder of this reference can tell
     * that the selection was edited.
     */
    public final Ref.BooleanRef changedFlag;
    public final Set includedPackages;
    public final Set excludedPackages;
    public final Ref.ObjectRef valueHolder;
    public final List entries;
    public final AppSelectionBinding collectionViews;
    public final ThemeTokens themeTokens;
    public final String title;
    public final String message;
    public final DialogDismissAction dismissAction;
    public final Dialog dialog;

    public AppSelectionHandler(MainActivity activity, Ref.BooleanRef changedFlag, Set includedPackages, Set excludedPackages, Ref.ObjectRef valueHolder, List entries, AppSelectionBinding collectionViews, ThemeTokens themeTokens, String title, String message, DialogDismissAction dismissAction, Dialog dialog) {
        this.activity = activity;
        this.changedFlag = changedFlag;
        this.includedPackages = includedPackages;
        this.excludedPackages = excludedPackages;
        this.valueHolder = valueHolder;
        this.entries = entries;
        this.collectionViews = collectionViews;
        this.themeTokens = themeTokens;
        this.title = title;
        this.message = message;
        this.dismissAction = dismissAction;
        this.dialog = dialog;
    }

    /**
     * The first argument must be an AppSelectEntry and the second a Boolean, or the casts throw
     * ClassCastException.
     */
    @Override
    public final Object invoke(Object entry, Object checked) {
        AppSelectEntry app = (AppSelectEntry) entry;
        boolean isChecked = ((Boolean) checked).booleanValue();
        MainActivity activity = this.activity;
        SoundManager soundManager = activity.soundManager;
        // With no soundManager yet, this throws before any set, flag or view is touched, so a
        // failed toggle leaves no partial state.
        if (soundManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("soundManager");
            throw null;
        }
        soundManager.playNavigate();
        this.changedFlag.element = true;
        Set set = this.includedPackages;
        Set set2 = this.excludedPackages;
        // This keeps the two sets disjoint for this package: checking adds it to included and
        // drops it from excluded, unchecking does the reverse, and repeating the same value leaves
        // both sets as they were.
        if (isChecked) {
            set.add(app.packageName);
            set2.remove(app.packageName);
        } else {
            set.remove(app.packageName);
            set2.add(app.packageName);
        }
        String hint = activity.getString(isChecked ? R.string.app_shown : R.string.app_hidden);
        Intrinsics.checkNotNullExpressionValue(hint, "getString(...)");
        Ref.ObjectRef valueHolder = this.valueHolder;
        valueHolder.element = hint;
        MainActivity.updateOptionsTitle(this.collectionViews, this.themeTokens, valueHolder, this.dialog, activity, this.title, this.message, this.dismissAction);
        List list = this.entries;
        int totalItems = list.size();
        boolean isEmpty = list.isEmpty();
        int selectedCount = 0;
        if (!isEmpty) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                // This counts entries whose isSelected is already true, because this method never
                // sets that flag itself. The increment throws ArithmeticException only if the
                // count wraps below zero.
                if (((AppSelectEntry) it.next()).isSelected && (selectedCount = selectedCount + 1) < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }
        // The total is passed first and the selected count second, so 12 entries with 5 selected
        // format as (12, 5), and an empty list gives (0, 0).
        String summary = activity.getString(R.string.apps_selected_summary, Integer.valueOf(totalItems), Integer.valueOf(selectedCount));
        ((TextView) this.collectionViews.summaryView).setText(summary);
        return Unit.INSTANCE;
    }
}
