/*
 * Wraps one of two service actions in a Runnable so that it can be posted and run later. run
 * chooses the action from kind alone and passes the stored service to a static method of
 * ConsoleKeyAccessibilityService.
 */
package keys;

import com.welrovan.service.ConsoleKeyAccessibilityService;

/**
 * Runs a controller hotkey on the main thread: kind 0 closes the current game, kind 1 opens the
 * launcher's top screen.
 */
public final class KeyActionRunnable implements Runnable {
    public final ConsoleKeyAccessibilityService service;
    public final int kind;

    public KeyActionRunnable(ConsoleKeyAccessibilityService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.kind == 0) {
            ConsoleKeyAccessibilityService.closeCurrentGame(this.service);
        } else {
            ConsoleKeyAccessibilityService.openTopHome(this.service);
        }
    }
}
