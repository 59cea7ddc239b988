/*
 * A Function1 callback for the file picker and for a choice list, with the branch chosen by type.
 * Type 0 handles a tapped FilePickerEntry: directories go to the FolderSelectCallback for
 * browsing, and files go to onFilePicked before the dialog closes. Type 1 records a new directory
 * in the shared folder holder, shows its path and the loading view, and launches a
 * DirectoryLoadTask on the activity's lifecycle scope. Type 2 runs the action paired with a chosen
 * index, launches a CoreApplyTask for the stored system string, and then runs the dismiss action.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.MainActivity;

import java.io.File;
import java.util.ArrayList;

import app.cardlist.FilePickerEntry;
import app.databinding.FilePickerBinding;
import app.ui.BackgroundTask;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class EntryClickCallback implements Function1 {
    public final int type;
    public final Object data;
    public final Object target;
    public final MainActivity activity;
    public final Object holder;

    /**
     * Type 1: folderHolder receives each directory passed to invoke, and currentDirHolder is
     * handed on to DirectoryLoadTask.
     */
    public EntryClickCallback(Ref.ObjectRef folderHolder, FilePickerBinding binding, MainActivity activity, Ref.ObjectRef currentDirHolder) {
        this.type = 1;
        this.data = folderHolder;
        this.target = binding;
        this.activity = activity;
        this.holder = currentDirHolder;
    }

    /**
     * Type 0: directory entries are routed to folderCallback, and file entries to onFilePicked
     * followed by dialog.dismiss.
     */
    public EntryClickCallback(MainActivity activity, FolderSelectCallback folderCallback, Function1 onFilePicked, Dialog dialog) {
        this.type = 0;
        this.activity = activity;
        this.data = folderCallback;
        this.target = onFilePicked;
        this.holder = dialog;
    }

    /**
     * Type 2: each element of entries is a Pair whose second value is the Function0 run for that
     * index, and system is passed to CoreApplyTask.
     */
    public EntryClickCallback(ArrayList entries, MainActivity activity, String system, BackgroundTask dismissAction) {
        this.type = 2;
        this.data = entries;
        this.activity = activity;
        this.target = system;
        this.holder = dismissAction;
    }

    @Override public final Object invoke(Object value) {
        switch (this.type) {
            case 0: {
                FilePickerEntry entry = (FilePickerEntry) value;
                File file = entry.file;
                MainActivity activity = this.activity;
                if (entry.isDirectory) {
                    activity.soundManager.playNavigate();
                    ((FolderSelectCallback) this.data).invoke(file);
                } else {
                    // The file is delivered before dismiss, so onFilePicked runs while the dialog
                    // is still showing.
                    activity.soundManager.playConfirm();
                    ((Function1) this.target).invoke(file);
                    ((Dialog) this.holder).dismiss();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                File dir = (File) value;
                ((Ref.ObjectRef) this.data).element = dir;
                // The list is hidden with INVISIBLE rather than GONE, so it keeps its place in the
                // layout while the loading view shows.
                FilePickerBinding binding = (FilePickerBinding) this.target;
                ((TextView) binding.pathText).setText(dir.getAbsolutePath());
                ((LinearLayout) binding.loadingView).setVisibility(View.VISIBLE);
                ((RecyclerView) binding.listView).setVisibility(View.INVISIBLE);
                // Tying the load to the activity's lifecycle scope cancels it if the activity is
                // destroyed before the listing finishes.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DirectoryLoadTask((Ref.ObjectRef) this.holder, binding, dir, null));
                return Unit.INSTANCE;
            }
            default: {
                // value must be a valid index into data. An out-of-range index throws before any
                // action runs.
                int index = (Integer) value;
                ((Function0) ((Pair) ((ArrayList) this.data).get(index)).getSecond()).invoke();
                MainActivity activity = this.activity;
                // This is launched after the chosen action returns, so the action's synchronous
                // work is done first; the dismiss action then runs without waiting for the task.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoreApplyTask(activity, (String) this.target, true, null));
                ((BackgroundTask) this.holder).invoke();
                return Unit.INSTANCE;
            }
        }
    }
}
