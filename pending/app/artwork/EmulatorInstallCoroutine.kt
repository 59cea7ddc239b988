package app.artwork

import android.util.Log
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Runs one install of item in a fixed order: resolve, download, verify, finalize, each on
 * Dispatchers.IO.
 */
private class EmulatorInstallCoroutine(
    private val installer: EmulatorRepository,
    private val item: Emulator,
    private val config: JSONObject,
) {
    suspend operator fun invoke() {
        with(installer) {
            putStatus(item.emulatorId, CompletedState)
            try {
                val source = withContext(Dispatchers.IO) {
                    ResolveDownloadJob(config)
                }
                val apk = withContext(Dispatchers.IO) {
                    DownloadApkJob(source, item)
                }
                withContext(Dispatchers.IO) {
                    VerifyCoroutine(apk, source)
                }
                // Reached only if verification returned without throwing.
                putStatus(item.emulatorId, IdleState)
                withContext(Dispatchers.IO) {
                    FinalizeCoroutine(item, apk)
                }
            } catch (e: LaunchException) {
                // A null message becomes an empty string.
                putStatus(item.emulatorId, FailedState(e.message ?: ""))
            } catch (e: IOException) {
                Log.w("EmulatorInstaller", "Descarga fallida (${item.emulatorId})", e)
                val message = context.getString(R.string.emu_error_network)
                putStatus(item.emulatorId, FailedState(message))
            } catch (e: Exception) {
                Log.e("EmulatorInstaller", "Instalación fallida (${item.emulatorId})", e)
                val message = context.getString(R.string.emu_error_install, e.message ?: "")
                putStatus(item.emulatorId, FailedState(message))
            }
        }
    }

}
