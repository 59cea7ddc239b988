package app.launcher.actions

import android.widget.LinearLayout
import kotlin.jvm.internal.Ref
import app.ui.ConstantCallback
import com.welrovan.MainActivity
import com.welrovan.R
import binding.SettingsBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

internal suspend fun refreshListCoroutine(
    listRef: Ref.ObjectRef<Any?>,
    flagRef: Ref.ObjectRef<Any?>,
    stateRef: Ref.BooleanRef,
    container: LinearLayout,
    showEmpty: Boolean,
    activity: MainActivity,
    binding: SettingsBinding,
    loadRef: Ref.IntRef,
    holderRef: Ref.ObjectRef<Any?>,
    selectRef: Ref.BooleanRef,
    enabled: Boolean,
    doneRef: Ref.BooleanRef
) {
    // The scan runs only while listRef is empty; later calls reuse the cached list.
    var installed = listRef.element as List<String>?
    if (installed == null) {
        val loaded = withContext(Dispatchers.IO) {
            (ScanRomSystemsTask(activity, null) as suspend CoroutineScope.() -> Any?)(this)
        } as List<String>
        installed = loaded
        listRef.element = loaded
    }

    // A set flagRef aborts before the container is cleared, so old rows stay.
    if (flagRef.element != null) {
        stateRef.element = false
        return
    }

    // Rows are rebuilt from scratch each call, so repeated refreshes don't duplicate them.
    container.removeAllViews()
    if (!showEmpty) {
        MainActivity.addInfoRow(
            activity,
            binding,
            loadRef,
            activity.getString(R.string.problem_back),
            activity.getString(R.string.status_idle),
            activity.getString(R.string.action_add),
            MainActivityAction(activity, 9)
        )
    }
    // An empty list gets a placeholder row; the loop below then adds nothing.
    if (installed.isEmpty()) {
        MainActivity.addInfoRow(
            activity,
            binding,
            loadRef,
            activity.getString(R.string.status_working),
            "",
            activity.getString(R.string.no_games),
            ConstantCallback(4)
        )
    }

    for (romCode in installed) {
        // Locale.ROOT keeps the case mapping the same on every device locale.
        val upper = romCode.uppercase(Locale.ROOT)
        val emulatorName = activity.getAppLabel(romCode)
        val emulatorPath = activity.getString(R.string.tap_hint)
        // Each row's click handler shares flagRef, loadRef and holderRef with this refresh.
        val rowClick = CoreSelectAction(flagRef, romCode, loadRef, holderRef)
        MainActivity.addInfoRow(
            activity,
            binding,
            loadRef,
            upper,
            emulatorName,
            emulatorPath,
            rowClick
        )
    }

    MainActivity.postLayoutUpdate(activity, binding, selectRef, enabled, doneRef, stateRef, 0)
}
