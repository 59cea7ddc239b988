/*
 * Carries a fallback game list to the activity's single static instance. It installs the list only
 * while that activity has no entries, so a list that is already loaded is never replaced.
 */
package ui.task;

import com.welrovan.MainActivity;

import java.util.List;

/**
 * Posted when a library load ends, loaded or not (kind 16). When the load left the library empty,
 * for example because it threw, the list handed in is shown instead.
 */
public final class GameListRunnable implements Runnable {
    public final int kind;
    public final List games;

    public GameListRunnable(int kind, List games) {
        this.kind = kind;
        this.games = games;
    }

    @Override
    public final void run() {
        MainActivity activity = MainActivity.instance;
        // A null instance means no activity is there to take the list, so the task does nothing.
        if (activity != null && activity.appEntries.isEmpty()) {
            MainActivity.setGameList(activity, this.games);
        }
    }
}
