/*
 * Holds the saved locals and resume point of the suspending StateMachine.check call; when resumed,
 * invokeSuspend records the incoming result, marks label and calls check again with this object.
 */
package app.state;

import app.action.ActionRegistry;
import coroutines.ContinuationImpl;
import internal.ObjectRef;

public final class CheckContinuation extends ContinuationImpl {
    public StateMachine savedMachine;
    public ActionRegistry registry;
    public Object input;
    public Object output;
    public ObjectRef firstRef;
    public ObjectRef secondRef;
    public ObjectRef thirdRef;
    public ObjectRef fourthRef;
    public Object result;
    public int label;
    public final StateMachine machine;

    public CheckContinuation(StateMachine machine, ContinuationImpl completion) {
        super(completion);
        this.machine = machine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets only the sign bit of label and keeps its lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        return StateMachine.check(this.machine, null, null, null, null, this);
    }
}
