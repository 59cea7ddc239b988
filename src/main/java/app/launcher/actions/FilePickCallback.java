/*
 * A callback for the settings screen and the file picker, where what invoke receives depends on
 * the branch. Type 0 hands the picked file and the settings binding to saveBackgroundCoroutine
 * inside a coroutine on the activity's lifecycle scope. Type 1 writes a found/missed summary into
 * the status text. Any other type plays the navigate sound before passing the folder on.
 */
package app.launcher.actions;

import android.content.Context;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import app.artwork.SearchResult;
import binding.SettingsBinding;
import com.welrovan.MainActivity;
import com.welrovan.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.io.File;

/**
 * Type 0 imports a picked file as a banner, and type 1 shows SearchResult counts. Any other type
 * forwards a folder click. data is a SettingsBinding for types 0 and 1 and an EntryClickCallback
 * otherwise; a mismatch throws ClassCastException.
 */
public final class FilePickCallback implements Function1 {
    public final int type;
    public final Object data;
    public final MainActivity activity;

    /**
     * Sets type 1, so invoke expects a SearchResult and writes its counts into binding.statusText.
     */
    public FilePickCallback(SettingsBinding binding, MainActivity activity) {
        this.type = 1;
        this.data = binding;
        this.activity = activity;
    }

    public FilePickCallback(MainActivity activity, Object data, int type) {
        this.type = type;
        this.activity = activity;
        this.data = data;
    }

    @Override public final Object invoke(Object value) {
        switch (this.type) {
            case 0: {
                File picked = (File) value;
                MainActivity activity = this.activity;
                // The lambda captures activity, picked and data, so the coroutine keeps working
                // from those values after invoke has returned.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> SaveBackgroundCoroutineKt.saveBackgroundCoroutine(activity, picked, (SettingsBinding) data, continuation));
                return Unit.INSTANCE;
            }
            case 1: {
                SearchResult result = (SearchResult) value;
                TextView statusText = ((SettingsBinding) data).statusText;
                int primary = result.found;
                int secondary = result.missed;
                Context context = this.activity;
                // A zero total picks the none-found string. Otherwise both counts fill the
                // summary: found 3 and missed 2 are shown as 3 and 2, and found 0 with missed 4
                // still uses the summary.
                statusText.setText(primary + secondary == 0 ? context.getString(R.string.covers_none_found)
                        : context.getString(R.string.covers_found_summary, Integer.valueOf(primary), Integer.valueOf(secondary)));
                return Unit.INSTANCE;
            }
            default: {
                File clickedFolder = (File) value;
                this.activity.soundManager.playNavigate();
                ((EntryClickCallback) data).invoke(clickedFolder);
                return Unit.INSTANCE;
            }
        }
    }
}
