/*
 * Lists the two launcher screens that MainActivity switches between: the main menu and an
 * emulator's ROM collection.
 */
package app.launcher.actions;

public enum ScreenMode {
   MAIN_MENU,
   EMULATOR_COLLECTION;
}
