/*
 * Builds the launcher's default folders from the primary shared storage root. It finds the root of
 * a removable volume through the app's per-volume files folders. It also shortens paths under the
 * primary root for display.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The launcher's folders: the default ROMs folder ("Roms" on the primary storage, one sub-folder per
 * system), the default BIOS folder inside it, the removable card's root, and paths as shown to the user.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static File getDefaultRomsDir(Context context) {
        return new File(Environment.getExternalStorageDirectory(), "Roms");
    }

    public static File getDefaultBiosDir(Context context) {
        return new File(getDefaultRomsDir(context), "bios");
    }

    /** Root of the first removable volume, or null when there is none. */
    public static File getStartDirectory(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        // Index 0 is always the primary storage, so the search starts at 1; null entries are
        // volumes not mounted now.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String path = dirs[i].getAbsolutePath();
            int android = path.indexOf("/Android/");
            // For example, "/storage/CARD/Android/data/pkg/files" is cut to "/storage/CARD". With
            // no "/Android/" part, the folder itself is returned. Only the first non-null volume
            // is looked at.
            return android > 0 ? new File(path.substring(0, android)) : dirs[i];
        }
        return null;
    }

    /** The primary storage root is shown as "Internal storage". */
    public static String getDisplayPath(Context context, String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // With root "/storage/emulated/0", "/storage/emulated/0/Roms/snes" becomes "Internal
        // storage/Roms/snes"; other paths come back unchanged.
        return path.startsWith(root) ? "Internal storage" + path.substring(root.length()) : path;
    }
}
