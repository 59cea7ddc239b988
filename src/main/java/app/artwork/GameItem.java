/*
 * Immutable value for one entry in a list of emulators, Android games or apps, with an optional
 * icon, system folder and artwork path. Equality, hashing and the text form cover all ten fields,
 * so two items are equal only when every field matches. A reserved ID marks the synthetic all-apps
 * entry.
 */
package app.artwork;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class GameItem {
   public final String id;
   public final String title;
   public final String packageName;
   public final ItemCategory category;
   public final Drawable icon;
   public final String subtitle;
   public final boolean isFavorite;
   public final String systemFolder;
   public final String artworkPath;
   public final boolean isGame;

   // Bits of defaults select the default value for the optional parameters.
   public GameItem(String id, String title, String packageName, ItemCategory category, Drawable icon, String subtitle, String systemFolder, String artworkPath, boolean isGame, int defaults) {
      // isFavorite is always false here. E.g. defaults = 0x300 keeps systemFolder but forces
      // artworkPath to null and isGame to false; other bits have no effect in this constructor.
      this(id, title, packageName, category, icon, subtitle, false, (defaults & 0x80) != 0?null:systemFolder, (defaults & 0x100) != 0?null:artworkPath, (defaults & 0x200) != 0?false:isGame);
   }

   /**
    * id, title, packageName, category and subtitle must be non-null and fail fast otherwise; icon,
    * systemFolder and artworkPath may be null.
    */
   public GameItem(String id, String title, String packageName, ItemCategory category, Drawable icon, String subtitle, boolean isFavorite, String systemFolder, String artworkPath, boolean isGame) {
      Intrinsics.checkNotNullParameter(id, "id");
      Intrinsics.checkNotNullParameter(title, "title");
      Intrinsics.checkNotNullParameter(packageName, "packageName");
      Intrinsics.checkNotNullParameter(category, "category");
      Intrinsics.checkNotNullParameter(subtitle, "subtitle");
      this.id = id;
      this.title = title;
      this.packageName = packageName;
      this.category = category;
      this.icon = icon;
      this.subtitle = subtitle;
      this.isFavorite = isFavorite;
      this.systemFolder = systemFolder;
      this.artworkPath = artworkPath;
      this.isGame = isGame;
   }

   /**
    * True only for the sentinel id; no other field is consulted.
    */
   public final boolean isAllAppsEntry() {
      return Intrinsics.areEqual(this.id, "__ALL_APPS_ENTRY__");
   }

   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof GameItem)) {
         return false;
      } else {
         GameItem item = (GameItem)other;
         if(!Intrinsics.areEqual(this.id, item.id)) {
            return false;
         } else if(!Intrinsics.areEqual(this.title, item.title)) {
            return false;
         } else if(!Intrinsics.areEqual(this.packageName, item.packageName)) {
            return false;
         } else if(this.category != item.category) {
            return false;
         } else if(!Intrinsics.areEqual(this.icon, item.icon)) {
            return false;
         } else if(!Intrinsics.areEqual(this.subtitle, item.subtitle)) {
            return false;
         } else if(this.isFavorite != item.isFavorite) {
            return false;
         } else if(!Intrinsics.areEqual(this.systemFolder, item.systemFolder)) {
            return false;
         } else if(!Intrinsics.areEqual(this.artworkPath, item.artworkPath)) {
            return false;
         } else {
            return this.isGame == item.isGame;
         }
      }
   }

   public final int hashCode() {
      // Follows the same field order as equals with a multiplier of 31, and a null icon,
      // systemFolder or artworkPath contributes 0, so equal items hash equally.
      int result = ((((((this.id.hashCode() * 31 + this.title.hashCode()) * 31 + this.packageName.hashCode()) * 31 + this.category.hashCode()) * 31 + (this.icon == null?0:this.icon.hashCode())) * 31 + this.subtitle.hashCode()) * 31 + Boolean.hashCode(this.isFavorite)) * 31;
      int systemFolderHash;
      if(this.systemFolder == null) {
         systemFolderHash = 0;
      } else {
         systemFolderHash = this.systemFolder.hashCode();
      }

      return ((result + systemFolderHash) * 31 + (this.artworkPath == null?0:this.artworkPath.hashCode())) * 31 + Boolean.hashCode(this.isGame);
   }

   public final String toString() {
      // Lists every field in declaration order; the icon appears through its own toString.
      return "GameItem(id=" + this.id + ", title=" + this.title + ", packageName=" + this.packageName + ", category=" + this.category + ", icon=" + this.icon + ", subtitle=" + this.subtitle + ", isFavorite=" + this.isFavorite + ", systemFolder=" + this.systemFolder + ", artworkPath=" + this.artworkPath + ", isGame=" + this.isGame + ")";
   }
}
