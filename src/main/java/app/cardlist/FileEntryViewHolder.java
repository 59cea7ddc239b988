/*
 * Pairs a file row's view binding with its owning FilePickerAdapter; the binding root becomes the
 * recycled item view.
 */
package app.cardlist;

import databinding.FileEntryBinding;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class FileEntryViewHolder extends ViewHolder {
   public final FileEntryBinding binding;
   public final FilePickerAdapter adapter;

   public FileEntryViewHolder(FilePickerAdapter adapter, FileEntryBinding binding) {
      super(binding.root);
      this.adapter = adapter;
      this.binding = binding;
   }
}
