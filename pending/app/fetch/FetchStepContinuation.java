/*
 * Resume frame for HttpFetcher.fetch. Besides the resume value and step label, it keeps spilled
 * locals so that fetch can restore them after a suspension and re-enter with this frame.
 */
package app.fetch;

import app.cache.CacheSnapshot;
import app.continuation.ContinuationImpl;

public final class FetchStepContinuation extends ContinuationImpl {
    /**
     * These hold a fetcher, a cache snapshot and a value saved across a suspension point of fetch,
     * and are read back when it resumes.
     */
    public HttpFetcher spilledFetcher;
    public CacheSnapshot spilledSnapshot;
    public Object spilledValue;
    public Object result;
    public int label;
    public final HttpFetcher fetcher;

    public FetchStepContinuation(HttpFetcher httpFetcher, ContinuationImpl continuation) {
        super(continuation);
        this.fetcher = httpFetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks the continuation as resumed before re-entering
        this.label |= Integer.MIN_VALUE;
        return this.fetcher.fetch(this);
    }
}
