/*
 * The concrete Room database behind games.db. It gives Room an invalidation tracker that watches
 * the single table "games" and the GameOpenDelegate used when the file is opened. It declares no
 * auto-migrations and no type converters for GameDao. The DAO is built lazily and then kept for
 * the database's lifetime.
 */
package com.welrovan.data.db;

import app.artwork.FactoryTask;

import app.games.db.GameDao;
import app.games.db.GameOpenDelegate;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.EmptyList;

import kotlin.jvm.internal.Reflection;

import androidx.room.RoomOpenDelegate;

import androidx.room.InvalidationTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    public final Lazy gameDaoLazy;

    @Override // androidx.room.RoomDatabase
    public final InvalidationTracker createInvalidationTracker() {
        // The shadow-table and view maps are empty, so only changes to "games" itself notify
        // observers.
        return new InvalidationTracker(this, new LinkedHashMap(0), new LinkedHashMap(0), "games");
    }

    @Override // androidx.room.RoomDatabase
    public final RoomOpenDelegate createOpenDelegate() {
        return new GameOpenDelegate(this);
    }

    @Override // androidx.room.RoomDatabase
    public final List createAutoMigrations(Map linkedHashMap) {
        return new ArrayList();
    }

    @Override // androidx.room.RoomDatabase
    public final Set getRequiredAutoMigrationSpecs() {
        return new LinkedHashSet();
    }

    @Override // androidx.room.RoomDatabase
    public final LinkedHashMap getRequiredTypeConverterClasses() {
        // GameDao is mapped to an empty list, so it needs no type converters.
        LinkedHashMap map = new LinkedHashMap();
        map.put(Reflection.getOrCreateKotlinClass(GameDao.class), EmptyList.INSTANCE);
        return map;
    }

    public AppDatabase_Impl() {
        // The DAO is created by a FactoryTask on the first gameDao() call; the Lazy then returns
        // that same instance on every later call.
        this.gameDaoLazy = LazyKt.lazy(new FactoryTask(2, this));
    }

    @Override
    public final void clearAllTables() {
        // The false argument tells Room there are no foreign keys to switch off while "games" is
        // emptied.
        performClear(false, "games");
    }

    @Override // com.welrovan.data.db.AppDatabase
    public final GameDao gameDao() {
        return (GameDao) this.gameDaoLazy.getValue();
    }
}
