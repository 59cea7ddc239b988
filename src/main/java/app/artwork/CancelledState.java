package app.artwork;

/**
 * Stateless singleton: use INSTANCE, since equality is object identity.
 */
public final class CancelledState extends SetupState {
    public static final CancelledState INSTANCE = new CancelledState();
}
