/*
 * Runs SaveBackgroundImageTask with the chosen file on the IO dispatcher. When it returns a path,
 * the code stores that path and switches the background mode to image, then refreshes the labels.
 */
package app.launcher.actions

import com.welrovan.MainActivity
import binding.SettingsBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun saveBackgroundCoroutine(
    activity: MainActivity,
    imageFile: File,
    binding: SettingsBinding
) {
    val imagePath = withContext(Dispatchers.IO) {
        (SaveBackgroundImageTask(activity, imageFile, null) as suspend CoroutineScope.() -> Any?)(this)
    } as String?

    if (imagePath != null) {
        activity.prefsManager.prefs.edit().putString("launcher_bg_image", imagePath).apply()
        activity.prefsManager.prefs.edit().putString("launcher_bg_mode", "image").apply()
    }

    // The labels refresh even when no path came back.
    MainActivity.updateBackgroundLabels(binding, activity)
}
