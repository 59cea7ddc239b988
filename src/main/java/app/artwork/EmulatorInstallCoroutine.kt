/*
 * Runs one emulator install as a suspendable function. It marks the item queued, then resolves a
 * download source, downloads the APK, verifies it against that source, marks it installing and
 * finalizes, with each step run in turn on the IO dispatcher. Any failure ends in a FailedState
 * for the same emulatorId. The private extensions below run step objects inside the calling
 * coroutine and return their results.
 */
package app.artwork

import android.util.Log
import com.welrovan.R
import java.io.File
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONObject

class EmulatorInstallCoroutine(
    private val installer: EmulatorRepository,
    private val item: Emulator,
    private val config: JSONObject,
) : suspend (CoroutineScope) -> Unit {
    /** The form Java launches: the last argument, a continuation, is not needed. */
    constructor(installer: EmulatorRepository, item: Emulator, config: JSONObject, completion: Continuation<*>?) : this(installer, item, config)

    /**
     * Satisfies the function type; the scope argument is ignored and the work runs in the caller's
     * coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        with(installer) {
            // Queued is reported before any work, so a status exists even if resolving fails at
            // once.
            putStatus(item.emulatorId, QueuedState.INSTANCE)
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
                // Installing is set only after verification returns, so a rejected APK goes from
                // queued straight to failed.
                putStatus(item.emulatorId, InstallingState.INSTANCE)
                withContext(Dispatchers.IO) {
                    FinalizeCoroutine(item, apk)
                }
            } catch (e: InstallException) {
                // The exception's own message is shown as is; a null message becomes an empty
                // string.
                putStatus(item.emulatorId, FailedState(e.message ?: ""))
            } catch (e: IOException) {
                // This handler comes before the generic one, so network faults get the network
                // message.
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

// Each step is a Java coroutine body; these run one in the calling coroutine and return its result.
private suspend fun EmulatorRepository.ResolveDownloadJob(config: JSONObject) =
    coroutineScope(ResolveDownloadJob(this, config, null) as suspend CoroutineScope.() -> RemoteSource)

/**
 * The cast object runs under coroutineScope, which returns its result, here the downloaded File.
 */
private suspend fun EmulatorRepository.DownloadApkJob(source: RemoteSource, item: Emulator) =
    coroutineScope(DownloadApkJob(this, source, item, null) as suspend CoroutineScope.() -> File)

private suspend fun EmulatorRepository.VerifyCoroutine(apk: File, source: RemoteSource) =
    coroutineScope(VerifyCoroutine(this, apk, source, null) as suspend CoroutineScope.() -> Unit)

private suspend fun EmulatorRepository.FinalizeCoroutine(item: Emulator, apk: File) =
    coroutineScope(FinalizeCoroutine(this, item, apk, null) as suspend CoroutineScope.() -> Unit)
