/*
 * Coroutine body that copies a chosen image into the ROM's media/images folder, adds it to the
 * gamelist and stores it as the ROM's custom artwork. create builds a fresh instance with the same
 * inputs, and invoke runs invokeSuspend on that instance. The body never suspends. It returns the
 * copied image's absolute path, or null if any of its three stages throws.
 */
package app.artwork;

import java.io.File;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;

public final class ImportThumbnailJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String cleanName;
    public final String gameTitle;
    public final File imageFile;
    public final String romFilePath;
    public final ScraperEngine scraper;

    public ImportThumbnailJob(ScraperEngine scraper, Continuation continuation, File imageFile, String romFilePath, String cleanName, String gameTitle) {
        super(2, continuation);
        this.romFilePath = romFilePath;
        this.scraper = scraper;
        this.cleanName = cleanName;
        this.gameTitle = gameTitle;
        this.imageFile = imageFile;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ImportThumbnailJob(this.scraper, continuation, this.imageFile, this.romFilePath, this.cleanName, this.gameTitle);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Always runs invokeSuspend on the new instance from create, not on this one.
        return ((ImportThumbnailJob) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        File romFile;
        File romsRoot;
        boolean romExisted;
        try {
            romFile = new File(this.romFilePath);
            String romsPath = scraper.getPrefs().getRomsPath();
            romsRoot = new File(romsPath);
            romExisted = romFile.exists();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        File parentDir;
        File imagesDir;
        boolean romExistsNow;
        try {
            // The target folder is the ROM's parent when the ROM exists and has a parent;
            // otherwise it is a folder named cleanName under the ROMs root.
            if (!romExisted) {
                parentDir = new File(romsRoot, this.cleanName);
            } else {
                parentDir = romFile.getParentFile();
                if (parentDir == null) {
                    parentDir = new File(romsRoot, this.cleanName);
                }
            }
            imagesDir = new File(parentDir, "media/images");
            if (!imagesDir.exists()) {
                // The mkdirs result is ignored; if the folder still does not exist, the copy below
                // throws and the job returns null.
                imagesDir.mkdirs();
            }
            romExistsNow = romFile.exists();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        try {
            // name the image after the ROM when it exists, otherwise after the game title
            String fileName = (romExistsNow ? FilesKt.getNameWithoutExtension(romFile) : ScraperEngine.toSafeFileName(this.gameTitle)).concat(".png");
            File file = new File(imagesDir, fileName);
            // Overwrite is true, so re-importing replaces the previous image; 8192 is the copy
            // buffer size.
            FilesKt.copyTo(this.imageFile, file, true, 8192);
            // The gamelist is only updated for a ROM that exists, because the entry refers to the
            // ROM file.
            if (romFile.exists()) {
                ScraperEngine.updateGamelistXml(parentDir, romFile, file, this.gameTitle, "");
            }
            LauncherPrefs settings = scraper.getPrefs();
            String absolutePath = file.getAbsolutePath();
            // The artwork path is keyed by the original ROM path string, even when the ROM does
            // not exist.
            settings.setCustomArtworkPath(this.romFilePath, absolutePath);
            return file.getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
