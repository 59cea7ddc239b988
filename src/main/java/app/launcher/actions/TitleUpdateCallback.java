package app.launcher.actions;

import android.app.Dialog;

import com.welrovan.MainActivity;
import com.welrovan.R;

import app.cardlist.AppSelectEntry;
import app.cardlist.ThemeTokens;
import app.views.AppSelectionBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * Resolves a title from the entry's enabled flag, stores it in focusedLabel, and rebuilds the options
 * view through MainActivity.updateOptionsTitle.
 */
public final class TitleUpdateCallback implements Function1 {
    public final Ref.ObjectRef focusedLabel;
    public final MainActivity activity;
    public final AppSelectionBinding views;
    public final ThemeTokens tokens;
    public final String titleText;
    public final String closeText;
    public final DialogDismissAction dismissAction;
    public final Dialog dialog;

    public TitleUpdateCallback(AppSelectionBinding views, ThemeTokens tokens, Ref.ObjectRef focusedLabel, Dialog dialog, MainActivity activity, String titleText, String closeText, DialogDismissAction dismissAction) {
        this.focusedLabel = focusedLabel;
        this.activity = activity;
        this.views = views;
        this.tokens = tokens;
        this.titleText = titleText;
        this.closeText = closeText;
        this.dismissAction = dismissAction;
        this.dialog = dialog;
    }

    @Override public final Object invoke(Object entry) {
        // Chooses between two fixed string resources: one for an enabled entry and one for a
        // disabled entry.
        int titleRes = ((AppSelectEntry) entry).isSelected ? R.string.app_shown : R.string.app_hidden;
        MainActivity activity = this.activity;
        String title = activity.getString(titleRes);
        Ref.ObjectRef focusedLabel = this.focusedLabel;
        // focusedLabel holds a String here. It is overwritten before the call, so updateOptionsTitle
        // reads the new title through the same reference.
        focusedLabel.element = title;
        MainActivity.updateOptionsTitle(this.views, this.tokens, focusedLabel, this.dialog, activity, this.titleText, this.closeText, this.dismissAction);
        return Unit.INSTANCE;
    }
}
