/*
 * Coroutine body that copies a chosen image file into the app's files directory as a downscaled
 * JPEG. It returns the new file's absolute path, or null if decoding, writing or anything else
 * fails. It first reads only the image bounds to pick a power-of-two sample size, then decodes at
 * that size and writes background_<millis>.jpg at quality 88. Only after that does it delete the
 * other files accepted by DirectoryFilter(2), keeping the new one.
 */
package app.launcher.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welrovan.MainActivity;

import app.artwork.DirectoryFilter;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.io.File;
import java.io.FileOutputStream;

public final class SaveBackgroundImageTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final File sourceFile;

    public SaveBackgroundImageTask(MainActivity activity, File sourceFile,
                                   Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.sourceFile = sourceFile;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SaveBackgroundImageTask(activity, sourceFile, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SaveBackgroundImageTask) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        File src = this.sourceFile;
        Context ctx = this.activity;
        // getClass forces a null check on the activity before any work starts.
        ctx.getClass();

        try {
            String pathName = src.getAbsolutePath();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth without allocating pixel memory.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, bounds);
            
            // doubles the sample size until the decoded width drops below 1280
            int scaleFactor = 1;
            int resCap = 1280;
            // Example: width 4000 gives 4000 / 2 = 2000, so the size becomes 2; 4000 / 4 = 1000
            // stops the loop, so inSampleSize is 2 and the decoded width is about 2000. Any width
            // below 2560 keeps a sample size of 1.
            while (true) {
                int originalWidth = bounds.outWidth;
                int multiplied = scaleFactor * 2;
                if (originalWidth / multiplied < resCap) {
                    break;
                }
                scaleFactor = multiplied;
            }

            String srcPath = src.getAbsolutePath();
            BitmapFactory.Options loadingOpts = new BitmapFactory.Options();
            loadingOpts.inSampleSize = scaleFactor;
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, loadingOpts);

            // decodeFile returns null for data it cannot decode, so a source that is not an image
            // gives null before any file is created.
            if (bitmap == null) {
                return null;
            }

            StringBuilder namePath = new StringBuilder();
            namePath.append("background_");
            namePath.append(System.currentTimeMillis());
            namePath.append(".jpg");
            // The timestamp gives each save a fresh name, so the cleanup below can tell the new
            // file from older ones.
            File target = new File(ctx.getFilesDir(), namePath.toString());

            FileOutputStream fos = new FileOutputStream(target);
            boolean written;
            try {
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, 88, fos);
            } catch (Throwable th) {
                // closes the stream while keeping the compress failure as the primary error
                CloseableKt.closeFinally(fos, th);
                throw th;
            }
            // Reached only when compress did not throw; on a throw, closeFinally has already
            // closed the stream.
            fos.close();
            if (!written) {
                return null;
            }

            // The other files matching the filter are deleted only once the new one is written,
            // so a failed write keeps the old background.
            Object[] filesList = ctx.getFilesDir().listFiles(new DirectoryFilter(2));
            // listFiles returns null if the directory cannot be listed, and then nothing is
            // deleted.
            if (filesList != null) {
                int cut = 0;
                for (int limit = filesList.length; cut < limit; ++cut) {
                    // File.equals compares paths, so the file just written is skipped; the results
                    // of delete are ignored.
                    if (!target.equals(filesList[cut])) {
                        ((File) filesList[cut]).delete();
                    }
                }
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
