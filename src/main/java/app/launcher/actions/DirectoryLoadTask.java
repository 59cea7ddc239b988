/*
 * Fills the folder picker's list in two steps. With label 0 it switches to the IO dispatcher and
 * runs DirectoryFilesLoader on directory. If that suspends, label is already 1, so the resumed
 * call skips the load and takes result as the folder list. Back in the caller's context, the list
 * replaces the adapter's folders, and showList reveals it. FolderListLoadTask reuses showList, so
 * both pickers end the same way.
 */
package app.launcher.actions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cardlist.FolderAdapter;
import app.databinding.FilePickerBinding;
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

/**
 * Folder picker: lists the subfolders of directory off the main thread (DirectoryFilesLoader), then
 * hands them to the FolderAdapter held in adapterHolder, hides the loader, shows the list and
 * focuses its first row once it is laid out.
 */
public final class DirectoryLoadTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public final Ref.ObjectRef adapterHolder;
    public final FilePickerBinding binding;
    public final File directory;

    public DirectoryLoadTask(Ref.ObjectRef adapterHolder, FilePickerBinding binding, File directory, Continuation continuation) {
        super(2, continuation);
        this.adapterHolder = adapterHolder;
        this.binding = binding;
        this.directory = directory;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new DirectoryLoadTask(this.adapterHolder, this.binding, this.directory, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((DirectoryLoadTask) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure from the IO step arrives here on resume and is rethrown, so the adapter is
        // left unchanged and showList does not run.
        ResultKt.throwOnFailure(result);
        if (this.label == 0) {
            this.label = 1;
            result = BuildersKt.withContext(Dispatchers.getIO(), new DirectoryFilesLoader(this.directory, null), this);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        // The adapter is read after loading, so one placed in the holder during the IO work is the
        // one updated. With none, the list is dropped but the view is still shown.
        FolderAdapter adapter = (FolderAdapter) this.adapterHolder.element;
        if (adapter != null) {
            adapter.folders = (List) result;
            adapter.notifyDataSetChanged();
        }
        showList(this.binding);
        return Unit.INSTANCE;
    }

    /** Hides the picker's spinner and shows its list from the top, focusing the first row once laid out. */
    static void showList(FilePickerBinding binding) {
        RecyclerView listView = binding.listView;
        binding.loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.scrollToPosition(0);
        // Row 0 is scrolled into place first. The layout listener then focuses it, because the row
        // view may not exist until the next layout pass.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new FocusOnLayoutListener(listView, 0));
    }
}
