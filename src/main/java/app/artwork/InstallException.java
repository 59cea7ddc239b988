/*
 * Exception thrown when a downloaded APK fails a check; it carries only a message.
 */
package app.artwork;

/**
 * Checked, so callers must catch or declare it. It carries only a message.
 */
public final class InstallException extends Exception {
    public InstallException(String message) {
        super(message);
    }
}
