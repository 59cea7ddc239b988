/*
 * Record with final fields describing one system: the folder names it is known by, display title,
 * subtitle prefix, icon resource id, accepted file extensions and preferred packages. Equality,
 * hashing and the text form cover all six fields, so two instances built from equal collections
 * and strings compare equal and hash alike.
 */
package app.artwork;

import java.util.List;
import java.util.Set;

public final class BatoceraSystem {
    public final List<String> folderNames;
    public final List<String> preferredPackages;
    public final Set<String> validExtensions;
    public final int iconResId;
    public final String subtitlePrefix;
    public final String systemTitle;

    /**
     * Stores the given collections as they are, with no copy, so later changes to them change
     * equals and hashCode results; instances used as map or set keys need their collections left
     * unchanged. Every argument must be non-null, since equals and hashCode call methods on each
     * field.
     */
    public BatoceraSystem(List folderNames, String systemTitle, String subtitlePrefix, int iconResId, Set validExtensions, List preferredPackages) {
        this.folderNames = folderNames;
        this.systemTitle = systemTitle;
        this.subtitlePrefix = subtitlePrefix;
        this.iconResId = iconResId;
        this.validExtensions = validExtensions;
        this.preferredPackages = preferredPackages;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BatoceraSystem)) {
            return false;
        }
        BatoceraSystem batoceraSystem = (BatoceraSystem) other;
        return this.folderNames.equals(batoceraSystem.folderNames) && this.systemTitle.equals(batoceraSystem.systemTitle) && this.subtitlePrefix.equals(batoceraSystem.subtitlePrefix) && this.iconResId == batoceraSystem.iconResId && this.validExtensions.equals(batoceraSystem.validExtensions) && this.preferredPackages.equals(batoceraSystem.preferredPackages);
    }

    @Override
    public final int hashCode() {
        return this.preferredPackages.hashCode() + ((this.validExtensions.hashCode() + ((Integer.hashCode(this.iconResId) + ((((this.folderNames.hashCode() * 31 + this.systemTitle.hashCode()) * 31) + this.subtitlePrefix.hashCode()) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "BatoceraSystem(folderNames=" + this.folderNames + ", systemTitle=" + this.systemTitle + ", subtitlePrefix=" + this.subtitlePrefix + ", iconResId=" + this.iconResId + ", validExtensions=" + this.validExtensions + ", preferredPackages=" + this.preferredPackages + ")";
    }
}
