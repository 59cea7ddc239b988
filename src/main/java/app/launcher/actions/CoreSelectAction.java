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
 * Mode 0 opens the emulator picker for the system in packageName. Mode 1 saves a chosen RetroArch
 * package and core. Mode 2 stores packageName in an ObjectRef, resets an IntRef to 0 and runs the
 * Function0 held in another ObjectRef. In mode 2 the second constructor puts the IntRef in
 * activity.
 */
public final class CoreSelectAction implements Function0 {
    public final int mode;
    public final Object activity;
    public final String packageName;
    public final Serializable holder;

    public CoreSelectAction(MainActivity mainActivity, String str, Serializable serializable, Object obj, int i) {
        this.mode = i;
        this.activity = mainActivity;
        this.packageName = str;
        this.holder = serializable;
        this.coreHolder = obj;
    }

    public CoreSelectAction(Ref.ObjectRef valueHolder, String str, Ref.IntRef intRef, Ref.ObjectRef actionHolder) {
        this.mode = 2;
        this.holder = valueHolder;
        this.packageName = str;
        this.activity = intRef;
        this.coreHolder = actionHolder;
    }

    public final Object coreHolder;

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
    MainActivity current = MainActivity.instance;
    Ref.ObjectRef valueHolder = (Ref.ObjectRef) this.holder;
    FactoryTask factoryTask = (FactoryTask) this.coreHolder;
    String str = this.packageName;
    BackgroundTask backgroundTask = new BackgroundTask(valueHolder, str, factoryTask);
    MainActivity mainActivity = (MainActivity) this.activity;
    mainActivity.getClass();
    ArrayList arrayList = new ArrayList();
    SystemScanner systemScanner = mainActivity.gamesRepository;
    if (systemScanner != null) {
        // The result is walked twice below, so it must be re-iterable.
        Iterable findSystemPackages = systemScanner.findSystemPackages(str);
        Object obj = null;
        // Only the first RetroArch package found is used for all the core entries.
        for (Object obj2 : findSystemPackages) {
            if (MainActivity.isRetroArchPath((String) obj2)) {
                obj = obj2;
                break;
            }
        }
        String str3 = (String) obj;
        // Without a RetroArch package, no core entries are offered.
        if (str3 != null) {
            // Each core gets one entry labelled "RetroArch (core)". It is bound to mode 1 with the
            // RetroArch package as holder and the core as coreHolder.
            for (String str4 : (List<String>) CoreConfig.getCores(str)) {
                String concat = "RetroArch (" + str4 + ")";
                CoreSelectAction coreSelectAction = new CoreSelectAction(mainActivity, str, str3, str4, 1);
                arrayList.add(new Pair(concat, coreSelectAction));
            }
        }
        ArrayList arrayList2 = new ArrayList();
        // Other packages follow the RetroArch entries in the order found.
        for (Object obj3 : findSystemPackages) {
            if (!MainActivity.isRetroArchPath((String) obj3)) {
                arrayList2.add(obj3);
            }
        }
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            String str6 = (String) it.next();
            String string;
            try {
                string = mainActivity.getPackageManager().getApplicationLabel(mainActivity.getPackageManager().getApplicationInfo(str6, 0)).toString();
            } catch (Exception e) {
                string = str6;
            }
            arrayList.add(new Pair(string, new BackgroundTask(mainActivity, str, str6, 2)));
        }
        String string2 = mainActivity.getString(R.string.select_emulator_core);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        int iSizeOf = CollectionsKt.collectionSizeOrDefault(arrayList, 10);
        // Titles stay index-aligned with arrayList, so the chosen index picks the matching Pair.
        ArrayList arrayList3 = new ArrayList(iSizeOf);
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            arrayList3.add((String) ((Pair) it2.next()).getFirst());
        }
        mainActivity.showSingleChoiceDialog(string2, arrayList3, -1, new EntryClickCallback(arrayList, mainActivity, str, backgroundTask));
        return Unit.INSTANCE;
    }
    Intrinsics.throwUninitializedPropertyAccessException("gamesRepository");
    throw null;
            case 1:
    String str7 = (String) this.holder;
    MainActivity mainActivity2 = (MainActivity) this.activity;
    LauncherPrefs launcherPrefs = mainActivity2.prefsManager;
    if (launcherPrefs != null) {
        StringBuilder sb = new StringBuilder("emu_");
        String str8 = this.packageName;
        // The key is built from "emu_", the system name and "_package", and it holds the RetroArch
        // package.
        launcherPrefs.setOrRemoveString(sb.append(str8).append("_package").toString(), str7);
        String str9 = (String) this.coreHolder;
        Object obj4 = CoreConfig.coreMappings;
        LauncherPrefs launcherPrefs2 = mainActivity2.prefsManager;
        if (launcherPrefs2 != null) {
            CoreConfig.setSetting(launcherPrefs2, str8, "core", str9);
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
        throw null;
    }
    Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
    throw null;
            // The IntRef is reset before the stored action runs, so that action sees 0.
            default:
    ((Ref.ObjectRef) this.holder).element = this.packageName;
    ((Ref.IntRef) this.activity).element = 0;
    ((Function0) ((Ref.ObjectRef) this.coreHolder).element).invoke();
    return Unit.INSTANCE;
        }
    }
}
