/*
 * Gives focus to the first view that SetupDialog.focusableViews returns for content, but only
 * while content is still the dialog's currentView. kind is stored and does not change what run
 * does.
 */
package app.ui;

import android.view.View;

import kotlin.collections.CollectionsKt;

/**
 * Runs once a wizard page is in place: kind 0 after the page was laid out, kind 1 when its
 * slide-in ends. If the page is still the current one, its first row (or its button) takes focus.
 */
public final class PageReadyRunnable implements Runnable {
    public final SetupDialog manager;
    public final View content;
    public final int kind;

    public PageReadyRunnable(SetupDialog setupDialog, View view, int i) {
        this.manager = setupDialog;
        this.content = view;
        this.kind = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SetupDialog setupDialog = this.manager;
        // A page that has already been replaced is skipped, so a late post cannot take focus from
        // the newer page.
        if (this.content != setupDialog.currentView) {
            return;
        }
        // An empty list gives null, and then nothing takes focus.
        View view = CollectionsKt.firstOrNull(setupDialog.focusableViews(this.content));
        if (view != null) {
            view.requestFocus();
        }
    }
}
