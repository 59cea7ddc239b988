package app.artwork;

/**
 * Checked, so callers must catch or declare it. It carries only a message.
 */
public final class LaunchException extends Exception {
    public LaunchException(String message) {
        super(message);
    }
}
