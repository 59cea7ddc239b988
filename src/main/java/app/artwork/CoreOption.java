/*
 * Immutable description of one core option: the key written to the .opt file, a display label and
 * the list of allowed choices, compared by value.
 */
package app.artwork;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class CoreOption {
    public final String key;
    public final String label;
    public final List choices;

    public CoreOption(String key, String label, List choices) {
        this.key = key;
        this.label = label;
        this.choices = choices;
    }

    /**
     * Two options are equal when key, label and choices are all equal; Intrinsics.areEqual treats
     * two nulls as equal.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CoreOption)) {
            return false;
        }
        CoreOption other = (CoreOption) o;
        if (!Intrinsics.areEqual(this.key, other.key)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.label, other.label)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.choices, other.choices)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the field hashes as ((key*31 + label)*31) + choices, the same fields equals
        // compares, so equal options hash alike.
        int keyHash = this.key.hashCode() * 31;
        int labelHash = (keyHash + this.label.hashCode()) * 31;
        int choicesHash = this.choices.hashCode();
        return labelHash + choicesHash;
    }

    @Override
    public final String toString() {
        return "CoreOption(key=" + this.key + ", label=" + this.label + ", choices=" + this.choices + ")";
    }
}
