/*
 * Holds the suspended state of MainActivity.waitForPrefs between resumptions: the state label, the
 * last result and a start time.
 */
package app.launcher.actions;

import com.welrovan.MainActivity;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final MainActivity activity;
    public long startTime;

    public SuspendContinuation(MainActivity activity, ContinuationImpl continuation) {
        super(continuation);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flag the resumption so the suspend function continues from its saved state
        this.label |= Integer.MIN_VALUE;
        // Re-enters waitForPrefs with this object, which reads label and result to resume where it
        // left off.
        return MainActivity.waitForPrefs(this.activity, this);
    }
}
