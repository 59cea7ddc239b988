/*
 * A one-shot layout listener: on the first layout change it removes itself, then posts a
 * FitHintsRunnable for target and layout so that work runs after the current pass.
 */
package app.cardlist;

import android.view.View;
import android.widget.LinearLayout;

public final class LayoutPostListener implements View.OnLayoutChangeListener {
   public final View target;
   public final LinearLayout layout;

   public LayoutPostListener(View target, LinearLayout layout) {
      this.target = target;
      this.layout = layout;
   }

   @Override
   public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      view.removeOnLayoutChangeListener(this);
	  app.tasks.FitHintsRunnable run = new app.tasks.FitHintsRunnable(this.target, 3, this.layout);
	  this.target.post(run);
   }
}
