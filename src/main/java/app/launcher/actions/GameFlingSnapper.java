/*
 * Snaps a fling on the game list so that one card ends up exactly centred, and applies only while
 * the adapter is in infinite mode. It predicts how far the fling would travel with an
 * OverScroller. It then finds the visible card nearest the list centre and measures the pixel step
 * between adjacent items. From these it rounds the landing point to a whole item, clamps it to the
 * adapter range and starts one decelerating smooth scroll. Returning false in any case it cannot
 * measure lets RecyclerView run its normal fling.
 */
package app.launcher.actions;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ActivityMainBinding;
import app.cardlist.GameListAdapter;
import com.welrovan.MainActivity;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class GameFlingSnapper extends RecyclerView.OnFlingListener {
   public final MainActivity activity;

   public GameFlingSnapper(MainActivity activity) {
      this.activity = activity;
   }

   // Projects the fling distance and snaps the list so that the item nearest to that point ends up centred.
   @Override
   public final boolean onFling(int velocityX, int velocityY) {
      MainActivity activity = this.activity;
      ActivityMainBinding binding = activity.binding;
      // The binding and the adapter are read from the activity on each fling. A fling before
      // either is set throws instead of scrolling.
      if(binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      } else {
         RecyclerView listView = binding.gameList;
         GameListAdapter adapter = activity.gameAdapter;
         if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gameAdapter");
            throw null;
         } else if(adapter.isInfinite() && listView.getChildCount() != 0) {
            OverScroller scroller = new OverScroller(activity);
            // This runs a simulated fling from 0 with no bounds, only to read the predicted end.
            // For example, a fling that would coast 830 px gives targetX 830. Vertical velocity is
            // ignored.
            scroller.fling(0, 0, velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            int targetX = scroller.getFinalX();
            float centerX = (float)listView.getWidth() / 2.0F;
            IntRange range = RangesKt.until(0, listView.getChildCount());
            ArrayList childViews = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
            Iterator iterator = range.iterator();

            while(((IntIterator)iterator).hasNext()) {
               childViews.add(listView.getChildAt(((IntIterator)iterator).nextInt()));
            }

            // This is a linear scan for the child whose centre is closest to the list centre. With
            // one child, that child is chosen without comparing.
            Iterator viewIterator;
            Object smallest;
            label81: {
               viewIterator = childViews.iterator();
               if(!viewIterator.hasNext()) {
                  smallest = null;
               } else {
                  smallest = viewIterator.next();
                  if(viewIterator.hasNext()) {
                     View last = (View)smallest;
                     float viewCenter = (float)(last.getLeft() + last.getRight()) / 2.0F;
                     float minDistance = Math.abs(viewCenter - centerX);

                     while(true) {
                        Object nextValue = viewIterator.next();
                        View nextView = (View)nextValue;
                        viewCenter = (float)(nextView.getLeft() + nextView.getRight()) / 2.0F;
                        float nextDistance = Math.abs(viewCenter - centerX);
                        Object nextCandidate = smallest;
                        float candidateDistance = minDistance;
                        // Only a strictly smaller distance replaces the candidate, so on a tie the
                        // earlier (leftmost) child wins.
                        if(Float.compare(minDistance, nextDistance) > 0) {
                           candidateDistance = nextDistance;
                           nextCandidate = nextValue;
                        }

                        smallest = nextCandidate;
                        minDistance = candidateDistance;
                        if(!viewIterator.hasNext()) {
                           break label81;
                        }

                        smallest = nextCandidate;
                     }
                  }
               }
            }

            View targetView = (View)smallest;
            if(targetView == null) {
               return false;
            } else {
               // The nearest card's adapter position becomes the anchor for counting items. If it
               // can't be resolved, for example while the card is being removed, the fling is not
               // handled.
               RecyclerView.ViewHolder holder = listView.findContainingViewHolder(targetView);
               int anchorPosition;
               if(holder != null) {
                  RecyclerView owner = (RecyclerView) holder.itemView.getParent();
                  if(owner != null) {
                     anchorPosition = owner.getChildAdapterPosition(holder.itemView);
                  } else {
                     anchorPosition = -1;
                  }
               } else {
                  anchorPosition = -1;
               }

               if(anchorPosition == -1) {
                  return false;
               } else {
                  float pxPerItem = 0.0F;
                  int firstPosition;
                  // Item spacing is taken from the first and last visible children. For example,
                  // centres at 100 and 900 with adapter positions 10 and 14 give (900 - 100) / 4 =
                  // 200 px per item. With fewer than two children, or a span of zero or less, the
                  // spacing stays 0.
                  if(listView.getChildCount() >= 2) {
                     View first = listView.getChildAt(0);
                     View last = listView.getChildAt(listView.getChildCount() - 1);
                     RecyclerView.ViewHolder lastHolder = listView.findContainingViewHolder(last);
                     int lastPosition;
                     if(lastHolder != null) {
                        RecyclerView owner = (RecyclerView) lastHolder.itemView.getParent();
                        if(owner != null) {
                           lastPosition = owner.getChildAdapterPosition(lastHolder.itemView);
                        } else {
                           lastPosition = -1;
                        }
                     } else {
                        lastPosition = -1;
                     }

                     RecyclerView.ViewHolder firstHolder = listView.findContainingViewHolder(first);
                     if(firstHolder != null) {
                        RecyclerView owner = (RecyclerView) firstHolder.itemView.getParent();
                        if(owner != null) {
                           firstPosition = owner.getChildAdapterPosition(firstHolder.itemView);
                        } else {
                           firstPosition = -1;
                        }
                     } else {
                        firstPosition = -1;
                     }

                     int span = lastPosition - firstPosition;
                     if(span > 0) {
                        float lastCenter = (float)(last.getLeft() + last.getRight()) / 2.0F;
                        float firstCenter = (float)(first.getLeft() + first.getRight()) / 2.0F;
                        pxPerItem = (lastCenter - firstCenter) / (float)span;
                     }
                  }

                  Float spacing;
                  if(pxPerItem > 0.0F) {
                     spacing = pxPerItem;
                  } else {
                     spacing = null;
                  }

                  // Without a positive spacing, the projected distance can't be turned into an
                  // item count, so the default fling takes over.
                  if(spacing == null) {
                     return false;
                  } else {
                     float itemSpacing = spacing.floatValue();
                     // This is the nearest card's offset from the list centre, and it is negative
                     // when the card sits left of centre. A card centred at 520 in a 1000 px list
                     // gives 20.
                     float targetViewCenter = (float)(targetView.getLeft() + targetView.getRight()) / 2.0F - centerX;
                     // The fling distance is converted to whole items counted from the anchor.
                     // With targetX 830, offset 20, spacing 200 and anchor 10: round(810 / 200) =
                     // 4, so index 14.
                     int approximateIndex = Math.round(((float)targetX - targetViewCenter) / itemSpacing) + anchorPosition;
                     GameListAdapter currentAdapter = activity.gameAdapter;
                     if(currentAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gameAdapter");
                        throw null;
                     } else {
                        // The index is clamped to the range 0 to itemCount - 1, and the distance
                        // in pixels is rebuilt. Continuing the example with 100 items: (14 - 10) *
                        // 200 + 20 = 820 px. The offset is added so that the chosen card lands
                        // exactly on centre.
                        int deltaX = Math.round((float)(RangesKt.coerceIn(approximateIndex, 0, currentAdapter.getItemCount() - 1) - anchorPosition) * itemSpacing + targetViewCenter);
                        // A zero distance means the nearest card is already centred and the fling
                        // projects no further, so nothing is started.
                        if(deltaX == 0) {
                           return false;
                        } else {
                           // The duration grows with distance. For 820 px it is 250 + 492 = 742
                           // ms. From about 1417 px onward it reaches the 1100 ms cap.
                           int snapDuration = (int)(250.0F + 0.6F * (float)Math.abs(deltaX));
                           if(snapDuration > 1100) {
                              snapDuration = 1100;
                           }

                           DecelerateInterpolator interpolator = new DecelerateInterpolator(1.6F);
                           listView.smoothScrollBy(deltaX, 0, interpolator, snapDuration);
                           // Returning true tells RecyclerView that the fling was handled, so it
                           // does not start its own fling on top of this scroll.
                           return true;
                        }
                     }
                  }
               }
            }
         } else {
            return false;
         }
      }
   }
}
