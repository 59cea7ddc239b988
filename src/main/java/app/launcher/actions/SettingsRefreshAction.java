/*
 * Calls the static MainActivity.updateHomeState later with ten values captured when the action is
 * built, and returns Unit. The Ref holders and lists are shared objects, so updateHomeState
 * receives whatever their contents are when invoke runs, not when the action was built. Any code
 * that writes those holders between construction and invocation changes what the call sees.
 */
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
public final class SettingsRefreshAction implements Function0 {
   public final MainActivity activity;
   public final SettingsBinding binding;
   public final Ref.ObjectRef bgColor;
   public final Ref.ObjectRef selectionColor;
   public final Ref.IntRef selectedIndex;
   public final List tabs;
   public final Ref.ObjectRef themeTokens;
   public final Dialog dialog;
   public final List tabLabels;
   public final List tabIndicators;

   /**
    * Every argument is stored as given, with no null check and no copy, so the action shares its
    * lists and holders with its caller.
    */
   public SettingsRefreshAction(MainActivity activity, SettingsBinding binding, Ref.ObjectRef bgColor, Ref.ObjectRef selectionColor, Ref.IntRef selectedIndex, List tabs, Ref.ObjectRef themeTokens, Dialog dialog, List tabLabels, List tabIndicators) {
      this.activity = activity;
      this.binding = binding;
      this.bgColor = bgColor;
      this.selectionColor = selectionColor;
      this.selectedIndex = selectedIndex;
      this.tabs = tabs;
      this.themeTokens = themeTokens;
      this.dialog = dialog;
      this.tabLabels = tabLabels;
      this.tabIndicators = tabIndicators;
   }

   /**
    * The lists are held by reference. Changes made to them before c() runs are seen by the call.
    */
   @Override
   public final Object invoke() {
      SettingsBinding binding = this.binding;
      Ref.ObjectRef bgColor = this.bgColor;
      Ref.ObjectRef selectionColor = this.selectionColor;
      Ref.IntRef selectedIndex = this.selectedIndex;
      List tabs = this.tabs;
      Ref.ObjectRef themeTokens = this.themeTokens;
      Dialog dialog = this.dialog;
      List tabLabels = this.tabLabels;
      List tabIndicators = this.tabIndicators;
      // Because updateHomeState is static, the activity goes first. The other nine follow the
      // constructor's order, and since several share the Ref.ObjectRef type, a swapped pair would
      // still compile.
      MainActivity.updateHomeState(this.activity, binding, bgColor, selectionColor, selectedIndex, tabs, themeTokens, dialog, tabLabels, tabIndicators);
      return Unit.INSTANCE;
   }
}
