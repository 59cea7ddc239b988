package app.launcher.actions;

import com.welrovan.MainActivity;

import app.audio.SoundManager;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.List;

/**
 * Returns whether the event was consumed. false lets the caller carry on with its normal handling.
 */
public final class FocusResetAction implements Function0 {
    public final Ref.IntRef index;
    public final List items;
    public final Ref.ObjectRef pending;
    public final MainActivity activity;
    public final Ref.IntRef resetIndex;
    public final Ref.ObjectRef action;

    public FocusResetAction(Ref.IntRef index, List items, Ref.ObjectRef pending, MainActivity activity, Ref.IntRef resetIndex, Ref.ObjectRef action) {
        this.index = index;
        this.items = items;
        this.pending = pending;
        this.activity = activity;
        this.resetIndex = resetIndex;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        MainActivity companion = MainActivity.instance;
        int current = this.index.element;
        int lastIndex = CollectionsKt.getLastIndex(this.items);
        boolean handled = false;
        // On the last entry a set value is cleared and the action run again
        if (current == lastIndex) {
            Ref.ObjectRef pending = this.pending;
            if (pending.element != null) {
                SoundManager soundManager = this.activity.soundManager;
                if (soundManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }
                soundManager.playBack();
                // pending and resetIndex are reset before action runs, so the action sees the
                // cleared state. action.element must hold a Function0.
                pending.element = null;
                this.resetIndex.element = 0;
                ((Function0) this.action.element).invoke();
                handled = true;
            }
        }
        return handled;
    }
}
