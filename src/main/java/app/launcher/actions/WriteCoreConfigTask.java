/*
 * Writes one system's RetroArch config files by passing the activity's prefsManager, the package
 * name and the system to CoreConfig.writeConfigFiles. create copies the three captured values into
 * a new instance tied to the given completion. invoke calls create and then runs invokeSuspend
 * directly with Unit. prefsManager must be set on the activity by the time the body runs, or the
 * body throws.
 */
package app.launcher.actions;

import com.welrovan.MainActivity;

import app.artwork.CoreConfig;
import app.artwork.LauncherPrefs;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that writes the RetroArch config files of one system through the activity's
 * preferences. The 2 passed to the base is the arity of invoke.
 */
public final class WriteCoreConfigTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final String retroArchPackage;
    public final String system;

    public WriteCoreConfigTask(MainActivity activity, String retroArchPackage, String system, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.retroArchPackage = retroArchPackage;
        this.system = system;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        MainActivity mainActivity = this.activity;
        String retroArchPackage = this.retroArchPackage;
        String system = this.system;
        return new WriteCoreConfigTask(mainActivity, retroArchPackage, system, completion);
    }

    @Override
    public final Object invoke(Object scopeObject, Object continuationObject) {
        CoroutineScope coroutineScope = (CoroutineScope) scopeObject;
        Continuation continuation = (Continuation) continuationObject;
        // Each invoke builds a new instance through create and runs it with Unit as the resume
        // value.
        WriteCoreConfigTask create = (WriteCoreConfigTask) create(coroutineScope, continuation);
        return create.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume is rethrown here, before any file is written.
        ResultKt.throwOnFailure(result);
        Object mappings = CoreConfig.coreMappings;
        MainActivity host = this.activity;
        String retroArchPackage = this.retroArchPackage;
        String system = this.system;
        // prefsManager is read when the body runs, not when the task is built, so it only needs to
        // be set by that point.
        LauncherPrefs prefsManager = host.prefsManager;
        if (prefsManager != null) {
            // The coroutine's result is whatever writeConfigFiles returns. There is no suspension
            // point, so it finishes in one call.
            return CoreConfig.writeConfigFiles(prefsManager, retroArchPackage, system);
        }
        Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
        throw null; // unreachable statement
    }
}
