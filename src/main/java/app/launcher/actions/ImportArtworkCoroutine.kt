/*
 * Applies a chosen artwork image to a game from the edit dialog. artworkPathResolver runs on the
 * IO dispatcher with the image and forceReload. A non-empty path then evicts cached images, saves
 * the title through MainActivity.saveCustomTitle, waits out the minimum display time and dismisses
 * the dialog. The final refresh depends on the screen: the emulator collection is redrawn in
 * place, and anything else reloads the library for this game's id.
 */
package app.launcher.actions

import android.app.Dialog
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.artwork.GameItem
import app.cardlist.LauncherUtils
import kotlin.jvm.internal.Ref
import com.welrovan.MainActivity
import binding.EditGameBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun importArtworkCoroutine(
    activity: MainActivity,
    gameInfo: GameItem,
    resultRef: Ref.ObjectRef<Any?>,
    binding: EditGameBinding,
    dialog: Dialog,
    forceReload: Boolean,
    image: File
) {
    // uptimeMillis is monotonic, so the 700 ms minimum isn't thrown off by wall-clock changes.
    val startedAt = SystemClock.uptimeMillis()
    // The resolver also receives resultRef, the same holder that later carries the title to
    // saveCustomTitle.
    val resolvedPath = withContext(Dispatchers.IO) {
        artworkPathResolver(
            forceReload,
            gameInfo,
            activity,
            image,
            resultRef
        )
    } as String?
    val storedPath = resolvedPath

    // With no path, the list is shown again and the dialog is left open; no cache eviction or
    // title save happens.
    if (storedPath.isNullOrEmpty()) {
        binding.loadingView.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        return
    }

    // Both the new path and the previous artwork path are evicted.
    LauncherUtils.evictFromCache(activity, storedPath)
    LauncherUtils.evictFromCache(activity, gameInfo.artworkPath)

    // The title is read after the IO step, so edits typed while the path was resolving are
    // included.
    val updatedTitle = binding.titleInput.text.toString()
    // A blank title keeps whatever resultRef already holds.
    if (updatedTitle.isNotBlank()) {
        resultRef.element = updatedTitle
    }
    MainActivity.saveCustomTitle(resultRef, forceReload, activity, gameInfo)

    // Keep the progress dialog visible for at least 700 ms
    val elapsed = SystemClock.uptimeMillis() - startedAt
    // Example: 250 ms spent resolving gives a 450 ms wait; over 700 ms gives none.
    val remaining = 700 - elapsed
    delay(if (remaining < 0) 0 else remaining)

    dialog.dismiss()
    // Both conditions are required. With no selected game, even the collection screen takes the
    // library reload branch.
    if (activity.currentScreen == ScreenMode.EMULATOR_COLLECTION &&
        activity.selectedGame != null
    ) {
        val adapter = activity.gameAdapter
        val itemCount = adapter.itemCount
        // An empty adapter skips the range notification instead of sending a zero-length change.
        if (itemCount > 0) {
            adapter.notifyItemRangeChanged(0, itemCount, null)
        }
        activity.loadEmulatorCollection()
    } else {
        // The library reload runs as its own coroutine in the activity's lifecycle scope.
        activity.lifecycleScope.launch {
            loadGamesCoroutine(activity, gameInfo.id)
        }
    }
}
