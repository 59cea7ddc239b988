package app.games.db;

import kotlin.jvm.internal.Intrinsics;
import sqlite.DbStatement;

public final class GameStatementBinder {
    /**
     * Binds one GameEntity to the games INSERT. Indices 1 to 8 follow that statement's column
     * order, so reordering either side stores values in the wrong columns.
     */
    public static void bind(DbStatement statement, Object value) {
        GameEntity entity = (GameEntity) value;
        Intrinsics.checkNotNullParameter(statement, "statement");
        statement.bindText(entity.romPath, 1);
        statement.bindText(entity.systemId, 2);
        statement.bindText(entity.title, 3);
        statement.bindText(entity.emulatorPackage, 4);
        statement.bindText(entity.extension, 5);
        statement.bindText(entity.sizeMb, 6);
        String coverPath = entity.coverPath;
        // coverPath and releaseDate are the only nullable text columns, so a null here binds SQL
        // NULL.
        if (coverPath == null) {
            statement.bindNull(7);
        } else {
            statement.bindText(coverPath, 7);
        }
        String releaseDate = entity.releaseDate;
        if (releaseDate == null) {
            statement.bindNull(8);
        } else {
            statement.bindText(releaseDate, 8);
        }
        statement.bindLong(entity.playTime);
    }
}
