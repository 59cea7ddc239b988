/*
 * Shows a list of candidate art entries as selectable cards, one CandidateViewHolder each, and
 * keeps one selected index. onCreateViewHolder inflates the card and gathers its child views into
 * a CandidateItemBinding. onBindViewHolder fills the text and applies the selection style, then
 * cancels any earlier load on that holder and starts an image load through Coil. setSelectedIndex
 * restyles the old and new holders that are laid out and reports the chosen entry to the
 * ActionDispatcher. The RecyclerView reference held between attach and detach is shared with the
 * holders, which use it to size cards.
 */
package app.cardlist;

import android.content.res.ColorStateList;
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

import app.artwork.CandidateArt;
import app.artwork.HttpConstants;
import app.common.CandidateItemBinding;
import app.common.RemoteCandidateListener;
import app.launcher.actions.CandidateSelectedHandler;
import app.ui.ActionDispatcher;

import androidx.viewbinding.ViewBindings;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import coil.util.CoilUtils;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;

import java.io.File;
import java.util.List;

public final class CandidateAdapter extends RecyclerView.Adapter {
    /**
     * Colour of the selected card's stroke on phone layouts and of the image progress spinner
     * tint.
     */
    public final int accentColor;
    public final ActionDispatcher selectionListener;
    public final CandidateSelectedHandler selectedHandler;
    /**
     * Position of the selected card, starting at 0. setSelectedIndex clamps it to the list's index
     * range before storing it.
     */
    public int selectedIndex;
    /**
     * Runs on the main dispatcher under a SupervisorJob, so one failing child job does not cancel
     * its siblings.
     */
    public final CoroutineScope scope;
    /**
     * Starts empty. getItemCount and onBindViewHolder read it directly, so adapter positions index
     * straight into it.
     */
    public List candidates = CollectionsKt.emptyList();
    /**
     * Set on attach and cleared on detach. It is null whenever the adapter is not attached, so
     * every use checks it first.
     */
    public RecyclerView recyclerView;

    public CandidateAdapter(int accentColor, ActionDispatcher selectionListener, CandidateSelectedHandler selectedHandler) {
        this.accentColor = accentColor;
        this.selectionListener = selectionListener;
        this.selectedHandler = selectedHandler;
        this.scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(null)));
    }

    @Override
    public final int getItemCount() {
        return candidates.size();
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself. The
        // root must be a MaterialCardView, or the cast below throws.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(2131492928, parent, false);
        MaterialCardView materialCardView = (MaterialCardView) itemView;
        // missingId is set before each lookup, so when a lookup returns null the exception names
        // the view that was absent.
        int missingId = 2131296563;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(itemView, 2131296563);
        if (frameLayout != null) {
            missingId = 2131296624;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(itemView, 2131296624);
            if (imageView != null) {
                missingId = 2131296645;
                // This third image view is only checked for presence; it is not kept in the
                // binding.
                if (((ImageView) ViewBindings.findChildViewById(itemView, 2131296645)) != null) {
                    missingId = 2131296654;
                    LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(itemView, 2131296654);
                    if (contentLayout != null) {
                        missingId = 2131296655;
                        LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(itemView, 2131296655);
                        if (infoLayout != null) {
                            missingId = 2131296817;
                            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(itemView, 2131296817);
                            if (progressBar != null) {
                                missingId = 2131297005;
                                TextView textFullName = (TextView) ViewBindings.findChildViewById(itemView, 2131297005);
                                if (textFullName != null) {
                                    missingId = 2131297006;
                                    TextView textRegion = (TextView) ViewBindings.findChildViewById(itemView, 2131297006);
                                    if (textRegion != null) {
                                        missingId = 2131297007;
                                        TextView textSource = (TextView) ViewBindings.findChildViewById(itemView, 2131297007);
                                        if (textSource != null) {
                                            missingId = 2131297008;
                                            TextView textTitle = (TextView) ViewBindings.findChildViewById(itemView, 2131297008);
                                            if (textTitle != null) {
                                                // Reached only when all ten child lookups succeed.
                                                // The same MaterialCardView fills the first two
                                                // binding slots.
                                                CandidateItemBinding binding = new CandidateItemBinding(materialCardView, materialCardView, frameLayout, imageView, contentLayout, infoLayout,
                                                        progressBar, textFullName, textRegion, textSource, textTitle);
                                                return new CandidateViewHolder(this, binding);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any missing child ends here with a NullPointerException carrying the resource name of
        // the last ID stored in missingId.
        throw new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Runs the same image-view and loadJob teardown that onBindViewHolder runs first, so the
        // holder carries no load state once handed back.
        CandidateViewHolder candidateViewHolder = (CandidateViewHolder) holder;
        CoilUtils.dispose((ImageView) candidateViewHolder.views.imageCandidate);
        Job loadJob = candidateViewHolder.loadJob;
        if (loadJob != null) {
            loadJob.cancel((java.util.concurrent.CancellationException) null);
        }
    }

    public final void setSelectedIndex(int index) {
        // An empty list has no valid index to clamp into, so the current index stays and no
        // callback is sent.
        if (candidates.isEmpty()) {
            return;
        }
        // Example: with 5 candidates, a request of 7 becomes 4 and a request of -2 becomes 0.
        int clampedIndex = RangesKt.coerceIn(index, 0, CollectionsKt.getLastIndex(candidates));
        int previousIndex = this.selectedIndex;
        // Selecting the card that is already selected does nothing, so the listener is not told
        // twice about the same position.
        if (previousIndex == clampedIndex) {
            return;
        }
        this.selectedIndex = clampedIndex;
        // Only holders currently laid out are restyled here. Cards bound later pick up the state
        // in onBindViewHolder, which compares position with selectedIndex.
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            // findViewHolderForAdapterPosition gives null for positions that are not laid out, and
            // the instanceof check also yields null, so off-screen cards are skipped.
            RecyclerView.ViewHolder previousHolder = recyclerView.findViewHolderForAdapterPosition(previousIndex);
            CandidateViewHolder candidateViewHolder = (CandidateViewHolder) (previousHolder instanceof CandidateViewHolder ? previousHolder : null);
            if (candidateViewHolder != null) {
                candidateViewHolder.setSelectedState(false);
            }
            RecyclerView.ViewHolder currentHolder = recyclerView.findViewHolderForAdapterPosition(clampedIndex);
            CandidateViewHolder selectedHolder = (CandidateViewHolder) (currentHolder instanceof CandidateViewHolder ? currentHolder : null);
            if (selectedHolder != null) {
                selectedHolder.setSelectedState(true);
            }
        }
        // The listener receives the entry and its clamped index, and only after the index has
        // actually changed.
        CandidateArt candidateArt = (CandidateArt) CollectionsKt.getOrNull(this.candidates, this.selectedIndex);
        if (candidateArt != null) {
            this.selectionListener.invoke(candidateArt, Integer.valueOf(this.selectedIndex));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CandidateViewHolder candidateViewHolder = (CandidateViewHolder) holder;
        CandidateArt candidateArt = (CandidateArt) this.candidates.get(position);
        // Each rebind recomputes the selection style from the index, which is how recycled holders
        // pick up selection changes made while they were off screen.
        boolean selected = position == this.selectedIndex;
        String title = candidateArt.artTitle;
        // The title text up to the first '(' is trimmed. Example: 'Name (USA)' gives 'Name'. With
        // no '(' at all, substringBefore returns the whole title.
        String baseTitle = StringsKt.trim((CharSequence) StringsKt.substringBefore(title, "(", title)).toString();
        // A title that starts with '(' trims to empty, so the full title is shown instead.
        if (baseTitle.length() == 0) {
            baseTitle = title;
        }
        CandidateItemBinding binding = candidateViewHolder.views;
        ((TextView) binding.textTitle).setText(baseTitle);
        String region = "";
        // Region is the text after the first '(' up to the last ')'. Example: 'Name (USA, Europe)'
        // gives 'USA, Europe'.
        if (StringsKt.contains(title, "(", false) && StringsKt.contains(title, ")", false)) {
            region = StringsKt.substringBeforeLast(StringsKt.substringAfter(title, "(", title), ")", StringsKt.substringAfter(title, "(", title));
        }
        // With no region found in parentheses, the region line falls back to the entry's source
        // label.
        String regionLabel = candidateArt.sourceLabel;
        if (region.length() > 0) {
            MaterialCardView card = (MaterialCardView) binding.root;
            String usaLabel = card.getContext().getString(2131820930);
            // Each replacement is case-sensitive and swaps an English region word for a string
            // resource; other words pass through unchanged.
            String withUsa = StringsKt.replace(region, "USA", usaLabel, false);
            String europeLabel = card.getContext().getString(2131820928);
            String withEurope = StringsKt.replace(withUsa, "Europe", europeLabel, false);
            String japanLabel = card.getContext().getString(2131820929);
            regionLabel = StringsKt.replace(withEurope, "Japan", japanLabel, false);
        }
        binding.textRegion.setText(regionLabel);
        String sourceLabel = candidateArt.sourceLabel;
        // The fixed default text is shown when the source label is empty or already appears in the
        // region line, so the same label never shows twice. Example: a title without parentheses
        // makes regionLabel equal to sourceLabel, so the default is shown.
        String sourceText = sourceLabel.length() <= 0 || StringsKt.contains(regionLabel, sourceLabel, false) ? "ScreenScraper" : sourceLabel;
        ((TextView) binding.textSource).setText(sourceText);
        binding.textFullName.setText(title);
        candidateViewHolder.setSelectedState(selected);
        // The earlier job and the Coil request are cancelled before a new load starts, so a late
        // result for the holder's old position cannot land in this recycled view.
        Job loadJob = candidateViewHolder.loadJob;
        if (loadJob != null) {
            loadJob.cancel((java.util.concurrent.CancellationException) null);
        }
        ImageView imageView = (ImageView) binding.imageCandidate;
        CoilUtils.dispose(imageView);
        // Clearing the drawable keeps the previous card's image from showing while the new one
        // loads.
        imageView.setImageDrawable(null);
        CandidateAdapter owner = candidateViewHolder.adapter;
        ColorStateList tintList = ColorStateList.valueOf(owner.accentColor);
        ProgressBar progressBar = (ProgressBar) binding.progressImage;
        progressBar.setIndeterminateTintList(tintList);
        // The spinner is made visible on every bind, tinted with the accent colour.
        progressBar.setVisibility(View.VISIBLE);
        if (candidateViewHolder.isTablet) {
            // Tablet cards start at a 0.75 width-to-height ratio before any image has loaded.
            candidateViewHolder.updateWidthRatio(0.75f);
        }
        // The URL is trimmed and each space is encoded. Example: ' /a b.png ' becomes
        // '/a%20b.png'.
        String imageUrl = StringsKt.replace(StringsKt.trim((CharSequence) candidateArt.downloadUrl).toString(), " ", "%20", false);
        if (!StringsKt.startsWith(imageUrl, "/", false) && !StringsKt.startsWith(imageUrl, "file://", false)) {
            ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
            ImageRequest.Builder imageRequestBuilder = new ImageRequest.Builder(imageView.getContext());
            imageRequestBuilder.data(imageUrl);
            imageRequestBuilder.target(imageView);
            imageRequestBuilder.crossfade(true);
            imageRequestBuilder.addHeader("User-Agent", HttpConstants.userAgent);
            imageRequestBuilder.addHeader("Accept", "image/webp,image/apng,image/svg+xml,image/*,*/*;q=0.8");
            imageRequestBuilder.listener(new RemoteCandidateListener(candidateViewHolder, owner, imageUrl, 1));
            imageLoader.enqueue(imageRequestBuilder.build());
            return;
        }
        File file = new File(StringsKt.removePrefix(imageUrl, "file://"));
        // A local path that does not exist is still passed to Coil as the string, with the same
        // headers and remote listener as a URL.
        if (!file.exists()) {
            ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
            ImageRequest.Builder imageRequestBuilder = new ImageRequest.Builder(imageView.getContext());
            imageRequestBuilder.data(imageUrl);
            imageRequestBuilder.target(imageView);
            imageRequestBuilder.crossfade(true);
            imageRequestBuilder.addHeader("User-Agent", HttpConstants.userAgent);
            imageRequestBuilder.addHeader("Accept", "image/webp,image/apng,image/svg+xml,image/*,*/*;q=0.8");
            imageRequestBuilder.listener(new RemoteCandidateListener(candidateViewHolder, owner, imageUrl, 1));
            imageLoader.enqueue(imageRequestBuilder.build());
            return;
        }
        // An existing file is loaded from the File itself, without HTTP headers, and reports to an
        // ImageRequestListener instead.
        ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
        ImageRequest.Builder imageRequestBuilder = new ImageRequest.Builder(imageView.getContext());
        imageRequestBuilder.data(file);
        imageRequestBuilder.target(imageView);
        imageRequestBuilder.crossfade(true);
        imageRequestBuilder.listener(new ImageRequestListener(candidateViewHolder, 1));
        imageLoader.enqueue(imageRequestBuilder.build());
    }
}
