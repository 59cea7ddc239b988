package app.artwork;

/**
 * Stateless singleton. Use INSTANCE, as equality is identity only.
 */
public final class IdleState extends SetupState {
    public static final IdleState INSTANCE = new IdleState();
}
