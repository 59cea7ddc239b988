/*
 * A click listener that runs one stored Kotlin callback; the type code is kept, but every branch
 * of onClick, including the default, makes the same single invoke call.
 */
package app.cardlist;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
   public final int type;
   public final Function0 callback;

   public ActionClickListener(int type, Function0 action) {
      super();
	  this.type = type;
      this.callback = action;
   }

   @Override
   public void onClick(View view) {
	   switch(type) {
	   case 0:
	      this.callback.invoke();
	      break;
	   case 1:
		  this.callback.invoke();
		  break;
	   case 2:
			 this.callback.invoke();
			 break;
	   default:
		  this.callback.invoke();
		  break;
	   }
   }
}
