/*
 * The emulator_id extra names the repository entry to update, and broadcasts without it are
 * dropped. From the installer status the receiver does one of three things. It opens the
 * confirmation screen, or it schedules deletion of the cached APK and records success, or it
 * records a failure or a return to not installed. Every status update goes through
 * EmulatorRepository.putStatus.
 */
package app.artwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Kind 0 turns PackageInstaller status broadcasts into EmulatorRepository states. Any other kind
 * does nothing.
 */
public final class InstallResultReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public InstallResultReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        switch (this.kind) {
            case 0:
                EmulatorRepository emulatorRepository = (EmulatorRepository) this.owner;
                String emulatorId = intent.getStringExtra("emulator_id");
                if (emulatorId != null) {
                    // A missing status extra defaults to STATUS_FAILURE (1), so it is handled as a
                    // generic failure.
                    int status =
                            intent.getIntExtra(
                                    "android.content.pm.extra.STATUS",
                                    PackageInstaller.STATUS_FAILURE);
                    String statusMessage =
                            intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");
                    // Set to empty so that the contains checks and the length test below never see
                    // null.
                    if (statusMessage == null) {
                        statusMessage = "";
                    }
                    Context context = emulatorRepository.context;
                    switch (status) {
                        // STATUS_PENDING_USER_ACTION: no status is written here, so the entry
                        // keeps whatever state it already had.
                        case -1:
                            // The installer needs the user to confirm; show its screen.
                            Intent confirmIntent =
                                    (Intent)
                                            intent.getParcelableExtra(Intent.EXTRA_INTENT);
                            if (confirmIntent != null) {
                                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context
                                // that is not an Activity.
                                confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    context.startActivity(confirmIntent);
                                } catch (Exception e) {
                                    // The confirmation screen could not be opened.
                                }
                            }
                            break;
                        // STATUS_SUCCESS: the APK deletion runs on the IO dispatcher in the
                        // repository's scope and is not awaited. So Installed can be recorded
                        // before the file is gone.
                        case 0:
                            CoroutineScope scope = emulatorRepository.scope;
                            CoroutineDispatcher dispatcher = Dispatchers.getIO();
                            BuildersKt.launch(
                                    scope,
                                    dispatcher,
                                    CoroutineStart.DEFAULT,
                                    new ApkCleaner(emulatorRepository, emulatorId, null));
                            // Success records Installed.
                            emulatorRepository.putStatus(emulatorId, InstalledState.INSTANCE);
                            break;
                        case 1:
                        case 4:
                        // STATUS_FAILURE, STATUS_FAILURE_INVALID and any code not listed, such as
                        // 6 and 7, are handled here.
                        default:
                            // A message containing USER_RESTRICTED, matched ignoring case, gets
                            // the same string resource as STATUS_FAILURE_BLOCKED.
                            if (StringsKt.contains(statusMessage, "USER_RESTRICTED", true)) {
                                String restrictedMessage = context.getString(2131820691);
                                emulatorRepository.putStatus(emulatorId, new FailedState(restrictedMessage));
                                break;
                            } else {
                                Object[] formatArgs = new Object[1];
                                // With no message, the numeric status fills the format argument
                                // instead; for example, status 6 with an empty message formats
                                // with 6.
                                if (statusMessage.length() == 0) {
                                    statusMessage = String.valueOf(status);
                                }
                                formatArgs[0] = statusMessage;
                                String failureMessage = context.getString(2131820693, formatArgs);
                                emulatorRepository.putStatus(emulatorId, new FailedState(failureMessage));
                                break;
                            }
                        // STATUS_FAILURE_BLOCKED.
                        case 2:
                            String blockedMessage = context.getString(2131820691);
                            emulatorRepository.putStatus(emulatorId, new FailedState(blockedMessage));
                            break;
                        // STATUS_FAILURE_ABORTED: unless the message says USER_RESTRICTED, the
                        // emulator goes back to NotInstalledState instead of showing an error.
                        case 3:
                            if (StringsKt.contains(statusMessage, "USER_RESTRICTED", true)) {
                                String abortedMessage = context.getString(2131820691);
                                emulatorRepository.putStatus(emulatorId, new FailedState(abortedMessage));
                                break;
                            } else {
                                emulatorRepository.putStatus(emulatorId, NotInstalledState.INSTANCE);
                                break;
                            }
                        // STATUS_FAILURE_CONFLICT gets its own string resource.
                        case 5:
                            String conflictMessage = context.getString(2131820692);
                            emulatorRepository.putStatus(emulatorId, new FailedState(conflictMessage));
                            break;
                    }
                }
                return;
            default:
                return;
        }
    }
}
