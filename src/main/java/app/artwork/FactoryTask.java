package app.artwork;

import android.database.sqlite.SQLiteOpenHelper;
import android.widget.TextView;

import app.games.db.DatabaseFactory;
import app.games.db.DatabaseHolder;
import app.launcher.actions.DialogDismissAction;
import app.launcher.views.FileViews;

import com.welrovan.MainActivity;
import com.welrovan.data.db.AppDatabase_Impl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lazily invoked factory. kind picks the branch and the type target must have; a mismatched target
 * throws ClassCastException.
 */
public final class FactoryTask implements U1.a_2 {
    public final int kind;
    public final Object target;

    public FactoryTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object c() {
        try {
            switch (this.kind) {
                case 0: {
                    EmulatorRepository emulatorRepository = (EmulatorRepository) this.target;
                    List list = EmulatorRegistry.retroarchPackages;
                    InputStream inputStream = emulatorRepository.context.getAssets().open("emulator_sources.json");
                    Charset charset = c2.a_2.a;
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
                    // The reader buffers 8192 chars.
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
                    String text;
                    try {
                        text = v2.l_2.Y(bufferedReader);
                    } catch (Throwable th) {
                        // A failed read still passes the reader and the error on before
                        // rethrowing. A successful read closes the reader just below.
                        try {
                            throw th;
                        } finally {
                            a.a_2.n(bufferedReader, th);
                        }
                    }
                    bufferedReader.close();
                    // Expects a top-level "sources" object whose values are all objects. A missing
                    // key or a non-object value throws JSONException, rethrown unchecked.
                    JSONObject sources = new JSONObject(text).getJSONObject("sources");
                    Iterator<String> keys = sources.keys();
                    b2.e_2 keySequence = b2.g_2.Y(keys);
                    // LinkedHashMap keeps the keys in the order the JSON iterator gave them.
                    Map linkedHashMap = new LinkedHashMap();
                    for (Iterator it = ((b2.a_2) keySequence).iterator(); it.hasNext();) {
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
                    return new DatabaseHolder((AppDatabase_Impl) this.target);
                case 3:
                    ((h.g_2) this.target).reportFullyDrawn();
                    return null;
                case 4:
                    // ":memory:" is SQLite's name for a database held in memory with no file.
                    return ((DatabaseFactory) this.target).create(":memory:");
                case 5: {
                    t0.h_2 databaseConfig = (t0.h_2) this.target;
                    k0.t_2 holder = new k0.t_2();
                    holder.b = null;
                    SQLiteOpenHelper databaseOpenHelper =
                            new t0.g_2(
                                    databaseConfig.b,
                                    databaseConfig.c,
                                    holder,
                                    databaseConfig.d);
                    // The WAL setting must be applied before the helper first opens the database.
                    databaseOpenHelper.setWriteAheadLoggingEnabled(databaseConfig.f);
                    return databaseOpenHelper;
                }
                case 6: {
                    MainActivity mainActivity = MainActivity.instance;
                    ((U1.a_2) ((V1.n_2) this.target).b).c();
                    return H1.m_2.a;
                }
                case 7: {
                    MainActivity mainActivity = MainActivity.instance;
                    ((DialogDismissAction) this.target).dismiss();
                    return H1.m_2.a;
                }
                default: {
                    MainActivity mainActivity = MainActivity.instance;
                    ((TextView) ((FileViews) this.target).view).performClick();
                    return H1.m_2.a;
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
