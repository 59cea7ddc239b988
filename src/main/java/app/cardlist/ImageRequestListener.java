/*
 * Coil request listener for a candidate row, with behaviour chosen by type. Type 0 reacts only to
 * success, passing the drawable to CandidateViewHolder.applyDrawableRatio. Any other type hides
 * the row's loading bar on both error and success, and on success it also applies the drawable
 * ratio.
 */
package app.cardlist;

import android.graphics.drawable.Drawable;
import android.view.View;

import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

public final class ImageRequestListener implements ImageRequest.Listener {

    public final int type;
    public final CandidateViewHolder holder;

    public ImageRequestListener(CandidateViewHolder holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void onError(ImageRequest request, ErrorResult errorResult) {
        switch (this.type) {
            // In type 0 an error is ignored and the loading bar is not touched.
            case 0:
                return;
            // The bar hides on both error and success.
            default:
                this.holder.views.loadingBar.setVisibility(View.GONE);
                return;
        }
    }

    @Override
    public final void onSuccess(ImageRequest request, SuccessResult result) {
        switch (this.type) {
            case 0:
                Drawable drawable = result.getDrawable();
                CandidateViewHolder.applyDrawableRatio(this.holder, drawable);
                return;
            default:
                CandidateViewHolder viewHolder = this.holder;
                viewHolder.views.loadingBar.setVisibility(View.GONE);
                CandidateViewHolder.applyDrawableRatio(viewHolder, result.getDrawable());
                return;
        }
    }

    /**
     * Neither type reacts when a request starts.
     */
    @Override
    public final void onStart(ImageRequest request) {
    }
}
