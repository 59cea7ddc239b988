/*
 * Runs the artwork scan on the IO dispatcher, reporting progress through a ScanProgressHolder. It
 * then shows the completion title and a summary of downloaded, already-present and failed counts.
 * Afterward it reloads the emulator collection when that screen is open with a game selected, and
 * otherwise opens the library.
 */
package app.launcher.actions

import app.artwork.ScrapeResult
import app.artwork.artworkScanTask
import app.cardlist.ThemeTokens
import kotlin.jvm.internal.Ref
import com.welrovan.MainActivity
import com.welrovan.R
import binding.SettingsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun scraperStatusCoroutine(
    activity: MainActivity,
    stateRef: Ref.BooleanRef,
    binding: SettingsBinding,
    theme: ThemeTokens
) {
    val scraperEngine = activity.scraperEngine
    val result = withContext(Dispatchers.IO) {
        artworkScanTask(
            scraperEngine,
            ScanProgressHolder(activity, binding, theme)
        )
    } as ScrapeResult

    // stateRef is cleared only after the scan returns, so an exception from the scan leaves it
    // set.
    stateRef.element = false
    binding.titleView.text = activity.getString(R.string.status_complete)
    val summary = activity.getString(
        R.string.results_summary,
        result.downloaded,
        result.alreadyHadArtwork,
        result.failed
    )
    binding.summaryView.text = summary
    binding.summaryView.setTextColor(theme.textSecondary)

    if (activity.currentScreen == ScreenMode.EMULATOR_COLLECTION &&
        activity.selectedGame != null
    ) {
        activity.loadEmulatorCollection()
    } else {
        activity.openLibrary()
    }
}
