/*
 * Click handler for settings actions, with behaviour chosen by mode. Mode 0 checks whether both
 * credential fields are filled and reports that in scraperStatus. Mode 1 stores both trimmed
 * fields as encrypted preferences and reports them saved. Modes 2 and 3 open a folder picker at
 * the stored ROM or BIOS path with a DirectoryPickCallback. Other modes refresh the sound manager,
 * pass userHolder's value to a callback and dismiss a dialog. In modes 0 and 1, the strings in
 * userHolder and keyHolder feed ThemeApplier.loadTokens, which supplies the accent colour.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.welrovan.MainActivity;
import com.welrovan.R;

import app.artwork.LauncherPrefs;
import binding.SettingsBinding;
import app.audio.SoundManager;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import app.cardlist.ThemeApplier;
import app.cardlist.ThemeTokens;
import kotlin.text.StringsKt;

/**
 * target and keyHolder are Object because their types depend on mode. For modes 0 to 3 they are
 * SettingsBinding and Ref.ObjectRef. For any other mode they are Function1 and Dialog. A mismatched
 * pairing fails with ClassCastException on click.
 */
public final class ScraperClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final MainActivity activity;
    public final Ref.ObjectRef userHolder;
    public final Object keyHolder;

    /**
     * Typed constructor for modes 0 to 3.
     */
    public ScraperClickListener(int mode, SettingsBinding target, Ref.ObjectRef userHolder, Ref.ObjectRef keyHolder,
                                MainActivity activity) {
        this.mode = mode;
        this.target = target;
        this.activity = activity;
        this.userHolder = userHolder;
        this.keyHolder = keyHolder;
    }

    /**
     * General constructor. The default mode relies on it to pass a Function1 as target and a
     * Dialog as keyHolder.
     */
    public ScraperClickListener(MainActivity activity, Object target, Ref.ObjectRef userHolder,
                                Object keyHolder, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.target = target;
        this.userHolder = userHolder;
        this.keyHolder = keyHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // Both fields are trimmed, so whitespace-only input counts as empty. "  " becomes
                // "" and takes the else branch.
                String user = StringsKt.trim(((SettingsBinding) target).userInput.getText().toString()).toString();
                String key = StringsKt.trim(((SettingsBinding) target).keyInput.getText().toString()).toString();
                String userValue = (String) userHolder.element;
                String platformValue = (String) ((Ref.ObjectRef) keyHolder).element;
                MainActivity host = this.activity;
                // Tokens are loaded before the check because the success branch needs accentColor.
                ThemeTokens tokens = ThemeApplier.loadTokens(host, userValue, platformValue);
                if (user.length() > 0 && key.length() > 0) {
                    ((SettingsBinding) target).scraperStatus.setText(host.getString(R.string.scraper_credentials_entered));
                    ((SettingsBinding) target).scraperStatus.setTextColor(tokens.accentColor);
                } else {
                    ((SettingsBinding) target).scraperStatus.setText(host.getString(R.string.scraper_enter_credentials));
                    ((SettingsBinding) target).scraperStatus.setTextColor(Color.parseColor("#FFB74D"));
                }
                break;
            case 1:
                MainActivity host2 = this.activity;
                String newUser = StringsKt.trim(((SettingsBinding) target).userInput.getText().toString()).toString();
                String newKey = StringsKt.trim(((SettingsBinding) target).keyInput.getText().toString()).toString();
                // If prefsManager is unset, this check throws before anything is written.
                LauncherPrefs prefsManager2 = host2.prefsManager;
                if (prefsManager2 != null) {
                    prefsManager2.setEncryptedString("scraper_user", newUser);
                    // The field is read again for the second write. It is the same property, so
                    // the result matches the first read.
                    LauncherPrefs prefsManager3 = host2.prefsManager;
                    if (prefsManager3 != null) {
                        prefsManager3.setEncryptedString("scraper_api_key", newKey);
                        ThemeTokens tokens2 = ThemeApplier.loadTokens(host2, (String) userHolder.element,
                                (String) ((Ref.ObjectRef) keyHolder).element);
                        ((SettingsBinding) target).scraperStatus.setText(host2.getString(R.string.saved));
                        ((SettingsBinding) target).scraperStatus.setTextColor(tokens2.accentColor);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                    throw null;
                }
                break;
            case 2:
                MainActivity host3 = this.activity;
                LauncherPrefs prefsManager4 = host3.prefsManager;
                if (prefsManager4 != null) {
                    // Mode 2 starts at the ROM path and builds DirectoryPickCallback with mode 1.
                    host3.showFolderPicker(prefsManager4.getRomsPath(),
                            new DirectoryPickCallback(1, (SettingsBinding) target,
                                    userHolder, (Ref.ObjectRef) keyHolder, host3));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                    throw null;
                }
                break;
            case 3:
                MainActivity host4 = this.activity;
                LauncherPrefs prefsManager5 = host4.prefsManager;
                if (prefsManager5 != null) {
                    // Mode 3 starts at the BIOS path and builds DirectoryPickCallback with mode 0,
                    // the reverse numbering of the ROM branch.
                    host4.showFolderPicker(prefsManager5.getBiosPath(),
                            new DirectoryPickCallback(0, (SettingsBinding) target,
                                    userHolder, (Ref.ObjectRef) keyHolder, host4));
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                    throw null;
                }
                break;
            default:
                MainActivity host5 = this.activity;
                SoundManager soundManager = host5.soundManager;
                if (soundManager != null) {
                    // Order is refresh, then callback, then dismiss.
                    soundManager.refresh();
                    ((Function1) target).invoke(userHolder.element);
                    ((Dialog) keyHolder).dismiss();
                    break;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }
        }
    }
}
