/*
 * Binds a GameEntity's nine fields to placeholders 1 to 9 in the column order of the games insert.
 * All are bound as text except playTime, and NULL is bound for a missing coverPath or releaseDate.
 */
package app.games.db;

import androidx.sqlite.SQLiteStatement;

import kotlin.jvm.internal.Intrinsics;

public final class GameStatementBinder {
    public static void bind(SQLiteStatement statement, Object value) {
        // The cast comes first, so a value that is not a GameEntity fails before any binding.
        GameEntity entity = (GameEntity) value;
        Intrinsics.checkNotNullParameter(statement, "statement");
        statement.bindText(1, entity.romPath);
        statement.bindText(2, entity.systemId);
        statement.bindText(3, entity.title);
        statement.bindText(4, entity.emulatorPackage);
        statement.bindText(5, entity.extension);
        statement.bindText(6, entity.sizeMb);
        String coverPath = entity.coverPath;
        if (coverPath == null) {
            statement.bindNull(7);
        } else {
            statement.bindText(7, coverPath);
        }
        String releaseDate = entity.releaseDate;
        if (releaseDate == null) {
            statement.bindNull(8);
        } else {
            statement.bindText(8, releaseDate);
        }
        statement.bindLong(9, entity.playTime);
    }
}
