/*
 * Runs the launcher's main screen: onCreate reads the preferences, builds the scanners and the
 * horizontal card list, then either posts the first-run task or starts a library load whose
 * coroutine ends by posting a task back to the root view. Keys arrive in dispatchKeyEvent, which
 * reads them by the stored button layout and turns confirm into opening a system's ROM folder
 * (loadEmulatorCollection switches currentScreen to EMULATOR_COLLECTION) or into launchRom or
 * launchGame. A launch records a RunningGameSession in pendingLaunch and in the preferences, and
 * finishGameSession clears both. Dialogs pass through track, so currentDialog names the newest
 * one. The companion holds the live instance and static entry points that forward to
 * LauncherSettings, AppSelection and CoverEditor, while most state sits in public fields that
 * other classes read and write.
 */
package com.welrovan

import android.Manifest
import android.accessibilityservice.AccessibilityServiceInfo
import android.app.ActivityManager
import android.app.Dialog
import android.app.role.RoleManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.artwork.BatoceraSystem
import app.artwork.CandidateArt
import app.cardlist.ThemeTokens
import app.launcher.actions.DialogDismissAction
import app.views.AppSelectionBinding
import binding.EditGameBinding
import binding.SettingsBinding
import com.welrovan.ui.SmoothNestedScrollView
import app.artwork.Choice
import app.artwork.EmulatorRegistry
import app.artwork.EmulatorRepository
import app.artwork.GameItem
import app.artwork.ItemCategory
import app.artwork.LauncherPrefs
import app.artwork.RomItem
import app.artwork.RomLauncher
import app.artwork.RomScanner
import app.artwork.RunningGameSession
import app.artwork.ScraperEngine
import app.artwork.SearchResult
import app.artwork.SystemScanner
import app.audio.SoundManager
import app.binding.ActivityMainBinding
import app.cardlist.CardHighlightDecoration
import app.cardlist.FolderAdapter
import app.cardlist.GameListAdapter
import app.cardlist.HsvChannel
import app.cardlist.LauncherUtils
import app.cardlist.ShadowItemDecoration
import app.cardlist.ThemeApplier
import app.databinding.FilePickerBinding
import app.games.db.LibraryState
import app.games.db.LibraryViewModel
import app.launcher.actions.ChoiceClickListener
import app.launcher.actions.ChoiceHandler
import app.launcher.actions.ColorDialogKeyListener
import app.launcher.actions.DialogButtonListener
import app.launcher.actions.PickerDialogKeyListener
import app.launcher.actions.AlertDialogKeyListener
import app.launcher.actions.EntryClickCallback
import app.launcher.actions.FilePickCallback
import app.launcher.actions.FolderSelectCallback
import app.launcher.actions.GameFlingSnapper
import app.launcher.actions.HsvColorChangeListener
import app.launcher.actions.LaunchOrUninstallAction
import app.launcher.actions.MainActivityCallback
import app.launcher.actions.MainActivityTask
import app.launcher.actions.MainActivityAction
import app.launcher.actions.MainMenuClickListener
import app.launcher.actions.MultiActionClickListener
import app.launcher.actions.PermissionCheckCallback
import app.launcher.actions.RootFolderClickListener
import app.launcher.actions.ScreenMode
import app.launcher.actions.SplashExitListener
import app.launcher.actions.StatusBroadcastReceiver
import app.launcher.actions.StorageClickListener
import app.launcher.actions.WindowCallbackWrapper
import app.launcher.actions.loadGamesSafeCoroutine
import app.launcher.actions.openGameCoroutine
import app.ui.ActionDispatcher
import app.ui.ConstantCallback
import binding.ColorDialogBinding
import com.welrovan.service.ConsoleKeyAccessibilityService
import com.welrovan.ui.HsvSliderBarView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.io.File
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * The launcher: the home carousel of systems and apps, a system's game list, and the dialogs that the
 * rest of the app opens on top of them. Java callers reach its state through public fields.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Inflated in onCreate before any view work. Every view access in this class goes through it,
     * so nothing that touches views may run before setContentView.
     */
    lateinit var binding: ActivityMainBinding
    /**
     * These lateinit fields are all assigned in onCreate. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var soundManager: SoundManager
    lateinit var prefsManager: LauncherPrefs
    lateinit var systemScanner: SystemScanner
    lateinit var scraperEngine: ScraperEngine
    /**
     * Holds whichever list is on screen: the library tiles on the main screen, or a system's ROMs
     * mapped to GameItem while a collection is open. moveSelection and showGameEditor index into
     * its games, not into appEntries.
     */
    lateinit var gameAdapter: GameListAdapter
    lateinit var romLauncher: RomLauncher

    /**
     * MAIN_MENU or EMULATOR_COLLECTION. It decides whether selectedIndex indexes appEntries or
     * allRoms, whether back leaves a collection, and whether setGameList and bindAppDetails touch
     * the carousel and the view model.
     */
    @JvmField
    var currentScreen: ScreenMode = ScreenMode.MAIN_MENU
    /**
     * Index into appEntries on the main screen and into allRoms in a collection. It is clamped to
     * the list whenever a new list is shown. For example, 7 against a 3-item list becomes 2, and
     * against an empty list becomes 0.
     */
    @JvmField
    var selectedIndex = 0
    /**
     * The main-screen position saved when a system's collection opens, just before selectedIndex
     * is reset to 0.
     */
    @JvmField
    var lastSelectedIndex = 0
    @JvmField
    var listOffset = 0
    /** The library list: system tiles, Android games and apps, the all-apps entry. */
    @JvmField
    var appEntries: List<GameItem> = emptyList()
    /**
     * The open system's ROMs in the order RomScanner returned them. While in a collection,
     * launchSelectedItem reads this list at selectedIndex.
     */
    @JvmField
    var allRoms: List<RomItem> = emptyList()
    @JvmField
    var filteredGames: List<*> = emptyList<Any>()
    /**
     * The system tile whose collection is open. loadEmulatorCollection does nothing while this
     * field or its systemFolder is null, and updateModeUi shows its title.
     */
    @JvmField
    var selectedSystem: GameItem? = null
    /**
     * The session started last. onCreate restores it from the preferences, every successful launch
     * sets it together with the preferences, and finishGameSession clears both and also reads its
     * package as a fallback target.
     */
    @JvmField
    var pendingLaunch: RunningGameSession? = null
    /**
     * When this is non-null, onResume treats the return as coming back from an uninstall, clears
     * it and schedules a library reload.
     */
    @JvmField
    var pendingPackage: String? = null
    @JvmField
    var searchQuery: String? = null
    @JvmField
    var exitPending = false
    @JvmField
    var fullscreen = false
    @JvmField
    var navigatingAway = false
    /**
     * A one-shot flag read by onResume. It is cleared before the load starts, so a second resume
     * does not reload again.
     */
    @JvmField
    var reloadOnResume = false
    /** The tile that the next library load selects (scanLibrary's game or system), null for none. */
    private var keepSelectedId: String? = null
    @JvmField
    var backPressed = false
    @JvmField
    var isSearchActive = false
    @JvmField
    var isFilterActive = false
    @JvmField
    var hasFocus = false
    @JvmField
    var hasPendingChanges = false
    @JvmField
    var lastBackTime = 0L
    /**
     * Stamped with the current time each time requestDefaultHomeRole runs.
     */
    @JvmField
    var lastTapTime = 0L
    @JvmField
    var lastClickTime = 0L
    @JvmField
    var lastHomePressTime = 0L
    @JvmField
    var backgroundImageView: android.widget.ImageView? = null
    @JvmField
    var pendingAction: Runnable? = null
    /**
     * Set by loadEmulatorCollection once a system's ROM list is on screen.
     */
    @JvmField
    var backAction: Runnable? = null
    /**
     * The newest dialog opened through track, or null when none is open.
     */
    @JvmField
    var currentDialog: Dialog? = null
    /** Run when the activity resumes (the setup wizard refreshes its rows). */
    @JvmField
    var controller: Function0<*>? = null
    @JvmField
    var pendingAppPick: Any? = null
    /**
     * applyLibraryState clears this and hasPendingChanges before it submits the state's games, so
     * a state is consumed once.
     */
    @JvmField
    var libraryState: LibraryState? = null
    /** Smooth scroll speed of the carousel in ms per pixel, and the factor on its deceleration time. */
    @JvmField
    var scrollMsPerPixel = 0.35f
    @JvmField
    var decelerationScale = 1.0f

    /**
     * Created on first access by MainActivityAction with id 3. The cast to a function type is
     * unchecked, so a wrong return type surfaces only where the value is first used as a
     * LibraryViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val viewModelLazy: Lazy<LibraryViewModel> = lazy(MainActivityAction(this, 3) as () -> LibraryViewModel)
    /**
     * Lazily built by MainActivityAction with id 4 and handed out through getEmulatorRepository.
     */
    @Suppress("UNCHECKED_CAST")
    private val emulatorRepositoryLazy: Lazy<EmulatorRepository> = lazy(MainActivityAction(this, 4) as () -> EmulatorRepository)
    /**
     * Lazily built by MainActivityAction with id 5. Its type is Any, so callers must cast it.
     */
    @Suppress("UNCHECKED_CAST")
    internal val coverFetcherLazy: Lazy<Any> = lazy(MainActivityAction(this, 5) as () -> Any)

    /** The game shown in the details panel, null when none is selected. */
    val selectedGame: GameItem?
        get() = viewModelLazy.value.selectedGame.value

    /**
     * Both launchers are registered in onCreate, before the activity starts, as the Activity
     * Result API requires. Using either before that throws on the lateinit.
     */
    private lateinit var permissionLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var homeRoleLauncher: ActivityResultLauncher<Intent>
    /**
     * Two StatusBroadcastReceiver instances that differ only in their second argument. Both are
     * registered in onCreate and unregistered in onDestroy.
     */
    private val batteryReceiver = StatusBroadcastReceiver(this, 0)
    private val mediaReceiver = StatusBroadcastReceiver(this, 1)

    /**
     * The first call creates the repository, and every later call returns that same instance.
     */
    fun getEmulatorRepository(): EmulatorRepository = emulatorRepositoryLazy.value

    /**
     * The order of steps matters. Night mode is set before super.onCreate. The instance and the
     * preferences come before the views. The scanners and launchers come after the preferences.
     * The result launchers are registered before the activity starts. The receivers and the theme
     * follow once the views exist, and the first-run task or the library load comes last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // ui_mode is read before the views exist, so a recreate() after the chooser applies it.
        when (getSharedPreferences("switch2_launcher_prefs", MODE_PRIVATE).getString("ui_mode", "auto")) {
            "light" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            "dark" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
        // Cleared on every creation, including a recreate(), so whatever LauncherUtils guards with
        // this flag runs again for the new activity.
        LauncherUtils.initialized = false
        super.onCreate(savedInstanceState)
        // Published right after super.onCreate, so code reached from the rest of onCreate can
        // already use MainActivity.instance.
        instance = this
        // The splashScreen API exists from Android 12 (API 31). Older versions have no exit
        // listener to set.
        if (Build.VERSION.SDK_INT >= 31) splashScreen.setOnExitAnimationListener(SplashExitListener())
        // Created first, because the system scanner, the theme colours and the first-run check all
        // read it.
        prefsManager = LauncherPrefs(this)
        soundManager = SoundManager(this)
        binding = ActivityMainBinding.inflate(layoutInflater)
        // bindMainMenu reads binding.menuButtons, so the content view must be set before it.
        setContentView(binding.root)
        bindMainMenu()
        // Reads and parses assets/systems.json synchronously on the main thread through
        // loadSystems.
        systemScanner = createSystemScanner()
        scraperEngine = ScraperEngine(this)
        romLauncher = RomLauncher(this)
        // The two PermissionCheckCallback instances differ only by id, 0 for the permission
        // request and 1 for the activity result. The casts to the callback types are unchecked.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionCheckCallback(this, 0) as ActivityResultCallback<Map<String, Boolean>>)
        homeRoleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PermissionCheckCallback(this, 1) as ActivityResultCallback<ActivityResult>)

        // Created before the layout manager and the decorations are attached, so all of them refer
        // to this same adapter instance.
        gameAdapter = GameListAdapter(ActionDispatcher(4, this), MainActivityCallback(this, 2))
        gameAdapter.dataListener = MainActivityAction(this, 8)
        gameAdapter.infiniteProvider = ConstantCallback(0)
        val list = binding.gameList
        // A horizontal LinearLayoutManager. centerSelectedGame casts back to this type and returns
        // without scrolling if the cast fails.
        list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = gameAdapter
        // GameFlingSnapper replaces the list's default fling handling.
        list.onFlingListener = GameFlingSnapper(this)
        // The highlight decoration needs both the adapter and the list, so its recyclerView
        // property is set before the decoration is added.
        val highlight = CardHighlightDecoration(this, gameAdapter)
        highlight.recyclerView = list
        // Decorations draw in the order they were added, so the shadow is drawn under the
        // highlight.
        list.addItemDecoration(ShadowItemDecoration(this))
        list.addItemDecoration(highlight)
        // The highlight's own scroll listener is registered as well, so it sees scrolls and not
        // only draw passes.
        list.addOnScrollListener(highlight.scrollListener)

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after it is registered.
        registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // Media-mounted broadcasts carry a file: URI, so the filter needs the file scheme or it
        // matches nothing.
        registerReceiver(mediaReceiver, IntentFilter(Intent.ACTION_MEDIA_MOUNTED).apply { addDataScheme("file") })
        // Restores the session stored before the activity was last destroyed, so finishGameSession
        // can still find its package.
        pendingLaunch = prefsManager.getRunningGame()
        // The elvis fallback covers getString's nullable return type. updateLauncherAliases reads
        // the same key with the same default.
        applyThemeColors(prefsManager.prefs.getString("launcher_bg_color", "#1B1B1B") ?: "#1B1B1B", prefsManager.getSelectionColor())
        hideSystemBars()
        // Until the first-run setup is marked complete, no library load starts here. The setup
        // task is posted, so it runs after the current message, once the views are attached.
        if (!prefsManager.prefs.getBoolean("first_run_setup_completed", false)) {
            binding.root.post(MainActivityTask(this, 11))
        } else {
            startLibraryLoad()
        }
        // Covers an intent that started the activity with the force-close extra. Later intents
        // arrive through onNewIntent.
        handleCloseIntent(intent)
        LauncherSettings.applyBackground(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() pointing at the latest intent for any code that reads it
        // later.
        setIntent(intent)
        handleCloseIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Taken back on every resume, in case a newer MainActivity set the companion field and was
        // then destroyed, which leaves it null.
        instance = this
        controller?.invoke()
        if (pendingPackage != null) {
            // Back from the system uninstaller: the reload drops the app if it is gone.
            pendingPackage = null
            reloadOnResume = true
        }
        // Covers both an uninstall return and a reload flag set elsewhere.
        if (reloadOnResume) {
            reloadOnResume = false
            startLibraryLoad()
        }
    }

    override fun onDestroy() {
        // Each unregister is wrapped, so an IllegalArgumentException for a receiver that is not
        // registered cannot stop onDestroy.
        runCatching { unregisterReceiver(batteryReceiver) }
        runCatching { unregisterReceiver(mediaReceiver) }
        // The field is cleared only while it still points here, so destroying an old instance
        // after a new one was created leaves the new one reachable.
        if (instance === this) instance = null
        super.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The parameter shadows the field, hence this.hasFocus.
        this.hasFocus = hasFocus
        // Bars brought back by a swipe or by another window are hidden again each time focus
        // returns.
        if (hasFocus) hideSystemBars()
    }

    /** The tile and the accessibility service bring the launcher up with these extras to end a game. */
    private fun handleCloseIntent(intent: Intent?) {
        // getBooleanExtra defaults to false, so intents without the extra do nothing here.
        if (intent != null && intent.getBooleanExtra("extra_force_close_game", false)) {
            // A missing target package lets finishGameSession fall back to the recorded session's
            // package.
            finishGameSession(intent.getStringExtra("extra_target_package_to_kill"))
            // The extra is removed after handling, so this intent, which setIntent keeps, does not
            // end a session a second time if it is handled again.
            intent.removeExtra("extra_force_close_game")
        }
    }

    private fun createSystemScanner(): SystemScanner {
        // The scanner is filled through properties rather than a constructor, and everything it
        // needs is set before it goes back to onCreate.
        val scanner = SystemScanner()
        scanner.activity = this
        scanner.settings = prefsManager
        scanner.packageManager = packageManager
        scanner.systems = loadSystems()
        // Categories whose apps never count as games in the library.
        scanner.excludedCategories = listOf(ApplicationInfo.CATEGORY_AUDIO, ApplicationInfo.CATEGORY_VIDEO, ApplicationInfo.CATEGORY_SOCIAL,
            ApplicationInfo.CATEGORY_NEWS, ApplicationInfo.CATEGORY_MAPS, ApplicationInfo.CATEGORY_PRODUCTIVITY)
        // Native library name prefixes and name substrings handed to the scanner. How they are
        // matched is left to SystemScanner.
        scanner.libPrefixes = listOf("libunity", "libUE4", "libgodot", "libcocos", "libgdx", "libyoyo")
        scanner.nameFilters = listOf("Game", "Emu")
        scanner.lowerNameFilters = listOf("game", "emulator", "retro")
        return scanner
    }

    /** The system list shipped in assets/systems.json. */
    private fun loadSystems(): List<BatoceraSystem> {
        // The whole asset is read into memory and parsed as one JSONArray. A missing asset or
        // malformed JSON throws out of onCreate.
        val array = JSONArray(assets.open("systems.json").bufferedReader().use { it.readText() })
        // Each object must have folders, extensions, packages, title, maker and icon. getJSONArray
        // and getString throw when a key is missing.
        return (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            val folders = o.getJSONArray("folders").let { a -> (0 until a.length()).map { a.getString(it) } }
            // Extensions become a set, so duplicates collapse and tests are by membership.
            val extensions = o.getJSONArray("extensions").let { a -> (0 until a.length()).map { a.getString(it) }.toSet() }
            val packages = o.getJSONArray("packages").let { a -> (0 until a.length()).map { a.getString(it) } }
            // The icon name is resolved to a drawable id at runtime. getIdentifier returns 0 when
            // no drawable has that name.
            BatoceraSystem(folders, o.getString("title"), o.getString("maker"),
                resources.getIdentifier(o.getString("icon"), "drawable", packageName), extensions, packages)
        }
    }

    // ---- keys -----------------------------------------------------------------------------------

    private fun layout(): String = prefsManager.getButtonLayout()

    /** Nintendo controllers confirm with the east button, which Android reports as BUTTON_B. */
    fun isConfirmKey(keyCode: Int): Boolean = when (keyCode) {
        // Enter, the D-pad centre and numpad Enter confirm in every layout.
        KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> true
        // The face buttons swap roles for exactly one layout value. With it, BUTTON_A is false
        // here and true in isBackKey, and BUTTON_B is the reverse, so no key is ever both confirm
        // and back.
        KeyEvent.KEYCODE_BUTTON_A -> layout() != "nintendo"
        KeyEvent.KEYCODE_BUTTON_B -> layout() == "nintendo"
        else -> false
    }

    /**
     * Mirrors isConfirmKey. Back and Escape are back in every layout, and the A/B pair takes
     * whichever role isConfirmKey did not give it.
     */
    fun isBackKey(keyCode: Int): Boolean = when (keyCode) {
        KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> true
        KeyEvent.KEYCODE_BUTTON_B -> layout() != "nintendo"
        KeyEvent.KEYCODE_BUTTON_A -> layout() == "nintendo"
        else -> false
    }

    /**
     * Either the key code or the scan code alone is enough. The scan-code test also matches events
     * whose key code is something else.
     */
    fun isStartKey(keyCode: Int, scanCode: Int): Boolean =
        keyCode == KeyEvent.KEYCODE_BUTTON_START || keyCode == KeyEvent.KEYCODE_MENU || scanCode == 315

    fun isBrowseKey(keyCode: Int, scanCode: Int): Boolean = keyCode == KeyEvent.KEYCODE_BUTTON_Y || scanCode == 308

    fun isAlternateKey(keyCode: Int, scanCode: Int): Boolean = keyCode == KeyEvent.KEYCODE_BUTTON_X || scanCode == 307

    /** Badge glyphs for confirm, back and next in the current button layout. */
    fun getButtonLabels(): Triple<String, String, String> = when (layout()) {
        "playstation" -> Triple("\u2715", "\u25CB", "\u2261")
        "xbox" -> Triple("A", "B", "\u2261")
        else -> Triple("A", "B", "+")
    }

    // ---- permissions and roles -----------------------------------------------------------------

    /** Storage access: all-files access on Android 11+, the storage permission before. */
    fun hasStoragePermission(): Boolean = if (Build.VERSION.SDK_INT >= 30) Environment.isExternalStorageManager()
        else checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    /**
     * Two sources are checked: the AccessibilityManager's list of enabled services, then the
     * colon-separated ENABLED_ACCESSIBILITY_SERVICES setting parsed as flattened component names.
     * A null setting becomes an empty string.
     */
    fun hasAccessibilityPermission(): Boolean {
        val am = getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        val own = ComponentName(this, ConsoleKeyAccessibilityService::class.java)
        // FEEDBACK_ALL_MASK asks for enabled services of every feedback type. A match needs both
        // the package and the class name of this app's service.
        return am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK).any {
            it.resolveInfo.serviceInfo.let { s -> s.packageName == own.packageName && s.name == own.className }
        } || (Settings.Secure.getString(contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: "")
            .split(':').any { ComponentName.unflattenFromString(it) == own }
    }

    /**
     * On Android 10+ (API 29) the role answer is used whenever the home role exists. Otherwise the
     * default handler of a HOME intent decides.
     */
    fun isDefaultLauncher(): Boolean {
        if (Build.VERSION.SDK_INT >= 29) {
            val roles = getSystemService(RoleManager::class.java)
            if (roles != null && roles.isRoleAvailable(RoleManager.ROLE_HOME)) return roles.isRoleHeld(RoleManager.ROLE_HOME)
        }
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        // When no default home app is chosen, the resolved activity is not this package, so the
        // result is false.
        return packageManager.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.packageName == packageName
    }

    /**
     * Android 11+ (API 30) grants all-files access only from a settings screen. The per-app page
     * is tried first, and the general list is used when that page cannot open.
     */
    fun requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= 30) {
            startFirstAvailableIntent(
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:$packageName")),
                Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
        } else {
            // Before Android 11 the runtime permission dialog is used, and its result goes to
            // PermissionCheckCallback id 0.
            permissionLauncher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }
    }

    fun requestDefaultHomeRole() {
        lastTapTime = System.currentTimeMillis()
        val roles = if (Build.VERSION.SDK_INT >= 29) getSystemService(RoleManager::class.java) else null
        // The role request dialog is shown only when the role exists and is not held yet. If the
        // role is held or unavailable, the home settings page opens instead.
        if (roles != null && roles.isRoleAvailable(RoleManager.ROLE_HOME) && !roles.isRoleHeld(RoleManager.ROLE_HOME)) {
            homeRoleLauncher.launch(roles.createRequestRoleIntent(RoleManager.ROLE_HOME))
        } else {
            // If the home settings page cannot be opened, the general settings page is tried.
            startFirstAvailableIntent(Intent(Settings.ACTION_HOME_SETTINGS), Intent(Settings.ACTION_SETTINGS))
        }
    }

    /** Starts the first intent that something can handle. */
    fun startFirstAvailableIntent(first: Intent, fallback: Intent) {
        // Each intent gets FLAG_ACTIVITY_NEW_TASK, which changes the caller's intent objects. Any
        // exception, such as ActivityNotFoundException, moves on to the next intent. If both fail,
        // nothing is shown.
        for (intent in listOf(first, fallback)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                startActivity(intent)
                return
            } catch (e: Exception) {
            }
        }
    }

    /** Makes the default folders once storage may be written, then reloads the library. */
    fun onStoragePermissionGranted() {
        // mkdirs returns false and changes nothing for folders that already exist, so calling this
        // again has no effect on them.
        File(prefsManager.getRomsPath()).mkdirs()
        File(prefsManager.getBiosPath()).mkdirs()
        startLibraryLoad()
    }

    // ---- language, fonts, theme ----------------------------------------------------------------

    fun getCurrentLocaleDisplayName(): String {
        // An empty list means the app follows the system language.
        val locales = AppCompatDelegate.getApplicationLocales()
        if (locales.isEmpty) return getString(R.string.language_system_default)
        val locale = locales[0] ?: return getString(R.string.language_system_default)
        // The name is shown in its own language and capitalised by that locale's rules, so "fr"
        // gives "Français".
        return locale.getDisplayName(locale).replaceFirstChar { it.titlecase(locale) }
    }

    fun getMediumTypeface(): Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

    /**
     * Recurses through the whole subtree. EditText and Button are TextViews, so they also take the
     * typeface.
     */
    fun applyTypeface(view: View, typeface: Typeface) {
        if (view is TextView) view.typeface = typeface
        if (view is ViewGroup) for (i in 0 until view.childCount) applyTypeface(view.getChildAt(i), typeface)
    }

    /** The main screen's colours: background, text in the background's tokens and the accent used for focus. */
    fun applyThemeColors(bgHex: String, selectionHex: String) {
        // ThemeApplier.loadTokens turns the two hex strings into the colour tokens used below.
        val tokens = ThemeApplier.loadTokens(this, bgHex, selectionHex)
        binding.root.setBackgroundColor(tokens.bgColor)
        // The window background is set too, so any area outside the root view shows the same
        // colour.
        window.setBackgroundDrawable(ColorDrawable(tokens.bgColor))
        // The title, the clock and the battery text use the primary token, and the hint uses the
        // secondary one.
        for (text in listOf(binding.titleView, binding.root.findViewById<TextView>(R.id.clock_text), binding.batteryText))
            text.setTextColor(tokens.textPrimary)
        binding.hintView.setTextColor(tokens.textSecondary)
        ThemeApplier.applyTheme(binding.root, tokens)
        // The bound cards are bound again, so their accent panel text keeps its onAccent colour.
        binding.gameList.adapter?.notifyDataSetChanged()
    }

    fun hideSystemBars() {
        // Drawing goes edge to edge behind the system bars, which are then hidden.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        // A swipe from an edge shows the bars for a moment, and they hide again on their own.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    // ---- library ---------------------------------------------------------------------------------

    /** Loads the library tiles into the carousel. */
    fun startLibraryLoad() {
        // The loading view is shown before the coroutine starts. The task posted in finally runs
        // whether the load succeeds, throws or is cancelled.
        binding.loadingView.visibility = View.VISIBLE
        lifecycleScope.launch {
            try {
                // Runs in lifecycleScope, so the load is cancelled when the activity is destroyed.
                loadGamesSafeCoroutine(this@MainActivity, appEntries)
            } finally {
                // Posted rather than run directly, so it executes on the main thread after the
                // work already queued there.
                binding.root.post(MainActivityTask(this@MainActivity, 1))
            }
        }
    }

    fun openLibrary() {
        currentScreen = ScreenMode.MAIN_MENU
        startLibraryLoad()
    }

    fun fadeOutItems() {
        // Fades the list out over 150 ms, restores full alpha at the end, then reloads, so the new
        // tiles appear at alpha 1.
        binding.gameList.animate().alpha(0f).setDuration(150).withEndAction {
            binding.gameList.alpha = 1f
            startLibraryLoad()
        }.start()
    }

    fun fadeOutAndRun(action: Function0<*>) {
        // The action runs while the content is invisible, then the content fades back in over
        // another 150 ms, 300 ms in all.
        binding.contentView.animate().alpha(0f).setDuration(150).withEndAction {
            action.invoke()
            binding.contentView.animate().alpha(1f).setDuration(150).start()
        }.start()
    }

    fun prepareLibraryScreen() {
        currentScreen = ScreenMode.MAIN_MENU
        binding.menuContainer.visibility = View.VISIBLE
        binding.detailsContainer.visibility = View.GONE
    }

    /** Rescans the library; the two arguments name a system and a game to keep selected. */
    fun scanLibrary(systemId: String?, gameId: String?) {
        // The game id wins over the system id. When both are null nothing is kept, and setGameList
        // falls back to the clamped selectedIndex.
        keepSelectedId = gameId ?: systemId
        startLibraryLoad()
    }

    fun showStatusMessage(message: String) {
        binding.hintView.text = message
        binding.hintView.visibility = View.VISIBLE
        binding.hintView.postDelayed(MainActivityTask(this, 12), 4000)
    }

    fun hideBanner() {
        binding.hintView.visibility = View.GONE
    }

    fun hideLoading() {
        binding.loadingView.visibility = View.GONE
    }

    fun adjustTextSizes() {
        // The font scale is capped at 1.3 and the title size is divided by it, which cancels
        // system scaling up to that cap. At 1.15 the size set is about 19.1sp and shows as 22. At
        // 2.0 it is about 16.9sp and shows as about 33.8.
        val scale = resources.configuration.fontScale.coerceAtMost(1.3f)
        binding.titleView.textSize = 22f / scale
    }

    fun centerSelectedGame(animate: Boolean) {
        val lm = binding.gameList.layoutManager as? LinearLayoutManager ?: return
        val position = gameAdapter.currentPosition
        // The offset that centres a normal-size card. A 1280 px list and a 300 px card give 490 px
        // from the left edge.
        val offset = (binding.gameList.width - resources.getDimensionPixelSize(R.dimen.card_normal_size)) / 2
        // The animated path uses smoothScrollToPosition, which only brings the item into view.
        // Only the instant path applies the centring offset.
        if (animate) binding.gameList.smoothScrollToPosition(position) else lm.scrollToPositionWithOffset(position, offset)
    }

    fun updateModeUi(collection: Boolean) {
        // In a collection the title is the open system's, or empty if none is set. Otherwise it is
        // the app name.
        binding.titleView.text = if (collection) selectedSystem?.title ?: "" else getString(R.string.app_name)
    }

    fun refreshUi() {
        requestStoragePermission()
    }

    fun showGameDetails() {
        // An out-of-range selectedIndex shows nothing.
        appEntries.getOrNull(selectedIndex)?.let { showGameDetails(it) }
    }

    fun showGameDetails(item: GameItem) {
        binding.detailsContainer.visibility = View.VISIBLE
        bindAppDetails(item)
    }

    /** The details line under the carousel: title and subtitle of the selected tile. */
    fun bindAppDetails(item: GameItem) {
        binding.titleView.text = item.title
        binding.hintView.text = item.subtitle ?: ""
        // Only the main screen feeds the view model's selected game. While a collection is open,
        // selectedGame stays on the last main-screen tile.
        if (currentScreen == ScreenMode.MAIN_MENU) viewModelLazy.value.selectedGame.value = item
        LauncherSettings.applyBackground(this)
    }

    fun applyLibraryState(state: LibraryState) {
        // The pending state and the change flag are cleared before applying, so a state is
        // consumed once.
        libraryState = null
        hasPendingChanges = false
        @Suppress("UNCHECKED_CAST")
        val games = state.games as List<GameItem>
        appEntries = games
        // The start position is selectedIndex clamped to the new list: 9 with 4 games gives 3, and
        // an empty list gives 0. selectedIndex itself is not changed here.
        gameAdapter.submitGames(games, selectedIndex.coerceIn(0, (games.size - 1).coerceAtLeast(0)), state.forceRefresh)
    }

    fun showGameState(item: GameItem, selected: Boolean) {
        if (selected) showGameDetails(item) else bindAppDetails(item)
    }

    /**
     * The main screen's keys: left and right move through the carousel, confirm opens or launches the
     * selection, back leaves a system's game list, X deletes a ROM or uninstalls an app, Y edits its
     * cover and title, Start opens the settings. Their key-up events are consumed too, so back never closes the launcher.
     * While a menu button has the focus, left and right move the focus and confirm clicks the button.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        // While focus is inside the menu container, left, right and confirm switch to normal focus
        // handling.
        val inMenu = binding.menuContainer.findFocus() != null
        // Left gives -1, right gives 1, and every other key gives 0.
        val move = when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> -1
            KeyEvent.KEYCODE_DPAD_RIGHT -> 1
            else -> 0
        }
        // Each branch yields a deferred action. A key that matches no branch falls through to the
        // default dispatch and is not consumed.
        val action: () -> Unit = when {
            // In the menu, left and right go to super, so the framework moves the focus.
            move != 0 -> if (inMenu) return super.dispatchKeyEvent(event) else { { moveSelection(move) } }
            // In the menu, confirm clicks the focused view. Elsewhere it runs MainActivityAction
            // id 2, the same action onGameSelected runs.
            isConfirmKey(keyCode) -> { { if (inMenu) currentFocus?.performClick() else MainActivityAction(this, 2).invoke() } }
            // Back acts only in a collection, but on the main screen it is consumed as well.
            isBackKey(keyCode) -> { { if (currentScreen == ScreenMode.EMULATOR_COLLECTION) leaveCollection() } }
            isAlternateKey(keyCode, event.scanCode) -> { { MainActivityTask(this, 7).run() } }
            isStartKey(keyCode, event.scanCode) -> { { MainActivityTask(this, 9).run() } }
            // Y opens the editor for the card at selectedIndex.
            isBrowseKey(keyCode, event.scanCode) -> { { showGameEditor() } }
            else -> null
        } ?: return super.dispatchKeyEvent(event)
        // Only ACTION_DOWN acts. Left and right repeat while held, while the other keys act only
        // on the first press (repeatCount 0), so holding confirm launches once.
        if (event.action == KeyEvent.ACTION_DOWN && (move != 0 || event.repeatCount == 0)) action()
        // Up events and repeats of every matched key are consumed too.
        return true
    }

    private fun moveSelection(step: Int) {
        // The step is -1 or 1. A move that would leave 0 until itemCount is dropped, so the
        // carousel stops at its ends instead of wrapping.
        val target = gameAdapter.currentPosition + step
        if (gameAdapter.games.isEmpty() || target < 0 || target >= gameAdapter.itemCount) return
        gameAdapter.selectGame(target, true)
        centerSelectedGame(true)
    }

    private fun leaveCollection() {
        soundManager.playBack()
        MainActivityAction(this, 7).invoke()
    }

    /** A card was clicked: it becomes the selection and is confirmed as the confirm key does. */
    fun onGameSelected(item: GameItem) {
        // indexOf uses GameItem equality. A card that is not in games leaves selectedIndex
        // unchanged, and the previous selection is confirmed instead.
        val index = gameAdapter.games.indexOf(item)
        if (index >= 0) selectedIndex = index
        MainActivityAction(this, 2).invoke()
    }

    fun handleConfirm() {
        launchSelectedItem()
    }

    /** Opens the selected system's game list, or launches the selected ROM, game or app. */
    fun launchSelectedItem() {
        // In a collection selectedIndex indexes allRoms. An out-of-range index plays the error
        // sound and launches nothing.
        if (currentScreen == ScreenMode.EMULATOR_COLLECTION) {
            val rom = allRoms.getOrNull(selectedIndex) ?: return soundManager.playError()
            launchRom(rom)
            return
        }
        val item = appEntries.getOrNull(selectedIndex) ?: return soundManager.playError()
        when {
            item.isAllAppsEntry() -> showAppSelectionDialog()
            // A system tile of a ROM folder (its id is the folder) opens the folder's game list.
            item.category == ItemCategory.EMULATOR && item.systemFolder != null && File(item.id).isDirectory -> {
                // The main-screen position is saved, and the collection starts at its first ROM.
                lastSelectedIndex = selectedIndex
                selectedIndex = 0
                selectedSystem = item
                loadEmulatorCollection()
            }
            else -> launchGame(RunningGameSession(item.id, item.title, item.packageName, false, null))
        }
    }

    /** Lists the open system's ROMs, sorted as RomScanner sorts them. */
    fun loadEmulatorCollection() {
        // Does nothing unless a system with a folder is selected.
        val system = selectedSystem ?: return
        val folder = system.systemFolder ?: return
        lifecycleScope.launch {
            // RomScanner is invoked as a suspend lambda on the IO dispatcher. Its result is cast
            // unchecked to a ROM list, so a wrong element type fails only where an element is
            // used.
            @Suppress("UNCHECKED_CAST")
            val roms = withContext(Dispatchers.IO) {
                (RomScanner(romLauncher, folder, system.packageName, null) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?)(this)
            } as List<RomItem>
            // The rest runs on the main thread, because lifecycleScope uses the main dispatcher.
            allRoms = roms
            currentScreen = ScreenMode.EMULATOR_COLLECTION
            backAction = Runnable { MainActivityAction(this@MainActivity, 0).invoke() }
            // launchSelectedItem set selectedIndex to 0. Clamping keeps it at 0 for an empty
            // folder too.
            selectedIndex = selectedIndex.coerceIn(0, (roms.size - 1).coerceAtLeast(0))
            // The ROMs are shown as GameItems built by toGameItem, carrying the system's icon and
            // title.
            gameAdapter.submitGames(roms.map { it.toGameItem(system) }, selectedIndex, false)
            updateModeUi(true)
        }
    }

    /**
     * The ROM's file path becomes the item id and its category is ANDROID_GAME, not EMULATOR, so a
     * ROM card never takes the system-folder branch of launchSelectedItem.
     */
    private fun RomItem.toGameItem(system: GameItem) = GameItem(filePath, name, emulatorPackage, ItemCategory.ANDROID_GAME,
        system.icon, system.title, false, systemId, artworkPath, true)

    private fun launchRom(rom: RomItem) {
        // The emulator package is checked first. If it is missing, the error sound plays, a toast
        // names the package, and nothing is recorded.
        if (!EmulatorRegistry.isPackageInstalled(packageManager, rom.emulatorPackage)) {
            soundManager.playError()
            Toast.makeText(this, getString(R.string.emulator_missing, rom.emulatorPackage), Toast.LENGTH_SHORT).show()
            return
        }
        val session = RunningGameSession(rom.filePath, rom.name, rom.emulatorPackage, true, rom)
        // This coroutine starts before romLauncher.launchRom runs and does not depend on its
        // result.
        lifecycleScope.launch { openGameCoroutine(this@MainActivity, rom.name) }
        // The session is recorded only when RomLauncher reports success, and the error sound plays
        // otherwise.
        if (romLauncher.launchRom(rom)) {
            pendingLaunch = session
            prefsManager.setRunningGame(session)
        } else {
            soundManager.playError()
        }
    }

    /** Starts a recorded session again: a ROM through its emulator, an app through its launch intent. */
    fun launchGame(session: RunningGameSession) {
        val rom = session.romItem
        // A session marked as a ROM and carrying its RomItem goes through launchRom again,
        // including the installed-emulator check.
        if (session.isEmulatorRom && rom != null) {
            launchRom(rom)
            return
        }
        // An app with no launch intent plays the error sound and nothing is recorded.
        if (packageManager.getLaunchIntentForPackage(session.packageName) == null) return soundManager.playError()
        lifecycleScope.launch { openGameCoroutine(this@MainActivity, session.gameTitle) }
        // Unlike launchRom, this records the session before the app is started, whatever the start
        // action then does.
        pendingLaunch = session
        prefsManager.setRunningGame(session)
        LaunchOrUninstallAction(session.packageName, this).invoke()
    }

    /** Ends the running game: stops its package, forgets the session and returns to the library. */
    @JvmOverloads
    fun finishGameSession(targetPackage: String? = null) {
        // The target is the explicit package, else the running session's, else the one stored in
        // the preferences.
        val pkg = targetPackage ?: pendingLaunch?.packageName ?: prefsManager.getRunningGame()?.packageName
        // The launcher's own package is never killed. killBackgroundProcesses affects only
        // processes the system counts as in the background.
        if (pkg != null && pkg != packageName) {
            (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).killBackgroundProcesses(pkg)
        }
        // Both the field and the stored session are cleared, so a later onCreate does not restore
        // this session.
        pendingLaunch = null
        prefsManager.setRunningGame(null)
        (getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocusRequest(audioFocusRequest)
        hideSystemBars()
    }

    /**
     * A non-empty per-system preference wins: for system "snes" the key is "emu_snes_package".
     * Otherwise the first package the scanner finds is used, or null when it finds none.
     */
    fun getPreferredPackage(system: String): String? =
        prefsManager.getNonEmptyString("emu_" + system + "_package") ?: systemScanner.findSystemPackages(system).firstOrNull() as String?

    fun getAppLabel(system: String): String {
        // With no package the label is empty. A package that is not installed shows its package
        // name instead.
        val pkg = getPreferredPackage(system) ?: return ""
        return try {
            packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            pkg
        }
    }

    /**
     * Enables exactly one alias component, the one for the swatch nearest the background colour
     * and the accent nearest the selection colour, and disables every other alias.
     */
    fun updateLauncherAliases() {
        // A stored colour that cannot be parsed becomes 0 and is then matched like any other
        // colour.
        val bg = runCatching { Color.parseColor(prefsManager.prefs.getString("launcher_bg_color", "#1B1B1B")) }.getOrDefault(0)
        val sel = runCatching { Color.parseColor(prefsManager.getSelectionColor()) }.getOrDefault(0)
        val major = LauncherUtils.findClosestColorIndex(LauncherUtils.SWATCH_COLORS, bg)
        val minor = LauncherUtils.findClosestColorIndex(LauncherUtils.ACCENT_COLORS, sel)
        // Walks the full grid of swatch and accent combinations. With 3 swatches and 2 accents, 6
        // aliases are visited and only one of them ends up enabled.
        for (i in LauncherUtils.SWATCH_COLORS.indices) for (j in LauncherUtils.ACCENT_COLORS.indices) {
            val state = if (i == major && j == minor) PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
            val name = ComponentName(packageName, LauncherUtils.aliasComponentName(i, j))
            // setComponentEnabledSetting is called only when the current state differs.
            // DONT_KILL_APP keeps the process running, and any failure is ignored.
            if (LauncherUtils.isComponentEnabled(packageManager, this, i, j) != (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)) {
                runCatching { packageManager.setComponentEnabledSetting(name, state, PackageManager.DONT_KILL_APP) }
            }
        }
    }

    // ---- dialogs ---------------------------------------------------------------------------------

    /** A dialog that becomes the current one until it is dismissed. */
    private fun track(dialog: Dialog): Dialog {
        // Remembers the dialog that was current, so it can be restored when this one closes.
        val previous = currentDialog
        currentDialog = dialog
        // The previous dialog is restored only while this one is still current. Dismissing an
        // older dialog while a newer one is open leaves currentDialog on the newer.
        dialog.setOnDismissListener { if (currentDialog === dialog) currentDialog = previous }
        return dialog
    }

    fun showMessageDialog(title: String, message: String, detail: String, confirm: String, onConfirm: Function0<*>) {
        // The message and the detail are joined by a blank line. Cancel has no listener and only
        // closes the dialog.
        val dialog = AlertDialog.Builder(this).setTitle(title).setMessage(message + "\n\n" + detail)
            .setPositiveButton(confirm) { _, _ -> onConfirm.invoke() }
            .setNegativeButton(R.string.action_cancel, null).create()
        dialog.setOnKeyListener(AlertDialogKeyListener(this, dialog, 1))
        track(dialog).show()
    }

    /**
     * Labels pass through toString, so any objects may be given. checked is the preselected row,
     * and -1 selects none.
     */
    fun showSingleChoiceDialog(title: String, labels: List<*>, checked: Int, onChoice: Function1<*, *>) {
        val dialog = AlertDialog.Builder(this).setTitle(title)
            .setSingleChoiceItems(labels.map { it.toString() }.toTypedArray(), checked, ChoiceClickListener(onChoice)).create()
        dialog.setOnKeyListener(AlertDialogKeyListener(this, dialog, 2))
        track(dialog).show()
    }

    /** The app language: system default or one of the languages the app ships. */
    fun showLanguagePicker(beforeApply: Function0<*>) {
        // The empty tag stands for the system default, and the tag order is the row order.
        val tags = arrayListOf("", "en", "fr", "de", "es", "it", "pt", "ja")
        val labels = tags.map { if (it.isEmpty()) getString(R.string.language_system_default) else Locale.forLanguageTag(it).let { l -> l.getDisplayName(l) } }
        // getApplicationLocales gives a comma-separated tag list that is empty for the system
        // default. Only the first tag is matched, so "fr,en" selects row 2. An unknown tag selects
        // the default row 0.
        val current = AppCompatDelegate.getApplicationLocales().toLanguageTags()
        val index = tags.indexOf(current.substringBefore(',')).coerceAtLeast(0)
        // ChoiceHandler receives the preselected index along with the tags.
        showSingleChoiceDialog(getString(R.string.setup_option_language), labels, index, ChoiceHandler(index, beforeApply, tags, 1))
    }

    /** The HSV colour picker: hue, saturation and value bars, the hex code, and OK. */
    fun showColorPickerDialog(title: String, hex: String, onColor: Function1<*, *>) {
        // The start colour is the parsed hex, or white when the hex cannot be parsed.
        val b = ColorDialogBinding.inflate(layoutInflater)
        val hsv = FloatArray(3)
        Color.colorToHSV(runCatching { Color.parseColor(hex) }.getOrDefault(Color.WHITE), hsv)
        // h, s and v live in Ref holders, so the bar listeners, the click listener and the key
        // listener all read and update the same values.
        val h = Ref.FloatRef().apply { element = hsv[0] }
        val s = Ref.FloatRef().apply { element = hsv[1] }
        val v = Ref.FloatRef().apply { element = hsv[2] }
        val dialog = Dialog(this)
        dialog.setTitle(title)
        dialog.setContentView(b.root)
        // The bars are in hue, saturation, value order and get their channel by index from
        // HsvChannel.values(), so both orders must agree.
        val bars = listOf(b.hueBar as HsvSliderBarView, b.saturationBar as HsvSliderBarView, b.valueBar as HsvSliderBarView)
        bars.forEachIndexed { i, bar ->
            bar.mode = HsvChannel.values()[i]
            // Each bar gets all three components, not only its own.
            bar.setHue(h.element)
            bar.setSaturation(s.element)
            bar.setColorValue(v.element)
        }
        // Each listener gets its own component first, then the other two, and the channel index
        // last.
        bars[0].setOnValueChangedListener(HsvColorChangeListener(h, b, s, v, this, 0))
        bars[1].setOnValueChangedListener(HsvColorChangeListener(s, b, h, v, this, 1))
        bars[2].setOnValueChangedListener(HsvColorChangeListener(v, b, h, s, this, 2))
        // Shows the start colour without moving any bar, because the bars were already set above.
        updateColorPreview(h, s, v, b, this, false, false, false)
        // A click on the label goes to MultiActionClickListener with the shared values, the colour
        // callback and the dialog.
        b.labelView.setOnClickListener(MultiActionClickListener(h, s, v, onColor, dialog, 2))
        dialog.setOnKeyListener(ColorDialogKeyListener(this, dialog, b, h, s, v, onColor))
        // Wrapped before show, so the wrapper is in place for the first key press.
        wrapWindowCallback(dialog)
        track(dialog).show()
        // Focus goes to the hue bar after show, once the dialog's window exists.
        bars[0].requestFocus()
    }

    /** The picker's colours: background and path from the tokens; ThemeApplier styles its buttons by id. */
    private fun themePicker(b: FilePickerBinding): ThemeTokens {
        val tokens = ThemeApplier.loadTokens(this, null, null)
        // The background and the path text are coloured here, and the rest of the views are styled
        // by applyTheme.
        b.root.setBackgroundColor(tokens.bgColor)
        b.pathText.setTextColor(tokens.textPrimary)
        ThemeApplier.applyTheme(b.root, tokens)
        return tokens
    }

    /** Browses folders from start and hands the chosen one to onFolder. */
    fun showFolderPicker(start: String, onFolder: Function1<in File, *>) {
        // dir and adapterHolder are Ref holders shared by the callbacks. The browse callback needs
        // the adapter before it exists, so the holder is filled right after the adapter is built.
        val b = FilePickerBinding.inflate(layoutInflater)
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(b.root)
        val dir = Ref.ObjectRef<File>()
        val adapterHolder = Ref.ObjectRef<FolderAdapter>()
        val browse = EntryClickCallback(dir, b, this, adapterHolder)
        val adapter = FolderAdapter(themePicker(b), FilePickCallback(this, browse, 2))
        adapterHolder.element = adapter
        b.listView.layoutManager = LinearLayoutManager(this)
        b.listView.adapter = adapter
        b.actionView.setText(R.string.picker_use_folder)
        // Plays the confirm sound, dismisses, then hands over whichever folder dir holds at that
        // moment.
        b.actionView.setOnClickListener {
            soundManager.playConfirm()
            dialog.dismiss()
            onFolder.invoke(dir.element)
        }
        b.upButton.setOnClickListener(DialogButtonListener(dir, this, browse, 1))
        b.internalButton.setOnClickListener(StorageClickListener(this, browse, 1))
        b.sdCardButton.setOnClickListener(StorageClickListener(this, browse, 0))
        dialog.setOnKeyListener(PickerDialogKeyListener(this, dialog, b, 1))
        // A start path that is not a directory falls back to the external storage root.
        val startDir = File(start).takeIf { it.isDirectory } ?: Environment.getExternalStorageDirectory()
        // The first listing is made before the dialog is shown.
        browse.invoke(startDir)
        track(dialog).show()
    }

    /** Browses image files from start and hands the chosen one to onFile. */
    fun showImagePicker(start: String, onFile: Function1<in File, *>) {
        val b = FilePickerBinding.inflate(layoutInflater)
        val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(b.root)
        val dir = Ref.ObjectRef<File>()
        val adapterHolder = Ref.ObjectRef<app.cardlist.FilePickerAdapter>()
        val open = FolderSelectCallback(dir, b, this, adapterHolder, setOf("png", "jpg", "jpeg", "webp", "gif", "bmp"))
        // A file is picked through EntryClickCallback, which receives onFile and the dialog.
        val adapter = app.cardlist.FilePickerAdapter(themePicker(b), EntryClickCallback(this, open, onFile, dialog))
        adapterHolder.element = adapter
        b.listView.layoutManager = LinearLayoutManager(this)
        b.listView.adapter = adapter
        // There is no use-this-folder action here, because a file is chosen by clicking it.
        b.actionView.visibility = View.GONE
        b.upButton.setOnClickListener(DialogButtonListener(dir, this, open, 0))
        b.internalButton.setOnClickListener(RootFolderClickListener(this, open, 1))
        b.sdCardButton.setOnClickListener(RootFolderClickListener(this, open, 0))
        dialog.setOnKeyListener(PickerDialogKeyListener(this, dialog, b, 1))
        // Uses the same fallback to the external storage root as the folder picker.
        open.invoke(File(start).takeIf { it.isDirectory } ?: Environment.getExternalStorageDirectory())
        track(dialog).show()
    }

    // ---- settings, cover editor, app selection (LauncherSettings.kt, CoverEditor.kt) ------------

    fun showLauncherSettings(section: Int) = LauncherSettings.show(this, section)

    /** The cover and title editor of a card (Y on the main screen); a card of a system's game list is a ROM. */
    fun showGameEditor(item: GameItem? = gameAdapter.games.getOrNull(selectedIndex)) {
        // The default argument is the card at selectedIndex in the adapter's current list. The
        // all-apps entry and an empty slot play the error sound.
        if (item == null || item.isAllAppsEntry()) return soundManager.playError()
        soundManager.playClick()
        // In a collection the card is edited as a ROM.
        track(CoverEditor.create(this, item, currentScreen == ScreenMode.EMULATOR_COLLECTION)).show()
    }

    /** The main menu's shortcut buttons; each button's tag is its MainMenuClickListener id. */
    private fun bindMainMenu() {
        // Each child's tag must be a numeric string. A missing or non-numeric tag throws and stops
        // onCreate.
        for (i in 0 until binding.menuButtons.childCount) {
            val button = binding.menuButtons.getChildAt(i)
            button.setOnClickListener(MainMenuClickListener(this, (button.tag as String).toInt()))
        }
    }

    fun showChoiceDialog(system: String, title: String, choices: List<*>, settingKey: String?, optionKey: String?, onDone: Function0<*>) =
        LauncherSettings.showChoiceDialog(this, system, title, choices, settingKey, optionKey, onDone)

    fun loadCovers(allowMetered: Boolean, onDone: Function1<SearchResult, *>) = LauncherSettings.loadCovers(this, allowMetered, onDone)

    fun showAppSelectionDialog() = AppSelection.show(this)

    /**
     * Built once with AUDIOFOCUS_GAIN and game usage. finishGameSession passes this same object to
     * abandonAudioFocusRequest, which matches the request it was given.
     */
    private var audioFocusRequest: AudioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
        .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build()

    /**
     * instance is set in onCreate and onResume and cleared in onDestroy only by the activity it
     * points to.
     */
    companion object {
        /** The running activity, null while none exists. */
        @JvmField
        var instance: MainActivity? = null

        /** Gamepad keys in a dialog: unhandled face buttons and Start are swallowed. */
        @JvmStatic
        fun wrapWindowCallback(dialog: Dialog) {
            // Dialogs without a window are left unchanged.
            val window = dialog.window ?: return
            // The dialog's existing callback is kept inside the wrapper.
            window.callback = WindowCallbackWrapper(window.callback)
        }

        // True only for a non-null package listed in EmulatorRegistry.retroarchPackages.
        @JvmStatic
        fun isRetroArchPath(pkg: String?): Boolean = pkg != null && EmulatorRegistry.retroarchPackages.contains(pkg)

        /** The label of the choice whose value is key, or key itself. */
        @JvmStatic
        fun findLabelByKey(choices: List<*>, key: String): String =
            choices.filterIsInstance<Choice>().firstOrNull { it.value == key }?.label ?: key

        /** Stores the library list and shows it in the carousel. */
        @JvmStatic
        fun setGameList(activity: MainActivity, games: List<GameItem>) {
            // The list is stored and keepSelectedId is consumed on every call, but the carousel is
            // updated only on the main screen.
            activity.appEntries = games
            // indexOfFirst gives -1 when no id matches, and then the clamped index is used. If the
            // kept id sits at position 5, selectedIndex becomes 5.
            val keep = games.indexOfFirst { it.id == activity.keepSelectedId }
            activity.keepSelectedId = null
            if (activity.currentScreen != ScreenMode.MAIN_MENU) return
            // Without a match the old index is clamped: 6 with 4 games gives 3.
            activity.selectedIndex = if (keep >= 0) keep else activity.selectedIndex.coerceIn(0, (games.size - 1).coerceAtLeast(0))
            activity.gameAdapter.submitGames(games, activity.selectedIndex, false)
            games.getOrNull(activity.selectedIndex)?.let { activity.bindAppDetails(it) }
        }

        /** Asks for audio focus before a game starts, so the launcher's sounds stop. */
        @JvmStatic
        suspend fun requestAudioFocus(activity: MainActivity, name: String?): Any {
            // Nothing here suspends. The returned Int is one of AudioManager's request results:
            // granted, failed or delayed.
            val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            return audio.requestAudioFocus(activity.audioFocusRequest)
        }

        /** Waits until the preferences file has been read, at most a short while. */
        @JvmStatic
        suspend fun waitForPrefs(activity: MainActivity): Any = withContext(Dispatchers.IO) {
            // Reading all entries on the IO dispatcher blocks until the preferences file is
            // loaded, and the entry count is returned.
            activity.getSharedPreferences("switch2_launcher_prefs", Context.MODE_PRIVATE).all.size
        }

        /** Focuses the row at the selected index of the open side, or its first row. */
        @JvmStatic
        fun focusListItem(pageRows: List<*>, selected: Ref.IntRef, pages: List<*>) {
            // Tries the page at the index, then the first page, then pageRows at the index. A
            // value that is not a View causes no focus change.
            val row = (pages.getOrNull(selected.element) ?: pages.firstOrNull() ?: pageRows.getOrNull(selected.element)) as? View
            row?.requestFocus()
        }

        /** Moves focus inside a dialog in a direction; false when nothing lies that way. */
        @JvmStatic
        fun moveFocusWithin(dialog: Dialog, root: View, container: LinearLayout?, activity: MainActivity, direction: Int): Boolean {
            // With nothing focused, focus goes to root.
            val focused = dialog.currentFocus ?: return root.requestFocus()
            val next = focused.focusSearch(direction) ?: return false
            // Targets outside root are refused, which keeps focus within that part of the dialog.
            if (!isInside(next, root)) return false
            return next.requestFocus(direction)
        }

        private fun isInside(view: View, root: View): Boolean {
            var v: View? = view
            // Walks the parent chain up to the view root, whose parent is not a View.
            while (v != null) {
                if (v === root) return true
                v = v.parent as? View
            }
            return false
        }

        /** Shows the colour from h, s and v in the preview and the hex field, and moves the bars. */
        @JvmStatic
        fun updateColorPreview(h: Ref.FloatRef, s: Ref.FloatRef, v: Ref.FloatRef, b: ColorDialogBinding, activity: MainActivity,
                               hue: Boolean, saturation: Boolean, value: Boolean) {
            // HSVToColor always sets alpha to 0xFF, and the mask drops it from the hex. h 0, s 1,
            // v 1 gives "#FF0000".
            val color = Color.HSVToColor(floatArrayOf(h.element, s.element, v.element))
            b.preview.setBackgroundColor(color)
            b.hexInput.text = String.format("#%06X", color and 0xFFFFFF)
            // Each flag moves one bar, and false leaves that bar where it is.
            if (hue) (b.hueBar as HsvSliderBarView).setHue(h.element)
            if (saturation) (b.saturationBar as HsvSliderBarView).setSaturation(s.element)
            if (value) (b.valueBar as HsvSliderBarView).setColorValue(v.element)
        }

        // This and the static entry points below forward their arguments unchanged to
        // LauncherSettings, AppSelection or CoverEditor. The Ref holders carry state that is
        // shared between the forwarded calls.
        @JvmStatic
        fun addInfoRow(activity: MainActivity, b: SettingsBinding, rowIndex: Ref.IntRef, title: String?, value: String?, action: String?, onClick: Function0<*>) =
            LauncherSettings.addInfoRow(activity, b, rowIndex, title, value, action, onClick)

        @JvmStatic
        fun postLayoutUpdate(activity: MainActivity, b: SettingsBinding, tabHadFocus: Ref.BooleanRef, hasSideRows: Boolean, pageOpen: Ref.BooleanRef, guard: Ref.BooleanRef, index: Int) =
            LauncherSettings.postLayoutUpdate(activity, b, tabHadFocus, hasSideRows, pageOpen, guard, index)

        @JvmStatic
        fun selectSection(selected: Ref.IntRef, activity: MainActivity, tabs: List<*>, bg: Ref.ObjectRef<*>, b: SettingsBinding,
                          selection: Ref.ObjectRef<*>, layout: Ref.ObjectRef<*>, rowIndex: Ref.IntRef, tokens: Ref.ObjectRef<*>,
                          labels: List<*>, pages: List<*>, system: Ref.ObjectRef<*>, cancel: Ref.ObjectRef<*>, dialog: Dialog,
                          indicators: List<*>, pageRows: List<*>, rows: Ref.ObjectRef<*>, section: Int) =
            LauncherSettings.selectSection(selected, activity, tabs, bg, b, selection, layout, rowIndex, tokens,
                labels, pages, system, cancel, dialog, indicators, pageRows, rows, section)

        @JvmStatic
        fun findNextFocusInScroll(pageRows: List<*>, selected: Ref.IntRef, pages: List<*>, scrollView: SmoothNestedScrollView, focused: View, direction: Int): View? =
            LauncherSettings.findNextFocusInScroll(pageRows, selected, pages, scrollView, focused, direction)

        @JvmStatic
        fun updateVisibility(hasSideRows: Boolean, b: SettingsBinding, open: Ref.BooleanRef) = LauncherSettings.updateVisibility(hasSideRows, b, open)

        @JvmStatic
        fun applyTheme(activity: MainActivity, bg: Ref.ObjectRef<*>, b: SettingsBinding, selected: Ref.IntRef, tabs: List<*>, tokens: Ref.ObjectRef<*>,
                       dialog: Dialog, labels: List<*>, indicators: List<*>, selectionHex: String) =
            LauncherSettings.applyTheme(activity, bg, b, selected, tabs, tokens, dialog, labels, indicators, selectionHex)

        @JvmStatic
        fun applyControllerColors(bg: Ref.ObjectRef<*>, b: SettingsBinding, selection: Ref.ObjectRef<*>, layout: Ref.ObjectRef<*>, activity: MainActivity,
                                  selected: Ref.IntRef, tabs: List<*>, tokens: Ref.ObjectRef<*>, dialog: Dialog, labels: List<*>, indicators: List<*>) =
            LauncherSettings.applyControllerColors(bg, b, selection, layout, activity, selected, tabs, tokens, dialog, labels, indicators)

        @JvmStatic
        fun updateHomeState(activity: MainActivity, b: SettingsBinding, bg: Ref.ObjectRef<*>, selection: Ref.ObjectRef<*>, selected: Ref.IntRef, tabs: List<*>,
                            tokens: Ref.ObjectRef<*>, dialog: Dialog, labels: List<*>, indicators: List<*>) =
            LauncherSettings.updateHomeState(activity, b, bg, selection, selected, tabs, tokens, dialog, labels, indicators)

        @JvmStatic
        fun updateStorageInfo(b: SettingsBinding, activity: MainActivity, bg: Ref.ObjectRef<*>, selection: Ref.ObjectRef<*>) =
            LauncherSettings.updateStorageInfo(b, activity, bg, selection)

        @JvmStatic
        fun updateSoundLabel(b: SettingsBinding, activity: MainActivity) = LauncherSettings.updateSoundLabel(b, activity)

        @JvmStatic
        fun updateCoverToggleText(b: SettingsBinding, activity: MainActivity) = LauncherSettings.updateCoverToggleText(b, activity)

        @JvmStatic
        fun updateBackgroundLabels(b: SettingsBinding, activity: MainActivity) = LauncherSettings.updateBackgroundLabels(b, activity)

        // Forwards to AppSelection with the views, the tokens, the focused-label holder and the
        // dismiss action.
        @JvmStatic
        fun updateOptionsTitle(views: AppSelectionBinding, tokens: ThemeTokens, focusedLabel: Ref.ObjectRef<*>, dialog: Dialog, activity: MainActivity,
                               title: String?, closeLabel: String?, dismissAction: DialogDismissAction) =
            AppSelection.updateOptionsTitle(views, tokens, focusedLabel, dialog, activity, title, closeLabel, dismissAction)

        // The CoverEditor entry points share searchJob, titleRef and adapterHolder, so a search,
        // its result and the saved title use the same holders.
        @JvmStatic
        fun loadCoverImage(adapterHolder: Ref.ObjectRef<*>, b: EditGameBinding, activity: MainActivity, platform: String?, isRom: Boolean, game: GameItem,
                           searchJob: Ref.ObjectRef<*>, query: String?) =
            CoverEditor.loadCoverImage(adapterHolder, b, activity, platform, isRom, game, searchJob, query)

        @JvmStatic
        fun showLoadingDialog(busy: Ref.BooleanRef, b: EditGameBinding, activity: MainActivity, isRom: Boolean, game: GameItem, titleRef: Ref.ObjectRef<*>,
                              dialog: Dialog, adapterHolder: Ref.ObjectRef<*>, candidate: CandidateArt) =
            CoverEditor.showLoadingDialog(busy, b, activity, isRom, game, titleRef, dialog, adapterHolder, candidate)

        @JvmStatic
        fun browseFolder(game: GameItem, b: EditGameBinding, titleRef: Ref.ObjectRef<*>, dialog: Dialog, activity: MainActivity, isRom: Boolean) =
            CoverEditor.browseFolder(game, b, titleRef, dialog, activity, isRom)

        @JvmStatic
        fun saveCustomTitle(titleRef: Ref.ObjectRef<*>, isRom: Boolean, activity: MainActivity, game: GameItem) =
            CoverEditor.saveCustomTitle(titleRef, isRom, activity, game)

        // The keyboard is requested twice, through the dialog window's insets controller and
        // through InputMethodManager.
        @JvmStatic
        fun showKeyboardFor(activity: MainActivity, dialog: Dialog, field: EditText) {
            field.requestFocus()
            // The cursor goes after the existing text.
            field.setSelection(field.text.length)
            dialog.window?.let { WindowCompat.getInsetsController(it, field).show(WindowInsetsCompat.Type.ime()) }
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(field, 0)
        }
    }
}
