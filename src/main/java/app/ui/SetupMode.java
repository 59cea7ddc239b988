/*
 * Plain two-value enum with no fields or behaviour; callers switch on it.
 */
package app.ui;

/** What the setup dialog shows: the whole first-run wizard, or only the emulator installer. */
public enum SetupMode {
    FULL,
    EMULATORS_ONLY
}
