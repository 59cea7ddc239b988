/*
 * Copies an image into the app's private custom_artworks folder under a file name derived from the
 * key, records the absolute path under the unchanged key, and returns that path. Returns null if
 * the directory setup, the copy or the preference write throws.
 */
package app.artwork;

import java.io.File;
import java.util.regex.Pattern;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SaveCustomArtwork extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String key;
    public final ScraperEngine scraper;
    public final File source;

    public SaveCustomArtwork(ScraperEngine scraperEngine, String key, File file, Continuation continuation) {
        super(2, continuation);
        this.key = key;
        this.scraper = scraperEngine;
        this.source = file;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return (new SaveCustomArtwork(this.scraper, this.key, this.source, continuation));
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SaveCustomArtwork) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            File customDir = new File(scraper.activity.getFilesDir(), "custom_artworks");
            if (!customDir.exists()) {
                customDir.mkdirs();
            }

            // Every character other than a letter, digit, dot, underscore or hyphen becomes "_",
            // so "snes/Top Game" gives "snes_Top_Game.png"; keys that differ only in such
            // characters, like "a b" and "a/b", share one file name.
            Pattern pattern = Pattern.compile("[^a-zA-Z0-9._-]");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
            String fileName = pattern.matcher(key).replaceAll("_");
            Intrinsics.checkNotNullExpressionValue(fileName, "replaceAll(...)");
            File targetFile = new File(customDir, fileName + ".png");
            // The true flag overwrites an existing file with the same sanitized name.
            FilesKt.copyTo(source, targetFile, true, 8192);
            // The preference is keyed by the original key, not by the sanitized file name.
            scraper.getPrefs().setCustomArtworkPath(key, targetFile.getAbsolutePath());
            return targetFile.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
