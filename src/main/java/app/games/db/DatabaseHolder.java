package app.games.db;

import roomdb.BaseDatabase;

/**
 * Holds one BaseDatabase reference, fixed at construction.
 */
public final class DatabaseHolder {
    public final BaseDatabase database;

    public DatabaseHolder(BaseDatabase database) {
        this.database = database;
    }
}
