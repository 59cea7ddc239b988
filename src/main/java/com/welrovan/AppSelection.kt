/*
 * Shows a full-screen dialog of launchable apps, each with a toggle. show copies the two stored
 * sets, builds the dialog with its key and dismiss listeners, then loads the app list off the main
 * thread and binds it to an adapter. The adapter's callbacks share the same Ref holders: changed
 * marks an edit, and focusedLabel carries the focused row's state label to the hint bar through
 * updateOptionsTitle.
 */
package com.welrovan

import android.app.Dialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.cardlist.AppSelectAdapter
import app.cardlist.AppSelectEntry
import app.cardlist.Hint
import app.cardlist.LauncherUtils
import app.cardlist.ThemeApplier
import app.cardlist.ThemeTokens
import app.launcher.actions.AppSelectionHandler
import app.launcher.actions.CustomAppsDismissListener
import app.launcher.actions.DialogDismissAction
import app.launcher.actions.PickerDialogKeyListener
import app.launcher.actions.LoadLaunchableAppsJob
import app.launcher.actions.TitleUpdateCallback
import app.views.AppSelectionBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

/** The dialog that chooses which installed apps the library shows: a checklist of every launcher app. */
internal object AppSelection {
    fun show(activity: MainActivity) {
        val views = AppSelectionBinding.inflate(activity.layoutInflater)
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(views.root)
        val tokens = ThemeApplier.loadTokens(activity, null, null)
        val prefs = activity.prefsManager.prefs
        // Copies: the toggles edit them, and the dismiss listener stores them when something changed.
        val included = LinkedHashSet(prefs.getStringSet("custom_selected_apps", null) ?: emptySet())
        // Either key missing gives an empty set; LinkedHashSet keeps the stored set's iteration
        // order.
        val excluded = LinkedHashSet(prefs.getStringSet("custom_hidden_apps", null) ?: emptySet())
        val changed = Ref.BooleanRef()
        val focusedLabel = Ref.ObjectRef<String>()
        val title = activity.getString(R.string.apps_title)
        val close = activity.getString(R.string.setup_action_close)
        val dismiss = DialogDismissAction(activity, dialog, 0)
        views.titleView.text = title
        views.root.setBackgroundColor(tokens.bgColor)
        views.titleView.setTextColor(tokens.textPrimary)
        views.summaryView.setTextColor(tokens.textSecondary)
        views.listView.layoutManager = LinearLayoutManager(activity)
        dialog.setOnKeyListener(PickerDialogKeyListener(activity, dialog, dismiss, 0))
        // activity.currentDialog is read here, before the next line replaces it, so the listener
        // gets the dialog that was showing before this one.
        dialog.setOnDismissListener(CustomAppsDismissListener(activity, activity.currentDialog, changed, included, excluded))
        activity.currentDialog = dialog
        MainActivity.wrapWindowCallback(dialog)
        dialog.show()
        // The list is filled after show(), so the dialog appears at once while apps load on the IO
        // dispatcher; the rest of the block runs back on the main thread.
        activity.lifecycleScope.launch {
            @Suppress("UNCHECKED_CAST")
            val entries = withContext(Dispatchers.IO) {
                (LoadLaunchableAppsJob(activity.packageManager, activity, included, excluded, null) as suspend CoroutineScope.() -> Any?)(this)
            } as List<AppSelectEntry>
            views.listView.adapter = AppSelectAdapter(entries, tokens,
                TitleUpdateCallback(views, tokens, focusedLabel, dialog, activity, title, close, dismiss),
                AppSelectionHandler(activity, changed, included, excluded, focusedLabel, entries, views, tokens, title, close, dismiss, dialog))
            // For example, 40 apps with 12 checked format the summary with 40 and 12, in that
            // order.
            views.summaryView.text = activity.getString(R.string.apps_selected_summary, entries.size, entries.count { it.isSelected })
            // Posted so it runs after the adapter lays out its first rows; with no entries there
            // is no child 0 and nothing takes focus.
            views.listView.post { views.listView.getChildAt(0)?.requestFocus() }
        }
    }

    /** The title and the button hints: confirm toggles the focused app, whose state label it shows; back closes. */
    fun updateOptionsTitle(views: AppSelectionBinding, tokens: ThemeTokens, focusedLabel: Ref.ObjectRef<*>, dialog: Dialog, activity: MainActivity,
                           title: String?, closeLabel: String?, dismissAction: DialogDismissAction) {
        // The confirm and back labels of the current button layout, as a pair.
        val (confirm, back) = activity.getButtonLabels()
        views.titleView.text = title
        // An unset or non-String focusedLabel shows an empty action label. Confirm clicks
        // whichever view has focus and does nothing when none has it.
        LauncherUtils.bindItems(views.root, tokens, listOf(
            Hint(confirm, focusedLabel.element as? String ?: "", { dialog.currentFocus?.performClick(); Unit }),
            Hint(back, closeLabel ?: "", dismissAction)))
    }
}
