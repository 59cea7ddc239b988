package app.launcher.actions;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.artwork.GameItem;
import app.binding.DialogBinding;
import com.welrovan.MainActivity;

import java.io.File;

public final class ImagePickCallback implements U1.l_2 {
   public final DialogBinding binding;
   public final MainActivity activity;
   public final GameItem game;
   public final V1.n_2 onResult;
   public final Dialog dialog;
   public final boolean shouldRefresh;

   public ImagePickCallback(GameItem game, DialogBinding binding, V1.n_2 onResult, Dialog dialog, MainActivity activity, boolean shouldRefresh) {
      this.binding = binding;
      this.activity = activity;
      this.game = game;
      this.onResult = onResult;
      this.dialog = dialog;
      this.shouldRefresh = shouldRefresh;
   }

   @Override
   public final Object l(Object picked) {
      File pickedFile = (File)picked;
      V1.g_2.e(pickedFile, "pickedImageFile");
      // A missing or unreadable file leaves the dialog untouched and starts no import.
      if(pickedFile.exists() && pickedFile.canRead()) {
         DialogBinding dialogBinding = this.binding;
         // The dialog switches to a title-only view before the import starts. The list and status
         // stay hidden until something else shows them.
         dialogBinding.root.setVisibility(View.VISIBLE);
         MainActivity activity = this.activity;
         String title = activity.getString(2131820778);
         ((TextView)dialogBinding.titleView).setText(title);
         ((RecyclerView)dialogBinding.listView).setVisibility(View.GONE);
         ((TextView)dialogBinding.statusView).setVisibility(View.GONE);
         // The import runs on a coroutine and receives the dialog and its binding so it can update
         // them when done.
         e2.D_2.p(androidx.lifecycle.U_2.d(activity), null, new ImportFolderCoroutine(activity, this.game, this.onResult, dialogBinding, this.dialog, this.shouldRefresh, pickedFile, null), 3);
      }

      return H1.m_2.a;
   }
}
