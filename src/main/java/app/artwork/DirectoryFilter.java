/*
 * File filter for folder listings whose rule is picked by the mode given at construction.
 */
package app.artwork;


import java.io.File;
import java.io.FileFilter;
import java.util.Locale;
import kotlin.text.StringsKt;

public final class DirectoryFilter implements FileFilter {
    public final int mode;

    public DirectoryFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean accept(File file) {
        // Modes 0, 1 and any unknown value keep directories not starting with a dot whose
        // lowercased name is absent from RomLauncher.reservedFolderNames, so that set needs
        // lowercase entries; mode 4 keeps such directories even when reserved; mode 3 keeps any
        // entry not starting with a dot; mode 2 keeps files or directories whose name starts with
        // "background_", case-sensitive.
        switch (mode) {
            case 0:
                return file.isDirectory() && !StringsKt.startsWith(file.getName(), ".", false) && !RomLauncher.reservedFolderNames.contains(file.getName().toLowerCase(Locale.ROOT));
            case 1:
                return file.isDirectory() && !StringsKt.startsWith(file.getName(), ".", false) && !RomLauncher.reservedFolderNames.contains(file.getName().toLowerCase(Locale.ROOT));
            case 2:
                String name = file.getName();
                return StringsKt.startsWith(name, "background_", false);
            case 3:
                return !StringsKt.startsWith(file.getName(), ".", false);
            case 4:
                return file.isDirectory() && !StringsKt.startsWith(file.getName(), ".", false);
            default:
                return file.isDirectory() && !StringsKt.startsWith(file.getName(), ".", false) && !RomLauncher.reservedFolderNames.contains(file.getName().toLowerCase(Locale.ROOT));
        }
    }
}
