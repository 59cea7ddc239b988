/*
 * Holds the saved locals and resume point of StateMachine.load across a suspension; invokeSuspend
 * records the result, sets the sign bit of label and re-enters load with this object.
 */
package app.state;

import app.action.ActionRegistry;
import app.action.StateHolder;
import app.result.ResultCache;
import app.result.ResultStore;
import coroutines.ContinuationImpl;

public final class LoadContinuation extends ContinuationImpl {
    public StateMachine savedMachine;
    public ResultCache cache;
    public ActionRegistry registry;
    public Object value;
    public StateHolder holder;
    public ResultStore store;
    public int index;
    public Object result;
    public int label;
    public final StateMachine machine;

    public LoadContinuation(StateMachine machine, ContinuationImpl completion) {
        super(completion);
        this.machine = machine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Every other argument is null on re-entry, so anything load needs after resuming has to
        // come from this object's fields.
        return this.machine.load(null, null, null, null, null, this);
    }
}
