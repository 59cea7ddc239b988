/*
 * A value object for a hint: a symbol, a label and an optional tap action, with equals and
 * hashCode over all three.
 */
package app.cardlist;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class Hint {
   public final String label;
   public final Function0 onTap;
   public final String symbol;

   public Hint(String symbol, String label, Function0 onTap) {
      Intrinsics.checkNotNullParameter(label, "label");
      this.symbol = symbol;
      this.label = label;
      this.onTap = onTap;
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof Hint)) {
         return false;
      }
      Hint other = (Hint)o;
      if (!Intrinsics.areEqual(this.symbol, other.symbol)) {
         return false;
      }
      if (!Intrinsics.areEqual(this.label, other.label)) {
         return false;
      }
      // Two hints with equal text but different onTap objects are unequal unless those objects
      // define equality between them.
      if (!Intrinsics.areEqual(this.onTap, other.onTap)) {
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      // A null onTap adds 0; hashes 1 and 2 for symbol and label give (1*31+2)*31 = 1023.
      int result = (this.symbol.hashCode() * 31 + this.label.hashCode()) * 31;
      Function0 tap = this.onTap;
      return result + (tap == null ? 0 : tap.hashCode());
   }

   @Override
   public final String toString() {
      return "Hint(symbol=" + this.symbol + ", label=" + this.label + ", onTap=" + this.onTap + ")";
   }
}
