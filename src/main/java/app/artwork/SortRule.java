/*
 * Serves many unrelated orderings through one Comparator, chosen by the integer given to the
 * constructor, so one class can be passed to sorts of games, ROM files, views, map entries and app
 * entries. compare switches on comparatorId and casts both arguments to the type that id expects.
 * Several ids share the same logic, and any id without its own case falls to case-insensitive
 * file-name order. Comparisons are built on Kotlin's compareValues, which places null before any
 * value and otherwise uses natural order.
 */
package app.artwork;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import app.cardlist.AppSelectEntry;

import kotlin.Pair;
import kotlin.comparisons.ComparisonsKt;
import kotlin.io.FilesKt;

/**
 * One comparator serving many sort orders, chosen by comparatorId. Each id casts both arguments to
 * its own type, so other element types throw ClassCastException.
 */
public final class SortRule implements Comparator {

    /**
     * Set once at construction, so an instance always applies the same ordering.
     */
    public final int comparatorId;

    public SortRule(int comparatorId) {
        this.comparatorId = comparatorId;
    }

    @Override
    public final int compare(Object p0, Object p1) {
        // Only case 8 relies on this starting value; -1 there means the first view is higher.
        int order = -1;
        switch (this.comparatorId) {
            // A null title sorts last here, because compareValues treats null as smallest and the
            // arguments are reversed.
            case 0:
                // Descending by title, because the arguments are swapped.
                return ComparisonsKt.compareValues(((GameItem) p1).title, ((GameItem) p0).title);
            case 1: {
                GameItem first = (GameItem) p0;
                // A null category also counts as not an emulator, so such items sort with the
                // other games.
                GameItem second = (GameItem) p1;
                // Emulators first, since false sorts before true.
                return ComparisonsKt.compareValues(Boolean.valueOf(first.category != ItemCategory.EMULATOR), Boolean.valueOf(second.category != ItemCategory.EMULATOR));
            }
            case 2: {
                // Ranks files by extension: disc images first, then archives and cue sheets, then bin tracks, then the rest.
                File left = (File) p0;
                File right = (File) p1;
                // With a locale such as Turkish, "ISO" would lowercase to a dotless "ı" and miss
                // every table entry; ROOT avoids that.
                Locale locale = Locale.ROOT;
                // Lowercased with the ROOT locale so "ISO" and "iso" get the same rank.
                String extL = FilesKt.getExtension(left).toLowerCase(locale);
                Integer rankL;
                // E.g. "Game.CUE" -> cue -> 1 and "Track 01.bin" -> 2, so the cue sheet comes
                // first, and "game.chd" -> 0 comes before both; a file with no extension gives ""
                // and rank 3.
                switch (extL) {
                    case "7z":
                    case "cue":
                    case "zip":
                        rankL = 1;
                        break;
                    case "bin":
                        rankL = 2;
                        break;
                    case "chd":
                    case "cso":
                    case "iso":
                    case "pbp":
                    case "sfc":
                        rankL = 0;
                        break;
                    default:
                        rankL = 3;
                        break;
                }

                String extR = FilesKt.getExtension(right).toLowerCase(locale);
                Integer rankR;
                // Keep this table identical to the one above, or compare(a, b) and compare(b, a)
                // stop agreeing.
                switch (extR) {
                    case "7z":
                    case "cue":
                    case "zip":
                        rankR = 1;
                        break;
                    case "bin":
                        rankR = 2;
                        break;
                    case "chd":
                    case "cso":
                    case "iso":
                    case "pbp":
                    case "sfc":
                        rankR = 0;
                        break;
                    default:
                        rankR = 3;
                        break;
                }

                // Lower rank sorts first. Two files of the same rank compare equal.
                return ComparisonsKt.compareValues(rankL, rankR);
            }
            case 3: {
                RomItem first = (RomItem) p0;
                RomItem second = (RomItem) p1;
                // Lowercasing with ROOT makes "zelda" and "Zelda" tie, so they keep their input
                // order in a stable sort.
                Locale locale = Locale.ROOT;
                // Case-insensitive ascending by display name.
                return ComparisonsKt.compareValues(first.name.toLowerCase(locale),
                        second.name.toLowerCase(locale));
            }
            // E.g. pairs whose seconds are 1 and 5 sort as 5 then 1; a null second sorts last.
            case 4:
                // Descending by the pair's second value.
                return ComparisonsKt.compareValues((Integer) ((Pair) p1).getSecond(), (Integer) ((Pair) p0).getSecond());
            // Compares only the last path segment, so files from different folders interleave by
            // name.
            case 5: {
                String nameA = ((File) p0).getName();
                Locale locale = Locale.ROOT;
                String lowerA = nameA.toLowerCase(locale);
                String nameB = ((File) p1).getName();
                String lowerB = nameB.toLowerCase(locale);
                return ComparisonsKt.compareValues(lowerA, lowerB);
            }
            case 6: {
                SgdbGridEntry first = (SgdbGridEntry) p0;
                // E.g. scores 12 and 3 sort as 12 then 3.
                SgdbGridEntry second = (SgdbGridEntry) p1;
                // Highest score first.
                return ComparisonsKt.compareValues(second.score, first.score);
            }
            case 8: {
                View first = (View) p0;
                View second = (View) p1;
                float z = ViewCompat.getZ(first);
                float z1 = ViewCompat.getZ(second);
                // Higher elevation first: -1 when z is greater, 1 when smaller, 0 when equal.
                if (!(z > z1)) {
                    // Reached only when z is not greater. A NaN elevation is neither less nor
                    // greater than anything, so it counts as equal.
                    if (z < z1) {
                        order = 1;
                    } else {
                        order = 0;
                    }
                }
                return order;
            }
            // E.g. tops 40 and 120 give -80, so the upper view sorts first.
            case 10:
                // Ascending by top coordinate.
                return ((View) p0).getTop() - ((View) p1).getTop();
            // A null key sorts first; keys that are not Integer fail the cast.
            case 11:
                // Ascending by integer map key.
                return ComparisonsKt.compareValues((Integer) ((Map.Entry) p0).getKey(), (Integer) ((Map.Entry) p1).getKey());
            // Same ascending integer-key order as case 11.
            case 12:
                return ComparisonsKt.compareValues((Integer) ((Map.Entry) p0).getKey(), (Integer) ((Map.Entry) p1).getKey());
            case 16:
                // No element type is ever compared with this id.
                throw new ClassCastException();
            case 17: {
                AppSelectEntry first = (AppSelectEntry) p0;
                AppSelectEntry second = (AppSelectEntry) p1;
                // Selected entries first, because the arguments are swapped and true sorts after
                // false.
                return ComparisonsKt.compareValues(second.isSelected, first.isSelected);
            }
            case 18: {
                String nameA = ((File) p0).getName();
                Locale locale = Locale.ROOT;
                String lowerA = nameA.toLowerCase(locale);
                String nameB = ((File) p1).getName();
                String lowerB = nameB.toLowerCase(locale);
                return ComparisonsKt.compareValues(lowerA, lowerB);
            }
            case 19: {
                String nameA = ((File) p0).getName();
                Locale locale = Locale.ROOT;
                String lowerA = nameA.toLowerCase(locale);
                String nameB = ((File) p1).getName();
                String lowerB = nameB.toLowerCase(locale);
                return ComparisonsKt.compareValues(lowerA, lowerB);
            }
            // Reached by every id that has no case of its own, such as 7, 9 and 13 to 15.
            default: {
                File first = (File) p0;
                File second = (File) p1;
                // Case-insensitive ascending file name, the same order as ids 5, 18 and 19.
                return ComparisonsKt.compareValues(first.getName().toLowerCase(Locale.ROOT), second.getName().toLowerCase(Locale.ROOT));
            }
        }
    }
}
