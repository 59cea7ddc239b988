/*
 * Builds and drives a game's artwork and title editor. create wires the views to listeners that
 * share Ref holders: busy blocks a second download, adapterHolder holds the candidate adapter,
 * titleRef the title being edited, searchJob the running search. Those listeners call back into
 * loadCoverImage to search, showLoadingDialog to download a picked candidate, browseFolder for a
 * local image and saveCustomTitle for the title. showLoading and showStatus switch the lower area
 * between spinner, list and message.
 */
package com.welrovan

import android.app.Dialog
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.artwork.CandidateArt
import app.artwork.CoverArtSearch
import app.artwork.FetchArtworkCandidates
import app.artwork.GameItem
import app.artwork.ItemCategory
import app.artwork.ScraperEngine
import app.cardlist.CandidateAdapter
import app.cardlist.ThemeApplier
import app.launcher.actions.ActionClickListener
import app.launcher.actions.CandidateConfirmListener
import app.launcher.actions.CandidateSelectedHandler
import app.launcher.actions.DialogButtonListener
import app.launcher.actions.CoverSearchKeyListener
import app.launcher.actions.DialogShowListener
import app.launcher.actions.ImagePickCallback
import app.launcher.actions.ScrapeFileTask
import app.launcher.actions.SearchClickListener
import app.launcher.actions.SearchEditorActionListener
import app.launcher.actions.importArtworkCoroutine
import app.ui.ActionDispatcher
import binding.EditGameBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * The per-game cover and title editor (online search, candidates, local image, title), with the
 * pieces its listeners call back into through MainActivity. isRom marks a ROM of a system's game
 * list; platform is the game's system folder (null for Android apps).
 */
internal object CoverEditor {
    /** The editor of one card: title field, search field, candidate list, search/image/apply actions. */
    fun create(activity: MainActivity, game: GameItem, isRom: Boolean): Dialog {
        val b = EditGameBinding.inflate(activity.layoutInflater)
        val dialog = Dialog(activity, R.style.Theme_Launcher)
        dialog.setContentView(b.root)
        // Set while a candidate downloads; showLoadingDialog checks it and clears it.
        val busy = Ref.BooleanRef()
        val adapterHolder = Ref.ObjectRef<CandidateAdapter>()
        // Starts as the shown title, so applying artwork without editing the title leaves it
        // unchanged.
        val titleRef = Ref.ObjectRef<Any?>().apply { element = game.title }
        val searchJob = Ref.ObjectRef<Job>()
        val platform = game.systemFolder
        // CandidateSelectedHandler takes the title and adapter holders in the other order than the key and confirm listeners.
        adapterHolder.element = CandidateAdapter(ThemeApplier.loadTokens(activity, null, null).accentColor, ActionDispatcher(3, b),
            CandidateSelectedHandler(game, b, busy, titleRef, adapterHolder, dialog, activity, isRom))
        // Horizontal list: candidates scroll sideways.
        b.recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        b.recyclerView.adapter = adapterHolder.element
        b.titleInput.setText(game.title)
        // The title's IME action (or Enter, on key-down) saves the title alone and reloads the list.
        b.titleInput.setOnEditorActionListener { _, _, event ->
            if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                // Reached for IME actions, which carry a null event, and for the down half of a
                // hardware Enter. Returning true consumes the up half as well, so the save runs
                // once.
                titleRef.element = b.titleInput.text.toString()
                saveCustomTitle(titleRef, isRom, activity, game)
                dialog.dismiss()
                // ROM cards reload the emulator collection; other cards rescan the library,
                // passing the game's id.
                if (isRom) activity.loadEmulatorCollection() else activity.scanLibrary(null, game.id)
            }
            true
        }
        // The search starts from the cleaned ROM name, not the raw title.
        b.searchField.setText(ScraperEngine.cleanRomName(game.title))
        // Enter in this field and the search button below reach loadCoverImage with the same
        // holders.
        b.searchField.setOnEditorActionListener(SearchEditorActionListener(activity, b, adapterHolder, platform, isRom, game, searchJob))
        b.searchField.setOnClickListener(DialogButtonListener(b, activity, dialog, 3))
        b.firstAction.setText(R.string.cover_search)
        b.firstAction.setOnClickListener(SearchClickListener(activity, b, adapterHolder, platform, isRom, game, searchJob))
        b.secondAction.setText(R.string.cover_local_image)
        b.secondAction.setOnClickListener(ActionClickListener(activity, b, game, titleRef, dialog, isRom, 0))
        b.thirdAction.setText(R.string.cover_apply)
        b.thirdAction.setOnClickListener(CandidateConfirmListener(game, b, busy, adapterHolder, titleRef, dialog, activity, isRom))
        dialog.setOnKeyListener(CoverSearchKeyListener(game, b, busy, adapterHolder, titleRef, dialog, activity, isRom))
        dialog.setOnShowListener(DialogShowListener(b.searchField))
        return dialog
    }

    /** Searches artwork for query (a system's icons for a system tile) and lists up to ten candidates. */
    fun loadCoverImage(adapterHolder: Ref.ObjectRef<*>, b: EditGameBinding, activity: MainActivity, platform: String?, isRom: Boolean, game: GameItem,
                       searchJob: Ref.ObjectRef<*>, query: String?) {
        // With no adapter in the holder the search is dropped silently.
        val adapter = adapterHolder.element as? CandidateAdapter ?: return
        // For example, "  Zelda " searches for "Zelda". Null or blank input plays the error sound
        // and shows the empty-query message without starting anything.
        val name = query?.trim().orEmpty()
        if (name.isEmpty()) {
            activity.soundManager.playError()
            showStatus(b, R.string.cover_query_empty)
            return
        }
        (searchJob.element as? Job)?.cancel()
        // The previous search was cancelled just above, so only the newest query can fill the
        // list. A cancelled coroutine throws when its withContext returns, before it reaches the
        // adapter.
        showLoading(b, activity.getString(R.string.cover_searching))
        @Suppress("UNCHECKED_CAST")
        (searchJob as Ref.ObjectRef<Job>).element = activity.lifecycleScope.launch {
            val found = withContext(Dispatchers.IO) {
                // Emulator tiles use FetchArtworkCandidates, run as a suspend block in this IO
                // context; every other category uses CoverArtSearch.
                if (game.category == ItemCategory.EMULATOR) {
                    (FetchArtworkCandidates(activity.scraperEngine, name, platform, null) as suspend CoroutineScope.() -> Any?)(this)
                } else {
                    CoverArtSearch(activity.scraperEngine, name, platform).search()
                }
            } as List<CandidateArt>
            adapter.candidates = found
            // Reset so the first result is preselected; the old index could lie past the new
            // list's end.
            adapter.selectedIndex = 0
            adapter.notifyDataSetChanged()
            b.loadingView.visibility = View.GONE
            // Message and list are mutually exclusive: an empty result shows the no-results
            // message with the list hidden.
            if (found.isEmpty()) showStatus(b, R.string.cover_no_results) else b.recyclerView.visibility = View.VISIBLE
        }
    }

    /** Downloads the chosen candidate and applies it as the game's artwork, as a picked local image is. */
    fun showLoadingDialog(busy: Ref.BooleanRef, b: EditGameBinding, activity: MainActivity, isRom: Boolean, game: GameItem, titleRef: Ref.ObjectRef<*>,
                          dialog: Dialog, adapterHolder: Ref.ObjectRef<*>, candidate: CandidateArt) {
        // A second confirm during a download is ignored; busy is cleared at the end of the
        // coroutine whichever branch runs.
        if (busy.element) return
        busy.element = true
        activity.soundManager.playConfirm()
        showLoading(b, activity.getString(R.string.cover_downloading))
        activity.lifecycleScope.launch {
            // One fixed cache file, so every download overwrites the previous one.
            val file = File(activity.cacheDir, "cover_candidate.tmp")
            // Only a result equal to true counts as saved; false, null or any other value takes
            // the failure branch.
            val saved = withContext(Dispatchers.IO) {
                (ScrapeFileTask(candidate, activity, file, null) as suspend CoroutineScope.() -> Any?)(this)
            } == true
            @Suppress("UNCHECKED_CAST")
            if (saved) {
                // The downloaded file goes through the same import as a picked local image.
                importArtworkCoroutine(activity, game, titleRef as Ref.ObjectRef<Any?>, b, dialog, isRom, file)
            } else {
                activity.soundManager.playError()
                b.loadingView.visibility = View.GONE
                showStatus(b, R.string.cover_download_failed)
            }
            // Cleared only after importArtworkCoroutine returns, so no new download can start
            // during the import.
            busy.element = false
        }
    }

    /** Picks a local image, starting in the game's folder (shared storage for apps), and applies it. */
    fun browseFolder(game: GameItem, b: EditGameBinding, titleRef: Ref.ObjectRef<*>, dialog: Dialog, activity: MainActivity, isRom: Boolean) {
        activity.soundManager.playClick()
        // An id with no parent folder gives the picker an empty start path.
        activity.showImagePicker(File(game.id).parent ?: "", ImagePickCallback(game, b, titleRef, dialog, activity, isRom))
    }

    /** Stores the title as the game's custom title (custom_title_<id>) when it is set and differs from the current one. */
    fun saveCustomTitle(titleRef: Ref.ObjectRef<*>, isRom: Boolean, activity: MainActivity, game: GameItem) {
        val title = (titleRef.element as? String)?.trim().orEmpty()
        // A blank field or one equal to game.title stores nothing, so this never removes an
        // existing custom title. For example, editing "Zelda" to "Zelda II" writes "Zelda II"
        // under custom_title_ plus the id.
        if (title.isNotEmpty() && title != game.title) activity.prefsManager.setOrRemoveString("custom_title_" + game.id, title)
    }

    /**
     * Spinner on, list and message off; the text goes into titleView, the spinner's label.
     */
    private fun showLoading(b: EditGameBinding, text: String) {
        b.titleView.text = text
        b.loadingView.visibility = View.VISIBLE
        b.recyclerView.visibility = View.GONE
        b.statusView.visibility = View.GONE
    }

    /**
     * loadingView is left as it is; the search and download paths hide it themselves before
     * calling.
     */
    private fun showStatus(b: EditGameBinding, text: Int) {
        b.statusView.setText(text)
        b.statusView.visibility = View.VISIBLE
        b.recyclerView.visibility = View.GONE
    }
}
