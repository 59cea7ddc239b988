/*
 * Saves the locals and resume point of StateMachine.resolve across a suspension; invokeSuspend
 * records the result, sets the sign bit of label and calls resolve again with this object.
 */
package app.state;

import app.action.ActionRegistry;
import app.action.StateHolder;
import app.fetch.CacheKey;
import app.result.ResultCache;
import app.result.ResultStore;
import coroutines.ContinuationImpl;

public final class ResolveContinuation extends ContinuationImpl {
    public StateMachine savedMachine;
    public CacheKey key;
    public ResultCache cache;
    public ActionRegistry registry;
    public Object value;
    public StateHolder holder;
    public ResultStore store;
    public int index;
    public Object result;
    public int label;
    public final StateMachine machine;

    public ResolveContinuation(StateMachine machine, ContinuationImpl completion) {
        super(completion);
        this.machine = machine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Every other argument is null on re-entry, so values needed after resuming come from this
        // object's fields.
        return StateMachine.resolve(this.machine, null, null, null, null, null, null, this);
    }
}
