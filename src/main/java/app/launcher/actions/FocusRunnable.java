/*
 * Posted work that moves keyboard or controller focus to the list row at a given adapter position.
 * Every mode runs the same lookup, so the mode value does not change the result.
 */
package app.launcher.actions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import binding.EditGameBinding;

public final class FocusRunnable implements Runnable {
   public final int mode;
   public final EditGameBinding holder;
   /**
    * An adapter position, not a child index. If that row is not currently bound to a view, nothing
    * gets focus.
    */
   public final int position;

   public FocusRunnable(EditGameBinding holder, int position, int mode) {
      this.mode = mode;
      this.holder = holder;
      this.position = position;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0: {
            // The lookup returns null while the row is off-screen or not yet laid out, which is
            // why this runs as a posted Runnable after layout rather than straight away.
            RecyclerView.ViewHolder viewHolder = ((RecyclerView)this.holder.listView).findViewHolderForAdapterPosition(this.position);
            if(viewHolder != null) {
               View itemView = viewHolder.itemView;
               if(itemView != null) {
                  itemView.requestFocus();
               }
            }
            return;
         }
         case 1: {
            RecyclerView.ViewHolder viewHolder = ((RecyclerView)this.holder.listView).findViewHolderForAdapterPosition(this.position);
            if(viewHolder != null) {
               View itemView = viewHolder.itemView;
               if(itemView != null) {
                  itemView.requestFocus();
               }
            }
            return;
         }
         default: {
            RecyclerView.ViewHolder viewHolder = ((RecyclerView)this.holder.listView).findViewHolderForAdapterPosition(this.position);
            if(viewHolder != null) {
               View itemView = viewHolder.itemView;
               if(itemView != null) {
                  itemView.requestFocus();
               }
            }
            return;
         }
      }
   }
}
