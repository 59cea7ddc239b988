package app.cardlist;

import android.view.View;

/**
 * Toggles an entry's selection on click, restyles its row, and reports the new state.
 */
public final class ToggleClickListener implements android.view.View.OnClickListener {
    public final AppSelectEntry toggle;
    public final AppSelectAdapter host;
    public final AppViewHolder controller;
    public final float radius;

    public ToggleClickListener(float radius, AppViewHolder appViewHolder, AppSelectAdapter appSelectAdapter, AppSelectEntry gameItem) {
        this.toggle = gameItem;
        this.host = appSelectAdapter;
        this.controller = appViewHolder;
        this.radius = radius;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        AppSelectEntry gameItem = toggle;
        // XOR with true flips the flag stored on the entry, so repeated clicks alternate between
        // selected and unselected.
        boolean selected = gameItem.isSelected ^= true;
        AppViewHolder.applySelectedStyle(radius, controller, host, selected);
        Boolean isSelected = gameItem.isSelected;
        host.callbackSecondary.invoke(gameItem, isSelected);
    }
}
