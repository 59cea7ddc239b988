/*
 * Plain holder that passes three references as one object. It does no work, and its fields never
 * change after construction.
 */
package app.launcher.actions;

import app.cardlist.ThemeTokens;
import binding.SettingsBinding;
import com.welrovan.MainActivity;

/**
 * Groups the activity, settings binding and theme that the artwork scan's progress updates need.
 */
public final class ScanProgressHolder {
    public final MainActivity activity;
    public final SettingsBinding binding;
    public final ThemeTokens theme;

    public ScanProgressHolder( MainActivity activity, SettingsBinding binding, ThemeTokens theme ) {
        this.activity = activity;
        this.binding = binding;
        this.theme = theme;
    }
}
