/*
 * SetupState carrying a failure message; it equals another FailedState exactly when the messages
 * are equal, and toString gives Failed(message=...).
 */
package app.artwork;

import kotlin.jvm.internal.Intrinsics;

public final class FailedState extends SetupState {
    public final String message;

    public FailedState(String message) {
        this.message = message;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FailedState)) {
            return false;
        }
        return Intrinsics.areEqual(this.message, ((FailedState) other).message);
    }

    public final int hashCode() {
        // Dereferences message, so message must be non-null here even though equals tolerates
        // null.
        return this.message.hashCode();
    }

    public final String toString() {
        return "Failed(message=" + this.message + ")";
    }
}
