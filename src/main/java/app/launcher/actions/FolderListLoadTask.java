/*
 * Fills the file picker's list with the same two-step shape as DirectoryLoadTask. With label 0 it
 * switches to the IO dispatcher and runs FileListLoader with directory, activity and extensions.
 * If that suspends, label is already 1, so the resumed call skips the load and uses result as the
 * entry list. The list replaces the FilePickerAdapter's entries, and DirectoryLoadTask.showList
 * then reveals and focuses the list exactly as the folder picker does.
 */
package app.launcher.actions;



import app.cardlist.FilePickerAdapter;
import app.databinding.FilePickerBinding;
import com.welrovan.MainActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * File picker: lists the files with one of the extensions, then the subfolders, of directory off
 * the main thread (FileListLoader), then hands them to the FilePickerAdapter held in adapterHolder,
 * hides the loader, shows the list and focuses its first row once it is laid out.
 */
public final class FolderListLoadTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public final Ref.ObjectRef adapterHolder;
    public final FilePickerBinding binding;
    public final File directory;
    public final MainActivity activity;
    /**
     * Passed unchanged to FileListLoader; this task does not read it itself.
     */
    public final Set extensions;

    public FolderListLoadTask(Ref.ObjectRef adapterHolder, FilePickerBinding binding, File directory, MainActivity activity, Set extensions, Continuation continuation) {
        super(2, continuation);
        this.adapterHolder = adapterHolder;
        this.binding = binding;
        this.directory = directory;
        this.activity = activity;
        this.extensions = extensions;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new FolderListLoadTask(this.adapterHolder, this.binding, this.directory, this.activity, this.extensions, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FolderListLoadTask) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed IO step is rethrown here on resume before the adapter is touched, so showList
        // is skipped and the loading view stays as it was.
        ResultKt.throwOnFailure(result);
        if (this.label == 0) {
            this.label = 1;
            result = BuildersKt.withContext(Dispatchers.getIO(), new FileListLoader(this.directory, this.activity, this.extensions, null), this);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        // Read only after the load, so an adapter set into the holder in the meantime is the one
        // filled. A null holder drops the entries but still shows the list.
        FilePickerAdapter adapter = (FilePickerAdapter) this.adapterHolder.element;
        if (adapter != null) {
            adapter.entries = (List) result;
            adapter.notifyDataSetChanged();
        }
        DirectoryLoadTask.showList(this.binding);
        return Unit.INSTANCE;
    }
}
