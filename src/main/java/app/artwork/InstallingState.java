/*
 * A single shared SetupState with no fields; it is compared by identity, so use INSTANCE.
 */
package app.artwork;

public final class InstallingState extends SetupState {
    public static final InstallingState INSTANCE = new InstallingState();
}
