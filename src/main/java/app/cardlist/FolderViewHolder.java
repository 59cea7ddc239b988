package app.cardlist;

import android.widget.LinearLayout;

import B0.b_2;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class FolderViewHolder extends ViewHolder {
   public final b_2 binding;
   public final FolderAdapter adapter;

   /**
    * Keeps the adapter so binding code can read its style and selection callback.
    */
   public FolderViewHolder(FolderAdapter adapter, b_2 binding) {
      super((LinearLayout)binding.b);
      this.adapter = adapter;
      this.binding = binding;
   }
}
