package app.launcher.actions;

import android.app.Dialog;
import android.view.View;

import com.welrovan.MainActivity;

import binding.SettingsBinding;
import kotlin.jvm.internal.Ref;

import java.util.List;

/**
 * Focus listener for one section entry. Every Ref holder is shared with the code that built it, so
 * changes made elsewhere to state or guard are seen on the next focus event.
 */
public final class FocusRefreshListener implements View.OnFocusChangeListener {
    public final Ref.IntRef state;
    public final int index;
    public final Ref.BooleanRef guard;
    public final MainActivity activity;
    public final List items;
    public final Ref.ObjectRef labelHolder;
    public final SettingsBinding binding;
    public final Ref.ObjectRef nameHolder;
    public final Ref.ObjectRef valueHolder;
    public final Ref.IntRef cachedState;
    public final Ref.ObjectRef pathHolder;
    public final List options;
    public final List tags;
    public final Ref.ObjectRef keyHolder;
    public final Ref.ObjectRef ownerHolder;
    public final Dialog dialog;
    public final List fileList;
    public final List extraList;
    public final Ref.ObjectRef extraHolder;

    public FocusRefreshListener(Ref.IntRef state, int index, Ref.BooleanRef guard, MainActivity activity, List items,
                                Ref.ObjectRef labelHolder, SettingsBinding binding, Ref.ObjectRef nameHolder,
                                Ref.ObjectRef valueHolder, Ref.IntRef cachedState, Ref.ObjectRef pathHolder,
                                List options, List tags, Ref.ObjectRef keyHolder, Ref.ObjectRef ownerHolder,
                                Dialog dialog, List fileList, List extraList, Ref.ObjectRef extraHolder) {
        this.state = state;
        this.index = index;
        this.guard = guard;
        this.activity = activity;
        this.items = items;
        this.labelHolder = labelHolder;
        this.binding = binding;
        this.nameHolder = nameHolder;
        this.valueHolder = valueHolder;
        this.cachedState = cachedState;
        this.pathHolder = pathHolder;
        this.options = options;
        this.tags = tags;
        this.keyHolder = keyHolder;
        this.ownerHolder = ownerHolder;
        this.dialog = dialog;
        this.fileList = fileList;
        this.extraList = extraList;
        this.extraHolder = extraHolder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        MainActivity activity = MainActivity.instance;
        if (hasFocus) {
            int state = this.state.element;
            int index = this.index;
            // Reselect only when focus lands on a section other than the current one and the guard
            // is clear. Focusing the current section again does nothing, and no focus move
            // reselects while guard is set.
            if (state != index && !this.guard.element) {
                // This listener's own index is passed last as the target section. The shared
                // holders are passed through unchanged.
                MainActivity.selectSection(this.state, this.activity, this.items, this.labelHolder, this.binding,
                        this.nameHolder, this.valueHolder, this.cachedState, this.pathHolder, this.options,
                        this.tags, this.keyHolder, this.ownerHolder, this.dialog, this.fileList,
                        this.extraList, this.extraHolder, index);
            }
        }
    }
}
