package com.welrovan

import android.app.Dialog
import app.cardlist.ThemeTokens
import app.launcher.actions.DialogDismissAction
import app.views.CollectionViews
import kotlin.jvm.internal.Ref

/** The dialog that chooses which installed apps the library shows. */
internal object AppSelection {
    fun show(activity: MainActivity): Unit = TODO("app selection")
    fun updateOptionsTitle(views: CollectionViews, tokens: ThemeTokens, title: Ref.ObjectRef<*>, dialog: Dialog, activity: MainActivity,
                           path: String?, name: String?, dismissAction: DialogDismissAction): Unit = TODO()
}
