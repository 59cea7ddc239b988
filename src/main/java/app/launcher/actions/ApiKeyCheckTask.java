package app.launcher.actions;

import com.welrovan.MainActivity;

import app.artwork.ScraperEngine;
import continuation.Continuation;
import core.ScreenNavigator;
import coroutine.CoroutineBase;
import function.Function2;
import runtime.Intrinsics;
import scope.CoroutineScope;
import text.StringUtils;
import util.CryptoUtil;

public final class ApiKeyCheckTask extends CoroutineBase implements Function2 {
    public final MainActivity activity;
    public final String query;

    public ApiKeyCheckTask(MainActivity activity, String query, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new ApiKeyCheckTask(activity, query, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ApiKeyCheckTask) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(ScreenNavigator.UNIT);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CryptoUtil.throwOnFailure(obj);
        MainActivity act = this.activity;
        // The field must be initialized even though the request below is a static call.
        if (act.scraperEngine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scraperEngine");
            throw null;
        }

        try {
            String queryStr = StringUtils.trim(query).toString();
            // Tri-state result. TRUE for 200, FALSE for 401 or 403 (rejected credentials), null
            // for any other code or exception. This lets callers tell a rejected key from an
            // unknown failure.
            int responseCode = ((Number) ScraperEngine.requestSteamGridApi("search/autocomplete/test", queryStr).second).intValue();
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
