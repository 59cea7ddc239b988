/*
 * Immutable value for one row of the games table, with equality, hashing and text form built from
 * all nine fields. Six text fields must be non-null, coverPath and releaseDate may be null, and
 * playTime is a plain long. GameQueryFunction builds these from query rows, and
 * GameStatementBinder writes them back in the same column order.
 */
package app.games.db;

import kotlin.jvm.internal.Intrinsics;

public final class GameEntity {

    /**
     * Primary key of the games table, so an insert with an existing romPath replaces that row.
     */
    public final String     romPath;

    public final String     systemId;

    public final String     title;

    public final String     emulatorPackage;

    public final String     extension;

    /**
     * Kept as text, matching its TEXT column, not as a number.
     */
    public final String     sizeMb;

    public final String     coverPath;

    public final String     releaseDate;

    public final long       playTime;

    /**
     * Only the six non-null columns are checked, so a null there fails here rather than at the
     * database's NOT NULL constraint.
     */
    public GameEntity(String romPath, String systemId, String title, String emulatorPackage, String extension, String sizeMb, String coverPath, String releaseDate, long playTime) {
        Intrinsics.checkNotNullParameter(romPath, "romPath");
        Intrinsics.checkNotNullParameter(systemId, "systemId");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(emulatorPackage, "emulatorPackage");
        Intrinsics.checkNotNullParameter(extension, "extension");
        Intrinsics.checkNotNullParameter(sizeMb, "sizeMb");
        this.romPath = romPath;
        this.systemId = systemId;
        this.title = title;
        this.emulatorPackage = emulatorPackage;
        this.extension = extension;
        this.sizeMb = sizeMb;
        this.coverPath = coverPath;
        this.releaseDate = releaseDate;
        this.playTime = playTime;
    }

    /**
     * Compares all nine fields, the same set that hashCode uses, so the two stay consistent.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof GameEntity))
            return false;
        GameEntity that = (GameEntity) other;
        if (!Intrinsics.areEqual(this.romPath, that.romPath))
            return false;
        if (!Intrinsics.areEqual(this.systemId, that.systemId))
            return false;
        if (!Intrinsics.areEqual(this.title, that.title))
            return false;
        if (!Intrinsics.areEqual(this.emulatorPackage, that.emulatorPackage))
            return false;
        if (!Intrinsics.areEqual(this.extension, that.extension))
            return false;
        if (!Intrinsics.areEqual(this.sizeMb, that.sizeMb))
            return false;
        if (!Intrinsics.areEqual(this.coverPath, that.coverPath))
            return false;
        if (!Intrinsics.areEqual(this.releaseDate, that.releaseDate))
            return false;
        return this.playTime == that.playTime;
    }

    /**
     * Folds each field in with a factor of 31 and uses 0 for a null coverPath or releaseDate, so
     * equal entities give equal hashes. playTime's hash is added last without a further multiply;
     * for example, Long.hashCode(5) adds 5.
     */
    @Override
    public final int hashCode() {
        int result = this.romPath.hashCode();
        result = (result * 31 + this.systemId.hashCode()) * 31;
        result = (result + this.title.hashCode()) * 31;
        result = (result + this.emulatorPackage.hashCode()) * 31;
        result = (result + this.extension.hashCode()) * 31;
        result = (result + this.sizeMb.hashCode()) * 31;
        result = (result + (this.coverPath == null ? 0 : this.coverPath.hashCode())) * 31;
        result = (result + (this.releaseDate != null ? this.releaseDate.hashCode() : 0)) * 31;
        return Long.hashCode(this.playTime) + result;
    }

    @Override
    public final String toString() {
        return "GameEntity(romPath=" + this.romPath + ", systemId=" + this.systemId + ", title=" + this.title + ", emulatorPackage=" + this.emulatorPackage + ", extension=" + this.extension + ", sizeMb=" + this.sizeMb + ", coverPath=" + this.coverPath + ", releaseDate=" + this.releaseDate + ", playTime=" + this.playTime + ")";
    }
}
