/*
 * One of the SetupState values, held as a single shared instance.
 */
package app.artwork;

/**
 * Stateless singleton. Compare against INSTANCE; no equals is defined.
 */
public final class InstalledState extends SetupState {
    public static final InstalledState INSTANCE = new InstalledState();
}
