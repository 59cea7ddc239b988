/*
 * Holds the per-emulator setup state and the shared HTTP client that the download and resolve jobs
 * use. Statuses live in a map keyed by emulator ID. putStatus stores them and forwards each change
 * to an optional listener, while statusOf lets a detected installed package override whatever is
 * stored. The constructor also registers a non-exported broadcast receiver for an action built
 * from the app's package name, so install results are delivered back to this object.
 */
package app.artwork;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.ui.ActionDispatcher;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class EmulatorRepository {
   public static final String userAgent;
   public final Context context;
   public final androidx.lifecycle.LifecycleCoroutineScope scope;
   /**
    * Maps emulator ID to the last SetupState given to putStatus; a new put replaces the old entry.
    */
   public final LinkedHashMap statuses = new LinkedHashMap();
   public final LinkedHashMap installJobs = new LinkedHashMap();
   public String pendingEmulatorId;
   public ActionDispatcher listener;
   public final Lazy sources;
   public final OkHttpClient httpClient;
   public final String installAction;
   public final InstallResultReceiver installReceiver;

   static {
      userAgent = HttpConstants.userAgent;
   }

   public EmulatorRepository(Context context, androidx.lifecycle.LifecycleCoroutineScope scope) {
      this.context = context;
      this.scope = scope;
      // Built on first access, not during construction.
      this.sources = LazyKt.lazy(new FactoryTask(0, this));
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      // Connecting may take up to 20 s and each read up to 60 s; fetchText and DownloadApkJob both
      // go through this client.
      builder.connectTimeout(20L, TimeUnit.SECONDS);
      builder.readTimeout(60L, TimeUnit.SECONDS);
      this.httpClient = new OkHttpClient(builder);
      // E.g. package com.example.app gives the action com.example.app.EMULATOR_INSTALL_RESULT.
      this.installAction = context.getPackageName() + ".EMULATOR_INSTALL_RESULT";
      InstallResultReceiver receiver = new InstallResultReceiver(0, this);
      this.installReceiver = receiver;
      IntentFilter filter = new IntentFilter(this.installAction);
      // API 33 and up pass the not-exported flag to the platform call directly; older levels go
      // through ContextCompat with the same flag.
      if(Build.VERSION.SDK_INT >= 33) {
         this.context.registerReceiver(receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED);
      } else {
         ContextCompat.registerReceiver(this.context, receiver, filter, null, null, ContextCompat.RECEIVER_NOT_EXPORTED);
      }
   }

   /**
    * An installed package yields InstalledState whatever status is recorded. Otherwise the
    * recorded status is returned, or NotInstalledState when none exists.
    */
   public final SetupState statusOf(Emulator emulator) {
      PackageManager packageManager = this.context.getPackageManager();
      Intrinsics.checkNotNullExpressionValue(packageManager, "getPackageManager(...)");
      if(EmulatorRegistry.findInstalledPackage(packageManager, emulator) != null) {
         return InstalledState.INSTANCE;
      } else {
         SetupState state = (SetupState)this.statuses.get(emulator.emulatorId);
         return state == null?NotInstalledState.INSTANCE:state;
      }
   }

   public final void putStatus(String emulatorId, SetupState state) {
      this.statuses.put(emulatorId, state);
      // Read into a local once so the null check and the call see the same listener; with no
      // listener the state is only stored.
      ActionDispatcher listener = this.listener;
      if(listener != null) {
         listener.invoke(emulatorId, state);
      }

   }

   /**
    * Blocking GET that returns the whole body as text. Non-2xx responses and a missing body throw
    * an IOException naming the URL, e.g. "HTTP 404 en <url>". The response is closed on both the
    * failing and the succeeding path.
    */
   public final String fetchText(String url) throws IOException {
      Request request = new Request.Builder().url(url).header("User-Agent", userAgent).header("Accept", "application/json, text/html").build();
      Response response = this.httpClient.newCall(request).execute();
      int code = response.code();
      String text;

      try {
         if(!(200 <= code && code < 300)) {
            throw new IOException("HTTP " + code + " en " + url);
         }

         ResponseBody body = response.body();
         if(body == null) {
            throw new IOException("Respuesta vacía en " + url);
         }

         text = body.string();
      } catch (Throwable error) {
         try {
            throw error;
         } finally {
            CloseableKt.closeFinally(response, error);
         }
      }

      response.close();
      return text;
   }

   // SHA-256 fingerprints of the package's signing certificates, as colon-separated hex.
   public static ArrayList signatureDigests(PackageInfo info) throws IOException, NoSuchAlgorithmException {
      List<Signature> signatures;
      // API 28 and up read the current signers from SigningInfo; older levels use the legacy
      // signatures array. A null source on either path yields an empty result list rather than an
      // exception.
      if(Build.VERSION.SDK_INT >= 28) {
         SigningInfo signingInfo = info.signingInfo;
         Signature[] apkContentsSigners;
         if(signingInfo != null) {
            apkContentsSigners = signingInfo.getApkContentsSigners();
         } else {
            apkContentsSigners = null;
         }

         signatures = Arrays.asList(apkContentsSigners == null?new Signature[0]:apkContentsSigners);
      } else {
         Signature[] legacySignatures = info.signatures;
         signatures = Arrays.asList(legacySignatures == null?new Signature[0]:legacySignatures);
      }

      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      ArrayList<String> digests = new ArrayList<>(signatures.size());
      for(Signature signature : signatures) {
         // digest(byte[]) resets the MessageDigest after each call, so one instance serves every
         // signer.
         byte[] bytes = digest.digest(signature.toByteArray());
         StringBuilder builder = new StringBuilder();
         int count = 0;
         for(byte value : bytes) {
            // A colon goes before every byte but the first, so 32 SHA-256 bytes give 32 uppercase
            // pairs and 31 colons; e.g. bytes 0x0A, 0xFF become "0A:FF".
            if(++count > 1) {
               builder.append(":");
            }

            builder.append(String.format(Locale.ROOT, "%02X", value));
         }

         digests.add(builder.toString());
      }

      return digests;
   }
}
