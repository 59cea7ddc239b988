package app.launcher.actions;

import android.app.Dialog;
import android.view.View;

import binding.SettingsBinding;
import com.welrovan.MainActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import java.util.List;

/**
 * Holds everything selectSection needs, so a click can forward it unchanged. Section is passed
 * last there, and dismissOnClick and callbackHolder are not passed at all.
 */
public final class DialogClickListener implements View.OnClickListener {
   public final int section;
   public final boolean dismissOnClick;
   public final Ref.ObjectRef callbackHolder;
   public final Ref.IntRef onFirst;
   public final MainActivity activity;
   public final List items;
   public final Ref.ObjectRef onSecond;
   public final SettingsBinding state;
   public final Ref.ObjectRef onThird;
   public final Ref.ObjectRef onFourth;
   public final Ref.IntRef onFifth;
   public final Ref.ObjectRef onSixth;
   public final List options;
   public final List choices;
   public final Ref.ObjectRef onSeventh;
   public final Ref.ObjectRef onEighth;
   public final Dialog dialog;
   public final List selected;
   public final List pending;
   public final Ref.ObjectRef onNinth;

   public DialogClickListener(int section, boolean dismissOnClick, Ref.ObjectRef callbackHolder, Ref.IntRef onFirst, MainActivity activity, List items, Ref.ObjectRef onSecond, SettingsBinding state, Ref.ObjectRef onThird, Ref.ObjectRef onFourth,
         Ref.IntRef onFifth, Ref.ObjectRef onSixth, List options, List choices, Ref.ObjectRef onSeventh, Ref.ObjectRef onEighth, Dialog dialog, List selected, List pending, Ref.ObjectRef onNinth) {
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
      Ref.IntRef onFirst = this.onFirst;
      List items = this.items;
      Ref.ObjectRef onSecond = this.onSecond;
      SettingsBinding state = this.state;
      Ref.ObjectRef onThird = this.onThird;
      Ref.ObjectRef onFourth = this.onFourth;
      Ref.IntRef onFifth = this.onFifth;
      Ref.ObjectRef onSixth = this.onSixth;
      List options = this.options;
      List choices = this.choices;
      Ref.ObjectRef onSeventh = this.onSeventh;
      Ref.ObjectRef onEighth = this.onEighth;
      Dialog dialog = this.dialog;
      List selected = this.selected;
      List pending = this.pending;
      Ref.ObjectRef onNinth = this.onNinth;
      int section = this.section;
      // Selection runs before the dismissal callback, so the dismissal sees the section already
      // applied.
      MainActivity.selectSection(onFirst, this.activity, items, onSecond, state, onThird, onFourth, onFifth, onSixth, options, choices, onSeventh, onEighth, dialog, selected, pending, onNinth, section);
      // callbackHolder.element is read at click time, so a callback stored after this listener was built
      // is still used. A null value skips dismissal.
      if(this.dismissOnClick) {
         Function0 callback = (Function0)this.callbackHolder.element;
         if(callback != null) {
            callback.invoke();
         }
      }

   }
}
