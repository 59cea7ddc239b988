package app.launcher.actions;

import android.app.Dialog;

import com.welrovan.MainActivity;

import app.cardlist.AppSelectEntry;
import app.cardlist.ThemeTokens;
import app.views.AppSelectionBinding;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * Resolves a title from the entry's enabled flag, stores it in dirHolder, and rebuilds the options
 * view through MainActivity.updateOptionsTitle.
 */
public final class TitleUpdateCallback implements Function1 {
    public final Ref.ObjectRef dirHolder;
    public final MainActivity activity;
    public final AppSelectionBinding dialogResult;
    public final ThemeTokens request;
    public final String path;
    public final String name;
    public final DialogDismissAction listener;
    public final Dialog dialog;

    public TitleUpdateCallback(AppSelectionBinding dialogResult, ThemeTokens request, Ref.ObjectRef dirHolder, Dialog dialog, MainActivity activity, String str, String str2, DialogDismissAction dialogDismissAction) {
        this.dirHolder = dirHolder;
        this.activity = activity;
        this.dialogResult = dialogResult;
        this.request = request;
        this.path = str;
        this.name = str2;
        this.listener = dialogDismissAction;
        this.dialog = dialog;
    }

    @Override public final Object invoke(Object obj0) {
        // Chooses between two fixed string resources: one for an enabled entry and one for a
        // disabled entry.
        int titleRes = ((AppSelectEntry) obj0).isSelected ? 2131820601 : 2131820572;
        MainActivity activity = this.activity;
        String title = activity.getString(titleRes);
        Ref.ObjectRef dirHolder = this.dirHolder;
        // dirHolder holds a String here. It is overwritten before the call, so updateOptionsTitle
        // reads the new title through the same reference.
        dirHolder.element = title;
        MainActivity.updateOptionsTitle(this.dialogResult, this.request, dirHolder, this.dialog, activity, this.path, this.name, this.listener);
        return Unit.INSTANCE;
    }
}
