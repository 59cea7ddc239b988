/*
 * Wraps the load of one remote candidate image for a CandidateViewHolder. Each callback builds a
 * fresh ImageRequestListener with the same holder and kind and forwards the call to it, so local
 * and remote candidates share one display path.
 */
package app.common;

import android.util.Log;

import app.cardlist.CandidateAdapter;
import app.cardlist.CandidateViewHolder;
import app.cardlist.ImageRequestListener;

import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;

/**
 * Listens to a remote artwork candidate's download (kind 1): it is handled like a local file
 * (ImageRequestListener of the same kind), and a failed download is logged with its URL.
 */
public final class RemoteCandidateListener implements ImageRequest.Listener {
    public final CandidateViewHolder holder;
    public final CandidateAdapter adapter;
    public final String url;
    public final int kind;

    public RemoteCandidateListener(CandidateViewHolder holder, CandidateAdapter adapter, String url, int kind) {
        this.holder = holder;
        this.adapter = adapter;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public final void onSuccess(ImageRequest request, SuccessResult result) {
        new ImageRequestListener(this.holder, this.kind).onSuccess(request, result);
    }

    @Override
    public final void onError(ImageRequest request, ErrorResult result) {
        new ImageRequestListener(this.holder, this.kind).onError(request, result);
        // The log is written after the shared error handling. The throwable is passed as the third
        // argument, so its stack trace is logged under the CandidateAdapter tag.
        Log.w("CandidateAdapter", "Could not load " + this.url, result.getThrowable());
    }
}
