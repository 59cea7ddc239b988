/*
 * A SetupState value with no fields, so one shared instance serves every use.
 */
package app.artwork;

/**
 * Stateless singleton: use INSTANCE, since equality is object identity.
 */
public final class NotInstalledState extends SetupState {
    public static final NotInstalledState INSTANCE = new NotInstalledState();
}
