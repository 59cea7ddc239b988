/*
 * Shows file-picker entries as themed cards, one for each FilePickerEntry in entries.
 * onCreateViewHolder inflates the row and checks each child into a FileEntryBinding.
 * onBindViewHolder styles the card, sizes the icon by entry kind, queues a Coil thumbnail for
 * files and wires a click that hands the entry to selectionCallback through MultiClickListener.
 */
package app.cardlist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;
import app.launcher.actions.EntryClickCallback;
import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import coil.util.CoilUtils;
import databinding.FileEntryBinding;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import java.io.File;
import java.util.List;

/**
 * entries starts as an empty list, so getItemCount returns 0 until a new list is assigned.
 */
public final class FilePickerAdapter extends Adapter {
	public List entries;
	public final ThemeTokens style;
	public final EntryClickCallback selectionCallback;

	public FilePickerAdapter(ThemeTokens style, EntryClickCallback callback) {
		super();
		this.entries = EmptyList.INSTANCE;
		this.style = style;
		this.selectionCallback = callback;
	}

	@Override
	public final int getItemCount() {
		return this.entries.size();
	}

	@Override
	public final void onBindViewHolder(ViewHolder viewHolder, int index) {
		FileEntryViewHolder holder = (FileEntryViewHolder) viewHolder;
		FilePickerEntry entry = (FilePickerEntry) this.entries.get(index);
		Intrinsics.checkNotNullParameter(entry, "entry");
		FileEntryBinding binding = holder.binding;
		Context context = binding.root.getContext();
		float density = context.getResources().getDisplayMetrics().density;
		ThemeTokens tm = holder.adapter.style;
		// The focused state is added before the empty state set because a StateListDrawable uses
		// the first matching entry, and the empty set matches every state.
		StateListDrawable sl = new StateListDrawable();
		sl.addState(new int[] { android.R.attr.state_focused },
				ThemeApplier.createAccentOutline(tm, 12.0F, density));
		sl.addState(new int[0], ThemeApplier.createContainerDrawable(tm, 12.0F, density));
		binding.card.setBackground(sl);
		File file = entry.file;
		(binding.name).setText(file.getName());
		(binding.name).setTextColor(tm.textPrimary);
		(binding.meta).setText(entry.meta);
		(binding.meta).setTextColor(tm.textMuted);

		// Cancels any Coil request still bound to this recycled ImageView, so an earlier file's
		// thumbnail cannot arrive after the new row is bound.
		CoilUtils.dispose(binding.icon);

		boolean dir = entry.isDirectory;
		// index is reused as the icon edge in pixels: 24 dp for folders and 44 dp for files, so
		// density 2.0 gives 48 or 88 px.
		index = (int) (density * (float) (dir ? 24 : 44));
		ImageView ico = binding.icon;
		ViewGroup.LayoutParams lp = ico.getLayoutParams();
		lp.width = index;
		lp.height = index;
		ico.setLayoutParams(lp);
		ico.setScaleType(dir ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
		// A placeholder resource tinted with the accent color is set first; for files, the
		// thumbnail request then targets the same view.
		ico.setImageResource(dir ? 2131165372 : 2131165373);
		int accent = tm.accentColor;
		ico.setImageTintList(ColorStateList.valueOf(accent));
		if (!dir) {
			// Files get a thumbnail loaded over the placeholder icon.
			ImageLoader loader = Coil.imageLoader(ico.getContext());
			ImageRequest.Builder rb = new ImageRequest.Builder(ico.getContext());
			rb.data(file);
			rb.target(ico);
			// The request is sized to 120 px, not to the view's measured size.
			rb.size(120);
			rb.listener(new ThumbnailListener(2, holder));
			loader.enqueue(rb.build());
		}

		(binding.arrow).setImageTintList(ColorStateList.valueOf(tm.textMuted));
		(binding.arrow).setVisibility(dir ? View.VISIBLE : View.GONE);
		(binding.typeLabel).setVisibility(dir ? View.GONE : View.VISIBLE);
		(binding.typeLabel).setText(context.getString(2131820605));
		(binding.typeLabel).setTextColor(accent);
		// MultiClickListener type 0 passes this entry to the adapter's selectionCallback when the
		// card is tapped.
		binding.card.setOnClickListener(new MultiClickListener(holder.adapter, 0, entry));
	}

	@Override
	public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(2131492924, parent, false);
		LinearLayout root = (LinearLayout) view;
		// missingId holds the id being looked up, so the error message names the first of the five
		// children that is absent.
		int missingId = 2131296626;
		ImageView arrow = (ImageView) ViewBindings.findChildViewById(view, 2131296626);
		if (arrow != null) {
			missingId = 2131296627;
			ImageView icon = (ImageView) ViewBindings.findChildViewById(view, 2131296627);
			if (icon != null) {
				missingId = 2131297034;
				TextView typeLabel = (TextView) ViewBindings.findChildViewById(view, 2131297034);
				if (typeLabel != null) {
					missingId = 2131297035;
					TextView meta = (TextView) ViewBindings.findChildViewById(view, 2131297035);
					if (meta != null) {
						missingId = 2131297036;
						TextView name = (TextView) ViewBindings.findChildViewById(view, 2131297036);
						if (name != null) {
							FileEntryBinding binding = new FileEntryBinding(root, root, arrow, icon, typeLabel, meta,
									name);
							return new FileEntryViewHolder(this, binding);
						}
					}
				}
			}
		}

		String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
		throw new NullPointerException(message);
	}
}
