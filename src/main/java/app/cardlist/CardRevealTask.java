package app.cardlist;

import android.view.View;
import android.widget.ImageView;

import app.binding.ItemCardBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Run from ViewRunnable kind 0 once the new cover drawable is set.
 */
public final class CardRevealTask implements Function0 {

  public final boolean visible;
  public final GameItemViewHolder game;

  @Override
  public final Object invoke() {
    // Runs only when visible is false, which is when the load was not animated. It leaves the same
    // view state as GameCardLayout.onImageReady.
    if (!visible) {
      // Image case
      ItemCardBinding binding = this.game.binding;
      binding.placeholder.setVisibility(View.GONE);
      ImageView cover = binding.cover;
      cover.setPadding(0, 0, 0, 0);
      cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
      cover.setVisibility(View.VISIBLE);
      binding.badge.setVisibility(View.GONE);
      binding.label.setVisibility(View.GONE);
    }
    return Unit.INSTANCE;
  }

  public CardRevealTask(boolean visible, GameItemViewHolder game) {
    this.visible = visible;
    this.game = game;
  }
}
