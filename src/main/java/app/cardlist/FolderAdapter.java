/*
 * Renders folders as themed rows, each bound from a File. onCreateViewHolder inflates the row and
 * gathers chevron, icon and name into a FolderRowBinding. onBindViewHolder paints the card and
 * text from ThemeTokens and sets a click that passes the folder to selectionCallback through
 * MultiClickListener type 1.
 */
package app.cardlist;

import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import databinding.FolderRowBinding;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;
import app.launcher.actions.FilePickCallback;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.io.File;
import java.util.List;

/**
 * Adapter over folders as File objects. It starts with an empty list, so getItemCount is 0 until
 * folders is replaced.
 */
public final class FolderAdapter extends Adapter {
   public List folders;
   public final FilePickCallback selectionCallback;
   /**
    * Colors for the card, the text, and the icon and chevron tints.
    */
   public final ThemeTokens style;

   public FolderAdapter(ThemeTokens style, FilePickCallback callback) {
      super();
      this.folders = EmptyList.INSTANCE;
      this.style = style;
      this.selectionCallback = callback;
   }

   @Override
   public final int getItemCount() {
      return this.folders.size();
   }

   @Override
   public final void onBindViewHolder(ViewHolder holder, int position) {
      FolderViewHolder folderHolder = (FolderViewHolder)holder;
      File folder = (File)this.folders.get(position);
      Intrinsics.checkNotNullParameter(folder, "folder");
      FolderRowBinding binding = folderHolder.binding;
      // Density converts the 12 dp corner radius of both background drawables into pixels.
      float dens = binding.root.getResources().getDisplayMetrics().density;
      ThemeTokens tm = folderHolder.adapter.style;
      // The focused drawable must come before the empty state set, which matches any state and
      // would otherwise always win.
      StateListDrawable sl = new StateListDrawable();
      sl.addState(new int[]{android.R.attr.state_focused}, ThemeApplier.createAccentOutline(tm, 12.0F, dens));
      sl.addState(new int[0], ThemeApplier.createContainerDrawable(tm, 12.0F, dens));
      binding.card.setBackground(sl);
      // Only the last path segment from getName is shown, not the full path.
      binding.name.setText(folder.getName());
      binding.name.setTextColor(tm.textPrimary);
      binding.icon.setImageTintList(ColorStateList.valueOf(tm.accentColor));
      binding.chevron.setImageTintList(ColorStateList.valueOf(tm.textMuted));
      // A new listener on each bind captures the current folder, so recycled rows do not report an
      // earlier one.
      binding.card.setOnClickListener(new MultiClickListener(folderHolder.adapter, 1, folder));
   }

   @Override
   public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // RecyclerView attaches the row, so attachToRoot is false.
      View view = LayoutInflater.from(parent.getContext()).inflate(2131492925, parent, false);
      LinearLayout root = (LinearLayout)view;
      // missingId follows the lookup in progress, so the thrown message names the first missing
      // child out of three.
      int missingId = 2131296628;
      ImageView chevron = (ImageView)ViewBindings.findChildViewById(view, 2131296628);
      if (chevron != null) {
         missingId = 2131296629;
         ImageView icon = (ImageView)ViewBindings.findChildViewById(view, 2131296629);
         if (icon != null) {
            missingId = 2131297038;
            TextView name = (TextView)ViewBindings.findChildViewById(view, 2131297038);
            if (name != null) {
               FolderRowBinding binding = new FolderRowBinding(root, root, chevron, icon, name);
               return new FolderViewHolder(this, binding);
            }
         }
      }

      String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
      throw new NullPointerException(message);
   }
}
