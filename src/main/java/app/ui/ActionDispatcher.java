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
 * DialogStateManager, char[], List of String, EditGameBinding or MainActivity.
 */
public final class ActionDispatcher implements Function2 {
    public final int type;
    public final Object receiver;

    public ActionDispatcher(int i, Object obj) {
        this.type = i;
        this.receiver = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object candidate;
        Pair q02;
        int i = 0;
        switch (this.type) {
            case 0:
                String id = (String) obj;
                SetupState setupState = (SetupState) obj2;
                Intrinsics.checkNotNullParameter(id, "id");
                Intrinsics.checkNotNullParameter(setupState, "state");
                SetupDialog dialogStateManager = (SetupDialog) this.receiver;
                dialogStateManager.getClass();
                Emulator emulator = EmulatorRegistry.findById(id);
                // Rows that are not currently shown are skipped. A FailedState is kept as given;
                // any other state is replaced by the repository's current status.
                if (emulator != null && dialogStateManager.emulatorRows.containsKey(id)) {
                    if (!(setupState instanceof FailedState)) {
                        setupState = dialogStateManager.setupHost.emulators().statusOf(emulator);
                    }
                    dialogStateManager.bindEmulatorRow(emulator, setupState);
                }
                return Unit.INSTANCE;
            case 1:
                CharSequence charSequence = (CharSequence) obj;
                int intValue = ((Integer) obj2).intValue();
                Intrinsics.checkNotNullParameter(charSequence, "$this$DelimitedRangesSequence");
                // Finds the next occurrence of any delimiter char at or after the start index. The
                // result is (index, 1), or null when none is left.
                int r0 = StringsKt.indexOfAny(charSequence, (char[]) this.receiver, intValue, false);
                if (r0 >= 0) {
                    return new Pair(Integer.valueOf(r0), 1);
                }
                return null;
            case 2:
                CharSequence charSequence2 = (CharSequence) obj;
                int intValue2 = ((Integer) obj2).intValue();
                Intrinsics.checkNotNullParameter(charSequence2, "$this$DelimitedRangesSequence");
                List list = (List) this.receiver;
                // A single delimiter takes the plain indexOf path. The size checks below cannot
                // fail here.
                if (list.size() == 1) {
                    int size = list.size();
                    if (size == 0) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    if (size != 1) {
                        throw new IllegalArgumentException("List has more than one element.");
                    }
                    String str = (String) list.get(0);
                    int q0 = StringsKt.indexOf(charSequence2, str, intValue2, false);
                    if (q0 >= 0) {
                        q02 = new Pair(Integer.valueOf(q0), str);
                    } else {
                        q02 = null;
                    }
                } else {
                    // A negative start is treated as 0.
                    if (intValue2 >= 0) {
                        i = intValue2;
                    }
                    // The range includes length itself, so the scan also tries the position just
                    // past the last char.
                    IntProgression intRange2 = new IntRange(i, charSequence2.length());
                    boolean z = charSequence2 instanceof String;
                    int i2 = intRange2.getStep();
                    int i3 = intRange2.getLast();
                    if (z) {
                        // This is an empty range, for example when the start is past the end, so
                        // nothing matches.
                        if ((i2 <= 0 || i > i3) && (i2 >= 0 || i3 > i)) {
                            q02 = null;
                        } else {
                            while (true) {
                                Iterator it = list.iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        candidate = null;
                                        break;
                                    }
                                    candidate = it.next();
                                    String str2 = (String) candidate;
                                    // At each position the delimiters are tried in list order, and
                                    // the first one that matches wins, not the longest. Example:
                                    // "a,b;;c" with [";;", ";"] gives (3, ";;").
                                    if (StringsKt.regionMatches(str2, 0, (String) charSequence2, i, str2.length(), false)) {
                                        break;
                                    }
                                }
                                String str3 = (String) candidate;
                                if (str3 != null) {
                                    q02 = new Pair(Integer.valueOf(i), str3);
                                    break;
                                } else if (i == i3) {
                                    q02 = null;
                                    break;
                                } else {
                                    i += i2;
                                }
                            }
                        }
                    } else if ((i2 <= 0 || i > i3) && (i2 >= 0 || i3 > i)) {
                        q02 = null;
                    } else {
                        while (true) {
                            Iterator it2 = list.iterator();
                            while (true) {
                                if (!it2.hasNext()) {
                                    candidate = null;
                                    break;
                                }
                                candidate = it2.next();
                                String str4 = (String) candidate;
                                // Same scan as the String branch, using the general CharSequence
                                // region match.
                                if (StringsKt.regionMatches(str4, 0, charSequence2, i, str4.length(), false)) {
                                    break;
                                }
                            }
                            String str5 = (String) candidate;
                            if (str5 != null) {
                                q02 = new Pair(Integer.valueOf(i), str5);
                                break;
                            } else if (i == i3) {
                                q02 = null;
                                break;
                            } else {
                                i += i2;
                            }
                        }
                    }
                }
                if (q02 != null) {
                    // The matched delimiter is turned into (index, length). The example above
                    // gives (3, 2).
                    return new Pair(q02.getFirst(), Integer.valueOf(((String) q02.getSecond()).length()));
                }
                return null;
            case 3:
                CandidateArt candidateArt = (CandidateArt) obj;
                int intValue3 = ((Integer) obj2).intValue();
                MainActivity activity = MainActivity.instance;
                Intrinsics.checkNotNullParameter(candidateArt, "<unused var>");
                RecyclerView recyclerView = (RecyclerView) ((EditGameBinding) this.receiver).recyclerView;
                // No scroll is started while layout is suppressed. Without a LayoutManager the
                // request is only logged.
                if (!recyclerView.isLayoutSuppressed()) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        Log.e("RecyclerView", "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
                    } else {
                        recyclerView.smoothScrollToPosition(intValue3);
                    }
                }
                return Unit.INSTANCE;
            default:
                GameItem gameItem = (GameItem) obj;
                int intValue4 = ((Integer) obj2).intValue();
                MainActivity activity2 = MainActivity.instance;
                Intrinsics.checkNotNullParameter(gameItem, "item");
                MainActivity mainActivity = (MainActivity) this.receiver;
                // The selected index is stored before the sound check. If soundManager is still
                // uninitialised this throws, and bindAppDetails is skipped.
                mainActivity.selectedIndex = intValue4;
                SoundManager soundManager = mainActivity.soundManager;
                if (soundManager != null) {
                    soundManager.playNavigate();
                    mainActivity.bindAppDetails(gameItem);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                throw null;
        }
    }
}
