package keys;

import com.welrovan.service.ConsoleKeyAccessibilityService;

/**
 * Runs a controller hotkey on the main thread: kind 0 closes the current game, kind 1 opens the
 * launcher's top screen.
 */
public final class KeyActionRunnable implements Runnable {
    public final ConsoleKeyAccessibilityService service;
    public final int kind;

    public KeyActionRunnable(ConsoleKeyAccessibilityService consoleKeyAccessibilityService, int i) {
        this.service = consoleKeyAccessibilityService;
        this.kind = i;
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
