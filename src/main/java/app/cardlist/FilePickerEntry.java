/*
 * A value object for one picker row: the file, a display string meta and a directory flag,
 * compared and hashed over all three.
 */
package app.cardlist;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FilePickerEntry {
   public final File file;
   public final boolean isDirectory;
   public final String meta;

   public FilePickerEntry(File file, String meta, boolean isDirectory) {
      Intrinsics.checkNotNullParameter(meta, "meta");
      this.file = file;
      this.isDirectory = isDirectory;
      this.meta = meta;
   }

   @Override
   public final boolean equals(Object o) {
      if (this != o) {
         if (o instanceof FilePickerEntry) {
            FilePickerEntry other = (FilePickerEntry)o;
            // file is compared with equals directly, so both entries need a non-null file; meta is
            // compared with Intrinsics.areEqual.
            if (this.file.equals(other.file) && this.isDirectory == other.isDirectory && Intrinsics.areEqual(this.meta, other.meta)) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      int result = this.file.hashCode() * 31;
      // With file hash 1, a directory (Boolean hash 1231) and meta hash 2, the result is
      // (1*31+1231)*31+2 = 39124.
      int withDirectory = (Boolean.hashCode(this.isDirectory) + result) * 31;
      return this.meta.hashCode() + withDirectory;
   }

   @Override
   public final String toString() {
      return new StringBuilder("FilePickerEntry(file=").append(this.file).append(", isDirectory=").append(this.isDirectory)
            .append(", meta=").append(this.meta).append(")").toString();
   }
}
