package app.cardlist;

import android.view.View;

import app.launcher.actions.TitleUpdateCallback;

/**
 * Restyles an app row on every focus change and reports the entry to the title callback when the
 * row gains focus.
 */
public final class ThemeFocusListener implements View.OnFocusChangeListener {
    public final AppSelectAdapter host;
    public final AppSelectEntry toggle;
    public final AppViewHolder controller;
    public final float radius;

    public ThemeFocusListener(float radius, AppViewHolder appViewHolder, AppSelectAdapter appSelectAdapter, AppSelectEntry entry) {
        this.host = appSelectAdapter;
        this.toggle = entry;
        this.controller = appViewHolder;
        this.radius = radius;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        AppViewHolder.applyFocusStyle(this.radius, this.controller, this.host, hasFocus);
        if (hasFocus) {
            TitleUpdateCallback titleUpdateCallback = this.host.callback;
            // The callback is optional; with none set, focus changes only update the style.
            if (titleUpdateCallback != null) {
                titleUpdateCallback.invoke(this.toggle);
            }
        }
    }
}
