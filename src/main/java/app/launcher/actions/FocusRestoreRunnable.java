package app.launcher.actions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrovan.MainActivity;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;

public final class FocusRestoreRunnable implements Runnable {
    public final int index;
    public final LinearLayout container;
    public final Ref.BooleanRef firstFlag;
    public final boolean secondFlag;
    public final Ref.BooleanRef thirdFlag;
    public final Ref.BooleanRef busyFlag;

    public FocusRestoreRunnable( int index, LinearLayout container, Ref.BooleanRef flag1, boolean flag, Ref.BooleanRef flag2, Ref.BooleanRef busyFlag ) {
        this.index = index;
        this.container = container;
        this.firstFlag = flag1;
        this.secondFlag = flag;
        this.thirdFlag = flag2;
        this.busyFlag = busyFlag;
    }

    @Override
    public final void run() {
        MainActivity launcher = MainActivity.instance;
        View targetGameCard;
        View gameCard;
        ViewGroup cardViews = this.container;
        // Clamped at 0 so an empty container still gives resolveIndex a valid bound; getChildAt
        // then returns null and nothing is focused.
        int lastIndex = cardViews.getChildCount() - 1;
        if (lastIndex < 0) {
            lastIndex = 0;
        }

        int targetIndex = RangesKt.coerceIn( this.index, 0, lastIndex );
        // Focus moves when firstFlag is clear. When firstFlag is set, focus moves only if
        // secondFlag and thirdFlag are both true.
        if ( !firstFlag.element || ( this.secondFlag && thirdFlag.element ) ) {
            targetGameCard = cardViews.getChildAt( targetIndex );
            if ( targetGameCard != null ) {
                gameCard = targetGameCard.findViewById( 2131296387 );
                if ( gameCard != null ) {
                    gameCard.requestFocus();
                }
            }
        }

        // Cleared on every path, including when no card got focus, so busyFlag never stays set.
        this.busyFlag.element = false;
    }
}
