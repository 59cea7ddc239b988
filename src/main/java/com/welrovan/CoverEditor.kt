package com.welrovan

import android.app.Dialog
import app.artwork.CandidateArt
import app.artwork.GameItem
import binding.DialogBinding
import kotlin.jvm.internal.Ref

/**
 * The per-game cover and title editor (online search, candidates, local image, title), with the
 * pieces its listeners call back into through MainActivity.
 */
internal object CoverEditor {
    fun loadCoverImage(submit: Ref.ObjectRef<*>, b: DialogBinding, activity: MainActivity, queryText: String?, enabled: Boolean, game: GameItem,
                       fallback: Ref.ObjectRef<*>, query: String?): Unit = TODO("cover editor")
    fun showLoadingDialog(busy: Ref.BooleanRef, b: DialogBinding, activity: MainActivity, enabled: Boolean, game: GameItem, callback: Ref.ObjectRef<*>,
                          dialog: Dialog, adapterHolder: Ref.ObjectRef<*>, candidate: CandidateArt): Unit = TODO()
    fun browseFolder(game: GameItem, b: DialogBinding, callback: Ref.ObjectRef<*>, dialog: Dialog, activity: MainActivity, closeOnClick: Boolean): Unit = TODO()
    fun saveCustomTitle(title: Ref.ObjectRef<*>, force: Boolean, activity: MainActivity, game: GameItem): Unit = TODO()
}
