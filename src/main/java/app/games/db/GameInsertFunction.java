/*
 * Serves two callbacks, chosen by kind at construction. Kind 0 takes a database connection and
 * writes each non-null game in items with one reused insert-or-replace statement. Kind 1 takes a
 * view and finds the focus container it belongs to by walking up the parent chain, unless the view
 * itself is in items.
 */
package app.games.db;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jdk7.AutoCloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.view.ViewParent;

import java.util.List;

public final class GameInsertFunction implements Function1 {
    /**
     * 0 for the insert constructor and 1 for the view lookup; invoke switches on it.
     */
    public final int kind;
    public final List items;

    public GameInsertFunction(GameDao dao, List games) {
        this.kind = 0;
        this.items = games;
    }

    public GameInsertFunction(List items) {
        this.kind = 1;
        this.items = items;
    }

    @Override
    public final Object invoke(Object input) {
        View view = null;
        switch (this.kind) {
            case 0: {
                SQLiteConnection connection = (SQLiteConnection) input;
                Intrinsics.checkNotNullParameter(connection, "_connection");
                Iterable items = this.items;
                // A null list inserts nothing but still returns Unit.
                if (items != null) {
                    SQLiteStatement statement = connection.prepare("INSERT OR REPLACE INTO `games` (`romPath`,`systemId`,`title`,`emulatorPackage`,`extension`,`sizeMb`,`coverPath`,`releaseDate`,`playTime`) VALUES (?,?,?,?,?,?,?,?,?)");
                    try {
                        for (Object item : items) {
                            if (item != null) {
                                GameStatementBinder.bind(statement, item);
                                // step runs the insert, and reset rewinds the statement so the
                                // next item's values can be bound to the same compiled SQL.
                                statement.step();
                                statement.reset();
                            }
                        }
                    } catch (Throwable error) {
                        // On failure the statement is closed with the error passed along, and the
                        // error then propagates; on success it is closed after the loop.
                        try {
                            throw error;
                        } finally {
                            AutoCloseableKt.closeFinally(statement, error);
                        }
                    }
                    AutoCloseableKt.closeFinally(statement, null);
                }
                return Unit.INSTANCE;
            }
            default: {
                View current = (View) input;
                // A view listed in items is returned as is; otherwise, or when the view is null,
                // the parent search runs.
                if (current == null || !CollectionsKt.contains(this.items, current)) {
                    while (current != null) {
                        Object tag = current.getTag();
                        // For example, a button inside a layout tagged "focus_container" returns
                        // that layout. If no ancestor has either tag, the walk stops at a non-View
                        // parent and null is returned.
                        if (Intrinsics.areEqual(tag, "focus_container") || Intrinsics.areEqual(tag, "focus_container_nested")) {
                            return current;
                        }
                        ViewParent parent = current.getParent();
                        if (parent instanceof View) {
                            current = (View) parent;
                            continue;
                        }
                        current = null;
                    }
                    return view;
                } else {
                    view = current;
                    return view;
                }
            }
        }
    }
}
