/*
 * Holds one candidate card's views and styles them for a tablet or a phone layout, chosen once at
 * construction from a boolean resource. On tablets the card drops its info panel and padding,
 * crops the image, and takes its width from the image's aspect ratio and the RecyclerView's inner
 * height. Phones keep the inflated layout. setSelectedState restyles the stroke and scale for each
 * state, and focus and click listeners forward input to the adapter. loadJob holds the holder's
 * image job so the adapter can cancel it on rebind or recycle.
 */
package app.cardlist;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.CandidateItemBinding;

import com.google.android.material.card.MaterialCardView;

import kotlinx.coroutines.Job;

public final class CandidateViewHolder extends RecyclerView.ViewHolder {
    public final CandidateAdapter adapter;
    public final CandidateItemBinding views;
    /**
     * The adapter cancels it on every bind and on recycle. It may be null when no job was stored.
     */
    public Job loadJob;
    /**
     * Read once from resources. It decides both the layout changes in the constructor and the
     * style applied by every setSelectedState call.
     */
    public final boolean isTablet;

    public CandidateViewHolder(CandidateAdapter candidateAdapter, CandidateItemBinding binding) {
        super((MaterialCardView) binding.root);
        this.adapter = candidateAdapter;
        MaterialCardView materialCardView = (MaterialCardView) binding.root;
        this.views = binding;
        boolean tablet = materialCardView.getResources().getBoolean(2130968579);
        this.isTablet = tablet;
        if (tablet) {
            Resources resources = materialCardView.getResources();
            float density = resources.getDisplayMetrics().density;
            MaterialCardView cardCandidateContainer = (MaterialCardView) binding.cardCandidateContainer;
            cardCandidateContainer.setRadius(resources.getDimension(2131099826));
            cardCandidateContainer.setCardElevation(resources.getDimension(2131099824));
            // Tablet cards have no stroke until setSelectedState gives the selected card one.
            cardCandidateContainer.setStrokeWidth(0);
            binding.contentLayout.setPadding(0, 0, 0, 0);
            FrameLayout frameLayout = (FrameLayout) binding.imageFrame;
            frameLayout.setBackground(null);
            binding.infoLayout.setVisibility(View.GONE);
            ImageView imageView = (ImageView) binding.imageCandidate;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(0, 0, 0, 0);
            // Margins are adjusted only when the container's params support margins; otherwise
            // they are left as inflated.
            ViewGroup.LayoutParams layoutParams = cardCandidateContainer.getLayoutParams();
            if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                layoutParams = null;
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (marginLayoutParams != null) {
                marginLayoutParams.setMarginEnd(resources.getDimensionPixelSize(2131099825));
                int borderSize = resources.getDimensionPixelSize(2131099829);
                // Top and bottom margins both become the border size plus 4 dp. Example: a 6 px
                // border at density 2.0 gives 6 + 8 = 14 px.
                int extraMargin = (int) (4 * density);
                marginLayoutParams.topMargin = borderSize + extraMargin;
                marginLayoutParams.bottomMargin = borderSize + extraMargin;
            }
        }
        materialCardView.setFocusable(true);
        materialCardView.setFocusableInTouchMode(true);
        // Blocking descendant focus keeps focus on the card view itself rather than on its
        // children.
        materialCardView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        materialCardView.setClickable(true);
        materialCardView.setOnFocusChangeListener(new FocusSelectionListener(this, candidateAdapter));
        materialCardView.setOnClickListener(new MultiClickListener(this, 2, candidateAdapter));
    }

    /**
     * Phones ignore the drawable. A null drawable, or one with no intrinsic size such as a plain
     * colour, falls back to 0.75. Otherwise the ratio is width over height; for example 400x300
     * gives about 1.333.
     */
    public static final void applyDrawableRatio(CandidateViewHolder holder, Drawable drawable) {
        if (holder.isTablet) {
            int width = drawable != null ? drawable.getIntrinsicWidth() : 0;
            int height = drawable != null ? drawable.getIntrinsicHeight() : 0;
            holder.updateWidthRatio((width <= 0 || height <= 0) ? 0.75f : (float) width / height);
        }
    }

    public static final void resizeCardWidth(CandidateViewHolder holder, RecyclerView recyclerView, float ratio) {
        ViewGroup.LayoutParams layoutParams = holder.views.cardCandidateContainer.getLayoutParams();
        // Only params of type RecyclerView.LayoutParams are resized. With any other type the width is left alone.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) (layoutParams instanceof RecyclerView.LayoutParams ? layoutParams : null);
        if (params != null) {
            // Example: height 600, padding 20 on each side and margins of 14 each give 532, and
            // ratio 0.75 then gives width 399.
            int available = ((recyclerView.getHeight() - recyclerView.getPaddingTop()) - recyclerView.getPaddingBottom()) - params.topMargin;
            int bottomMargin = params.bottomMargin;
            int height = available - bottomMargin;
            // A height of zero or less, as before layout, leaves the width unchanged.
            if (height > 0) {
                int width = (int) (height * ratio);
                // setLayoutParams requests a new layout, so it is skipped when the width already
                // matches.
                if (params.width != width) {
                    params.width = width;
                    holder.views.cardCandidateContainer.setLayoutParams(params);
                }
            }
        }
    }

    public final void updateWidthRatio(float ratio) {
        RecyclerView recyclerView = this.adapter.recyclerView;
        // Without an attached RecyclerView there is no height to measure, so nothing is resized.
        if (recyclerView == null) {
            return;
        }
        // Example: 2.0 is clamped to 1.6 and 0.3 to 0.55, so a card's width stays between 0.55 and
        // 1.6 times the list's usable height.
        float clampedRatio = kotlin.ranges.RangesKt.coerceIn(ratio, 0.55f, 1.6f);
        // Before the first layout the height is 0, so the resize is posted to the RecyclerView's
        // queue and tried once more then.
        if (recyclerView.getHeight() > 0) {
            resizeCardWidth(this, recyclerView, clampedRatio);
        } else {
            recyclerView.post(() -> resizeCardWidth(this, recyclerView, clampedRatio));
        }
    }

    public final void setSelectedState(boolean selected) {
        CandidateItemBinding binding = this.views;
        MaterialCardView materialCardView = (MaterialCardView) binding.root;
        float density = materialCardView.getResources().getDisplayMetrics().density;
        // Tablet: when selected, a white stroke the width of the selection border and a 4%
        // scale-up. Otherwise no stroke and normal scale.
        if (this.isTablet) {
            binding.cardCandidateContainer.setStrokeColor(Color.WHITE);
            binding.cardCandidateContainer.setStrokeWidth(selected ? materialCardView.getResources().getDimensionPixelSize(2131099829) : 0);
            float scale = selected ? 1.04f : 1.0f;
            binding.cardCandidateContainer.setScaleX(scale);
            binding.cardCandidateContainer.setScaleY(scale);
            return;
        }
        // Phone: when selected, an accent stroke of 2.5 dp and a 2% scale-up. Otherwise a dark 1.5
        // dp stroke and normal scale.
        if (selected) {
            binding.cardCandidateContainer.setStrokeColor(this.adapter.accentColor);
            binding.cardCandidateContainer.setStrokeWidth((int) (2.5f * density));
            binding.cardCandidateContainer.setScaleX(1.02f);
            binding.cardCandidateContainer.setScaleY(1.02f);
            return;
        }
        binding.cardCandidateContainer.setStrokeColor(Color.parseColor("#242831"));
        binding.cardCandidateContainer.setStrokeWidth((int) (1.5f * density));
        binding.cardCandidateContainer.setScaleX(1.0f);
        binding.cardCandidateContainer.setScaleY(1.0f);
    }
}
