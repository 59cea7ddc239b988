/*
 * Checks the API key with ApiKeyCheckTask on the IO dispatcher and shows one of three strings for
 * the result.
 */
package app.launcher.actions

import com.welrovan.MainActivity
import com.welrovan.R
import binding.SettingsBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun showStatusCoroutine(
    binding: SettingsBinding,
    activity: MainActivity,
    apiKey: String
) {
    val status = withContext(Dispatchers.IO) {
        (ApiKeyCheckTask(activity, apiKey, null) as suspend CoroutineScope.() -> Any?)(this)
    } as Boolean?

    val key = when (status) {
        // true, false and null each map to a different string, and null falls to the else branch.
        true -> R.string.action_undo
        false -> R.string.action_redo
        else -> R.string.nav_search
    }

    binding.statusView.text = activity.getString(key)
}
