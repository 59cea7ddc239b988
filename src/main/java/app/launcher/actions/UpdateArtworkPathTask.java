/*
 * Gives one launcher entry a new artwork path and refreshes the game list. invoke takes the item
 * and the path, builds a new task holding them and runs invokeSuspend at once. invokeSuspend
 * copies appEntries, replacing each entry whose id equals the item's with a GameItem carrying the
 * new path, and stores the copy back on the activity. On the main menu it then asks the adapter to
 * update that id, resubmitting the whole list when the update returns false. There is no
 * suspension point, so all of this finishes inside the invoke call.
 */
package app.launcher.actions;

import android.graphics.drawable.Drawable;

import com.welrovan.MainActivity;

import app.artwork.GameItem;
import app.artwork.ItemCategory;
import app.cardlist.GameListAdapter;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Rebuilds appEntries with the entry matching the given item changed, then pushes the result to
 * the game list while the main menu is showing.
 */
public final class UpdateArtworkPathTask extends SuspendLambda implements Function3<Object, Object, Object, Object> {

    /**
     * game and artworkPath are set by invoke on the fresh instance before invokeSuspend runs. On
     * an instance built only through the constructor they stay null, and invokeSuspend would fail
     * on target.id.
     */
    public GameItem game;
    public String artworkPath;

    public final MainActivity activity;

    public UpdateArtworkPathTask(MainActivity activity, Continuation continuation) {
        super(3, continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        // The casts require the first argument to be a GameItem and the second a String or null;
        // the third becomes the new instance's continuation.
        GameItem item = (GameItem) p0;
        String value = (String) p1;
        Continuation continuation = (Continuation) p2;

        // Each call builds a fresh instance holding the item and string, then runs its body at
        // once. This receiver's own fields stay untouched.
        UpdateArtworkPathTask coroutine = new UpdateArtworkPathTask(activity, continuation);
        coroutine.game = item;
        coroutine.artworkPath = value;
        Unit result = Unit.INSTANCE;
        coroutine.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        GameItem target = game;
        String newArtworkPath = artworkPath;
        MainActivity mainActivity = activity;
        Iterable appEntries = mainActivity.appEntries;
        // Order and size are unchanged, so indexes into the old list still point at the same
        // entries.
        ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(appEntries, 10));
        for (Object item : appEntries) {
            GameItem appEntry = (GameItem) item;
            // The matching entry is replaced by a copy carrying the new value
            if (Intrinsics.areEqual(appEntry.id, target.id)) {
                String id = appEntry.id;
                // These checks throw if id, title, packageName, category or subtitle is null.
                // systemFolder, the icon and the new path reach the constructor with no check
                // here.
                Intrinsics.checkNotNullParameter(id, "id");
                String title = appEntry.title;
                Intrinsics.checkNotNullParameter(title, "title");
                String packageName = appEntry.packageName;
                Intrinsics.checkNotNullParameter(packageName, "packageName");
                ItemCategory category = appEntry.category;
                Intrinsics.checkNotNullParameter(category, "category");
                String subtitle = appEntry.subtitle;
                Intrinsics.checkNotNullParameter(subtitle, "subtitle");
                String systemFolder = appEntry.systemFolder;
                boolean isGame = appEntry.isGame;
                Drawable drawable = appEntry.icon;
                boolean isFavorite = appEntry.isFavorite;
                // Every entry with a matching id is replaced, not only the first. newArtworkPath fills
                // the ninth constructor argument, between systemFolder and isGame.
                item = new GameItem(id, title, packageName, category, drawable, subtitle, isFavorite, systemFolder, newArtworkPath, isGame);
            }
            // Entries that don't match are added as the same object, so only entries with a
            // matching id become new GameItem instances.
            list.add(item);
        }
        // appEntries is replaced on every screen, but the adapter only hears of the change when
        // the main menu is current.
        mainActivity.appEntries = list;
        if (mainActivity.currentScreen == ScreenMode.MAIN_MENU) {
            GameListAdapter listAdapter = mainActivity.gameAdapter;
            if (listAdapter == null) {
                // A null gameAdapter on the main menu throws here, after appEntries has already
                // been replaced with the new list.
                Intrinsics.throwUninitializedPropertyAccessException("gameAdapter");
                throw null;
            }
            // If the in-place update reports false, the whole list is resubmitted. The index
            // passed along is derived from selectedIndex and the new list.
            if (!listAdapter.updateGames(list, SetsKt.setOf(target.id))) {
                GameListAdapter listAdapter2 = mainActivity.gameAdapter;
                if (listAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gameAdapter");
                    throw null;
                }
                // Example: with selectedIndex 7 and a five-entry list, the last index is 4, so 4
                // is passed, and a negative selectedIndex becomes 0. With an empty list,
                // getLastIndex gives −1, and coerceIn throws when its maximum is below its
                // minimum.
                int index = RangesKt.coerceIn(mainActivity.selectedIndex, 0, CollectionsKt.getLastIndex(list));
                listAdapter2.submitGames(list, index, true);
            }
        }
        Unit result2 = Unit.INSTANCE;
        return result2;
    }
}
