/*
 * Acts either as a window-insets listener for a drawer view or as a Coil image listener for a game
 * card, depending on which constructor set owner. As an insets listener it adds the system-bar top
 * inset to a fixed height and top padding. As an image listener it hides the placeholder and, on
 * success, fits the card container to the cover's aspect ratio within a band scaled from a
 * card-height dimension. Width and padding change meaning with the role.
 */
package app.cardlist;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

import app.binding.ItemCardBinding;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.IntRange;

import kotlin.ranges.RangesKt;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public final class GameCardLayout implements ImageRequest.Listener, OnApplyWindowInsetsListener {

  public final Object owner;
  public final int width;
  public final int padding;

  @Override
  public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
    // top inset of the system bars (type mask 7)
    int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
    View drawerView = (View) this.owner;

    int windowHeight = this.width;
    if (this.width >= 0) {
      // A negative width leaves the height untouched; otherwise a width of 200 with an inset of 24
      // sets 224.
      drawerView.getLayoutParams().height = windowHeight + topInset;
      drawerView.setLayoutParams(drawerView.getLayoutParams());
    }
    int leftPadding = drawerView.getPaddingLeft();
    // Rebuilt from the stored base each time, so repeated inset dispatches never stack: a base of
    // 16 and an inset of 24 always give 40.
    int topPadding = this.padding + topInset;
    int rightPadding = drawerView.getPaddingRight();
    int bottomPadding = drawerView.getPaddingBottom();
    drawerView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    return insets;
  }

  @Override
  public void onError(ImageRequest request, ErrorResult result) {
    GameItemViewHolder gameItemViewHolder = (GameItemViewHolder) this.owner;
    ItemCardBinding binding = gameItemViewHolder.binding;
    binding.placeholder.setVisibility(View.GONE);
    View container = binding.container;
    int currentWidth = container.getLayoutParams().width;
    if (currentWidth != this.width) {
      container.getLayoutParams().width = this.width;
    }
  }

  @Override
  public void onStart(ImageRequest request) {}

  @Override
  public void onSuccess(ImageRequest request, SuccessResult imageResult) {
    GameItemViewHolder gameItemViewHolder = (GameItemViewHolder) this.owner;
    ItemCardBinding binding = gameItemViewHolder.binding;
    binding.placeholder.setVisibility(View.GONE);

    int width, height;
    // Clear padding when actual image arrives
    width = imageResult.getDrawable().getIntrinsicWidth();
    height = imageResult.getDrawable().getIntrinsicHeight();
    binding.cover.setPadding(0, 0, 0, 0);

    if (height > 0 && width > 0) {
        float imageAspect = (float) width / height;
        // padding acts as the target height here. Example: padding 300 and a 600 by 900 image give
        // aspect 0.667 and a width of 200.
        int adjustedWidth = (int) (this.padding * imageAspect);
        Context context = binding.root.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        int cardHeight = context.getResources().getDimensionPixelSize(2131099828);
        // The band is 140/270 to 400/270 of the card-height dimension; at 270 px that is 140 to
        // 400, so 200 is kept and 500 becomes 400.
        IntRange clampRange = new IntRange(
            (int) (140.0f * (float)cardHeight / 270.0f),
            (int) (400.0f * (float)cardHeight / 270.0f));
        int limitedWidth = RangesKt.coerceIn(adjustedWidth, clampRange);

        if (binding.container.getLayoutParams().width != limitedWidth) {
            binding.container.getLayoutParams().width = limitedWidth;
            binding.container.requestLayout();
        }
    }
    binding.cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
    binding.cover.setVisibility(View.VISIBLE);
    binding.badge.setVisibility(View.GONE);
    binding.label.setVisibility(View.GONE);
  }

  public GameCardLayout() {
    this.owner = new GameCardLayout[256];
    this.width = 0;
    this.padding = 0;
  }

  public GameCardLayout(int width, int padding) {
    this.width = width;
    this.owner = null;
    int masked = padding & 7;
    // Only the low three bits are kept and 0 becomes 8, so padding is 1 to 8: 10 gives 2, 16 gives
    // 8.
    this.padding = masked == 0 ? 8 : masked;
  }

  public GameCardLayout(
      GameItemViewHolder gameItemViewHolder, int width, int padding) {
    this.owner = gameItemViewHolder;
    this.width = width;
    this.padding = padding;
  }

  public GameCardLayout(
      View drawerView, int windowHeight, int topPadding) {
    this.width = windowHeight;
    this.owner = drawerView;
    this.padding = topPadding;
  }
}
