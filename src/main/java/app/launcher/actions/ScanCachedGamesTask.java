package app.launcher.actions;

import com.welrovan.MainActivity;

import app.artwork.DirectoryFilter;
import app.artwork.LauncherPrefs;
import app.artwork.RomLauncher;
import app.artwork.SystemScanner;
import collection.CollectionUtils;
import collection.EmptyList;
import collection.SetUtils;
import continuation.Continuation;
import core.ScreenNavigator;
import coroutine.CoroutineBase;
import files.FileUtils;
import format.StringFormatter;
import function.Function2;
import runtime.Intrinsics;
import scope.CoroutineScope;
import text.StringUtils2;
import util.CryptoUtil;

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
public final class ScanCachedGamesTask extends CoroutineBase implements Function2 {
    public final MainActivity activity;

    public ScanCachedGamesTask(MainActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
        return new ScanCachedGamesTask(activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ScanCachedGamesTask) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(ScreenNavigator.UNIT);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CryptoUtil.throwOnFailure(obj);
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
                        if (file.isFile()) {
                            String fileName = file.getName();
                            Intrinsics.checkNotNullExpressionValue(fileName, "getName(...)");
                            if (!StringUtils2.startsWith(fileName, ".", false)) {
                                Set extensions = RomLauncher.romExtensions;
                                String ext = FileUtils.extension(file);
                                Locale localeOne = Locale.ROOT;
                                // Locale.ROOT keeps lowercasing independent of the device
                                // language.
                                String lowerExt = StringFormatter.lowercase(localeOne, "ROOT", ext, localeOne, "toLowerCase(...)");
                                if (extensions.contains(lowerExt)) {
                                    destArray.add(dir);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            int capSize = CollectionUtils.sizeOf(destArray);
            ArrayList<Object> destNames = new ArrayList<>(capSize);
            Collection names = destNames;
            Iterator iterDirs = destArray.iterator();
            while (iterDirs.hasNext()) {
                Object dirObj = iterDirs.next();
                String dirStr = ((File) dirObj).getName();
                Intrinsics.checkNotNullExpressionValue(dirStr, "getName(...)");
                Locale locTwo = Locale.ROOT;
                String formattedDir = StringFormatter.lowercase(locTwo, "ROOT", dirStr, locTwo, "toLowerCase(...)");
                names.add(formattedDir);
            }
            dirsList = names;
        }

        if (dirsList == null) {
            dirsList = EmptyList.EMPTY;
        }

        SystemScanner repo = act.gamesRepository;
        if (repo == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gamesRepository");
            throw null;
        }

        // The LinkedHashSet drops duplicates in first-seen order. For example, "SNES" and "snes"
        // both become "snes".
        Iterable dirsIterable = SetUtils.toIterable(new LinkedHashSet(dirsList));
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
        List<String> unmodifiable = SetUtils.unmodifiable(targetList);
        return unmodifiable;
    }
}
