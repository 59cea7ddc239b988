/*
 * Fetches a local file by opening it as a source, wrapping that in a Request and returning it in a
 * CacheKey together with a MIME type guessed from the file extension.
 */
package app.fetch;

import android.webkit.MimeTypeMap;

import app.coroutines.Continuation;
import app.files.FileUtils;
import app.io.ArrayUtils;
import app.io.ByteSource;
import app.request.Request;
import app.sources.SourceFactory;

import java.io.File;

public final class FileFetcher implements ActivityCallbacks {

    public final File file;

    public FileFetcher(File file) {
        this.file = file;
    }

    @Override
    public final Object fetch(Continuation continuation) {
        String mimeType = ByteSource.defaultMimeType;
        File file = this.file;
        Request request = new Request(SourceFactory.open(file), ArrayUtils.fileSystem, null, null);
        // getMimeTypeFromExtension returns null for an extension it does not know, and CacheKey
        // accepts a null MIME type.
        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.extensionOf(file));
        // The result is returned at once without suspending, so the continuation is never used.
        return new CacheKey(request, mimeTypeFromExtension, 3);
    }
}
