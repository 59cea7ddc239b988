/*
 * Immutable description of one emulator: an id, a display name, a subtitle string resource id, the
 * package names it may be installed under, and the system names it handles. equals, hashCode and
 * toString all cover these five fields.
 */
package app.artwork;

import java.util.List;
import java.util.Set;

public final class Emulator {
    public final String emulatorId;
    public final String displayName;
    public final int subtitleResId;
    /**
     * Order matters here, because EmulatorRegistry.findInstalledPackage scans this list and
     * returns the first installed entry.
     */
    public final List packageNames;
    public final Set systemNames;

    public Emulator(String id, String name, int subtitleRes, List packages, Set systems) {
        this.emulatorId = id;
        this.displayName = name;
        this.subtitleResId = subtitleRes;
        this.packageNames = packages;
        this.systemNames = systems;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Emulator)) {
            return false;
        }
        Emulator emulator = (Emulator) other;
        // Every field is dereferenced here and in hashCode and toString, so all of them must be
        // non-null.
        return this.emulatorId.equals(emulator.emulatorId)
                && this.displayName.equals(emulator.displayName)
                && this.subtitleResId == emulator.subtitleResId
                && this.packageNames.equals(emulator.packageNames)
                && this.systemNames.equals(emulator.systemNames);
    }

    public final int hashCode() {
        // Same as folding the fields in order with multiplier 31: (((id*31 + name)*31 +
        // subtitleRes)*31 + packages)*31 + systems. It covers exactly the fields that equals
        // compares.
        return this.systemNames.hashCode()
                + (((this.packageNames.hashCode()
                        + ((Integer.hashCode(this.subtitleResId)
                                + (this.emulatorId.hashCode() * 31 + this.displayName.hashCode()) * 31)
                                * 31))
                        * 31));
    }

    public final String toString() {
        return "Emulator(id="
                .concat(this.emulatorId)
                .concat(", name=")
                .concat(this.displayName)
                .concat(", subtitleRes=")
                .concat(Integer.toString(this.subtitleResId, 10))
                .concat(", packages=")
                .concat(this.packageNames.toString())
                .concat(", systems=")
                .concat(this.systemNames.toString())
                .concat(")");
    }
}
