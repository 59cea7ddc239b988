/*
 * Holds the suspended state of MainActivity.requestAudioFocus as a coroutine continuation: on
 * resume, invokeSuspend stores the result, sets the high bit of label and calls requestAudioFocus
 * again, passing itself.
 */
package app.launcher.actions;

import com.welrovan.MainActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ActivityContinuation extends ContinuationImpl {
    public String mode;
    public Object result;
    public int label;
    public final MainActivity activity;

    public ActivityContinuation(MainActivity activity, ContinuationImpl completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return MainActivity.requestAudioFocus(this.activity, null, this);
    }
}
