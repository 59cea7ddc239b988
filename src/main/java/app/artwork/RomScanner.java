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
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that lists the ROMs for one system folder under the configured ROMs path. It
 * returns them as RomItems.
 */
public final class RomScanner extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $emulatorPackage;
    public final String $folderName;
    public final app.artwork.RomLauncher this$0;

    public RomScanner(app.artwork.RomLauncher romLauncher, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.this$0 = romLauncher;
        this.$folderName = str;
        this.$emulatorPackage = str2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.$folderName;
        String str2 = this.$emulatorPackage;
        return new RomScanner(this.this$0, str, str2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RomScanner) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        app.artwork.RomLauncher romLauncher = this.this$0;
        File file = new File(romLauncher.coreConfig.getRomsPath());
        File file2 = new File(file, this.$folderName);
        ArrayList arrayList = new ArrayList();
        // An exact subfolder is used first. Otherwise the first directory whose name passes
        // nameMatches is used.
        if (file2.exists() && file2.isDirectory()) {
            arrayList.add(file2);
        } else {
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                int length = listFiles.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        // No matching directory leaves the scan list empty, so the result is an
                        // empty list.
                        file2 = null;
                        break;
                    }
                    File file3 = listFiles[i];
                    if (file3.isDirectory()) {
                        String str = this.$folderName;
                        if (StringsKt.equals(file3.getName(), str, true)) {
                            file2 = file3;
                            break;
                        }
                    }
                    i++;
                }
                if (file2 != null) {
                    arrayList.add(file2);
                }
            }
        }
        String str2 = this.$folderName;
        // Allowed extensions are looked up by the lowercased folder name. Unknown systems accept
        // the shared romExtensions set.
        Map map = (Map) romLauncher.emulatorProfiles;
        Locale locale = Locale.ROOT;
        String lowerCase = str2.toLowerCase(locale);
        Set set = (Set) map.get(lowerCase);
        if (set == null) {
            set = app.artwork.RomLauncher.romExtensions;
        }
        ArrayList arrayList2 = new ArrayList();
        Set linkedHashSet = new LinkedHashSet();
        Set linkedHashSet2 = new LinkedHashSet();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            File[] listFiles2 = ((File) it.next()).listFiles();
            if (listFiles2 == null) {
                continue;
            } else {
                List sortedWith = ArraysKt.sortedWith(listFiles2, new SortComparator(1, new SortRule(2)));
                Collection arrayList3 = new ArrayList();
                for (Object obj2 : sortedWith) {
                    File file4 = (File) obj2;
                    if (file4.isFile()) {
                        String name = file4.getName();
                        // Dot-prefixed hidden files are never listed.
                        if (!StringsKt.startsWith(name, ".", false)) {
                            arrayList3.add(obj2);
                        }
                    }
                }
                Iterator it2 = ((ArrayList) arrayList3).iterator();
                while (it2.hasNext()) {
                    File file5 = (File) it2.next();
                    String extension = FilesKt.getExtension(file5);
                    Locale locale2 = Locale.ROOT;
                    String lowerCase2 = extension.toLowerCase(locale2);
                    if (set.contains(lowerCase2)) {
                        // Game key without track and disc markers, used to list multi-file games once.
                        String baseName = FilesKt.getNameWithoutExtension(file5);
                        // Flag 66 is CASE_INSENSITIVE | UNICODE_CASE. Example: "Game Disc 2" and
                        // "Game (Track 02)" both reduce to the key "Game".
                        Pattern compile = Pattern.compile("\\(Track \\d+\\)", 66);
                        String replaceAll = compile.matcher(baseName).replaceAll("");
                        Pattern compile2 = Pattern.compile("\\b(?:cd|disc) ?\\d+\\b", 66);
                        String replaceAll2 = compile2.matcher(replaceAll).replaceAll("");
                        String obj3 = StringsKt.trim(replaceAll2).toString();
                        // Non-bin files register their key. A later .bin with that key is hidden,
                        // so a bin listed before its sheet in sorted order still appears.
                        if (!lowerCase2.equals("bin")) {
                            linkedHashSet.add(obj3);
                        } else if (linkedHashSet.contains(obj3)) {
                            continue;
                        } else {
                            Pattern compile3 = Pattern.compile("\\(Track \\d+\\)", 66);
                            // Of several "(Track N)" bins sharing a key, only the first in sorted
                            // order is listed. Bins without a track marker are never merged with
                            // each other.
                            if (compile3.matcher(FilesKt.getNameWithoutExtension(file5)).find()) {
                                if (linkedHashSet2.contains(obj3)) {
                                    continue;
                                } else {
                                    linkedHashSet2.add(obj3);
                                }
                            }
                        }
                        String baseName2 = FilesKt.getNameWithoutExtension(file5);
                        // The display name drops bracketed and parenthesised tags: "Game (USA)
                        // [!]" becomes "Game". If nothing remains, the full base name is used.
                        Pattern compile4 = Pattern.compile("\\[.*?\\]|\\(.*?\\)");
                        String replaceAll3 = compile4.matcher(baseName2).replaceAll("");
                        String obj4 = StringsKt.trim(replaceAll3).toString();
                        if (obj4.length() == 0) {
                            obj4 = FilesKt.getNameWithoutExtension(file5);
                        }
                        // Locale.US keeps a dot decimal separator. 734003200 bytes / 1048576 gives
                        // "700.0 MB".
                        String sizeMb = String.format(Locale.US, "%.1f MB", Double.valueOf(file5.length() / 1048576.0));
                        String absolutePath = file5.getAbsolutePath();
                        app.artwork.LauncherPrefs launcherPrefs = romLauncher.coreConfig;
                        String customArtworkPath = launcherPrefs.getCustomArtworkPath(absolutePath);
                        // Artwork stored for this ROM path takes priority over any image found on
                        // disk.
                        if (customArtworkPath == null || customArtworkPath.length() == 0 || !new File(customArtworkPath).exists()) {
                            // Look for an image named after the ROM in the usual artwork folders.
                            String baseName3 = FilesKt.getNameWithoutExtension(file5);
                            Pattern compile5 = Pattern.compile("\\[.*?\\]|\\(.*?\\)");
                            String replaceAll4 = compile5.matcher(baseName3).replaceAll("");
                            String obj5 = StringsKt.trim(replaceAll4).toString();
                            File parentFile = file5.getParentFile();
                            // Falls back to the scanned folder when the file reports no parent.
                            if (parentFile == null) {
                                parentFile = file2;
                            }
                            List listOf = CollectionsKt.listOf(new String[]{"png", "jpg", "jpeg", "webp"});
                            // Folders are tried in this order, and "" means the ROM's own folder.
                            // In each folder the exact base name is tried first, then the
                            // tag-stripped name, then the suffixed names. The first non-empty
                            // image found wins.
                            Iterator it3 = CollectionsKt.listOf(new String[]{"media/images", "media/box3d", "media/covers", "images", "covers", ""}).iterator();
                            search:
                            while (true) {
                                if (it3.hasNext()) {
                                    String str3 = (String) it3.next();
                                    File file6 = str3.length() == 0 ? parentFile : new File(parentFile, str3);
                                    if (file6.exists() && file6.isDirectory()) {
                                        Iterator it4 = listOf.iterator();
                                        while (it4.hasNext()) {
                                            File file7 = new File(file6, baseName3 + "." + ((String) it4.next()));
                                            if (file7.exists() && file7.isFile() && file7.length() > 0) {
                                                customArtworkPath = file7.getAbsolutePath();
                                                break search;
                                            }
                                        }
                                        if (!Intrinsics.areEqual(obj5, baseName3) && obj5.length() > 0) {
                                            Iterator it5 = listOf.iterator();
                                            while (it5.hasNext()) {
                                                File file8 = new File(file6, obj5 + "." + ((String) it5.next()));
                                                if (file8.exists() && file8.isFile() && file8.length() > 0) {
                                                    customArtworkPath = file8.getAbsolutePath();
                                                    break search;
                                                }
                                            }
                                        }
                                        Iterator it6 = CollectionsKt.listOf(new String[]{"-image", "-thumb", "-boxart", "-cover"}).iterator();
                                        while (it6.hasNext()) {
                                            String str4 = (String) it6.next();
                                            for (Object str5 : listOf) {
                                                File file9 = new File(file6, baseName3 + str4 + "." + str5);
                                                if (file9.exists() && file9.isFile() && file9.length() > 0) {
                                                    customArtworkPath = file9.getAbsolutePath();
                                                    break search;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // No image in any folder leaves the item without artwork.
                                    customArtworkPath = null;
                                    break;
                                }
                            }
                        }
                        String absolutePath2 = file5.getAbsolutePath();
                        String customTitle = launcherPrefs.getCustomTitle(absolutePath2);
                        if (customTitle != null) {
                            obj4 = customTitle;
                        }
                        String absolutePath3 = file5.getAbsolutePath();
                        // systemId is the requested folder name even when a differently named
                        // directory was matched.
                        String upperCase = lowerCase2.toUpperCase(locale);
                        arrayList2.add(new RomItem(obj4, absolutePath3, this.$emulatorPackage, upperCase, sizeMb, this.$folderName, customArtworkPath));
                    }
                }
            }
        }
        // The result is re-sorted, so its order does not follow the scan order.
        return CollectionsKt.sortedWith(arrayList2, new SortRule(3));
    }
}
