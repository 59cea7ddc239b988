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
     * SortComparator2 for modes 0, 1 and unknown modes, MaterialButtonToggleGroup for mode 2.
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
                // The delegate's order wins. Only ties fall back to the title, lowercased with
                // Locale.ROOT so the order does not depend on the device locale.
                int compare = ((SortComparator2) this.delegate).compare(left, right);
                if (compare != 0) {
                    return compare;
                }
                String str = ((GameItem) left).title;
                Locale locale = Locale.ROOT;
                return ComparisonsKt.compareValues(str.toLowerCase(locale), ((GameItem) right).title.toLowerCase(locale));
            case 1:
                int compare2 = ((SortComparator2) this.delegate).compare(left, right);
                if (compare2 != 0) {
                    return compare2;
                }
                Locale locale2 = Locale.ROOT;
                // Ties fall back to the file name, case-folded the same way.
                String lowerCase = ((File) left).getName().toLowerCase(locale2);
                String lowerCase2 = ((File) right).getName().toLowerCase(locale2);
                return ComparisonsKt.compareValues(lowerCase, lowerCase2);
            case 2:
                MaterialButton materialButton = (MaterialButton) left;
                MaterialButton materialButton2 = (MaterialButton) right;
                // Boolean order puts false before true, so buttons with p false sort first, then
                // unpressed before pressed.
                int compareTo = Boolean.valueOf(materialButton.isChecked()).compareTo(Boolean.valueOf(materialButton2.isChecked()));
                if (compareTo != 0) {
                    return compareTo;
                }
                int compareTo2 = Boolean.valueOf(materialButton.isPressed()).compareTo(Boolean.valueOf(materialButton2.isPressed()));
                if (compareTo2 != 0) {
                    return compareTo2;
                }
                MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) this.delegate;
                // The last tie-break is child position. A button outside the group gets index -1
                // and sorts before every child.
                return Integer.valueOf(materialButtonToggleGroup.indexOfChild(materialButton)).compareTo(Integer.valueOf(materialButtonToggleGroup.indexOfChild(materialButton2)));
            default:
                int compare3 = ((SortComparator2) this.delegate).compare(left, right);
                if (compare3 != 0) {
                    return compare3;
                }
                String str2 = ((AppSelectEntry) left).title;
                Locale locale3 = Locale.ROOT;
                return ComparisonsKt.compareValues(str2.toLowerCase(locale3), ((AppSelectEntry) right).title.toLowerCase(locale3));
        }
    }
}
