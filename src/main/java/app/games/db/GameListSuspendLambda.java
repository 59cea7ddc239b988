/*
 * Builds a LibraryState from a games list and a refresh flag for a fixed system id. Each call to
 * invoke makes a fresh instance holding that call's arguments and runs it straight away, so the
 * fields of the instance invoke is called on are never written.
 */
package app.games.db;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

import java.io.Serializable;
import java.util.List;

/**
 * Combines the games list and forceRefresh with the fixed systemId into a LibraryState.
 */
public final class GameListSuspendLambda extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public final String systemId;
    public boolean forceRefresh;
    public List games;

    @Override
    public Object invoke(Object arg1, Object arg2, Object completion) {
        List games = (List) arg1;
        // Unboxing means a null second argument throws here.
        boolean forceRefresh = (Boolean) arg2;
        Continuation continuation = (Continuation) completion;
        GameListSuspendLambda lambda = new GameListSuspendLambda(this.systemId, continuation);
        lambda.games = games;
        lambda.forceRefresh = forceRefresh;
        return lambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        // Rethrows if the value passed in carries a failure.
        ResultKt.throwOnFailure(result);
        List games = this.games;
        boolean forceRefresh = this.forceRefresh;
        return new LibraryState(this.systemId, games, forceRefresh);
    }

    public GameListSuspendLambda(String systemId, Continuation completion) {
        // 3 is the arity: two arguments plus the continuation.
        super(3, completion);
        this.systemId = systemId;
    }
}
