/*
 * Decides whether a data item can be fetched over HTTP. A Uri with scheme http or https yields an
 * HttpFetcher built from the URI string, the request state, the registry and the options; any
 * other Uri yields null.
 */
package app.fetch;

import android.net.Uri;

import app.image.StateHolder;
import app.network.LabelHolder;
import app.network.Registry;

import java.util.Objects;

public final class HttpFetcherFactory implements FetcherFactory {

    public final Object registry;
    public final LabelHolder options;

    public HttpFetcherFactory(Registry registry, LabelHolder options) {
        this.registry = registry;
        this.options = options;
    }

    @Override
    public final ActivityCallbacks create(Object data, StateHolder state) {
        // The cast requires data to be a Uri; any other type throws ClassCastException.
        Uri uri = (Uri) data;
        // The match is exact and case-sensitive, so "HTTP" is rejected, and a null scheme also
        // returns null.
        if (!Objects.equals(uri.getScheme(), "http")
                && !Objects.equals(uri.getScheme(), "https")) {
            return null;
        }
        return new HttpFetcher(uri.toString(), state, (Registry) this.registry, this.options);
    }
}
