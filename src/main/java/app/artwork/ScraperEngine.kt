/*
 * Looks up game and system artwork from several web services and records the results in
 * gamelist.xml files. One static table of systems drives three derived maps, from any folder alias
 * to its canonical alias, its thumbnail repo and its numeric id. Every title comparison passes
 * names through the same chain (tag removal, accent stripping, Roman to Arabic numerals,
 * lowercase), so spellings from different sources can meet. All HTTP goes through one shared
 * client with fixed timeouts and a common User-Agent. The only per-instance state is the
 * preferences handle and a per-repo cache of thumbnail listings.
 */
package app.artwork

import com.welrovan.MainActivity
import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.Normalizer
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * The artwork scraping engine: system tables (ROM folder name -> libretro thumbnail repo and
 * ScreenScraper system id), game-name cleaning and fuzzy matching, the gamelist.xml writer, and the
 * HTTP clients of SteamGridDB, ScreenScraper, libretro thumbnails, Wikipedia, iTunes and the Steam
 * store. Lookups answer null, false or an empty list when a service fails or has nothing.
 */
class ScraperEngine(@JvmField val activity: MainActivity) {

    /**
     * The initializer is a FactoryTask built with 1 and this engine; it runs once, on first read.
     */
    @Suppress("UNCHECKED_CAST")
    val prefs: LauncherPrefs by lazy(FactoryTask(1, this) as () -> LauncherPrefs)

    /**
     * Maps each alias to its row's thumbnail repo, e.g. "genesis" ->
     * "Sega_-_Mega_Drive_-_Genesis".
     */
    @JvmField
    val systemNames: Map<String, String> = SYSTEM_NAMES

    /**
     * Maps each alias to its row's ScreenScraper id; "arcade" and "cps2" both give 75, because two
     * rows share that id.
     */
    @JvmField
    val systemIds: Map<String, Int> = SYSTEM_IDS

    /** SteamGridDB grid dimensions, portrait covers first. */
    @JvmField
    val imageSizes: List<String> = listOf("600x900", "342x482", "660x930")

    /**
     * Only non-empty listings are stored, so a failed or empty fetch is tried again on the next
     * call.
     */
    private val boxartLists = ConcurrentHashMap<String, List<String>>()

    /** True when ScreenScraper knows the user with this password or key. */
    fun checkCredentials(user: String, pass: String): Boolean = runCatching {
        // A non-2xx answer gives false here; a network or JSON error is caught by runCatching and
        // also gives false.
        val body = getText(screenScraperUrl("ssuserInfos.php", user, pass, "")) ?: return false
        // A missing response object makes the left side null, and null == true is false.
        JSONObject(body).optJSONObject("response")?.has("ssuser") == true
    }.getOrDefault(false)

    /** The boxart file names (with ".png") of one libretro thumbnail repo, read from its index. */
    fun fetchLibretroBoxarts(repo: String): List<String> = boxartLists[repo] ?: runCatching {
        // Underscores become spaces and then %20, e.g. "Sony_-_PlayStation" ->
        // "Sony%20-%20PlayStation".
        val page = getText("$LIBRETRO_THUMBNAILS/${pathEncode(repo.replace('_', ' '))}/Named_Boxarts/")
            ?: return emptyList()
        // Takes the href values ending in .png from the listing page and keeps each one's last
        // path segment. A literal "+" is first turned into %2B so that decoding keeps it as "+"
        // rather than a space, and repeated links collapse through distinct.
        Regex("href=\"([^\"]+\\.png)\"").findAll(page)
            .map { URLDecoder.decode(it.groupValues[1].substringAfterLast('/').replace("+", "%2B"), "UTF-8") }
            .distinct().toList()
    }.getOrDefault(emptyList()).also { if (it.isNotEmpty()) boxartLists[repo] = it }

    /** The image of a Wikipedia page, looked up directly by its title. */
    fun fetchWikipediaImage(title: String): String? = runCatching {
        // Spaces become underscores before encoding. The thumbnail is preferred over the original
        // image, and an empty source counts as no image.
        val json = JSONObject(getText("$WIKIPEDIA_SUMMARY/${pathEncode(title.replace(' ', '_'))}") ?: return null)
        (json.optJSONObject("thumbnail") ?: json.optJSONObject("originalimage"))?.optString("source")
    }.getOrNull()?.takeIf { it.isNotEmpty() }

    /** Whether a Wikipedia page summary is about name; with requireGame, also about a game. */
    fun isMatchingEntry(json: JSONObject, name: String, requireGame: Boolean): Boolean {
        // Titles go through matches, so containment in either direction passes: "Zelda" matches
        // "The Legend of Zelda".
        if (!matches(json.optString("title"), name)) return false
        // The check is a plain substring test, so "video games" or "gameplay" also satisfy it; the
        // ROOT locale keeps lowercasing independent of the device language.
        val text = (json.optString("description") + " " + json.optString("extract")).lowercase(Locale.ROOT)
        return !requireGame || text.contains("game")
    }

    fun addIfNotBlank(titles: MutableSet<String>, title: String) {
        // Blank titles are skipped and the others are stored trimmed, so "Doom " and "Doom" become
        // one entry.
        if (title.isNotBlank()) titles.add(title.trim())
    }

    /** Drops accents and punctuation other than & , ' and -, e.g. "Pokémon: Blue!" -> "Pokemon Blue". */
    fun normalizeName(name: String): String = stripAccents(name)
        .replace(Regex("[^A-Za-z0-9&,' -]"), "").replace(Regex("\\s+"), " ").trim()

    /**
     * Public form of arabic, e.g. "Final Fantasy X" -> "Final Fantasy 10"; words in mixed case
     * such as "Mix" never match, because the pattern is case-sensitive and needs whole words.
     */
    fun toArabicNumerals(name: String): String = arabic(name)

    /** "Tekken 3" -> "Tekken III"; numbers from 1 to 39 only. */
    fun toRomanNumerals(name: String): String =
        name.replace(Regex("\\b([1-9]|[1-3][0-9])\\b")) { roman(it.value.toInt()) }

    companion object {
        private const val STEAMGRIDDB_API = "https://www.steamgriddb.com/api/v2"
        private const val SCREENSCRAPER_API = "https://www.screenscraper.fr/api2"
        private const val LIBRETRO_THUMBNAILS = "https://thumbnails.libretro.com"
        private const val WIKIPEDIA_SUMMARY = "https://en.wikipedia.org/api/rest_v1/page/summary"
        private const val ITUNES_SEARCH = "https://itunes.apple.com/search"
        private const val STEAM_SEARCH = "https://store.steampowered.com/api/storesearch/"

        /** ScreenScraper media types, in the order the main image is picked. */
        @JvmField
        val mediaTypePriority: List<String> =
            listOf("box-2D", "box-3D", "mixrbv2", "mixrbv1", "ss", "sstitle", "fanart", "wheel")

        /**
         * Region preference, best first; a region not in this list ranks after all of them (see
         * rank).
         */
        private val REGIONS = listOf("wor", "us", "eu", "ss", "jp")

        // Folder names (first one canonical), libretro-thumbnails repo, ScreenScraper system id.
        private val SYSTEMS = listOf(
            Triple("psx ps1 playstation", "Sony_-_PlayStation", 57),
            Triple("ps2 psx2", "Sony_-_PlayStation_2", 58),
            Triple("ps3", "Sony_-_PlayStation_3", 59),
            Triple("psp", "Sony_-_PlayStation_Portable", 61),
            Triple("psvita vita", "Sony_-_PlayStation_Vita", 62),
            Triple("nes fc famicom", "Nintendo_-_Nintendo_Entertainment_System", 3),
            Triple("snes sfc", "Nintendo_-_Super_Nintendo_Entertainment_System", 4),
            Triple("n64", "Nintendo_-_Nintendo_64", 14),
            Triple("gb gameboy", "Nintendo_-_Game_Boy", 9),
            Triple("gbc", "Nintendo_-_Game_Boy_Color", 10),
            Triple("gba", "Nintendo_-_Game_Boy_Advance", 12),
            Triple("nds ds", "Nintendo_-_Nintendo_DS", 15),
            Triple("3ds", "Nintendo_-_Nintendo_3DS", 17),
            Triple("gamecube gc", "Nintendo_-_GameCube", 13),
            Triple("wii", "Nintendo_-_Wii", 16),
            Triple("megadrive genesis md sega", "Sega_-_Mega_Drive_-_Genesis", 1),
            Triple("mastersystem sms", "Sega_-_Master_System_-_Mark_III", 2),
            Triple("gamegear gg", "Sega_-_Game_Gear", 21),
            Triple("dreamcast dc", "Sega_-_Dreamcast", 23),
            Triple("saturn", "Sega_-_Saturn", 22),
            Triple("arcade mame", "MAME", 75),
            Triple("fbneo fba cps1 cps2 cps3", "FBNeo_-_Arcade_Games", 75),
            Triple("neogeo", "SNK_-_Neo_Geo", 142),
            Triple("pce pcengine tg16", "NEC_-_PC_Engine_-_TurboGrafx_16", 31),
            Triple("wonderswan ws", "Bandai_-_WonderSwan", 45),
            Triple("wsc", "Bandai_-_WonderSwan_Color", 46),
            Triple("atari2600 a26", "Atari_-_2600", 26),
            Triple("xbox360", "Microsoft_-_Xbox_360", 33),
        )
        /**
         * Maps every alias in a row to the row's first alias, e.g. "genesis" -> "megadrive"; if an
         * alias appeared in two rows, toMap would keep the later one.
         */
        private val CANONICAL = SYSTEMS.flatMap { row -> row.first.split(' ').map { it to row.first.substringBefore(' ') } }.toMap()
        private val SYSTEM_NAMES = SYSTEMS.flatMap { row -> row.first.split(' ').map { it to row.second } }.toMap()
        private val SYSTEM_IDS = SYSTEMS.flatMap { row -> row.first.split(' ').map { it to row.third } }.toMap()

        /**
         * Pairs run from largest to smallest, which the greedy loops in roman and arabic rely on;
         * 4, 9 and 40 have their own entries so that subtractive forms are both written and read.
         */
        private val ROMAN = listOf(50 to "L", 40 to "XL", 10 to "X", 9 to "IX", 5 to "V", 4 to "IV", 1 to "I")

        /**
         * One client is shared by all calls, so connections are pooled; connecting may take up to
         * 10 s and reading up to 30 s.
         */
        private val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()

        /** The canonical system key of the first argument that names a known system, else null. */
        @JvmStatic
        fun mapSystemId(first: String?, second: String?): String? =
            listOf(first, second).firstNotNullOfOrNull { it?.let { name -> CANONICAL[name.trim().lowercase(Locale.ROOT)] } }

        /** Drops "(...)" and "[...]" tags and underscores: "Crash_Bandicoot (USA) [!]" -> "Crash Bandicoot". */
        @JvmStatic
        fun cleanRomName(name: String): String = name.replace(Regex("\\([^)]*\\)|\\[[^\\]]*\\]"), " ")
            .replace('_', ' ').replace(Regex("\\s+"), " ").trim()

        /**
         * Each of the nine characters \ / : * ? " < > | becomes "_", e.g. "Ghost: Act 2?" ->
         * "Ghost_ Act 2_".
         */
        @JvmStatic
        fun toSafeFileName(name: String): String = name.replace(Regex("[\\\\/:*?\"<>|]"), "_").trim()

        /** Up to max file names whose cleaned titles share the most words with name, best first. */
        @JvmStatic
        fun bestMatchingTitles(name: String, files: List<String>, max: Int): List<String> {
            // The query's words after matchKey, as a set so that repeats count once; a name that
            // cleans to nothing matches no file.
            val wanted = matchKey(name).split(' ').filter { it.isNotEmpty() }.toSet()
            if (wanted.isEmpty()) return emptyList()
            // Scores each file by the Dice coefficient of the two word sets,
            // 2·shared/(sizeA+sizeB), with the extension removed first. For the query "Final
            // Fantasy VII", "Final Fantasy 7 (USA).png" gives {final, fantasy, 7} and scores 1.0,
            // while "Final Fantasy.png" scores 2·2/(2+3) = 0.8. Only scores of 0.5 and above are
            // kept, and ties keep file order because the sort is stable.
            return files.map { file ->
                val words = matchKey(file.substringBeforeLast('.')).split(' ').filter { it.isNotEmpty() }.toSet()
                file to 2.0 * words.intersect(wanted).size / (words.size + wanted.size)
            }.filter { it.second >= 0.5 }.sortedByDescending { it.second }.take(max).map { it.first }
        }

        /**
         * Writes the game's entry into dir/gamelist.xml (EmulationStation format), replacing the
         * entry with the same path. Paths are relative to dir; a null image writes no image tag.
         */
        @JvmStatic
        fun updateGamelistXml(dir: File, rom: File, image: File?, name: String, desc: String) {
            // Any parse, I/O or transform error is swallowed and the call does nothing more. The
            // file is opened for writing only at the last step, so a failure before that leaves it
            // as it was.
            runCatching {
                val xml = File(dir, "gamelist.xml")
                val builder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                // A missing file starts with an empty gameList root; an existing file is parsed as
                // it is.
                val doc = if (xml.exists()) builder.parse(xml)
                else builder.newDocument().apply { appendChild(createElement("gameList")) }
                val root = doc.documentElement
                dropBlankText(root)
                val path = relativePath(dir, rom)
                val games = root.getElementsByTagName("game")
                // Walks backwards because getElementsByTagName returns a live list: removing item
                // i shifts the later items, which a forward loop would skip. Every entry with the
                // same path is removed, so duplicates are cleared too.
                for (i in games.length - 1 downTo 0) {
                    val game = games.item(i) as Element
                    // Only the first path child of each entry is compared, against the "./..."
                    // form that relativePath builds.
                    if (game.getElementsByTagName("path").item(0)?.textContent == path) root.removeChild(game)
                }
                // The new entry is appended last, so a game that is updated moves to the end of
                // the list.
                val game = root.appendChild(doc.createElement("game"))
                fun add(tag: String, text: String) {
                    game.appendChild(doc.createElement(tag)).textContent = text
                }
                add("path", path)
                add("name", name)
                add("desc", desc)
                if (image != null) add("image", relativePath(dir, image))
                doc.xmlStandalone = true
                val transformer = TransformerFactory.newInstance().newTransformer()
                transformer.setOutputProperty(OutputKeys.INDENT, "yes")
                // The output stream truncates and rewrites the whole file, and use closes it even
                // when transform throws.
                xml.outputStream().use { transformer.transform(DOMSource(doc), StreamResult(it)) }
            }
        }

        /** Downloads url into file; false, and file untouched, unless a 2xx answer with a body came. */
        @JvmStatic
        fun downloadFile(file: File, url: String): Boolean = runCatching {
            // A network failure throws inside call and ends up as false through getOrDefault.
            call(url).use { response ->
                val bytes = if (response.isSuccessful) response.body?.bytes() else null
                if (bytes == null || bytes.isEmpty()) return false
                // Creates any missing parent folders.
                file.parentFile?.mkdirs()
                file.writeBytes(bytes)
                true
            }
        }.getOrDefault(false)

        /** GET on the SteamGridDB v2 API with the key as Bearer token: (body of a 2xx answer, HTTP status). */
        @JvmStatic
        fun requestSteamGridApi(endpoint: String, key: String): Pair<String?, Int> =
            call("$STEAMGRIDDB_API/$endpoint", key).use { Pair(if (it.isSuccessful) it.body?.string() else null, it.code) }

        /**
         * Takes the first autocomplete hit as the game without checking its name; a missing or
         * empty data array gives null. A network or JSON error is not caught here and reaches the
         * caller.
         */
        @JvmStatic
        fun searchGameId(name: String, key: String): SgdbGame? {
            val body = requestSteamGridApi("search/autocomplete/${pathEncode(name)}", key).first ?: return null
            val game = JSONObject(body).optJSONArray("data")?.optJSONObject(0) ?: return null
            // optString and optInt give "" and 0 when those fields are missing.
            return SgdbGame(game.optString("name"), game.optInt("id"))
        }

        /** The game's grids of one size, highest score first. */
        @JvmStatic
        fun fetchGridImages(gameId: Int, key: String, size: String): List<SgdbGridEntry> {
            // A non-2xx answer gives an empty list; as in searchGameId, a failed request or bad
            // JSON throws to the caller.
            val body = requestSteamGridApi("grids/game/$gameId?dimensions=$size", key).first ?: return emptyList()
            // Entries without a score get 0 from optInt, so they sort after any positive score.
            return objects(JSONObject(body).optJSONArray("data"))
                .map { SgdbGridEntry(it.optInt("score"), it.optString("url"), it.optString("style")) }
                .sortedWith(SortRule(6))
        }

        /** ScreenScraper's game info for a ROM file name: title, synopsis, main image and all media (type, url). */
        @JvmStatic
        fun fetchGameInfo(user: String, pass: String, systemId: Int, romName: String): ScreenScraperInfo? = runCatching {
            // The ROM name is form-encoded, so its spaces are sent as "+"; screenScraperUrl
            // appends this string after output=json.
            val extra = "&systemeid=$systemId&romtype=rom&romnom=${URLEncoder.encode(romName, "UTF-8")}"
            // Unlike the opt methods, getJSONObject throws when response or jeu is absent, and
            // runCatching turns that into null.
            val game = JSONObject(getText(screenScraperUrl("jeuInfos.php", user, pass, extra)) ?: return null)
                .getJSONObject("response").getJSONObject("jeu")
            val medias = objects(game.optJSONArray("medias"))
            // Keeps every media in the service's order as a (type, url) pair, even when its fields
            // are empty.
            val mediaList = medias.mapTo(ArrayList()) { Pair(it.optString("type"), it.optString("url")) }
            // Takes the first type in mediaTypePriority that has any media, then picks its best
            // region. So a box-2D in jp and one in eu give the eu one, and any box-2D beats a
            // box-3D in wor.
            val imageUrl = mediaTypePriority.firstNotNullOfOrNull { type ->
                medias.filter { it.optString("type") == type }.minByOrNull { rank(it.optString("region"), REGIONS) }
            }?.optString("url")
            // The name follows REGIONS as well. The synopsis prefers English but falls back to any
            // language, and both are "" when their array is missing.
            ScreenScraperInfo(preferred(game.optJSONArray("noms"), "region", REGIONS),
                preferred(game.optJSONArray("synopsis"), "langue", listOf("en")), imageUrl, mediaList)
        }.getOrNull()

        /** The image URLs ScreenScraper holds for a system, console photos first. */
        @JvmStatic
        fun fetchScreenScraperMedia(engine: ScraperEngine, user: String, pass: String, systemId: Int): ArrayList<String> = runCatching {
            // Fetches the full system list and filters it here by id; no match, a non-2xx answer
            // or a failed request all give an empty list.
            val systems = JSONObject(getText(screenScraperUrl("systemesListe.php", user, pass, "")) ?: return ArrayList())
                .getJSONObject("response").getJSONArray("systemes")
            val system = objects(systems).firstOrNull { it.optInt("id") == systemId } ?: return ArrayList()
            // Types are matched by prefix, so any type starting with "photo" ranks 0; other types
            // rank 3 and keep their order, since sortedBy is stable, and empty URLs are dropped.
            val order = listOf("photo", "illustration", "wheel")
            objects(system.optJSONArray("medias"))
                .sortedBy { media -> order.indexOfFirst { media.optString("type").startsWith(it) }.let { if (it < 0) order.size else it } }
                .map { it.optString("url") }.filterTo(ArrayList()) { it.isNotEmpty() }
        }.getOrDefault(ArrayList())

        /** The capsule image of the Steam store's first result whose name matches. */
        @JvmStatic
        fun fetchSteamArt(name: String): String? = runCatching {
            // Searches the English US store. The first item whose name matches in either direction
            // wins, which need not be the top result.
            val body = getText("$STEAM_SEARCH?term=${URLEncoder.encode(name, "UTF-8")}&l=english&cc=US") ?: return null
            objects(JSONObject(body).optJSONArray("items")).firstOrNull { matches(it.optString("name"), name) }?.optString("tiny_image")
        }.getOrNull()?.takeIf { it.isNotEmpty() }

        /** The icon of the first App Store app whose name matches. */
        @JvmStatic
        fun fetchItunesArtwork(engine: ScraperEngine, name: String): String? = runCatching {
            // Searches software only and takes artworkUrl512, falling back to artworkUrl100 when
            // the first is empty.
            val body = getText("$ITUNES_SEARCH?term=${URLEncoder.encode(name, "UTF-8")}&entity=software") ?: return null
            objects(JSONObject(body).optJSONArray("results")).firstOrNull { matches(it.optString("trackName"), name) }
                ?.let { it.optString("artworkUrl512").ifEmpty { it.optString("artworkUrl100") } }
        }.getOrNull()?.takeIf { it.isNotEmpty() }

        /**
         * Runs the request synchronously on the calling thread, so callers must be off Android's
         * main thread; the caller must close the returned Response.
         */
        private fun call(url: String, bearer: String? = null): Response {
            val request = Request.Builder().url(url).header("User-Agent", HttpConstants.userAgent)
            // Only the SteamGridDB calls pass a bearer; other services get no Authorization
            // header.
            if (bearer != null) request.header("Authorization", "Bearer $bearer")
            return client.newCall(request.build()).execute()
        }

        /**
         * Reads the body as text only for 2xx answers; use closes the response either way.
         */
        private fun getText(url: String): String? = call(url).use { if (it.isSuccessful) it.body?.string() else null }

        /**
         * Credentials go in the query string, each one form-encoded; extra must already begin with
         * "&".
         */
        private fun screenScraperUrl(endpoint: String, user: String, pass: String, extra: String) =
            "$SCREENSCRAPER_API/$endpoint?ssid=${URLEncoder.encode(user, "UTF-8")}" +
                "&sspassword=${URLEncoder.encode(pass, "UTF-8")}&output=json$extra"

        /**
         * URLEncoder follows form encoding and turns spaces into "+", which a path would keep
         * literally, so they become %20: "Super Mario" -> "Super%20Mario".
         */
        private fun pathEncode(text: String) = URLEncoder.encode(text, "UTF-8").replace("+", "%20")

        /**
         * Entries that are not JSON objects are skipped, and a null array gives an empty list.
         */
        private fun objects(array: JSONArray?): List<JSONObject> =
            (0 until (array?.length() ?: 0)).mapNotNull { array!!.optJSONObject(it) }

        /**
         * The index in order, or order.size for values not in it so that they rank last: with
         * REGIONS, "eu" -> 2 and "kr" -> 5.
         */
        private fun rank(value: String, order: List<String>) = order.indexOf(value).let { if (it < 0) order.size else it }

        /** The "text" of the entry whose field comes first in order ("" when there is none). */
        private fun preferred(array: JSONArray?, field: String, order: List<String>) =
            objects(array).minByOrNull { rank(it.optString(field), order) }?.optString("text") ?: ""

        /**
         * Gives "./" plus the path from dir with forward slashes, e.g. "./psx/game.chd"; only when
         * no relative path exists is the absolute path used.
         */
        private fun relativePath(dir: File, file: File) =
            file.relativeToOrNull(dir)?.let { "./" + it.invariantSeparatorsPath } ?: file.absolutePath

        /** Drops whitespace-only text, so that indenting on write does not add blank lines each time. */
        private fun dropBlankText(node: Node) {
            // Iterates backwards because removing a child shifts the indices of later children;
            // other children are cleaned recursively.
            for (i in node.childNodes.length - 1 downTo 0) {
                val child = node.childNodes.item(i)
                if (child.nodeType == Node.TEXT_NODE && child.textContent.isBlank()) node.removeChild(child) else dropBlankText(child)
            }
        }

        /**
         * NFD splits "é" into "e" plus a combining mark, which \p{M} then removes.
         */
        private fun stripAccents(text: String) = Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "")

        /** Lowercase words of the cleaned name, Roman numerals as numbers, for comparing titles. */
        private fun matchKey(name: String) = arabic(stripAccents(cleanRomName(name))).lowercase(Locale.ROOT)
            .replace("&", " and ").replace(Regex("[^a-z0-9]+"), " ").trim()

        private fun matches(found: String, wanted: String): Boolean {
            // Both sides go through matchKey, so "Pokémon Red (USA)" and "pokemon red" both become
            // "pokemon red".
            val a = matchKey(found)
            val b = matchKey(wanted)
            // An empty key is contained in every string, so the emptiness checks stop it from
            // matching everything; otherwise "doom" matches "doom 2".
            return a.isNotEmpty() && b.isNotEmpty() && (a.contains(b) || b.contains(a))
        }

        private fun roman(number: Int): String {
            // Greedy: repeatedly subtracts the largest value that fits, e.g. 39 -> XXX + IX =
            // "XXXIX".
            var rest = number
            return buildString { for ((value, symbol) in ROMAN) while (rest >= value) { append(symbol); rest -= value } }
        }

        /** "Final Fantasy VII" -> "Final Fantasy 7"; a lone "I" stays, being also a word. */
        private fun arabic(name: String): String = name.replace(Regex("\\b(?:[IVXL]{2,}|V|X)\\b")) { match ->
            var rest = match.value
            // Parses greedily with the same table, e.g. "XIV" -> X = 10, then IV = 4, giving 14.
            var number = 0
            for ((value, symbol) in ROMAN) while (rest.startsWith(symbol)) { number += value; rest = rest.substring(symbol.length) }
            // Converts only when the whole word was used up and writing the number back gives the
            // same letters, so forms such as "IIII" or "ILL" stay as written.
            if (rest.isEmpty() && roman(number) == match.value) number.toString() else match.value
        }
    }
}
