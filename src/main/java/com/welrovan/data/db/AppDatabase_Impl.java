package com.welrovan.data.db;

import app.artwork.FactoryTask;

import app.games.db.DatabaseHolder;
import app.games.db.GameOpenDelegate;

import lang.LabelHolder;

import collections.EmptyList;

import runtime.Reflection;

import schema.OpenDelegate;

import storage.TableTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The only table tracked is "games", with no shadow tables or views.
 */
public final class AppDatabase_Impl extends AppDatabase {
    public final LabelHolder gameDaoLazy;

    @Override // storage.HighlightAnimator
    public final TableTracker createInvalidationTracker() {
        return new TableTracker(this, new LinkedHashMap(0), new LinkedHashMap(0), "games");
    }

    @Override // storage.HighlightAnimator
    public final OpenDelegate createOpenDelegate() {
        return new GameOpenDelegate(this);
    }

    /**
     * No auto-migrations are declared, so this list is always empty.
     */
    @Override // storage.HighlightAnimator
    public final List createAutoMigrations(LinkedHashMap linkedHashMap) {
        return new ArrayList();
    }

    @Override // storage.HighlightAnimator
    public final Set getRequiredAutoMigrationSpecs() {
        return new LinkedHashSet();
    }

    @Override // storage.HighlightAnimator
    public final LinkedHashMap getRequiredTypeConverters() {
        // DatabaseHolder is mapped to an empty list, so it needs no type converters.
        LinkedHashMap map = new LinkedHashMap();
        map.put(Reflection.getOrCreateKotlinClass(DatabaseHolder.class), EmptyList.INSTANCE);
        return map;
    }

    public AppDatabase_Impl() {
        // The factory built here supplies the DAO the first time gameDaoLazy is read.
        FactoryTask factoryTask = new FactoryTask(2, this);
        this.gameDaoLazy = new LabelHolder(factoryTask);
    }

    @Override // com.welrovan.data.db.AppDatabase
    public final DatabaseHolder gameDao() {
        return (DatabaseHolder) this.gameDaoLazy.getValue();
    }
}
