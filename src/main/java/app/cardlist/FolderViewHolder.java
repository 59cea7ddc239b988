/*
 * Pairs a folder row's binding with its owning FolderAdapter; the binding root is passed up as the
 * item view.
 */
package app.cardlist;

import databinding.FolderRowBinding;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class FolderViewHolder extends ViewHolder {
   public final FolderRowBinding binding;
   public final FolderAdapter adapter;

   public FolderViewHolder(FolderAdapter adapter, FolderRowBinding binding) {
      super(binding.root);
      this.adapter = adapter;
      this.binding = binding;
   }
}
