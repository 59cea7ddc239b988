/*
 * Drives a game-card carousel built on RecyclerView. Adapter positions map to game indices through
 * wrapPosition. When looping is on (infiniteScroll set and more than one game), the list is
 * repeated 2000 times and the selection starts in copy 1000. currentPosition holds the raw adapter
 * position of the selection: selectGame and moveSelection change it, and the old and new cards are
 * refreshed with a selection payload. Cover images for the selected index and its neighbours are
 * prefetched through Coil into imageRequests, keyed by game index. Prefetching only runs while
 * attached, because appContext is set on attach and cleared on detach. submitGames either
 * refreshes in place or resets the list, while updateGames only accepts a list with the same ids
 * and reloads the covers of chosen items.
 */
package app.cardlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import app.ui.ConstantCallback;
import app.artwork.GameItem;
import app.artwork.ItemCategory;
import app.binding.ItemCardBinding;
import com.welrovan.R;
import app.launcher.actions.MainActivityCallback;
import app.launcher.actions.MainActivityAction;
import app.ui.ActionDispatcher;

import androidx.viewbinding.ViewBindings;

import coil.Coil;
import coil.request.Disposable;
import coil.request.ImageRequest;
import coil.size.Precision;
import coil.util.CoilUtils;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import kotlin.ranges.IntRange;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class GameListAdapter extends RecyclerView.Adapter<GameItemViewHolder> {

    public final MainActivityCallback coverCallback;
    /**
     * In-flight cover prefetches keyed by wrapped game index, not adapter position. prefetchCovers
     * prunes it, and submitGames and onDetachedFromRecyclerView dispose and clear it entirely.
     */
    public final HashMap<Integer, Disposable> imageRequests;
    /**
     * Called by selectGame with the selected game and its wrapped index, only when its notify
     * argument is true.
     */
    public final ActionDispatcher selectListener;
    /**
     * Application context captured on attach. It is null before attach and after detach, and
     * prefetchCovers returns early while it is null.
     */
    public Context appContext;
    /**
     * Invoked after a full reset in submitGames; may be null.
     */
    public MainActivityAction dataListener;
    /**
     * Queried on every submitGames call; its result, cast to Boolean, becomes the new
     * infiniteScroll value.
     */
    public Function0 infiniteProvider;
    public List<GameItem> games;
    /**
     * Requested looping mode only; isInfinite also needs more than one game before positions
     * actually wrap.
     */
    public boolean infiniteScroll;
    /**
     * Ids whose covers a PAYLOAD_COVER bind reloads. Only updateGames replaces it, and only with a
     * non-empty set.
     */
    public Set<String> updateIds;
    /**
     * Raw adapter position, so in looping mode it can be far beyond games.size(); wrapPosition
     * turns it into a game index.
     */
    public int currentPosition;
    public boolean showSelection;

    public GameListAdapter(ActionDispatcher selectListener, MainActivityCallback coverCallback) {
        this.games = CollectionsKt.emptyList();
        this.imageRequests = new HashMap<>();
        this.updateIds = SetsKt.emptySet();
        this.selectListener = selectListener;
        this.coverCallback = coverCallback;
        this.showSelection = true;
        this.infiniteProvider = new ConstantCallback(0);
        this.infiniteScroll = true;
    }

    /**
     * With zero or one game, looping is off, so getItemCount equals the list size and no repeated
     * copies exist.
     */
    public final boolean isInfinite() {
        return infiniteScroll && games.size() > 1;
    }

    /**
     * For example, with 3 games looping and position 3001, wrapped is 3001 mod 3 = 1, so covers
     * around game 1 are prefetched and the listener receives game 1.
     */
    public final void selectGame(int position, boolean notify) {
        int previous = currentPosition;
        currentPosition = position;
        int wrapped = wrapPosition(position);
        prefetchCovers(wrapped);
        GameListAdapter adapterDataObservable = this;
        // The old position is notified only when it is still inside the current item count, since
        // it may be stale after the list shrank or looping turned off.
        if (previous != position && previous >= 0 && previous < getItemCount()) {
            adapterDataObservable.notifyItemRangeChanged(previous, 1, "PAYLOAD_SELECTION");
        }
        adapterDataObservable.notifyItemRangeChanged(position, 1, "PAYLOAD_SELECTION");
        if (notify) {
            // The listener gets the wrapped game index, never the raw adapter position.
            selectListener.invoke(games.get(wrapped), Integer.valueOf(wrapped));
        }
    }

    // Keeps cover requests only for the given index and its direct neighbours.
    public final void prefetchCovers(int i) {
        // No prefetching happens while detached, because requests need a context.
        Context context = this.appContext;
        if (context == null) {
            return;
        }
        Set<Integer> nearbyPositions;
        if (!isInfinite()) {
            // Without looping, neighbours are clipped to the list bounds: with 5 games and i = 0,
            // the set is {0, 1}.
            Iterable intRange = new IntRange(i - 1, i + 1);
            ArrayList arrayList = new ArrayList();
            final Iterator it = intRange.iterator();
            while (it.hasNext()) {
                final Object next = it.next();
                if (((Number) next).intValue() >= 0 && ((Number) next).intValue() < games.size()) {
                    arrayList.add(next);
                }
            }
            nearbyPositions = CollectionsKt.toSet(arrayList);
        } else {
            // With looping, neighbours wrap around: with 5 games and i = 0, the set is {4, 0, 1}.
            // With 2 games the three wrapped values collapse to {0, 1}.
            nearbyPositions = ArraysKt.toSet(new Integer[]{wrapPosition(i - 1), wrapPosition(i), wrapPosition(i + 1)});
        }
        HashMap<Integer, Disposable> hashMap = this.imageRequests;
        final Set<Integer> keySet = hashMap.keySet();
        // Stale keys are gathered first and removed afterwards, because removing from the map
        // while iterating its key set would throw ConcurrentModificationException.
        final ArrayList<Integer> staleKeys = new ArrayList<>();
        for (Object key : keySet) {
            if (true ^ nearbyPositions.contains((Integer) key)) {
                staleKeys.add((Integer) key);
            }
        }
        for (final Integer staleKey : staleKeys) {
            final Disposable disposable = hashMap.remove(staleKey);
            if (disposable != null) {
                disposable.dispose();
            }
        }
        // A request already held for a nearby index is kept as is; only missing indices are
        // enqueued.
        for (final Number position : nearbyPositions) {
            if (!hashMap.containsKey(Integer.valueOf(position.intValue()))) {
                final int intValue = position.intValue();
                final String artworkPath = games.get(intValue).artworkPath;
                // A null or empty artwork path enqueues nothing and leaves the index absent, so
                // the next prefetch checks it again.
                if (artworkPath != null && artworkPath.length() != 0) {
                    final ImageRequest.Builder imageRequestBuilder = new ImageRequest.Builder(context);
                    imageRequestBuilder.data(new File(artworkPath));
                    imageRequestBuilder.size(420);
                    imageRequestBuilder.precision(Precision.INEXACT);
                    // The cache key joins the path with the file's modification time, so an edited
                    // file gets a new key. The payload cover reload below builds its key the same
                    // way.
                    imageRequestBuilder.memoryCacheKey(artworkPath + '#' + new File(artworkPath).lastModified());
                    // The Disposable returned by enqueue is kept so the request can be cancelled
                    // when the index leaves the neighbourhood.
                    hashMap.put(Integer.valueOf(intValue), Coil.imageLoader(context).enqueue(imageRequestBuilder.build()));
                }
            }
        }
    }

    public final int wrapPosition(int i) {
        // An empty list returns 0 rather than calling floorMod, which would throw
        // ArithmeticException when dividing by a size of zero.
        if (games.isEmpty()) {
            return 0;
        }
        // floorMod keeps negative positions in range: -1 with 5 games gives 4, which moveSelection
        // and the prefetch neighbours rely on.
        return Math.floorMod(i, games.size());
    }

    // In infinite mode the list is repeated so the carousel can scroll either way.
    @Override
    public final int getItemCount() {
        // For example, 4 games in looping mode give 8000 items; submitGames starts the selection
        // at 4000 plus the index, leaving 1000 copies on each side.
        return isInfinite() ? games.size() * 2000 : games.size();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The application context, rather than the view's own, is what prefetch requests are built
        // with.
        appContext = recyclerView.getContext().getApplicationContext();
    }

    @Override
    public final void onBindViewHolder(GameItemViewHolder holder, int position) {
        // Full bind: the raw position is wrapped to pick the game, while holder.bind still
        // receives the raw position.
        final GameItem gameItem = games.get(wrapPosition(position));
        if (position == currentPosition && showSelection) {
        } else {
        }
        holder.bind(gameItem, position);
    }

    @Override
    public final void onBindViewHolder(GameItemViewHolder holder, int position, List<Object> payloads) {
        // Only the cover and selection payloads get partial handling; any other payload list,
        // including an empty one, falls through to the full bind.
        if (payloads.contains("PAYLOAD_COVER") || payloads.contains("PAYLOAD_SELECTION")) {
            // Selected means the card sits at the exact raw selected position, not merely shows
            // the same game, and selection display is enabled.
            boolean selected = position == currentPosition && showSelection;
            if (payloads.contains("PAYLOAD_COVER")) {
                final GameItem gameItem = games.get(wrapPosition(position));
                // Cards whose game id is not in updateIds ignore the cover payload entirely.
                if (updateIds.contains(gameItem.id)) {
                    final boolean emulatorItem;
                    // Emulator-category items that are not ROM files load into the hardware image
                    // view; all other items load into the cover view. All-apps entries never count
                    // as emulator items.
                    if (!gameItem.isAllAppsEntry()) {
                        emulatorItem = gameItem.category == ItemCategory.EMULATOR
                                && !GameItemViewHolder.isRomFile(gameItem);
                    } else {
                        emulatorItem = false;
                    }
                    final String path = gameItem.artworkPath;
                    // Without a usable path, or for an all-apps entry, the card is rebound fully
                    // at the holder's current binding adapter position instead of loading an
                    // image.
                    if (path != null && path.length() != 0 && !gameItem.isAllAppsEntry()) {
                        final ImageView imageView = emulatorItem ? holder.binding.ivEmulatorHardware : holder.binding.ivGameCover;
                        final Context context = holder.binding.getRoot().getContext();
                        final ImageRequest.Builder imageRequestBuilder = new ImageRequest.Builder(context);
                        imageRequestBuilder.data(new File(path));
                        imageRequestBuilder.size(420);
                        imageRequestBuilder.memoryCacheKey(path + '#' + new File(path).lastModified());
                        // The loaded image goes to ImageLoadCallback together with the target
                        // view, the emulator flag and the selection state computed above. This
                        // request is not tracked in imageRequests, so prefetch pruning never
                        // cancels it.
                        imageRequestBuilder.target(new ImageLoadCallback(holder, holder.adapter, gameItem, imageView, emulatorItem, selected));
                        imageRequestBuilder.placeholder((Drawable) null);
                        imageRequestBuilder.error((Drawable) null);
                        imageRequestBuilder.crossfade(false);
                        final ImageRequest build = imageRequestBuilder.build();
                        Coil.imageLoader(context).enqueue(build);
                    } else {
                        holder.bind(gameItem, holder.getBindingAdapterPosition());
                    }
                }
            }
            // Both payloads can arrive in one bind; the selection style is reset after any cover
            // work has been started.
            if (payloads.contains("PAYLOAD_SELECTION")) {
                holder.resetCardStyle();
            }
        } else {
            // An empty payload list, which a notify call with a null payload produces, always
            // lands here as a full bind.
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public final GameItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The layout root must be a MaterialCardView, since it is cast and passed both as the
        // binding root and as its cardView. Each required child is looked up in turn, and the
        // first one missing raises a NullPointerException naming its resource.
        final LayoutInflater layoutFromParent = LayoutInflater.from(viewGroup.getContext());
        final View inflate = layoutFromParent.inflate(R.layout.item_card, viewGroup, false);
        final MaterialCardView cardView = (MaterialCardView) inflate;
        final int id = R.id.iv_background;
        final ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.iv_background);
        if (imageView != null) {
            final int id2 = R.id.iv_emulator_hardware;
            final ImageView ivEmulatorHardware = (ImageView) ViewBindings.findChildViewById(inflate, R.id.iv_emulator_hardware);
            if (ivEmulatorHardware != null) {
                final int id3 = R.id.iv_game_cover;
                final ImageView ivGameCover = (ImageView) ViewBindings.findChildViewById(inflate, R.id.iv_game_cover);
                if (ivGameCover != null) {
                    final int id4 = R.id.iv_favorite;
                    final ImageView ivFavorite = (ImageView) ViewBindings.findChildViewById(inflate, R.id.iv_favorite);
                    if (ivFavorite != null) {
                        final int id5 = R.id.overlay;
                        final FrameLayout overlay = (FrameLayout) ViewBindings.findChildViewById(inflate, R.id.overlay);
                        if (overlay != null) {
                            final int id6 = R.id.info_layout;
                            final LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.info_layout);
                            if (infoLayout != null) {
                                final int id7 = R.id.progress;
                                final ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(inflate, R.id.progress);
                                if (progress != null) {
                                    final int id8 = R.id.tv_title;
                                    final TextView tvTitle = (TextView) ViewBindings.findChildViewById(inflate, R.id.tv_title);
                                    if (tvTitle != null) {
                                        final int id9 = R.id.tv_subtitle;
                                        final TextView tvSubtitle = (TextView) ViewBindings.findChildViewById(inflate, R.id.tv_subtitle);
                                        if (tvSubtitle != null) {
                                            final int id10 = R.id.tv_package;
                                            final TextView tvPackage = (TextView) ViewBindings.findChildViewById(inflate, R.id.tv_package);
                                            if (tvPackage != null) {
                                                final int id11 = R.id.tv_category_badge;
                                                final TextView tvCategoryBadge = (TextView) ViewBindings.findChildViewById(inflate, R.id.tv_category_badge);
                                                if (tvCategoryBadge != null) {
                                                    final int id12 = R.id.view_selection_overlay;
                                                    final View viewSelectionOverlay = ViewBindings.findChildViewById(inflate, R.id.view_selection_overlay);
                                                    if (viewSelectionOverlay != null) {
                                                        return new GameItemViewHolder(this, new ItemCardBinding(cardView, cardView, imageView, ivEmulatorHardware, ivGameCover, ivFavorite, overlay, infoLayout, progress, tvTitle, tvSubtitle, tvPackage, tvCategoryBadge, viewSelectionOverlay));
                                                    }
                                                    final int n = id12;
                                                    return missingView(n, inflate);
                                                } else {
                                                    final int n = id11;
                                                    return missingView(n, inflate);
                                                }
                                            } else {
                                                final int n = id10;
                                                return missingView(n, inflate);
                                            }
                                        } else {
                                            final int n = id9;
                                            return missingView(n, inflate);
                                        }
                                    } else {
                                        final int n = id8;
                                        return missingView(n, inflate);
                                    }
                                } else {
                                    final int n = id7;
                                    return missingView(n, inflate);
                                }
                            } else {
                                final int n = id6;
                                return missingView(n, inflate);
                            }
                        } else {
                            final int n = id5;
                            return missingView(n, inflate);
                        }
                    } else {
                        final int n = id4;
                        return missingView(n, inflate);
                    }
                } else {
                    final int n = id3;
                    return missingView(n, inflate);
                }
            } else {
                final int n = id2;
                return missingView(n, inflate);
            }
        } else {
            return missingView(id, inflate);
        }
    }

    private static GameItemViewHolder missingView(final int n, final View view) {
        // Always throws, so it never returns. The return type only lets each branch above write it
        // as a return statement.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Every pending prefetch is disposed and the context dropped, so later prefetch calls do
        // nothing until the adapter is attached again.
        final HashMap<Integer, Disposable> imageRequests = this.imageRequests;
        final Iterable<Disposable> values = imageRequests.values();
        final Iterator<Disposable> iterator = values.iterator();
        while (iterator.hasNext()) {
            iterator.next().dispose();
        }
        imageRequests.clear();
        appContext = null;
    }

    @Override
    public final void onViewRecycled(GameItemViewHolder holder) {
        final ItemCardBinding binding = holder.binding;
        // Overlay and info start hidden on the next bind.
        binding.overlay.setVisibility(View.GONE);
        binding.infoLayout.setVisibility(View.GONE);
        final ImageView ivGameCover = binding.ivGameCover;
        // Pending Coil loads on both image views are cancelled so that a late result cannot land
        // on the card after it is reused for another item.
        CoilUtils.dispose(ivGameCover);
        final ImageView ivEmulatorHardware = binding.ivEmulatorHardware;
        CoilUtils.dispose(ivEmulatorHardware);
        // The card width is set back to the card_normal_size dimension whenever it differs, so the
        // next bind starts from the normal size.
        final int dimensionPixelSize = binding.getRoot().getResources().getDimensionPixelSize(R.dimen.card_normal_size);
        final MaterialCardView cardView = binding.cardView;
        if (cardView.getLayoutParams().width != dimensionPixelSize) {
            cardView.getLayoutParams().width = dimensionPixelSize;
        }
    }

    /**
     * Accepts newGames only when it has the same size and the same id at every index; otherwise it
     * returns false and changes nothing. For example, [a, b] against [b, a] fails at index 0.
     */
    public final boolean updateGames(final List<GameItem> newGames, final Set<String> updateIds) {
        final List<GameItem> games = this.games;
        if (newGames.size() != games.size()) {
            return false;
        }
        final Iterable<Integer> indices = CollectionsKt.getIndices(newGames);
        compareIds:
        {
            // An empty list has no indices to compare, so it goes straight to the swap below.
            if (!(indices instanceof Collection) || !((Collection) indices).isEmpty()) {
                final Iterator<Integer> iterator = indices.iterator();
                int index;
                do {
                    if (!iterator.hasNext()) {
                        break compareIds;
                    }
                    index = iterator.next();
                } while (Objects.equals(newGames.get(index).id, games.get(index).id));
                return false;
            }
        }
        this.games = newGames;
        // With an empty updateIds the list is still swapped and true returned, but no cover
        // payload is sent and the stored updateIds stays as it was.
        if (!updateIds.isEmpty() && getItemCount() != 0) {
            this.updateIds = updateIds;
            this.notifyItemRangeChanged(0, getItemCount(), "PAYLOAD_COVER");
        }
        return true;
    }

    /**
     * n is a game index, clamped from above to the last index. The target stays in the same copy
     * of the list as the current selection.
     */
    public final void moveSelection(int n) {
        if (games.isEmpty()) {
            return;
        }
        final int size = games.size();
        final int coerceAtMost = RangesKt.coerceAtMost(n, size - 1);
        final int currentPosition = this.currentPosition;
        // For example, with 10 games and currentPosition 10003, wrapping gives 3, so the copy
        // starts at 10000 and n = 9 gives target 10009. Without looping, currentPosition is within
        // the list, so the target is simply n.
        int target = currentPosition - wrapPosition(currentPosition) + coerceAtMost;
        // In infinite mode, take the shorter way round the loop.
        if (isInfinite()) {
            final int half = size / 2;
            // Continuing the example, 10009 - 10003 = 6 is more than half of 10 (5), so the target
            // becomes 9999: four steps back instead of six forward.
            if (target - currentPosition > half) {
                target -= size;
            } else if (currentPosition - target > half) {
                target += size;
            }
        }
        // notify is false here, so moving the selection this way never calls selectListener.
        selectGame(target, false);
    }

    /**
     * The middle argument is the game index to select. It is clamped to the last index of
     * newGames, or set to 0 when the list is empty.
     */
    public final void submitGames(List<GameItem> newGames, int coerceAtMost, final boolean incremental) {
        final List<GameItem> oldGames = this.games;
        final boolean newInfiniteScroll = (Boolean) this.infiniteProvider.invoke();
        final boolean infiniteScroll = this.infiniteScroll;
        this.infiniteScroll = newInfiniteScroll;
        if (!newGames.isEmpty()) {
            coerceAtMost = RangesKt.coerceAtMost(coerceAtMost, CollectionsKt.getLastIndex(newGames));
        } else {
            coerceAtMost = 0;
        }
        // Only the same ids in the same order, with an unchanged scroll mode, allow a partial refresh.
        boolean sameGames = true;
        compareIds:
        {
            // Lists of zero or one game, a change in size or a change of looping mode always count
            // as different and take the full-reset path.
            if (newInfiniteScroll == infiniteScroll && oldGames.size() == newGames.size() && newGames.size() > 1) {
                final Iterable<Integer> indices = CollectionsKt.getIndices(oldGames);
                if (indices instanceof Collection && ((Collection) indices).isEmpty()) {
                    break compareIds;
                }
                final Iterator<Integer> iterator = indices.iterator();
                int index;
                do {
                    if (!iterator.hasNext()) {
                        break compareIds;
                    }
                    index = iterator.next();
                } while (Objects.equals(oldGames.get(index).id, newGames.get(index).id));
                sameGames = false;
            } else {
                sameGames = false;
            }
        }
        final GameListAdapter observable = this;
        // Partial refresh: currentPosition keeps its copy, moveSelection runs only if the selected
        // index changed, and every position is rebound with a null payload.
        if (incremental && sameGames) {
            this.games = newGames;
            if (wrapPosition(this.currentPosition) != coerceAtMost) {
                this.moveSelection(coerceAtMost);
            }
            observable.notifyItemRangeChanged(0, this.getItemCount(), null);
        }
        else {
            this.games = newGames;
            // A full reset puts the selection in copy 1000 when looping. For example, 5 games and
            // index 2 give 5002 out of 10000 items; without looping it is just 2.
            this.currentPosition = (this.isInfinite() ? this.games.size() * 1000 + coerceAtMost : coerceAtMost);
            observable.notifyDataSetChanged();
            final MainActivityAction dataListener = this.dataListener;
            if (dataListener != null) {
                dataListener.invoke();
            }
        }
        // All prefetches are dropped on both paths, since the old indices may now point at
        // different games, and are then rebuilt around the selected index.
        final HashMap<Integer, Disposable> imageRequests = this.imageRequests;
        final Iterable<Disposable> values = imageRequests.values();
        for (final Disposable disposable : values) {
            disposable.dispose();
        }
        imageRequests.clear();
        this.prefetchCovers(coerceAtMost);
    }
}
