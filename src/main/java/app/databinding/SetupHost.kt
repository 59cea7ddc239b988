/*
 * Gives the setup wizard one object for reaching the activity's services. The three accessors read
 * the activity on every call rather than caching, so they return whatever the activity holds at
 * that moment. previousDialog starts as null and can be reassigned.
 */
package app.databinding

import android.app.Dialog
import app.artwork.EmulatorRepository
import app.artwork.LauncherPrefs
import app.audio.SoundManager
import com.welrovan.MainActivity

/**
 * The setup dialog's host: the activity and its sound, preference and emulator services, the dialog
 * that was in front before the wizard (restored on dismiss), and the callback that learns whether
 * the wizard was completed.
 */
class SetupHost(@JvmField val activity: MainActivity, @JvmField val onFinished: Function1<Boolean, Unit>) {
    @JvmField
    var previousDialog: Dialog? = null

    fun sounds(): SoundManager = activity.soundManager

    fun prefs(): LauncherPrefs = activity.prefsManager

    fun emulators(): EmulatorRepository = activity.getEmulatorRepository()
}
