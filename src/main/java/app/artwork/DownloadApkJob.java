/*
 * Downloads an emulator APK from a RemoteSource URL into the app cache as
 * emulators/<emulatorId>.apk and returns that File as the coroutine result. The bytes go first to
 * a sibling ".part" file. That file is renamed to the final name only after the response, input
 * stream and output stream have been closed. While copying, each change of whole percentage is
 * handed to a ProgressStatusJob launched on the repository scope. The HTTP call and the copy loop
 * block whichever thread runs this coroutine.
 */
package app.artwork;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadApkJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final EmulatorRepository repository;
   public final RemoteSource source;
   public final Emulator item;

   public DownloadApkJob(EmulatorRepository repository, RemoteSource source, Emulator item, Continuation completion) {
      super(2, completion);
      this.repository = repository;
      this.source = source;
      this.item = item;
   }

   /**
    * Builds a fresh job carrying the same repository, source and item; invoke runs that copy's
    * body at once with Unit as the resumed result.
    */
   public final Continuation create(Object value, Continuation completion) {
      return new DownloadApkJob(this.repository, this.source, this.item, completion);
   }

   public Object invoke(Object scope, Object completion) {
      return ((DownloadApkJob)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   public final Object invokeSuspend(Object result) {
      try {
         ResultKt.throwOnFailure(result);
         String url = this.source.url;
         // The path depends only on emulatorId, so a repeat download for the same emulator writes
         // to the same two files.
         File apk = new File(repository.context.getCacheDir(), "emulators/" + item.emulatorId + ".apk");
         File parent = apk.getParentFile();
         if(parent != null) {
            parent.mkdirs();
         }

         File part = new File(apk.getPath() + ".part");
         Request request = new Request.Builder().url(url).header("User-Agent", EmulatorRepository.userAgent).build();
         Response response = repository.httpClient.newCall(request).execute();
         int code = response.code();

         try {
            // Any status outside 200–299, e.g. 404, fails with an IOException carrying the code
            // before any file is opened.
            if(!(200 <= code && code < 300)) {
               throw new IOException("HTTP " + code + " al descargar");
            }

            ResponseBody body = response.body();
            if(body == null) {
               throw new IOException("Descarga vacía");
            }

            // contentLength is -1 when the server sends no length; then total > 0 fails and no
            // progress job is launched at all.
            long total = body.contentLength();
            InputStream input = body.source().inputStream();

            try {
               FileOutputStream out = new FileOutputStream(part);

               try {
                  byte[] buf = new byte[65536];
                  // Starting at -1 makes the first chunk always report, even when it rounds down
                  // to 0%.
                  int lastPct = -1;
                  long written = 0L;

                  while(true) {
                     int read = input.read(buf);
                     if(read < 0) {
                        break;
                     }

                     out.write(buf, 0, read);
                     written += read;
                     if(total > 0L) {
                        // The multiplication is done in long before dividing, so large files do
                        // not overflow; e.g. 65,536 of 1,000,000 bytes gives 6,553,600 / 1,000,000
                        // = 6.
                        int pct = (int)(100L * written / total);
                        if(pct != lastPct) {
                           // Progress is reported only when the whole percentage changes.
                           BuildersKt.launch(repository.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProgressStatusJob(repository, item, pct, null));
                           // Each change launches a separate ProgressStatusJob on scope, so
                           // the status write runs in that scope, not in this read loop.
                           lastPct = pct;
                        }
                     }
                  }
               } catch (Throwable writeError) {
                  // On failure the stream is closed through closeFinally with the original error
                  // kept primary; the success path closes it explicitly after the block.
                  try {
                     throw writeError;
                  } finally {
                     CloseableKt.closeFinally(out, writeError);
                  }
               }

               out.close();
            } catch (Throwable readError) {
               try {
                  throw readError;
               } finally {
                  CloseableKt.closeFinally(input, readError);
               }
            }

            input.close();
         } catch (Throwable responseError) {
            try {
               throw responseError;
            } finally {
               CloseableKt.closeFinally(response, responseError);
            }
         }

         response.close();
         // Reached only after every stream is closed, so the final name is given only to a fully
         // copied download; a failed rename surfaces as an IOException.
         if(!part.renameTo(apk)) {
            throw new IOException("No se pudo guardar el APK");
         }

         return apk;
      } catch (Throwable thrown) {
         // The Throwable leaves unchanged, so callers see the original IOException rather than a
         // wrapper.
         throw rethrowUnchecked(thrown);
      }
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
