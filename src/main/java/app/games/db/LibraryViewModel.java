package app.games.db;

import androidx.lifecycle.ViewModel;

import app.artwork.GameItem;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Library state that outlives the activity: the game whose details are open, or null.
 */
public final class LibraryViewModel extends ViewModel {
    /**
     * Starts at null. As a StateFlow, it hands each new collector the current value and ignores an
     * assignment equal to the value it already holds.
     */
    public final MutableStateFlow<GameItem> selectedGame = StateFlowKt.MutableStateFlow(null);
}
