/*
 * Declares the Room database that holds games and gives out one process-wide instance of it, built
 * lazily with double-checked locking on the class.
 */
package com.welrovan.data.db;

import app.games.db.GameDao;
import app.games.db.GameStatementBinder;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract GameDao gameDao();

    public static final GameStatementBinder Companion = new GameStatementBinder();
    public static volatile AppDatabase INSTANCE = null;

    /**
     * The database file games.db, built on the first call and shared after it.
     */
    public static AppDatabase getInstance(Context context) {
        // The volatile field is read once into a local for the fast path. The null check is
        // repeated inside the lock, so two threads that both pass the first check still build only
        // one database.
        AppDatabase database = INSTANCE;
        if (database == null) {
            synchronized (AppDatabase.class) {
                database = INSTANCE;
                if (database == null) {
                    // The application context is used so the shared instance holds no short-lived
                    // Activity.
                    database = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "games.db").build();
                    INSTANCE = database;
                }
            }
        }
        return database;
    }
}
