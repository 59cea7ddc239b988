/*
 * Applies a loaded cover drawable to one card only if the holder still shows the same game, since
 * a recycled holder may have been rebound meanwhile. It fades the image out, and ViewRunnable kind
 * 0 then sets the drawable, runs CardRevealTask and fades back in. For a game card it also
 * animates the container width toward the image's aspect ratio. When that animation ends,
 * MultiAnimatorListener kind 0 runs a CallableAction that resets the card style.
 */
package app.cardlist;

import androidx.recyclerview.widget.RecyclerView;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import app.artwork.GameItem;

import app.binding.ItemCardBinding;

import kotlin.collections.CollectionsKt;

import coil.target.Target;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.IntRange;

import kotlin.ranges.RangesKt;

public final class ImageLoadCallback implements Target {

     public final GameItemViewHolder holder;
     public final GameListAdapter adapter;
     public final GameItem item;
     public final ImageView image;
     public final boolean emulatorCard;
     public final boolean selected;

     @Override
     public final void onSuccess(final Drawable drawable) {

        // NO_POSITION means the holder is no longer bound to an adapter item, so the result is
        // dropped.
        int absolutePosition = this.holder.getAbsoluteAdapterPosition();
        if (absolutePosition == RecyclerView.NO_POSITION) {
            return;
        }
        // Only process if this ViewHolder still shows the same game
        GameItem currentGame = (GameItem) CollectionsKt.getOrNull(this.adapter.games, this.adapter.wrapPosition(absolutePosition));
        String currentGameId = null;
        if (currentGame != null) {
            currentGameId = currentGame.id;
        }
        if (!Intrinsics.areEqual(currentGameId, this.item.id)) {
            return;
        }

        // Set cover with crossfade animation
        final CardRevealTask revealTask = new CardRevealTask(this.emulatorCard, this.holder);

        View imageView = this.image;
        // Cancelling stops a fade still running from an earlier load, and a cancelled fade does
        // not run its end action.
        imageView.animate().cancel();
        imageView
                .animate()
                .alpha(0.0f)
                .setDuration(120L)
                .withEndAction(new ViewRunnable(imageView, drawable, revealTask, 0))
                .start();

        // Only a game card resizes, not an emulator card. A drawable without an intrinsic size keeps
        // the current width.
        if (!this.emulatorCard) {

            // This return comes after the fade has started, so the cover is still swapped, only
            // without resizing.
            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
                return;
            ItemCardBinding cardBinding = this.holder.binding;
            int baseWidth = cardBinding.root.getResources().getDimensionPixelSize(2131099828);
            // Example: a 270 px base and a 400 by 600 drawable give 180, which lies inside the
            // band and is kept.
            int fittedWidth = (int) ((float) baseWidth * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight());
            Context context = cardBinding.root.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            int portraitCardHeight =
                context.getResources()
                    .getDimensionPixelSize(2131099828);
            IntRange sizeRange =
                new IntRange(
                        (int)
                                ((portraitCardHeight * 140.0F)
                                        / 270.0F),
                        (int)
                                ((portraitCardHeight * 400.0F)
                                        / 270.0F));
            int targetWidth = RangesKt.coerceIn(fittedWidth, sizeRange);
            View container = (View) cardBinding.container;

            int currentWidth = container.getLayoutParams().width;
            Integer target = currentWidth;
            // A non-positive layout width, such as MATCH_PARENT or WRAP_CONTENT, is replaced by
            // the measured width.
            if (!(currentWidth > 0)) {
                target = null;
            }

            int myCurrentWidth;
            if (target != null) {
                myCurrentWidth = target;
            } else {
                myCurrentWidth = container.getWidth();
            }
            if (myCurrentWidth != targetWidth) {

                // With no known width, e.g. before the first layout, no animation runs and the
                // width stays as it is.
                if (myCurrentWidth > 0) {

                    ValueAnimator animator = ValueAnimator.ofInt(new int[] {myCurrentWidth, targetWidth});
                    animator.setDuration(280L);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.addUpdateListener(new CardWidthUpdateListener(0, container));
                    // selected is passed but this constructor does not store it, so the end action
                    // only resets the card style.
                    CallableAction action =
                        new CallableAction(
                            holder,
                            holder.adapter,
                            selected);
                    animator.addListener(new MultiAnimatorListener(0, action));
                    animator.start();
                }
            }
        }
    }

    @Override
    public final void onError(Drawable errorDrawable) {
    }

    @Override
    public final void onStart(Drawable placeHolderDrawable) {
    }

    public ImageLoadCallback(
            GameItemViewHolder holder,
            GameListAdapter adapter,
            GameItem item,
            ImageView image,
            boolean emulatorCard,
            boolean selected) {
        this.holder = holder;
        this.adapter = adapter;
        this.item = item;
        this.image = image;
        this.emulatorCard = emulatorCard;
        this.selected = selected;
    }
}
