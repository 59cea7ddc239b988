/*
 * Reacts to the end of one image load for a FileEntryViewHolder that is passed in as a plain
 * Object. Both callbacks cast it, so a target of any other type throws. On error, the icon's image
 * is replaced with the fixed resource id given here.
 */
package app.cardlist;

import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

/**
 * Listens to a file thumbnail load in the image picker (kind 2): a loaded picture is shown in its
 * own colours, without the accent tint of the placeholder icon; a file that cannot be decoded
 * keeps the placeholder icon.
 */
public final class ThumbnailListener implements ImageRequest.Listener {
    public final int kind;
    public final Object target;

    public ThumbnailListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSuccess(ImageRequest request, SuccessResult result) {
        ((FileEntryViewHolder) this.target).binding.icon.setImageTintList(null);
    }

    @Override
    public final void onError(ImageRequest request, ErrorResult result) {
        ((FileEntryViewHolder) this.target).binding.icon.setImageResource(2131165373);
    }
}
