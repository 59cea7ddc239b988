/*
 * Holds one app card's bindings and provides the two static styling helpers that the adapter calls
 * on bind. applyFocusStyle redraws the card background and scales the card according to focus.
 * applySelectedStyle sets the badge text and colors according to selection. Both read colors and
 * the dark flag from the adapter's ThemeTokens and build a fresh GradientDrawable on each call.
 */
package app.cardlist;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import databinding.AppCardBinding;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.core.graphics.ColorUtils;

public final class AppViewHolder extends ViewHolder {
   public final AppCardBinding binding;
   public final AppSelectAdapter adapter;

   public AppViewHolder(AppSelectAdapter adapter, AppCardBinding binding) {
      // The binding root becomes the item view that RecyclerView recycles.
      super((LinearLayout)binding.root);
      this.adapter = adapter;
      this.binding = binding;
   }

   public static final void applyFocusStyle(float density, AppViewHolder holder, AppSelectAdapter adapter, boolean focused) {
      AppCardBinding binding = holder.binding;
      GradientDrawable drawable;
      if (focused) {
         drawable = new GradientDrawable();
         drawable.setShape(GradientDrawable.RECTANGLE);
         drawable.setCornerRadius(14.0F * density);
         // The accent fill uses alpha 40 of 255 on dark themes and 30 on light ones, which keeps
         // the tint faint.
         drawable.setColor(ColorUtils.setAlphaComponent(adapter.style.accentColor, adapter.style.isDark ? 40 : 30));
         // A 2.5 dp stroke is truncated to whole pixels and raised to at least 3 px; density 1.0
         // gives 2, which is lifted to 3, and density 2.0 gives 5.
         int strokeWidth = (int)(density * 2.5F);
         drawable.setStroke(strokeWidth >= 3 ? strokeWidth : 3, adapter.style.accentColor);
         ((LinearLayout)binding.card).setBackground(drawable);
         ((LinearLayout)binding.card).animate().scaleX(1.02F).scaleY(1.02F).setDuration(80L).start();
      } else {
         drawable = new GradientDrawable();
         drawable.setShape(GradientDrawable.RECTANGLE);
         drawable.setCornerRadius(14.0F * density);
         drawable.setColor(adapter.style.surfaceRowColor);
         // Unfocused cards get a 1 dp outline of at least 1 px in the primary text color at low
         // alpha, and scale back to 1.0 over the same 80 ms.
         int strokeWidth = (int)(1.0F * density);
         if(strokeWidth < 1) {
        	 strokeWidth = 1;
         }

         drawable.setStroke(strokeWidth, ColorUtils.setAlphaComponent(adapter.style.textPrimary, adapter.style.isDark ? 28 : 20));
         ((LinearLayout)binding.card).setBackground(drawable);
         ((LinearLayout)binding.card).animate().scaleX(1.0F).scaleY(1.0F).setDuration(80L).start();
      }

   }

   public static final void applySelectedStyle(float density, AppViewHolder holder, AppSelectAdapter adapter, boolean selected) {
      AppCardBinding binding = holder.binding;
      if (selected) {
         ((TextView)binding.badge).setText(((LinearLayout)binding.root).getContext().getString(2131820601));
         GradientDrawable drawable = new GradientDrawable();
         drawable.setShape(GradientDrawable.RECTANGLE);
         drawable.setCornerRadius(15.0F * density);
         drawable.setColor(ColorUtils.setAlphaComponent(Color.parseColor("#E53935"), adapter.style.isDark ? 50 : 40));
         int strokeWidth = (int)(1.0F * density);
         // The stroke width follows the same rule as the unfocused card: 1 dp, and at least 1 px.
         drawable.setStroke(strokeWidth < 1 ? 1 : strokeWidth, Color.parseColor("#EF5350"));
         ((TextView)binding.badge).setBackground(drawable);
         ((TextView)binding.badge).setTextColor(Color.parseColor("#FFCDD2"));
      } else {
         ((TextView)binding.badge).setText(((LinearLayout)binding.root).getContext().getString(2131820572));
         // The unselected badge is a new drawable with no stroke, so nothing from the selected
         // look carries over on recycled views.
         GradientDrawable drawable = new GradientDrawable();
         drawable.setShape(GradientDrawable.RECTANGLE);
         drawable.setCornerRadius(15.0F * density);
         drawable.setColor(adapter.style.accentColor);
         ((TextView)binding.badge).setBackground(drawable);
         ((TextView)binding.badge).setTextColor(adapter.style.onAccentColor);
      }

   }
}
