/*
 * Builds the click handler for one section tab of a settings dialog. Each click hands every shared
 * holder, list and view binding to MainActivity.selectSection together with this listener's
 * section number, and may then run a stored callback. The Ref holders are mutable boxes that other
 * code can refill after the listener is created, so each click sees their current contents rather
 * than the values they held when the listener was built.
 */
package app.launcher.actions;

import android.app.Dialog;
import android.view.View;

import binding.SettingsBinding;
import com.welrovan.MainActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import java.util.List;

/**
 * Several listeners of this type can share the same Ref holders and lists. A change that one click
 * makes through selectSection is then visible to the next click on any tab.
 */
public final class DialogClickListener implements View.OnClickListener {
   /**
    * Passed unchanged as the last argument to selectSection, which uses it to pick the section to
    * show.
    */
   public final int section;
   /**
    * When false, a click only switches sections and the callback in callbackHolder is never read.
    */
   public final boolean dismissOnClick;
   /**
    * Holds a Function0 or null. It is read only when dismissOnClick is set.
    */
   public final Ref.ObjectRef callbackHolder;
   public final Ref.IntRef selectedIndex;
   public final MainActivity activity;
   public final List tabs;
   public final Ref.ObjectRef bgColor;
   public final SettingsBinding binding;
   public final Ref.ObjectRef selectionColor;
   public final Ref.ObjectRef buttonLayout;
   public final Ref.IntRef rowIndex;
   public final Ref.ObjectRef themeTokens;
   public final List tabLabels;
   public final List pages;
   public final Ref.ObjectRef openSystem;
   public final Ref.ObjectRef cancelAction;
   public final Dialog dialog;
   public final List tabIndicators;
   public final List pageRows;
   public final Ref.ObjectRef rebuildRows;

   public DialogClickListener(int section, boolean dismissOnClick, Ref.ObjectRef callbackHolder, Ref.IntRef selectedIndex, MainActivity activity, List tabs, Ref.ObjectRef bgColor, SettingsBinding binding, Ref.ObjectRef selectionColor, Ref.ObjectRef buttonLayout,
         Ref.IntRef rowIndex, Ref.ObjectRef themeTokens, List tabLabels, List pages, Ref.ObjectRef openSystem, Ref.ObjectRef cancelAction, Dialog dialog, List tabIndicators, List pageRows, Ref.ObjectRef rebuildRows) {
      this.section = section;
      this.dismissOnClick = dismissOnClick;
      this.callbackHolder = callbackHolder;
      this.selectedIndex = selectedIndex;
      this.activity = activity;
      this.tabs = tabs;
      this.bgColor = bgColor;
      this.binding = binding;
      this.selectionColor = selectionColor;
      this.buttonLayout = buttonLayout;
      this.rowIndex = rowIndex;
      this.themeTokens = themeTokens;
      this.tabLabels = tabLabels;
      this.pages = pages;
      this.openSystem = openSystem;
      this.cancelAction = cancelAction;
      this.dialog = dialog;
      this.tabIndicators = tabIndicators;
      this.pageRows = pageRows;
      this.rebuildRows = rebuildRows;
   }

   /**
    * Switching the section always comes first. The optional callback runs only after selectSection
    * returns, so it sees the dialog already showing the new section.
    */
   @Override
   public final void onClick(View view) {
      Ref.IntRef selectedIndex = this.selectedIndex;
      List tabs = this.tabs;
      Ref.ObjectRef bgColor = this.bgColor;
      SettingsBinding binding = this.binding;
      Ref.ObjectRef selectionColor = this.selectionColor;
      Ref.ObjectRef buttonLayout = this.buttonLayout;
      Ref.IntRef rowIndex = this.rowIndex;
      Ref.ObjectRef themeTokens = this.themeTokens;
      List tabLabels = this.tabLabels;
      List pages = this.pages;
      Ref.ObjectRef openSystem = this.openSystem;
      Ref.ObjectRef cancelAction = this.cancelAction;
      Dialog dialog = this.dialog;
      List tabIndicators = this.tabIndicators;
      List pageRows = this.pageRows;
      Ref.ObjectRef rebuildRows = this.rebuildRows;
      int section = this.section;
      // The section index is passed last, after all the shared state, so selectSection can update
      // the tab highlights, page rows and colours together.
      MainActivity.selectSection(selectedIndex, this.activity, tabs, bgColor, binding, selectionColor, buttonLayout, rowIndex, themeTokens, tabLabels, pages, openSystem, cancelAction, dialog, tabIndicators, pageRows, rebuildRows, section);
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
