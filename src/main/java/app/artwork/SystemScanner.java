/*
 * Finds games and launchable apps for the library: picks an artwork path for a game file, gathers
 * launchable package names, checks an APK's entries for bundled game data, maps a system folder to
 * its installed preferred packages, redraws icons as uniform squares and tests file names against
 * filters. All state sits in the public Object fields, cast where read, so they must hold the
 * right types before any method runs. findSystemPackages builds on getLauncherPackages, which
 * fills its set through collectLaunchers.
 */
package app.artwork;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.welrovan.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

public final class SystemScanner {
    /**
     * Each method casts only the field it reads, so a wrongly typed value throws
     * ClassCastException only when that method runs.
     */
    public Object activity;
    public Object excludedCategories;
    public Object libPrefixes;
    public Object lowerNameFilters;
    public Object nameFilters;
    public Object packageManager;
    public Object settings;
    public Object systems;

    // Typed views of the fields, for the library loader.
    public final MainActivity getActivity() {
        return (MainActivity) this.activity;
    }

    public final LauncherPrefs getSettings() {
        return (LauncherPrefs) this.settings;
    }

    public final PackageManager getPackageManager() {
        return (PackageManager) this.packageManager;
    }

    public final List<BatoceraSystem> getSystems() {
        return (List<BatoceraSystem>) this.systems;
    }

    /** ApplicationInfo categories whose apps are never listed as games. */
    public final Collection<Integer> getExcludedCategories() {
        return (Collection<Integer>) this.excludedCategories;
    }

    /**
     * First hit wins: custom artwork saved for the full path, then for the bare name, then
     * systemFolder/media/images/<name>.<ext> trying png, jpg, jpeg and webp, then fixed candidates
     * in metadataFolder. For name "x" the first image tried is media/images/x.png. Custom paths
     * need only exist, with no size check. Returns null when nothing matches or metadataFolder is
     * null or absent.
     */
    public static final String findImagePath(SystemScanner systemScanner, String gameFilePath, String gameFileName, File systemFolder, File metadataFolder) {
        LauncherPrefs prefs = (LauncherPrefs) systemScanner.settings;
        String customArtworkPath = prefs.getCustomArtworkPath(gameFilePath);
        if (customArtworkPath != null && customArtworkPath.length() != 0 && new File(customArtworkPath).exists()) {
            return customArtworkPath;
        }
        String fileNameArtworkPath = prefs.getCustomArtworkPath(gameFileName);
        if (fileNameArtworkPath != null && fileNameArtworkPath.length() != 0 && new File(fileNameArtworkPath).exists()) {
            return fileNameArtworkPath;
        }
        File imagesFolder = new File(systemFolder, "media/images");
        Iterator extensionIterator = CollectionsKt.listOf(new String[]{"png", "jpg", "jpeg", "webp"}).iterator();
        while (extensionIterator.hasNext()) {
            File imageFile = new File(imagesFolder, gameFileName + "." + (String) extensionIterator.next());
            // files of 500 bytes or less are not treated as usable images
            if (imageFile.exists() && imageFile.length() > 500) {
                return imageFile.getAbsolutePath();
            }
        }
        if (metadataFolder != null && metadataFolder.exists()) {
            // Candidates are tried in list order, so system.png in the metadata folder wins over a
            // per-game image under its media/images.
            Iterator candidateIterator = CollectionsKt.listOf(new File[]{new File(metadataFolder, "system.png"), new File(metadataFolder, "console.png"), new File(metadataFolder, "media/images/system.png"), new File(metadataFolder, "media/images/" + gameFileName + ".png")}).iterator();
            while (candidateIterator.hasNext()) {
                File candidate = (File) candidateIterator.next();
                if (candidate.exists() && candidate.length() > 500) {
                    return candidate.getAbsolutePath();
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Adds the package of each activity that resolves the intent to the caller's set, which drops
     * duplicates and keeps first-seen order. API 33 and up use the flags object, older releases
     * the int 0 overload, so resolveInfoFlags may be null there. A failing query is swallowed,
     * leaving whatever was added before it.
     */
    public static final void collectLaunchers(SystemScanner systemScanner, PackageManager.ResolveInfoFlags resolveInfoFlags, LinkedHashSet packages, Intent intent) {
        Iterable queryIntentActivities;
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                queryIntentActivities = ((PackageManager) systemScanner.packageManager).queryIntentActivities(intent, resolveInfoFlags);
            } else {
                queryIntentActivities = ((PackageManager) systemScanner.packageManager).queryIntentActivities(intent, 0);
            }
            Iterator infoIterator = queryIntentActivities.iterator();
            while (infoIterator.hasNext()) {
                String packageName = ((ResolveInfo) infoIterator.next()).activityInfo.packageName;
                packages.add(packageName);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Renders the icon onto a 512 by 512 ARGB bitmap and returns it as a BitmapDrawable using the
     * activity's resources; any exception returns the original icon unchanged.
     */
    public Drawable normalizeIcon(Drawable icon) {
        try {
            int size = 512;
            Bitmap createBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            if (icon instanceof AdaptiveIconDrawable) {
                Drawable background = ((AdaptiveIconDrawable) icon).getBackground();
                Drawable foreground = ((AdaptiveIconDrawable) icon).getForeground();
                // Adaptive layers get bounds grown by 14% of the side on every edge: inset is
                // -(int)71.68 = -71 and outer is 583, so each layer spans 654 px and its outer
                // ring falls off the canvas.
                int inset = -((int) (512 * 0.14f));
                int outer = 512 - inset;
                if (background != null) {
                    background.setBounds(inset, inset, outer, outer);
                    background.draw(canvas);
                }
                if (foreground != null) {
                    foreground.setBounds(inset, inset, outer, outer);
                    foreground.draw(canvas);
                }
            } else {
                icon.setBounds(0, 0, 512, 512);
                icon.draw(canvas);
            }
            float sizeFloat = size;
            // Alpha is sampled 8% in from each corner: sample is (int)40.96 = 40, giving pixels
            // (40,40), (471,40), (40,471) and (471,471); any alpha under 200 marks the corners as
            // not opaque.
            int sample = (int) (0.08f * sizeFloat);
            boolean opaqueCorners = true;
            if (Color.alpha(createBitmap.getPixel(sample, sample)) < 200 || Color.alpha(createBitmap.getPixel(511 - sample, sample)) < 200 || Color.alpha(createBitmap.getPixel(sample, 511 - sample)) < 200 || Color.alpha(createBitmap.getPixel(511 - sample, 511 - sample)) < 200) {
                opaqueCorners = false;
            }
            // crop away transparent margins when any corner is see-through
            if (!opaqueCorners) {
                // crop is (int)81.92 = 81, leaving a centered 350 by 350 bitmap (512 minus 2 times
                // 81).
                int crop = (int) (sizeFloat * 0.16f);
                createBitmap = Bitmap.createBitmap(createBitmap, crop, crop, 512 - (crop * 2), 512 - (crop * 2));
            }
            MainActivity mainActivity = (MainActivity) this.activity;
            return new BitmapDrawable(mainActivity.getResources(), createBitmap);
        } catch (Exception unused) {
            return icon;
        }
    }

    /**
     * Gathers package names in order: LAUNCHER activities, then LEANBACK_LAUNCHER activities, then
     * installed game-category apps that have a launch intent; the LinkedHashSet keeps each name
     * once, at its first position. Every call queries the package manager afresh, and a failure
     * while listing installed apps keeps what was gathered so far.
     */
    public LinkedHashSet<String> getLauncherPackages() {
        PackageManager.ResolveInfoFlags resolveInfoFlags;
        LinkedHashSet packages = new LinkedHashSet();
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        Intent leanbackIntent = new Intent("android.intent.action.MAIN", null);
        leanbackIntent.addCategory("android.intent.category.LEANBACK_LAUNCHER");
        if (Build.VERSION.SDK_INT >= 33) {
            resolveInfoFlags = CompatHelper.resolveInfoFlags();
        } else {
            resolveInfoFlags = null;
        }
        collectLaunchers(this, resolveInfoFlags, packages, intent);
        collectLaunchers(this, resolveInfoFlags, packages, leanbackIntent);
        PackageManager packageManager = (PackageManager) this.packageManager;
        try {
            List<ApplicationInfo> installedApplications = Build.VERSION.SDK_INT >= 33 ? packageManager.getInstalledApplications(CompatHelper.appInfoFlags()) : packageManager.getInstalledApplications(0);
            for (ApplicationInfo applicationInfo : installedApplications) {
                if (applicationInfo.category == ApplicationInfo.CATEGORY_GAME && packageManager.getLaunchIntentForPackage(applicationInfo.packageName) != null) {
                    String packageName = applicationInfo.packageName;
                    packages.add(packageName);
                }
            }
        } catch (Exception unused) {
        }
        return packages;
    }

    /**
     * True when the APK holds a lib/ entry ending with a libPrefixes value, any entry under
     * assets/bin/Data/, or an entry named assets/data.pck. A null or empty path, or an exception
     * while opening or reading, gives false.
     */
    public boolean hasGameData(String apkPath) {
        if (apkPath != null && apkPath.length() != 0) {
            try {
                ZipFile zipFile = new ZipFile(apkPath);
                boolean found = false;
                try {
                    Enumeration entries = zipFile.entries();
                    // Entries are walked lazily from the zip enumeration, and the loop stops at
                    // the first match instead of visiting every name.
                    Iterator entryIterator = SequencesKt.asSequence(CollectionsKt.iterator(entries)).iterator();
                    loop1:
                    while (entryIterator.hasNext()) {
                        String name = ((ZipEntry) entryIterator.next()).getName();
                        // A lib/ entry counts when its name ends with any libPrefixes
                        // entry. The labelled break ends the whole scan at the first hit.
                        if (StringsKt.startsWith(name, "lib/", false)) {
                            Iterator prefixIterator = ((List) this.libPrefixes).iterator();
                            while (prefixIterator.hasNext()) {
                                if (StringsKt.endsWith(name, (String) prefixIterator.next(), false)) {
                                    found = true;
                                    break loop1;
                                }
                            }
                        }
                        if (StringsKt.startsWith(name, "assets/bin/Data/", false) || name.equals("assets/data.pck")) {
                            found = true;
                            break;
                        }
                    }
                } catch (Throwable th) {
                    try {
                        throw th;
                    } catch (Throwable th2) {
                        CloseableKt.closeFinally(zipFile, th);
                        throw th2;
                    }
                }
                zipFile.close();
                return found;
            } catch (Exception unused) {
                return false;
            }
        }
        return false;
    }

    /**
     * Takes the first system whose folderNames contains the folder name lowercased with
     * Locale.ROOT, so "SNES" is looked up as "snes" and folderNames needs lowercase entries. No
     * match gives an empty list; otherwise the result holds that system's preferredPackages found
     * in getLauncherPackages, in preferred order.
     */
    public List findSystemPackages(String systemFolder) {
        Object match;
        Iterator systemIterator = ((List) this.systems).iterator();
        while (true) {
            if (!systemIterator.hasNext()) {
                match = null;
                break;
            }
            match = systemIterator.next();
            List list = ((BatoceraSystem) match).folderNames;
            if (list.contains(systemFolder.toLowerCase(Locale.ROOT))) {
                break;
            }
        }
        BatoceraSystem batoceraSystem = (BatoceraSystem) match;
        if (batoceraSystem == null) {
            return CollectionsKt.emptyList();
        }
        Set launcherPackages = getLauncherPackages();
        ArrayList packages = new ArrayList();
        for (Object preferredPackage : batoceraSystem.preferredPackages) {
            if (launcherPackages.contains((String) preferredPackage)) {
                packages.add(preferredPackage);
            }
        }
        return packages;
    }

    /**
     * True when base contains a nameFilters entry as written, case-sensitive, or when fileName
     * lowercased with Locale.ROOT contains a lowerNameFilters entry; "Demo.apk" becomes "demo.apk"
     * and matches a "demo" entry, so lowerNameFilters needs lowercase entries to match letters.
     */
    public boolean matchesNameFilters(String base, String fileName) {
        String lowerCase = fileName.toLowerCase(Locale.ROOT);
        Iterator filterIterator = ((List) this.nameFilters).iterator();
        while (filterIterator.hasNext()) {
            if (StringsKt.contains(base, (String) filterIterator.next(), false)) {
                return true;
            }
        }
        Iterator lowerFilterIterator = ((List) this.lowerNameFilters).iterator();
        while (lowerFilterIterator.hasNext()) {
            if (StringsKt.contains(lowerCase, (String) lowerFilterIterator.next(), false)) {
                return true;
            }
        }
        return false;
    }
}
