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
import app.common.DialogBuilder;
import app.launcher.actions.CandidateSelectedHandler;
import app.ui.ActionDispatcher;

import e2.p0_2;

import j0.Z_2;

import java.io.File;
import java.util.List;

/**
 * Lists artwork candidates, keeps one selected index, reports selection changes to
 * selectionListener and starts each card's image load when bound.
 */
public final class CandidateAdapter extends j0.A_2 {
    public final int accentColor;
    public final ActionDispatcher selectionListener;
    public final CandidateSelectedHandler settings;
    /**
     * Starts at 0 by Java default, so position 0 shows as selected on the first bind.
     */
    public int selectedIndex;
    public final j2.e_2 scope;
    public List candidates = I1.w_2.b;
    /**
     * Set in c and cleared in g. It is null whenever the adapter is not attached, so every use
     * checks it first.
     */
    public RecyclerView recyclerView;

    public CandidateAdapter(int accentColor, ActionDispatcher selectionListener, CandidateSelectedHandler settings) {
        this.accentColor = accentColor;
        this.selectionListener = selectionListener;
        this.settings = settings;
        this.scope = e2.D_2.a(a.a_2.K(j2.o_2.a, new e2.j0_2(null)));
    }

    @Override
    public final int a() {
        return candidates.size();
    }

    @Override
    public final void c(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final Z_2 f(ViewGroup parent) {
        // The root of the inflated layout must be a MaterialCardView, or the cast throws
        // ClassCastException.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(2131492928, parent, false);
        MaterialCardView materialCardView = (MaterialCardView) itemView;
        // Each required child is looked up in turn. missingId always holds the id being checked,
        // so the exception names the first one the layout lacks.
        int missingId = 2131296563;
        FrameLayout frameLayout = (FrameLayout) a.a_2.D(itemView, 2131296563);
        if (frameLayout != null) {
            missingId = 2131296624;
            ImageView imageView = (ImageView) a.a_2.D(itemView, 2131296624);
            if (imageView != null) {
                missingId = 2131296645;
                if (((ImageView) a.a_2.D(itemView, 2131296645)) != null) {
                    missingId = 2131296654;
                    LinearLayout firstLayout = (LinearLayout) a.a_2.D(itemView, 2131296654);
                    if (firstLayout != null) {
                        missingId = 2131296655;
                        LinearLayout secondLayout = (LinearLayout) a.a_2.D(itemView, 2131296655);
                        if (secondLayout != null) {
                            missingId = 2131296817;
                            ProgressBar progressBar = (ProgressBar) a.a_2.D(itemView, 2131296817);
                            if (progressBar != null) {
                                missingId = 2131297005;
                                TextView firstLabel = (TextView) a.a_2.D(itemView, 2131297005);
                                if (firstLabel != null) {
                                    missingId = 2131297006;
                                    TextView secondLabel = (TextView) a.a_2.D(itemView, 2131297006);
                                    if (secondLabel != null) {
                                        missingId = 2131297007;
                                        TextView thirdLabel = (TextView) a.a_2.D(itemView, 2131297007);
                                        if (thirdLabel != null) {
                                            missingId = 2131297008;
                                            TextView fourthLabel = (TextView) a.a_2.D(itemView, 2131297008);
                                            if (fourthLabel != null) {
                                                CandidateItemBinding binding = new CandidateItemBinding(materialCardView, materialCardView, frameLayout, imageView, firstLayout, secondLayout,
                                                        progressBar, firstLabel, secondLabel, thirdLabel, fourthLabel);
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
        // Reached only when one of the lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(missingId)));
    }

    @Override
    public final void g(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public final void h(Z_2 holder) {
        // Runs the same image-view and loadJob teardown that d runs before each bind, so the
        // holder carries no load state once handed back.
        CandidateViewHolder candidateViewHolder = (CandidateViewHolder) holder;
        P0.f_2.c((ImageView) candidateViewHolder.views.imageCandidate).a();
        p0_2 loadJob = candidateViewHolder.loadJob;
        if (loadJob != null) {
            loadJob.a(null);
        }
    }

    public final void setSelectedIndex(int index) {
        // An empty list keeps the current index. An unchanged index returns early, so listeners
        // hear only about real changes.
        if (candidates.isEmpty()) {
            return;
        }
        int clampedIndex = a.a_2.p(index, I1.n_2.k0(candidates));
        int previousIndex = this.selectedIndex;
        if (previousIndex == clampedIndex) {
            return;
        }
        this.selectedIndex = clampedIndex;
        // Only holders currently laid out are restyled here. Cards bound later pick up the state
        // in d, which compares position with selectedIndex.
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            Z_2 previousHolder = recyclerView.H(previousIndex);
            CandidateViewHolder candidateViewHolder = (CandidateViewHolder) (previousHolder instanceof CandidateViewHolder ? previousHolder : null);
            if (candidateViewHolder != null) {
                candidateViewHolder.setSelectedState(false);
            }
            Z_2 currentHolder = recyclerView.H(clampedIndex);
            CandidateViewHolder candidateViewHolder2 = (CandidateViewHolder) (currentHolder instanceof CandidateViewHolder ? currentHolder : null);
            if (candidateViewHolder2 != null) {
                candidateViewHolder2.setSelectedState(true);
            }
        }
        // The dispatch runs even while detached from a list. Only a non-null candidate is
        // reported, together with the new index.
        CandidateArt candidateArt = (CandidateArt) I1.m_2.x0(this.candidates, this.selectedIndex);
        if (candidateArt != null) {
            this.selectionListener.dispatch(candidateArt, Integer.valueOf(this.selectedIndex));
        }
    }

    @Override
    public final void d(Z_2 holder, int position) {
        CandidateViewHolder candidateViewHolder = (CandidateViewHolder) holder;
        CandidateArt candidateArt = (CandidateArt) this.candidates.get(position);
        boolean selected = position == this.selectedIndex;
        String title = candidateArt.artTitle;
        String baseTitle = c2.g_2.J0(c2.g_2.F0(title, "(")).toString();
        // An empty base title falls back to the full title, so the title line is blank only when
        // the title itself is.
        if (baseTitle.length() == 0) {
            baseTitle = title;
        }
        CandidateItemBinding binding = candidateViewHolder.views;
        ((TextView) binding.textTitle).setText(baseTitle);
        String region = "";
        // Region text is taken only when the title has both "(" and ")". Otherwise the region line
        // shows the source label.
        if (c2.g_2.i0(title, "(", false) && c2.g_2.i0(title, ")", false)) {
            region = c2.g_2.H0(c2.g_2.C0(title, "("), ")");
        }
        String regionLabel = candidateArt.sourceLabel;
        if (region.length() > 0) {
            MaterialCardView card = (MaterialCardView) binding.root;
            // Region names in the title are swapped for resource strings, in the order USA,
            // Europe, Japan.
            String usaLabel = card.getContext().getString(2131820930);
            String withUsa = c2.o_2.f0(region, "USA", usaLabel, false);
            String europeLabel = card.getContext().getString(2131820928);
            String withEurope = c2.o_2.f0(withUsa, "Europe", europeLabel, false);
            String japanLabel = card.getContext().getString(2131820929);
            regionLabel = c2.o_2.f0(withEurope, "Japan", japanLabel, false);
        }
        binding.textRegion.setText(regionLabel);
        String sourceLabel = candidateArt.sourceLabel;
        // An empty source label shows the fixed label instead.
        String sourceText = sourceLabel.length() <= 0 || c2.g_2.i0(regionLabel, sourceLabel, false) ? "ScreenScraper" : sourceLabel;
        ((TextView) binding.textSource).setText(sourceText);
        binding.textFullName.setText(title);
        candidateViewHolder.setSelectedState(selected);
        // Binding reuses holders, so the previous candidate's job, request and image are cleared
        // first. A progress bar tinted with the accent color shows until the new image arrives.
        p0_2 loadJob = candidateViewHolder.loadJob;
        if (loadJob != null) {
            loadJob.a(null);
        }
        ImageView imageView = (ImageView) binding.imageCandidate;
        P0.f_2.c(imageView).a();
        imageView.setImageDrawable(null);
        CandidateAdapter owner = candidateViewHolder.adapter;
        ColorStateList tintList = ColorStateList.valueOf(owner.accentColor);
        ProgressBar progressBar = (ProgressBar) binding.progressImage;
        progressBar.setIndeterminateTintList(tintList);
        progressBar.setVisibility(View.VISIBLE);
        // Tablet cards start at 0.75 until applyDrawableRatio gets the real drawable.
        if (candidateViewHolder.isTablet) {
            candidateViewHolder.updateWidthRatio(0.75f);
        }
        String imageUrl = c2.o_2.f0(c2.g_2.J0(candidateArt.downloadUrl).toString(), " ", "%20", false);
        if (!c2.o_2.h0(imageUrl, "/", false) && !c2.o_2.h0(imageUrl, "file://", false)) {
            B0.n_2 imageLoader = B0.a_2.a(imageView.getContext());
            L0.g_2 imageRequestBuilder = new L0.g_2(imageView.getContext());
            imageRequestBuilder.c = imageUrl;
            imageRequestBuilder.e(imageView);
            imageRequestBuilder.b(true);
            String userAgent = HttpConstants.userAgent;
            k0.t_2 headers = imageRequestBuilder.i;
            if (headers == null) {
                headers = new k0.t_2(9, false);
                imageRequestBuilder.i = headers;
            }
            // Every string request carries the same User-Agent and Accept headers.
            headers.p("User-Agent", userAgent);
            k0.t_2 headers2 = imageRequestBuilder.i;
            if (headers2 == null) {
                headers2 = new k0.t_2(9, false);
                imageRequestBuilder.i = headers2;
            }
            headers2.p("Accept", "image/webp,image/apng,image/svg+xml,image/*,*/*;q=0.8");
            // The string paths hand the holder, adapter and URL to their listener. The file path
            // below gives its listener only the holder.
            imageRequestBuilder.e = new DialogBuilder(candidateViewHolder, owner, imageUrl, 1);
            imageLoader.b(imageRequestBuilder.a());
            return;
        }
        File file = new File(c2.g_2.w0(imageUrl, "file://"));
        if (!file.exists()) {
            B0.n_2 imageLoader2 = B0.a_2.a(imageView.getContext());
            L0.g_2 imageRequestBuilder2 = new L0.g_2(imageView.getContext());
            imageRequestBuilder2.c = imageUrl;
            imageRequestBuilder2.e(imageView);
            imageRequestBuilder2.b(true);
            String userAgent2 = HttpConstants.userAgent;
            k0.t_2 headers3 = imageRequestBuilder2.i;
            if (headers3 == null) {
                headers3 = new k0.t_2(9, false);
                imageRequestBuilder2.i = headers3;
            }
            headers3.p("User-Agent", userAgent2);
            k0.t_2 headers4 = imageRequestBuilder2.i;
            if (headers4 == null) {
                headers4 = new k0.t_2(9, false);
                imageRequestBuilder2.i = headers4;
            }
            headers4.p("Accept", "image/webp,image/apng,image/svg+xml,image/*,*/*;q=0.8");
            imageRequestBuilder2.e = new DialogBuilder(candidateViewHolder, owner, imageUrl, 1);
            imageLoader2.b(imageRequestBuilder2.a());
            return;
        }
        B0.n_2 imageLoader3 = B0.a_2.a(imageView.getContext());
        L0.g_2 imageRequestBuilder3 = new L0.g_2(imageView.getContext());
        imageRequestBuilder3.c = file;
        imageRequestBuilder3.e(imageView);
        imageRequestBuilder3.b(true);
        imageRequestBuilder3.e = new ImageRequestListener(candidateViewHolder, 1);
        imageLoader3.b(imageRequestBuilder3.a());
    }
}
