package app.artwork;

/**
 * Install status of one emulator, as EmulatorRepository records it and the setup wizard's rows
 * show it. Each subclass is one state.
 */
public abstract class SetupState {
}
