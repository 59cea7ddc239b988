package com.welrovan

import android.app.Dialog
import app.artwork.CandidateArt
import app.artwork.GameItem
import app.cardlist.ThemeTokens
import app.launcher.actions.DialogDismissAction
import app.views.CollectionViews
import binding.DialogBinding
import kotlin.jvm.internal.Ref

/**
 * The per-game cover and title editor (online search, candidates, local image, title) and the
 * app-selection dialog, with the pieces their listeners call back into through MainActivity.
 */
internal object CoverEditor {
    fun showAppSelectionDialog(activity: MainActivity): Unit = TODO("app selection")
    fun updateOptionsTitle(views: CollectionViews, tokens: ThemeTokens, title: Ref.ObjectRef<*>, dialog: Dialog, activity: MainActivity,
                           path: String?, name: String?, dismissAction: DialogDismissAction): Unit = TODO()
    fun loadCoverImage(submit: Ref.ObjectRef<*>, b: DialogBinding, activity: MainActivity, queryText: String?, enabled: Boolean, game: GameItem,
                       fallback: Ref.ObjectRef<*>, query: String?): Unit = TODO("cover editor")
    fun showLoadingDialog(busy: Ref.BooleanRef, b: DialogBinding, activity: MainActivity, enabled: Boolean, game: GameItem, callback: Ref.ObjectRef<*>,
                          dialog: Dialog, adapterHolder: Ref.ObjectRef<*>, candidate: CandidateArt): Unit = TODO()
    fun browseFolder(game: GameItem, b: DialogBinding, callback: Ref.ObjectRef<*>, dialog: Dialog, activity: MainActivity, closeOnClick: Boolean): Unit = TODO()
    fun saveCustomTitle(title: Ref.ObjectRef<*>, force: Boolean, activity: MainActivity, game: GameItem): Unit = TODO()
}
