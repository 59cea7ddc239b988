/*
 * Returns a value that depends only on kind: Boolean.TRUE for 0 and Unit for any other value, with
 * no side effects.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Constant no-argument callback chosen by kind: kind 0 answers true (the game list scrolls
 * endlessly unless told otherwise), any other kind does nothing.
 */
public final class ConstantCallback implements Function0 {
    public final int kind;

    public ConstantCallback(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        if (this.kind == 0) {
            return Boolean.TRUE;
        }
        return Unit.INSTANCE;
    }
}
