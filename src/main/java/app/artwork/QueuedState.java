/*
 * A SetupState value with no fields; every holder shares the one instance.
 */
package app.artwork;

/**
 * Stateless singleton. Compare with INSTANCE by identity.
 */
public final class QueuedState extends SetupState {
    public static final QueuedState INSTANCE = new QueuedState();
}
