/*
 * Loads the game library on the IO dispatcher, stores it on the activity, and refreshes the
 * main-menu list if that screen is showing.
 */
package app.launcher.actions

import app.artwork.GameItem
import app.artwork.LibraryLoader
import com.welrovan.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadGamesCoroutine(
    activity: MainActivity,
    gameId: String
) {
    val systemScanner = activity.systemScanner
    val games = withContext(Dispatchers.IO) {
        LibraryLoader(systemScanner).load()
    } as List<GameItem>

    activity.appEntries = games
    // isNotEmpty keeps lastIndex at zero or more, because coerceIn throws on an empty range.
    if (activity.currentScreen == ScreenMode.MAIN_MENU && games.isNotEmpty()) {
        val adapter = activity.gameAdapter
        val selectedIds = setOf(gameId)
        val updated = adapter.updateGames(games, selectedIds)
        if (!updated) {
            // Example: a selectedIndex of 7 with five games clamps to 4.
            adapter.submitGames(
                games,
                activity.selectedIndex.coerceIn(0, games.lastIndex),
                true
            )
        }
    }
}
