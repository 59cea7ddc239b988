/*
 * Applies a choice picked from a list. The index selects a Choice, whose value is saved for the
 * target system through CoreConfig.setSetting. A CoreApplyTask coroutine is then launched on the
 * activity's lifecycle scope, and the done callback runs. If optionKey is set, the setting key is
 * "opt_" plus optionKey; otherwise settingKey is used.
 */
package app.launcher.actions;

import app.artwork.Choice;
import app.artwork.CoreConfig;
import app.artwork.LauncherPrefs;
import com.welrovan.MainActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.util.List;

public final class OptionSelectCallback implements Function1 {
    public final List options;
    public final String optionKey;
    public final MainActivity activity;
    public final String system;
    public final String settingKey;
    public final Function0 callback;

    public OptionSelectCallback(
        List opts,
        String optKey,
        MainActivity instance,
        String sys,
        String settingKey,
        Function0 onDone
    ) {
        this.options = opts;
        this.optionKey = optKey;
        this.activity = instance;
        this.system = sys;
        this.settingKey = settingKey;
        this.callback = onDone;
    }

    @Override
    public final Object invoke( Object p1 ) {
        int index = (Integer) p1;
        // The boxed index must lie within options, or get throws IndexOutOfBoundsException.
        String choiceValue = ((Choice) options.get(index)).value;
        String optKey = this.optionKey;
        MainActivity owner = this.activity;
        String targetSystem = this.system;
        if (optKey != null) {
            Object coreMappings = CoreConfig.coreMappings;
            LauncherPrefs prefs = owner.prefsManager;
            if ( prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                throw null;
            }

            Intrinsics.checkNotNullParameter( targetSystem, "system" );
            Intrinsics.checkNotNullParameter( choiceValue, "value" );
            // For example, optionKey "speed" with choice value "2" saves "2" under "opt_speed" for
            // the target system.
            CoreConfig.setSetting( prefs, targetSystem, "opt_".concat( optKey ), choiceValue );
        } else {
            Object coreMappings = CoreConfig.coreMappings;
            LauncherPrefs prefs = owner.prefsManager;
            if ( prefs == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                throw null;
            }

            String key = this.settingKey;
            // This throws when neither optionKey nor settingKey was given, before any setting is
            // saved.
            Intrinsics.checkNotNull( key );
            CoreConfig.setSetting( prefs, targetSystem, key, choiceValue );
        }

        owner.getClass();
        // launch returns without waiting for CoreApplyTask, and the task belongs to the activity's
        // lifecycle scope.
        BuildersKt.launch( LifecycleOwnerKt.getLifecycleScope( owner ), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoreApplyTask( owner, targetSystem, false, null ) );
        this.callback.invoke();
        return Unit.INSTANCE;
    }
}
