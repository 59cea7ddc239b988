/*
 * Turns a JSON source description into a RemoteSource holding the APK download URL, the package
 * name and an optional signing-certificate fingerprint. The config's "type" picks one of three
 * lookups. Each lookup fetches remote text with EmulatorRepository.fetchText and then chooses an
 * asset for this device. When no lookup yields a URL, an InstallException with a message from a
 * string resource is thrown; missing or malformed JSON fields throw JSONException instead.
 */
package app.artwork;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResolveDownloadJob extends SuspendLambda implements Function2<Object, Object, Object> {
   public final EmulatorRepository repository;
   public final JSONObject config;

   public ResolveDownloadJob(EmulatorRepository repository, JSONObject config, Continuation completion) {
      super(2, completion);
      this.repository = repository;
      this.config = config;
   }

   /**
    * Copies the repository and config into a new job; invoke runs it immediately with Unit.
    */
   public final Continuation create(Object value, Continuation completion) {
      return new ResolveDownloadJob(this.repository, this.config, completion);
   }

   public Object invoke(Object scope, Object completion) {
      return ((ResolveDownloadJob)this.create(scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   public final Object invokeSuspend(Object result) {
      try {
         ResultKt.throwOnFailure(result);
         // optString gives "" for a missing key and "null" for a JSON null; both mean no expected
         // certificate.
         String signingCertSha256 = config.optString("signingCertSha256");
         Intrinsics.checkNotNull(signingCertSha256);
         if(signingCertSha256.length() <= 0 || signingCertSha256.equals("null")) {
            signingCertSha256 = null;
         }

         // A missing "type" throws JSONException, which propagates unchanged. An unknown type
         // falls through to the final InstallException.
         String type = config.getString("type");
         Context context = repository.context;
         if(type != null) {
            switch(type) {
               case "dolphin_update_api": {
                  String url = config.getString("url");
                  // The fetched document must hold an "artifacts" array. The first entry whose
                  // "system" equals artifactSystem wins, and its "url" is returned with the
                  // config's package.
                  JSONArray artifacts = new JSONObject(repository.fetchText(url)).getJSONArray("artifacts");
                  String artifactSystem = config.getString("artifactSystem");
                  int count = artifacts.length();
                  ArrayList<JSONObject> items = new ArrayList<>();
                  for(int index = 0; index < count; index++) {
                     items.add(artifacts.getJSONObject(index));
                  }

                  JSONObject artifact = null;
                  for(JSONObject candidate : items) {
                     if(Intrinsics.areEqual(candidate.optString("system"), artifactSystem)) {
                        artifact = candidate;
                        break;
                     }
                  }

                  // Without a matching artifact the InstallException below is thrown.
                  if(artifact != null) {
                     String downloadUrl = artifact.optString("url");
                     if(downloadUrl != null) {
                        String packageName = config.getString("package");
                        return new RemoteSource(downloadUrl, packageName, signingCertSha256);
                     }
                  }

                  throw new InstallException(context.getString(2131820695));
               }
               case "libretro_buildbot": {
                  String indexUrl = config.getString("indexUrl");
                  // Matches folder names such as "/stable/1.19.1/" in the fetched index; the three
                  // captured groups are the version parts.
                  Regex versionPattern = new Regex("/stable/(\\d+)\\.(\\d+)\\.(\\d+)/");
                  Intrinsics.checkNotNull(indexUrl);
                  String index = repository.fetchText(indexUrl);
                  List versions = SequencesKt.toList(SequencesKt.distinctBy(SequencesKt.map(versionPattern.findAll(index, 0), new ResultMapper(0)), new ResultMapper(4)));
                  // Newest stable version, compared part by part.
                  List version = (List)CollectionsKt.maxWithOrNull(versions, ComparisonsKt.compareBy(new ResultMapper(1), new ResultMapper(2), new ResultMapper(3)));
                  // No version folder was found in the index.
                  if(version == null) {
                     throw new InstallException(context.getString(2131820695));
                  }

                  JSONArray assets = config.getJSONArray("assets");
                  int count = assets.length();
                  ArrayList<JSONObject> items = new ArrayList<>();
                  for(int assetIndex = 0; assetIndex < count; assetIndex++) {
                     items.add(assets.getJSONObject(assetIndex));
                  }

                  // SUPPORTED_ABIS lists the device's ABIs in preference order, so the first ABI
                  // with a matching asset decides; each asset supplies its own file and package.
                  for(String abi : Build.SUPPORTED_ABIS) {
                     JSONObject asset = null;
                     for(JSONObject candidate : items) {
                        if(Intrinsics.areEqual(candidate.optString("abi"), abi)) {
                           asset = candidate;
                           break;
                        }
                     }

                     if(asset != null) {
                        // The version parts are joined with dots and appended directly after
                        // indexUrl with no separator; e.g. parts 1, 19, 1 with file x.apk give
                        // indexUrl + "1.19.1/android/x.apk".
                        String downloadUrl = indexUrl + CollectionsKt.joinToString(version, ".", "", "", -1, "...", null) + "/android/" + asset.getString("file");
                        String packageName = asset.getString("package");
                        return new RemoteSource(downloadUrl, packageName, signingCertSha256);
                     }
                  }

                  throw new InstallException(context.getString(2131820695));
               }
               case "github_release": {
                  String repo = config.getString("repo");
                  String tag = config.optString("tag");
                  Intrinsics.checkNotNull(tag);
                  // An empty or absent "tag" asks for the latest release; otherwise the release
                  // with that exact tag is fetched.
                  String release = repository.fetchText(tag.length() > 0
                          ? "https://api.github.com/repos/" + repo + "/releases/tags/" + tag
                          : "https://api.github.com/repos/" + repo + "/releases/latest");
                  // Release assets come from the fetched JSON, while the selection rules are the
                  // config's own "assets" array; the two share a key name but not a shape.
                  JSONArray releaseAssets = new JSONObject(release).getJSONArray("assets");
                  int count = releaseAssets.length();
                  ArrayList<JSONObject> items = new ArrayList<>();
                  for(int index = 0; index < count; index++) {
                     items.add(releaseAssets.getJSONObject(index));
                  }

                  JSONArray rules = config.getJSONArray("assets");
                  // ARMv8.2 half-precision or dot-product SIMD, read from /proc/cpuinfo.
                  boolean supportsArmv82;
                  try {
                     String featuresLine = null;
                     // Only the first line starting with "Features", ignoring case, is used; the
                     // text after its first colon is split on single spaces.
                     for(String line : FilesKt.readLines(new File("/proc/cpuinfo"), Charsets.UTF_8)) {
                        if(StringsKt.startsWith(line, "Features", true)) {
                           featuresLine = line;
                           break;
                        }
                     }

                     List features = CollectionsKt.emptyList();
                     if(featuresLine != null) {
                        features = StringsKt.split(StringsKt.substringAfter(featuresLine, ':', featuresLine), new char[]{' '}, false, 0);
                     }

                     supportsArmv82 = features.contains("asimdhp") || features.contains("asimddp");
                  } catch (Exception e) {
                     supportsArmv82 = false;
                  }

                  int ruleCount = rules.length();
                  // Rules are tried in config order. A rule applies when SDK_INT is at least its
                  // minSdk (0 if absent) and it either does not require ARMv8.2 or the CPU has it.
                  // E.g. on API 29 a first rule with minSdk 30 is skipped and the next rule is
                  // tried.
                  for(int ruleIndex = 0; ruleIndex < ruleCount; ruleIndex++) {
                     JSONObject rule = rules.getJSONObject(ruleIndex);
                     if(Build.VERSION.SDK_INT >= rule.optInt("minSdk", 0)
                             && (!rule.optBoolean("requiresArmv82") || supportsArmv82)) {
                        Pattern pattern = Pattern.compile(rule.getString("pattern"));
                        JSONObject asset = null;
                        for(JSONObject candidate : items) {
                           // find() matches anywhere in the asset name, so a pattern need not
                           // cover the whole name.
                           if(pattern.matcher(candidate.getString("name")).find()) {
                              asset = candidate;
                              break;
                           }
                        }

                        // The first applicable rule is final: if no asset matches it, later rules
                        // are not tried.
                        if(asset == null) {
                           throw new InstallException(context.getString(2131820695));
                        }

                        String downloadUrl = asset.getString("browser_download_url");
                        String packageName = config.getString("package");
                        return new RemoteSource(downloadUrl, packageName, signingCertSha256);
                     }
                  }

                  // No rule applied to this device.
                  throw new InstallException(context.getString(2131820695));
               }
            }
         }

         // Reached for any type other than the three handled ones.
         throw new InstallException(context.getString(2131820695));
      } catch (Throwable thrown) {
         // The original Throwable, including InstallException and JSONException, leaves unchanged.
         throw rethrowUnchecked(thrown);
      }
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
