/*
 * Seven-value enum with no fields; ordinals follow declaration order, LANGUAGE 0 to DONE 6.
 */
package app.ui;

/** The first-run wizard's pages, in the order they are shown. */
public enum SetupStep {
    LANGUAGE,
    WELCOME,
    PERMISSIONS,
    FOLDERS,
    EMULATORS,
    SCRAPER,
    DONE
}
