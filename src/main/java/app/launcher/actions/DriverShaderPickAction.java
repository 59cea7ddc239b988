/*
 * Both branches take a fixed choice list from CoreConfig and a title string resource. They show it
 * through MainActivity.showChoiceDialog with a CallbackAction over the shared FactoryTask to take
 * the result.
 */
package app.launcher.actions;

import app.artwork.CoreConfig;
import app.artwork.FactoryTask;
import com.welrovan.MainActivity;
import com.welrovan.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the driver picker in mode 0 and the shader picker in any other mode. Both are for
 * the system and report back through the same FactoryTask.
 */
public final class DriverShaderPickAction implements Function0 {
    public final int mode;
    public final FactoryTask holder;
    public final MainActivity activity;
    public final String system;

    public DriverShaderPickAction(MainActivity activity, String system, FactoryTask factoryTask, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.system = system;
        this.holder = factoryTask;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
    MainActivity mainActivity = this.activity;
    String driverTitle = mainActivity.getString(R.string.select_driver);
    Intrinsics.checkNotNullExpressionValue(driverTitle, "getString(...)");
    List driverChoices = CoreConfig.driverChoices;
    // Drivers use CallbackAction mode 1 and shaders use mode 0 on the same FactoryTask, so the
    // mode is what tells the two replies apart.
    CallbackAction callbackAction = new CallbackAction(this.holder, 1);
    // Unlike the core-option dialog in ColorPickAction, this passes the setting name in the fourth
    // argument and null as the key.
    mainActivity.showChoiceDialog(this.system, driverTitle, driverChoices, "driver", null, callbackAction);
    return Unit.INSTANCE;
            default:
    MainActivity mainActivity2 = this.activity;
    String shaderTitle = mainActivity2.getString(R.string.select_shader);
    Intrinsics.checkNotNullExpressionValue(shaderTitle, "getString(...)");
    ArrayList shaderChoices = CoreConfig.shaderChoices;
    CallbackAction callbackAction2 = new CallbackAction(this.holder, 0);
    mainActivity2.showChoiceDialog(this.system, shaderTitle, shaderChoices, "shader", null, callbackAction2);
    return Unit.INSTANCE;
        }
    }
}
