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
        val gamesRepository = activity.gamesRepository
        val loaded = withContext(Dispatchers.IO) {
            LibraryLoader(gamesRepository).load()
        } as List<GameItem>
        MainActivity.setGameList(activity, loaded)
    } finally {
        // Posted in finally, so it runs even if loading throws or is cancelled; it uses the games
        // argument, not the loaded list.
        activity.binding.contentView.post(GameListRunnable(16, games))
    }
}
