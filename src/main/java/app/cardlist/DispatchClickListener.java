package app.cardlist;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import app.artwork.GameItem;
import com.welrovan.MainActivity;
import app.audio.SoundManager;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;

// type 0 selects a game card and opens its cover; any other type plays a click and runs the callback.
public final class DispatchClickListener implements View.OnClickListener {
   public final Object target;
   public final int position;
   public final Object callback;
   public final int type;
   public final Object extra;

   /**
    * Type 0 uses target for the holder, extra for the adapter and callback for the GameItem.
    */
   public DispatchClickListener(GameItemViewHolder holder, int position, GameListAdapter adapter, GameItem item) {
      super();
	  this.type = 0;
      this.target = holder;
      this.position = position;
      this.extra = adapter;
      this.callback = item;
   }

   /**
    * Type 1 uses extra as an IntRef that receives position before the action runs.
    */
   public DispatchClickListener(MainActivity activity, IntRef selection, int position, Function0 action) {
	   super();
	   this.type = 1;
	   this.target = activity;
	   this.extra = selection;
	   this.position = position;
	   this.callback = action;
   }

   @Override
   public void onClick(View view) {
	   switch(type) {
	   case 0:
		   Integer boundPosition = ((GameItemViewHolder)this.target).getAbsoluteAdapterPosition();
		      // NO_POSITION means no current position, so the position captured at bind time is
		      // used instead.
		      if (boundPosition == RecyclerView.NO_POSITION) {
		         boundPosition = null;
		      }

		      int clicked = position;
		      if (boundPosition != null) {
		         clicked = boundPosition;
		      }

		      // The game is selected only if it differs from the current one; the cover callback
		      // runs either way.
		      if (((GameListAdapter)extra).currentPosition != clicked) {
		         ((GameListAdapter)extra).selectGame(clicked, false);
		      }

		      ((GameListAdapter)extra).coverCallback.invoke((GameItem)this.callback);
		   break;

	   default:
		   SoundManager soundManager = ((MainActivity)this.target).soundManager;
		      // With no soundManager, neither the IntRef update nor the action happens; the branch
		      // throws instead.
		      if (soundManager != null) {
		         // The click sound plays first, and the index is stored before the action is
		         // invoked.
		         soundManager.playClick();
		         ((IntRef)extra).element = position;
		         ((Function0)this.callback).invoke();
		      } else {
		         Intrinsics.throwUninitializedPropertyAccessException("soundManager");
		      }
		   break;
	   }
   }
}
