/*
 * Click listener that toggles an entry's selection in the app selection list, restyles its row and
 * reports the new state to the adapter's selection handler.
 */
package app.cardlist;

import android.view.View;

public final class ToggleClickListener implements android.view.View.OnClickListener {
    public final AppSelectEntry entry;
    public final AppSelectAdapter adapter;
    public final AppViewHolder holder;
    public final float radius;

    public ToggleClickListener(float radius, AppViewHolder holder, AppSelectAdapter adapter, AppSelectEntry entry) {
        this.entry = entry;
        this.adapter = adapter;
        this.holder = holder;
        this.radius = radius;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        AppSelectEntry entry = this.entry;
        // Flips isSelected on the shared entry object in place, so the adapter sees the new value
        // too.
        boolean selected = entry.isSelected ^= true;
        AppViewHolder.applySelectedStyle(radius, holder, adapter, selected);
        adapter.selectionHandler.invoke(entry, entry.isSelected);
    }
}
