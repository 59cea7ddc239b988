/*
 * Three callbacks, chosen by kind. Kinds 0 and 1 run the same query: every game of the system
 * named in argument, ordered by title, with each row turned into a GameEntity and the list
 * returned. Any other kind treats input as text and combines it with argument: a blank input is
 * replaced by argument when it is shorter, and a non-blank one gets argument as a prefix.
 */
package app.games.db;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class GameQueryFunction implements Function1 {
    public final int kind;
    public final String argument;

    /**
     * For kinds 0 and 1, argument is the system id to query; for any other kind it is the text
     * prefix.
     */
    public GameQueryFunction(String argument, int kind) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object input) {
        try {
            switch (this.kind) {
                case 0: {
                    String argument = this.argument;
                    SQLiteConnection connection = (SQLiteConnection) input;
                    Intrinsics.checkNotNullParameter(connection, "_connection");
                    // title is declared COLLATE NOCASE, so the order ignores case, and the
                    // (systemId, title) index fits both the filter and the sort.
                    SQLiteStatement cursor = connection.prepare("SELECT * FROM games WHERE systemId = ? ORDER BY title ASC");
                    ArrayList list;
                    try {
                        cursor.bindText(1, argument);
                        // Each index is resolved once by name and throws if the column is absent,
                        // so a schema change fails here rather than producing wrong data later.
                        int romPathIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "romPath");
                        int systemIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "systemId");
                        int titleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "title");
                        int emulatorPackageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "emulatorPackage");
                        int extensionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "extension");
                        int sizeMbIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "sizeMb");
                        int coverPathIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "coverPath");
                        int releaseDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "releaseDate");
                        int playTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "playTime");
                        list = new ArrayList<>();
                        // No matching rows gives an empty list, not null.
                        while (cursor.step()) {
                            String romPath = cursor.getText(romPathIndex);
                            String systemId = cursor.getText(systemIdIndex);
                            String title = cursor.getText(titleIndex);
                            String emulatorPackage = cursor.getText(emulatorPackageIndex);
                            String extension = cursor.getText(extensionIndex);
                            String sizeMb = cursor.getText(sizeMbIndex);
                            // coverPath and releaseDate are nullable columns, so each is read only
                            // when it is not NULL and left null otherwise.
                            boolean coverPathIsNull = cursor.isNull(coverPathIndex);
                            String releaseDate = null;
                            String coverPath = coverPathIsNull ? null : cursor.getText(coverPathIndex);
                            if (!cursor.isNull(releaseDateIndex)) {
                                releaseDate = cursor.getText(releaseDateIndex);
                            }
                            // playTime is NOT NULL, so it is read directly.
                            long playTime = cursor.getLong(playTimeIndex);
                            list.add(new GameEntity(romPath, systemId, title, emulatorPackage, extension, sizeMb, coverPath, releaseDate, playTime));
                        }
                    } finally {
                        // Closed on every exit; on error, the exception continues through rethrow
                        // after the close.
                        cursor.close();
                    }
                    return list;
                }
                case 1: {
                    String argument = this.argument;
                    SQLiteConnection connection = (SQLiteConnection) input;
                    Intrinsics.checkNotNullParameter(connection, "_connection");
                    // Same query and row mapping as kind 0.
                    SQLiteStatement cursor = connection.prepare("SELECT * FROM games WHERE systemId = ? ORDER BY title ASC");
                    ArrayList list;
                    try {
                        cursor.bindText(1, argument);
                        int romPathIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "romPath");
                        int systemIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "systemId");
                        int titleIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "title");
                        int emulatorPackageIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "emulatorPackage");
                        int extensionIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "extension");
                        int sizeMbIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "sizeMb");
                        int coverPathIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "coverPath");
                        int releaseDateIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "releaseDate");
                        int playTimeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(cursor, "playTime");
                        list = new ArrayList<>();
                        while (cursor.step()) {
                            String romPath = cursor.getText(romPathIndex);
                            String systemId = cursor.getText(systemIdIndex);
                            String title = cursor.getText(titleIndex);
                            String emulatorPackage = cursor.getText(emulatorPackageIndex);
                            String extension = cursor.getText(extensionIndex);
                            String sizeMb = cursor.getText(sizeMbIndex);
                            boolean coverPathIsNull = cursor.isNull(coverPathIndex);
                            String releaseDate = null;
                            String coverPath = coverPathIsNull ? null : cursor.getText(coverPathIndex);
                            if (!cursor.isNull(releaseDateIndex)) {
                                releaseDate = cursor.getText(releaseDateIndex);
                            }
                            long playTime = cursor.getLong(playTimeIndex);
                            list.add(new GameEntity(romPath, systemId, title, emulatorPackage, extension, sizeMb, coverPath, releaseDate, playTime));
                        }
                    } finally {
                        cursor.close();
                    }
                    return list;
                }
                default: {
                    String text = (String) input;
                    Intrinsics.checkNotNullParameter(text, "it");
                    boolean blank = StringsKt.isBlank(text);
                    String argument = this.argument;
                    // With argument "ab": input " " (length 1) gives "ab", input "   " (length 3)
                    // stays "   ", and input "xyz" gives "abxyz".
                    if (blank) {
                        // Equal lengths keep the input.
                        text = text.length() < argument.length() ? argument : text;
                    } else {
                        text = argument.concat(text);
                    }
                    return text;
                }
            }
        } catch (Throwable error) {
            // Any error, checked or not, leaves unwrapped.
            throw rethrow(error);
        }
    }

    /**
     * Throws the given Throwable as is; the return type only lets callers use it in a throw
     * statement.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
