/*
 * Builds the list of launchable apps for a selection screen as a coroutine body. It asks the
 * PackageManager for every activity that answers MAIN with the LAUNCHER category and keeps one
 * entry per package other than this app's own. Each entry is marked selected from the activity's
 * current app entries plus the included and excluded sets. create copies the captured fields into
 * a fresh instance bound to a new continuation, and invoke runs that copy's invokeSuspend, which
 * returns the sorted list without suspending.
 */
package app.launcher.actions;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import app.artwork.GameItem;
import app.artwork.SortComparator;
import app.artwork.SortRule;
import app.cardlist.AppSelectEntry;
import com.welrovan.MainActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class LoadLaunchableAppsJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final PackageManager packageManager;
    public final MainActivity activity;
    public final Set includedPackages;
    public final Set excludedPackages;

    public LoadLaunchableAppsJob(PackageManager packageManager, MainActivity mainActivity, Set includedPackages, Set excludedPackages, Continuation continuation) {
        super(2, continuation);
        this.packageManager = packageManager;
        this.activity = mainActivity;
        this.includedPackages = includedPackages;
        this.excludedPackages = excludedPackages;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        PackageManager packageManager = this.packageManager;
        MainActivity mainActivity = this.activity;
        Set includedPackages = this.includedPackages;
        Set excludedPackages = this.excludedPackages;
        return new LoadLaunchableAppsJob(packageManager, mainActivity, includedPackages, excludedPackages, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((LoadLaunchableAppsJob) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // This rethrows if the resume value carries a failure; on the normal path that value is
        // Unit.
        ResultKt.throwOnFailure(result);
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        PackageManager packageManager = this.packageManager;
        List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
        Intrinsics.checkNotNullExpressionValue(queryIntentActivities, "queryIntentActivities(...)");
        ArrayList arrayList = new ArrayList();
        LinkedHashSet linkedHashSetOf = new LinkedHashSet();
        MainActivity mainActivity = this.activity;
        Iterable list = mainActivity.appEntries;
        ArrayList<String> entryPackages = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
        Iterator it = list.iterator();
        while (it.hasNext()) {
            entryPackages.add(((GameItem) it.next()).packageName);
        }
        // The package names of the activity's current app entries become a set, so the loop below
        // can test membership directly.
        Set existingPackages = CollectionsKt.toSet(entryPackages);
        for (ResolveInfo resolveInfo : queryIntentActivities) {
            String str = resolveInfo.activityInfo.packageName;
            // skip the launcher itself and duplicate activities of one package
            if (!Intrinsics.areEqual(str, mainActivity.getPackageName())) {
                Intrinsics.checkNotNull(str);
                // Only the first resolved activity of a package supplies its label and icon, and
                // later activities of the same package are dropped.
                if (linkedHashSetOf.add(str)) {
                    String label = resolveInfo.loadLabel(packageManager).toString();
                    Drawable icon = resolveInfo.loadIcon(packageManager);
                    boolean selected;
                    // Exclusion wins: a package is selected only when it is already an app entry
                    // or explicitly included, and is not excluded. A package in both appEntries
                    // and excludedPackages comes out unselected. One found in neither appEntries
                    // nor includedPackages is also unselected, even if it is not excluded.
                    if ((existingPackages.contains(str) || this.includedPackages.contains(str)) && !this.excludedPackages.contains(str)) {
                        selected = true;
                    } else {
                        selected = false;
                    }
                    arrayList.add(new AppSelectEntry(str, label, icon, selected));
                }
            }
        }
        // The returned list is a new one in comparator order, not the order the query gave.
        return CollectionsKt.sortedWith(arrayList, new SortComparator(3, new SortRule(17)));
    }
}
