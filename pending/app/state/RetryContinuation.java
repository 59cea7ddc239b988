/*
 * Resume frame for RetryHandler.retry: invokeSuspend keeps the incoming result, sets the sign bit
 * of label and calls retry again with this object and a null argument.
 */
package app.state;

import coroutines.ContinuationImpl;

public final class RetryContinuation extends ContinuationImpl {
    public RetryHandler savedHandler;
    public StateMachine machine;
    public Object result;
    public int label;
    public final RetryHandler handler;

    public RetryContinuation(RetryHandler handler, ContinuationImpl completion) {
        super(completion);
        this.handler = handler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.handler.retry(null, this);
    }
}
