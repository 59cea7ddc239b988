/*
 * Clears and refills the settings list, either as the overview of all systems or as the detail
 * page for one platform. The Ref holders passed in are shared with the row actions and with
 * RefreshListCoroutine, so each rebuild reads and writes the same openSystem, rowIndex, guard and
 * focus state. For a platform, the rows depend on whether its preferred package is a RetroArch
 * path: RetroArch gets core, driver, shader and per-core option rows, and any other app gets a
 * core row and one open/uninstall row.
 */
package app.launcher.actions;

import android.os.Build;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import com.welrovan.MainActivity;
import com.welrovan.R;

import app.artwork.Choice;
import app.artwork.CoreConfig;
import app.artwork.CoreOption;
import app.artwork.FactoryTask;
import app.artwork.LauncherPrefs;
import binding.SettingsBinding;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rebuilds the rows of containerList. With no openSystem set, the rows are filled in
 * RefreshListCoroutine. Otherwise rows for the platform in openSystem are added here, and
 * postLayoutUpdate finishes the rebuild.
 */
public final class ListRowsBuilder implements Function0 {
    public final SettingsBinding binding;
    /**
     * Written on each call and handed on to postLayoutUpdate or to the refresh coroutine.
     */
    public final Ref.BooleanRef hadFocus;
    /**
     * Each element is cast to RelativeLayout when checked for focus, so any other view type makes
     * invoke throw.
     */
    public final List tabs;
    public final Ref.BooleanRef guard;
    public final Ref.ObjectRef openSystem;
    public final MainActivity activity;
    public final Ref.IntRef rowIndex;
    public final Ref.ObjectRef systems;
    /**
     * Handed to FactoryTask and to the refresh coroutine; this method never invokes it.
     */
    public final Ref.ObjectRef rebuildRows;
    /**
     * Read only to be passed unchanged to whichever path completes the rebuild.
     */
    public final boolean hasSideRows;
    public final Ref.BooleanRef pageOpen;

    public ListRowsBuilder(SettingsBinding binding, Ref.BooleanRef hadFocus, List tabs, Ref.BooleanRef guard, Ref.ObjectRef openSystem, MainActivity activity, Ref.IntRef rowIndex, Ref.ObjectRef systems, Ref.ObjectRef rebuildRows, boolean hasSideRows, Ref.BooleanRef pageOpen) {
        this.binding = binding;
        this.hadFocus = hadFocus;
        this.tabs = tabs;
        this.guard = guard;
        this.openSystem = openSystem;
        this.activity = activity;
        this.rowIndex = rowIndex;
        this.systems = systems;
        this.rebuildRows = rebuildRows;
        this.hasSideRows = hasSideRows;
        this.pageOpen = pageOpen;
    }

    @Override
    public final Object invoke() {
        SettingsBinding binding = this.binding;
        LinearLayout linearLayout = binding.containerList;
        // Whether one of the tabs held focus before the rows are rebuilt
        boolean tabFocused = true;
        // The loop stops at the first focused tab, leaving tabFocused true; running out of tabs
        // sets it false, so an empty tabs list gives false.
        Iterator iterator = this.tabs.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                tabFocused = false;
                break;
            }
            if (((RelativeLayout) iterator.next()).hasFocus()) {
                break;
            }
        }
        Ref.BooleanRef hadFocus = this.hadFocus;
        hadFocus.element = tabFocused;
        Ref.BooleanRef guard = this.guard;
        // guard is raised before any row is removed and is passed on to whichever path completes
        // the rebuild.
        guard.element = true;
        // Rows from the previous build are removed before either path adds new ones, so they do
        // not pile up across rebuilds.
        linearLayout.removeAllViews();
        Ref.ObjectRef openSystem = this.openSystem;
        String platform = (String) openSystem.element;
        Ref.IntRef rowIndex = this.rowIndex;
        Ref.ObjectRef rebuildRows = this.rebuildRows;
        Ref.BooleanRef pageOpen = this.pageOpen;
        MainActivity activity = this.activity;
        boolean hasSideRows = this.hasSideRows;
        // A null openSystem means no platform is selected, so the system overview is shown.
        if (platform == null) {
            binding.titleText.setText(activity.getString(R.string.emulator_settings_title));
            binding.subtitleText.setText(activity.getString(R.string.emulator_settings_subtitle));
            // Below API 30 there is no all-files access permission and isExternalStorageManager
            // does not exist, so access counts as granted; from API 30 on it depends on that
            // permission.
            boolean storageAccess = Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager();
            LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
            // The coroutine runs in the activity's lifecycle scope, so it is cancelled when the
            // activity is destroyed, and this method returns before any overview row exists.
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope1, continuation) -> RefreshListCoroutineKt.refreshListCoroutine(this.systems, openSystem, guard, linearLayout, storageAccess, activity, binding, rowIndex, rebuildRows, hadFocus, hasSideRows, pageOpen, continuation));
        } else {
            // Locale.ROOT keeps the title independent of the device language, so "wii" becomes
            // "WII" even where the locale would map i to a dotted capital.
            Locale locale = Locale.ROOT;
            Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
            String upperCase = platform.toUpperCase(locale);
            Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
            binding.titleText.setText(upperCase);
            binding.subtitleText.setText(activity.getString(R.string.emulator_settings_system_subtitle));
            // The preferred package of the platform decides which set of rows follows.
            boolean isRetroArch = MainActivity.isRetroArchPath(activity.getPreferredPackage(platform));
            String coreName;
            if (isRetroArch) {
                LauncherPrefs launcherPrefs = activity.prefsManager;
                if (launcherPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                    throw null;
                }
                // coreName stays null for non-RetroArch apps and is read only inside the RetroArch
                // branch.
                coreName = CoreConfig.getSelectedCoreName(launcherPrefs, platform);
            } else {
                coreName = null;
            }
            // One FactoryTask over rebuildRows is shared by every row action built below.
            FactoryTask factoryTask = new FactoryTask(6, rebuildRows);
            String coreTitle = activity.getString(R.string.emulator_core);
            Intrinsics.checkNotNullExpressionValue(coreTitle, "getString(...)");
            // The app label of the platform is shown as the value of the core row.
            String appLabel = activity.getAppLabel(platform);
            String change = activity.getString(R.string.action_change);
            Intrinsics.checkNotNullExpressionValue(change, "getString(...)");
            // The core row is added on both paths. rowIndex goes to every addInfoRow call, and its
            // final element goes to postLayoutUpdate.
            MainActivity.addInfoRow(activity, binding, rowIndex, coreTitle, appLabel, change, new CoreSelectAction(activity, platform, openSystem, factoryTask, 0));
            if (isRetroArch) {
                LauncherPrefs launcherPrefs = activity.prefsManager;
                if (launcherPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                    throw null;
                }
                // The driver and shader settings are read per platform and turned into display
                // labels by findLabelByKey against the fixed choice lists in CoreConfig.
                String driverSetting = CoreConfig.getSetting(launcherPrefs, platform, "driver");
                String driverTitle = activity.getString(R.string.video_driver);
                Intrinsics.checkNotNullExpressionValue(driverTitle, "getString(...)");
                String driverLabel = MainActivity.findLabelByKey(CoreConfig.driverChoices, driverSetting);
                String changeDriver = activity.getString(R.string.action_change);
                Intrinsics.checkNotNullExpressionValue(changeDriver, "getString(...)");
                // DriverShaderPickAction gets 0 for the driver row and 1 for the shader row, both
                // over the shared factoryTask.
                MainActivity.addInfoRow(activity, binding, rowIndex, driverTitle, driverLabel, changeDriver, new DriverShaderPickAction(activity, platform, factoryTask, 0));
                LauncherPrefs shaderPrefs = activity.prefsManager;
                if (shaderPrefs == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                    throw null;
                }
                String shaderSetting = CoreConfig.getSetting(shaderPrefs, platform, "shader");
                String shaderTitle = activity.getString(R.string.shader);
                Intrinsics.checkNotNullExpressionValue(shaderTitle, "getString(...)");
                String shaderLabel = MainActivity.findLabelByKey(CoreConfig.shaderChoices, shaderSetting);
                String changeShader = activity.getString(R.string.action_change);
                Intrinsics.checkNotNullExpressionValue(changeShader, "getString(...)");
                MainActivity.addInfoRow(activity, binding, rowIndex, shaderTitle, shaderLabel, changeShader, new DriverShaderPickAction(activity, platform, factoryTask, 1));
                // Three cases are resolved here: no selected core gives null, a core missing from
                // coreOptions gives the empty list, and a known core gives its list.
                List emptyList = CollectionsKt.emptyList();
                List options;
                if (coreName != null) {
                    options = (List) ((Map) CoreConfig.coreOptions).get(coreName);
                    if (options == null) {
                        options = emptyList;
                    }
                } else {
                    options = null;
                }
                // A null list falls back to the empty list, so the loop adds no option rows unless
                // the selected core has entries in coreOptions.
                for (Iterator optionIterator = (options != null ? options : emptyList).iterator(); optionIterator.hasNext();) {
                    CoreOption coreOption = (CoreOption) optionIterator.next();
                    String defaultLabel = activity.getString(R.string.option_default);
                    Intrinsics.checkNotNullExpressionValue(defaultLabel, "getString(...)");
                    // A Choice with key "" and the localized default label is put first, so an
                    // option with two choices offers three entries, and if getCoreOption returns
                    // "" the row shows the default label.
                    ArrayList choices = (ArrayList) CollectionsKt.plus(CollectionsKt.listOf(new Choice("", defaultLabel)), coreOption.choices);
                    LauncherPrefs optionPrefs = activity.prefsManager;
                    if (optionPrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                        throw null;
                    }
                    String optionLabel = MainActivity.findLabelByKey(choices, CoreConfig.getCoreOption(optionPrefs, platform, coreOption.key));
                    String changeOption = activity.getString(R.string.action_change);
                    Intrinsics.checkNotNullExpressionValue(changeOption, "getString(...)");
                    // Each option row gets its own action carrying the extended choices list, so
                    // the picker offers the same default entry the row label was matched against.
                    ColorPickAction colorPickAction = new ColorPickAction(activity, platform, coreOption, choices, factoryTask, 0);
                    MainActivity.addInfoRow(activity, binding, rowIndex, coreOption.label, optionLabel, changeOption, colorPickAction);
                }
            } else {
                // The package is looked up again here for the single row whose action opens or
                // uninstalls it.
                String preferredPackage = activity.getPreferredPackage(platform);
                String packageTitle = activity.getString(R.string.emulator_app);
                Intrinsics.checkNotNullExpressionValue(packageTitle, "getString(...)");
                String launch = activity.getString(R.string.action_open_app);
                Intrinsics.checkNotNullExpressionValue(launch, "getString(...)");
                String uninstall = activity.getString(R.string.action_uninstall);
                Intrinsics.checkNotNullExpressionValue(uninstall, "getString(...)");
                MainActivity.addInfoRow(activity, binding, rowIndex, packageTitle, launch, uninstall, new LaunchOrUninstallAction(activity, preferredPackage));
            }
            // This path finishes in the same call, unlike the overview path, which finishes later
            // inside the coroutine.
            MainActivity.postLayoutUpdate(activity, binding, hadFocus, hasSideRows, pageOpen, guard, rowIndex.element);
        }
        // Unit is returned on both paths, while the overview rows may still be pending.
        return Unit.INSTANCE;
    }
}
