/*
 * Runs each read or write synchronously on the calling thread through DBUtil.performBlocking,
 * handing over the work as a function object: GameQueryFunction for the query and
 * GameInsertFunction for the insert.
 */
package app.games.db;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import java.util.List;

/**
 * The games table's DAO over one Room database, fixed at construction.
 */
public final class GameDao {
    public final RoomDatabase database;

    public GameDao(RoomDatabase database) {
        this.database = database;
    }

    /**
     * The stored games of one system, ordered by title without regard to case.
     */
    public final List<GameEntity> getGamesForSystem(String systemId) {
        // The flags request a read-only call outside a transaction; the insert below passes the
        // opposite pair.
        return (List<GameEntity>) DBUtil.performBlocking(this.database, true, false, new GameQueryFunction(systemId, 0));
    }

    /**
     * Stores the games in one transaction; a game whose romPath is already stored replaces that row.
     */
    public final void insertGames(List<GameEntity> games) {
        DBUtil.performBlocking(this.database, false, true, new GameInsertFunction(this, games));
    }
}
