/*
 * A click handler whose behavior is picked by the type field, with data and extra cast to
 * different classes in each branch. Types 0 and 1 move a file picker up one level. They read the
 * shown directory from a Ref.ObjectRef and pass its parent to a FolderSelectCallback or an
 * EntryClickCallback, or play the error sound when there is no readable parent. Type 2 confirms
 * and closes a dialog before running its action. Type 3 focuses a text field and posts follow-up
 * work. Any other type opens a single-choice dialog for the ui_mode preference.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.welrovan.MainActivity;
import com.welrovan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.cardlist.ViewRunnable;
import binding.EditGameBinding;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class DialogButtonListener implements View.OnClickListener {
    public final int type;
    public final Object data;
    public final MainActivity activity;
    public final Object extra;

    /**
     * Builds a type 2 listener: data is the dialog to dismiss and extra is the action run after it
     * closes.
     */
    public DialogButtonListener(MainActivity activity, Dialog dialog, Function0 action) {
        this.type = 2;
        this.activity = activity;
        this.data = dialog;
        this.extra = action;
    }

    /**
     * The caller must pass data and extra of the classes the chosen type casts them to, or onClick
     * throws ClassCastException.
     */
    public DialogButtonListener(Object data, MainActivity activity, Object extra, int type) {
        this.type = type;
        this.data = data;
        this.activity = activity;
        this.extra = extra;
    }

    @Override public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                // getParentFile returns null for a root such as /, which takes the error branch
                // just like an unreadable parent.
                File parentFile = ((File) ((Ref.ObjectRef) this.data).element).getParentFile();
                MainActivity activity = this.activity;
                if (parentFile != null && parentFile.canRead()) {
                    activity.soundManager.playNavigate();
                    ((FolderSelectCallback) this.extra).invoke(parentFile);
                } else {
                    activity.soundManager.playError();
                }
                return;
            }
            case 1: {
                File parentFile = ((File) ((Ref.ObjectRef) this.data).element).getParentFile();
                MainActivity activity = this.activity;
                if (parentFile != null && parentFile.canRead()) {
                    activity.soundManager.playNavigate();
                    ((EntryClickCallback) this.extra).invoke(parentFile);
                } else {
                    activity.soundManager.playError();
                }
                return;
            }
            case 2: {
                this.activity.soundManager.playConfirm();
                ((Dialog) this.data).dismiss();
                ((Function0) this.extra).invoke();
                return;
            }
            case 3: {
                EditGameBinding binding = (EditGameBinding) this.data;
                Dialog dialog = (Dialog) this.extra;
                View input = (EditText) binding.input;
                input.requestFocus();
                // Posting queues the ViewRunnable behind the focus request instead of running it
                // inside this click.
                input.post(new ViewRunnable(binding, this.activity, dialog, 2));
                return;
            }
            default: {
                MainActivity activity = this.activity;
                String string = activity.prefsManager.prefs.getString("ui_mode", "auto");
                String mode = string != null ? string : "auto";
                List modes = (List) this.data;
                // A stored mode missing from the list gives -1 and is clamped to 0, so the dialog
                // opens on the first option.
                int indexOf = modes.indexOf(mode);
                if (indexOf < 0) {
                    indexOf = 0;
                }
                String title = activity.getString(R.string.settings_ui_mode);
                ChoiceHandler callback = new ChoiceHandler(indexOf, activity, modes, 0);
                // extra supplies the items shown in the dialog, while data holds the mode strings
                // searched for the current index.
                activity.showSingleChoiceDialog(title, (ArrayList) this.extra, indexOf, callback);
                return;
            }
        }
    }
}
