/*
 * Three kinds of list entry, stored in GameItem.category.
 */
package app.artwork;

public enum ItemCategory {
   EMULATOR,
   ANDROID_GAME,
   APP
}
