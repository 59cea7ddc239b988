package app.launcher.actions;

import app.artwork.FactoryTask;
import com.welrovan.MainActivity;
import functions.ClickAction;
import navigation.ScreenNavigator;

/**
 * All modes run the same branch and start the target task. The mode value does not change the
 * outcome.
 */
public final class CallbackAction implements ClickAction {
    public final FactoryTask target;
    public final int mode;

    public CallbackAction( FactoryTask callback, int index ) {
        this.mode = index;
        this.target = callback;
    }

    @Override
    public final Object execute() {
        switch (this.mode) {
            case 0:
                MainActivity launcher = MainActivity.instance;
                this.target.start();
                break;
            case 1:
                MainActivity launcherInstance = MainActivity.instance;
                this.target.start();
                break;
            default:
                MainActivity currentLauncher = MainActivity.instance;
                this.target.start();
        }

        return ScreenNavigator.INSTANCE;
    }
}
