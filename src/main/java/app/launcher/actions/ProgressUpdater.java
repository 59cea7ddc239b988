/*
 * Runnable that shows scraper progress in the settings views. It turns the done and total counts
 * it was built with into a percentage, then sets the bar, the percent text, the label text and
 * their theme colours.
 */
package app.launcher.actions;

import app.cardlist.ThemeTokens;
import binding.SettingsBinding;
import com.welrovan.MainActivity;
import com.welrovan.R;
import kotlin.ranges.RangesKt;

public final class ProgressUpdater implements Runnable {
    public final SettingsBinding views;
    public final ThemeTokens colors;
    public final MainActivity activity;
    public final int done;
    public final int total;

    public ProgressUpdater(int total, int done, SettingsBinding views, ThemeTokens colors, MainActivity activity) {
        this.views = views;
        this.colors = colors;
        this.activity = activity;
        this.done = done;
        this.total = total;
    }

    @Override
    public final void run() {
        // Example: done 3, total 8 gives 300 / 8 = 37. coerceIn caps done above total at 100, and
        // a total of 0 or less gives 0 instead of dividing by zero.
        int percent = total > 0 ? RangesKt.coerceIn((done * 100) / total, 0, 100) : 0;
        
        views.progressBar.setProgress(percent);
        views.percentText.setText(percent + "%");
        views.percentText.setTextColor(colors.accentColor);
        views.labelText.setText(activity.getString(R.string.scraper_progress_unit));
        views.labelText.setTextColor(colors.textSecondary);
    }
}
