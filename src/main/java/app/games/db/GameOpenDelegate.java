package app.games.db;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.builders.MapBuilder;
import kotlin.collections.builders.SetBuilder;
import kotlin.jdk7.AutoCloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.content.Intent;

import com.welrovan.data.db.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class GameOpenDelegate extends RoomOpenDelegate {
    /**
     * Used in onOpen to reach the invalidation tracker.
     */
    public final AppDatabase_Impl database;

    public GameOpenDelegate(AppDatabase_Impl database) {
        // Schema version 1 plus two hash strings. The first is the one createAllTables writes into
        // room_master_table, so a database created here carries the same identity.
        super(1, "c6c45b5f68f18a9528ce24b9604229dc", "3a51c34b04cf068956d62f816a6e8740");
        this.database = database;
    }

    @Override
    public final void createAllTables(SQLiteConnection connection) {
        Intrinsics.checkNotNullParameter(connection, "connection");
        // title uses COLLATE NOCASE, so ORDER BY title sorts without regard to case. romPath is
        // the primary key that INSERT OR REPLACE matches on.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `games` (`romPath` TEXT NOT NULL, `systemId` TEXT NOT NULL, `title` TEXT NOT NULL COLLATE NOCASE, `emulatorPackage` TEXT NOT NULL, `extension` TEXT NOT NULL, `sizeMb` TEXT NOT NULL, `coverPath` TEXT, `releaseDate` TEXT, `playTime` INTEGER NOT NULL, PRIMARY KEY(`romPath`))");
        // Fits the query shape used in GameQueryFunction: filter on systemId, then order by title.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_games_systemId_title` ON `games` (`systemId`, `title`)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at the fixed id, so running this again overwrites
        // the hash instead of adding rows.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c6c45b5f68f18a9528ce24b9604229dc')");
    }

    @Override
    public final void dropAllTables(SQLiteConnection connection) {
        Intrinsics.checkNotNullParameter(connection, "connection");
        // Only games is dropped; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `games`");
    }

    @Override
    public final void onCreate(SQLiteConnection connection) {
    }

    @Override
    public final void onPreMigrate(SQLiteConnection connection) {
        Intrinsics.checkNotNullParameter(connection, "connection");
        // Calls the library's DBUtil version, not the dropFtsSyncTriggers method of this class.
        DBUtil.dropFtsSyncTriggers(connection);
    }

    @Override
    public final void onOpen(SQLiteConnection connection) {
        try {
            Intrinsics.checkNotNullParameter(connection, "connection");
            // Hands the opened connection to the database's invalidation tracker; any error,
            // checked or not, leaves through rethrow.
            this.database.getInvalidationTracker().internalInit$room_runtime_release(connection);
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @Override
    public final void onPostMigrate(SQLiteConnection connection) {
        Intrinsics.checkNotNullParameter(connection, "connection");
    }

    public final void dropFtsSyncTriggers(SQLiteConnection connection) {
        try {
            Intrinsics.checkNotNullParameter(connection, "connection");
            // Names are gathered first and the select is closed before any DROP runs, so no
            // trigger is removed while sqlite_master is still being read.
            List triggerNames = CollectionsKt.createListBuilder(10);
            SQLiteStatement cursor = connection.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'");
            try {
                while (cursor.step()) {
                    triggerNames.add(cursor.getText(0));
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    AutoCloseableKt.closeFinally(cursor, e);
                }
            }
            cursor.close();
            ListIterator iterator = CollectionsKt.build(triggerNames).listIterator(0);
            while (true) {
                if (!iterator.hasNext()) {
                    return;
                }
                String name = (String) iterator.next();
                // Case-sensitive prefix test (the false argument); other triggers are left alone.
                if (StringsKt.startsWith(name, "room_fts_content_sync_", false)) {
                    SQLite.execSQL(connection, "DROP TRIGGER IF EXISTS ".concat(name));
                }
            }
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @Override
    public final RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
        try {
            Intrinsics.checkNotNullParameter(connection, "connection");
            Map map = new LinkedHashMap<>();
            // On the expected side, romPath has primary key position 1 and the rest have 0. The
            // third argument is the NOT NULL flag, false only for coverPath and releaseDate. The
            // last argument is 1 for entries built from the entity and 2 for those read from the
            // database below.
            map.put("romPath", new TableInfo.Column("romPath", "TEXT", true, 1, null, 1));
            map.put("systemId", new TableInfo.Column("systemId", "TEXT", true, 0, null, 1));
            map.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
            map.put("emulatorPackage", new TableInfo.Column("emulatorPackage", "TEXT", true, 0, null, 1));
            map.put("extension", new TableInfo.Column("extension", "TEXT", true, 0, null, 1));
            map.put("sizeMb", new TableInfo.Column("sizeMb", "TEXT", true, 0, null, 1));
            map.put("coverPath", new TableInfo.Column("coverPath", "TEXT", false, 0, null, 1));
            map.put("releaseDate", new TableInfo.Column("releaseDate", "TEXT", false, 0, null, 1));
            map.put("playTime", new TableInfo.Column("playTime", "INTEGER", true, 0, null, 1));
            // No foreign keys are expected, so any key found in the database makes validation
            // fail.
            LinkedHashSet foreignKeys = new LinkedHashSet<>();
            LinkedHashSet indices = new LinkedHashSet<>();
            // The one expected index: not unique, with both columns ascending.
            indices.add(new TableInfo.Index("index_games_systemId_title", false, ArraysKt.asList(new String[]{"systemId", "title"}), ArraysKt.asList(new String[]{"ASC", "ASC"})));
            TableInfo expected = new TableInfo("games", map, foreignKeys, indices);
            SQLiteStatement cursor = connection.prepare("PRAGMA table_info(`games`)");
            Map foundColumns;
            tableInfoBlock: {
                tableInfoEarlyExit: {
                    try {
                        // No rows means the games table does not exist, and an empty column map
                        // then cannot equal the nine expected columns.
                        if (!cursor.step()) {
                            foundColumns = MapsKt.emptyMap();
                            break tableInfoEarlyExit;
                        }
                        // Column positions are looked up by name once and reused for every row.
                        int nameIndex = SQLiteStatementUtil.getColumnIndex(cursor, "name");
                        int typeIndex = SQLiteStatementUtil.getColumnIndex(cursor, "type");
                        int notNullIndex = SQLiteStatementUtil.getColumnIndex(cursor, "notnull");
                        int pkIndex = SQLiteStatementUtil.getColumnIndex(cursor, "pk");
                        int defaultIndex = SQLiteStatementUtil.getColumnIndex(cursor, "dflt_value");
                        MapBuilder columnMap = new MapBuilder();
                        do {
                            String name = cursor.getText(nameIndex);
                            String type = cursor.getText(typeIndex);
                            boolean notNull = cursor.getLong(notNullIndex) != 0L;
                            // pk is the 1-based position in the primary key and 0 for non-key
                            // columns, matching the values on the expected side.
                            int pk = (int) cursor.getLong(pkIndex);
                            String defaultValue = cursor.isNull(defaultIndex) ? null : cursor.getText(defaultIndex);
                            columnMap.put(name, new TableInfo.Column(name, type, notNull, pk, defaultValue, 2));
                        } while (cursor.step());
                        foundColumns = columnMap.build();
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            AutoCloseableKt.closeFinally(cursor, e);
                        }
                    }
                    // The normal path closes here, the empty-table path goes to the close after
                    // this block, and an error closes through closeFinally, so each route closes
                    // the cursor once.
                    cursor.close();
                    break tableInfoBlock;
                }
                cursor.close();
            }
            SQLiteStatement fkCursor = connection.prepare("PRAGMA foreign_key_list(`games`)");
            Set foreignKeyResult;
            try {
                int idIndex = SQLiteStatementUtil.getColumnIndex(fkCursor, "id");
                int seqIndex = SQLiteStatementUtil.getColumnIndex(fkCursor, "seq");
                int tableIndex = SQLiteStatementUtil.getColumnIndex(fkCursor, "table");
                int onDeleteIndex = SQLiteStatementUtil.getColumnIndex(fkCursor, "on_delete");
                int onUpdateIndex = SQLiteStatementUtil.getColumnIndex(fkCursor, "on_update");
                Iterable iterable = readForeignKeyColumns(fkCursor);
                fkCursor.reset();
                SetBuilder fkList = new SetBuilder();
                while (fkCursor.step()) {
                    // Only the first column (seq 0) of each key starts an entry; its other columns
                    // come from the sorted rows with the same id.
                    if (fkCursor.getLong(seqIndex) != 0L) {
                        continue;
                    }
                    int id = (int) fkCursor.getLong(idIndex);
                    ArrayList columns = new ArrayList<>();
                    ArrayList refColumns = new ArrayList<>();
                    ArrayList matching = new ArrayList<>();
                    // For example, a key with id 0 over two columns gives rows (0,0) and (0,1).
                    // Both match id 0 in seq order, so one ForeignKey holds both column pairs.
                    for (Object row : iterable) {
                        if (((ForeignKeyColumnRow) row).id == id) {
                            matching.add(row);
                        }
                    }
                    for (ForeignKeyColumnRow match : (ArrayList<ForeignKeyColumnRow>)matching) {
                        columns.add(match.fromColumn);
                        refColumns.add(match.toColumn);
                    }
                    fkList.add(new TableInfo.ForeignKey(fkCursor.getText(tableIndex), fkCursor.getText(onDeleteIndex), fkCursor.getText(onUpdateIndex), columns, refColumns));
                }
                foreignKeyResult = fkList.build();
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    AutoCloseableKt.closeFinally(fkCursor, e);
                }
            }
            fkCursor.close();
            SQLiteStatement indexCursor = connection.prepare("PRAGMA index_list(`games`)");
            Set indexResult;
            indexBlock: {
                indexSkip: {
                    indexInvalid: {
                        indexMissing: {
                            try {
                                int nameIndex = SQLiteStatementUtil.getColumnIndex(indexCursor, "name");
                                int originIndex = SQLiteStatementUtil.getColumnIndex(indexCursor, "origin");
                                int uniqueIndex = SQLiteStatementUtil.getColumnIndex(indexCursor, "unique");
                                if (nameIndex == -1 || originIndex == -1 || uniqueIndex == -1) {
                                    break indexInvalid;
                                }
                                SetBuilder indexes = new SetBuilder();
                                while (indexCursor.step()) {
                                    // Origin "c" marks indexes made by CREATE INDEX. Those from
                                    // UNIQUE or PRIMARY KEY constraints, such as the one for
                                    // romPath, are left out of the comparison.
                                    if (!"c".equals(indexCursor.getText(originIndex))) {
                                        continue;
                                    }
                                    TableInfo.Index index = readIndex(connection, indexCursor.getText(nameIndex), indexCursor.getLong(uniqueIndex) == 1L);
                                    // A null from readIndex abandons the whole set: the cursor is
                                    // closed and indexResult is null.
                                    if (index == null) {
                                        break indexMissing;
                                    }
                                    indexes.add(index);
                                }
                                indexResult = indexes.build();
                            } catch (Throwable e) {
                                try {
                                    throw e;
                                } finally {
                                    AutoCloseableKt.closeFinally(indexCursor, e);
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
                // Reached from both early exits above; the normal path jumps past it.
                indexResult = null;
            }
            TableInfo found = new TableInfo("games", foundColumns, foreignKeyResult, indexResult);
            // On a mismatch the message prints both descriptions, so the differing part can be
            // read off directly.
            if (!expected.equals(found)) {
                return new RoomOpenDelegate.ValidationResult(false, "games(com.welrovan.data.db.GameEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
            }
            return new RoomOpenDelegate.ValidationResult(true, (String) null);
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    /** One row of PRAGMA foreign_key_list: a key's id, its column order, and the column pair. */
    private static final class ForeignKeyColumnRow {
        final int id;
        final int seq;
        final String fromColumn;
        final String toColumn;

        ForeignKeyColumnRow(int id, int seq, String fromColumn, String toColumn) {
            this.id = id;
            this.seq = seq;
            this.fromColumn = fromColumn;
            this.toColumn = toColumn;
        }
    }

    /** The rows of a PRAGMA foreign_key_list statement, ordered by key id and column order. */
    private static List readForeignKeyColumns(SQLiteStatement statement) {
        int idIndex = SQLiteStatementUtil.getColumnIndex(statement, "id");
        int seqIndex = SQLiteStatementUtil.getColumnIndex(statement, "seq");
        int fromIndex = SQLiteStatementUtil.getColumnIndex(statement, "from");
        int toIndex = SQLiteStatementUtil.getColumnIndex(statement, "to");
        ArrayList<ForeignKeyColumnRow> rows = new ArrayList<>();
        // Steps the statement to its end; the caller resets it before reading it again.
        while (statement.step()) {
            rows.add(new ForeignKeyColumnRow((int) statement.getLong(idIndex), (int) statement.getLong(seqIndex), statement.getText(fromIndex), statement.getText(toIndex)));
        }
        // For example, rows given as (id, seq) (1,0), (0,1), (0,0) sort to (0,0), (0,1), (1,0).
        rows.sort((a, b) -> a.id != b.id ? Integer.compare(a.id, b.id) : Integer.compare(a.seq, b.seq));
        return rows;
    }

    /** The index's columns in key order, with their sort orders, or null when it has none. */
    private static TableInfo.Index readIndex(SQLiteConnection connection, String name, boolean unique) {
        try (SQLiteStatement statement = connection.prepare("PRAGMA index_xinfo(`" + name + "`)")) {
            int seqIndex = SQLiteStatementUtil.getColumnIndex(statement, "seqno");
            int cidIndex = SQLiteStatementUtil.getColumnIndex(statement, "cid");
            int nameIndex = SQLiteStatementUtil.getColumnIndex(statement, "name");
            int descIndex = SQLiteStatementUtil.getColumnIndex(statement, "desc");
            if (seqIndex == -1 || cidIndex == -1 || nameIndex == -1 || descIndex == -1) {
                return null;
            }
            // Keyed by seqno, so columns come out in key order whatever order the rows arrive in.
            java.util.TreeMap<Integer, String[]> ordered = new java.util.TreeMap<>();
            while (statement.step()) {
                // Negative column ids are the rowid, which is not part of the declared key.
                if ((int) statement.getLong(cidIndex) >= 0) {
                    // A desc value above 0 means a descending column. For example, the (systemId,
                    // title) index gives columns [systemId, title] with orders [ASC, ASC].
                    ordered.put((int) statement.getLong(seqIndex), new String[]{statement.getText(nameIndex), statement.getLong(descIndex) > 0 ? "DESC" : "ASC"});
                }
            }
            ArrayList<String> columns = new ArrayList<>();
            ArrayList<String> orders = new ArrayList<>();
            for (String[] column : ordered.values()) {
                columns.add(column[0]);
                orders.add(column[1]);
            }
            return new TableInfo.Index(name, unique, columns, orders);
        }
    }

    /**
     * Throws the given Throwable unchanged, checked or not. The RuntimeException return type lets
     * callers write throw rethrow(e), so the compiler treats the branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
