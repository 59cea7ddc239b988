/*
 * Opens a directory in the file picker. invoke stores the directory in folderHolder, shows its
 * absolute path, swaps the list for the loading view, and starts a FolderListLoadTask that filters
 * by the extension set. Each call overwrites folderHolder, so anything reading that reference sees
 * the directory opened most recently.
 */
package app.launcher.actions;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.FilePickerBinding;
import com.welrovan.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.io.File;
import java.util.Set;

public final class FolderSelectCallback implements Function1 {
    public final FilePickerBinding binding;
    public final Ref.ObjectRef currentDirHolder;
    public final Ref.ObjectRef folderHolder;
    public final MainActivity activity;
    /**
     * The extension set is passed unchanged to each FolderListLoadTask.
     */
    public final Set extensions;

    public FolderSelectCallback(Ref.ObjectRef folderHolder, FilePickerBinding binding, MainActivity activity, Ref.ObjectRef currentDirHolder, Set extensions) {
        this.folderHolder = folderHolder;
        this.binding = binding;
        this.activity = activity;
        this.currentDirHolder = currentDirHolder;
        this.extensions = extensions;
    }

    @Override public final Object invoke(Object value) {
        File dir = (File) value;
        // Set before the load starts, so the holder already names the new directory while its
        // listing is still loading.
        this.folderHolder.element = dir;
        ((TextView) this.binding.pathText).setText(dir.getAbsolutePath());
        ((LinearLayout) this.binding.loadingView).setVisibility(View.VISIBLE);
        ((RecyclerView) this.binding.listView).setVisibility(View.INVISIBLE);
        // Loading runs on the activity's lifecycle scope and receives currentDirHolder and the
        // extension set.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FolderListLoadTask(this.currentDirHolder, this.binding, dir, this.activity, this.extensions, null));
        return Unit.INSTANCE;
    }
}
