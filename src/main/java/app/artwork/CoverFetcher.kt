/*
 * Fetches box art for Android games that have no artwork yet, one game at a time, and reports how
 * many covers were found and missed. fetchMissingCovers first checks the active network and gives
 * up with zero counts when there is no internet, or when the link is metered and metered use is
 * not allowed. Each candidate is downloaded into a temporary cache file off the main thread,
 * checked to be a real image, then saved. Saved paths go to the callback. Each failure stores a
 * timestamp in preferences, and that timestamp holds the game back for a week unless metered
 * downloads are allowed.
 */
package app.artwork

import android.content.Context
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.io.File
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class CoverFetcher(
    private val context: Context,
    private val scraper: ScraperEngine
) {

    /**
     * Holds the per-package cover_miss_ timestamps that the candidate filter reads and the failure
     * branch writes.
     */
    private val store = LauncherPrefs(context)

    suspend fun fetchMissingCovers(
        games: List<GameItem>,
        allowMetered: Boolean,
        callback: suspend (GameItem, String) -> Unit
    ): SearchResult {

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                as? ConnectivityManager

        // A missing connectivity service or no capabilities leaves caps null, which takes the
        // early return.
        val caps = cm?.getNetworkCapabilities(cm.activeNetwork)

        if (caps == null ||
            !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ||
            (!allowMetered && !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED))
        ) {
            return SearchResult(0, 0)
        }

        val now = System.currentTimeMillis()
        // Games whose last lookup failed are retried after one week
        val retryWindow = 7L * 24 * 60 * 60 * 1000

        val candidates = games
            .filter {
                // An absent timestamp defaults to 0, so a game never tried always passes. A miss
                // recorded three days ago is skipped unless allowMetered is true.
                it.category == ItemCategory.ANDROID_GAME &&
                        (it.artworkPath.isNullOrEmpty()) &&
                        (allowMetered ||
                                now - store.prefs.getLong(
                                    "cover_miss_${it.packageName}",
                                    0L
                                ) > retryWindow)
            }
            .sortedBy { it.title }

        var found = 0
        var missing = 0

        for (game in candidates) {

            // Stops before the next game once the coroutine is cancelled, keeping the counts
            // gathered so far.
            if (coroutineContext[Job]?.isActive == false) break

            val temp = File(context.cacheDir, "auto_cover_${game.packageName}.tmp")

            try {

                val downloaded = withContext(Dispatchers.IO) {
                    BoxartLoader(scraper, game.title, temp).invoke()
                }

                // Files under 2000 bytes are rejected before any decoding.
                val saved = if (
                    downloaded &&
                    temp.exists() &&
                    temp.length() >= 2000
                ) {

                    // Bounds-only decoding reads just the image header. A width or height of zero
                    // or less means the file is not a decodable image.
                    val bounds = BitmapFactory.Options().apply {
                        inJustDecodeBounds = true
                    }

                    BitmapFactory.decodeFile(temp.absolutePath, bounds)

                    if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                        withContext(Dispatchers.IO) {
                            SaveCustomArtwork(
                                scraper,
                                game.packageName,
                                temp
                            ).invoke()
                        }
                    } else null

                } else null

                if (saved != null) {

                    found++
                    callback(game, saved)

                } else {

                    // Every failure path lands here, including short or undecodable downloads.
                    missing++
                    store.prefs.edit()
                        .putLong(
                            "cover_miss_${game.packageName}",
                            System.currentTimeMillis()
                        )
                        .apply()
                }

            } finally {

                // Runs even when the download or save throws, so no temp file is left in the
                // cache.
                temp.delete()

            }

            // Spaces the lookups 400 ms apart. The delay also ends the loop by throwing if the
            // coroutine is cancelled while it waits.
            delay(400)
        }

        return SearchResult(found, missing)
    }
}

// Kotlin forms of the two Java coroutine bodies: each runs in the calling coroutine.
private fun BoxartLoader(scraper: ScraperEngine, title: String, destination: File): suspend () -> Boolean =
    { coroutineScope(BoxartLoader(scraper, title, destination, null) as suspend CoroutineScope.() -> Boolean) }

/**
 * The String? this yields is the saved path handed to the callback. Null counts as a miss.
 */
private fun SaveCustomArtwork(scraper: ScraperEngine, key: String, source: File): suspend () -> String? =
    { coroutineScope(SaveCustomArtwork(scraper, key, source, null) as suspend CoroutineScope.() -> String?) }
