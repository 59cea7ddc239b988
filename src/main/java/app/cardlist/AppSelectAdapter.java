/*
 * Binds a list of app entries to card rows in a RecyclerView and draws each card from the theme
 * colors in ThemeTokens. onCreateViewHolder inflates a card and wraps its child views in an
 * AppCardBinding held by an AppViewHolder. onBindViewHolder then fills in the text and icon and
 * hands the selected and focused looks to AppViewHolder's static helpers. Each holder keeps a
 * reference back to this adapter, so bind reads style through the holder.
 */
package app.cardlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;
import app.launcher.actions.AppSelectionHandler;
import app.launcher.actions.TitleUpdateCallback;
import databinding.AppCardBinding;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.util.List;

/**
 * Adapter over AppSelectEntry items. getItemCount returns the item count, onBindViewHolder binds a
 * row, and onCreateViewHolder inflates a card and builds its holder.
 */
public final class AppSelectAdapter extends Adapter {
   public final TitleUpdateCallback titleCallback;
   public final AppSelectionHandler selectionHandler;
   public final List items;
   /**
    * Colors and the dark flag that AppViewHolder reads when it draws cards and badges.
    */
   public final ThemeTokens style;

   public AppSelectAdapter(List items, ThemeTokens style, TitleUpdateCallback titleCallback, AppSelectionHandler selectionHandler) {
      super();
      Intrinsics.checkNotNullParameter(items, "items");
      this.items = items;
      this.style = style;
      this.titleCallback = titleCallback;
      this.selectionHandler = selectionHandler;
   }

   @Override
   public final int getItemCount() {
      return this.items.size();
   }

   @Override
   public final void onBindViewHolder(ViewHolder holder, int position) {
      AppViewHolder viewHolder = (AppViewHolder)holder;
      AppSelectEntry entry = (AppSelectEntry)this.items.get(position);
      Intrinsics.checkNotNullParameter(entry, "entry");
      AppCardBinding binding = viewHolder.binding;
      // Display density turns the dp sizes used by the style helpers into pixels; a density of 2.0
      // turns a 14 dp corner into 28 px.
      Context context = ((LinearLayout)binding.root).getContext();
      float density = context.getResources().getDisplayMetrics().density;
      ((TextView)binding.title).setText(entry.title);
      ((TextView)binding.title).setTextColor(viewHolder.adapter.style.textPrimary);
      ((TextView)binding.subtitle).setText(entry.packageName);
      ((TextView)binding.subtitle).setTextColor(viewHolder.adapter.style.textSecondary);
      ImageView icon = (ImageView)binding.icon;
      Drawable drawable = entry.icon;
      // A null icon falls back to a fixed drawable resource, so a recycled row never keeps the
      // previous entry's image.
      if (drawable != null) {
         icon.setImageDrawable(drawable);
      } else {
         icon.setImageResource(2131623936);
      }

      // Both looks are reapplied on every bind because holders are recycled and would otherwise
      // show the state of the last entry they displayed; focus is read from the card itself, not
      // from the entry.
      AppViewHolder.applySelectedStyle(density, viewHolder, viewHolder.adapter, entry.isSelected);
      View card  = (LinearLayout)binding.card;
      AppViewHolder.applyFocusStyle(density, viewHolder, viewHolder.adapter, card.hasFocus());
      // Listeners are replaced on each bind so they capture this entry and not one bound earlier.
      card.setOnFocusChangeListener((new ThemeFocusListener(density, viewHolder, viewHolder.adapter, entry)));
      card.setOnClickListener((new ToggleClickListener(density, viewHolder, viewHolder.adapter, entry)));
   }

   @Override
   public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView adds the item view itself.
      View view = LayoutInflater.from(parent.getContext()).inflate(2131492922, parent, false);
      LinearLayout root = (LinearLayout)view;
      // missingId tracks the lookup in progress, so the exception below names the first child that
      // was absent.
      int missingId = 2131296622;
      ImageView icon = (ImageView)ViewBindings.findChildViewById(view, 2131296622);
      if (icon != null) {
         missingId = 2131296998;
         TextView subtitle = (TextView)ViewBindings.findChildViewById(view, 2131296998);
         if (subtitle != null) {
            missingId = 2131296999;
            TextView badge = (TextView)ViewBindings.findChildViewById(view, 2131296999);
            if (badge != null) {
               missingId = 2131297000;
               TextView title = (TextView)ViewBindings.findChildViewById(view, 2131297000);
               if (title != null) {
                  AppCardBinding binding = new AppCardBinding(root, root, icon, subtitle, badge, title);
                  return new AppViewHolder(this, binding);
               }
            }
         }
      }

      String message = "Missing required view with ID: ";
      String resourceName = view.getResources().getResourceName(missingId);
      throw new NullPointerException(message.concat(resourceName));
   }
}
