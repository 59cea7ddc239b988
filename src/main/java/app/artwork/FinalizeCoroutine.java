/*
 * Copies a downloaded APK into a new PackageInstaller session and commits it, as a coroutine body
 * that is created with its three captured values and run once through invoke. The bytes go from
 * the file into the session's single write stream and are synced to storage. Only after that
 * stream is closed is the session committed, with a broadcast PendingIntent as the status target.
 * The session is closed whether or not the commit is reached. Every failure, checked ones
 * included, leaves invokeSuspend unwrapped.
 */
package app.artwork;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Hands a verified APK to PackageInstaller. The session's result comes back as a broadcast to
 * repository.installAction, restricted to this app, with the emulator id as "emulator_id", where
 * the repository's InstallResultReceiver turns it into a state.
 */
public final class FinalizeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final EmulatorRepository repository;
   public final Emulator item;
   public final File apk;

   public FinalizeCoroutine(EmulatorRepository repository, Emulator item, File apk, Continuation completion) {
      super(2, completion);
      this.repository = repository;
      this.item = item;
      this.apk = apk;
   }

   /**
    * Builds a new instance bound to completion from the same three values; the value argument is
    * ignored because this body takes no input.
    */
   public final Continuation create(Object value, Continuation completion) {
      return new FinalizeCoroutine(this.repository, this.item, this.apk, completion);
   }

   public Object invoke(Object scope, Object completion) {
      return ((FinalizeCoroutine)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   public final Object invokeSuspend(Object result) {
      try {
         ResultKt.throwOnFailure(result);
         Context context = this.repository.context;
         PackageInstaller installer = context.getPackageManager().getPackageInstaller();
         // Each call opens a new session id, which is also used below as the PendingIntent request
         // code, so two installs in flight get distinct PendingIntents.
         int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
         PackageInstaller.Session session = installer.openSession(sessionId);

         try {
            // The stream must be closed before commit.
            try(InputStream input = new FileInputStream(this.apk);
                OutputStream out = session.openWrite(this.item.emulatorId + ".apk", 0L, this.apk.length())) {
               byte[] buf = new byte[65536];
               int read;
               // Loops until read returns -1 at end of file; each chunk is at most 65536 bytes and
               // is written exactly as long as it was read.
               while((read = input.read(buf)) >= 0) {
                  out.write(buf, 0, read);
               }

               // fsync pushes the written bytes to storage before the stream closes and the
               // session is committed.
               session.fsync(out);
            }

            Intent intent = new Intent(this.repository.installAction).setPackage(context.getPackageName()).putExtra("emulator_id", this.item.emulatorId);
            // Mutable, so the installer can add its status extras.
            PendingIntent status = PendingIntent.getBroadcast(context, sessionId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            // commit returns at once and the outcome arrives later as the broadcast, so this
            // method returning does not mean the install succeeded.
            session.commit(status.getIntentSender());
         } finally {
            session.close();
         }

         return Unit.INSTANCE;
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
