/*
 * Immutable holder of one snapshot. The untyped games list is stored as given, not copied, so the
 * caller must not change it afterwards.
 */
package app.games.db;

import java.util.List;

/**
 * One library state: the games shown for a system and whether the list must be rebuilt.
 */
public final class LibraryState {
    public final String systemId;
    public final List games;
    public final boolean forceRefresh;

    public LibraryState(String systemId, List games, boolean forceRefresh) {
        this.systemId = systemId;
        this.games = games;
        this.forceRefresh = forceRefresh;
    }
}
