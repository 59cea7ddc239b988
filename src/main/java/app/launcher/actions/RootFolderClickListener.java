/*
 * A click listener that jumps the file picker to a root folder by passing it to a
 * FolderSelectCallback. Type 0 uses FileUtils.getStartDirectory and plays the error sound instead
 * when that is null or does not exist. Any other type opens the external storage directory.
 */
package app.launcher.actions;

import android.os.Environment;
import android.view.View;

import com.welrovan.MainActivity;

import java.io.File;

import app.util.FileUtils;

public final class RootFolderClickListener implements View.OnClickListener {
    public final int type;
    public final MainActivity activity;
    public final FolderSelectCallback folderCallback;

    public RootFolderClickListener(MainActivity activity, FolderSelectCallback folderCallback, int type) {
        this.type = type;
        this.activity = activity;
        this.folderCallback = folderCallback;
    }

    @Override public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                MainActivity activity = this.activity;
                File startDir = FileUtils.getStartDirectory(activity);
                // A null result and a path that does not exist both take the error branch, and the
                // callback is not called.
                if (startDir != null && startDir.exists()) {
                    activity.soundManager.playNavigate();
                    this.folderCallback.invoke(startDir);
                } else {
                    activity.soundManager.playError();
                }
                return;
            }
            default: {
                this.activity.soundManager.playNavigate();
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                this.folderCallback.invoke(externalStorageDirectory);
                return;
            }
        }
    }
}
