/*
 * Imports a chosen image as a system's artwork by copying it to media/images/<lower-cased
 * system>.png under the ROMs path, and also to system.png in the system's own folder when that
 * folder exists. It then updates the gamelist and stores the copied path under two preference
 * keys. The absolute target path is returned, or null if any step outside the inner copy throws.
 */
package app.artwork;

import java.io.File;
import java.util.Locale;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ImportSystemArtwork extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String artworkKey;
    public final String romName;
    public final ScraperEngine scraper;
    public final File source;
    public final String systemName;

    public ImportSystemArtwork(ScraperEngine scraperEngine, Continuation continuation, File file, String systemName, String romName, String artworkKey) {
        super(2, continuation);
        this.systemName = systemName;
        this.scraper = scraperEngine;
        this.source = file;
        this.romName = romName;
        this.artworkKey = artworkKey;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return (new ImportSystemArtwork(this.scraper, continuation, this.source, this.systemName, this.romName, this.artworkKey));
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ImportSystemArtwork) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        try {
            Locale locale = Locale.ROOT;
            String lowerName = systemName.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerName, "toLowerCase(...)");
            String romsPath = scraper.getPrefs().getRomsPath();
            File romsDir = new File(romsPath);
            File imagesDir = new File(romsDir, "media/images");
            // The result of mkdirs is not checked; if the directory still does not exist, copyTo
            // throws and the method returns null.
            if (!imagesDir.exists()) {
                imagesDir.mkdirs();
            }

            String targetName = lowerName + ".png";
            File target = new File(imagesDir, targetName);
            // The true flag overwrites any earlier import for the same system; 8192 is the copy
            // buffer size in bytes.
            FilesKt.copyTo(source, target, true, 8192);

            // This folder uses systemName as given, not lower-cased, and a failed copy into it is
            // swallowed so the main import still succeeds.
            File systemDir = new File(romsDir, systemName);
            if (systemDir.exists() && systemDir.isDirectory()) {
                try {
                    File sysPngFile = new File(systemDir, "system.png");
                    FilesKt.copyTo(source, sysPngFile, true, 8192);
                } catch (Exception ignored) {
                }
            }

            File romDir = new File(romsDir, lowerName);
            // The ROM directory here uses the lower-cased name, unlike the folder checked above,
            // and the last argument is an empty string.
            ScraperEngine.updateGamelistXml(romsDir, romDir, target, romName, "");
            // The path is stored under both artworkKey and the lower-cased system name, so a
            // lookup by either key finds the same file.
            scraper.getPrefs().setCustomArtworkPath(artworkKey, target.getAbsolutePath());
            scraper.getPrefs().setCustomArtworkPath(lowerName, target.getAbsolutePath());
            return target.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
