package com.welrovan

import android.app.Dialog
import android.view.View
import app.artwork.SearchResult
import binding.DialogBinding2
import com.welrovan.ui.SmoothNestedScrollView
import kotlin.jvm.internal.Ref

/**
 * The launcher settings dialog (tabs on the left, one scrolling page per tab) and the pieces of it
 * that its listeners call back into through MainActivity.
 */
internal object LauncherSettings {
    fun show(activity: MainActivity, section: Int): Unit = TODO("settings dialog")
    fun showChoiceDialog(activity: MainActivity, system: String, title: String, choices: List<*>, settingKey: String?, optionKey: String?, onDone: Function0<*>): Unit = TODO()
    fun loadCovers(activity: MainActivity, allowMetered: Boolean, onDone: Function1<SearchResult, *>): Unit = TODO()
    fun addInfoRow(activity: MainActivity, b: DialogBinding2, focusIndex: Ref.IntRef, title: String?, value: String?, action: String?, onClick: Function0<*>): Unit = TODO()
    fun postLayoutUpdate(activity: MainActivity, b: DialogBinding2, tabHadFocus: Ref.BooleanRef, enabled: Boolean, rowFlag: Ref.BooleanRef, busy: Ref.BooleanRef, index: Int): Unit = TODO()
    fun selectSection(selected: Ref.IntRef, activity: MainActivity, focusViews: List<*>, upAction: Ref.ObjectRef<*>, b: DialogBinding2,
                      downAction: Ref.ObjectRef<*>, leftAction: Ref.ObjectRef<*>, focusIndex: Ref.IntRef, rightAction: Ref.ObjectRef<*>,
                      rowItems: List<*>, rowViews: List<*>, enterAction: Ref.ObjectRef<*>, cancelAction: Ref.ObjectRef<*>, dialog: Dialog,
                      extraRows: List<*>, menuRows: List<*>, menuAction: Ref.ObjectRef<*>, section: Int): Unit = TODO()
    fun findNextFocusInScroll(sideRows: List<*>, selected: Ref.IntRef, rowViews: List<*>, scrollView: SmoothNestedScrollView, focused: View, direction: Int): View? = TODO()
    fun updateVisibility(hasSideRows: Boolean, b: DialogBinding2, open: Ref.BooleanRef): Unit = TODO()
    fun applyTheme(activity: MainActivity, bgHex: Ref.ObjectRef<*>, b: DialogBinding2, selected: Ref.IntRef, itemViews: List<*>, uiState: Ref.ObjectRef<*>,
                   dialog: Dialog, labelViews: List<*>, extraViews: List<*>, selectionHex: String): Unit = TODO()
    fun applyControllerColors(bg: Ref.ObjectRef<*>, b: DialogBinding2, selection: Ref.ObjectRef<*>, layout: Ref.ObjectRef<*>, activity: MainActivity,
                              selected: Ref.IntRef, itemViews: List<*>, uiState: Ref.ObjectRef<*>, dialog: Dialog, labelViews: List<*>, extraViews: List<*>): Unit = TODO()
    fun updateHomeState(activity: MainActivity, b: DialogBinding2, onDone: Ref.ObjectRef<*>, onCancel: Ref.ObjectRef<*>, onAction: Ref.IntRef, items: List<*>,
                        onItem: Ref.ObjectRef<*>, dialog: Dialog, firstList: List<*>, secondList: List<*>): Unit = TODO()
    fun updateStorageInfo(b: DialogBinding2, activity: MainActivity, bgHex: Ref.ObjectRef<*>, selectionHex: Ref.ObjectRef<*>): Unit = TODO()
    fun updateSoundLabel(b: DialogBinding2, activity: MainActivity): Unit = TODO()
    fun updateCoverToggleText(b: DialogBinding2, activity: MainActivity): Unit = TODO()
    fun updateBackgroundLabels(b: DialogBinding2, activity: MainActivity): Unit = TODO()
}
