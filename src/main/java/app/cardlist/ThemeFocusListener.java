/*
 * Per-item focus listener for the app selection list: each focus change restyles the item through
 * AppViewHolder.applyFocusStyle with the stored corner radius, and gaining focus also reports the
 * item's entry to the adapter's title callback.
 */
package app.cardlist;

import android.view.View;

import app.launcher.actions.TitleUpdateCallback;

public final class ThemeFocusListener implements View.OnFocusChangeListener {
    public final AppSelectAdapter adapter;
    public final AppSelectEntry entry;
    public final AppViewHolder holder;
    public final float radius;

    public ThemeFocusListener(float radius, AppViewHolder holder, AppSelectAdapter adapter, AppSelectEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
        this.holder = holder;
        this.radius = radius;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        AppViewHolder.applyFocusStyle(this.radius, this.holder, this.adapter, hasFocus);
        // Losing focus only restyles; the callback is skipped when the adapter has none set.
        if (hasFocus) {
            TitleUpdateCallback titleUpdateCallback = this.adapter.titleCallback;
            if (titleUpdateCallback != null) {
                titleUpdateCallback.invoke(this.entry);
            }
        }
    }
}
