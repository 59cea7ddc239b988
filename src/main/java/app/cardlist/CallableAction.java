/*
 * Runs one of several callbacks chosen by kind, casting target and data to the types that kind
 * needs. Kind 0 resets a game card's style; ImageLoadCallback builds it as the end action of its
 * width animation, and MultiAnimatorListener fires it. Kind 1 handles a tap on an emulator in the
 * setup dialog. It skips installed or installing entries, opens a store page for store-sourced
 * ones, and otherwise checks install permission before launching EmulatorInstallCoroutine and
 * caching its job in installJobs. The other kinds match a regex, restore library state,
 * conditionally dismiss a dialog, or delete a ROM file and reload.
 */
package app.cardlist;

import androidx.recyclerview.widget.RecyclerView;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.artwork.Emulator;
import app.artwork.EmulatorInstallCoroutine;
import app.artwork.EmulatorRepository;
import app.artwork.FailedState;
import app.artwork.GameItem;
import app.artwork.InstallingState;
import app.artwork.InstalledState;
import app.artwork.RomItem;
import app.games.db.LibraryState;
import app.ui.SetupDialog;

import com.welrovan.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import app.audio.SoundManager;

import kotlin.text.Regex;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Ref.ObjectRef;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

// Callback whose behaviour is picked by kind.
public final class CallableAction implements Function0 {

    /**
     * Selects the branch in invoke; 0 to 4 have their own cases and any other value deletes a ROM.
     */
    public final int kind;
    /**
     * Cast to a different type in each branch, so a kind paired with the wrong target fails with
     * ClassCastException only when invoke runs.
     */
    public final Object target;
    /**
     * Also cast per branch: the string to search for kind 2, the RomItem to delete in the default
     * branch.
     */
    public final Object data;

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    GameItemViewHolder viewHolder = (GameItemViewHolder) this.target;
                    GameListAdapter adapter = (GameListAdapter) this.data;
                    int absolutePosition = viewHolder.getAbsoluteAdapterPosition();
                    if (absolutePosition != RecyclerView.NO_POSITION && absolutePosition == adapter.currentPosition) {
                        boolean showSelection = adapter.showSelection;
                    }
                    // Runs whatever position the holder reports, including NO_POSITION; this
                    // restores the card once ImageLoadCallback's width animation ends.
                    viewHolder.resetCardStyle();
                    return Unit.INSTANCE;
                }
                case 1: {
                    final SetupDialog installerDialog = (SetupDialog) this.target;
                    EmulatorRepository repo = installerDialog.setupHost.emulators();
                    final Emulator emulator = (Emulator) this.data;
                    // Check state
                    final String emId = emulator.emulatorId;
                    // Ignore clicks on an emulator that is already installed
                    if (repo.statusOf(emulator).equals(InstalledState.INSTANCE)) {
                        return Unit.INSTANCE;
                    }
                    // The clicked emulator is left alone while its status is InstalledState or
                    // its cached job is active. A finished or cancelled job left under emId in
                    // installJobs does not block a retry. Jobs are put there when an install starts
                    // further down.
                    Job job = (Job) repo.installJobs.get(emId);
                    if (job != null && job.isActive()) {
                        return Unit.INSTANCE;
                    }
                    // An InstallingState entry also ends the click here. A missing status entry does
                    // not.
                    if (repo.statuses.get(emId) instanceof InstallingState) {
                        return Unit.INSTANCE;
                    }
                    // Source info is looked up by emulator id in the map held by sources; with no
                    // entry the tap is dropped without feedback.
                    JSONObject info = (JSONObject) ((Map) repo.sources.getValue()).get(emId);
                    if (info == null) {
                        return Unit.INSTANCE;
                    }
                    // Determine source
                    final String type = info.optString("type");
                    // optString returns an empty string for a missing type, so such an entry takes
                    // the sideload branch rather than the store one.
                    if (Intrinsics.areEqual(type, "play_store")) {
                        // getString throws JSONException when "package" is absent; this sits
                        // outside the inner try, so the outer catch rethrows it to the caller.
                        String packageToOpen = info.getString("package");
                        Intrinsics.checkNotNullExpressionValue(packageToOpen, "getString(...)");
                        try {
                            // The market scheme is tried first; if startActivity throws, the web
                            // details page is tried, and a second failure is ignored. NEW_TASK
                            // lets this start from a non-Activity context.
                            Uri uri = Uri.parse("market://details?id=" + packageToOpen);
                            Intent intent =
                                    new Intent("android.intent.action.VIEW", uri)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
                            repo.context.startActivity(intent);
                        } catch (Exception e) {
                            String storeUrl = "https://play.google.com/store/apps/details?id=";
                            try {
                                Uri uri = Uri.parse(storeUrl + packageToOpen);
                                Intent intent =
                                        new Intent("android.intent.action.VIEW", uri)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
                                repo.context.startActivity(intent);
                            } catch (Exception ee) {
                            }
                        }
                    } else {
                        // Check for unknown sources permission
                        if (!repo.context.getPackageManager().canRequestPackageInstalls()) {
                            // Without install permission, the id is recorded in pendingEmulatorId and
                            // a FailedState is shown. The user is then sent to this app's
                            // unknown-sources settings. No install job is started on this click.
                            repo.pendingEmulatorId = emId;
                            String string = repo.context.getString(2131820726);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                            repo.putStatus(emId, new FailedState(string));
                            try {
                                String settingsScheme = "package:";
                                Context context = repo.context;
                                Uri parse = Uri.parse(settingsScheme + context.getPackageName());
                                Intent intent =
                                        new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", parse)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
                                context.startActivity(intent);
                            } catch (Exception ee) {
                            }
                            return Unit.INSTANCE;
                        }
                        // Start the install in the background
                        repo.installJobs.put(
                                emId,
                                BuildersKt.launch(
                                        repo.scope,
                                        EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                        new EmulatorInstallCoroutine(repo, emulator, info, null)));
                    }
                    // Only the sideload path records a job or status, so a store-sourced emulator
                    // can be tapped again at once.
                    return Unit.INSTANCE;
                }
                case 2: {
                    final String query = (String) this.data;
                    // Searches from index 0 and returns the first MatchResult, or null when
                    // nothing matches, as the callback's value.
                    return ((Regex) this.target).find(query, 0);
                }
                case 3: {
                    final MainActivity activity = ((MainActivity) this.target);
                    activity.hasPendingChanges = false;
                    final LibraryState savedState = activity.libraryState;
                    if (savedState != null) {

                        // A non-null libraryState takes precedence. data is cast to GameItem only
                        // when libraryState is null.
                        activity.applyLibraryState(savedState);
                    } else {

                        activity.showGameState((GameItem) this.data, true);
                    }
                    return Unit.INSTANCE;
                }
                case 4: {
                    // The Ref's element is read at call time, so whatever function was stored
                    // there after construction is the one run; its Boolean is unboxed, and false
                    // dismisses the dialog while true keeps it open.
                    if (!(Boolean)
                            ((Function0) ((ObjectRef) this.target).element)
                                    .invoke()) {

                        ((Dialog) this.data).dismiss();
                    }

                    return Unit.INSTANCE;
                }
                default: {
                    // A missing file, a refused delete or an exception while deleting all leave
                    // deleted false.
                    RomItem ROM = (RomItem) this.data;
                    MainActivity mainActivity = (MainActivity) this.target;
                    boolean deleted = false;
                    try {
                        String filePath = ROM.filePath;
                        File file = new File(filePath);
                        deleted = file.delete();
                    } catch (Exception ignored) {
                    }
                    if (!deleted) {
                        SoundManager soundManager = mainActivity.soundManager;
                        if (soundManager == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                            throw null;
                        }
                        soundManager.playError();
                        // Failure plays the error sound and shows a short toast from a string
                        // resource; the list is not reloaded.
                        Toast.makeText(mainActivity, 2131820801, Toast.LENGTH_SHORT).show();

                    } else {
                        // Adjust selection before reload
                        int currentSelection = mainActivity.selectedIndex;
                        // The bound is one below the last index of allRoms as read before the
                        // reload. Example: 5 ROMs and selectedIndex 4 give 3, index 1 stays 1, and
                        // a single ROM gives -1, which becomes 0 below.
                        int maxIndex = mainActivity.allRoms.size() - 2;
                        int newIndex = currentSelection;
                        if (newIndex > maxIndex) {
                            newIndex = maxIndex;
                        }
                        mainActivity.selectedIndex = newIndex >= 0 ? newIndex : 0;
                        // Reload emulator collection
                        mainActivity.loadEmulatorCollection();
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, leaves invoke unchanged through rethrow instead of
            // being wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception pass without a throws clause; the
        // RuntimeException return type only allows writing throw rethrow(...), since this never
        // returns.
        throw (T) thrown;
    }

    public CallableAction(final Object target, final int kind, final Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    /**
     * Used by ImageLoadCallback; kind is fixed to 0 and the boolean is not stored, so invoke only
     * resets the card style.
     */
    public CallableAction(
            GameItemViewHolder holder,
            GameListAdapter adapter,
            boolean revealCover) {
        this.kind = 0;
        this.target = holder;
        this.data = adapter;
    }
}
