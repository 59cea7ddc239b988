package app.launcher.actions;

import app.cardlist.ThemeTokens;
import binding.SettingsBinding;
import com.welrovan.MainActivity;

/**
 * Groups the activity, dialog binding and theme as one Screen; it has no behaviour of its own.
 */
public final class LauncherHolder {
    public final MainActivity activity;
    public final SettingsBinding binding;
    public final ThemeTokens theme;

    public LauncherHolder( MainActivity launcher, SettingsBinding binding, ThemeTokens theme ) {
        this.activity = launcher;
        this.binding = binding;
        this.theme = theme;
    }
}
