package app.launcher.actions;

import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.MainActivity;
import kotlin.jvm.internal.Intrinsics;

public final class CenterSmoothScroller extends LinearSmoothScroller {
   public final MainActivity activity;
   public final boolean reverse;

   public CenterSmoothScroller(MainActivity activity, boolean reverse) {
      super(activity);
      this.activity = activity;
      this.reverse = reverse;
   }

   // Aligns the target to the start, or to the centre of the layout when requested.
   @Override
   public final int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPref) {
      // Without reverse, the view start is aligned to the box start. With it, half of the layout
      // manager's width is aligned with the view midpoint: width 1000 and a view spanning 300 to 500
      // give 100. Without a layout manager nothing moves.
      if(!this.reverse) {
         return boxStart - viewStart;
      } else {
         RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
         return layoutManager != null?layoutManager.getWidth() / 2 - (viewStart + viewEnd) / 2:0;
      }
   }

   @Override
   public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
      Intrinsics.checkNotNullParameter(displayMetrics, "displayMetrics");
      // The display metrics are ignored; the activity's scale alone sets scroll speed.
      return this.activity.scrollMsPerPixel;
   }

   @Override
   public final int calculateTimeForDeceleration(int distance) {
      int duration = (int)(this.calculateTimeForScrolling(distance) * this.activity.decelerationScale);
      // The duration never drops below 1, even when decelerationScale is zero or negative.
      if(duration < 1) {
         duration = 1;
      }

      return duration;
   }
}
