/*
 * Sets a shared BooleanRef's element to false when it runs, so every other holder of the same Ref
 * sees the flag lowered.
 */
package app.tasks;

import kotlin.jvm.internal.Ref;

/**
 * Posted after a D-pad key-down in the settings dialog (kind 12): clears the flag raised for that
 * key once the key has been handled. Every kind does the same.
 */
public final class ClearFlagRunnable implements Runnable {
    public final int kind;
    public final Ref.BooleanRef flag;

    public ClearFlagRunnable(int kind, Ref.BooleanRef flag) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.flag.element = false;
    }
}
