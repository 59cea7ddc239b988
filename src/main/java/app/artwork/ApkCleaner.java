/*
 * Coroutine body that deletes one emulator's downloaded APK from the app cache. Each invoke makes
 * a fresh copy through create and runs invokeSuspend with Unit. The file sits at
 * cacheDir/emulators/<emulatorId>.apk, so id dolphin gives emulators/dolphin.apk.
 */
package app.artwork;

import java.io.File;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ApkCleaner extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EmulatorRepository owner;
    public final String emulatorId;

    public ApkCleaner(EmulatorRepository emulatorRepository, String emulatorId, Continuation continuation) {
        super(2, continuation);
        this.owner = emulatorRepository;
        this.emulatorId = emulatorId;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ApkCleaner(this.owner, this.emulatorId, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ApkCleaner) create(scope, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // If the coroutine was resumed with a failure, it is rethrown here before any file work.
        ResultKt.throwOnFailure(result);
        // File.delete returns false instead of throwing when the file is absent, and the result is
        // ignored, so a repeat run or a run before any download does nothing.
        new File(this.owner.context.getCacheDir(), "emulators/" + this.emulatorId + ".apk")
                .delete();
        return Unit.INSTANCE;
    }
}
