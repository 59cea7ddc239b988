/*
 * Keeps a target, a kind and an argument as plain Objects and picks one of two actions by kind
 * when run. Each branch casts target and argument to the types it needs, so a mismatched pair
 * throws at run time.
 */
package app.common;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.TileService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Deferred action chosen by kind. Kind 6: the Quick Settings tile opens its intent and collapses
 * the shade (from API 34 only a PendingIntent may be started this way). Kind 7: the refresh held
 * in the ObjectRef runs, then the busy flag is cleared.
 */
public final class EndActionRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object argument;

    public EndActionRunnable(Object target, int kind, Object argument) {
        this.target = target;
        this.kind = kind;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.kind == 6) {
            TileService tileService = (TileService) this.target;
            Intent intent = (Intent) this.argument;
            if (Build.VERSION.SDK_INT >= 34) {
                // Request code 0 with FLAG_UPDATE_CURRENT means a later wrap of an equal intent
                // replaces the extras of the earlier PendingIntent.
                tileService.startActivityAndCollapse(PendingIntent.getActivity(tileService, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            } else {
                tileService.startActivityAndCollapse(intent);
            }
            return;
        }
        ((Function0) ((ObjectRef) this.target).element).invoke();
        ((BooleanRef) this.argument).element = false;
    }
}
