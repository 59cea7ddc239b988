/*
 * Continuation object for CoverFetcher.fetchMissingCovers whose fields hold values across
 * suspensions. On resume, invokeSuspend stores the result and calls back into that method with
 * this object.
 */
package app.artwork;

import java.io.File;
import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function3;

public final class ScraperContinuation extends ContinuationImpl {
    public Function3 callback;
    public Iterator iterator;
    public Object current;
    public File currentFile;
    public int found;
    public int missed;
    public Object result;
    public int label;
    public final CoverFetcher owner;

    public ScraperContinuation(CoverFetcher coverFetcher, ContinuationImpl continuation) {
        super(continuation);
        this.owner = coverFetcher;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets the sign bit of label and keeps its low bits, the compiled-coroutine convention for
        // a resumed call; the other arguments are null and false because this object is what gets
        // passed back.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchMissingCovers(null, false, null, this);
    }
}
