package app.artwork

import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.welrovan.R
import java.io.File

/**
 * Stateless library scan: ROM folders, installed emulators, installed apps and
 * the custom selected/hidden apps, built into one sorted list of items. Owns no
 * mutable state of its own; the host is the scanner.
 */
class LibraryLoader(private val scanner: SystemScanner) {

    /**
     * Phases run in a fixed order: ROM folders, folderless emulators, Android games, selected
     * apps, hidden filter, demo fallback, then sort. Each later phase de-duplicates against what
     * earlier phases added, so reordering changes which entry wins.
     */
    fun load(): List<GameItem> {
        val settings = scanner.getSettings()
        val pm = scanner.getPackageManager()
        val launcherPackages = scanner.getLauncherPackages()
        val context = scanner.getActivity()
        val systems = scanner.getSystems()
        val items = mutableListOf<GameItem>()

        val rootRoms = File(settings.getRomsPath())
        val foundSystems = mutableSetOf<String>()

        if (rootRoms.exists() && rootRoms.isDirectory) {
            // listFiles returns null when the path cannot be read, and ?. then skips the scan
            // instead of throwing.
            rootRoms.listFiles { f: File -> f.isDirectory }?.forEach { folder: File ->
                val dirName = folder.name.lowercase()
                // Only the folder name is lowercased, so it matches folderNames only where those
                // entries are lowercase.
                val systemObj = systems.find { dirName in it.folderNames }

                // A folder that matches no system still gets a tile if any file ends with a
                // generic ROM extension. The file name is lowercased before endsWith, so only
                // lowercase extensions match.
                val validExtensions = systemObj?.validExtensions ?: RomLauncher.romExtensions
                val romsList = folder.listFiles { f: File ->
                    validExtensions.any { ext -> f.name.lowercase().endsWith(ext) }
                }?.toList() ?: emptyList()
                // A folder with no matching ROM gets no tile and is not recorded in foundSystems.
                if (romsList.isNotEmpty()) {
                    foundSystems.add(dirName)

                    var defaultEmu: String? = settings.getNonEmptyString("emu_" + dirName + "_package")
                    // The persisted emu_* pref only wins if its pkg is installed AND
                    // still a preferred package of this system -- else fall through
                    // to preferredPackages (otherwise "com.retroarch")
                    if (defaultEmu == null || !launcherPackages.contains(defaultEmu) ||
                        systemObj?.preferredPackages?.contains(defaultEmu) != true
                    ) {
                        // For example, if preferredPackages is [a, b] and only b is installed, b
                        // is chosen. If none is installed, the first preferred package is used
                        // anyway. With no matching system, the pref is never honoured and
                        // "com.retroarch" is used.
                        defaultEmu = systemObj?.preferredPackages?.filter { it in launcherPackages }?.firstOrNull()
                        if (defaultEmu == null) {
                            defaultEmu = systemObj?.preferredPackages?.firstOrNull() ?: "com.retroarch"
                        }
                    }

                    val systemTitle = systemObj?.systemTitle ?: folder.name.uppercase()
                    val sysIcon = ContextCompat.getDrawable(context, systemObj?.iconResId ?: R.drawable.ic_android_controller)

                    val artPath = SystemScanner.findImagePath(scanner, folder.absolutePath, dirName, File(rootRoms.path), folder)
                    val item = GameItem(
                        id = folder.absolutePath,
                        title = systemTitle,
                        packageName = defaultEmu,
                        category = ItemCategory.EMULATOR,
                        icon = sysIcon,
                        subtitle = context.resources.getQuantityString(R.plurals.rom_count, romsList.size, romsList.size),
                        systemFolder = dirName,
                        artworkPath = artPath
                    )
                    items.add(item)
                }
            }
        }

        // Installed emulators without a ROM folder; packageName strictly via
        // preferredPackages order.
        launcherPackages.forEach { pkgName ->
            val matchedSystem = systems.find { pkgName in it.preferredPackages }
            if (matchedSystem != null) {
                val title = matchedSystem.systemTitle
                // This de-duplicates by title, not by package. A system already shown from a ROM
                // folder gets no second tile, and when several packages of one system are
                // installed, one tile is listed, with the first of them in preferredPackages.
                if (items.isEmpty() || items.none { it.title == title }) {
                    val preferredPkg = matchedSystem.preferredPackages.first { it in launcherPackages }
                    // first() throws on an empty folderNames, so every system needs at least one
                    // folder name.
                    val primaryFolder = matchedSystem.folderNames.first()
                    val icon = ContextCompat.getDrawable(context, matchedSystem.iconResId)
                    val artPath = SystemScanner.findImagePath(scanner, preferredPkg, primaryFolder, rootRoms, File(rootRoms, primaryFolder))
                    val item = GameItem(
                        id = preferredPkg,
                        title = title,
                        packageName = preferredPkg,
                        category = ItemCategory.EMULATOR,
                        icon = icon,
                        subtitle = context.resources.getQuantityString(R.plurals.rom_count, 0, 0),
                        systemFolder = primaryFolder,
                        artworkPath = artPath
                    )
                    items.add(item)
                }
            } else if (pkgName.contains("retroarch")) {
                if (items.none { it.packageName.contains("retroarch") }) {
                    val artPath = SystemScanner.findImagePath(scanner, pkgName, "retroarch", rootRoms, null)
                    val raIcon = ContextCompat.getDrawable(context, R.drawable.ic_android_controller)
                    val item = GameItem(
                        id = pkgName,
                        title = "RetroArch",
                        packageName = pkgName,
                        category = ItemCategory.EMULATOR,
                        icon = raIcon,
                        subtitle = context.getString(R.string.player_cat_retroarch),
                        systemFolder = "retroarch",
                        artworkPath = artPath
                    )
                    items.add(item)
                }
            }
        }

        // This snapshot is taken before the Android-game phase, so packages already used as
        // emulators are skipped there.
        val currentPkgs = items.map { it.packageName }.toSet()

        val customArtDir = File(context.filesDir, "custom_artworks")
        if (!customArtDir.exists()) customArtDir.mkdirs()

        val ownPackage = context.packageName
        // Known system/service packages, excluded by exact match (default
        // keyboards included).
        val systemPkgDenylist = arrayOf(
            "com.android.settings",
            "com.android.vending", // Google Play Store
            "com.google.android.gms", // Google Play Services
            "com.google.android.gsf", // Google Services Framework
            "com.google.android.googlequicksearchbox", // Google app
            "com.google.android.tts", // TTS service
            "com.android.systemui", // system UI
            "com.android.keyguard", // swipe/lock screen
            "com.android.wallpaper", // wallpaper picker
            "com.android.wallpaper.livepicker", // live wallpapers
            "com.android.packageinstaller", // permission/install dialogs
            "com.google.android.packageinstaller", // Google variant
            "com.android.providers.downloads.ui", // download manager UI
            "com.android.camera", // stock camera
            "com.android.camera2", // camera2
            "com.android.deskclock", // desk clock
            "com.google.android.deskclock", // Pixel clock
            "com.android.calculator2", // stock calculator
            "com.google.android.calculator", // Google calculator
            "com.android.contacts", // contacts
            "com.android.dialer", // stock dialer
            "com.android.phone", // phone app/service
            "com.android.mms", // stock messages
            "com.google.android.apps.messaging", // Google messages
            "com.google.android.inputmethod.latin", // Gboard
            "com.android.inputmethod.latin", // AOSP keyboard
            "com.google.android.syncadapters.calendar", // calendar sync service
            "com.google.android.syncadapters.contacts", // contacts sync service
            "com.google.android.backuptransport", // cloud backup service
            "com.android.providers.calendar", // calendar provider
            "com.android.providers.contacts", // contacts provider
            "com.android.providers.media", // media/storage provider
            "com.android.providers.telephony", // SMS/MMS provider
            "com.android.documentsui", // files app (stock)
            "com.android.htmlviewer", // HTML viewer
            "com.android.companiondevicemanager", // watch/companion pairing
            "com.android.printspooler", // print service
            "com.android.bips", // built-in print service
            "com.android.carrierconfig", // carrier config service
            "com.android.dynsystem", // dynamic system updates
            "com.android.externalstorage", // external storage UI
            "com.android.inputdevices", // input devices
            "com.android.keychain", // keychain service
            "com.android.location.fused", // location service
            "com.android.mtp", // MTP host
            "com.android.pacprocessor", // PAC proxy service
            "com.android.proxyhandler", // proxy handler
            "com.android.server.telecom", // telecom service
            "com.android.sharedstoragebackup", // shared storage backup
            "com.android.shell", // ADB shell
            "com.android.stk", // SIM toolkit
            "com.android.vpndialogs", // VPN dialogs
        ).toSet()

        launcherPackages.forEach { pkg ->
            if (pkg == ownPackage || pkg in systemPkgDenylist || pkg in currentPkgs) return@forEach
            // Any failure, for example a package uninstalled since the scan, silently drops that
            // package.
            try {
                val ai = pm.getApplicationInfo(pkg, 0)
                val appCategory = ai.category
                val isCategoryGame = appCategory == ApplicationInfo.CATEGORY_GAME
                val isSystemApp = (ai.flags and ApplicationInfo.FLAG_SYSTEM) != 0
                val isExcludedCategory = scanner.getExcludedCategories().contains(appCategory)

                val pkgNorm = pkg.lowercase()
                // Package names that hint at a game or an emulator
                val hasGameNameHint = listOf(
                    "game", "retroarch", "duckstation", "ppsspp", "aethersx2",
                    "nethersx2", "dolphin", "citra", "lime3ds", "drastic", "melonds", "yuzu", "sudachi",
                    "vita3k", "flycast", "redream", "lemuroid", "snes", "gba", "mupen"
                ).any { pkgNorm.contains(it) }

                val appName = try { pm.getApplicationLabel(ai).toString() } catch (e: Exception) { pkg }
                // The && chain short-circuits, so hasGameData, the last and costliest check, runs
                // only for apps that pass every cheaper filter.
                val hasInstalledData = !isCategoryGame && !isSystemApp && !isExcludedCategory &&
                    !scanner.matchesNameFilters(pkgNorm, appName) && !hasGameNameHint &&
                    scanner.hasGameData(ai.sourceDir)
                // Apps in CATEGORY_GAME are always kept. Any other app is dropped if it is a
                // system app, in an excluded category, or matches a name filter, or if it has
                // neither a name hint nor game data.
                if (!isCategoryGame && (isSystemApp || isExcludedCategory ||
                        scanner.matchesNameFilters(pkgNorm, appName) || (!hasGameNameHint && !hasInstalledData))
                ) return@forEach

                val title = settings.getCustomTitle(pkg) ?: pm.getApplicationLabel(ai).toString()
                val icon = scanner.normalizeIcon(pm.getApplicationIcon(ai))

                val savedCustomArt = settings.getCustomArtworkPath(pkg)
                // Characters outside [a-zA-Z0-9._-] become "_", so "com.a b" maps to
                // "com.a_b.png".
                val defaultArt = File(customArtDir, pkg.replace(Regex("[^a-zA-Z0-9._-]"), "_") + ".png")
                // The saved artwork path wins if its file exists. Otherwise the default file is
                // used only above 500 bytes. Failing both, the saved value is kept even if it is
                // null or points to a missing file.
                val finalArtPath = if (!savedCustomArt.isNullOrEmpty() && File(savedCustomArt).exists()) savedCustomArt
                    else if (defaultArt.exists() && defaultArt.length() > 500) defaultArt.absolutePath else savedCustomArt

                // An app kept only by a name hint is labelled as an app. One kept for game data is
                // labelled as a game.
                val categoryLabel = when {
                    isCategoryGame -> context.getString(R.string.player_cat_game)
                    hasGameNameHint -> context.getString(R.string.player_cat_app)
                    else -> context.getString(R.string.player_cat_game)
                }
                val item = GameItem(
                    id = pkg,
                    title = title,
                    packageName = pkg,
                    category = ItemCategory.ANDROID_GAME,
                    icon = icon,
                    subtitle = categoryLabel,
                    systemFolder = null,
                    artworkPath = finalArtPath,
                    isGame = isCategoryGame || hasInstalledData
                )
                items.add(item)
            } catch (e: Exception) {}
        }

        val prefs = settings.prefs
        val selectedPkgs = prefs.getStringSet("custom_selected_apps", emptySet()) ?: emptySet()
        val hiddenPkgs = prefs.getStringSet("custom_hidden_apps", emptySet()) ?: emptySet()
        // Hidden beats selected. Apps already listed are skipped, and packages that cannot be
        // looked up are dropped.
        selectedPkgs.forEach { pkg ->
            if (pkg in hiddenPkgs) return@forEach
            if (items.any { it.packageName == pkg }) return@forEach
            try {
                val ai = pm.getApplicationInfo(pkg, 0)
                val title = settings.getCustomTitle(pkg) ?: pm.getApplicationLabel(ai).toString()
                val icon = scanner.normalizeIcon(pm.getApplicationIcon(ai))
                val savedCustomArt = settings.getCustomArtworkPath(pkg)
                val defaultArt = File(customArtDir, pkg.replace(Regex("[^a-zA-Z0-9._-]"), "_") + ".png")
                val finalArtPath = if (!savedCustomArt.isNullOrEmpty() && File(savedCustomArt).exists()) savedCustomArt
                    else if (defaultArt.exists() && defaultArt.length() > 500) defaultArt.absolutePath else savedCustomArt
                val item = GameItem(
                    id = pkg,
                    title = title,
                    packageName = pkg,
                    category = ItemCategory.APP,
                    icon = icon,
                    subtitle = context.getString(R.string.player_cat_custom_app),
                    systemFolder = null,
                    artworkPath = finalArtPath,
                    isGame = false
                )
                items.add(item)
            } catch (e: Exception) {}
        }

        // This applies to every item, including emulator and ROM-folder tiles whose package is
        // hidden.
        if (hiddenPkgs.isNotEmpty()) {
            val filtered = items.filter { it.packageName !in hiddenPkgs }
            items.clear()
            items.addAll(filtered)
        }

        // This runs after hidden filtering, so hiding everything still yields the three demo
        // tiles.
        if (items.isEmpty()) {
            items.add(GameItem("demo_psx", "PSX Console", "com.github.stenzek.duckstation", ItemCategory.EMULATOR, ContextCompat.getDrawable(context, R.drawable.ic_ps1), context.getString(R.string.player_cat_emulator_desc, "PS1"), "psx", null))
            items.add(GameItem("demo_psp", "PSP Handheld", "org.ppsspp.ppsspp", ItemCategory.EMULATOR, ContextCompat.getDrawable(context, R.drawable.ic_psp), context.getString(R.string.player_cat_emulator_desc, "PSP"), "psp", null))
            items.add(GameItem("demo_snes", "SNES 16-Bit", "com.retroarch", ItemCategory.EMULATOR, ContextCompat.getDrawable(context, R.drawable.ic_snes), context.getString(R.string.player_cat_emulator_desc, "SNES"), "snes", null))
        }

        // Emulators sort before everything else, then by title with case-sensitive String
        // ordering. sortedWith is stable, so equal titles keep their insertion order.
        val sorted = items.sortedWith(compareBy<GameItem> { if (it.category == ItemCategory.EMULATOR) 0 else 1 }.thenBy { it.title })
        // The last tile opens the choice of apps that the library shows.
        return sorted + GameItem("__ALL_APPS_ENTRY__", context.getString(R.string.all_apps), "", ItemCategory.APP, null, "", null, null)
    }

}

/** The library list that the load coroutines show: one full scan through the scanner. */
internal fun libraryLoader(scanner: SystemScanner): List<GameItem> = LibraryLoader(scanner).load()

/**
 * The GameItem form the loader builds, with named arguments: isGame marks an app kept as a game,
 * and no item is a favourite.
 */
internal fun GameItem(
    id: String,
    title: String,
    packageName: String,
    category: ItemCategory,
    icon: Drawable?,
    subtitle: String,
    systemFolder: String?,
    artworkPath: String?,
    isGame: Boolean = false
) = GameItem(id, title, packageName, category, icon, subtitle, false, systemFolder, artworkPath, isGame)
