package app.launcher.actions;

import android.util.DisplayMetrics;

import com.welrovan.MainActivity;

public final class CenterSmoothScroller extends j0.v_2 {
   public final MainActivity activity;
   public final boolean reverse;

   public CenterSmoothScroller(MainActivity activity, boolean reverse) {
      super(activity);
      this.activity = activity;
      this.reverse = reverse;
   }

   // Aligns the target to the start, or to the centre of the layout when requested.
   @Override
   public final int a(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPref) {
      // Without reverse, the view start is aligned to the box start. With it, half of
      // layoutManager.n is aligned with the view midpoint: n 1000 and a view spanning 300 to 500
      // give 100. Without a layout manager nothing moves.
      if(!this.reverse) {
         return boxStart - viewStart;
      } else {
         j0.I_2 layoutManager = this.c;
         return layoutManager != null?layoutManager.n / 2 - (viewStart + viewEnd) / 2:0;
      }
   }

   @Override
   public final float d(DisplayMetrics displayMetrics) {
      V1.g_2.e(displayMetrics, "displayMetrics");
      // The display metrics are ignored; the activity's scale alone sets scroll speed.
      return this.activity.dragThresholdScale;
   }

   @Override
   public final int e(int distance) {
      int duration = (int)(this.f(distance) * this.activity.scrollSpeed);
      // The duration never drops below 1, even when scrollSpeed is zero or negative.
      if(duration < 1) {
         duration = 1;
      }

      return duration;
   }
}
