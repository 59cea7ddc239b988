package app.launcher.actions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrovan.R;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;

public final class FocusRestoreRunnable implements Runnable {
    public final int index;
    public final LinearLayout container;
    public final Ref.BooleanRef tabHadFocus;
    public final boolean hasSideRows;
    public final Ref.BooleanRef pageOpen;
    public final Ref.BooleanRef guard;

    public FocusRestoreRunnable( int index, LinearLayout container, Ref.BooleanRef tabHadFocus, boolean hasSideRows, Ref.BooleanRef pageOpen, Ref.BooleanRef guard ) {
        this.index = index;
        this.container = container;
        this.tabHadFocus = tabHadFocus;
        this.hasSideRows = hasSideRows;
        this.pageOpen = pageOpen;
        this.guard = guard;
    }

    @Override
    public final void run() {
        View row;
        View rowButton;
        ViewGroup rows = this.container;
        // Clamped at 0 so an empty container still gives coerceIn a valid bound; getChildAt
        // then returns null and nothing is focused.
        int lastIndex = rows.getChildCount() - 1;
        if (lastIndex < 0) {
            lastIndex = 0;
        }

        int targetIndex = RangesKt.coerceIn( this.index, 0, lastIndex );
        // Focus moves when tabHadFocus is clear. When tabHadFocus is set, focus moves only if
        // hasSideRows and pageOpen are both true.
        if ( !tabHadFocus.element || ( this.hasSideRows && pageOpen.element ) ) {
            row = rows.getChildAt( targetIndex );
            if ( row != null ) {
                rowButton = row.findViewById( R.id.row_action );
                if ( rowButton != null ) {
                    rowButton.requestFocus();
                }
            }
        }

        // Cleared on every path, including when no row got focus, so guard never stays set.
        this.guard.element = false;
    }
}
