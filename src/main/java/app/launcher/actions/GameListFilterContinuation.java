package app.launcher.actions;

import android.graphics.drawable.Drawable;

import com.welrovan.MainActivity;

import app.artwork.GameItem;
import app.artwork.ItemCategory;
import app.cardlist.GameListAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Rebuilds appEntries with the entry matching the given item changed, then pushes the result to
 * the game list while the main menu is showing.
 */
public final class GameListFilterContinuation extends N1.i implements U1.q_2 {

    public GameItem games;
    public String query;

    public final MainActivity activity;

    public GameListFilterContinuation(MainActivity activity, L1.d_2 continuation) {
        super(3, continuation);
        this.activity = activity;
    }

    @Override
    public final Object a(Object p0, Object p1, Serializable p2) {
        GameItem p0_casted = (GameItem) p0;
        String value = (String) p1;
        L1.d_2 continuation = (L1.d_2) p2;

        // Each call builds a fresh instance holding the item and string, then runs its body at
        // once. This receiver's own fields stay untouched.
        GameListFilterContinuation coroutine = new GameListFilterContinuation(activity, continuation);
        coroutine.games = p0_casted;
        coroutine.query = value;
        H1.m_2 result = H1.m_2.a;
        coroutine.o(result);
        return result;
    }

    @Override
    public final Object o(Object result) {
        v2.d_2.X(result);
        GameItem selected = games;
        String newValue = query;
        MainActivity mainActivity = activity;
        Iterable appEntries = mainActivity.appEntries;
        // Order and size are unchanged, so indexes into the old list still point at the same
        // entries.
        ArrayList list = new ArrayList<>(I1.o_2.o0(appEntries));
        for (Object item : appEntries) {
            GameItem appEntry = (GameItem) item;
            // The matching entry is replaced by a copy carrying the new value
            if (V1.g_2.a(appEntry.id, selected.id)) {
                String id = appEntry.id;
                V1.g_2.e(id, "id");
                String title = appEntry.title;
                V1.g_2.e(title, "title");
                String packageName = appEntry.packageName;
                V1.g_2.e(packageName, "packageName");
                ItemCategory category = appEntry.category;
                V1.g_2.e(category, "category");
                String subtitle = appEntry.subtitle;
                V1.g_2.e(subtitle, "subtitle");
                String systemFolder = appEntry.systemFolder;
                boolean isGame = appEntry.isGame;
                Drawable drawable = appEntry.icon;
                boolean isFavorite = appEntry.isFavorite;
                // Every entry with a matching id is replaced, not only the first. newValue fills
                // the ninth constructor argument, between systemFolder and isGame.
                item = new GameItem(id, title, packageName, category, drawable, subtitle, isFavorite, systemFolder, newValue, isGame);
            }
            list.add(item);
        }
        // appEntries is replaced on every screen, but the adapter only hears of the change when
        // the main menu is current.
        mainActivity.appEntries = list;
        if (mainActivity.currentScreen == LauncherScreen.MAIN_MENU) {
            GameListAdapter listAdapter = mainActivity.gameAdapter;
            if (listAdapter == null) {
                V1.g_2.h("gameAdapter");
                throw null;
            }
            // If the in-place update reports false, the whole list is resubmitted. The index
            // passed along is derived from selectedIndex and the new list.
            if (!listAdapter.updateGames(list, v2.d_2.U(selected.id))) {
                GameListAdapter listAdapter2 = mainActivity.gameAdapter;
                if (listAdapter2 == null) {
                    V1.g_2.h("gameAdapter");
                    throw null;
                }
                int cardListSearchIndex = a.a_2.p(mainActivity.selectedIndex, I1.n_2.k0(list));
                listAdapter2.submitGames(list, cardListSearchIndex, true);
            }
        }
        H1.m_2 result2 = H1.m_2.a;
        return result2;
    }
}
