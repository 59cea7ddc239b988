/*
 * Rebuilds the list of ROM systems inside container. It scans the systems once on the IO
 * dispatcher and caches them in systemsRef, then adds one info row per system, plus rows when
 * storage access is missing or no systems were found. The Ref arguments are mutable state shared
 * with each row's CoreSelectAction handler and with postLayoutUpdate, which is called last, with
 * the focus and page flags, once every row is added.
 */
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
    systemsRef: Ref.ObjectRef<Any?>,
    openSystem: Ref.ObjectRef<Any?>,
    guard: Ref.BooleanRef,
    container: LinearLayout,
    storageAccess: Boolean,
    activity: MainActivity,
    binding: SettingsBinding,
    rowIndex: Ref.IntRef,
    rebuildRows: Ref.ObjectRef<Any?>,
    hadFocus: Ref.BooleanRef,
    hasSideRows: Boolean,
    pageOpen: Ref.BooleanRef
) {
    // The scan runs only while systemsRef is empty; later calls reuse the cached list.
    var systems = systemsRef.element as List<String>?
    if (systems == null) {
        // The task is called as a suspend lambda with the IO scope as its receiver, and its result
        // is cast to the list of system names.
        val loaded = withContext(Dispatchers.IO) {
            (ScanRomSystemsTask(activity, null) as suspend CoroutineScope.() -> Any?)(this)
        } as List<String>
        systems = loaded
        systemsRef.element = loaded
    }

    // A set openSystem aborts before the container is cleared, so old rows stay.
    if (openSystem.element != null) {
        // guard is reset here because this path skips postLayoutUpdate, which otherwise receives
        // it.
        guard.element = false
        return
    }

    container.removeAllViews()
    if (!storageAccess) {
        MainActivity.addInfoRow(
            activity,
            binding,
            rowIndex,
            activity.getString(R.string.problem_back),
            activity.getString(R.string.status_idle),
            activity.getString(R.string.action_add),
            MainActivityAction(activity, 9)
        )
    }
    // Both info rows can appear together: with no storage access and no systems, two rows are
    // added and the loop adds none.
    if (systems.isEmpty()) {
        MainActivity.addInfoRow(
            activity,
            binding,
            rowIndex,
            activity.getString(R.string.status_working),
            "",
            activity.getString(R.string.no_games),
            ConstantCallback(4)
        )
    }

    for (system in systems) {
        val upper = system.uppercase(Locale.ROOT)
        val emulatorName = activity.getAppLabel(system)
        val emulatorPath = activity.getString(R.string.tap_hint)
        // Each row's click handler shares openSystem, rowIndex and rebuildRows with this refresh.
        val rowClick = CoreSelectAction(openSystem, system, rowIndex, rebuildRows)
        MainActivity.addInfoRow(
            activity,
            binding,
            rowIndex,
            upper,
            emulatorName,
            emulatorPath,
            rowClick
        )
    }

    MainActivity.postLayoutUpdate(activity, binding, hadFocus, hasSideRows, pageOpen, guard, 0)
}
