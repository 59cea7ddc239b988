/*
 * When the last tab is selected and a system is open, plays the back sound, clears the open system
 * and row position, and reruns the stored row rebuild. It returns true only in that case and false
 * otherwise. selectedIndex, openSystem, rowIndex and rebuildRows are shared mutable holders, so
 * other actions built over the same Refs see the changes made here.
 */
package app.launcher.actions;

import com.welrovan.MainActivity;

import app.audio.SoundManager;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.List;

public final class FocusResetAction implements Function0 {
    public final Ref.IntRef selectedIndex;
    public final List tabs;
    public final Ref.ObjectRef openSystem;
    public final MainActivity activity;
    public final Ref.IntRef rowIndex;
    public final Ref.ObjectRef rebuildRows;

    public FocusResetAction(Ref.IntRef selectedIndex, List tabs, Ref.ObjectRef openSystem, MainActivity activity, Ref.IntRef rowIndex, Ref.ObjectRef rebuildRows) {
        this.selectedIndex = selectedIndex;
        this.tabs = tabs;
        this.openSystem = openSystem;
        this.activity = activity;
        this.rowIndex = rowIndex;
        this.rebuildRows = rebuildRows;
    }

    @Override
    public final Object invoke() {
        int current = this.selectedIndex.element;
        // getLastIndex is size minus one: with three tabs it is 2, and with an empty list it is
        // -1.
        int lastIndex = CollectionsKt.getLastIndex(this.tabs);
        boolean handled = false;
        // On the last entry an open system is closed and the rows are rebuilt
        if (current == lastIndex) {
            Ref.ObjectRef openSystem = this.openSystem;
            if (openSystem.element != null) {
                SoundManager soundManager = this.activity.soundManager;
                // soundManager is checked before any state is cleared, so a missing one throws and
                // leaves openSystem and rowIndex unchanged.
                if (soundManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }
                soundManager.playBack();
                // openSystem and rowIndex are reset before rebuildRows runs, so the rebuild sees the
                // cleared state. rebuildRows.element must hold a Function0.
                openSystem.element = null;
                this.rowIndex.element = 0;
                ((Function0) this.rebuildRows.element).invoke();
                handled = true;
            }
        }
        // The result is returned boxed as a Boolean, to match the Object signature of
        // Function0.invoke.
        return handled;
    }
}
