/*
 * Restores the default ROMs and BIOS folders. DefaultFoldersTask resolves both paths on the IO
 * dispatcher, and a minimum busy period of 700 ms is kept. The paths are then stored, the storage
 * section is redrawn with the shared colors, and the library is opened. stateRef is the caller's
 * busy flag, and it is cleared only if every earlier step completes without throwing.
 */
package app.launcher.actions

import kotlin.jvm.internal.Ref
import com.welrovan.MainActivity
import binding.SettingsBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun resetFoldersCoroutine(
    activity: MainActivity,
    stateRef: Ref.BooleanRef,
    binding: SettingsBinding,
    bgColor: Ref.ObjectRef<Any?>,
    selectionColor: Ref.ObjectRef<Any?>
) {
    // Wall-clock time is taken before the IO work, so the 700 ms floor includes the time spent
    // resolving the paths.
    val startedAt = System.currentTimeMillis()
    val pathResult = withContext(Dispatchers.IO) {
        (DefaultFoldersTask(activity, null) as suspend CoroutineScope.() -> Any?)(this)
    } as kotlin.Pair<*, *>

    // first is the ROMs path and second the BIOS path; a null element fails the cast.
    val romsPath = pathResult.first as String
    val biosPath = pathResult.second as String
    // Keep the busy state visible for at least 700 ms
    val elapsed = System.currentTimeMillis() - startedAt
    // Example: 200 ms spent resolving gives a 500 ms wait.
    val delayMs = 700L - elapsed
    if (delayMs > 0L) {
        delay(delayMs)
    }

    // These writes run in the caller's context, after withContext has returned.
    activity.prefsManager.setRomsPath(romsPath)
    activity.prefsManager.setBiosPath(biosPath)
    MainActivity.updateStorageInfo(
        binding,
        activity,
        bgColor,
        selectionColor
    )
    activity.openLibrary()
    // The busy flag is cleared last, after the paths are saved and the library is opened.
    stateRef.element = false
}
