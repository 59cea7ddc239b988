/*
 * A Quick Settings tile whose tap opens MainActivity with the "extra_force_close_game" flag set.
 * The launch is handed to unlockAndRun, so on a locked device the user is asked to unlock before
 * it runs. The tile itself is kept inactive.
 */
package com.welrovan;

import app.common.EndActionRunnable;

import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

public final class CloseGameTileService extends TileService {
    public static final int NONE = 0;

    @Override
    public void onStartListening() {
        Tile tileQsTile = getQsTile();
        if (tileQsTile != null) {
            // The tile is made inactive every time listening starts, whatever is running.
            tileQsTile.setState(Tile.STATE_INACTIVE);
            tileQsTile.updateTile();
        }
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("extra_force_close_game", true);
        // NEW_TASK is needed because a service has no task of its own; SINGLE_TOP with CLEAR_TOP
        // reuses an existing MainActivity instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        unlockAndRun(new EndActionRunnable(this, 6, intent));
    }
}
