/*
 * A no-argument callback with three behaviours chosen by type. Type 0 puts a busy placeholder on
 * the setup dialog's two path rows and starts a folder lookup thread, guarded by a shared
 * BooleanRef. Type 1 writes a string into a shared ObjectRef and then runs a FactoryTask. Any
 * other type stores an emulator package name in the launcher preferences.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.jvm.functions.Function0;
import app.artwork.FactoryTask;
import app.artwork.LauncherPrefs;
import com.welrovan.MainActivity;
import com.welrovan.R;

import android.view.View;
import android.widget.TextView;

import java.io.Serializable;

public final class BackgroundTask implements Function0 {
    public final int type;
    public final Serializable value;
    public final Object receiver;
    public final Object argument;

    /**
     * Parameters arrive as receiver, argument, value, type, which is not the field order; swapping
     * argument and value breaks the casts in invoke.
     */
    public BackgroundTask(Object receiver, Serializable argument, Serializable value, int type) {
        this.type = type;
        this.receiver = receiver;
        this.argument = argument;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                SetupDialog setupDialog = (SetupDialog) this.receiver;
                String placeholder = setupDialog.activity.getString(R.string.busy_placeholder);
                Intrinsics.checkNotNullExpressionValue(placeholder, "getString(...)");
                // Either row may not exist yet; each is updated only when the row and its subtitle
                // view are both found.
                View view = setupDialog.romsPathRow;
                if (view != null) {
                    TextView textView = (TextView) view.findViewById(R.id.choice_subtitle);
                    if (textView != null) {
                        textView.setText(placeholder);
                    }
                }
                View view2 = setupDialog.biosPathRow;
                if (view2 != null) {
                    TextView textView2 = (TextView) view2.findViewById(R.id.choice_subtitle);
                    if (textView2 != null) {
                        textView2.setText(placeholder);
                    }
                }
                BooleanRef busyFlag = (BooleanRef) this.argument;
                // The flag is raised before the thread starts and the same BooleanRef goes to the
                // runnable, so a call made while it is set only refreshes the placeholders.
                if (!busyFlag.element) {
                    busyFlag.element = true;
                    long currentTimeMillis = System.currentTimeMillis();
                    new Thread(new FolderLookupRunnable(setupDialog, currentTimeMillis, (ObjectRef) this.value, busyFlag)).start();
                }
                return Unit.INSTANCE;
            // The shared reference is written before the task is invoked.
            case 1:
                ((ObjectRef) this.value).element = (String) this.receiver;
                ((FactoryTask) this.argument).invoke();
                return Unit.INSTANCE;
            default:
                MainActivity activity = (MainActivity) this.receiver;
                LauncherPrefs launcherPrefs = activity.prefsManager;
                if (launcherPrefs != null) {
                    // Key example: argument "abc" gives "emu_abc_package"; value is the package
                    // string passed to setOrRemoveString.
                    launcherPrefs.setOrRemoveString("emu_" + ((String) this.argument) + "_package", (String) this.value);
                    return Unit.INSTANCE;
                }
                // prefsManager is late-initialised; while it is null this throws before anything
                // is stored.
                Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                throw null;
        }
    }

    /**
     * Fixes type 1: ref goes to value, text to receiver and task to argument, matching the casts
     * in case 1.
     */
    public BackgroundTask(ObjectRef ref, String text, FactoryTask task) {
        this.type = 1;
        this.value = ref;
        this.receiver = text;
        this.argument = task;
    }
}
