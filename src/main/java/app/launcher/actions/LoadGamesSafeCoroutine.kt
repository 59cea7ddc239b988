package app.launcher.actions

import app.artwork.GameItem
import app.artwork.LibraryLoader
import com.welrovan.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.task.GameListRunnable

internal suspend fun loadGamesSafeCoroutine(
    activity: MainActivity,
    games: List<GameItem>
) {
    try {
        val systemScanner = activity.systemScanner
        val loaded = withContext(Dispatchers.IO) {
            LibraryLoader(systemScanner).load()
        } as List<GameItem>
        MainActivity.setGameList(activity, loaded)
        // With the setting on (the default), Android games without a cover get one in the background.
        if (activity.prefsManager.prefs.getBoolean("auto_android_covers", true)) activity.loadCovers(false) { }
    } finally {
        // Posted in finally, so it runs even if loading throws or is cancelled; it uses the games
        // argument, not the loaded list.
        activity.binding.contentView.post(GameListRunnable(16, games))
    }
}
