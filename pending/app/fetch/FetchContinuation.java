/*
 * Resume frame for HttpFetcher.load: it stores the value it is resumed with and re-enters load
 * with itself, so load can continue from the step recorded in label.
 */
package app.fetch;

import app.continuation.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public Object result;
    /**
     * Step index of load's state machine; the sign bit is set on resume.
     */
    public int label;
    public final HttpFetcher fetcher;

    public FetchContinuation(HttpFetcher httpFetcher, ContinuationImpl continuation) {
        super(continuation);
        this.fetcher = httpFetcher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // sign bit marks the continuation as resumed before re-entering
        this.label |= Integer.MIN_VALUE;
        return this.fetcher.load(null, this);
    }
}
