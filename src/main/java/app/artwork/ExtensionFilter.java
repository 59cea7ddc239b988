package app.artwork;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;
import java.util.Set;

public final class ExtensionFilter implements FileFilter {
    /**
     * A Set of lowercase extensions for modes 0 and 1, a String for any other mode. The wrong type
     * throws ClassCastException.
     */
    public final Object extensions;
    public final int mode;

    public ExtensionFilter(int mode, Object extensions) {
        this.mode = mode;
        this.extensions = extensions;
    }

    @Override
    public final boolean accept(File file) {
        switch (this.mode) {
            case 0:
                // Modes 0 and 1 give the same result.
                return file.isFile() && !c2.o_2.h0(file.getName(), ".", false) && ((Set) this.extensions).contains(R1.c_2.Z(file).toLowerCase(Locale.ROOT));
            case 1:
                boolean isFile = file.isFile();
                Object extensionSet = this.extensions;
                return isFile && !c2.o_2.h0(file.getName(), ".", false) && ((Set) extensionSet).contains(R1.c_2.Z(file).toLowerCase(Locale.ROOT));
            default:
                return file.isDirectory() && c2.o_2.d0(file.getName(), (String) this.extensions);
        }
    }
}
