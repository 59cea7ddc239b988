package app.launcher.actions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welrovan.MainActivity;
import ui.InsetsController;
import util.BusyFlag;

public final class FocusRestoreRunnable implements Runnable {
    public final int index;
    public final LinearLayout container;
    public final BusyFlag firstFlag;
    public final boolean secondFlag;
    public final BusyFlag thirdFlag;
    public final BusyFlag busyFlag;

    public FocusRestoreRunnable( int index, LinearLayout container, BusyFlag flag1, boolean flag, BusyFlag flag2, BusyFlag busyFlag ) {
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

        int targetIndex = InsetsController.resolveIndex( this.index, lastIndex );
        // Focus moves when firstFlag is clear. When firstFlag is set, focus moves only if
        // secondFlag and thirdFlag are both true.
        if ( !firstFlag.value || ( this.secondFlag && thirdFlag.value ) ) {
            targetGameCard = cardViews.getChildAt( targetIndex );
            if ( targetGameCard != null ) {
                gameCard = targetGameCard.findViewById( 2131296387 );
                if ( gameCard != null ) {
                    gameCard.requestFocus();
                }
            }
        }

        // Cleared on every path, including when no card got focus, so busyFlag never stays set.
        this.busyFlag.value = false;
    }
}
