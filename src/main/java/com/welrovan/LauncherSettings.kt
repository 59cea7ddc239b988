/*
 * Builds and runs the settings dialog. show inflates the layout and creates the Ref holders. It
 * also creates the function objects that rebuild rows, cancel, open a page and refresh, and hands
 * them to every tab and button listener. It then themes the dialog, selects the starting section
 * and shows it. The other functions are the steps those listeners call back: selectSection
 * switches pages, applyTheme and applyControllerColors recolour, updateHomeState refreshes every
 * value, addInfoRow and postLayoutUpdate build and refocus emulator rows, and applyBackground
 * keeps the main screen in line with the background mode.
 */
package com.welrovan

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.FocusFinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.artwork.Choice
import app.artwork.CoreConfig
import app.artwork.CoverFetcher
import app.artwork.GameItem
import app.artwork.SearchResult
import app.cardlist.ThemeApplier
import app.cardlist.ThemeTokens
import app.launcher.actions.ThemeButtonClickListener
import app.launcher.actions.DialogButtonListener
import app.launcher.actions.DialogClickListener
import app.launcher.actions.DialogDismissListener
import app.launcher.actions.SettingsDialogKeyListener
import app.launcher.actions.DismissClickListener
import app.launcher.actions.FocusRefreshListener
import app.launcher.actions.FocusResetAction
import app.launcher.actions.FocusRestoreRunnable
import app.launcher.actions.UpdateArtworkPathTask
import app.launcher.actions.ImageLoadTarget
import app.launcher.actions.SettingsRefreshAction
import app.launcher.actions.ListRowsBuilder
import app.launcher.actions.MultiActionClickListener
import app.launcher.actions.OptionSelectCallback
import app.launcher.actions.ScraperClickListener
import app.launcher.actions.ScrollToPositionAction
import app.launcher.actions.SettingsClickListener
import app.launcher.actions.WindowFocusRefresher
import binding.SettingsBinding
import coil.Coil
import coil.request.ImageRequest
import com.welrovan.ui.SmoothNestedScrollView
import kotlinx.coroutines.launch
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * The launcher settings dialog (tabs on the left, one scrolling page per tab) and the pieces of it
 * that its listeners call back into through MainActivity. The dialog's state lives in Ref holders
 * that show() makes and hands to every listener in the same roles: the selected section, the
 * background and selection colours, the button layout, the current ThemeTokens, the emulator page's
 * open system and its row rebuild, and the focus guard.
 */
internal object LauncherSettings {
    /**
     * Stored under "ui_mode". The order matches modeLabels in show and modeNames in
     * updateHomeState, so one index picks the same mode in all three.
     */
    private val uiModes = listOf("auto", "light", "dark")
    /**
     * The order matches the three layout buttons and their names. applyControllerColors ticks the
     * entry equal to the stored layout, and the buttons' listeners get types 2 to 4 in this order.
     */
    private val layouts = listOf("nintendo", "xbox", "playstation")

    /** Opens the settings; a section of 0 or more opens that section's page, -1 the section list. */
    fun show(activity: MainActivity, section: Int) {
        val b = SettingsBinding.inflate(activity.layoutInflater)
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(b.root)
        val prefs = activity.prefsManager
        // Narrow screens show the section list or the open page ("side rows"), wide screens both.
        val hasSideRows = !activity.resources.getBoolean(R.bool.is_tablet)
        val tabs = b.tabs
        val labels = b.tabLabels
        val indicators = b.tabIndicators
        val pages = b.pages
        // The first child of each scroll view is its content, kept per page for the page opener
        // and the key listener.
        val pageRows = pages.map { it.getChildAt(0) }
        // Starts at 0; selectSection sets it before the dialog shows.
        val selected = Ref.IntRef()
        // bg and selection hold hex strings; applyTheme and applyControllerColors cast them to
        // String.
        val bg = Ref.ObjectRef<Any?>().apply { element = prefs.prefs.getString("launcher_bg_color", "#1B1B1B") }
        val selection = Ref.ObjectRef<Any?>().apply { element = prefs.getSelectionColor() }
        val layout = Ref.ObjectRef<Any?>().apply { element = prefs.getButtonLayout() }
        // Filled by applyTheme on every re-theme, so listeners always read the current tokens
        // here.
        val tokens = Ref.ObjectRef<Any?>()
        val system = Ref.ObjectRef<Any?>() // the emulator page's open system, null on its system list
        val systems = Ref.ObjectRef<Any?>() // the systems found on the emulator page's first visit
        val rows = Ref.ObjectRef<Any?>() // rebuilds the emulator page
        val rowIndex = Ref.IntRef() // the emulator page's focused row
        val cancel = Ref.ObjectRef<Any?>() // Back on the emulator page first closes the open system
        val openPage = Ref.ObjectRef<Any?>()
        val refresh = Ref.ObjectRef<Any?>()
        val open = Ref.BooleanRef() // the page is open on a narrow screen
        // Raised while the dialog moves focus itself (keys, page open and close, row rebuilds), so
        // the focus that lands on a tab meanwhile selects no section.
        val guard = Ref.BooleanRef()
        val tabHadFocus = Ref.BooleanRef()
        // The four function holders are filled before any listener is made, since listeners call
        // them as Function0. ListRowsBuilder gets its own holder so it can run itself again to
        // rebuild the page.
        rows.element = ListRowsBuilder(b, tabHadFocus, tabs, guard, system, activity, rowIndex, systems, rows, hasSideRows, open)
        cancel.element = FocusResetAction(selected, tabs, system, activity, rowIndex, rows)
        openPage.element = ScrollToPositionAction(hasSideRows, guard, open, pages, selected, b, pageRows)
        refresh.element = SettingsRefreshAction(activity, b, bg, selection, selected, tabs, tokens, dialog, labels, indicators)
        // Each tab gets its index. A click and a focus change reach the same holders, and guard
        // decides whether focus alone selects.
        tabs.forEachIndexed { i, tab ->
            tab.setOnClickListener(DialogClickListener(i, hasSideRows, openPage, selected, activity, tabs, bg, b, selection, layout, rowIndex,
                tokens, labels, pages, system, cancel, dialog, indicators, pageRows, rows))
            tab.onFocusChangeListener = FocusRefreshListener(selected, i, guard, activity, tabs, bg, b, selection, layout, rowIndex, tokens,
                labels, pages, system, cancel, dialog, indicators, pageRows, rows)
        }
        // The last argument chooses the action that one listener class runs: 0 and 1 are the two
        // background rows, 2 sounds, 3 covers and 5 the cover search.
        b.defaultModeOption.setOnClickListener(SettingsClickListener(activity, b, 0))
        b.imageModeOption.setOnClickListener(SettingsClickListener(activity, b, 1))
        // The edited holder comes first: selection for type 0, bg for type 1 and layout for types
        // 2 to 4, with the other two holders after it.
        b.selectionColorButton.setOnClickListener(ThemeButtonClickListener(selection, activity, bg, tokens, b, selected, tabs, layout, dialog,
            labels, indicators, 0))
        b.bgColorButton.setOnClickListener(ThemeButtonClickListener(bg, activity, selection, tokens, b, selected, tabs, layout, dialog,
            labels, indicators, 1))
        listOf(b.layoutNintendo, b.layoutXbox, b.layoutPlaystation).forEachIndexed { i, button ->
            button.setOnClickListener(ThemeButtonClickListener(layout, activity, bg, selection, b, selected, tabs, tokens, dialog,
                labels, indicators, i + 2))
        }
        // Labels in uiModes order, so the listener's index picks both value and label.
        val modeLabels = arrayListOf(activity.getString(R.string.ui_mode_auto), activity.getString(R.string.ui_mode_light),
            activity.getString(R.string.ui_mode_dark))
        b.uiModeButton.setOnClickListener(DialogButtonListener(uiModes, activity, modeLabels, 4))
        b.languageButton.setOnClickListener(DismissClickListener(activity, dialog, 5))
        b.soundToggle.setOnClickListener(SettingsClickListener(activity, b, 2))
        b.coverToggle.setOnClickListener(SettingsClickListener(activity, b, 3))
        // Stored secrets are shown decrypted; nothing here writes these fields back.
        b.apiKeyInput.setText(prefs.getDecryptedString("steamgriddb_api_key"))
        b.checkKeyButton.setOnClickListener(SettingsClickListener(b, activity))
        b.searchCoversButton.setOnClickListener(SettingsClickListener(activity, b, 5))
        b.userInput.setText(prefs.getDecryptedString("scraper_user"))
        b.keyInput.setText(prefs.getDecryptedString("scraper_api_key"))
        b.scraperTestButton.setOnClickListener(ScraperClickListener(0, b, bg, selection, activity))
        b.scraperSaveButton.setOnClickListener(ScraperClickListener(1, b, bg, selection, activity))
        // Each gets a fresh flag that nothing else in the dialog shares.
        b.scrapeAllButton.setOnClickListener(MultiActionClickListener(Ref.BooleanRef(), activity, bg, selection, b, 0))
        b.romsButton.setOnClickListener(ScraperClickListener(2, b, bg, selection, activity))
        b.biosButton.setOnClickListener(ScraperClickListener(3, b, bg, selection, activity))
        b.resetFoldersButton.setOnClickListener(MultiActionClickListener(Ref.BooleanRef(), b, activity, bg, selection))
        dialog.setOnKeyListener(SettingsDialogKeyListener(guard, b, dialog, activity, tabs, cancel, hasSideRows, open, selected, pages, pageRows, guard,
            bg, selection, layout, rowIndex, tokens, labels, system, indicators, pageRows, rows))
        // refresh runs on every window focus change, and once right after this line, before
        // selectSection, so the dialog is coloured and filled before a page shows.
        b.root.viewTreeObserver.addOnWindowFocusChangeListener(WindowFocusRefresher(guard, b, refresh))
        (refresh.element as Function0<*>).invoke()
        updateVisibility(hasSideRows, b, open)
        // -1 becomes 0 here, so the first section is selected, but the check at the end leaves its
        // page closed. For example, section 2 selects the scraper page and opens it.
        selectSection(selected, activity, tabs, bg, b, selection, layout, rowIndex, tokens, labels, pages, system, cancel, dialog,
            indicators, pageRows, rows, section.coerceAtLeast(0))
        // As in AppSelection, currentDialog is read before the next line replaces it, so the
        // listener gets the previous dialog.
        dialog.setOnDismissListener(DialogDismissListener(activity, dialog, activity.currentDialog))
        activity.currentDialog = dialog
        MainActivity.wrapWindowCallback(dialog)
        dialog.show()
        // Focus moves only after show(), once the window exists.
        tabs[selected.element].requestFocus()
        // Runs last, after the tab has focus; on narrow screens this is what swaps the section
        // list for the page.
        if (section >= 0) (openPage.element as Function0<*>).invoke()
    }

    /** Lets the user pick one of an emulator setting's choices; the current value is checked. */
    fun showChoiceDialog(activity: MainActivity, system: String, title: String, choices: List<*>, settingKey: String?, optionKey: String?, onDone: Function0<*>) {
        val prefs = activity.prefsManager
        // optionKey wins over settingKey; with optionKey null, settingKey must be non-null or !!
        // throws.
        val current = if (optionKey != null) CoreConfig.getCoreOption(prefs, system, optionKey) else CoreConfig.getSetting(prefs, system, settingKey!!)
        // Every choice must be a Choice, or the cast throws.
        val list = choices.map { it as Choice }
        // For example, stored "2x" among values "1x", "2x", "3x" checks index 1; a value matching
        // no choice gives -1.
        activity.showSingleChoiceDialog(title, list.map { it.label }, list.indexOfFirst { it.value == current },
            OptionSelectCallback(choices, optionKey, activity, system, settingKey, onDone))
    }

    /** Looks up covers for the library's Android games that have none, then reports the counts. */
    fun loadCovers(activity: MainActivity, allowMetered: Boolean, onDone: Function1<SearchResult, *>) {
        activity.lifecycleScope.launch {
            // UpdateArtworkPathTask serves as the per-game callback that fetchMissingCovers calls
            // with a game and a String.
            @Suppress("UNCHECKED_CAST")
            val apply = UpdateArtworkPathTask(activity, null) as suspend (GameItem, String) -> Unit
            // coverFetcherLazy.value creates the fetcher on first use; onDone gets the
            // SearchResult on the main thread, where lifecycleScope runs.
            onDone.invoke((activity.coverFetcherLazy.value as CoverFetcher).fetchMissingCovers(activity.appEntries, allowMetered, apply))
        }
    }

    /** A row of the emulator page: title, value and an action button; focusing it records its index. */
    fun addInfoRow(activity: MainActivity, b: SettingsBinding, rowIndex: Ref.IntRef, title: String?, value: String?, action: String?, onClick: Function0<*>) {
        // Inflated against containerList without attaching, so it takes the list's layout
        // parameters; addView at the end attaches it.
        val row = LayoutInflater.from(activity).inflate(R.layout.item_info_row, b.containerList, false)
        // Read before addView, so it is this row's position: with two rows already present, the
        // new row gets 2.
        val index = b.containerList.childCount
        val tokens = ThemeApplier.loadTokens(activity, null, null)
        // tint colours every text first; the value and button colours set below override it.
        tint(row, tokens)
        row.findViewById<TextView>(R.id.row_title).text = title
        row.findViewById<TextView>(R.id.row_value).apply { text = value; setTextColor(tokens.textSecondary) }
        val button = row.findViewById<TextView>(R.id.row_action)
        button.text = action
        button.background = ThemeApplier.createButtonDrawable(tokens, 8f, activity.resources.displayMetrics.density)
        button.setTextColor(tokens.onAccentColor)
        button.setOnClickListener { onClick.invoke() }
        // Records the focused row so that a rebuild can return focus to it through
        // postLayoutUpdate.
        button.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) rowIndex.element = index }
        b.containerList.addView(row)
    }

    /** After a rebuild of the emulator page, focus goes back to the row at index. */
    fun postLayoutUpdate(activity: MainActivity, b: SettingsBinding, tabHadFocus: Ref.BooleanRef, hasSideRows: Boolean, pageOpen: Ref.BooleanRef, guard: Ref.BooleanRef, index: Int) {
        // Posted so the restore runs after the rebuilt rows are attached and laid out.
        b.containerList.post(FocusRestoreRunnable(index, b.containerList, tabHadFocus, hasSideRows, pageOpen, guard))
    }

    /** Shows section's page, marks its tab and re-themes; the emulator page starts on its system list. */
    fun selectSection(selected: Ref.IntRef, activity: MainActivity, tabs: List<*>, bg: Ref.ObjectRef<*>, b: SettingsBinding,
                      selection: Ref.ObjectRef<*>, layout: Ref.ObjectRef<*>, rowIndex: Ref.IntRef, tokens: Ref.ObjectRef<*>,
                      labels: List<*>, pages: List<*>, system: Ref.ObjectRef<*>, cancel: Ref.ObjectRef<*>, dialog: Dialog,
                      indicators: List<*>, pageRows: List<*>, rows: Ref.ObjectRef<*>, section: Int) {
        // Set first, since applyControllerColors reads it to mark the tab.
        selected.element = section
        // Only the chosen page stays in the layout; the others are GONE.
        pages.forEachIndexed { i, page -> (page as View).visibility = if (i == section) View.VISIBLE else View.GONE }
        applyControllerColors(bg, b, selection, layout, activity, selected, tabs, tokens, dialog, labels, indicators)
        // The last page is the emulator page. Each visit resets it to its system list and first
        // row and rebuilds it; the other pages keep their state.
        if (section == pages.lastIndex) {
            @Suppress("UNCHECKED_CAST")
            (system as Ref.ObjectRef<Any?>).element = null
            rowIndex.element = 0
            (rows.element as Function0<*>).invoke()
        }
    }

    /** The next focusable view inside the page in a direction (View.FOCUS_*), or null. */
    fun findNextFocusInScroll(pageRows: List<*>, selected: Ref.IntRef, pages: List<*>, scrollView: SmoothNestedScrollView, focused: View, direction: Int): View? {
        var v: View? = focused
        // Walks up the parents to check that focused lies inside scrollView; a view elsewhere
        // returns null without a search.
        while (v != null && v !== scrollView) v = v.parent as? View
        if (v == null) return null
        // The search stays inside scrollView, so null also means there is no focusable view in
        // that direction within the page.
        return FocusFinder.getInstance().findNextFocus(scrollView, focused, direction)
    }

    /** On a narrow screen the open page replaces the section list, and closing it brings the list back. */
    fun updateVisibility(hasSideRows: Boolean, b: SettingsBinding, open: Ref.BooleanRef) {
        // Wide screens keep both parts as they are laid out.
        if (!hasSideRows) return
        b.tabsColumn.visibility = if (open.element) View.GONE else View.VISIBLE
        b.pageContainer.visibility = if (open.element) View.VISIBLE else View.GONE
    }

    /** Colours the dialog from the background colour and selectionHex; the selected tab shows the accent. */
    fun applyTheme(activity: MainActivity, bg: Ref.ObjectRef<*>, b: SettingsBinding, selected: Ref.IntRef, tabs: List<*>, tokens: Ref.ObjectRef<*>,
                   dialog: Dialog, labels: List<*>, indicators: List<*>, selectionHex: String) {
        // Tokens come from the background hex and selectionHex; a null background is passed on as
        // it is.
        val t = ThemeApplier.loadTokens(activity, bg.element as String?, selectionHex)
        @Suppress("UNCHECKED_CAST")
        (tokens as Ref.ObjectRef<Any?>).element = t
        // The window behind the content takes the modal surface colour.
        dialog.window?.setBackgroundDrawable(ColorDrawable(t.surfaceModalColor))
        tint(b.root, t)
        // tint runs first, so ThemeApplier's per-id styling wins over the plain colours.
        ThemeApplier.applyTheme(b.root, t)
        // INVISIBLE keeps each indicator's space, so labels do not shift when the selection moves;
        // labels and indicators need one entry per tab.
        for (i in tabs.indices) {
            (indicators[i] as View).visibility = if (i == selected.element) View.VISIBLE else View.INVISIBLE
            (labels[i] as TextView).setTextColor(if (i == selected.element) t.accentColor else t.textPrimary)
        }
    }

    /** Re-themes, then shows the two colours and the button layout with its confirm and back buttons. */
    fun applyControllerColors(bg: Ref.ObjectRef<*>, b: SettingsBinding, selection: Ref.ObjectRef<*>, layout: Ref.ObjectRef<*>, activity: MainActivity,
                              selected: Ref.IntRef, tabs: List<*>, tokens: Ref.ObjectRef<*>, dialog: Dialog, labels: List<*>, indicators: List<*>) {
        // selection must hold a String here; a null value fails the cast.
        applyTheme(activity, bg, b, selected, tabs, tokens, dialog, labels, indicators, selection.element as String)
        b.bgColorButton.text = row(activity, R.string.settings_background_color, bg.element as String)
        b.selectionColorButton.text = row(activity, R.string.settings_theme, selection.element as String)
        val (confirm, back) = activity.getButtonLabels()
        b.layoutSummary.text = activity.getString(R.string.settings_button_layout, confirm, back)
        val names = listOf(R.string.layout_nintendo, R.string.layout_xbox, R.string.layout_playstation)
        // For example, stored layout "xbox" puts "✓ " before the second button's label only.
        listOf(b.layoutNintendo, b.layoutXbox, b.layoutPlaystation).forEachIndexed { i, button ->
            button.text = (if (layouts[i] == layout.element) "\u2713 " else "") + activity.getString(names[i])
        }
    }

    /** Brings the whole dialog up to date: theme, every value shown, the main screen's background. */
    fun updateHomeState(activity: MainActivity, b: SettingsBinding, bg: Ref.ObjectRef<*>, selection: Ref.ObjectRef<*>, selected: Ref.IntRef, tabs: List<*>,
                        tokens: Ref.ObjectRef<*>, dialog: Dialog, labels: List<*>, indicators: List<*>) {
        applyTheme(activity, bg, b, selected, tabs, tokens, dialog, labels, indicators, selection.element as String)
        updateStorageInfo(b, activity, bg, selection)
        updateSoundLabel(b, activity)
        updateCoverToggleText(b, activity)
        updateBackgroundLabels(b, activity)
        // An unknown stored mode falls back to the auto label: "sepia" gives indexOf -1, raised to
        // 0.
        val mode = uiModes.indexOf(activity.prefsManager.prefs.getString("ui_mode", "auto")).coerceAtLeast(0)
        val modeNames = listOf(R.string.ui_mode_auto, R.string.ui_mode_light, R.string.ui_mode_dark)
        b.uiModeButton.text = row(activity, R.string.settings_ui_mode, activity.getString(modeNames[mode]))
        b.languageButton.text = row(activity, R.string.setup_option_language, activity.getCurrentLocaleDisplayName())
    }

    /** The ROMs and BIOS folders, in the theme's secondary text colour. */
    fun updateStorageInfo(b: SettingsBinding, activity: MainActivity, bg: Ref.ObjectRef<*>, selection: Ref.ObjectRef<*>) {
        val t = ThemeApplier.loadTokens(activity, bg.element as String?, selection.element as String?)
        b.romsPathValue.text = activity.prefsManager.getRomsPath()
        b.biosPathValue.text = activity.prefsManager.getBiosPath()
        b.romsPathValue.setTextColor(t.textSecondary)
        b.biosPathValue.setTextColor(t.textSecondary)
    }

    fun updateSoundLabel(b: SettingsBinding, activity: MainActivity) {
        b.soundToggle.text = toggle(activity, R.string.settings_ui_sounds, "ui_sounds_enabled")
    }

    fun updateCoverToggleText(b: SettingsBinding, activity: MainActivity) {
        b.coverToggle.text = toggle(activity, R.string.settings_auto_covers, "auto_android_covers")
    }

    /** The background mode, and the image row while the mode is "image"; the main screen follows. */
    fun updateBackgroundLabels(b: SettingsBinding, activity: MainActivity) {
        val mode = activity.prefsManager.getBackgroundMode()
        // Any mode other than color or image, unknown values included, is labelled as the cover
        // mode.
        val modeName = when (mode) {
            "color" -> R.string.settings_bg_mode_color
            "image" -> R.string.settings_bg_mode_image
            else -> R.string.settings_bg_mode_cover
        }
        b.defaultModeOption.text = row(activity, R.string.settings_bg_mode, activity.getString(modeName))
        val image = activity.prefsManager.getNonEmptyString("launcher_bg_image")
        // An unset image shows an em dash; otherwise only the file name shows, so ".../bg.png"
        // shows "bg.png".
        b.imageModeOption.text = row(activity, R.string.settings_bg_image, if (image == null) "\u2014" else File(image).name)
        b.imageModeOption.visibility = if (mode == "image") View.VISIBLE else View.GONE
        // Every label refresh also reapplies the main background, so a mode change in the dialog
        // shows at once.
        applyBackground(activity)
    }

    /**
     * The main screen's background: the imported image, the selected tile's cover (blurred) or
     * none for a plain colour. Unchanged sources are not loaded again.
     */
    fun applyBackground(activity: MainActivity) {
        val mode = activity.prefsManager.getBackgroundMode()
        // The color mode and any unknown mode give null, which clears the image.
        val path = when (mode) {
            "image" -> activity.prefsManager.getNonEmptyString("launcher_bg_image")
            "cover" -> activity.selectedGame?.artworkPath
            else -> null
        }
        val view = activity.binding.backgroundView
        // The view's tag holds the last applied path. The same non-null path returns early, while
        // null always clears again.
        if (path == view.tag && path != null) return
        view.tag = path
        // Raised on every change, and the new value goes to the load target, so each request
        // carries its own number and an older request's target holds a smaller one.
        activity.listOffset++
        if (path == null) {
            view.setImageDrawable(null)
            return
        }
        // The boolean passed to the target is true only in cover mode.
        val request = ImageRequest.Builder(activity).data(File(path))
            .target(ImageLoadTarget(activity.listOffset, activity, view, mode == "cover", null)).build()
        Coil.imageLoader(activity).enqueue(request)
    }

    /**
     * Title and value both go through the settings_row string, which sets how a row line reads.
     */
    private fun row(activity: MainActivity, title: Int, value: String): String =
        activity.getString(R.string.settings_row, activity.getString(title), value)

    /**
     * An unset key counts as on.
     */
    private fun toggle(activity: MainActivity, title: Int, key: String): String =
        row(activity, title, activity.getString(if (activity.prefsManager.prefs.getBoolean(key, true)) R.string.setting_on else R.string.setting_off))

    /** Plain text in the theme's colours; ThemeApplier then styles buttons, headers and fields by id. */
    private fun tint(view: View, t: ThemeTokens) {
        // EditTexts and buttons here are TextViews too, so they also get the primary text colour
        // and the muted hint colour.
        if (view is TextView) {
            view.setTextColor(t.textPrimary)
            view.setHintTextColor(t.textMuted)
        }
        // Recurses into every child group, so the whole tree below view is coloured.
        if (view is ViewGroup) for (i in 0 until view.childCount) tint(view.getChildAt(i), t)
    }
}
