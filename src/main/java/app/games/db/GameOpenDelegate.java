package app.games.db;

import builders.GrowableList;
import builders.GrowableListIterator;
import builders.GrowableMap;
import builders.GrowableSet;
import collections.EmptyMapHolder;
import collections.ListUtils2;
import columns.ColumnLookup;
import common.CryptoUtil;
import common.FileUtils;
import dbutil.SqlHelper;
import kotlin.jvm.internal.Intrinsics;
import roomdb.BaseDatabase;
import roomdb.ChangeTracker;
import roomdb.MultiInstanceClient;
import roomdb.TrackerState;
import schema.DatabaseOpenDelegate;
import sqlite.DbConnection;
import sqlite.DbStatement;
import sync.LockedFlag;
import tableinfo.ForeignKeyColumnRow;
import tableinfo.TableColumn;
import tableinfo.TableForeignKey;
import tableinfo.TableIndex;
import tableinfo.TableSchema;
import text.StringUtils2;
import validation.SchemaCheckResult;

import android.content.Intent;

import com.welrovan.data.db.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Creates, drops and checks the games table, and prepares change tracking each time a connection
 * opens.
 */
public final class GameOpenDelegate extends DatabaseOpenDelegate {
    public final AppDatabase_Impl database;

    public GameOpenDelegate(AppDatabase_Impl database) {
        // The first hash is the same value that createAllTables writes into room_master_table;
        // keep the two identical when the schema changes.
        super(1, "c6c45b5f68f18a9528ce24b9604229dc", "3a7f67c8e3ba97f2bae7e0cb4b22a472");
        this.database = database;
    }

    @Override
    public final void createAllTables(DbConnection connection) {
        Intrinsics.checkNotNullParameter(connection, "connection");
        // romPath is the primary key, so an INSERT OR REPLACE with an existing romPath overwrites
        // that row. title is COLLATE NOCASE, so comparisons and ORDER BY title ignore ASCII case.
        SqlHelper.execSql(connection, "CREATE TABLE IF NOT EXISTS `games` (`romPath` TEXT NOT NULL, `systemId` TEXT NOT NULL, `title` TEXT NOT NULL COLLATE NOCASE, `emulatorPackage` TEXT NOT NULL, `extension` TEXT NOT NULL, `sizeMb` TEXT NOT NULL, `coverPath` TEXT, `releaseDate` TEXT, `playTime` INTEGER NOT NULL, PRIMARY KEY(`romPath`))");
        // Matches the lookup WHERE systemId = ? ORDER BY title. onValidateSchema expects exactly
        // this name, this column order and non-unique.
        SqlHelper.execSql(connection, "CREATE INDEX IF NOT EXISTS `index_games_systemId_title` ON `games` (`systemId`, `title`)");
        SqlHelper.execSql(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // A fixed id with INSERT OR REPLACE keeps room_master_table at a single row however often
        // this runs.
        SqlHelper.execSql(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c6c45b5f68f18a9528ce24b9604229dc')");
    }

    @Override
    public final void dropAllTables(DbConnection connection) {
        Intrinsics.checkNotNullParameter(connection, "connection");
        // Only games is dropped; room_master_table is left in place.
        SqlHelper.execSql(connection, "DROP TABLE IF EXISTS `games`");
    }

    @Override
    public final void onPreMigrate(DbConnection connection) {
        Intrinsics.checkNotNullParameter(connection, "connection");
    }

    @Override
    public final void onOpen(DbConnection connection) {
        try {
            Intrinsics.checkNotNullParameter(connection, "connection");
            BaseDatabase roomDb = this.database;
            roomDb.getClass();
            ChangeTracker tracker = roomDb.getChangeTracker();
            TrackerState config = tracker.state;
            config.getClass();
            // A query_only connection rejects writes, so the setup below runs only when this reads
            // 0.
            DbStatement cursor = connection.prepare("PRAGMA query_only");
            int queryOnly;
            // On error the statement is closed with the error kept as the primary exception. On
            // success it is closed right after.
            try {
                cursor.step();
                queryOnly = cursor.getLong(0) != 0L ? 1 : 0;
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CryptoUtil.closeSuppressed(cursor, e);
                }
            }
            cursor.close();
            if (queryOnly == 0) {
                SqlHelper.execSql(connection, "PRAGMA temp_store = MEMORY");
                SqlHelper.execSql(connection, "PRAGMA recursive_triggers = 1");
                // Dropping first means the log table starts empty on every open.
                SqlHelper.execSql(connection, "DROP TABLE IF EXISTS room_table_modification_log");
                // When temp tables are off, the word TEMP is stripped from the same statement, so
                // the log table is created as a regular table.
                if (config.useTempTable) {
                    SqlHelper.execSql(connection, "CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
                } else {
                    SqlHelper.execSql(connection, StringUtils2.replace("CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)", "TEMP", "", false));
                }
                // pending is set under its lock so threads that take the same lock see the update.
                LockedFlag holder = config.syncFlag;
                ReentrantLock lock = (ReentrantLock) holder.lock;
                lock.lock();
                try {
                    holder.pending = true;
                } finally {
                    lock.unlock();
                }
            }
            // If a multi-instance client is set, the service intent must be set too, or this
            // throws IllegalStateException.
            synchronized (tracker.clientLock) {
                MultiInstanceClient observer = tracker.multiInstanceClient;
                if (observer != null) {
                    Intent intent = tracker.serviceIntent;
                    if (intent == null) {
                        throw new IllegalStateException("Required value was null.");
                    }
                    observer.start(intent);
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @Override
    public final void onPostMigrate(DbConnection connection) {
        Intrinsics.checkNotNullParameter(connection, "connection");
    }

    /**
     * Only triggers whose names begin with room_fts_content_sync_ are dropped; other triggers
     * stay.
     */
    @Override
    public final void dropFtsSyncTriggers(DbConnection connection) {
        try {
            Intrinsics.checkNotNullParameter(connection, "connection");
            GrowableList triggerNames = new GrowableList(10);
            DbStatement cursor = connection.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'");
            try {
                while (cursor.step()) {
                    triggerNames.add(cursor.getText(0));
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CryptoUtil.closeSuppressed(cursor, e);
                }
            }
            cursor.close();
            // Names are collected and the sqlite_master cursor is closed before any DROP runs, so
            // the schema is not changed while that query is open.
            ListIterator iterator = FileUtils.toList(triggerNames).listIterator(0);
            while (true) {
                GrowableListIterator typedIterator = (GrowableListIterator) iterator;
                if (!typedIterator.hasNext()) {
                    return;
                }
                String name = (String) typedIterator.next();
                if (StringUtils2.startsWith(name, "room_fts_content_sync_", false)) {
                    SqlHelper.execSql(connection, "DROP TRIGGER IF EXISTS ".concat(name));
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @Override
    public final SchemaCheckResult onValidateSchema(DbConnection connection) {
        try {
            Intrinsics.checkNotNullParameter(connection, "connection");
            Map map = new LinkedHashMap<>();
            // Only romPath has a primary key position, 1, matching PRIMARY KEY(romPath); every
            // other column has 0.
            map.put("romPath", new TableColumn("romPath", "TEXT", true, 1, null, 1));
            map.put("systemId", new TableColumn("systemId", "TEXT", true, 0, null, 1));
            map.put("title", new TableColumn("title", "TEXT", true, 0, null, 1));
            map.put("emulatorPackage", new TableColumn("emulatorPackage", "TEXT", true, 0, null, 1));
            map.put("extension", new TableColumn("extension", "TEXT", true, 0, null, 1));
            map.put("sizeMb", new TableColumn("sizeMb", "TEXT", true, 0, null, 1));
            // coverPath and releaseDate are the only columns expected without NOT NULL.
            map.put("coverPath", new TableColumn("coverPath", "TEXT", false, 0, null, 1));
            map.put("releaseDate", new TableColumn("releaseDate", "TEXT", false, 0, null, 1));
            map.put("playTime", new TableColumn("playTime", "INTEGER", true, 0, null, 1));
            LinkedHashSet foreignKeys = new LinkedHashSet<>();
            LinkedHashSet indices = new LinkedHashSet<>();
            indices.add(new TableIndex("index_games_systemId_title", false, ListUtils2.asList(new String[]{"systemId", "title"}), ListUtils2.asList(new String[]{"ASC", "ASC"})));
            TableSchema expected = new TableSchema(map, foreignKeys, indices);
            DbStatement cursor = connection.prepare("PRAGMA table_info(`games`)");
            Map foundColumns;
            tableInfoBlock: {
                tableInfoEarlyExit: {
                    try {
                        // A missing table returns no rows. That gives an empty column map, so
                        // validation fails instead of throwing.
                        if (!cursor.step()) {
                            foundColumns = EmptyMapHolder.EMPTY;
                            break tableInfoEarlyExit;
                        }
                        int nameIndex = ColumnLookup.indexOf(cursor, "name");
                        int typeIndex = ColumnLookup.indexOf(cursor, "type");
                        int notNullIndex = ColumnLookup.indexOf(cursor, "notnull");
                        int pkIndex = ColumnLookup.indexOf(cursor, "pk");
                        int defaultIndex = ColumnLookup.indexOf(cursor, "dflt_value");
                        GrowableMap columnMap = new GrowableMap();
                        do {
                            String name = cursor.getText(nameIndex);
                            String type = cursor.getText(typeIndex);
                            boolean notNull = cursor.getLong(notNullIndex) != 0L;
                            int pk = (int) cursor.getLong(pkIndex);
                            String defaultValue = cursor.isNull(defaultIndex) ? null : cursor.getText(defaultIndex);
                            columnMap.put(name, new TableColumn(name, type, notNull, pk, defaultValue, 2));
                        } while (cursor.step());
                        foundColumns = columnMap.build();
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            CryptoUtil.closeSuppressed(cursor, e);
                        }
                    }
                    cursor.close();
                    break tableInfoBlock;
                }
                cursor.close();
            }
            // games declares no foreign keys, so the expected set is empty and any key found
            // causes a mismatch.
            DbStatement fkCursor = connection.prepare("PRAGMA foreign_key_list(`games`)");
            GrowableSet foreignKeyResult;
            try {
                int idIndex = ColumnLookup.indexOf(fkCursor, "id");
                int seqIndex = ColumnLookup.indexOf(fkCursor, "seq");
                int tableIndex = ColumnLookup.indexOf(fkCursor, "table");
                int onDeleteIndex = ColumnLookup.indexOf(fkCursor, "on_delete");
                int onUpdateIndex = ColumnLookup.indexOf(fkCursor, "on_update");
                Iterable iterable = SqlHelper.readForeignKeyColumns(fkCursor);
                fkCursor.reset();
                GrowableSet fkList = new GrowableSet();
                while (fkCursor.step()) {
                    // A key over several columns gives one row per column, with seq 0, 1 and so
                    // on. Only the seq 0 row starts a key, and its columns are gathered by id.
                    if (fkCursor.getLong(seqIndex) != 0L) {
                        continue;
                    }
                    int id = (int) fkCursor.getLong(idIndex);
                    ArrayList columns = new ArrayList<>();
                    ArrayList refColumns = new ArrayList<>();
                    ArrayList matching = new ArrayList<>();
                    for (Object row : iterable) {
                        if (((ForeignKeyColumnRow) row).id == id) {
                            matching.add(row);
                        }
                    }
                    for (ForeignKeyColumnRow match : (ArrayList<ForeignKeyColumnRow>)matching) {
                        columns.add(match.fromColumn);
                        refColumns.add(match.toColumn);
                    }
                    fkList.add(new TableForeignKey(fkCursor.getText(tableIndex), fkCursor.getText(onDeleteIndex), fkCursor.getText(onUpdateIndex), columns, refColumns));
                }
                foreignKeyResult = CryptoUtil.toImmutable(fkList);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CryptoUtil.closeSuppressed(fkCursor, e);
                }
            }
            fkCursor.close();
            DbStatement indexCursor = connection.prepare("PRAGMA index_list(`games`)");
            GrowableSet indexResult;
            indexBlock: {
                indexSkip: {
                    indexInvalid: {
                        indexMissing: {
                            try {
                                int nameIndex = ColumnLookup.indexOf(indexCursor, "name");
                                int originIndex = ColumnLookup.indexOf(indexCursor, "origin");
                                int uniqueIndex = ColumnLookup.indexOf(indexCursor, "unique");
                                if (nameIndex == -1 || originIndex == -1 || uniqueIndex == -1) {
                                    break indexInvalid;
                                }
                                GrowableSet indexes = new GrowableSet();
                                while (indexCursor.step()) {
                                    // Only origin "c" (made by CREATE INDEX) is compared; indexes
                                    // that SQLite creates for PRIMARY KEY or UNIQUE are skipped.
                                    if (!"c".equals(indexCursor.getText(originIndex))) {
                                        continue;
                                    }
                                    TableIndex index = SqlHelper.readIndex(connection, indexCursor.getText(nameIndex), indexCursor.getLong(uniqueIndex) == 1L);
                                    // If any index cannot be read, the whole index set becomes
                                    // null.
                                    if (index == null) {
                                        break indexMissing;
                                    }
                                    indexes.add(index);
                                }
                                indexResult = CryptoUtil.toImmutable(indexes);
                            } catch (Throwable e) {
                                try {
                                    throw e;
                                } finally {
                                    CryptoUtil.closeSuppressed(indexCursor, e);
                                }
                            }
                            indexCursor.close();
                            break indexBlock;
                        }
                        indexCursor.close();
                        break indexSkip;
                    }
                    indexCursor.close();
                }
                indexResult = null;
            }
            TableSchema found = new TableSchema(foundColumns, foreignKeyResult, indexResult);
            if (!expected.equals(found)) {
                return new SchemaCheckResult("games(com.welrovan.data.db.GameEntity).\n Expected:\n" + expected + "\n Found:\n" + found, false);
            }
            return new SchemaCheckResult((String) null, true);
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /**
     * Throws any Throwable as it is, checked or not, without wrapping it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
