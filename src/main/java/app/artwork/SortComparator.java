/*
 * Comparator with four modes: modes 0, 1 and unknown modes ask a SortRule first and, on a tie,
 * order GameItem titles, File names or AppSelectEntry titles ignoring case; mode 2 orders
 * toggle-group buttons by checked state, then pressed state, then position in the group. Casts
 * follow the mode, so elements of another type throw ClassCastException.
 */
package app.artwork;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;

import app.cardlist.AppSelectEntry;

import kotlin.comparisons.ComparisonsKt;

public final class SortComparator implements Comparator {
    /**
     * SortRule for modes 0, 1 and unknown modes, MaterialButtonToggleGroup for mode 2.
     */
    public final Object delegate;
    public final int mode;

    public SortComparator(int mode, Object delegate) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.mode) {
            case 0:
                // Lowercasing with Locale.ROOT makes the tie-break case-insensitive and
                // independent of the device locale: compared raw, "Banana" would come before
                // "apple" because 'B' is 66 and 'a' is 97, but lowercased "apple" comes first.
                int compare = ((SortRule) this.delegate).compare(left, right);
                if (compare != 0) {
                    return compare;
                }
                String leftTitle = ((GameItem) left).title;
                Locale locale = Locale.ROOT;
                return ComparisonsKt.compareValues(leftTitle.toLowerCase(locale), ((GameItem) right).title.toLowerCase(locale));
            case 1:
                // Only file names, not full paths, break the tie, so equal names in different
                // folders compare as equal here.
                int fileOrder = ((SortRule) this.delegate).compare(left, right);
                if (fileOrder != 0) {
                    return fileOrder;
                }
                Locale locale2 = Locale.ROOT;
                String leftName = ((File) left).getName().toLowerCase(locale2);
                String rightName = ((File) right).getName().toLowerCase(locale2);
                return ComparisonsKt.compareValues(leftName, rightName);
            case 2:
                MaterialButton leftButton = (MaterialButton) left;
                MaterialButton rightButton = (MaterialButton) right;
                // Boolean order puts false before true, so unchecked buttons sort first, then
                // unpressed before pressed.
                int checkedOrder = Boolean.valueOf(leftButton.isChecked()).compareTo(Boolean.valueOf(rightButton.isChecked()));
                if (checkedOrder != 0) {
                    return checkedOrder;
                }
                int pressedOrder = Boolean.valueOf(leftButton.isPressed()).compareTo(Boolean.valueOf(rightButton.isPressed()));
                if (pressedOrder != 0) {
                    return pressedOrder;
                }
                // The last tie-break uses each button's child index, so buttons in the same state
                // keep layout order; two unchecked, unpressed buttons at indices 2 and 0 sort as 0
                // then 2.
                MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) this.delegate;
                return Integer.valueOf(group.indexOfChild(leftButton)).compareTo(Integer.valueOf(group.indexOfChild(rightButton)));
            default:
                int entryOrder = ((SortRule) this.delegate).compare(left, right);
                if (entryOrder != 0) {
                    return entryOrder;
                }
                String leftEntryTitle = ((AppSelectEntry) left).title;
                Locale locale3 = Locale.ROOT;
                return ComparisonsKt.compareValues(leftEntryTitle.toLowerCase(locale3), ((AppSelectEntry) right).title.toLowerCase(locale3));
        }
    }
}
