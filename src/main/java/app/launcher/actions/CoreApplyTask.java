/*
 * Coroutine body that looks up the system's preferred package and, only when isRetroArchPath
 * accepts it, runs WriteCoreConfigTask on the IO dispatcher. label records progress: 0 on first
 * entry and 1 once the IO step has started, so a resumed call skips straight to returning Unit.
 * create() copies the captured activity, system and flag into a fresh instance, and invoke() runs
 * that copy.
 */
package app.launcher.actions;

import com.welrovan.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/**
 * Applies a changed emulator setting of one system. When the system's emulator is a RetroArch
 * build, its override files are written again off the main thread through WriteCoreConfigTask
 * (CoreConfig.writeConfigFiles). emulatorPicked is true after an emulator or core pick and false
 * after an option change; both write the same files.
 */
public final class CoreApplyTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public final MainActivity activity;
    public final String system;
    public final boolean emulatorPicked;

    public CoreApplyTask(MainActivity activity, String system, boolean emulatorPicked, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.system = system;
        this.emulatorPicked = emulatorPicked;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CoreApplyTask(this.activity, this.system, this.emulatorPicked, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((CoreApplyTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failure passed in on resume, so an exception from the IO step surfaces here.
        ResultKt.throwOnFailure(result);
        if (this.label == 0) {
            String packageName = this.activity.getPreferredPackage(this.system);
            // Other emulators keep their own settings; only RetroArch reads the override files.
            if (MainActivity.isRetroArchPath(packageName)) {
                this.label = 1;
                Object written = BuildersKt.withContext(Dispatchers.getIO(), new WriteCoreConfigTask(this.activity, packageName, this.system, null), this);
                // When withContext suspends, the marker is returned to the caller. The later
                // resume re-enters with label 1 and skips the block above.
                if (written == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return written;
                }
            }
        }
        return Unit.INSTANCE;
    }
}
