/*
 * Function1 whose kind chooses the mapping invoke applies. The choices are: regex capture groups
 * to integers, element 0, 1 or 2 of a list, identity, stepping an SQLite statement once, or
 * collecting column 0 of every row into a set of ints.
 */
package app.artwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import androidx.sqlite.SQLiteStatement;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

/**
 * kind selects the mapping. Kind 5 maps nothing and always yields an error,
 * which throws.
 */
public final class ResultMapper implements Function1 {
    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                // Turns the capture groups of a match (without the whole match) into integers.
                MatchResult match = (MatchResult) obj;
                List groupValues = match.getGroupValues();
                // For example, 1.2.3 matched by (\d+)\.(\d+)\.(\d+) gives the list [1, 2, 3]. An
                // empty or non-numeric group makes parseInt throw NumberFormatException.
                Iterable groups = CollectionsKt.drop(groupValues, 1);
                ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(groups, 10));
                for (String group : (Iterable<String>) groups) {
                    list.add(Integer.valueOf(Integer.parseInt(group)));
                }
                return list;
            }
            case 1:
                // For a list such as [1, 2, 3], kinds 1, 2 and 3 return 1, 2 and 3; the list must
                // be long enough for the index used.
                return (Comparable) ((List) obj).get(0);
            case 2:
                return (Comparable) ((List) obj).get(1);
            case 3:
                return (Comparable) ((List) obj).get(2);
            case 4:
                return obj;
            case 5:
                throw new NoWhenBranchMatchedException();
            case 6:
                // Returns whether the statement produced a row.
                return ((SQLiteStatement) obj).step();
            default: {
                SQLiteStatement statement = (SQLiteStatement) obj;
                Set ids = SetsKt.createSetBuilder();
                while (statement.step()) {
                    // The long in column 0 is narrowed to int, so the values must fit in int
                    // range; duplicate ids collapse into one entry in the set.
                    ids.add((int) statement.getLong(0));
                }
                return SetsKt.build(ids);
            }
        }
    }
}
