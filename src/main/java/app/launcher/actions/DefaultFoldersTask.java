/*
 * Coroutine body that returns, as a Pair with the ROMs path first, the absolute paths of the
 * default ROMs and BIOS directories from FileUtils. It never suspends, so one invokeSuspend call
 * returns the finished Pair on whatever dispatcher the caller chose.
 */
package app.launcher.actions;

import com.welrovan.MainActivity;

import kotlin.coroutines.Continuation;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;
import app.util.FileUtils;

/**
 * Coroutine body that resolves the default ROMs and BIOS folder paths into a Pair.
 */
public final class DefaultFoldersTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;

    public DefaultFoldersTask(MainActivity activity, Continuation continuation) {
        // Arity 2 matches Function2: the coroutine scope and the continuation.
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new DefaultFoldersTask(activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each call builds a fresh instance bound to the given continuation, so runs never share
        // state.
        return ((DefaultFoldersTask) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown before any file path is resolved.
        ResultKt.throwOnFailure(result);
        MainActivity activity = this.activity;
        // Both directories come from FileUtils with the activity as context, and any exception
        // thrown there propagates to whoever awaits the coroutine.
        String romsPath = FileUtils.getDefaultRomsDir(activity).getAbsolutePath();
        String biosPath = FileUtils.getDefaultBiosDir(activity).getAbsolutePath();
        return new Pair(romsPath, biosPath);
    }
}
