/*
 * Holds the state of a suspended games query and resumes it: invokeSuspend records the resumed
 * value, sets the top bit of flags, then hands this same object back to CryptoUtil.queryGames.
 */
package app.games.db;

import common.CryptoUtil;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;
import java.util.List;

public final class GameQueryContinuation extends ContinuationImpl {
    public Iterator iterator;
    public Object result;
    public DatabaseHolder databaseHolder;
    public List pending;
    public Object state;
    public Object element;
    public int flags;

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.flags |= Integer.MIN_VALUE;
        return CryptoUtil.queryGames(null, null, null, this);
    }

    public GameQueryContinuation(Continuation completion) {
        super(completion);
    }
}
