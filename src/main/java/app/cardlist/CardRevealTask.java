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

  public final boolean emulatorCard;
  public final GameItemViewHolder holder;

  @Override
  public final Object invoke() {
    // Runs only for a game card; an emulator card shows its picture in the hardware view. It
    // leaves the same view state as GameCardLayout.onSuccess.
    if (!emulatorCard) {
      // Image case
      ItemCardBinding binding = this.holder.binding;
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

  public CardRevealTask(boolean emulatorCard, GameItemViewHolder holder) {
    this.emulatorCard = emulatorCard;
    this.holder = holder;
  }
}
