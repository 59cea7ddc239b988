/*
 * Fetches box art for every ROM under the configured ROMs path, plus one console image per system
 * folder that the directory filter keeps. It first walks the system folders, fetching console art
 * that is missing or under 500 bytes and building one list of ROM files in which duplicate .bin
 * tracks are collapsed. It then processes that list in order, posting a progress update for each
 * ROM and trying one image source after another until a download succeeds. The sources, in order,
 * are a name match against a libretro box-art listing, guessed title variants with region suffixes
 * on the libretro thumbnail host and its GitHub mirror, the credentialed scraper, Wikipedia, and a
 * last lookup by name. The gamelist XML entry is written on every path, and the counts of
 * downloaded, existing and failed art are returned.
 */
package app.artwork

import app.launcher.actions.ScanProgressHolder
import app.launcher.actions.ProgressUpdater
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Runs the whole scan one ROM at a time in the calling coroutine and returns ScrapeResult(total,
 * downloaded, already present, failed).
 */
internal suspend fun artworkScanTask(scraper: ScraperEngine, holder: ScanProgressHolder): ScrapeResult {
        val romsDir = File(scraper.prefs.romsPath)
        // A missing or non-directory ROMs path returns an all-zero result before any folder, cache
        // or network work is done.
        if (!romsDir.exists() || !romsDir.isDirectory) return ScrapeResult(0, 0, 0, 0)

        // The launcher's own folders, such as the media folder that console art goes into, are
        // not systems.
        val systemDirs = romsDir.listFiles(DirectoryFilter(0))?.sortedBy { it.name } ?: emptyList()

        // Single source of truth for accepted ROM extensions.
        val VALID_EXTENSIONS = setOf("chd", "pbp", "iso", "cso", "sfc", "smc", "zip", "7z", "bin", "cue", "n64", "gba")

        // Each pair is a ROM file and its system folder, in sorted system order and then in file
        // order within each folder.
        val roms = mutableListOf<Pair<File, File>>()
        for (systemDir in systemDirs) {
            // System key for console art: lowercase folder name
            val systemKey = systemDir.name.lowercase()
            
            // Console artwork logic
            val consoleArtworkFile = File(romsDir, "media/images/$systemKey.png")
            // A console image of exactly 500 bytes is kept here, but the later ROM check needs
            // more than 500 bytes.
            if (!consoleArtworkFile.exists() || consoleArtworkFile.length() < 500) {
                consoleArtworkFile.parentFile?.mkdirs()
                // The temp file is named by system key, so each system writes its own file in the
                // cache directory.
                val tempFile = File(scraper.activity.cacheDir, "auto_console_${systemKey}.png")
                val success = withContext(Dispatchers.IO) {
                    // The lowercase folder name serves as both the system and the title of the
                    // search.
                    searchThumbnail(scraper, systemKey, systemKey, tempFile)
                }
                if (success) {
                    withContext(Dispatchers.IO) {
                        // Import runs only when the search reports success; it gets the uppercase
                        // folder name and the folder's absolute path, and its String? result is
                        // not used.
                        importSystemArtwork(scraper, tempFile, systemKey, systemDir.name.uppercase(), systemDir.absolutePath)
                    }
                }
            }

            // Extensions are compared in lowercase, so "GAME.ISO" counts as a ROM.
            val files = systemDir.listFiles { file ->
                file.isFile && file.extension.lowercase() in VALID_EXTENSIONS
            }?.sortedWith(SortRule(2)) ?: emptyList()
            val seenBaseNames = mutableSetOf<String>()
            for (file in files) {
                val fileNameNoExt = file.nameWithoutExtension
                // Removes track and disc markers, so "Quest (Track 2)" and "Quest disc1" both give
                // "Quest"; the match can also fall inside a word, so "abcd12" becomes "ab".
                val baseName = fileNameNoExt
                    .replace(Regex("""\(Track \d+\)|cd\d+|disc\d+""", RegexOption.IGNORE_CASE), "")
                    .trim()
                val isBin = file.extension.equals("bin", ignoreCase = true)
                // Only .bin files are collapsed, and only the first one seen per base name is
                // kept. Non-bin files are always added, but they still record their base name, and
                // .bin tracks rank after cue sheets, so a .bin with a same-named .cue is skipped.
                if (!isBin || !seenBaseNames.contains(baseName)) {
                    seenBaseNames.add(baseName)
                    roms.add(Pair(file, systemDir))
                }
            }
        }

        val total = roms.size
        // Credentials are decrypted and checked once before the loop, so the scraper stage is on
        // or off for the whole scan.
        val scraperUser = scraper.prefs.getDecryptedString("scraper_user")
        val scraperPass = scraper.prefs.getDecryptedString("scraper_api_key")
        // An empty user name skips the credential check entirely.
        val globalScraperEnabled = scraperUser.isNotEmpty() && scraper.checkCredentials(scraperUser, scraperPass)

        var successCount = 0
        var skippedCount = 0
        var failCount = 0

        // The progress index is 1-based, so the third of 10 ROMs posts (10, 3).
        roms.forEachIndexed { index, (romFile, systemDir) ->
            holder.activity.runOnUiThread(ProgressUpdater(total, index + 1, holder.binding, holder.theme, holder.activity))

            val fileNameNoExt = romFile.nameWithoutExtension
            // ROM art goes in the system folder's own media/images, not the ROMs-root media/images
            // used for console art.
            val artworksDir = File(systemDir, "media/images")
            if (!artworksDir.exists()) artworksDir.mkdirs()
            // The target keeps the raw file name, so "Game (USA).chd" is saved as "Game (USA).png"
            // whatever title is later matched.
            val targetFile = File(artworksDir, "$fileNameNoExt.png")

            // Art over 500 bytes is left alone, and the gamelist entry is rewritten with an empty
            // description so entries that are missing or out of date get filled in.
            val status = if (targetFile.exists() && targetFile.length() > 500) {
                // Backfill gamelist XML — file exists but entry may have been missing or stale
                val cleanName = scraper.cleanRomName(fileNameNoExt)
                scraper.updateGamelistXml(systemDir, romFile, targetFile, cleanName, "")
                ArtDownloadStatus.ALREADY_EXISTS
            } else {
                val systemDirName = systemDir.name.lowercase()
                val cleanDefaultName = scraper.cleanRomName(fileNameNoExt)
                var cleanArtworkName = cleanDefaultName
                var desc = ""
                var success = false

                // Systems with no entry in the name map skip both libretro stages.
                val repoName = scraper.systemNames[systemDirName]
                if (repoName != null) {
                    // Up to 3 listed names are tried in ranked order; the first that downloads
                    // gives the artwork name with its extension removed and cleaned.
                    val candidates = scraper.bestMatchingTitles(fileNameNoExt, scraper.fetchLibretroBoxarts(repoName), 3)
                    // Underscores become spaces, and URLEncoder's form-style '+' is turned into
                    // %20 so spaces are valid in a path, so "A_B" becomes "A%20B".
                    val encodedRepo = URLEncoder.encode(repoName.replace("_", " "), "UTF-8").replace("+", "%20")
                    for (candidate in candidates) {
                        val encodedCandidate = URLEncoder.encode(candidate, "UTF-8").replace("+", "%20")
                        if (scraper.downloadFile(targetFile, "https://thumbnails.libretro.com/$encodedRepo/Named_Boxarts/$encodedCandidate")) {
                            cleanArtworkName = scraper.cleanRomName(candidate.substringBeforeLast("."))
                            success = true
                            break
                        }
                    }
                }

                if (!success && repoName != null) {
                    val romTitle = scraper.cleanRomName(fileNameNoExt)
                    // A linked set keeps insertion order, which is the try order, and drops
                    // repeated variants.
                    val titleVariants = linkedSetOf<String>().apply {
                        scraper.addIfNotBlank(this, romTitle)
                        val normTitle = scraper.normalizeName(romTitle)
                        scraper.addIfNotBlank(this, normTitle)
                        scraper.addIfNotBlank(this, scraper.toArabicNumerals(romTitle))
                        scraper.addIfNotBlank(this, scraper.toArabicNumerals(normTitle))
                        scraper.addIfNotBlank(this, scraper.toRomanNumerals(romTitle))
                        scraper.addIfNotBlank(this, scraper.toRomanNumerals(normTitle))
                        val spaceBeforeNumber = """(?<=[a-zA-Z])\s+(?=\d+)""".toRegex()
                        scraper.addIfNotBlank(this, romTitle.replace(spaceBeforeNumber, ""))
                        scraper.addIfNotBlank(this, normTitle.replace(spaceBeforeNumber, ""))
                        // substring(4) drops the leading "The ", so "The Quest" adds "Quest, The".
                        if (romTitle.startsWith("The ", true)) {
                            val subtitle = romTitle.substring(4).trim()
                            scraper.addIfNotBlank(this, "$subtitle, The")
                        }
                        if (normTitle.startsWith("The ", true)) {
                            val subtitle = normTitle.substring(4).trim()
                            scraper.addIfNotBlank(this, "$subtitle, The")
                        }
                        if (romTitle.contains(", The", true)) {
                            val cleanedBase = romTitle.replace(", The", "", true).trim()
                            scraper.addIfNotBlank(this, "The $cleanedBase")
                        }
                        // A title with " - " splits once at the first dash, so "Base - Sub" adds
                        // "Base" and, when Base lacks a leading "The", "Base, The - Sub" and
                        // "Base, The".
                        if (romTitle.contains(" - ")) {
                            val base = romTitle.substringBefore(" - ").trim()
                            val sub = romTitle.substringAfter(" - ").trim()
                            scraper.addIfNotBlank(this, base)
                            scraper.addIfNotBlank(this, scraper.normalizeName(base))
                            if (!base.startsWith("The ", true)) {
                                scraper.addIfNotBlank(this, "$base, The - $sub")
                                scraper.addIfNotBlank(this, "${scraper.normalizeName(base)}, The - $sub")
                                scraper.addIfNotBlank(this, "$base, The")
                                scraper.addIfNotBlank(this, "${scraper.normalizeName(base)}, The")
                            }
                        } else if (romTitle.contains(": ")) {
                            val base = romTitle.substringBefore(": ").trim()
                            val sub = romTitle.substringAfter(": ").trim()
                            scraper.addIfNotBlank(this, base)
                            scraper.addIfNotBlank(this, scraper.normalizeName(base))
                            scraper.addIfNotBlank(this, "$base - $sub")
                            if (!base.startsWith("The ", true)) {
                                scraper.addIfNotBlank(this, "$base, The - $sub")
                                scraper.addIfNotBlank(this, "$base, The")
                            }
                        }
                        // The snapshot is needed because adding to the set while iterating it
                        // would throw ConcurrentModificationException, so the "&" and ":" rewrites
                        // apply only to variants added before this point.
                        val currentTitles = toList()
                        for (t in currentTitles) {
                            if (t.contains("&")) {
                                scraper.addIfNotBlank(this, t.replace("&", "and"))
                                scraper.addIfNotBlank(this, t.replace(" & ", "-"))
                                scraper.addIfNotBlank(this, t.replace("&", "-"))
                                scraper.addIfNotBlank(this, t.replace(" & ", " - "))
                            }
                            if (t.contains(":")) {
                                scraper.addIfNotBlank(this, t.replace(":", " -"))
                                scraper.addIfNotBlank(this, t.replace(":", ""))
                            }
                        }
                        // One specific title gets fixed longer aliases added at the end of the try
                        // order.
                        if (romTitle.equals("Shaolin Monks", ignoreCase = true)) {
                            scraper.addIfNotBlank(this, "Mortal Kombat - Shaolin Monks")
                            scraper.addIfNotBlank(this, "Mortal Kombat: Shaolin Monks")
                            scraper.addIfNotBlank(this, "Mortal Kombat Shaolin Monks")
                        }
                    }

                    // The empty suffix is last, so the bare title is tried only after every
                    // regional form; each variant can cost up to 20 requests across the two hosts.
                    val suffixes = listOf(" (USA)", " (Europe)", " (Japan)", " (World)", " (USA, Europe)", " (USA) (En,Fr,De,Es,It)", " (Europe) (En,Fr,De,Es,It)", " (En,Fr,De,Es,It)", " (Spain)", "")
                    val encodedRepo = URLEncoder.encode(repoName.replace("_", " "), "UTF-8").replace("+", "%20")
                    
                    var finalSuccess = false
                    // The labeled break leaves both loops at the first download that succeeds.
                    outer@ for (title in titleVariants) {
                        for (suffix in suffixes) {
                            // ".png" is appended before encoding, so it is part of the encoded
                            // name.
                            val encodedTitle = URLEncoder.encode("$title$suffix.png", "UTF-8").replace("+", "%20")
                            val libretroUrl = "https://thumbnails.libretro.com/$encodedRepo/Named_Boxarts/$encodedTitle"
                            if (scraper.downloadFile(targetFile, libretroUrl)) {
                                finalSuccess = true
                                break@outer
                            }
                            // The mirror URL uses the repo name as stored, underscores included,
                            // with the same encoded title.
                            val githubUrl = "https://raw.githubusercontent.com/libretro-thumbnails/$repoName/master/Named_Boxarts/$encodedTitle"
                            if (scraper.downloadFile(targetFile, githubUrl)) {
                                finalSuccess = true
                                break@outer
                            }
                        }
                    }
                    success = finalSuccess
                }

                if (!success && globalScraperEnabled) {
                    try {
                        // Unmapped systems send id 0; any exception in this stage is swallowed, so
                        // it simply falls through to the next source.
                        val sysId = scraper.systemIds[systemDirName] ?: 0
                        val info = scraper.fetchGameInfo(scraperUser, scraperPass, sysId, romFile.name)
                        if (info != null) {
                            // The scraper's title replaces the artwork name even when the image
                            // download below fails, so later lookups and the gamelist use it.
                            if (info.title.isNotEmpty()) cleanArtworkName = info.title
                            desc = info.description
                            val url = info.imageUrl
                            if (!url.isNullOrEmpty()) success = scraper.downloadFile(targetFile, url)
                        }
                    } catch (e: Exception) { }
                }

                if (!success) {
                    // Looks up by the current artwork name, which is either the cleaned file name
                    // or the scraper's title.
                    val wikiImageUrl = scraper.fetchWikipediaImage(cleanArtworkName)
                    if (!wikiImageUrl.isNullOrEmpty()) success = scraper.downloadFile(targetFile, wikiImageUrl)
                }

                if (!success) {
                    val steamImageUrl = scraper.fetchSteamArt(cleanArtworkName)
                    if (!steamImageUrl.isNullOrEmpty()) success = scraper.downloadFile(targetFile, steamImageUrl)
                }

                // The existence check counts a reported success that left no file as a failure;
                // the gamelist then gets a null image.
                if (!success || !targetFile.exists()) {
                    scraper.updateGamelistXml(systemDir, romFile, null, cleanArtworkName, "")
                    ArtDownloadStatus.FAILED
                } else {
                    scraper.updateGamelistXml(systemDir, romFile, targetFile, cleanArtworkName, desc)
                    // The custom artwork path is stored, keyed by the ROM's absolute path, only
                    // after a successful download.
                    scraper.prefs.setCustomArtworkPath(romFile.absolutePath, targetFile.absolutePath)
                    ArtDownloadStatus.DOWNLOADED
                }
            }

            // All three statuses are covered, so every ROM adds to exactly one counter and the
            // three counts sum to total.
            when (status) {
                ArtDownloadStatus.DOWNLOADED -> successCount++
                ArtDownloadStatus.ALREADY_EXISTS -> skippedCount++
                ArtDownloadStatus.FAILED -> failCount++
            }
        }

        // Total is the ROM count after .bin collapsing, not the raw file count.
        return ScrapeResult(total, successCount, skippedCount, failCount)
    }

// Kotlin forms of the Java coroutine bodies this scan runs: each runs in the calling coroutine.
private suspend fun searchThumbnail(scraper: ScraperEngine, system: String, title: String, target: File) =
    coroutineScope(ThumbnailSearchJob(scraper, system, title, target, null) as suspend CoroutineScope.() -> Boolean)

/**
 * Runs the import job as a suspend lambda inside a child coroutineScope and returns its String?
 * result.
 */
private suspend fun importSystemArtwork(scraper: ScraperEngine, image: File, systemName: String, romName: String, artworkKey: String) =
    coroutineScope(ImportSystemArtwork(scraper, null, image, systemName, romName, artworkKey) as suspend CoroutineScope.() -> String?)

// ScraperEngine's static helpers, called here through the engine.
private fun ScraperEngine.cleanRomName(name: String) = ScraperEngine.cleanRomName(name)

/**
 * Delegates to the static ranking, called above with a limit of 3.
 */
private fun ScraperEngine.bestMatchingTitles(name: String, files: List<String>, max: Int) = ScraperEngine.bestMatchingTitles(name, files, max)

/**
 * A null image writes the entry with no artwork; the description may be empty.
 */
private fun ScraperEngine.updateGamelistXml(dir: File, rom: File, image: File?, name: String, desc: String) = ScraperEngine.updateGamelistXml(dir, rom, image, name, desc)

/**
 * Its Boolean result decides success for every download stage above.
 */
private fun ScraperEngine.downloadFile(target: File, url: String) = ScraperEngine.downloadFile(target, url)

/**
 * Exceptions from this call are caught by the caller's try block.
 */
private fun ScraperEngine.fetchGameInfo(user: String, pass: String, systemId: Int, romName: String) = ScraperEngine.fetchGameInfo(user, pass, systemId, romName)

/**
 * The caller downloads only when the returned URL is neither null nor empty.
 */
private fun ScraperEngine.fetchSteamArt(name: String) = ScraperEngine.fetchSteamArt(name)
