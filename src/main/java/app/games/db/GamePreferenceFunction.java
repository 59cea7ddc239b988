/*
 * Two callbacks, chosen by kind. Kind 0 runs caller-supplied SQL on a connection, binding holder
 * and then each id in items as text. Kind 1 takes a list position, saves the matching background
 * mode to preferences, refreshes the settings labels and moves focus to the option for that mode.
 */
package app.games.db;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.artwork.LauncherPrefs;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import binding.SettingsBinding;

import com.welrovan.MainActivity;

import java.util.Iterator;
import java.util.List;

public final class GamePreferenceFunction implements Function1 {
    public final int kind;
    public final Object target;
    public final List items;
    public final Object holder;

    /**
     * target is the SQL text, and holder is the first bound value.
     */
    public GamePreferenceFunction(String target, String holder, List systemIds) {
        this.kind = 0;
        this.target = target;
        this.holder = holder;
        this.items = systemIds;
    }

    public GamePreferenceFunction(MainActivity activity, List modes, SettingsBinding binding) {
        this.kind = 1;
        this.target = activity;
        this.items = modes;
        this.holder = binding;
    }

    @Override
    public final Object invoke(Object input) {
        try {
            switch (this.kind) {
                case 0: {
                    String holder = (String) this.holder;
                    List items = this.items;
                    SQLiteConnection connection = (SQLiteConnection) input;
                    Intrinsics.checkNotNullParameter(connection, "_connection");
                    SQLiteStatement cursor = connection.prepare((String) this.target);
                    try {
                        cursor.bindText(1, holder);
                        Iterator iterator = items.iterator();
                        // Placeholders are 1-based and the first is taken by holder, so items [a,
                        // b] bind at 2 and 3. The SQL must have one more placeholder than the list
                        // has entries.
                        int i = 2;
                        while (iterator.hasNext()) {
                            cursor.bindText(i, (String) iterator.next());
                            i++;
                        }
                        // A single step executes the statement; any result rows are not read.
                        cursor.step();
                    } finally {
                        cursor.close();
                    }
                    return Unit.INSTANCE;
                }
                default: {
                    int index = (Integer) input;
                    MainActivity activity = (MainActivity) this.target;
                    LauncherPrefs launcherPrefs = activity.prefsManager;
                    if (launcherPrefs == null) {
                        // An unset prefsManager throws here, before any preference is written.
                        Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                        throw null;
                    }
                    List items = this.items;
                    String mode = (String) items.get(index);
                    Intrinsics.checkNotNullParameter(mode, "mode");
                    // apply commits the change in memory at once and writes it to disk in the
                    // background.
                    launcherPrefs.prefs.edit().putString("launcher_bg_mode", mode).apply();
                    SettingsBinding binding = (SettingsBinding) this.holder;
                    MainActivity.updateBackgroundLabels(binding, activity);
                    // Only the exact string "image" focuses the image option; any other mode
                    // focuses the default option.
                    if (Intrinsics.areEqual(items.get(index), "image")) {
                        binding.imageModeOption.requestFocus();
                    } else {
                        binding.defaultModeOption.requestFocus();
                    }
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable error) {
            // Lets checked exceptions from the body escape unwrapped.
            throw rethrow(error);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
