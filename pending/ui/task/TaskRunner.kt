/*
 * Runs one of several small jobs chosen by the integer kind, using the untyped payload and target
 * it was built with. Each branch casts those two fields to the types it needs, then either
 * forwards a call, or does its own work. Kind 3 fits a row of tab labels into the available width.
 * Kind 6 keeps re-posting itself on a view, and the default branch drains a task queue. That queue
 * loop stores each next task back into payload, so a rescheduled runner resumes at that task.
 */
package ui.task

import font.InsetsWrapper
import logging.LogTag
import androidx.core.util.Consumer
import viewutil.ViewPoster
import viewutil.ViewStore
import app.cardlist.LauncherUtils
import android.app.Application
import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.google.android.material.behavior.SwipeDismissBehavior
import action.ActionArg
import action.ActionTarget
import action.BuildersKt
import event.ActionEvent
import queue.TaskQueue

/**
 * A payload or target of the wrong type for the chosen kind fails with a ClassCastException only
 * when run() is called.
 */
class TaskRunner(var payload: Any?, val kind: Int, val target: Any?) : Runnable {
  // The Boolean parameter is not used; it only tells this overload apart.
  constructor(target: Any?, payload: Any?, kind: Int, overload: Boolean) : this(payload, kind, target)

  /**
   * Fixes kind 6: the view becomes payload and the swipe behavior becomes target.
   */
  constructor(behavior: SwipeDismissBehavior<*>, view: View, overload: Boolean) : this(view, 6, behavior)

  override fun run() {
    when (kind) {
      6 -> (target as SwipeDismissBehavior<*>).let {
        // While this check holds, the runner posts itself again on the same view, so it repeats
        // until the check turns false.
        if (it.b?.isSettling == true) {
          // Plain read of the store; it loads that class before posting.
          ViewStore.viewStates
          ViewPoster.post(payload as View, this@TaskRunner)
        }
      }

      0 -> {
        (payload as ActivityCallbacks).activity = target
      }

      1 -> {
        (target as Application).unregisterActivityLifecycleCallbacks(
          payload as ActivityCallbacks?
        )
      }

      2 -> {
        // Stop the activity; only the framework's "Unable to stop" failure is passed on.
        try {
          // The four-argument method is used when it was found; otherwise the three-argument one
          // is called.
          if (DelayedRunnable.stopWithReasonMethod != null) {
            DelayedRunnable.stopWithReasonMethod.invoke(
              target, payload, false, "AppCompat recreation"
            )
          } else {
            DelayedRunnable.stopMethod.invoke(target, payload, false)
          }
        } catch (e: RuntimeException) {
          // Only a plain RuntimeException whose message starts with "Unable to stop" is rethrown;
          // subclasses and other messages are dropped without logging.
          if (e.javaClass == RuntimeException::class.java &&
            e.message != null &&
            e.message!!.startsWith("Unable to stop")
          ) {
            throw e
          }
        } catch (e: Throwable) {
          Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e)
        }
      }

      3 -> {
        // Fit the tab labels into the row: shrink the text first, then let the tabs share the width.
        val tabsRow = target as LinearLayout
        val rowContainer = payload as View
        val rowWidth = rowContainer.width - rowContainer.paddingLeft - rowContainer.paddingRight
        val tabCount = tabsRow.childCount
        // Nothing is changed while the container has no usable width yet or the row has no tabs.
        if (rowWidth <= 0 || tabCount == 0) {
        } else {
          val resources = rowContainer.resources
          val textPx = resources.getDimension(R.dimen.tab_item_text_size)
          val itemHeight = resources.getDimensionPixelSize(R.dimen.tab_item_height)
          val startMargin = resources.getDimensionPixelSize(R.dimen.tab_start_margin)
          val itemMargin = resources.getDimensionPixelSize(R.dimen.tab_item_margin)
          val insetView = (rowContainer as? LinearLayout)?.getChildAt(0)?.takeIf { it is Space }

          val tabs = (0 until tabCount).map { tabsRow.getChildAt(it) }
          val labels = tabs.map { it.findViewById<TextView>(R.id.text1) }
          val icons = tabs.map { it.findViewById<View>(R.id.icon1) }

          // Layout and text size are reset to wrap-content and full size first, so a later run
          // after the weighted fallback measures from the same starting state.
          insetView?.visibility = View.VISIBLE
          (tabsRow.layoutParams as LinearLayout.LayoutParams).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            weight = 0f
          }.also { tabsRow.layoutParams = it }

          for (i in 0 until tabCount) {
            tabs[i].layoutParams =
              LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight).apply {
                marginStart = startMargin
              }
            (labels[i].layoutParams as LinearLayout.LayoutParams).apply {
              width = ViewGroup.LayoutParams.WRAP_CONTENT
              weight = 0f
            }.also { labels[i].layoutParams = it }
            labels[i].maxLines = 1
            labels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textPx)
          }

          // Measured label widths are rounded up so the fit test never underestimates; for
          // example, 41.2 px becomes 42.
          val labelWidths = IntArray(tabCount) { i ->
            Math.ceil(labels[i].paint.measureText(labels[i].text.toString()).toDouble()).toInt()
          }
          val tabWidthsWithoutLabel = IntArray(tabCount) { i ->
            LauncherUtils.getHorizontalMargins(tabs[i]) +
              tabs[i].paddingLeft +
              tabs[i].paddingRight +
              icons[i].layoutParams.width +
              LauncherUtils.getHorizontalMargins(icons[i]) +
              LauncherUtils.getHorizontalMargins(labels[i])
          }

          fun sumWidths(scale: Float): Int =
            LauncherUtils.sumWidths(tabCount, tabWidthsWithoutLabel, labelWidths, scale)

          val fullWidth = sumWidths(1f)
          // Scales are tried in the order 1, then 0.85, then 0.72. For example, with a 300 px row,
          // a sum of 330 at 0.85 and 290 at 0.72, the labels are set to 0.72 times the base size.
          if (fullWidth <= rowWidth) {
          } else {
            for (scale in listOf(0.85f, 0.72f)) {
              if (sumWidths(scale) <= rowWidth) {
                for (label in labels) {
                  label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPx * scale)
                }

                // This returns from run() itself, skipping the weighted fallback below.
                return
              }
            }

            // If even 0.72 does not fit, the inset space is dropped and the tabs row takes the
            // leftover width.
            insetView?.visibility = View.GONE
            (tabsRow.layoutParams as LinearLayout.LayoutParams).apply {
              width = 0
              weight = 1f
            }.also { tabsRow.layoutParams = it }

            tabsRow.gravity = Gravity.END or Gravity.CENTER_VERTICAL

            for (i in 0 until tabCount) {
              // Each tab's weight is its natural width, so tabs needing 100 and 50 px split the
              // row 2:1. Labels may wrap to two lines.
              tabs[i].layoutParams = LinearLayout.LayoutParams(
                  0,
                  itemHeight,
                  (labelWidths[i] + tabWidthsWithoutLabel[i]).toFloat(),
                )
                .apply { marginStart = if (i == 0) 0 else itemMargin }
              (labels[i].layoutParams as LinearLayout.LayoutParams).apply {
                width = 0
                weight = 1f
              }.also { labels[i].layoutParams = it }
              labels[i].maxLines = 2
              labels[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textPx * 0.72f)
            }
          }
        }
      }

      // The safe call skips the callback when no listener is set.
      4 -> {
        (payload as InsetsWrapper).listener?.onFontApplied(target as Typeface)
      }

      5 -> (payload as Consumer<Any?>).accept(target)

      7 -> (target as ActionTarget<Any?>).handle(payload as ActionArg)

      8 -> (payload as ActionTarget<Any?>).handle(target as ActionEvent)

      else -> {
        // Run queued tasks; after 16 of them, hand the rest back to the dispatcher if it asks to yield.
        var processed = 0
        // Each task runs once, even if it throws; the error is logged and the loop moves on.
        while (true) {
          try {
            (payload as Runnable).run()
          } catch (throwable: Throwable) {
            BuildersKt.logError(LogTag.tag, throwable)
          }

          val taskQueue = target as TaskQueue
          // The loop ends when the queue returns null.
          payload = taskQueue.next() ?: break
          processed++
          if (processed >= 16 && taskQueue.dispatcher.shouldYield()) {
            taskQueue.dispatcher.schedule(taskQueue, this)
            break
          }
        }
      }
    }
  }
}
