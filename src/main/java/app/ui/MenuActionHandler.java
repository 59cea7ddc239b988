/*
 * Runs one setup-dialog action picked by type when invoked with no arguments. Types 0, 3, 6, 10,
 * 13 and 19 all advance with onNextPressed. Types 4, 5, 11 and 12 open a folder or colour picker
 * whose choice comes back through a SetupChoiceCallback carrying its own type code. Types 14 to 16
 * hand off to the activity for permissions, system settings or the home role. Type 8 refreshes the
 * battery level and page state and can start a deferred emulator install.
 */
package app.ui;

import kotlin.Unit;
import app.databinding.SetupHost;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.artwork.Emulator;
import app.artwork.EmulatorInstallCoroutine;
import app.artwork.EmulatorRegistry;
import app.artwork.EmulatorRepository;
import com.welrovan.R;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.Map;

import org.json.JSONObject;

public final class MenuActionHandler implements Function0 {
    /**
     * Selects the branch; any value outside 0 to 19 activates the focused view.
     */
    public final int type;
    public final SetupDialog manager;

    public MenuActionHandler(SetupDialog setupDialog, int type) {
        this.type = type;
        this.manager = setupDialog;
    }

    @Override
    public final Object invoke() {
        // Stays null unless the clipboard service really is a ClipboardManager.
        ClipboardManager clipboardManager = null;
        switch (this.type) {
            case 0:
                this.manager.onNextPressed();
                return Unit.INSTANCE;
            case 1:
                Context context = this.manager.activity;
                try {
                    String url = "https://www.screenscraper.fr/";
                    // Any exception thrown here, for example when no app can open the link, moves
                    // to the clipboard fallback.
                    context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception unused) {
                    // The fallback copies the link to the clipboard when one is available and
                    // shows the toast either way.
                    Object systemService = context.getSystemService("clipboard");
                    if (systemService instanceof ClipboardManager) {
                        clipboardManager = (ClipboardManager) systemService;
                    }
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("ScreenScraper", "https://www.screenscraper.fr/"));
                    }
                    Toast.makeText(context, context.getString(R.string.url_copied, "https://www.screenscraper.fr/"), Toast.LENGTH_LONG).show();
                }
                return Unit.INSTANCE;
            case 2:
                SetupDialog setupDialog = this.manager;
                // In EMULATORS_ONLY mode this action ends the dialog instead of advancing a page.
                if (setupDialog.mode == SetupMode.EMULATORS_ONLY) {
                    setupDialog.dialog.dismiss();
                } else {
                    setupDialog.onNextPressed();
                }
                return Unit.INSTANCE;
            case 3:
                this.manager.onNextPressed();
                return Unit.INSTANCE;
            case 4:
                SetupDialog setupDialog2 = this.manager;
                SetupHost setupHost = setupDialog2.setupHost;
                String romsPath = setupHost.prefs().getRomsPath();
                // The roms picker starts at the saved roms path and reports back through callback
                // type 3; the bios picker below uses type 2.
                SetupChoiceCallback romsCallback = new SetupChoiceCallback(setupDialog2, 3);
                setupHost.activity.showFolderPicker(romsPath, romsCallback);
                return Unit.INSTANCE;
            case 5:
                SetupDialog setupDialog3 = this.manager;
                SetupHost setupHost2 = setupDialog3.setupHost;
                String biosPath = setupHost2.prefs().getBiosPath();
                SetupChoiceCallback biosCallback = new SetupChoiceCallback(setupDialog3, 2);
                setupHost2.activity.showFolderPicker(biosPath, biosCallback);
                return Unit.INSTANCE;
            case 6:
                this.manager.onNextPressed();
                return Unit.INSTANCE;
            case 7:
                SetupDialog setupDialog4 = this.manager;
                SetupHost setupHost3 = setupDialog4.setupHost;
                // The language picker gets a type 17 handler, so running that handler dismisses
                // this dialog.
                MenuActionHandler menuActionHandler = new MenuActionHandler(setupDialog4, 17);
                setupHost3.activity.showLanguagePicker(menuActionHandler);
                return Unit.INSTANCE;
            case 8:
                SetupDialog setupDialog5 = this.manager;
                setupDialog5.updateBatteryLevel();
                // This runs on return to the dialog. The permissions page re-checks permissions and
                // the emulators page rebinds the visible emulator rows, since either may have changed
                // meanwhile.
                int ordinal = setupDialog5.steps.get(setupDialog5.currentPage).ordinal();
                SetupHost setupHost4 = setupDialog5.setupHost;
                if (ordinal == SetupStep.PERMISSIONS.ordinal()) {
                    setupDialog5.refreshPermissionStatus();
                } else if (ordinal == SetupStep.EMULATORS.ordinal()) {
                    // Only emulators that already have a row are rebound, and each row gets the
                    // repository's current status.
                    for (Emulator emulator : EmulatorRegistry.emulators) {
                        if (setupDialog5.emulatorRows.containsKey(emulator.emulatorId)) {
                            setupDialog5.bindEmulatorRow(emulator, setupHost4.emulators().statusOf(emulator));
                        }
                    }
                }
                EmulatorRepository repo = setupHost4.emulators();
                String pending = repo.pendingEmulatorId;
                // A deferred install resumes only when an id is pending and the package manager
                // now allows package installs; otherwise the id stays pending for a later call.
                if (pending != null && repo.context.getPackageManager().canRequestPackageInstalls()) {
                    // The pending id is cleared before the lookups, so it is dropped even when the
                    // emulator or its source entry is missing.
                    repo.pendingEmulatorId = null;
                    Emulator emulator2 = EmulatorRegistry.findById(pending);
                    if (emulator2 != null) {
                        // sources holds a Map from emulator id to a JSONObject; with no entry for
                        // the id nothing is launched.
                        JSONObject jSONObject = (JSONObject) ((Map) repo.sources.getValue()).get(pending);
                        if (jSONObject != null) {
                            Map map = repo.installJobs;
                            String emulatorId = emulator2.emulatorId;
                            EmulatorInstallCoroutine install = new EmulatorInstallCoroutine(repo, emulator2, jSONObject, null);
                            // The launched job is stored under the emulator id, and Map.put
                            // replaces any job already stored for that id.
                            map.put(emulatorId, BuildersKt.launch(repo.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, install));
                        }
                    }
                }
                return Unit.INSTANCE;
            case 9:
                SetupDialog setupDialog6 = this.manager;
                // completed is set before the confirm sound and the dismiss.
                setupDialog6.completed = true;
                setupDialog6.setupHost.sounds().playConfirm();
                setupDialog6.dialog.dismiss();
                return Unit.INSTANCE;
            case 10:
                this.manager.onNextPressed();
                return Unit.INSTANCE;
            case 11:
                SetupDialog setupDialog7 = this.manager;
                SetupHost setupHost5 = setupDialog7.setupHost;
                String themeTitle = setupDialog7.activity.getString(R.string.settings_theme);
                Intrinsics.checkNotNullExpressionValue(themeTitle, "getString(...)");
                String selectionColor = setupDialog7.setupHost.prefs().getSelectionColor();
                // Callback type 1 carries the selection colour, and type 0 below carries the
                // background colour.
                SetupChoiceCallback selectionCallback = new SetupChoiceCallback(setupDialog7, 1);
                setupHost5.activity.showColorPickerDialog(themeTitle, selectionColor, selectionCallback);
                return Unit.INSTANCE;
            case 12:
                SetupDialog setupDialog8 = this.manager;
                SetupHost setupHost6 = setupDialog8.setupHost;
                String bgTitle = setupDialog8.activity.getString(R.string.settings_background_color);
                Intrinsics.checkNotNullExpressionValue(bgTitle, "getString(...)");
                // "#1B1B1B" is both the preference default and the fallback when the stored value
                // is null.
                String bgColor = setupDialog8.setupHost.prefs().prefs.getString("launcher_bg_color", "#1B1B1B");
                SetupChoiceCallback bgCallback = new SetupChoiceCallback(setupDialog8, 0);
                setupHost6.activity.showColorPickerDialog(bgTitle, bgColor != null ? bgColor : "#1B1B1B", bgCallback);
                return Unit.INSTANCE;
            case 13:
                this.manager.onNextPressed();
                return Unit.INSTANCE;
            case 14:
                this.manager.setupHost.activity.requestStoragePermission();
                return Unit.INSTANCE;
            case 15:
                // Passes two intents in order, accessibility settings first and general settings
                // second.
                this.manager.setupHost.activity.startFirstAvailableIntent(new Intent("android.settings.ACCESSIBILITY_SETTINGS"), new Intent("android.settings.SETTINGS"));
                return Unit.INSTANCE;
            case 16:
                this.manager.setupHost.activity.requestDefaultHomeRole();
                return Unit.INSTANCE;
            case 17:
                // Dismisses without setting completed, unlike type 9.
                this.manager.dialog.dismiss();
                return Unit.INSTANCE;
            case 18:
                this.manager.onBackPressed();
                return Unit.INSTANCE;
            case 19:
                this.manager.onNextPressed();
                return Unit.INSTANCE;
            default:
                SetupDialog setupDialog12 = this.manager;
                // When no view is focused nothing happens.
                View currentFocus = setupDialog12.dialog.getCurrentFocus();
                if (currentFocus != null) {
                    setupDialog12.activateView(currentFocus);
                }
                return Unit.INSTANCE;
        }
    }
}
