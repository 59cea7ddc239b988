/*
 * Click handler for choosing a starting storage location, where mode picks the source. In mode 0,
 * if FileUtils gives a start directory that exists, it plays the confirm sound and passes that
 * directory to the callback; otherwise it plays the back sound only. Any other mode plays the
 * confirm sound and passes the external storage root.
 */
package app.launcher.actions;

import android.os.Environment;
import android.view.View;

import app.audio.SoundManager;
import com.welrovan.MainActivity;
import kotlin.jvm.internal.Intrinsics;
import app.util.FileUtils;

import java.io.File;

public final class StorageClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EntryClickCallback callback;
    public final int mode;

    public StorageClickListener( MainActivity activity, EntryClickCallback callback, int mode ) {
        this.mode = mode;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick( View v ) {
        switch (this.mode) {
            case 0: {
                MainActivity instance = this.activity;
                File sd_card = FileUtils.getStartDirectory( instance );
                SoundManager soundManager;
                // A null directory and a directory that is not on disk are handled the same way:
                // the back sound plays and the callback is not called.
                if ( sd_card != null && sd_card.exists()) {
                    soundManager = instance.soundManager;
                    // soundManager is late-initialised, so reading it before it is set throws
                    // UninitializedPropertyAccessException.
                    if (soundManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                        throw null;
                    }

                    soundManager.playConfirm();
                    this.callback.invoke( sd_card );
                    return;
                }

                soundManager = instance.soundManager;
                if (soundManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }

                soundManager.playBack();
                return;
            }
            default: {
                SoundManager manager = this.activity.soundManager;
                if (manager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                    throw null;
                }

                manager.playConfirm();
                File data_dir = Environment.getExternalStorageDirectory();
                Intrinsics.checkNotNullExpressionValue(data_dir, "getExternalStorageDirectory(...)");
                this.callback.invoke( data_dir );
            }
        }
    }
}
