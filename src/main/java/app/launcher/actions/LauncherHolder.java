package app.launcher.actions;

import app.cardlist.ThemeTokens;
import binding.DialogBinding2;
import com.welrovan.MainActivity;

/**
 * Groups the activity, dialog binding and theme as one Screen; it has no behaviour of its own.
 */
public final class LauncherHolder {
    public final MainActivity activity;
    public final DialogBinding2 binding;
    public final ThemeTokens theme;

    public LauncherHolder( MainActivity launcher, DialogBinding2 binding, ThemeTokens theme ) {
        this.activity = launcher;
        this.binding = binding;
        this.theme = theme;
    }
}
