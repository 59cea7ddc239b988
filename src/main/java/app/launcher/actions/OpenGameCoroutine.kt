/*
 * Passes the game name to MainActivity.requestAudioFocus and does nothing else.
 */
package app.launcher.actions

import com.welrovan.MainActivity

internal suspend fun openGameCoroutine(
    activity: MainActivity,
    gameName: String
) {
    MainActivity.requestAudioFocus(activity, gameName)
}
