package app.launcher.actions;

import android.app.Dialog;
import android.view.View;

import app.binding.DialogBinding2;
import com.welrovan.MainActivity;

import java.util.List;

/**
 * Holds everything selectSection needs, so a click can forward it unchanged. Section is passed
 * last there, and dismissOnClick and callbackHolder are not passed at all.
 */
public final class DialogClickListener implements View.OnClickListener {
   public final int section;
   public final boolean dismissOnClick;
   public final V1.n_2 callbackHolder;
   public final V1.l_2 onFirst;
   public final MainActivity activity;
   public final List items;
   public final V1.n_2 onSecond;
   public final DialogBinding2 state;
   public final V1.n_2 onThird;
   public final V1.n_2 onFourth;
   public final V1.l_2 onFifth;
   public final V1.n_2 onSixth;
   public final List options;
   public final List choices;
   public final V1.n_2 onSeventh;
   public final V1.n_2 onEighth;
   public final Dialog dialog;
   public final List selected;
   public final List pending;
   public final V1.n_2 onNinth;

   public DialogClickListener(int section, boolean dismissOnClick, V1.n_2 callbackHolder, V1.l_2 onFirst, MainActivity activity, List items, V1.n_2 onSecond, DialogBinding2 state, V1.n_2 onThird, V1.n_2 onFourth,
         V1.l_2 onFifth, V1.n_2 onSixth, List options, List choices, V1.n_2 onSeventh, V1.n_2 onEighth, Dialog dialog, List selected, List pending, V1.n_2 onNinth) {
      this.section = section;
      this.dismissOnClick = dismissOnClick;
      this.callbackHolder = callbackHolder;
      this.onFirst = onFirst;
      this.activity = activity;
      this.items = items;
      this.onSecond = onSecond;
      this.state = state;
      this.onThird = onThird;
      this.onFourth = onFourth;
      this.onFifth = onFifth;
      this.onSixth = onSixth;
      this.options = options;
      this.choices = choices;
      this.onSeventh = onSeventh;
      this.onEighth = onEighth;
      this.dialog = dialog;
      this.selected = selected;
      this.pending = pending;
      this.onNinth = onNinth;
   }

   @Override
   public final void onClick(View view) {
      V1.l_2 onFirst = this.onFirst;
      List items = this.items;
      V1.n_2 onSecond = this.onSecond;
      DialogBinding2 state = this.state;
      V1.n_2 onThird = this.onThird;
      V1.n_2 onFourth = this.onFourth;
      V1.l_2 onFifth = this.onFifth;
      V1.n_2 onSixth = this.onSixth;
      List options = this.options;
      List choices = this.choices;
      V1.n_2 onSeventh = this.onSeventh;
      V1.n_2 onEighth = this.onEighth;
      Dialog dialog = this.dialog;
      List selected = this.selected;
      List pending = this.pending;
      V1.n_2 onNinth = this.onNinth;
      int section = this.section;
      // Selection runs before the dismissal callback, so the dismissal sees the section already
      // applied.
      MainActivity.selectSection(onFirst, this.activity, items, onSecond, state, onThird, onFourth, onFifth, onSixth, options, choices, onSeventh, onEighth, dialog, selected, pending, onNinth, section);
      // callbackHolder.b is read at click time, so a callback stored after this listener was built
      // is still used. A null value skips dismissal.
      if(this.dismissOnClick) {
         U1.a_2 callback = (U1.a_2)this.callbackHolder.b;
         if(callback != null) {
            callback.c();
         }
      }

   }
}
