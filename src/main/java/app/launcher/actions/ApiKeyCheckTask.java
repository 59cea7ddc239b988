/*
 * Coroutine body that checks an API key by sending one test request through
 * ScraperEngine.requestSteamGridApi and turning the HTTP status into a three-way answer: TRUE for
 * 200, FALSE for 401 or 403, and null for any other status or any exception. create rebuilds the
 * lambda around a new continuation, and invoke runs it at once, so the request runs on whatever
 * dispatcher launches this task.
 */
package app.launcher.actions;

import com.welrovan.MainActivity;

import app.artwork.ScraperEngine;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlin.text.StringsKt;
import kotlin.ResultKt;

public final class ApiKeyCheckTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final String apiKey;

    public ApiKeyCheckTask(MainActivity activity, String apiKey, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.apiKey = apiKey;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ApiKeyCheckTask(activity, apiKey, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ApiKeyCheckTask) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        MainActivity act = this.activity;
        // This check sits outside the try, so a missing scraperEngine throws to the caller instead
        // of being turned into null.
        if (act.scraperEngine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scraperEngine");
            throw null;
        }

        try {
            // Trimming drops stray spaces or newlines, for example from a pasted key, before the
            // key is sent.
            String queryStr = StringsKt.trim(apiKey).toString();
            int responseCode = ((Number) ScraperEngine.requestSteamGridApi("search/autocomplete/test", queryStr).getSecond()).intValue();
            if (responseCode == 200) {
                return Boolean.TRUE;
            }
            if (responseCode == 401 || responseCode == 403) {
                return Boolean.FALSE;
            }
            return null;
        } catch (Exception exc) {
            return null;
        }
    }
}
