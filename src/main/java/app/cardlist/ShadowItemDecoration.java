/*
 * Paints a soft drop shadow under each visible RecyclerView child by stacking translucent black
 * rounded rectangles before the children are drawn. The constructor derives spread sizes from a
 * dimension resource, and onDraw follows each child's scale, translation and alpha.
 */
package app.cardlist;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import com.welrovan.MainActivity;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;
import androidx.recyclerview.widget.RecyclerView.State;
import kotlin.ranges.RangesKt;
import kotlin.jvm.internal.Intrinsics;

public final class ShadowItemDecoration extends ItemDecoration {
   public final float alphaStep;
   public final float baseSpread;
   public final float cornerRadius;
   public final int maxLayers;
   /**
    * Paint and rect are reused for every layer, so onDraw allocates nothing.
    */
   public final Paint paint;
   public final RectF rect;
   public final float scaleSpread;

   public ShadowItemDecoration(MainActivity activity) {
      float dens = activity.getResources().getDisplayMetrics().density;
      Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      shadowPaint.setStyle(Paint.Style.FILL);
      this.paint = shadowPaint;
      this.rect = new RectF();
      this.maxLayers = 12;
      float scaleDensity = activity.getResources().getDisplayMetrics().density;
      // Density cancels out, leaving dimension × 1.5 / 270 px per layer; a 270 px dimension gives
      // 1.5 px, and the factor 5 on the next line gives a 5 px downward offset.
      this.baseSpread = activity.getResources().getDimension(2131099828) / (scaleDensity * 270.0F) * (1.5F * dens);
      scaleDensity = activity.getResources().getDisplayMetrics().density;
      this.scaleSpread = activity.getResources().getDimension(2131099828) / (scaleDensity * 270.0F) * (5.0F * dens);
      this.alphaStep = 0.055F;
      this.cornerRadius = activity.getResources().getDimension(2131099826);
   }

   @Override
   public final void onDraw(Canvas canvas, RecyclerView parent, State state) {
      Intrinsics.checkNotNullParameter(canvas, "c");
      Intrinsics.checkNotNullParameter(state, "state");
      int childCount = parent.getChildCount();

      for(int index = 0; index < childCount; ++index) {
         View child = parent.getChildAt(index);
         // Invisible and gone children cast no shadow.
         if (child.getVisibility() == View.VISIBLE) {
            float width = (float)child.getWidth() * child.getScaleX();
            float height = (float)child.getHeight() * child.getScaleY();
            float centerX = (float)child.getLeft() + child.getTranslationX() + (float)child.getWidth() / 2.0F;
            float centerY = (float)child.getTop() + child.getTranslationY() + (float)child.getHeight() / 2.0F;
            // A child scaled above 1 pushes its shadow 25 percent lower.
            float offsetScale = child.getScaleX() > 1.0F ? 1.25F : 1.0F;

            // Stacked rounded rects that fade outward fake a soft drop shadow under the child.
            for(int i = this.maxLayers; i > 0; --i) {
               float layer = (float)i;
               float spread = this.baseSpread * layer;
               // Layer alpha falls linearly; at full child alpha, layer 1 gets (int)14.025 = 14
               // and layer 12 gets (int)1.169 = 1, clamped to 0..255.
               this.paint.setColor(Color.argb(RangesKt.coerceIn((int)(child.getAlpha() * (255 * this.alphaStep * (1.0F - (layer - 1.0F) / this.maxLayers))), 0, 255), 0, 0, 0));
               // The rect is centred on the child's translated centre, grows by spread on every
               // side and shifts down by the vertical offset.
               this.rect.set(centerX - width / 2.0F - spread, centerY - height / 2.0F - spread + this.scaleSpread * offsetScale, centerX + width / 2.0F + spread, centerY + height / 2.0F + spread + this.scaleSpread * offsetScale);
               // The corner radius grows with spread, so the outer layers stay concentric with the
               // base radius.
               float r = this.cornerRadius + spread;
               canvas.drawRoundRect(this.rect, r, r, this.paint);
            }
         }
      }

   }
}
