/*
 * Scans the ROM folder of one system and returns its ROMs as a sorted list of RomItem, as the body
 * of a coroutine that never suspends. It finds the system directory under the saved ROM root,
 * picks the allowed extensions from the launcher's emulator profiles, walks the visible files, and
 * folds multi-track bin files into one entry. Each kept file gets a cleaned display name, a size
 * label, artwork from LauncherPrefs or from image folders beside it, and any saved custom title.
 * create and invoke build a fresh instance per call, so each run starts from the captured values
 * alone.
 */
package app.artwork;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Captures the launcher, the system folder name and the emulator package that every produced
 * RomItem carries.
 */
public final class RomScanner extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String emulatorPackage;
    public final String folderName;
    public final app.artwork.RomLauncher launcher;

    public RomScanner(app.artwork.RomLauncher romLauncher, String folderName, String emulatorPackage, Continuation continuation) {
        super(2, continuation);
        this.launcher = romLauncher;
        this.folderName = folderName;
        this.emulatorPackage = emulatorPackage;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // A new instance per call keeps the captured values but ties them to the caller's
        // continuation.
        return new RomScanner(this.launcher, this.folderName, this.emulatorPackage, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((RomScanner) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure; after that the body runs straight
        // through with no suspension points.
        ResultKt.throwOnFailure(result);
        app.artwork.RomLauncher romLauncher = this.launcher;
        // getRomsPath may save the default ROM directory as a side effect on the first scan.
        File romsRoot = new File(romLauncher.prefs.getRomsPath());
        File systemDir = new File(romsRoot, this.folderName);
        ArrayList scanDirs = new ArrayList();
        // An exact subfolder is used first. Otherwise the first directory whose name equals it
        // ignoring case is used.
        if (systemDir.exists() && systemDir.isDirectory()) {
            scanDirs.add(systemDir);
        } else {
            // listFiles is null when the root is missing or unreadable; then no directory is
            // scanned and the result is an empty list.
            File[] listFiles = romsRoot.listFiles();
            if (listFiles != null) {
                int length = listFiles.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        // No match leaves systemDir null and scanDirs empty, so the scan returns
                        // no items.
                        systemDir = null;
                        break;
                    }
                    File candidate = listFiles[i];
                    if (candidate.isDirectory()) {
                        String wantedName = this.folderName;
                        // Example: folderName arcade with only an Arcade folder on case-sensitive
                        // storage fails the exact check above and is found here.
                        if (StringsKt.equals(candidate.getName(), wantedName, true)) {
                            systemDir = candidate;
                            break;
                        }
                    }
                    i++;
                }
                if (systemDir != null) {
                    scanDirs.add(systemDir);
                }
            }
        }
        String requestedFolder = this.folderName;
        Map profiles = (Map) romLauncher.emulatorProfiles;
        Locale locale = Locale.ROOT;
        // Locale.ROOT keeps the lower-casing independent of the device language when building the
        // profile key.
        String profileKey = requestedFolder.toLowerCase(locale);
        Set allowedExtensions = (Set) profiles.get(profileKey);
        if (allowedExtensions == null) {
            // Systems without a profile accept the launcher's shared extension list.
            allowedExtensions = app.artwork.RomLauncher.romExtensions;
        }
        ArrayList roms = new ArrayList();
        // gameKeys holds keys of listed non-bin files; trackKeys holds keys of track-numbered bin
        // files already listed.
        Set gameKeys = new LinkedHashSet();
        Set trackKeys = new LinkedHashSet();
        Iterator it = scanDirs.iterator();
        while (it.hasNext()) {
            File[] folderFiles = ((File) it.next()).listFiles();
            if (folderFiles == null) {
                continue;
            } else {
                // Files are visited in the order this comparator gives, and the bin handling below
                // depends on it: a bin is hidden only by a non-bin file with the same key met
                // earlier.
                List sortedWith = ArraysKt.sortedWith(folderFiles, new SortComparator(1, new SortRule(2)));
                Collection visibleFiles = new ArrayList();
                for (Object entry : sortedWith) {
                    File entryFile = (File) entry;
                    if (entryFile.isFile()) {
                        String name = entryFile.getName();
                        // Dot-prefixed files are skipped as hidden, and subdirectories are not
                        // descended into.
                        if (!StringsKt.startsWith(name, ".", false)) {
                            visibleFiles.add(entry);
                        }
                    }
                }
                Iterator fileIterator = ((ArrayList) visibleFiles).iterator();
                while (fileIterator.hasNext()) {
                    File romFile = (File) fileIterator.next();
                    String extension = FilesKt.getExtension(romFile);
                    Locale locale2 = Locale.ROOT;
                    String lowerExtension = extension.toLowerCase(locale2);
                    // Extensions are compared in lower case, so GAME.BIN and game.bin both count
                    // as bin.
                    if (allowedExtensions.contains(lowerExtension)) {
                        // Game key without track and disc markers, used to list multi-file games once.
                        String baseName = FilesKt.getNameWithoutExtension(romFile);
                        // Flag 66 is CASE_INSENSITIVE plus UNICODE_CASE. Example: Game (Track 02)
                        // loses its track marker and Game Disc 2 loses its disc marker, both
                        // giving the key Game after trimming.
                        Pattern trackPattern = Pattern.compile("\\(Track \\d+\\)", 66);
                        String withoutTracks = trackPattern.matcher(baseName).replaceAll("");
                        Pattern discPattern = Pattern.compile("\\b(?:cd|disc) ?\\d+\\b", 66);
                        String withoutDiscs = discPattern.matcher(withoutTracks).replaceAll("");
                        String gameKey = StringsKt.trim(withoutDiscs).toString();
                        // Non-bin files are always listed and only register their key, so two
                        // non-bin files named Game Disc 1 and Game Disc 2 both appear.
                        if (!lowerExtension.equals("bin")) {
                            gameKeys.add(gameKey);
                        } else if (gameKeys.contains(gameKey)) {
                            continue;
                        } else {
                            Pattern trackMarker = Pattern.compile("\\(Track \\d+\\)", 66);
                            // A bin without a track marker is always listed; a track-numbered bin
                            // is listed only for the first track met per key, so Game (Track
                            // 01).bin stands for Game (Track 02).bin.
                            if (trackMarker.matcher(FilesKt.getNameWithoutExtension(romFile)).find()) {
                                if (trackKeys.contains(gameKey)) {
                                    continue;
                                } else {
                                    trackKeys.add(gameKey);
                                }
                            }
                        }
                        String displayBase = FilesKt.getNameWithoutExtension(romFile);
                        // Bracketed and parenthesised tags are removed for display: Game (USA) [b]
                        // becomes Game; a name made only of tags, such as (Proto), keeps its raw
                        // base name.
                        Pattern tagPattern = Pattern.compile("\\[.*?\\]|\\(.*?\\)");
                        String untagged = tagPattern.matcher(displayBase).replaceAll("");
                        String displayName = StringsKt.trim(untagged).toString();
                        if (displayName.length() == 0) {
                            displayName = FilesKt.getNameWithoutExtension(romFile);
                        }
                        // Bytes divided by 1048576 with one decimal, using Locale.US so the
                        // separator is always a dot: 1572864 bytes gives 1.5 MB.
                        String sizeMb = String.format(Locale.US, "%.1f MB", Double.valueOf(romFile.length() / 1048576.0));
                        String artworkKey = romFile.getAbsolutePath();
                        app.artwork.LauncherPrefs launcherPrefs = romLauncher.prefs;
                        // A saved artwork path for this file wins; the folder search runs only
                        // when none is saved or its file is gone.
                        String customArtworkPath = launcherPrefs.getCustomArtworkPath(artworkKey);
                        if (customArtworkPath == null || customArtworkPath.length() == 0 || !new File(customArtworkPath).exists()) {
                            // Look for an image named after the ROM in the usual artwork folders.
                            String artBase = FilesKt.getNameWithoutExtension(romFile);
                            Pattern artTagPattern = Pattern.compile("\\[.*?\\]|\\(.*?\\)");
                            String artUntagged = artTagPattern.matcher(artBase).replaceAll("");
                            String artCleanName = StringsKt.trim(artUntagged).toString();
                            File parentFile = romFile.getParentFile();
                            if (parentFile == null) {
                                parentFile = systemDir;
                            }
                            List imageExtensions = CollectionsKt.listOf(new String[]{"png", "jpg", "jpeg", "webp"});
                            // Folders are tried in this order, the empty entry meaning the ROM's
                            // own folder. In each one the exact base name comes first, then the
                            // tag-free name, then the base name with each suffix, each across png,
                            // jpg, jpeg and webp. The first existing non-empty file ends the
                            // search. For Game (USA).bin, media/images/Game (USA).png is tried
                            // first and Game (USA)-cover.webp last in each folder.
                            Iterator folderIterator = CollectionsKt.listOf(new String[]{"media/images", "media/box3d", "media/covers", "images", "covers", ""}).iterator();
                            search:
                            while (true) {
                                if (folderIterator.hasNext()) {
                                    String subfolder = (String) folderIterator.next();
                                    File imageDir = subfolder.length() == 0 ? parentFile : new File(parentFile, subfolder);
                                    if (imageDir.exists() && imageDir.isDirectory()) {
                                        Iterator extIterator = imageExtensions.iterator();
                                        while (extIterator.hasNext()) {
                                            File exactImage = new File(imageDir, artBase + "." + ((String) extIterator.next()));
                                            if (exactImage.exists() && exactImage.isFile() && exactImage.length() > 0) {
                                                customArtworkPath = exactImage.getAbsolutePath();
                                                break search;
                                            }
                                        }
                                        // Skipped when cleaning changed nothing or left an empty
                                        // name, which would only probe names like .png.
                                        if (!Intrinsics.areEqual(artCleanName, artBase) && artCleanName.length() > 0) {
                                            Iterator cleanExtIterator = imageExtensions.iterator();
                                            while (cleanExtIterator.hasNext()) {
                                                File cleanImage = new File(imageDir, artCleanName + "." + ((String) cleanExtIterator.next()));
                                                if (cleanImage.exists() && cleanImage.isFile() && cleanImage.length() > 0) {
                                                    customArtworkPath = cleanImage.getAbsolutePath();
                                                    break search;
                                                }
                                            }
                                        }
                                        // Suffixed names use the full base name, not the tag-free
                                        // one.
                                        Iterator suffixIterator = CollectionsKt.listOf(new String[]{"-image", "-thumb", "-boxart", "-cover"}).iterator();
                                        while (suffixIterator.hasNext()) {
                                            String suffix = (String) suffixIterator.next();
                                            for (Object ext : imageExtensions) {
                                                File suffixImage = new File(imageDir, artBase + suffix + "." + ext);
                                                if (suffixImage.exists() && suffixImage.isFile() && suffixImage.length() > 0) {
                                                    customArtworkPath = suffixImage.getAbsolutePath();
                                                    break search;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Every folder was tried without a match, so the item gets no
                                    // artwork.
                                    customArtworkPath = null;
                                    break;
                                }
                            }
                        }
                        String titleKey = romFile.getAbsolutePath();
                        // A saved title keyed by the same absolute path replaces the derived
                        // display name.
                        String customTitle = launcherPrefs.getCustomTitle(titleKey);
                        if (customTitle != null) {
                            displayName = customTitle;
                        }
                        String filePath = romFile.getAbsolutePath();
                        // locale here is Locale.ROOT from the profile lookup; the extension is
                        // stored upper-case, for example BIN.
                        String upperExtension = lowerExtension.toUpperCase(locale);
                        // systemId receives folderName as passed, not the directory's actual
                        // spelling or the lower-cased profile key.
                        roms.add(new RomItem(displayName, filePath, this.emulatorPackage, upperExtension, sizeMb, this.folderName, customArtworkPath));
                    }
                }
            }
        }
        // Items are collected in file visit order and returned as a new list sorted by
        // SortRule(3); that list is the coroutine's result.
        return CollectionsKt.sortedWith(roms, new SortRule(3));
    }
}
