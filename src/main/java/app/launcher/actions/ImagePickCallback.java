/*
 * Handles an image file the user picked as new artwork for a game, inside the edit-game dialog. If
 * the file exists and is readable, the dialog switches to a loading state and the import runs in a
 * coroutine tied to the activity's lifecycle. The game, the result holder, the dialog binding, the
 * dialog and the refresh flag are all passed to importArtworkCoroutine.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import app.artwork.GameItem;
import binding.EditGameBinding;
import com.welrovan.MainActivity;
import com.welrovan.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.io.File;

public final class ImagePickCallback implements Function1 {
   public final EditGameBinding binding;
   public final MainActivity activity;
   public final GameItem game;
   public final Ref.ObjectRef onResult;
   public final Dialog dialog;
   /**
    * Not used here. It is only forwarded to the import coroutine.
    */
   public final boolean shouldRefresh;

   public ImagePickCallback(GameItem game, EditGameBinding binding, Ref.ObjectRef onResult, Dialog dialog, MainActivity activity, boolean shouldRefresh) {
      this.binding = binding;
      this.activity = activity;
      this.game = game;
      this.onResult = onResult;
      this.dialog = dialog;
      this.shouldRefresh = shouldRefresh;
   }

   @Override
   public final Object invoke(Object picked) {
      File pickedFile = (File)picked;
      // A null argument throws here. A file that is missing or can't be read is ignored without
      // any message, and the dialog stays as it was.
      Intrinsics.checkNotNullParameter(pickedFile, "pickedImageFile");
      if(pickedFile.exists() && pickedFile.canRead()) {
         EditGameBinding dialogBinding = this.binding;
         // The loading view and the "importing image" title are shown, and the list and status
         // text are hidden, before the import starts. This keeps the user from acting on the list
         // while the coroutine runs.
         dialogBinding.loadingView.setVisibility(View.VISIBLE);
         MainActivity activity = this.activity;
         String title = activity.getString(R.string.importing_image);
         ((TextView)dialogBinding.titleView).setText(title);
         ((RecyclerView)dialogBinding.listView).setVisibility(View.GONE);
         ((TextView)dialogBinding.statusView).setVisibility(View.GONE);
         // Because the job is launched in the activity's lifecycleScope, it is cancelled if the
         // activity is destroyed. The callback returns straight away without waiting for the
         // import.
         BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ImportArtworkCoroutineKt.importArtworkCoroutine(activity, this.game, this.onResult, dialogBinding, this.dialog, this.shouldRefresh, pickedFile, continuation));
      }

      return Unit.INSTANCE;
   }
}
