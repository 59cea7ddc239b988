/*
 * Immutable value for one ROM entry: display name, absolute file path, emulator package,
 * upper-case extension, size text, system folder name and an optional artwork path. Equality,
 * hashing and toString cover all seven fields, so two entries are equal only when every field
 * matches.
 */
package app.artwork;

import kotlin.jvm.internal.Intrinsics;

public final class RomItem {
    /**
     * The only field hashCode tolerates as null; a ROM without found artwork carries null here.
     */
    public final String artworkPath;
    public final String emulatorPackage;
    public final String extension;
    public final String filePath;
    public final String name;
    /**
     * Preformatted text such as 1.5 MB from RomScanner; sessions rebuilt by LauncherPrefs use an
     * empty string.
     */
    public final String sizeMb;
    public final String systemId;

    public RomItem(String name, String filePath, String emulatorPackage, String extension, String sizeMb, String systemId, String artworkPath) {
        this.name = name;
        this.filePath = filePath;
        this.emulatorPackage = emulatorPackage;
        this.extension = extension;
        this.sizeMb = sizeMb;
        this.systemId = systemId;
        this.artworkPath = artworkPath;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RomItem)) {
            return false;
        }
        RomItem romItem = (RomItem) obj;
        // areEqual compares null-safely, so a null artworkPath equals only another null.
        if (!Intrinsics.areEqual(this.name, romItem.name) || !Intrinsics.areEqual(this.filePath, romItem.filePath) || !Intrinsics.areEqual(this.emulatorPackage, romItem.emulatorPackage) || !Intrinsics.areEqual(this.extension, romItem.extension) || !Intrinsics.areEqual(this.sizeMb, romItem.sizeMb) || !Intrinsics.areEqual(this.systemId, romItem.systemId) || !Intrinsics.areEqual(this.artworkPath, romItem.artworkPath)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier fold; the first six fields are dereferenced directly, so
        // they must be non-null.
        int combineHash = (((((this.name.hashCode() * 31 + this.filePath.hashCode()) * 31 + this.emulatorPackage.hashCode()) * 31 + this.extension.hashCode()) * 31 + this.sizeMb.hashCode()) * 31 + this.systemId.hashCode()) * 31;
        String str = this.artworkPath;
        return combineHash + (str == null ? 0 : str.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RomItem(name=");
        sb.append(this.name);
        sb.append(", filePath=");
        sb.append(this.filePath);
        sb.append(", emulatorPackage=");
        sb.append(this.emulatorPackage);
        sb.append(", extension=");
        sb.append(this.extension);
        sb.append(", sizeMb=");
        sb.append(this.sizeMb);
        sb.append(", systemId=");
        sb.append(this.systemId);
        sb.append(", artworkPath=");
        return sb.append(this.artworkPath).append(")").toString();
    }
}
