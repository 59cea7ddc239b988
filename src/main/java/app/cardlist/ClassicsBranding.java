/*
 * An immutable value holding three branding strings, with equals, hashCode and toString over
 * maker, systemName and subtitle, in that order.
 */
package app.cardlist;

import kotlin.jvm.internal.Intrinsics;

public final class ClassicsBranding {
   public final String maker;
   public final String subtitle;
   public final String systemName;

   public ClassicsBranding(String maker, String systemName, String subtitle) {
      this.maker = maker;
      this.systemName = systemName;
      this.subtitle = subtitle;
   }

   @Override
   public final boolean equals(Object o) {
      // Two objects are equal only when all three strings match by Intrinsics.areEqual, which
      // treats two nulls as equal.
      if (this == o) {
         return true;
      }
      if (!(o instanceof ClassicsBranding)) {
         return false;
      }
      ClassicsBranding other = (ClassicsBranding)o;
      if (!Intrinsics.areEqual(this.maker, other.maker)) {
         return false;
      }
      if (!Intrinsics.areEqual(this.systemName, other.systemName)) {
         return false;
      }
      if (!Intrinsics.areEqual(this.subtitle, other.subtitle)) {
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      // Combines the fields with multiplier 31: hashes 1, 2 and 3 for maker, systemName and
      // subtitle give (1*31+2)*31+3 = 1026; all three fields must be non-null for this call to
      // return.
      int result = (this.maker.hashCode() * 31 + this.systemName.hashCode()) * 31;
      return this.subtitle.hashCode() + result;
   }

   @Override
   public final String toString() {
      return new StringBuilder("ClassicsBranding(maker=").append(this.maker).append(", systemName=").append(this.systemName)
            .append(", subtitle=").append(this.subtitle).append(")").toString();
   }
}
