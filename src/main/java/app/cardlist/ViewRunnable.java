/*
 * Runs one of three UI steps chosen by kind, with kind as the last constructor argument. Kind 0
 * ends ImageLoadCallback's fade-out by swapping in the new drawable, revealing the cover and
 * fading back in. Kind 2 focuses an edit field and raises the keyboard, and any other kind hands
 * its three values to MainActivity.focusListItem.
 */
package app.cardlist;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import binding.EditGameBinding;

import kotlin.jvm.internal.Ref.IntRef;




import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.welrovan.MainActivity;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

// Runnable whose behaviour is picked by kind.
public final class ViewRunnable implements Runnable {

  public final int kind;
  public final Object target;
  public final Object argument;
  public final Object extra;

  @Override
  public final void run() {
    switch (this.kind) {
      case 0: {
        ImageView component = (ImageView) this.target;
        // set
        component.setImageDrawable((Drawable) this.argument);
        // run
        CardRevealTask runnable = (CardRevealTask) this.extra;
        // The reveal runs after the drawable is set and while alpha is still 0, so its visibility
        // changes stay hidden until the 220 ms fade-in.
        runnable.invoke();
        // animate
        component.animate().alpha(1.0f).setDuration(220L).start();
        return;
      }
      case 2: {
        EditGameBinding bind = (EditGameBinding) this.target;
        final EditText editText = bind.input;
        editText.requestFocus();
        // Puts the caret after the existing text.
        editText.setSelection(editText.getText().length());

        Object systemService = ((MainActivity) this.argument).getSystemService("input_method");
        InputMethodManager imm;
        // A missing or unexpected service only skips this request; the window controller below
        // still asks for the IME.
        if (systemService instanceof InputMethodManager) {
          imm = (InputMethodManager) systemService;
        } else {
          imm = null;
        }
        if (imm != null) {
          imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }

        Dialog dialog = (Dialog) this.extra;
        Window window = dialog.getWindow();
        if (window != null) {
          WindowInsetsControllerCompat controller;
          if (Build.VERSION.SDK_INT >= 30) {
            controller = new WindowInsetsControllerCompat(window, editText);
          } else {
            controller = new WindowInsetsControllerCompat(window, editText);
          }
          // Requested only when the dialog has a window.
          controller.show(WindowInsetsCompat.Type.ime());
        }

        return;
      }
      default:
        MainActivity.focusListItem(
            (List) this.target, (IntRef) this.argument, (List) this.extra);
        return;
    }
  }

  public ViewRunnable(
      Object target, Object argument, Object extra, int kind) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
    this.extra = extra;
  }
}
