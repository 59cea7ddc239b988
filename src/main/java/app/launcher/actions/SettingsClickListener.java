/*
 * Click handler for the settings screen, with behaviour chosen by mode. Mode 0 opens a
 * single-choice dialog for the background mode. Mode 1 opens an image picker in external storage's
 * Pictures folder when it exists. Modes 2 and 3 flip boolean preferences and refresh their labels.
 * Mode 4 saves the key typed into apiKeyInput and, if it is non-empty, starts a check coroutine.
 * The default mode saves that key, removes every cover_miss_ preference and reloads covers. Every
 * branch except mode 1 throws if prefsManager is still unset, and mode 2 also throws if
 * soundManager is unset.
 */
package app.launcher.actions;

import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.welrovan.MainActivity;
import com.welrovan.R;

import app.artwork.LauncherPrefs;
import binding.SettingsBinding;
import app.audio.SoundManager;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.games.db.GamePreferenceFunction;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final SettingsBinding binding;
    public final MainActivity activity;

    public SettingsClickListener(MainActivity activity, SettingsBinding binding, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.binding = binding;
    }

    /**
     * This two-argument constructor always selects mode 4.
     */
    public SettingsClickListener(SettingsBinding binding, MainActivity activity) {
        this.mode = 4;
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Stored values and label ids are parallel. Index i here matches index i of
                // integerValues.
                List asList = ArraysKt.asList(new String[]{"color", "image", "cover"});
                Integer[] integerValues = new Integer[]{R.string.settings_bg_mode_color, R.string.settings_bg_mode_image, R.string.settings_bg_mode_cover};
                Iterable display = ArraysKt.asList(integerValues);
                Iterable labelIds = display;
                // Labels are resolved in the same order, so a choice index in the dialog maps back
                // to asList.
                Collection labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(labelIds, 10));
                MainActivity settingsHost = this.activity;
                for (Object item : labelIds) {
                    Collection target = (Collection) labels;
                    target.add(settingsHost.getString(((Number) item).intValue()));
                }
                List labelList = (List) labels;
                LauncherPrefs prefsManager3 = settingsHost.prefsManager;
                if (prefsManager3 != null) {
                    String backgroundMode = prefsManager3.getBackgroundMode();
                    // A stored value not in the list gives -1, which falls back to 0. "image"
                    // gives 1, and an unknown value gives 0.
                    int current = asList.indexOf(backgroundMode);
                    int checked = current >= 0 ? current : 0;
                    String title = settingsHost.getString(R.string.settings_bg_mode);
                    settingsHost.showSingleChoiceDialog(title, labelList, checked,
                            new GamePreferenceFunction(settingsHost, asList, binding));
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                    throw null;
                }
            case 1:
                java.io.File externalStorage = Environment.getExternalStorageDirectory();
                java.io.File picturesDir = new java.io.File(externalStorage, "Pictures");
                // Picker opens in Pictures when it is a directory, and otherwise at the external
                // storage root.
                java.io.File ifAbsent = picturesDir.isDirectory() ? picturesDir : null;
                String startPath = ifAbsent != null ? ifAbsent.getAbsolutePath() : Environment.getExternalStorageDirectory().getAbsolutePath();
                Intrinsics.checkNotNull(startPath);
                MainActivity pickerHost = this.activity;
                // Built with FilePickCallback's mode constructor and mode 0. The default branch
                // below uses its two-argument form instead.
                pickerHost.showImagePicker(startPath, new FilePickCallback(pickerHost, binding, 0));
                break;
            case 2:
                MainActivity host = this.activity;
                LauncherPrefs prefsManager2 = host.prefsManager;
                if (prefsManager2 != null) {
                    SharedPreferences prefs = prefsManager2.prefs;
                    // A missing key defaults to true, so the first toggle on fresh preferences
                    // turns sounds off.
                    boolean soundsEnabled = prefs.getBoolean("ui_sounds_enabled", true);
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so later reads of these preferences already see the flipped value.
                    prefs.edit().putBoolean("ui_sounds_enabled", !soundsEnabled).apply();
                    MainActivity.updateSoundLabel(binding, host);
                    SoundManager soundManager = host.soundManager;
                    if (soundManager != null) {
                        soundManager.refresh();
                        break;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                    throw null;
                }
            case 3:
                MainActivity host2 = this.activity;
                LauncherPrefs prefsManager = host2.prefsManager;
                if (prefsManager != null) {
                    SharedPreferences prefs2 = prefsManager.prefs;
                    // Same default-true toggle as the sound switch, for the auto_android_covers
                    // key.
                    boolean value = prefs2.getBoolean("auto_android_covers", true);
                    prefs2.edit().putBoolean("auto_android_covers", !value).apply();
                    MainActivity.updateCoverToggleText(binding, host2);
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                    throw null;
                }
            case 4:
                SettingsBinding binding4 = this.binding;
                // Trimmed here and again inside the save call, so the stored value and the value
                // checked match.
                String key = StringsKt.trim(binding4.apiKeyInput.getText().toString()).toString();
                MainActivity host3 = this.activity;
                LauncherPrefs prefsManager4 = host3.prefsManager;
                if (prefsManager4 != null) {
                    Intrinsics.checkNotNullParameter(key, "key");
                    prefsManager4.setEncryptedString("steamgriddb_api_key", StringsKt.trim(key).toString());
                    TextView statusText = binding4.apiKeyStatus;
                    // An empty key is saved and reported without a check. A non-empty key shows
                    // the checking message and goes to the coroutine.
                    if (key.length() == 0) {
                        statusText.setText(host3.getString(R.string.saved));
                        break;
                    } else {
                        statusText.setText(host3.getString(R.string.checking_key));
                        // Launched in lifecycleScope, so the check is cancelled if the activity's
                        // lifecycle is destroyed.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(host3), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                (scope, continuation) -> ShowStatusCoroutineKt.showStatusCoroutine(binding4, host3, key, continuation));
                        break;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                    throw null;
                }
            default:
                MainActivity host4 = this.activity;
                LauncherPrefs prefsManager5 = host4.prefsManager;
                if (prefsManager5 != null) {
                    SettingsBinding binding2 = this.binding;
                    // Unlike mode 4, the raw text is read here and trimmed only when it is saved.
                    String enteredKey = binding2.apiKeyInput.getText().toString();
                    Intrinsics.checkNotNullParameter(enteredKey, "key");
                    prefsManager5.setEncryptedString("steamgriddb_api_key", StringsKt.trim(enteredKey).toString());
                    LauncherPrefs prefsManager6 = host4.prefsManager;
                    if (prefsManager6 != null) {
                        SharedPreferences prefs3 = prefsManager6.prefs;
                        SharedPreferences.Editor editor = prefs3.edit();
                        // Forget remembered cover misses so covers are looked up again
                        Iterable keys = prefs3.getAll().keySet();
                        Collection missKeys = new ArrayList();
                        Iterator iterator = keys.iterator();
                        while (iterator.hasNext()) {
                            Object element = iterator.next();
                            String it = (String) element;
                            Intrinsics.checkNotNull(it);
                            // Prefix match is case-sensitive. "cover_miss_42" is removed, while
                            // "Cover_miss_42" and "cover_42" are kept.
                            if (StringsKt.startsWith(it, "cover_miss_", false)) {
                                missKeys.add(element);
                            }
                        }
                        for (Object item2 : (List) missKeys) {
                            editor.remove((String) item2);
                        }
                        editor.apply();
                        String msg = host4.getString(R.string.covers_reloading);
                        binding2.apiKeyStatus.setText(msg);
                        // Called after apply(), whose in-memory update is immediate, so the load
                        // runs without the cleared cover_miss_ entries.
                        host4.loadCovers(true, new FilePickCallback(binding2, host4));
                        break;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                    throw null;
                }
        }
    }
}
