/*
 * Tracks which app last came to the foreground and intercepts game-controller keys. Pressing Start
 * and R1 together kills that app's background processes and brings MainActivity back as home. The
 * mode button, debounced at 350 ms, either acts inside MainActivity or brings it to the front. Key
 * events only update press state and post a KeyActionRunnable to the main looper. The heavier work
 * then runs in the two private handlers, which read and write fields of MainActivity.instance
 * directly.
 */
package com.welrovan.service;

import app.artwork.LauncherPrefs;
import app.artwork.RunningGameSession;

import keys.KeyActionRunnable;

import app.audio.SoundManager;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.welrovan.MainActivity;
import com.welrovan.R;

public final class ConsoleKeyAccessibilityService extends AccessibilityService {
    /**
     * Holds the last foreground package that is not this app, system UI, "android", or any package
     * whose name contains launcher, inputmethod or settings. It is null until such a window
     * appears.
     */
    public static volatile String lastForegroundGamePackage;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These are wall-clock millis. Zero means no press has been recorded since the last combo
     * fired, and pressedTogether rejects that case.
     */
    private long lastR1PressTime;
    private long lastComboTriggerTime;
    private long lastStartPressTime;
    /**
     * Set on a key-down and cleared on a key-up or when the combo fires. Both are volatile because
     * other threads can read them.
     */
    private volatile boolean isStartPressed;
    private volatile boolean isR1Pressed;
    /**
     * The time of the last accepted mode-button press, used for the 350 ms debounce.
     */
    private long lastInterceptTime;

    @Override // android.accessibilityservice.AccessibilityService
    public void onServiceConnected() {
        super.onServiceConnected();
    }

    @Override // android.accessibilityservice.AccessibilityService
    public void onAccessibilityEvent(AccessibilityEvent event) {
        CharSequence packageName;
        // Only window state changes update the package. Events without a package name are ignored.
        if (event != null && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && (packageName = event.getPackageName()) != null) {
            String packageId = packageName.toString();
            if (packageId == null) {
                return;
            }
            // Matching is case-sensitive and uses substrings, so any package name containing
            // "launcher" in lower case is skipped.
            if (!packageId.equals(getPackageName()) && !packageId.equals("com.android.systemui") && !packageId.equals("android") && !StringsKt.contains(packageId, "launcher", false)) {
                if (StringsKt.contains(packageId, "inputmethod", false)) {
                    return;
                }
                if (StringsKt.contains(packageId, "settings", false)) {
                    return;
                } else {
                    lastForegroundGamePackage = packageId;
                }
            }
        }
    }

    @Override // android.accessibilityservice.AccessibilityService
    public void onInterrupt() {
    }

    @Override // android.accessibilityservice.AccessibilityService
    public boolean onKeyEvent(KeyEvent event) {
        if (event == null) {
            return false;
        }
        int keyCode = event.getKeyCode();
        int scanCode = event.getScanCode();
        boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;
        boolean isUp = event.getAction() == KeyEvent.ACTION_UP;
        // Start (or Menu) and R1 buttons, matched by key code or scan code
        boolean isStartKey = keyCode == KeyEvent.KEYCODE_BUTTON_START || scanCode == 315 || keyCode == KeyEvent.KEYCODE_MENU;
        boolean isR1Key = keyCode == KeyEvent.KEYCODE_BUTTON_R1 || scanCode == 311;
        long currentTimeMillis = System.currentTimeMillis();
        if (isStartKey) {
            if (isDown) {
                isStartPressed = true;
                lastStartPressTime = currentTimeMillis;
            } else if (isUp) {
                isStartPressed = false;
            }
        }
        if (isR1Key) {
            if (isDown) {
                isR1Pressed = true;
                lastR1PressTime = currentTimeMillis;
            } else if (isUp) {
                isR1Pressed = false;
            }
        }
        // bothHeld covers a slow press with both buttons still down. pressedTogether covers a
        // quick tap where the second down comes within 600 ms of the first, even if the first was
        // already released. Example: Start goes down at 1000 and up at 1100, then R1 goes down at
        // 1400. The gap is 400, which is at most 600, so the combo fires.
        boolean bothHeld = isStartPressed && isR1Pressed;
        boolean pressedTogether = (isStartKey || isR1Key) && isDown
                && Math.abs(lastStartPressTime - lastR1PressTime) <= 600L
                && lastStartPressTime > 0L && lastR1PressTime > 0L;
        // When any combo condition holds, the event is consumed by the final return whether or not
        // the combo fires. Start and R1 pressed alone fall through to super and reach the
        // foreground app.
        if (!bothHeld && !pressedTogether && (!isStartPressed || !isR1Key || !isDown) && (!isR1Pressed || !isStartKey || !isDown)) {
            // Only the mode/home button is intercepted outside the Start + R1 combo
            if (keyCode != KeyEvent.KEYCODE_BUTTON_MODE && scanCode != 316) {
                return super.onKeyEvent(event);
            }
            // Up events, repeats and presses within 350 ms of the last accepted one skip this
            // block but are still consumed by the final return. So the foreground app never sees
            // the mode button.
            if (isDown && event.getRepeatCount() == 0 && currentTimeMillis - lastInterceptTime >= 350L) {
                lastInterceptTime = currentTimeMillis;
                mainHandler.post(new KeyActionRunnable(this, 1));
                return true;
            }
        } else if (currentTimeMillis - lastComboTriggerTime >= 1000L) {
            // Start + R1 combo closes the current game, at most once per second
            lastComboTriggerTime = currentTimeMillis;
            // Clearing the held flags and times makes the next combo need two fresh downs. Without
            // this, bothHeld would stay true while both buttons are held, and any key event would
            // refire the combo each second.
            isStartPressed = false;
            isR1Pressed = false;
            lastStartPressTime = 0L;
            lastR1PressTime = 0L;
            mainHandler.post(new KeyActionRunnable(this, 0));
        }
        return true;
    }

    /**
     * These static wrappers are the only way from outside this class to reach the private handlers
     * below.
     */
    public static void closeCurrentGame(ConsoleKeyAccessibilityService service) {
        onKeyEventCloseGame(service);
    }

    public static void openTopHome(ConsoleKeyAccessibilityService service) {
        onKeyEventTopHome(service);
    }

    private static final void onKeyEventCloseGame(ConsoleKeyAccessibilityService service) {
        service.handleCloseCurrentGameAction();
    }

    private static final void onKeyEventTopHome(ConsoleKeyAccessibilityService service) {
        service.handleTopHomeButtonAction();
    }

    /**
     * Chooses the package to close in this order: the last foreground package, then MainActivity's
     * pending launch, then the running game stored in its prefs. With no MainActivity instance the
     * target stays null. The method then kills the package's background processes, goes home, and
     * starts MainActivity as home with the force-close extra.
     */
    private final void handleCloseCurrentGameAction() {
        String pendingPackage;
        String targetPackage = lastForegroundGamePackage;
        if (targetPackage == null) {
            MainActivity activity = MainActivity.instance;
            targetPackage = null;
            if (activity != null) {
                RunningGameSession runningGameSession = activity.pendingLaunch;
                if (runningGameSession == null || (pendingPackage = runningGameSession.packageName) == null) {
                    LauncherPrefs prefs = activity.prefsManager;
                    if (prefs == null) {
                        // If prefsManager has not been initialised, this throws instead of falling
                        // back to another package.
                        Intrinsics.throwUninitializedPropertyAccessException("prefsManager");
                        throw new RuntimeException();
                    }
                    RunningGameSession runningGame = prefs.getRunningGame();
                    if (runningGame != null) {
                        targetPackage = runningGame.packageName;
                    } else {
                        targetPackage = lastForegroundGamePackage;
                    }
                } else {
                    targetPackage = pendingPackage;
                }
            }
        }
        // A null or blank target skips the kill, but MainActivity is still started, just without
        // the target-package extra.
        if (targetPackage != null && !StringsKt.isBlank(targetPackage)) {
            try {
                // Failures such as a missing kill permission are swallowed, so the return home
                // still happens.
                Object systemService = getSystemService("activity");
                ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
                if (activityManager != null) {
                    activityManager.killBackgroundProcesses(targetPackage);
                }
            } catch (Exception unused) {
            }
        }
        try {
            performGlobalAction(GLOBAL_ACTION_HOME);
        } catch (Exception unused2) {
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("extra_force_close_game", true);
        // The package name is passed on so MainActivity also learns which app was closed.
        if (targetPackage != null && !StringsKt.isBlank(targetPackage)) {
            intent.putExtra("extra_target_package_to_kill", targetPackage);
        }
        startActivity(intent, ActivityOptions.makeCustomAnimation(this, R.anim.element_fade_in, R.anim.element_fade_out).toBundle());
    }

    /**
     * When MainActivity exists and its hasFocus flag is false, the press is handled inside the
     * activity: an open dialog is dismissed, or else a pending launch is started. In every other
     * case the press goes home and brings MainActivity to the front.
     */
    private final void handleTopHomeButtonAction() {
        MainActivity activity = MainActivity.instance;
        if (activity != null && !activity.hasFocus) {
            long now = System.currentTimeMillis();
            // A press within 450 ms of either the last click or the last home press does nothing.
            // Example: lastClickTime 1000 and now 1300 gives 300, which is not over 450, so the
            // press is ignored.
            if (now - activity.lastClickTime > 450 && now - activity.lastHomePressTime > 450) {
                activity.lastHomePressTime = now;
                // An open dialog takes priority: the back sound plays, the dialog closes, and any
                // pending launch is left untouched.
                Dialog dialog = activity.currentDialog;
                if (dialog != null && dialog.isShowing()) {
                    SoundManager soundManager = activity.soundManager;
                    if (soundManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("soundManager");
                        throw new RuntimeException();
                    }
                    soundManager.playBack();
                    Dialog dialog2 = activity.currentDialog;
                    if (dialog2 != null) {
                        dialog2.dismiss();
                        return;
                    }
                    return;
                }
                // With no dialog open, a pending launch is started; with none pending, the press
                // has no effect.
                RunningGameSession runningGameSession = activity.pendingLaunch;
                if (runningGameSession != null) {
                    activity.launchGame(runningGameSession);
                    return;
                }
                return;
            }
            return;
        }
        if (activity != null) {
            // Recording the click here means a quick follow-up press falls inside the 450 ms
            // window checked above.
            activity.lastClickTime = System.currentTimeMillis();
        }
        try {
            performGlobalAction(GLOBAL_ACTION_HOME);
        } catch (Exception unused) {
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent, ActivityOptions.makeCustomAnimation(this, R.anim.element_fade_in, R.anim.element_fade_out).toBundle());
    }
}
