/*
 * Wrappers over API 33 types: empty flag objects, equal to the int 0 passed on older releases, and
 * back-callback registration at overlay priority. Callers check the SDK level first, as
 * SystemScanner does; asBackCallback throws ClassCastException for any other object.
 */
package app.artwork;

import android.content.pm.PackageManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class CompatHelper {
    public static PackageManager.ApplicationInfoFlags appInfoFlags() {
        return PackageManager.ApplicationInfoFlags.of(0L);
    }

    public static PackageManager.ResolveInfoFlags resolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static OnBackInvokedCallback asBackCallback(Object value) {
        return (OnBackInvokedCallback) value;
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }
}
