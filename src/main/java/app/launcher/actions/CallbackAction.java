/*
 * Wraps a FactoryTask as a Kotlin no-argument function. invoke calls the task's invoke exactly
 * once and returns Unit, whatever mode was given, since all three branches make the same call.
 */
package app.launcher.actions;

import app.artwork.FactoryTask;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class CallbackAction implements Function0 {
    public final FactoryTask target;
    public final int mode;

    public CallbackAction( FactoryTask callback, int index ) {
        this.mode = index;
        this.target = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                this.target.invoke();
                break;
            case 1:
                this.target.invoke();
                break;
            default:
                this.target.invoke();
        }

        return Unit.INSTANCE;
    }
}
