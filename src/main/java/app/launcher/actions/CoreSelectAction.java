/*
 * Builds the emulator chooser for one system and carries out its entries, as a no-argument Kotlin
 * function. Mode 0 asks the SystemScanner for candidate packages. It makes one entry per core from
 * CoreConfig.getCores for the first package that MainActivity.isRetroArchPath accepts, then one
 * entry per remaining package, and shows a single-choice dialog. Its EntryClickCallback gets the
 * entry list, whose order matches the titles. Each core entry is a mode 1 CoreSelectAction, so
 * choosing it saves the package and core through LauncherPrefs.
 */
package app.launcher.actions;

import app.artwork.CoreConfig;
import app.artwork.FactoryTask;
import app.artwork.LauncherPrefs;
import app.artwork.SystemScanner;
import app.ui.BackgroundTask;
import kotlin.collections.CollectionsKt;
import com.welrovan.MainActivity;
import com.welrovan.R;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Mode 0 opens the emulator picker for the system. Mode 1 saves a chosen RetroArch
 * package and core. Mode 2 stores the system in an ObjectRef, resets an IntRef to 0 and runs the
 * Function0 held in another ObjectRef. In mode 2 the second constructor puts the IntRef in
 * activity.
 */
public final class CoreSelectAction implements Function0 {
    public final int mode;
    /**
     * A MainActivity in modes 0 and 1 but an IntRef in mode 2, so every read casts according to
     * the mode.
     */
    public final Object activity;
    public final String system;
    /**
     * In mode 0 this is the ObjectRef handed to the BackgroundTask. In mode 1 it is the package
     * name, and in mode 2 it is the ObjectRef that receives the system.
     */
    public final Serializable holder;

    public CoreSelectAction(MainActivity activity, String system, Serializable holder, Object coreHolder, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.system = system;
        this.holder = holder;
        this.coreHolder = coreHolder;
    }

    /**
     * Always builds mode 2, and its arguments map to fields differently from the five-argument
     * constructor.
     */
    public CoreSelectAction(Ref.ObjectRef valueHolder, String system, Ref.IntRef intRef, Ref.ObjectRef actionHolder) {
        this.mode = 2;
        this.holder = valueHolder;
        this.system = system;
        this.activity = intRef;
        this.coreHolder = actionHolder;
    }

    /**
     * In mode 0 this is the FactoryTask, in mode 1 the core name, and in mode 2 an ObjectRef
     * holding the Function0 to run.
     */
    public final Object coreHolder;

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
    Ref.ObjectRef valueHolder = (Ref.ObjectRef) this.holder;
    FactoryTask factoryTask = (FactoryTask) this.coreHolder;
    String system = this.system;
    BackgroundTask backgroundTask = new BackgroundTask(valueHolder, system, factoryTask);
    MainActivity mainActivity = (MainActivity) this.activity;
    mainActivity.getClass();
    ArrayList entries = new ArrayList();
    SystemScanner systemScanner = mainActivity.systemScanner;
    if (systemScanner != null) {
        // The result is iterated twice, once to find the first match and once to collect the rest,
        // so it must allow repeated iteration.
        Iterable findSystemPackages = systemScanner.findSystemPackages(system);
        Object found = null;
        // Only the first matching package gets core entries. Later matches are left out of both
        // lists, because the second loop also skips them.
        for (Object candidate : findSystemPackages) {
            if (MainActivity.isRetroArchPath((String) candidate)) {
                found = candidate;
                break;
            }
        }
        String retroArchPackage = (String) found;
        if (retroArchPackage != null) {
            // Labels are built from the core names. Two cores A and B give two entries, and they
            // come ahead of every other package.
            for (String core : (List<String>) CoreConfig.getCores(system)) {
                String label = "RetroArch (" + core + ")";
                CoreSelectAction coreSelectAction = new CoreSelectAction(mainActivity, system, retroArchPackage, core, 1);
                entries.add(new Pair(label, coreSelectAction));
            }
        }
        ArrayList otherPackages = new ArrayList();
        for (Object pkg : findSystemPackages) {
            if (!MainActivity.isRetroArchPath((String) pkg)) {
                otherPackages.add(pkg);
            }
        }
        Iterator it = otherPackages.iterator();
        while (it.hasNext()) {
            String otherPackage = (String) it.next();
            String label;
            try {
                // If the package cannot be resolved, the raw package name is used as the label.
                label = mainActivity.getPackageManager().getApplicationLabel(mainActivity.getPackageManager().getApplicationInfo(otherPackage, 0)).toString();
            } catch (Exception e) {
                label = otherPackage;
            }
            // Other packages get a mode 2 BackgroundTask rather than a CoreSelectAction.
            entries.add(new Pair(label, new BackgroundTask(mainActivity, system, otherPackage, 2)));
        }
        String title = mainActivity.getString(R.string.select_emulator_core);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        // This only sizes the titles list. Because entries is a collection its own size is used,
        // and 10 is the fallback for other iterables.
        int iSizeOf = CollectionsKt.collectionSizeOrDefault(entries, 10);
        // Titles stay index-aligned with entries, so the chosen index picks the matching Pair.
        ArrayList titles = new ArrayList(iSizeOf);
        Iterator it2 = entries.iterator();
        while (it2.hasNext()) {
            titles.add((String) ((Pair) it2.next()).getFirst());
        }
        mainActivity.showSingleChoiceDialog(title, titles, -1, new EntryClickCallback(entries, mainActivity, system, backgroundTask));
        return Unit.INSTANCE;
    }
    // Reached only when systemScanner is null, meaning the late-initialized property was never
    // set.
    Intrinsics.throwUninitializedPropertyAccessException("systemScanner");
    throw null;
            case 1:
    String retroArchPackage = (String) this.holder;
    MainActivity mainActivity2 = (MainActivity) this.activity;
    LauncherPrefs launcherPrefs = mainActivity2.prefsManager;
    if (launcherPrefs != null) {
        // The key is "emu_" + system + "_package", so system snes gives emu_snes_package.
        StringBuilder sb = new StringBuilder("emu_");
        String systemName = this.system;
        launcherPrefs.setOrRemoveString(sb.append(systemName).append("_package").toString(), retroArchPackage);
        String core = (String) this.coreHolder;
        Object obj4 = CoreConfig.coreMappings;
        LauncherPrefs launcherPrefs2 = mainActivity2.prefsManager;
        if (launcherPrefs2 != null) {
            // The core is stored through CoreConfig.setSetting under the setting name core. If
            // this step throws, the package key has already been written.
            CoreConfig.setSetting(launcherPrefs2, systemName, "core", core);
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
        throw null;
    }
    Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
    throw null;
            // Stores the system and resets the IntRef to 0 before running the Function0, so that
            // function sees both updates.
            default:
    ((Ref.ObjectRef) this.holder).element = this.system;
    ((Ref.IntRef) this.activity).element = 0;
    ((Function0) ((Ref.ObjectRef) this.coreHolder).element).invoke();
    return Unit.INSTANCE;
        }
    }
}
