/*
 * Runs the pre-install checks as a coroutine body, created with its captured repository, file and
 * source and run once through invoke. It reads the archive's package info with the signature flag
 * that suits the API level. It then checks in order that parsing worked, that the package name
 * matches and that the certificate digest matches, and the first failure stops the rest. Checked
 * exceptions reach the caller unwrapped through rethrowUnchecked.
 */
package app.artwork;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welrovan.R;

import java.io.File;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Checks a downloaded APK before it is installed: it must read as a package, carry the package
 * name the source names and, when the source names a signing certificate digest, be signed with
 * that certificate. Any failure throws a InstallException whose message the install row shows.
 */
public final class VerifyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   public final EmulatorRepository repository;
   public final File apk;
   public final RemoteSource source;

   public VerifyCoroutine(EmulatorRepository repository, File apk, RemoteSource source, Continuation completion) {
      super(2, completion);
      this.repository = repository;
      this.apk = apk;
      this.source = source;
   }

   public final Continuation create(Object value, Continuation completion) {
      return new VerifyCoroutine(this.repository, this.apk, this.source, completion);
   }

   public Object invoke(Object scope, Object completion) {
      return ((VerifyCoroutine)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   public final Object invokeSuspend(Object result) {
      try {
         ResultKt.throwOnFailure(result);
         Context context = this.repository.context;
         // API 28 added GET_SIGNING_CERTIFICATES and deprecated GET_SIGNATURES, so older devices
         // use the latter.
         int flags = Build.VERSION.SDK_INT >= 28 ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
         // Parses the file without installing it; null means the platform could not read it as a
         // package.
         PackageInfo info = context.getPackageManager().getPackageArchiveInfo(this.apk.getPath(), flags);
         if(info == null) {
            throw new InstallException(context.getString(R.string.emu_error_install, "unreadable APK"));
         }

         // Exact, case-sensitive comparison in which a null expected name never matches; the
         // message shows the name that was found.
         if(!info.packageName.equals(this.source.packageName)) {
            throw new InstallException(context.getString(R.string.emu_error_install, info.packageName));
         }

         // With no digest on the source, only the name check applies; otherwise the expected
         // digest must equal one of the strings that signatureDigests returns.
         if(this.source.signingCertSha256 != null && !EmulatorRepository.signatureDigests(info).contains(this.source.signingCertSha256)) {
            throw new InstallException(context.getString(R.string.emu_error_install, "signature mismatch"));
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
