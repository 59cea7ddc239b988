/*
 * Dispatches a two-argument call to one of five behaviours picked by type. Types 1 and 2 find the
 * next delimiter in a CharSequence from a start index, and both answer a Pair of match index and
 * match length, or null when nothing is found. Types 0, 3 and the default react to UI events on
 * their receiver and return Unit: they rebind one emulator row, scroll a list, or select a game
 * item. No state is kept between calls besides the two final fields.
 */
package app.ui;

import app.audio.SoundManager;
import binding.EditGameBinding;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import app.artwork.CandidateArt;
import app.artwork.Emulator;
import app.artwork.EmulatorRegistry;
import app.artwork.FailedState;
import app.artwork.GameItem;
import app.artwork.SetupState;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;
import com.welrovan.MainActivity;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Two-argument callback whose behaviour is chosen by type. The receiver's class depends on type:
 * SetupDialog, char[], List of String, EditGameBinding or MainActivity.
 */
public final class ActionDispatcher implements Function2 {
    /**
     * Picks the branch in invoke: 0 is the emulator row update, 1 uses char delimiters, 2 uses
     * string delimiters, 3 scrolls, and any other value selects a game item.
     */
    public final int type;
    /**
     * Cast to the class its branch expects on every call; a receiver of the wrong class fails with
     * ClassCastException inside invoke.
     */
    public final Object receiver;

    public ActionDispatcher(int type, Object receiver) {
        this.type = type;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        Object candidate;
        Pair match;
        int index = 0;
        switch (this.type) {
            case 0:
                String id = (String) first;
                SetupState setupState = (SetupState) second;
                Intrinsics.checkNotNullParameter(id, "id");
                Intrinsics.checkNotNullParameter(setupState, "state");
                SetupDialog setupDialog = (SetupDialog) this.receiver;
                Emulator emulator = EmulatorRegistry.findById(id);
                // Does nothing unless the id names a registered emulator and the dialog already
                // holds a row keyed by that id; Unit is returned either way.
                if (emulator != null && setupDialog.emulatorRows.containsKey(id)) {
                    // A FailedState is shown as delivered; any other state is replaced by the
                    // status the host's emulator repository reports for that emulator.
                    if (!(setupState instanceof FailedState)) {
                        setupState = setupDialog.setupHost.emulators().statusOf(emulator);
                    }
                    setupDialog.bindEmulatorRow(emulator, setupState);
                }
                return Unit.INSTANCE;
            case 1:
                CharSequence searchText = (CharSequence) first;
                int intValue = ((Integer) second).intValue();
                Intrinsics.checkNotNullParameter(searchText, "$this$DelimitedRangesSequence");
                // Case-sensitive search for any of the receiver's chars from intValue; the Pair
                // holds the index and length 1, since each delimiter is one char. Example: "a,b;c"
                // with [',', ';'] from 2 gives (3, 1).
                int found = StringsKt.indexOfAny(searchText, (char[]) this.receiver, intValue, false);
                if (found >= 0) {
                    return new Pair(Integer.valueOf(found), 1);
                }
                // Null tells the caller there is no further delimiter.
                return null;
            case 2:
                CharSequence text = (CharSequence) first;
                int fromIndex = ((Integer) second).intValue();
                Intrinsics.checkNotNullParameter(text, "$this$DelimitedRangesSequence");
                List delimiters = (List) this.receiver;
                // With exactly one delimiter the search is a plain case-sensitive indexOf from
                // fromIndex; for example "a--b" with ["--"] from 0 finds (1, "--").
                if (delimiters.size() == 1) {
                    int size = delimiters.size();
                    if (size == 0) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    if (size != 1) {
                        throw new IllegalArgumentException("List has more than one element.");
                    }
                    String delimiter = (String) delimiters.get(0);
                    int foundAt = StringsKt.indexOf(text, delimiter, fromIndex, false);
                    if (foundAt >= 0) {
                        match = new Pair(Integer.valueOf(foundAt), delimiter);
                    } else {
                        match = null;
                    }
                } else {
                    // A negative fromIndex leaves index at 0, so the scan starts at the beginning.
                    if (fromIndex >= 0) {
                        index = fromIndex;
                    }
                    // The range is inclusive and ends at text.length(), one past the last char;
                    // only a zero-length delimiter can match at that final position.
                    IntProgression range = new IntRange(index, text.length());
                    // Strings use the String overload of regionMatches and other CharSequences use
                    // the general one; the two loops are otherwise the same.
                    boolean isString = text instanceof String;
                    int step = range.getStep();
                    int last = range.getLast();
                    if (isString) {
                        // With step 1 this only tests index > last, which happens when fromIndex
                        // is past the text length; the search then ends without a match.
                        if ((step <= 0 || index > last) && (step >= 0 || last > index)) {
                            match = null;
                        } else {
                            // Tries every delimiter at one position, then advances by step until
                            // one matches or the last position has been tried.
                            while (true) {
                                Iterator iterator = delimiters.iterator();
                                while (true) {
                                    if (!iterator.hasNext()) {
                                        candidate = null;
                                        break;
                                    }
                                    candidate = iterator.next();
                                    String delimiter = (String) candidate;
                                    // At each position the delimiters are tried in the order given, and
                                    // the first one that matches wins, not the longest. Example:
                                    // "a,b;;c" with [";;", ";"] gives (3, ";;").
                                    if (StringsKt.regionMatches(delimiter, 0, (String) text, index, delimiter.length(), false)) {
                                        break;
                                    }
                                }
                                String matched = (String) candidate;
                                if (matched != null) {
                                    match = new Pair(Integer.valueOf(index), matched);
                                    break;
                                } else if (index == last) {
                                    match = null;
                                    break;
                                } else {
                                    index += step;
                                }
                            }
                        }
                    } else if ((step <= 0 || index > last) && (step >= 0 || last > index)) {
                        match = null;
                    } else {
                        while (true) {
                            Iterator iterator = delimiters.iterator();
                            while (true) {
                                if (!iterator.hasNext()) {
                                    candidate = null;
                                    break;
                                }
                                candidate = iterator.next();
                                String delimiter = (String) candidate;
                                if (StringsKt.regionMatches(delimiter, 0, text, index, delimiter.length(), false)) {
                                    break;
                                }
                            }
                            String matched = (String) candidate;
                            if (matched != null) {
                                match = new Pair(Integer.valueOf(index), matched);
                                break;
                            } else if (index == last) {
                                match = null;
                                break;
                            } else {
                                index += step;
                            }
                        }
                    }
                }
                // Turns (index, delimiter) into (index, delimiter length) so types 1 and 2 answer
                // the same shape; (3, ";;") becomes (3, 2).
                if (match != null) {
                    return new Pair(match.getFirst(), Integer.valueOf(((String) match.getSecond()).length()));
                }
                return null;
            case 3:
                CandidateArt candidateArt = (CandidateArt) first;
                int position = ((Integer) second).intValue();
                // The CandidateArt only has to be non-null; the scroll target is the second
                // argument.
                Intrinsics.checkNotNullParameter(candidateArt, "<unused var>");
                RecyclerView recyclerView = ((EditGameBinding) this.receiver).recyclerView;
                // While layout is suppressed the scroll request is dropped and Unit is still
                // returned.
                if (!recyclerView.isLayoutSuppressed()) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // With no layout manager an error is logged and no scroll happens.
                    if (layoutManager == null) {
                        Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
                    } else {
                        recyclerView.smoothScrollToPosition(position);
                    }
                }
                return Unit.INSTANCE;
            default:
                GameItem gameItem = (GameItem) first;
                int itemIndex = ((Integer) second).intValue();
                Intrinsics.checkNotNullParameter(gameItem, "item");
                MainActivity mainActivity = (MainActivity) this.receiver;
                // The index is stored before the sound manager check, so it stays updated even
                // when that check throws.
                mainActivity.selectedIndex = itemIndex;
                SoundManager soundManager = mainActivity.soundManager;
                if (soundManager != null) {
                    soundManager.playNavigate();
                    mainActivity.bindAppDetails(gameItem);
                    return Unit.INSTANCE;
                }
                // soundManager is a late-initialised field; while it is null this throws
                // UninitializedPropertyAccessException, so the throw null after it is never
                // reached.
                Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                throw null;
        }
    }
}
