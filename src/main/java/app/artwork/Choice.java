/*
 * Immutable value and label pair with equality over both strings; the constructor rejects a null
 * for either one, so equals and hashCode can rely on both being set.
 */
package app.artwork;

import kotlin.jvm.internal.Intrinsics;

public final class Choice {
    public final String label;
    public final String value;

    /**
     * Arguments come as (value, label), the reverse of the field order, so swapped arguments build
     * a Choice that is not equal to the intended one.
     */
    public Choice(String value, String label) {
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(label, "label");
        this.value = value;
        this.label = label;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Choice)) {
            return false;
        } else {
            Choice choice = (Choice) other;
            if (!Intrinsics.areEqual(this.value, choice.value)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.label, choice.label);
            }
        }
    }

    /**
     * Computed as 31 × value.hashCode() + label.hashCode(), which keeps it consistent with equals.
     */
    public int hashCode() {
        int result = this.value.hashCode();
        return result * 31 + this.label.hashCode();
    }

    public String toString() {
        return "Choice(value=" + this.value + ", label=" + this.label + ")";
    }
}
