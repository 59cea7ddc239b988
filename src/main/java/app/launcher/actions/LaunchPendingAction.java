package app.launcher.actions;

import android.app.Dialog;

import binding.SettingsBinding;
import com.welrovan.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import java.util.List;

/**
 * Captures every argument at construction so that updateHomeState can run later with them.
 */
public final class LaunchPendingAction implements Function0 {
   public final MainActivity activity;
   public final SettingsBinding state;
   public final Ref.ObjectRef onDone;
   public final Ref.ObjectRef onCancel;
   public final Ref.IntRef onAction;
   public final List items;
   public final Ref.ObjectRef onItem;
   public final Dialog dialog;
   public final List firstList;
   public final List secondList;

   public LaunchPendingAction(MainActivity activity, SettingsBinding state, Ref.ObjectRef onDone, Ref.ObjectRef onCancel, Ref.IntRef onAction, List items, Ref.ObjectRef onItem, Dialog dialog, List firstList, List secondList) {
      this.activity = activity;
      this.state = state;
      this.onDone = onDone;
      this.onCancel = onCancel;
      this.onAction = onAction;
      this.items = items;
      this.onItem = onItem;
      this.dialog = dialog;
      this.firstList = firstList;
      this.secondList = secondList;
   }

   /**
    * The lists are held by reference. Changes made to them before c() runs are seen by the call.
    */
   @Override
   public final Object invoke() {
      SettingsBinding state = this.state;
      Ref.ObjectRef onDone = this.onDone;
      Ref.ObjectRef onCancel = this.onCancel;
      Ref.IntRef onAction = this.onAction;
      List items = this.items;
      Ref.ObjectRef onItem = this.onItem;
      Dialog dialog = this.dialog;
      List firstList = this.firstList;
      List secondList = this.secondList;
      MainActivity.updateHomeState(this.activity, state, onDone, onCancel, onAction, items, onItem, dialog, firstList, secondList);
      return Unit.INSTANCE;
   }
}
