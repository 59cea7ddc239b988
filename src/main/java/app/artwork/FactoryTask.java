/*
 * Deferred action whose kind picks what invoke does with target. Kind 0 reads
 * emulator_sources.json from assets into a map from source name to JSON object. Kinds 1 and 2
 * construct LauncherPrefs or GameDao, kind 3 reports the activity fully drawn, and kind 4 opens an
 * in-memory SQLite connection. Kind 6 runs a Function0 held in a Ref, and kind 7 runs a
 * DialogDismissAction. Kind 5 and any unlisted kind take the default branch, so target must then
 * be a FilePickerBinding whose view gets clicked.
 */
package app.artwork;

import android.database.sqlite.SQLiteOpenHelper;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.sqlite.SQLiteDriver;

import app.games.db.GameDao;
import app.launcher.actions.DialogDismissAction;
import app.databinding.FilePickerBinding;

import com.welrovan.MainActivity;
import com.welrovan.data.db.AppDatabase_Impl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;

import org.json.JSONObject;

public final class FactoryTask implements Function0 {
    public final int kind;
    public final Object target;

    public FactoryTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0: {
                    EmulatorRepository emulatorRepository = (EmulatorRepository) this.target;
                    // Throws if the asset is missing, and that exception reaches the caller
                    // unchanged.
                    InputStream inputStream = emulatorRepository.context.getAssets().open("emulator_sources.json");
                    Charset charset = Charsets.UTF_8;
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
                    String text;
                    // If reading fails, the reader is closed and the original error stays the
                    // primary one; on success the reader is closed right after.
                    try {
                        text = TextStreamsKt.readText(bufferedReader);
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            CloseableKt.closeFinally(bufferedReader, th);
                        }
                    }
                    bufferedReader.close();
                    // The file needs a top-level sources object in which every value is itself an
                    // object; otherwise getJSONObject throws JSONException.
                    JSONObject sources = new JSONObject(text).getJSONObject("sources");
                    Iterator<String> keys = sources.keys();
                    Sequence keySequence = SequencesKt.asSequence(keys);
                    // LinkedHashMap keeps keys in the order JSONObject.keys gave them. For
                    // example, {"sources":{"a":{},"b":{}}} yields a and then b, each mapped to its
                    // own object.
                    Map linkedHashMap = new LinkedHashMap();
                    for (Iterator it = keySequence.iterator(); it.hasNext();) {
                        Object next = it.next();
                        linkedHashMap.put(next, sources.getJSONObject((String) next));
                    }
                    return linkedHashMap;
                }
                case 1: {
                    MainActivity mainActivity = ((ScraperEngine) this.target).activity;
                    return new LauncherPrefs(mainActivity);
                }
                case 2:
                    return new GameDao((AppDatabase_Impl) this.target);
                case 3:
                    ((ComponentActivity) this.target).reportFullyDrawn();
                    return null;
                case 4:
                    // :memory: opens a SQLite database that exists only for the life of this
                    // connection.
                    return ((SQLiteDriver) this.target).open(":memory:");
                case 6: {
                    ((Function0) ((Ref.ObjectRef) this.target).element).invoke();
                    return Unit.INSTANCE;
                }
                case 7: {
                    ((DialogDismissAction) this.target).invoke();
                    return Unit.INSTANCE;
                }
                default: {
                    ((TextView) ((FilePickerBinding) this.target).view).performClick();
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (I/O and JSON errors) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
