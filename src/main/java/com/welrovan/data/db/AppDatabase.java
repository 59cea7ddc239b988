package com.welrovan.data.db;

import app.games.db.DatabaseHolder;
import app.games.db.GameStatementBinder;

import androidx.room.RoomDatabase;

/**
 * The DAO instance is shared through INSTANCE.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract DatabaseHolder gameDao();

    public static final GameStatementBinder Companion = new GameStatementBinder();
    /**
     * Volatile, so a thread that reads it sees a fully published database.
     */
    public static volatile AppDatabase INSTANCE = null;
}
