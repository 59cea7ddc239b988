/*
 * Immutable record of one running game holding a session id, title, package name, a ROM flag and a
 * ROM entry that may be null. Equality, hashing and text form cover all five fields.
 */
package app.artwork;

import java.util.Objects;

/**
 * Represents an active game session.
 */
public final class RunningGameSession {

    public final String    sessionId;
    public final String    gameTitle;
    public final String    packageName;
    /**
     * Stored independently of romItem; nothing here ties this flag to whether a ROM entry is
     * present.
     */
    public final boolean   isEmulatorRom;
    public final RomItem   romItem;

    public RunningGameSession(
        final String  sessionId,
        final String  gameTitle,
        final String  packageName,
        final boolean isEmulatorRom,
        final RomItem romItem
    ) {
        this.sessionId = sessionId;
        this.gameTitle = gameTitle;
        this.packageName = packageName;
        this.isEmulatorRom = isEmulatorRom;
        this.romItem = romItem;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof RunningGameSession)) return false;
        final RunningGameSession other = (RunningGameSession) obj;
        if (!Objects.equals(this.sessionId,   other.sessionId))   return false;
        if (!Objects.equals(this.gameTitle,   other.gameTitle))   return false;
        if (!Objects.equals(this.packageName, other.packageName)) return false;
        if (this.isEmulatorRom != other.isEmulatorRom) return false;
        // The ROM entry is compared through RomItem's own equals, so two sessions match only if
        // that type treats the entries as equal; null equals null here.
        return Objects.equals(this.romItem, other.romItem);
    }

    @Override
    public final int hashCode() {
        // Standard fold with multiplier 31 in field order; the boolean and the ROM entry come
        // last, and a null entry contributes 0.
        int result = ((this.sessionId.hashCode() * 31 + this.gameTitle.hashCode()) * 31 + this.packageName.hashCode()) * 31;
        result = (Boolean.hashCode(this.isEmulatorRom) + result) * 31;
        result = result + (this.romItem == null ? 0 : this.romItem.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "RunningGameSession(id=" + this.sessionId
            + ", title=" + this.gameTitle
            + ", packageName=" + this.packageName
            + ", isEmulatorRom=" + this.isEmulatorRom
            + ", romItem=" + this.romItem + ")";
    }
}
