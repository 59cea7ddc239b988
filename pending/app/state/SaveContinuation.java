/*
 * Resume frame for StateMachine.save: invokeSuspend keeps the incoming result, sets the sign bit
 * of label and calls save again with this object and a null argument.
 */
package app.state;

import coroutines.ContinuationImpl;

public final class SaveContinuation extends ContinuationImpl {
    public StateMachine savedMachine;
    public RetryHandler handler;
    public Object result;
    public int label;
    public final StateMachine machine;

    public SaveContinuation(StateMachine machine, ContinuationImpl completion) {
        super(completion);
        this.machine = machine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.machine.save(null, this);
    }
}
