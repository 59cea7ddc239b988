/*
 * Coroutine body whose invokeSuspend is a two-state machine on label. In state 0 it works out the
 * remaining wait and suspends in delay. When it resumes with label 1, the wait is skipped and
 * hideBanner runs. create and invoke build a fresh instance for each launch, carrying over
 * activity and startUptime.
 */
package app.launcher.actions;

import android.os.SystemClock;

import com.welrovan.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;

/**
 * Ends the library scan that follows a completed first-run setup: the status message shown when
 * the scan started stays up for at least 1500 ms from startUptime, then it is hidden.
 */
public final class PostSetupScanTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public final MainActivity activity;
    /**
     * Must be a SystemClock.uptimeMillis reading, because invokeSuspend subtracts it from that
     * same clock.
     */
    public final long startUptime;

    public PostSetupScanTask(MainActivity activity, long startUptime, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.startUptime = startUptime;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PostSetupScanTask(this.activity, this.startUptime, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PostSetupScanTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // When resuming after delay, a failure result such as cancellation is rethrown here, so
        // the banner is not hidden.
        ResultKt.throwOnFailure(result);
        if (this.label == 0) {
            // uptimeMillis is what the caller read, so the wait counts from the start of the scan.
            long remaining = 1500L - (SystemClock.uptimeMillis() - this.startUptime);
            if (remaining > 0L) {
                // label is set before delay so that resuming skips the wait calculation and goes
                // straight to hideBanner.
                this.label = 1;
                Object waited = DelayKt.delay(remaining, this);
                if (waited == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return waited;
                }
            }
        }
        this.activity.hideBanner();
        return Unit.INSTANCE;
    }
}
