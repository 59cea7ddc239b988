package app.launcher.actions;

import com.welrovan.MainActivity;

import continuation.Continuation;
import core.EmulatorProfile;
import core.ScreenNavigator;
import coroutine.CoroutineBase;
import function.Function2;
import scope.CoroutineScope;
import util.CryptoUtil;
import util.FileUtils;

/**
 * Coroutine body that resolves the cache and data directory paths into an EmulatorProfile.
 */
public final class CachePathsTask extends CoroutineBase implements Function2 {
    public final MainActivity activity;

    public CachePathsTask(MainActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new CachePathsTask(activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance bound to the given continuation, so runs never share
        // state.
        return ((CachePathsTask) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(ScreenNavigator.UNIT);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume result is rethrown before any file path is resolved.
        CryptoUtil.throwOnFailure(obj);
        MainActivity activity = this.activity;
        String path1 = FileUtils.cacheDirectory(activity).getAbsolutePath();
        String path2 = FileUtils.dataDirectory(activity).getAbsolutePath();
        return new EmulatorProfile(path1, path2);
    }
}
