/*
 * Collects up to ten candidate cover images for one game by querying sources in a fixed priority
 * order: LibRetro thumbnail names, ScreenScraper, SteamGridDB, Wikipedia, Steam and then the App
 * Store. Every stage after the first runs only while the shared result list still holds fewer than
 * ten entries, and each stage appends, so earlier sources stay at the front. Exceptions in the
 * ScreenScraper, SteamGridDB, Wikipedia, Steam and App Store stages are swallowed, so a failure
 * there lets the later stages still run.
 */
package app.artwork

import com.welrovan.R
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.math.min
import org.json.JSONObject

/**
 * Holds the engine that supplies system mappings, stored credentials and fetch helpers, plus the
 * game name and optional platform that every stage queries with.
 */
class CoverArtSearch(
    private val scraper: ScraperEngine,
    private val gameName: String,
    private val platform: String?
) {
    /**
     * Blocks on network calls to each source in turn, so callers should run it off the main
     * thread.
     */
    fun search(): List<CandidateArt> {
        val list = mutableListOf<CandidateArt>()

        // 1. LibRetro thumbnails (top priority)
        val cleanName = ScraperEngine.cleanRomName(gameName)

        if (!platform.isNullOrEmpty()) {
            // An unmapped platform falls back to the "psx" entry; the "!!" throws if that key is
            // absent from systemNames.
            val sys = scraper.systemNames[platform.lowercase()] ?: scraper.systemNames["psx"]!! // default fallback
            // LibRetro matching uses the raw game name, while every later stage searches with the
            // cleaned name.
            val candidates = ScraperEngine.bestMatchingTitles(gameName, scraper.fetchLibretroBoxarts(sys), 10)
            for (match in candidates) {
                // URLEncoder produces form encoding, where a space becomes "+"; replacing it with
                // "%20" makes each part a valid path segment, so "A B" becomes "A%20B".
                val url = "https://thumbnails.libretro.com/" + URLEncoder.encode(sys.replace("_", " "), "UTF-8").replace("+", "%20") +
                          "/Named_Boxarts/" + URLEncoder.encode(match, "UTF-8").replace("+", "%20")
                // dropLast(4) removes a four-character extension such as ".png" from the matched
                // file name to form the label.
                list.add(CandidateArt(match.dropLast(4), "LIBRETRO", url))
            }
            // Ten LibRetro hits fill the quota, so no other source is contacted.
            if (list.size >= 10) return list.take(10)
        }

        // 2. ScreenScraper API
        val ssUser = scraper.prefs.getDecryptedString("scraper_user")
        val ssPass = scraper.prefs.getDecryptedString("scraper_api_key")
        if (ssUser.isNotEmpty() && ssPass.isNotEmpty() && list.size < 10) {
            try {
                // The system id is 0 when the platform is null, empty or has no entry in
                // systemIds.
                val sysId = platform?.lowercase()?.takeIf { it.isNotEmpty() }?.let { scraper.systemIds[it] } ?: 0
                // The lookup tries the name with ".zip" first and retries with the bare name only
                // when that returns null.
                var gameInfo = ScraperEngine.fetchGameInfo(ssUser, ssPass, sysId, "$cleanName.zip") ?: ScraperEngine.fetchGameInfo(ssUser, ssPass, sysId, cleanName)
                if (gameInfo != null) {
                    // Destructuring goes by component order: title, an ignored second field, the
                    // main image URL, then the media list.
                    val (title, _, imageUrl, mediaList) = gameInfo
                    if (!imageUrl.isNullOrEmpty()) {
                        list.add(CandidateArt(scraper.activity.getString(R.string.screenscraper_title, title.ifEmpty { cleanName }), "SCREENSCRAPER", imageUrl))
                    }
                    for ((type, url) in mediaList) {
                        if (list.size >= 10) break
                        // This skips the main image and any URL already in the list, so one image
                        // never appears twice.
                        if (url != imageUrl && list.none { it.downloadUrl == url }) {
                            var prettyType = "SCREENSCRAPER"
                            // The first matching keyword wins, and matching ignores case; a type
                            // with none of these keywords stays labelled "SCREENSCRAPER".
                            when {
                                type.contains("fanart", true) -> prettyType = "FANART"
                                type.contains("screenshot", true) -> prettyType = "SCREENSHOT"
                                type.contains("box-3D", true) -> prettyType = "BOX-3D"
                                type.contains("wheel", true) -> prettyType = "WHEEL"
                                type.contains("titlescreen", true) -> prettyType = "TITLE"
                            }
                            list.add(CandidateArt("${title.ifEmpty { cleanName }} ($prettyType)", prettyType, url))
                        }
                    }
                }
            } catch (_: Exception) {}
        }

        // 3. SteamGridDB
        if (list.size < 10) {
            // For example, seven earlier results leave three free slots.
            val missingCount = 10 - list.size
            val steamkey = scraper.prefs.getDecryptedString("steamgriddb_api_key").trim()
            if (steamkey.isNotEmpty() && missingCount > 0) {
                try {
                    val match = ScraperEngine.searchGameId(cleanName, steamkey)
                    if (match != null) {
                        val gridList = mutableListOf<CandidateArt>()
                        var addedCount = 0
                        // Adds a result only while the free slots aren't filled and the URL isn't
                        // already in gridList; URLs from earlier stages are not checked.
                        val insertGrid = { dlUrl: String, typeLabel: String ->
                            if (addedCount < missingCount && gridList.none { it.downloadUrl == dlUrl }) {
                                gridList.add(CandidateArt("${match.gameName} ($typeLabel)", "STEAMGRIDDB", dlUrl))
                                addedCount++
                            }
                        }

                        // Sizes are tried in imageSizes order, and the labelled break leaves both
                        // loops as soon as the quota is met.
                        sizes@ for (size in scraper.imageSizes) {
                            val grids = ScraperEngine.fetchGridImages(match.gameId, steamkey, size)
                            for (grid in grids) {
                                val style = grid.style.ifEmpty { "grid" }
                                insertGrid(grid.url, style)
                                if (addedCount >= missingCount) break@sizes
                            }
                            if (addedCount >= missingCount) break
                        }
                        // Grid results are only kept when the whole lookup succeeds
                        list.addAll(gridList)
                    }
                } catch (_: Exception) {}
            }
        }

        // 4. Wikipedia
        if (list.size < 10) {
            val missingCount = 10 - list.size
            val wikiList = mutableListOf<CandidateArt>()
            if (missingCount > 0) {
                try {
                    val queryStr = URLEncoder.encode("$cleanName video game", "UTF-8")
                    val apiQuery = "https://en.wikipedia.org/w/api.php?action=query&list=search&srsearch=$queryStr&format=json"
                    val connection = URL(apiQuery).openConnection() as HttpURLConnection
                    connection.connectTimeout = 3000
                    connection.readTimeout = 3000
                    connection.setRequestProperty("User-Agent", HttpConstants.userAgent)
                    val response = try {
                        if (connection.responseCode == 200) {
                            // A non-200 status yields a null response, and the finally block
                            // disconnects either way.
                            BufferedReader(InputStreamReader(connection.inputStream)).use { it.readText() }
                        } else null
                    } finally {
                        connection.disconnect()
                    }
                    response?.let { queryResponse ->
                        val searchArray = JSONObject(queryResponse).optJSONObject("query")?.optJSONArray("search")
                        if (searchArray != null) {
                            // This can inspect two more hits than there are free slots: with seven
                            // results, up to five pages are fetched, but the break below stops
                            // after three images are kept.
                            val maxItems = min(searchArray.length(), 12 - list.size)
                            for (index in 0 until maxItems) {
                                val pageTitle = searchArray.getJSONObject(index).optString("title", "")
                                if (pageTitle.isNotEmpty()) {
                                    val encodedTitle = URLEncoder.encode(pageTitle.replace(" ", "_"), "UTF-8").replace("+", "%20")
                                    val summaryConnection = URL("https://en.wikipedia.org/api/rest_v1/page/summary/$encodedTitle").openConnection() as HttpURLConnection
                                    summaryConnection.connectTimeout = 2500
                                    summaryConnection.readTimeout = 2500
                                    summaryConnection.setRequestProperty("User-Agent", HttpConstants.userAgent)
                                    try {
                                        if (summaryConnection.responseCode == 200) {
                                            val summaryText = BufferedReader(InputStreamReader(summaryConnection.inputStream)).use { it.readText() }
                                            val summary = JSONObject(summaryText)
                                            // With org.json, optString returns "" rather than
                                            // null, so originalimage is read only when the summary
                                            // has no thumbnail object.
                                            val src = summary.optJSONObject("thumbnail")?.optString("source", "")
                                                ?: summary.optJSONObject("originalimage")?.optString("source", "")
                                            // The extension check is a plain substring test on the
                                            // URL, and the page must also pass isMatchingEntry
                                            // against the cleaned name.
                                            if (!src.isNullOrEmpty() && scraper.isMatchingEntry(summary, cleanName, true) && (src.contains(".jpg") || src.contains(".png") || src.contains(".webp") || src.contains(".jpeg"))) {
                                                wikiList.add(CandidateArt(pageTitle, "WIKIPEDIA", src))
                                            }
                                        }
                                    } finally {
                                        summaryConnection.disconnect()
                                    }
                                    if (wikiList.size >= missingCount) break
                                }
                            }
                        }
                    }
                } catch (_: Exception) {}

                // Fallback to a direct page lookup when the search found no image
                if (wikiList.isEmpty()) {
                    // This one name is mapped to a full page title; every other name is used as it
                    // is.
                    val fallbackTitle = if (cleanName.equals("Shaolin Monks", true)) "Mortal_Kombat:_Shaolin_Monks" else cleanName
                    scraper.fetchWikipediaImage(fallbackTitle)?.takeIf { it.isNotEmpty() }?.let { path ->
                        wikiList.add(CandidateArt(cleanName, "WIKIPEDIA", path))
                    }
                }
                // Wikipedia results gathered before an exception are still added here.
                list.addAll(wikiList)
            }
        }

        // 5. Steam
        if (list.size < 10) {
            try {
                // Steam adds at most one image.
                ScraperEngine.fetchSteamArt(cleanName)?.takeIf { it.isNotEmpty() }?.let { list.add(CandidateArt("$cleanName (Steam)", "STEAM", it)) }
            } catch (_: Exception) {}
        }

        // 6. App Store
        if (list.size < 10 && platform.isNullOrEmpty()) {
            try {
                ScraperEngine.fetchItunesArtwork(scraper, cleanName)?.takeIf { it.isNotEmpty() }?.let { list.add(CandidateArt(cleanName, "APP STORE", it)) }
            } catch (_: Exception) {}
        }

        // The list is capped at ten entries, in the priority order they were added.
        return list.take(10)
    }
}
