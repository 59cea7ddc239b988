package app.games.db;

import androidx.room.RoomDatabase;

/**
 * Holds one BaseDatabase reference, fixed at construction.
 */
public final class DatabaseHolder {
    public final RoomDatabase database;

    public DatabaseHolder(RoomDatabase database) {
        this.database = database;
    }
}
