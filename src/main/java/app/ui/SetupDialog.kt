/*
 * Runs a full-screen setup wizard in a Dialog that either walks through every SetupStep in enum
 * order or shows only the emulator step, depending on SetupMode. show() sets up the window, themes
 * the header, builds the page dots and bottom action rows, registers this wizard with the host and
 * activity, then renders step 0. showStep rebuilds the page for the current index and records the
 * rows that later refreshes need: optionRows, emulatorRows, the folder rows and the scraper
 * fields. The back and next handlers move currentPage; next is blocked until storage access exists
 * and also saves scraper credentials. completed is set only by pressing next on the last step, and
 * reloadTheme reapplies the theme tokens by rebuilding the visible page.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.BatteryManager
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.artwork.QueuedState
import app.artwork.DownloadingState
import app.artwork.Emulator
import app.artwork.EmulatorRegistry
import app.artwork.FailedState
import app.artwork.InstallingState
import app.artwork.InstalledState
import app.artwork.NotInstalledState
import app.artwork.SetupState
import app.cardlist.ActionClickListener
import app.cardlist.CallableAction
import app.cardlist.MultiClickListener
import app.cardlist.ThemeApplier
import app.databinding.ActionButtonBinding
import app.databinding.SetupDialogBinding
import app.databinding.SetupHost
import app.util.FileUtils
import com.welrovan.MainActivity
import com.welrovan.R
import java.io.File
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Each instance owns one Dialog and the view state of the page on screen; setupHost supplies the
 * activity, preferences, sounds and emulator manager, and mode fixes the step list for the
 * dialog's lifetime.
 */
class SetupDialog(@JvmField val setupHost: SetupHost, @JvmField val mode: SetupMode) {

    @JvmField val activity = setupHost.activity
    /**
     * Converts dp to pixels throughout; for example, 8 dp at density 2.75 gives 22 px after toInt
     * truncation.
     */
    val density = activity.resources.displayMetrics.density

    /**
     * Replaced only by reloadTheme; drawables and colours are built from the tokens in effect when
     * a view is created, so a theme change needs that view rebuilt.
     */
    var tokens = ThemeApplier.loadTokens(activity, null, null)

    val binding: SetupDialogBinding = SetupDialogBinding.inflate(LayoutInflater.from(activity))

    @JvmField
    val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    @JvmField
    val steps: List<SetupStep> = when (mode) {
        SetupMode.FULL -> SetupStep.values().toList()
        SetupMode.EMULATORS_ONLY -> listOf(SetupStep.EMULATORS)
    }
    @JvmField
    var currentPage = 0
    @JvmField
    var currentView: View? = null
    /**
     * Snapshot of storage access when the dialog is built; refreshPermissionStatus compares
     * against it to spot the moment access becomes granted.
     */
    var storageGranted = activity.hasStoragePermission()
    @JvmField
    var completed = false

    /**
     * Time of the last accepted back press, used to drop presses that arrive within 300 ms of it.
     */
    var lastBackTime = 0L

    /**
     * Filled only on the PERMISSIONS page with the keys storage, accessibility and home, which
     * must match the keys refreshPermissionStatus looks up; cleared on every step change.
     */
    val optionRows = LinkedHashMap<String, View>()
    @JvmField
    val emulatorRows = LinkedHashMap<String, View>()
    /**
     * The in-page button of the most recently inflated page, or null when that page has none; set
     * by inflateHeader and used for focus order and keyboard dismissal.
     */
    var actionButton: TextView? = null
    @JvmField
    var romsPathRow: View? = null
    @JvmField
    var biosPathRow: View? = null
    /**
     * Set on the SCRAPER page; onNextPressed reads them only while that step is current.
     */
    var scraperUserInput: EditText? = null
    var scraperKeyInput: EditText? = null


    /**
     * Adds one 8 dp square per step with a 6 dp end margin, and leaves the container empty for a
     * single-step wizard. removeAllViews stops duplicates when reloadTheme calls this again, and
     * updatePageDots then sets colour and width.
     */
    fun buildPageDots() {
        val b = binding
        b.dotsContainer.removeAllViews()
        if (steps.size < 2) return
        steps.forEachIndexed { _, _ ->
            val dot = View(activity)
            val size = (8 * density).toInt()
            val lp = LinearLayout.LayoutParams(size, size)
            lp.marginEnd = (6 * density).toInt()
            dot.layoutParams = lp
            b.dotsContainer.addView(dot)
        }
        updatePageDots()
    }


    fun show() {
        // Set before the dialog is shown so the entry animation uses this style.
        dialog.window?.setWindowAnimations(R.style.SetupDialogAnimation)
        dialog.setContentView(binding.root)
        dialog.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Lets content draw edge to edge; with the bars hidden and transient-swipe behaviour,
            // a swipe shows the bars briefly over the wizard.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val insetsController = WindowInsetsControllerCompat(window, window.decorView)
            insetsController.hide(WindowInsetsCompat.Type.systemBars())
            insetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        // The header, dots and bottom rows must exist before showStep, because it recolours the
        // dots and toggles the left and right action containers.
        applyHeaderTheme()
        buildPageDots()
        updateBatteryLevel()
        bindActionRows()
        // The host's emulator manager gets a listener that holds this dialog, and the activity's
        // controller is replaced by a handler bound to it.
        setupHost.emulators().listener = ActionDispatcher(0, this)
        val handler = MenuActionHandler(this, 8)
        setupHost.activity.controller = handler
        MainActivity.wrapWindowCallback(dialog)
        // The previously current dialog is kept in previousDialog before this dialog takes its place.
        setupHost.previousDialog = activity.currentDialog
        activity.currentDialog = dialog
        // Hardware key input goes through KeyNavigationListener, and DismissListener runs when the
        // dialog closes by any route.
        dialog.setOnKeyListener(KeyNavigationListener(this))
        dialog.setOnDismissListener(DismissListener(this))
        // Step 0 is shown without animation; currentView is still null here, so showStep would
        // take the direct path anyway.
        showStep(0, forward = true, animated = false)
        dialog.show()
    }

    /**
     * Debounces back presses. For example, presses at 1000 ms and 1200 ms: the second is ignored
     * and lastBackTime stays 1000, so a press at 1350 ms is accepted. On page 0 in FULL mode
     * nothing happens, so back cannot close the full wizard; in EMULATORS_ONLY it closes the
     * dialog.
     */
    fun onBackPressed() {
        val now = System.currentTimeMillis()
        if (now - lastBackTime < 300L) return
        lastBackTime = now
        when {
            currentPage > 0 -> {
                setupHost.sounds().playBack()
                showStep(currentPage - 1, forward = false, animated = true)
            }

            mode == SetupMode.EMULATORS_ONLY -> {
                setupHost.sounds().playBack()
                dialog.dismiss()
            }
        }
    }

    fun onNextPressed() {
        val step = steps[currentPage]
        // Without storage access the permissions page cannot be left: a back sound plays and focus
        // moves to the storage row.
        if (step == SetupStep.PERMISSIONS && !activity.hasStoragePermission()) {
            setupHost.sounds().playBack()
            optionRows["storage"]?.requestFocus()
            return
        }
        // Values are trimmed, and an empty field never overwrites a stored value. For example,
        // user "  bob " with a blank key saves "bob" and keeps the old key. The provider
        // preference is written only when at least one field is non-empty.
        if (steps[currentPage] == SetupStep.SCRAPER) {
            val user = scraperUserInput?.text?.toString()?.trim().orEmpty()
            val apiKey = scraperKeyInput?.text?.toString()?.trim().orEmpty()
            if (user.isNotEmpty() || apiKey.isNotEmpty()) {
                if (user.isNotEmpty()) setupHost.prefs().setEncryptedString("scraper_user", user)
                if (apiKey.isNotEmpty()) setupHost.prefs().setEncryptedString("scraper_api_key", apiKey)
                setupHost.prefs().prefs.edit()
                    .putString("scraper_provider", "ScreenScraper (screenscraper.fr)")
                    .apply()
            }
        }
        // On the last step, completed is set before dismiss so the dismiss handling can read it.
        if (currentPage < steps.lastIndex) {
            setupHost.sounds().playClick()
            showStep(currentPage + 1, forward = true, animated = true)
        } else {
            completed = true
            setupHost.sounds().playClick()
            dialog.dismiss()
        }
    }


    /**
     * Sets currentPage first, because everything below reads steps[currentPage]. The row maps are
     * cleared so permission and emulator refreshes never reach rows from the previous page.
     */
    fun showStep(index: Int, forward: Boolean, animated: Boolean) {
        currentPage = index
        val step = steps[currentPage]
        optionRows.clear()
        emulatorRows.clear()

        val content: View = when (step) {
            // Logo page whose step icon is tinted with the accent colour; its single row shows the
            // current locale name.
            SetupStep.LANGUAGE -> inflateHeader(
                R.layout.setup_step_logo,
                title = null,
                subtitle = activity.getString(R.string.setup_language_subtitle),
                hint = activity.getString(R.string.setup_language_description),
                right = activity.getString(R.string.setup_action_start),
                rightAction = MenuActionHandler(
                    this, 6
                )
            ).also { view ->
                view.findViewById<ImageView>(R.id.wizard_step_icon)
                    .imageTintList = ColorStateList.valueOf(tokens.accentColor)
                val rows = findOptionsLayout(view)
                val languageRow = addOptionRow(
                    rows,
                    activity.getString(R.string.setup_option_language),
                    activity.getCurrentLocaleDisplayName(),
                    activity.getString(R.string.settings_action_edit),
                    MenuActionHandler(
                        this,
                        7
                    )
                )
                // The cast holds because addOptionRow inflates against a LinearLayout parent. At
                // density 2 the row becomes 640 px wide.
                val lp = languageRow.layoutParams as LinearLayout.LayoutParams
                lp.width = (320 * density).toInt()
                languageRow.layoutParams = lp
            }

            SetupStep.WELCOME -> inflateHeader(
                R.layout.setup_step_menu,
                title = null,
                subtitle = activity.getString(R.string.setup_welcome_subtitle),
                hint = activity.getString(R.string.setup_welcome_description),
                right = activity.getString(R.string.setup_action_next),
                rightAction = MenuActionHandler(
                    this, 10
                )
            ).also { view ->
                val rows = findOptionsLayout(view)
                val themeRow = addOptionRow(
                    rows, activity.getString(R.string.settings_theme),
                    setupHost.prefs().getSelectionColor(),
                    activity.getString(R.string.settings_action_edit),
                    MenuActionHandler(
                        this, 11
                    )
                )
                // The fallback applies both when the key is absent and when the stored value is
                // null.
                addOptionRow(
                    rows, activity.getString(R.string.settings_background_color),
                    setupHost.prefs().prefs.getString("launcher_bg_color", "#1B1B1B") ?: "#1B1B1B",
                    activity.getString(R.string.settings_action_edit),
                    MenuActionHandler(
                        this, 12
                    )
                )
                // inflateHeader has already run for this page, so actionButton is this page's
                // button; pressing down from the theme row jumps to it.
                actionButton?.let { themeRow.nextFocusDownId = it.id }
            }

            SetupStep.PERMISSIONS -> inflateHeader(
                R.layout.setup_step_menu,
                title = activity.getString(R.string.setup_permissions_title),
                subtitle = activity.getString(R.string.setup_permissions_subtitle),
                hint = activity.getString(R.string.setup_permissions_description),
                right = activity.getString(R.string.setup_action_next),
                rightAction = MenuActionHandler(
                    this, 13
                )
            ).also { view ->
                val rows = findOptionsLayout(view)
                // Rows are created with no action title, so their status stays hidden until
                // refreshPermissionStatus below fills in grant or granted text.
                optionRows["storage"] = addOptionRow(
                    rows, activity.getString(R.string.setup_permission_storage),
                    activity.getString(R.string.setup_permission_storage_status),
                    null, MenuActionHandler(
                        this, 14
                    )
                )
                optionRows["accessibility"] = addOptionRow(
                    rows, activity.getString(R.string.setup_permission_accessibility),
                    activity.getString(R.string.setup_permission_accessibility_status),
                    null, MenuActionHandler(
                        this, 15
                    )
                )
                optionRows["home"] = addOptionRow(
                    rows, activity.getString(R.string.setup_permission_home),
                    activity.getString(R.string.setup_permission_home_status),
                    null, MenuActionHandler(
                        this, 16
                    )
                )
                refreshPermissionStatus()
            }

            SetupStep.FOLDERS -> {
                inflateHeader(
                    R.layout.setup_step_menu,
                    title = activity.getString(R.string.setup_folders_title),
                    subtitle = activity.getString(R.string.setup_folders_subtitle),
                    hint = activity.getString(R.string.setup_folders_description),
                    right = activity.getString(R.string.setup_action_next),
                    rightAction = MenuActionHandler(
                        this, 3
                    )
                ).also { view ->
                    val rows = findOptionsLayout(view)
                    romsPathRow = addOptionRow(
                        rows, activity.getString(R.string.settings_storage_path),
                        FileUtils.getDisplayPath(activity, setupHost.prefs().getRomsPath()),
                        activity.getString(R.string.settings_action_edit),
                        MenuActionHandler(
                            this, 4
                        )
                    )
                    biosPathRow = addOptionRow(
                        rows, activity.getString(R.string.settings_cache_path),
                        FileUtils.getDisplayPath(activity, setupHost.prefs().getBiosPath()),
                        activity.getString(R.string.settings_action_edit),
                        MenuActionHandler(
                            this, 5
                        )
                    )
                    // Shared state handed to the watcher row's click action
                    val watcherRow = Ref.ObjectRef<View>()
                    val watcherBusy = Ref.BooleanRef()
                    val statusText = activity.getString(R.string.settings_watcher_status)
                    // The row is stored in the ref after addOptionRow returns, so the task holds
                    // the ref rather than the row, and the row can be reached from the click
                    // action.
                    watcherRow.element = addOptionRow(
                        rows, activity.getString(R.string.settings_watcher_title), statusText,
                        activity.getString(R.string.settings_action_enable),
                        BackgroundTask(
                            this, watcherBusy, watcherRow, 0
                        )
                    )
                }
            }

            SetupStep.EMULATORS -> {
                // In EMULATORS_ONLY the description and page button read as closing text, and the
                // bottom right action is hidden further down.
                val subtitle = activity.getString(R.string.setup_emulators_subtitle)
                val dialogTitle =
                    activity.getString(if (mode == SetupMode.EMULATORS_ONLY) R.string.setup_emulators_only_description else R.string.setup_emulators_description)
                val buttonText =
                    activity.getString(if (mode == SetupMode.EMULATORS_ONLY) R.string.setup_action_close else R.string.setup_action_next)
                inflateHeader(
                    R.layout.setup_step_menu,
                    title = null,
                    subtitle = subtitle,
                    hint = dialogTitle,
                    right = buttonText,
                    rightAction = MenuActionHandler(
                        this, 2
                    )
                ).also { view ->
                    val rows = findOptionsLayout(view)
                    // The folder scan runs once per page build, not once per emulator.
                    val installedRoms = listInstalledFolders()
                    for (emulator in EmulatorRegistry.emulators) {
                        // RetroArch is matched against every system known to coreBySystem,
                        // while other emulators use their own system names. Both are compared with
                        // the lowercased folder names from listInstalledFolders.
                        val extensions =
                            if (emulator.emulatorId == "retroarch")
                                EmulatorRegistry.coreBySystem.keys
                            else
                                emulator.systemNames
                        // An empty name set never counts as a match. For example, a folder named
                        // "SNES" is lowercased to "snes" and matches an emulator whose names
                        // contain "snes".
                        val hasRoms =
                            extensions.isNotEmpty() && extensions.any { it in installedRoms }
                        val status = activity.getString(emulator.subtitleResId)
                        val row = addOptionRow(
                            rows, emulator.displayName, status, null,
                            CallableAction(this, 1, emulator)
                        )
                        // Subtitle text shown while the emulator is not installed
                        row.setTag(
                            R.id.choice_subtitle,
                            if (hasRoms) "$status · ${activity.getString(R.string.setup_roms_found)}" else status
                        )
                        // The icon is made visible here; bindEmulatorRow chooses its image from
                        // whether a package is installed.
                        row.findViewById<ImageView>(R.id.option_hamburger).visibility = View.VISIBLE
                        // The row must be registered before bindEmulatorRow, which looks it up by
                        // id and returns early if it is missing.
                        emulatorRows[emulator.emulatorId] = row
                        bindEmulatorRow(
                            emulator,
                            setupHost.emulators().statusOf(emulator)
                        )
                    }
                }
            }

            SetupStep.SCRAPER -> inflateHeader(
                R.layout.setup_step_menu,
                title = activity.getString(R.string.setup_scraper_title),
                subtitle = activity.getString(R.string.setup_scraper_subtitle),
                hint = activity.getString(R.string.setup_scraper_description),
                right = activity.getString(R.string.setup_action_next),
                rightAction = MenuActionHandler(
                    this, 0
                )
            ).also { view ->
                val rows = findOptionsLayout(view)
                addOptionRow(
                    rows, activity.getString(R.string.settings_scraper_provider),
                    activity.getString(R.string.settings_scraper_provider_name),
                    activity.getString(R.string.settings_action_select),
                    MenuActionHandler(
                        this, 1
                    )
                )
                // Both fields are prefilled with the stored decrypted values; they are written
                // back only in onNextPressed.
                scraperUserInput = addEditField(
                    rows, activity.getString(R.string.settings_scraper_user),
                    setupHost.prefs().getDecryptedString("scraper_user"),
                    secret = false
                )
                scraperKeyInput = addEditField(
                    rows, activity.getString(R.string.settings_scraper_api_key),
                    setupHost.prefs().getDecryptedString("scraper_api_key"),
                    secret = true
                )
            }

            SetupStep.DONE -> inflateHeader(
                R.layout.setup_step_logo,
                title = null,
                subtitle = activity.getString(R.string.setup_done_subtitle),
                hint = activity.getString(R.string.setup_done_description),
                right = activity.getString(R.string.setup_action_finish),
                rightAction = MenuActionHandler(
                    this, 9
                )
            ).also { view ->
                view.findViewById<ImageView>(R.id.wizard_step_icon)
                    .imageTintList = ColorStateList.valueOf(tokens.accentColor)
                val rows = findOptionsLayout(view)
                // Counts emulators that have an installed package, found through the package
                // manager, and ROM folders that hold at least one visible file.
                var emulatorCount = 0
                for (e in EmulatorRegistry.emulators) {
                    if (EmulatorRegistry.findInstalledPackage(activity.packageManager, e) != null) emulatorCount++
                }
                val romFolders = listInstalledFolders().size
                for (line in listOf(
                    activity.getString(R.string.setup_summary_roms, romFolders),
                    activity.getString(R.string.setup_summary_emulators, emulatorCount)
                )) {
                    val text = TextView(activity).apply {
                        setText(line)
                        setTextColor(tokens.textSecondary)
                        textSize = 15f
                        gravity = Gravity.CENTER
                        setPadding(0, (4 * density).toInt(), 0, (4 * density).toInt())
                    }
                    rows.addView(text)
                }
            }
        }

        // The medium typeface is applied to the whole new page before it is attached.
        activity.applyTypeface(content, activity.getMediumTypeface())
        val b = binding
        val host = b.contentFrame
        val outgoing = currentView
        currentView = content
        updatePageDots()
        val currentStep = steps[currentPage]
        // INVISIBLE on page 0 keeps the left action's space so the row does not shift. In
        // EMULATORS_ONLY it stays visible because back closes the dialog there.
        b.leftAction.container.visibility =
            if (currentPage > 0 || mode == SetupMode.EMULATORS_ONLY) View.VISIBLE else View.INVISIBLE
        // This overrides the label set in bindActionRows: the scraper and emulator pages offer
        // skip, and other pages offer next.
        b.rightAction.container.visibility =
            if (currentStep == SetupStep.DONE || mode == SetupMode.EMULATORS_ONLY) View.GONE else View.VISIBLE
        b.rightAction.label.text = activity.getString(
            if (currentStep == SetupStep.SCRAPER || currentStep == SetupStep.EMULATORS) R.string.setup_action_skip
            else R.string.setup_action_next
        )

        // Forward moves the old page left and brings the new one in from the right; backward
        // mirrors this. At density 2 the slide is 56 px. The new page starts after 90 ms and runs
        // 220 ms, overlapping the last 50 ms of the 140 ms exit.
        val direction = if (forward) 1f else -1f
        val slideDistance = 28 * density
        if (animated && outgoing != null) {
            // Cancels any running animation on the outgoing view so a fast step change does not
            // leave two end actions fighting over it.
            outgoing.animate().cancel()
            outgoing.animate().alpha(0f).translationX(-slideDistance * direction).setDuration(140)
                .withEndAction { host.removeView(outgoing) }.start()
            content.alpha = 0f
            content.translationX = slideDistance * direction
            host.addView(content)
            content.animate().alpha(1f).translationX(0f).setStartDelay(90).setDuration(220)
                .setInterpolator(DecelerateInterpolator(1.4f)).withEndAction(
                    PageReadyRunnable(this, content, 1)
                ).start()
        } else {
            host.removeAllViews()
            host.addView(content)
            content.post(PageReadyRunnable(this, content, 0))
        }
    }

    /**
     * Inflates against contentFrame only for layout params and does not attach, since showStep
     * adds the view itself. The title view is looked up as nullable because some layouts may lack
     * it. A null right hides the button and clears actionButton, so focus handling and
     * dismissInput skip it.
     */
    fun inflateHeader(
        layoutRes: Int, title: String?, subtitle: String, hint: String,
        right: String?, rightAction: () -> Any?
    ): View {
        val content = LayoutInflater.from(activity).inflate(layoutRes, binding.contentFrame, false)

        val titleView = content.findViewById<TextView?>(R.id.wizard_title)
        run {
            if (titleView != null) {
                if (title == null) {
                    titleView.visibility = View.GONE
                } else {
                    titleView.text = title
                }
                titleView.setTextColor(tokens.accentColor)
            }
        }

        content.findViewById<TextView>(R.id.wizard_subtitle).apply {
            text = subtitle; setTextColor(tokens.textPrimary)
        }


        content.findViewById<TextView>(R.id.wizard_hint).apply {
            text = hint; setTextColor(tokens.textSecondary)
        }

        val buttonView = content.findViewById<TextView>(R.id.wizard_button_action)
        run {
            if (right == null) {
                buttonView.visibility = View.GONE; actionButton = null
                return@run
            }

            buttonView.text = right

            buttonView.background =
                ThemeApplier.createButtonDrawable(tokens, 10f, density)
            buttonView.setTextColor(tokens.onAccentColor)
            buttonView.setOnClickListener(ActionClickListener(2, rightAction))
            actionButton = buttonView
        }

        return content
    }

    fun findOptionsLayout(content: View): LinearLayout =
        content.findViewById<LinearLayout>(R.id.wizard_options)

    /**
     * The row is attached to parent and returned so callers can keep it in a map or field. A null
     * actionTitle leaves the status chip hidden.
     */
    fun addOptionRow(
        parent: LinearLayout, title: String, status: String,
        actionTitle: String?, rowAction: () -> Any?
    ): View {
        val option =
            LayoutInflater.from(activity).inflate(R.layout.setup_step_input_row, parent, false)

        // The focused state is added first because a StateListDrawable uses the first matching
        // entry; the empty state set is the fallback for every other state.
        option.background = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused),
                ThemeApplier.createAccentOutline(tokens, 12f, density))
            addState(
                intArrayOf(), ThemeApplier.createContainerDrawable(tokens, 12f, density))
        }

        option.findViewById<TextView>(R.id.choice_title).apply {
            text = title; setTextColor(tokens.textPrimary)
        }
        option.findViewById<TextView>(R.id.choice_subtitle).apply {
            text = status; setTextColor(tokens.textMuted)
        }

        option.findViewById<ProgressBar>(R.id.install_progress).progressTintList =
            ColorStateList.valueOf(tokens.accentColor)

        setStatus(option, actionTitle, false)
        option.setOnClickListener(ActionClickListener(3, rowAction))
        parent.addView(option)
        return option
    }

    /**
     * Null text hides the chip. Success draws a translucent accent fill and border. In a dark
     * theme the fill alpha is 35 of 255, about 14 percent, and the border alpha is 120, about 47
     * percent. Otherwise the secondary button drawable is used.
     */
    fun setStatus(row: View, text: String?, success: Boolean) {
        val statusView = row.findViewById<TextView>(R.id.choice_status)

        if (text == null) {
            statusView.visibility = View.GONE; return
        }

        statusView.visibility = View.VISIBLE; statusView.text = text

        val d = density

        if (success) {
            val alphaBg = if (tokens.isDark) 35 else 25
            val alphaBorder = if (tokens.isDark) 120 else 100
            val fillColor =
                ColorUtils.setAlphaComponent(
                    tokens.accentColor,
                    alphaBg
                )
            val borderColor =
                ColorUtils.setAlphaComponent(
                    tokens.accentColor,
                    alphaBorder
                )
            val (bg, border) = fillColor to borderColor

            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 8f * d
                setColor(bg)
                // The stroke is at least one pixel; at density 0.75 the truncated width 0 becomes
                // 1.
                val strokeW = (1f * d).toInt().let { if (it < 1) 1 else it }
                setStroke(strokeW, border)
            }
            statusView.background = drawable
            statusView.setTextColor(tokens.accentColor)
        } else {
            statusView.background =
                ThemeApplier.createSecondaryButtonDrawable(
                    tokens,
                    8f,
                    d
                )
            statusView.setTextColor(tokens.textPrimary)
        }
    }

    /**
     * The inflated root must be an EditText or the cast throws. The soft keyboard does not open on
     * focus, so activateView opens it. Secret fields use password input and the done action, and
     * the others use the next action. Neither goes fullscreen or shows extract UI.
     */
    fun addEditField(
        parent: LinearLayout, hint: String,
        value: String, secret: Boolean
    ): EditText {
        val field =
            LayoutInflater.from(activity).inflate(R.layout.setup_step_menu_edittext, parent, false)
        field as EditText
        field.apply {
            this.hint = hint
            setText(value)
            setShowSoftInputOnFocus(false)
            setInputType(if (secret) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            typeface = binding.title.typeface
            background =
                ThemeApplier.createEditFieldDrawable(tokens, 10f, density)
            setTextColor(tokens.textPrimary)
            setHintTextColor(tokens.textMuted)
            setOnClickListener(MultiClickListener(this@SetupDialog, 3, field))
            imeOptions =
                if (secret) EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_FLAG_NO_EXTRACT_UI
                else EditorInfo.IME_ACTION_NEXT or EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_FLAG_NO_EXTRACT_UI
            setOnEditorActionListener(EditorActionListener(this@SetupDialog, field))
        }
        parent.addView(field)
        return field
    }

    fun applyHeaderTheme() {
        val b = binding
        b.root.setBackgroundColor(tokens.bgColor)
        val title = b.title
        title.setTextColor(tokens.textPrimary)
        // The header title depends on mode, so the emulator-only dialog shows its own title.
        title.text = activity.getString(
            if (mode == SetupMode.EMULATORS_ONLY) R.string.setup_title_emulators
            else R.string.setup_title
        )
        b.clock.setTextColor(tokens.textPrimary)
        b.battery.setTextColor(tokens.textPrimary)
        val tint = ColorStateList.valueOf(tokens.textPrimary)
        b.headerIcon.imageTintList = tint
        b.statusIcon.imageTintList = tint
        activity.applyTypeface(b.root, activity.getMediumTypeface())
    }

    /**
     * getButtonLabels is destructured in the order confirm, back, next; each badge shows that
     * label, and each row's click is routed through a handler bound to this dialog.
     */
    fun bindActionRows() {
        val (confirmLabel, backLabel, nextLabel) = activity.getButtonLabels()
        val b = binding
        bindActionButton(
            b.leftAction, backLabel,
            activity.getString(R.string.setup_action_back), MenuActionHandler(this, 18)
        )
        bindActionButton(
            b.rightAction, nextLabel,
            activity.getString(R.string.setup_action_next), MenuActionHandler(this, 19)
        )
        bindActionButton(
            b.middleAction, confirmLabel,
            activity.getString(R.string.setup_action_confirm), MenuActionHandler(this, 20)
        )
    }

    /**
     * From the user field, focus moves to the key field and the keyboard stays open. Otherwise the
     * keyboard is hidden, focus is cleared and the page button takes focus. A click sound plays in
     * both cases.
     */
    fun dismissInput(field: EditText) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        setupHost.sounds().playClick()
        if (field == scraperUserInput) {
            val next = scraperKeyInput
            if (next != null) {
                next.requestFocus()
                return
            }
        }
        imm?.hideSoftInputFromWindow(field.windowToken, 0)
        field.clearFocus()
        actionButton?.requestFocus()
    }

    /**
     * Only one level is inspected: files inside nested subfolders do not count. A folder holding
     * only dot-files is skipped. A missing or unreadable ROM path gives an empty set. Locale.ROOT
     * keeps the lowercasing independent of the device language.
     */
    fun listInstalledFolders(): Set<String> {
        // Names of ROM folders that contain at least one visible file
        return File(setupHost.prefs().getRomsPath()).listFiles()
            ?.filter { dir ->
                dir.isDirectory &&
                    dir.listFiles()?.any { it.isFile && !it.name.startsWith(".") } == true
            }
            ?.map { it.name.lowercase(Locale.ROOT) }
            ?.toSet()
            ?: emptySet()
    }

    /**
     * Returns visible, focusable option rows in layout order, then the page button if it is
     * visible; for example, on the permissions page that is the three permission rows followed by
     * next.
     */
    fun focusableViews(content: View): ArrayList<View> {
        val options = content.findViewById<LinearLayout>(R.id.wizard_options)
        val result = ArrayList<View>()
        if (options != null) {
            for (i in 0 until options.childCount) {
                val child = options.getChildAt(i)
                if (child.isFocusable && child.visibility == View.VISIBLE) {
                    result.add(child)
                }
            }
        }
        actionButton?.takeIf { it.visibility == View.VISIBLE }?.let { result.add(it) }
        return result
    }

    fun isKeyboardVisible(): Boolean {
        // Insets are null while the root is not attached, and that case counts as no keyboard.
        val insets = ViewCompat.getRootWindowInsets(binding.root) ?: return false
        return insets.isVisible(WindowInsetsCompat.Type.ime())
    }

    /**
     * Uses safe calls so nothing happens before the FOLDERS page has created these rows.
     */
    fun refreshFolderPaths() {
        romsPathRow?.findViewById<TextView>(R.id.choice_subtitle)?.text =
            FileUtils.getDisplayPath(activity, setupHost.prefs().getRomsPath())
        biosPathRow?.findViewById<TextView>(R.id.choice_subtitle)?.text =
            FileUtils.getDisplayPath(activity, setupHost.prefs().getBiosPath())
    }

    /**
     * A key missing from the status map counts as not granted. Each row's tag is set to the
     * granted Boolean, and the page button is dimmed to 0.45 alpha without storage access. The
     * dimming is only visual, since onNextPressed checks the permission itself.
     */
    fun refreshPermissionStatus() {
        val status = mapOf(
            "storage" to activity.hasStoragePermission(),
            "accessibility" to activity.hasAccessibilityPermission(),
            "home" to activity.isDefaultLauncher()
        )
        for ((key, row) in optionRows) {
            val granted = status[key] == true
            row.tag = granted
            setStatus(
                row,
                activity.getString(if (granted) R.string.option_granted else R.string.option_grant),
                granted
            )
        }
        actionButton?.alpha = if (status["storage"] == true) 1f else 0.45f
        val storageOk = status["storage"] == true
        // This runs only when storage access flips from missing to granted. It overwrites the ROM
        // and BIOS paths with the defaults, so paths chosen earlier are replaced at that moment.
        if (storageOk && !storageGranted) {
            setupHost.prefs().setRomsPath(FileUtils.getDefaultRomsDir(activity).absolutePath)
            setupHost.prefs().setBiosPath(FileUtils.getDefaultBiosDir(activity).absolutePath)
            activity.onStoragePermissionGranted()
        }
        // Updated on every call, so the default-path reset runs again only after storage access is
        // lost and granted once more.
        storageGranted = storageOk
    }

    /**
     * Returns early when the row is not on the current page. Every call first resets the icon,
     * subtitle text and colour and hides the progress bar, so nothing from an earlier state, such
     * as failure text or a visible bar, carries over.
     */
    fun bindEmulatorRow(emulator: Emulator, state: SetupState) {
        val row = emulatorRows[emulator.emulatorId] ?: return
        val subtitle = row.findViewById<TextView>(R.id.choice_subtitle)
        val progress = row.findViewById<ProgressBar>(R.id.install_progress)
        val icon = row.findViewById<ImageView>(R.id.option_hamburger)
        val baseText = row.getTag(R.id.choice_subtitle) as? String
            ?: activity.getString(emulator.subtitleResId)
        val installedPackage =
            EmulatorRegistry.findInstalledPackage(activity.packageManager, emulator)
        if (installedPackage != null) {
            icon.setImageDrawable(activity.packageManager.getApplicationIcon(installedPackage))
            icon.imageTintList = null
        } else {
            icon.setImageResource(R.drawable.ic_emulator_download)
            icon.imageTintList = ColorStateList.valueOf(tokens.textMuted)
        }
        // An installed emulator shows its plain subtitle; otherwise the text stored in the row tag
        // is used, which may add the ROMs-found note.
        subtitle.text =
            if (installedPackage != null) activity.getString(emulator.subtitleResId) else baseText
        subtitle.setTextColor(tokens.textMuted)
        progress.visibility = View.GONE
        // Queued, downloading and installing all use the success chip style, like installed; only
        // failure and not-installed use the plain style.
        when (state) {
            is InstalledState ->
                setStatus(row, activity.getString(R.string.emulator_status_installed), true)

            is QueuedState ->
                setStatus(row, activity.getString(R.string.emulator_status_queued), true)

            is DownloadingState -> {
                setStatus(
                    row,
                    activity.getString(R.string.emulator_status_downloading, state.percent),
                    true
                )
                progress.visibility = View.VISIBLE
                // The percent feeds both the status text and the progress bar; for example, 42
                // gives a 42 percent label and bar position 42.
                progress.progress = state.percent
            }

            is InstallingState ->
                setStatus(row, activity.getString(R.string.emulator_status_installing), true)

            is FailedState -> {
                // The failure message replaces the subtitle until the next bind resets it.
                subtitle.text = state.message
                subtitle.setTextColor(Color.parseColor("#FF8A80"))
                setStatus(row, activity.getString(R.string.emulator_action_retry), false)
            }

            is NotInstalledState -> {
                // A source entry whose type is play_store gets the store label; any other type, or
                // no entry, gets the download label.
                val entry = (setupHost.emulators().sources.value as Map<*, *>)[emulator.emulatorId] as org.json.JSONObject?
                setStatus(
                    row,
                    activity.getString(
                        if (entry?.optString("type") == "play_store") R.string.emulator_action_play_store
                        else R.string.emulator_action_download
                    ),
                    false
                )
            }
        }
    }

    /**
     * Rebuilds every themed part and re-renders the current page without animation. Because the
     * page is rebuilt, unsaved text in the scraper fields is replaced by the stored values.
     */
    fun reloadTheme() {
        tokens = ThemeApplier.loadTokens(activity, null, null)
        applyHeaderTheme()
        buildPageDots()
        bindActionRows()
        showStep(currentPage, forward = true, animated = false)
    }

    /**
     * Edit fields get focus and an explicit keyboard request, because addEditField turned off
     * showing the keyboard on focus. Clickable views get a click sound and a click, and any other
     * view is ignored.
     */
    fun activateView(view: View) {
        if (view is EditText) {
            view.requestFocus()
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } else if (view.isClickable) {
            setupHost.sounds().playClick()
            view.performClick()
        }
    }

    /**
     * The badge colours follow the dark or light theme, and each call replaces the row's click
     * listener.
     */
    fun bindActionButton(row: ActionButtonBinding, label: String, text: String, action: () -> Any?) {
        val badge = row.badge
        badge.text = label
        badge.setBackgroundResource(
            if (tokens.isDark) R.drawable.bg_button_badge_dark else R.drawable.bg_button_badge_light
        )
        badge.setTextColor(if (tokens.isDark) Color.parseColor("#2D2D2D") else Color.WHITE)
        val labelView = row.label
        labelView.text = text
        labelView.setTextColor(tokens.textPrimary)
        row.container.setOnClickListener(ActionClickListener(1, action))
    }

    /**
     * The capacity is read once, whenever this is called, and shown as a percentage; the label
     * keeps its old text if the battery service is unavailable.
     */
    fun updateBatteryLevel() {
        val batteryManager = activity.getSystemService(Context.BATTERY_SERVICE) as? BatteryManager
        if (batteryManager != null) {
            val level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            binding.battery.text = "$level%"
        }
    }

    /**
     * For example, with three steps on page 1: dot 0 is faded accent and 8 dp, dot 1 is full
     * accent and 20 dp, and dot 2 is faded muted and 8 dp. A 4 dp radius on an 8 dp height rounds
     * the ends fully. Nothing happens when the container is empty.
     */
    fun updatePageDots() {
        val dots = binding.dotsContainer
        for (i in 0 until dots.childCount) {
            val dot = dots.getChildAt(i)
            val color = when {
                i == currentPage -> tokens.accentColor
                i < currentPage -> ColorUtils.setAlphaComponent(tokens.accentColor, 120)
                else -> ColorUtils.setAlphaComponent(tokens.textMuted, 90)
            }
            val drawable = GradientDrawable()
            drawable.cornerRadius = 4 * density
            drawable.setColor(color)
            dot.background = drawable
            val lp = dot.layoutParams as LinearLayout.LayoutParams
            lp.width = ((if (i == currentPage) 20 else 8) * density).toInt()
            dot.layoutParams = lp
            dot.requestLayout()
        }
    }
}
