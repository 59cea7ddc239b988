package app.cardlist;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import app.artwork.CandidateArt;
import app.ui.SetupDialog;

import java.io.File;

// type selects how target and argument are interpreted on click.
public final class MultiClickListener implements View.OnClickListener {
   public final Object argument;
   public final Object target;
   public final int type;

   public MultiClickListener(Object target, int type, Object argument) {
      super();
      this.type = type;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public void onClick(View view) {
      switch(this.type) {
	   case 0:
	      ((FilePickerAdapter)target).selectionCallback.invoke((FilePickerEntry)argument);
	      break;
	   case 1:
	  	  ((FolderAdapter)target).selectionCallback.invoke(((File)this.argument));
	  	  break;
	   case 2:
			int position;
			CandidateArt art;
			// NO_POSITION means the click is ignored.
			position = ((CandidateViewHolder)this.target).getAbsoluteAdapterPosition();
			if (position != RecyclerView.NO_POSITION) {
				// The index is updated only when it changes. The selected handler still runs
				// whenever a candidate exists at that position.
				if (position != ((CandidateAdapter)argument).selectedIndex) {
					((CandidateAdapter)argument).setSelectedIndex(position);
				}

				art = (CandidateArt)kotlin.collections.CollectionsKt.getOrNull(((CandidateAdapter)argument).candidates, position);
				if (art != null) {
					((CandidateAdapter)argument).selectedHandler.invoke(art, position);
				}
			}
		  	  break;
	   // Any type other than 0–2 treats target as a SetupDialog and argument as an EditText.
	   default:
		  	   ((SetupDialog)target).activateView((EditText)this.argument);
		  	    break;
      }
   }
}
