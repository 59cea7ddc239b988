package app.artwork;

/**
 * Stateless singleton. Compare against INSTANCE; no equals is defined.
 */
public final class InstallingState extends SetupState {
    public static final InstallingState INSTANCE = new InstallingState();
}
