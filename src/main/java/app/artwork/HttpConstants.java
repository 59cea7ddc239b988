/*
 * User-agent text built once at class load, embedding the device's Android release.
 */
package app.artwork;

import android.os.Build;

public abstract class HttpConstants {
    public static final String userAgent = "TITOS/1.0.0 (Android " + Build.VERSION.RELEASE + ")";
}
