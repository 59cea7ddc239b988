/*
 * Coroutine body that turns the configured ROMs folder into a list of system names. It reads the
 * ROMs path from the activity's prefsManager and keeps each subfolder that directly holds a ROM
 * file. It lower-cases the folder names, removes duplicates, and keeps only the names for which
 * systemScanner returns packages. create and invoke make a fresh instance for each launch.
 * invokeSuspend never suspends and returns the list directly, so the blocking file access runs on
 * whatever dispatcher the caller chose.
 */
package app.launcher.actions;

import com.welrovan.MainActivity;

import app.artwork.DirectoryFilter;
import app.artwork.LauncherPrefs;
import app.artwork.RomLauncher;
import app.artwork.SystemScanner;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Coroutine body listing the lower-cased names of ROM subfolders for which the games repository
 * reports system packages.
 */
public final class ScanRomSystemsTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Only its prefsManager and systemScanner are read.
     */
    public final MainActivity activity;

    public ScanRomSystemsTask(MainActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ScanRomSystemsTask(activity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ScanRomSystemsTask) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        MainActivity act = this.activity;
        LauncherPrefs pm = act.prefsManager;
        // prefsManager must be initialized before this runs, or the task throws.
        if (pm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
            throw null;
        }

        String romsDir = pm.getRomsPath();
        File parentFile = new File(romsDir);
        DirectoryFilter filterOne = new DirectoryFilter(5);
        // listFiles returns null when the path is not a readable directory; that case yields an
        // empty result.
        File[] dirArray = parentFile.listFiles(filterOne);
        Collection dirsList = null;
        if (dirArray != null) {
            ArrayList destArray = new ArrayList();
            int index = 0;
            // A folder is kept if it directly holds a visible file whose lower-cased extension is
            // in romExtensions. Nested folders are not searched, and the break adds each folder at
            // most once.
            for (int dirLimit = dirArray.length; index < dirLimit; ++index) {
                File dir = dirArray[index];
                File[] filesArray = dir.listFiles();
                if (filesArray != null) {
                    for (File file : filesArray) {
                        // Only regular files count, so a nested directory never marks its parent
                        // as a system folder.
                        if (file.isFile()) {
                            String fileName = file.getName();
                            Intrinsics.checkNotNullExpressionValue(fileName, "getName(...)");
                            // The leading-dot test marks a hidden file, which is skipped even when
                            // its extension matches.
                            if (!StringsKt.startsWith(fileName, ".", false)) {
                                Set extensions = RomLauncher.romExtensions;
                                // getExtension takes the text after the last dot, so game.smc.zip
                                // is checked as zip.
                                String ext = FilesKt.getExtension(file);
                                Locale localeOne = Locale.ROOT;
                                // Locale.ROOT keeps lowercasing independent of the device
                                // language.
                                String lowerExt = ext.toLowerCase(localeOne);
                                if (extensions.contains(lowerExt)) {
                                    destArray.add(dir);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // Presizes the name list to the number of kept folders.
            int capSize = CollectionsKt.collectionSizeOrDefault(destArray, 10);
            ArrayList<Object> destNames = new ArrayList<>(capSize);
            Collection names = destNames;
            Iterator iterDirs = destArray.iterator();
            while (iterDirs.hasNext()) {
                Object dirObj = iterDirs.next();
                String dirStr = ((File) dirObj).getName();
                Intrinsics.checkNotNullExpressionValue(dirStr, "getName(...)");
                Locale locTwo = Locale.ROOT;
                // Lower-casing here means the duplicate removal and the systemScanner lookup both
                // see a single spelling per folder name.
                String formattedDir = dirStr.toLowerCase(locTwo);
                names.add(formattedDir);
            }
            dirsList = names;
        }

        // Reached when listFiles returned null. The scanner then sees no names, and the task
        // returns an empty list.
        if (dirsList == null) {
            dirsList = CollectionsKt.emptyList();
        }

        // Checked only after the file scan, so an unset systemScanner throws after the disk has
        // been read.
        SystemScanner repo = act.systemScanner;
        if (repo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("systemScanner");
            throw null;
        }

        // The LinkedHashSet drops duplicates in first-seen order. For example, "SNES" and "snes"
        // both become "snes".
        Iterable dirsIterable = CollectionsKt.toList(new LinkedHashSet(dirsList));
        ArrayList targetList = new ArrayList();
        Iterator i = dirsIterable.iterator();
        while (i.hasNext()) {
            Object item = i.next();
            String platform = (String) item;
            // Folders with no matching system packages are left out.
            if (!repo.findSystemPackages(platform).isEmpty()) {
                targetList.add(item);
            }
        }

        // The result is read-only, so callers cannot change the shared list.
        List<String> unmodifiable = CollectionsKt.toList(targetList);
        return unmodifiable;
    }
}
