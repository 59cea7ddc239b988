/*
 * Loads five UI sounds into one SoundPool when constructed and plays them on request, but only
 * while the enabled flag is set. The constructor fills that flag once through refresh(). play()
 * checks only the cached field and never reads preferences itself, so a changed setting has no
 * effect until refresh() is called again. Each public play method passes its own sample id to
 * play().
 */
package app.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.welrovan.R;

/**
 * The launcher's UI sounds, played only while the "ui_sounds_enabled" preference is on (default on).
 * refresh() re-reads the preference after the settings toggle.
 */
public final class SoundManager {

    public final Context context;
    public final SoundPool pool;
    public final int navigate;
    public final int click;
    public final int confirm;
    public final int back;
    public final int error;
    public boolean enabled;

    public SoundManager(Context context) {
        this.context = context;
        // At most four sounds can overlap. A fifth play while four are running makes the pool stop
        // one of the running streams.
        this.pool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()).build();
        this.navigate = pool.load(context, R.raw.ui_navigate, 1);
        this.click = pool.load(context, R.raw.ui_click, 1);
        this.confirm = pool.load(context, R.raw.ui_confirm, 1);
        this.back = pool.load(context, R.raw.ui_back, 1);
        this.error = pool.load(context, R.raw.ui_error, 1);
        refresh();
    }

    public final void refresh() {
        this.enabled = context.getSharedPreferences("switch2_launcher_prefs", Context.MODE_PRIVATE).getBoolean("ui_sounds_enabled", true);
    }

    private void play(int sound) {
        if (enabled) {
            // Both channels play at full volume with priority 1, no loop (0) and normal rate (1f).
            pool.play(sound, 1f, 1f, 1, 0, 1f);
        }
    }

    public final void playNavigate() {
        play(navigate);
    }

    public final void playClick() {
        play(click);
    }

    public final void playConfirm() {
        play(confirm);
    }

    public final void playBack() {
        play(back);
    }

    public final void playError() {
        play(error);
    }
}
