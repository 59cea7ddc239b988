package app.artwork;

/**
 * Stateless singleton. Compare with INSTANCE by identity.
 */
public final class CompletedState extends SetupState {
    public static final CompletedState INSTANCE = new CompletedState();
}
