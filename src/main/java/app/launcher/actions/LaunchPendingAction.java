package app.launcher.actions;

import android.app.Dialog;

import app.binding.DialogBinding2;
import com.welrovan.MainActivity;

import java.util.List;

/**
 * Captures every argument at construction so that updateHomeState can run later with them.
 */
public final class LaunchPendingAction implements U1.a_2 {
   public final MainActivity activity;
   public final DialogBinding2 state;
   public final V1.n_2 onDone;
   public final V1.n_2 onCancel;
   public final V1.l_2 onAction;
   public final List items;
   public final V1.n_2 onItem;
   public final Dialog dialog;
   public final List firstList;
   public final List secondList;

   public LaunchPendingAction(MainActivity activity, DialogBinding2 state, V1.n_2 onDone, V1.n_2 onCancel, V1.l_2 onAction, List items, V1.n_2 onItem, Dialog dialog, List firstList, List secondList) {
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
   public final Object c() {
      DialogBinding2 state = this.state;
      V1.n_2 onDone = this.onDone;
      V1.n_2 onCancel = this.onCancel;
      V1.l_2 onAction = this.onAction;
      List items = this.items;
      V1.n_2 onItem = this.onItem;
      Dialog dialog = this.dialog;
      List firstList = this.firstList;
      List secondList = this.secondList;
      MainActivity.updateHomeState(this.activity, state, onDone, onCancel, onAction, items, onItem, dialog, firstList, secondList);
      return H1.m_2.a;
   }
}
