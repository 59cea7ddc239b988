/*
 * Holds one selectable app row: a package name, a title, an optional icon and a mutable selected
 * flag, with value-style equals, hashCode and toString over all four fields.
 */
package app.cardlist;

import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class AppSelectEntry {
   public final Drawable icon;
   /**
    * This is the only mutable field, and equals and hashCode include it, so toggling it changes an
    * entry's equality and hash.
    */
   public boolean isSelected;
   public final String packageName;
   public final String title;

   public AppSelectEntry(String packageName, String title, Drawable icon, boolean isSelected) {
      Intrinsics.checkNotNullParameter(title, "title");
      this.packageName = packageName;
      this.title = title;
      this.icon = icon;
      this.isSelected = isSelected;
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof AppSelectEntry)) {
         return false;
      }
      AppSelectEntry other = (AppSelectEntry)o;
      if (!Intrinsics.areEqual(this.packageName, other.packageName)) {
         return false;
      }
      if (!Intrinsics.areEqual(this.title, other.title)) {
         return false;
      }
      if (!Intrinsics.areEqual(this.icon, other.icon)) {
         return false;
      }
      return this.isSelected == other.isSelected;
   }

   @Override
   public final int hashCode() {
      // Fields fold in with multiplier 31; hashes 1 and 2 for package and title, a null icon and a
      // true selection give ((1*31+2)*31+0)*31+1231 = 32944.
      int result = (this.packageName.hashCode() * 31 + this.title.hashCode()) * 31;
      Drawable drawable = this.icon;
      int withIcon = (result + (drawable == null ? 0 : drawable.hashCode())) * 31;
      return Boolean.hashCode(this.isSelected) + withIcon;
   }

   @Override
   public final String toString() {
      return "AppSelectEntry(packageName=" + this.packageName + ", title=" + this.title + ", icon=" + this.icon + ", isSelected=" + this.isSelected + ")";
   }
}
