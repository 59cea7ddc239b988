/*
 * Bundles several activity actions behind one Function0 so that each can be passed where a
 * no-argument callback or lazy initializer is expected. Cases 3 to 5 build the LibraryViewModel,
 * an EmulatorRepository tied to the lifecycle scope and a CoverFetcher using the activity's
 * scraperEngine. The other cases change activity state and return Unit. Several cases post
 * MainActivityTask instances onto views, so part of their work runs later on the UI thread rather
 * than inside invoke.
 */
package app.launcher.actions;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.artwork.CoverFetcher;
import app.artwork.EmulatorRepository;
import app.artwork.GameItem;
import app.games.db.LibraryViewModel;
import com.welrovan.MainActivity;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.flow.MutableStateFlow;

import java.util.List;

/**
 * One Function0 whose behaviour is chosen by type; each case is a separate action on the bound
 * activity. Cases 3 to 5 return a newly built object, and the rest return Unit, so a caller's
 * expected result must match the type it passed.
 */
public final class MainActivityAction implements Function0 {
    /**
     * Selects the case in invoke and never changes after construction.
     */
    public final int type;
    public final MainActivity activity;

    public MainActivityAction(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override public final Object invoke() {
        Bundle args0 = null;
        switch (this.type) {
            // Returns to the main menu. It clears the selected system, filter, search and selected
            // game, then hides details (8 is View.GONE) and shows the menu (0 is View.VISIBLE).
            case 0: {
                ScreenMode mainMenu = ScreenMode.MAIN_MENU;
                MainActivity activity = this.activity;
                activity.currentScreen = mainMenu;
                activity.selectedSystem = null;
                activity.filteredGames = CollectionsKt.emptyList();
                activity.isSearchActive = false;
                activity.isFilterActive = false;
                activity.searchQuery = null;
                // Setting the view model's selectedGame flow to null notifies its collectors that
                // no game is selected.
                MutableStateFlow selectedGame = ((LibraryViewModel) activity.viewModelLazy.getValue()).selectedGame;
                selectedGame.setValue(null);
                activity.updateModeUi(false);
                activity.binding.detailsContainer.setVisibility(View.GONE);
                activity.binding.menuContainer.setVisibility(View.VISIBLE);
                // MainActivityTask type 5 is posted to the root layout and runs after this invoke
                // returns.
                activity.binding.rootLayout.post(new MainActivityTask(activity, 5));
                // The menu list comes from appEntries; filteredGames was emptied above.
                List games = activity.appEntries;
                int index;
                // An empty list skips the lookup and selects 0.
                if (!games.isEmpty()) {
                    // Example: lastSelectedIndex 12 with 5 entries becomes 4, and -1 becomes 0.
                    index = RangesKt.coerceIn(activity.lastSelectedIndex, 0, CollectionsKt.getLastIndex(games));
                } else {
                    index = 0;
                }
                // selectedIndex is stored before submitGames, so the activity and the adapter are
                // given the same index.
                activity.selectedIndex = index;
                activity.gameAdapter.submitGames(games, index, false);
                // Details are shown only for a non-empty list, because games.get(index) would
                // throw on an empty one.
                if (!games.isEmpty()) {
                    activity.showGameDetails((GameItem) games.get(index));
                    activity.binding.gameList.post(new MainActivityTask(activity, 6));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                MainActivity activity = this.activity;
                // The flag is set before the pending action runs, so it is already true while that
                // action executes.
                activity.navigatingAway = true;
                // pendingAction runs directly on the calling thread, so a null pendingAction
                // throws here.
                activity.pendingAction.run();
                return Unit.INSTANCE;
            }
            case 2: {
                MainActivity activity = this.activity;
                activity.navigatingAway = true;
                activity.soundManager.playConfirm();
                activity.handleConfirm();
                return Unit.INSTANCE;
            }
            case 3: {
                MainActivity activity = this.activity;
                ViewModelStore store = activity.getViewModelStore();
                // The activity builds its default factory once, and later calls reuse it. Intent
                // extras are passed when an intent exists, otherwise null.
                ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
                CreationExtras creationExtras = activity.getDefaultViewModelCreationExtras();
                // ViewModelProvider returns the instance already held in the store if there is
                // one, so repeated calls for the same activity yield the same LibraryViewModel.
                return (LibraryViewModel) new ViewModelProvider(store, factory, creationExtras).get(LibraryViewModel.class);
            }
            case 4: {
                MainActivity activity = this.activity;
                Context applicationContext = activity.getApplicationContext();
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
                // Coroutines the repository starts in the activity's lifecycle scope are cancelled
                // when the activity is destroyed.
                return new EmulatorRepository(applicationContext, scope);
            }
            case 5: {
                MainActivity activity = this.activity;
                // Builds a new CoverFetcher on every call; nothing here caches it.
                return new CoverFetcher(activity, activity.scraperEngine);
            }
            case 6: {
                MainActivity activity = this.activity;
                // Same as case 2, except it sets reloadOnResume instead of navigatingAway.
                activity.reloadOnResume = true;
                activity.soundManager.playConfirm();
                activity.handleConfirm();
                return Unit.INSTANCE;
            }
            case 7:
                // backAction runs synchronously on the calling thread.
                this.activity.backAction.run();
                return Unit.INSTANCE;
            case 8: {
                MainActivity activity = this.activity;
                // Only posts MainActivityTask type 3 to the game list, so its work happens after
                // invoke returns.
                activity.binding.gameList.post(new MainActivityTask(activity, 3));
                return Unit.INSTANCE;
            }
            // Any type outside 0 to 8 refreshes the UI.
            default: {
                this.activity.refreshUi();
                return Unit.INSTANCE;
            }
        }
    }
}
