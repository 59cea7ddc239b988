/*
 * File filter whose extensions field holds a Set of lowercase extensions in modes 0 and 1 and a
 * folder-name String in other modes; a value of the wrong type for the mode throws
 * ClassCastException on the first accept call.
 */
package app.artwork;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;
import java.util.Set;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;

public final class ExtensionFilter implements FileFilter {
    public final Object extensions;
    public final int mode;

    public ExtensionFilter(int mode, Object extensions) {
        this.mode = mode;
        this.extensions = extensions;
    }

    @Override
    public final boolean accept(File file) {
        switch (this.mode) {
            // The extension is the text after the last dot, lowercased, so "Game.ZIP" is kept when
            // the set holds "zip"; names starting with a dot are skipped.
            case 0:
                return file.isFile() && !StringsKt.startsWith(file.getName(), ".", false) && ((Set) this.extensions).contains(FilesKt.getExtension(file).toLowerCase(Locale.ROOT));
            case 1:
                return file.isFile() && !StringsKt.startsWith(file.getName(), ".", false) && ((Set) this.extensions).contains(FilesKt.getExtension(file).toLowerCase(Locale.ROOT));
            // Other modes keep a directory whose name equals the string, ignoring case.
            default:
                return file.isDirectory() && StringsKt.equals(file.getName(), (String) this.extensions, true);
        }
    }
}
