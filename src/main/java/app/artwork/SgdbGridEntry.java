/*
 * Value holder for one grid image candidate made of a url, an integer score and a style, where all
 * three fields take part in equality and hashing.
 */
package app.artwork;

import kotlin.jvm.internal.Intrinsics;

public final class SgdbGridEntry {
    public final String url;
    public final int score;
    public final String style;

    /**
     * Arguments come as (score, url, style), which differs from the field order.
     */
    public SgdbGridEntry(int score, String url, String style) {
        this.url = url;
        this.score = score;
        this.style = style;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SgdbGridEntry)) {
            return false;
        }
        SgdbGridEntry sgdbGridEntry = (SgdbGridEntry) obj;
        if (!Intrinsics.areEqual(this.url, sgdbGridEntry.url)) {
            return false;
        }
        if (this.score != sgdbGridEntry.score) {
            return false;
        }
        if (!Intrinsics.areEqual(this.style, sgdbGridEntry.style)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Equal to (url.hashCode() × 31 + score) × 31 + style.hashCode(); url hash 1, score 2 and
        // style hash 3 give 1026. A null url or style throws here, while equals accepts nulls
        // through areEqual.
        return this.style.hashCode() + ((Integer.hashCode(this.score) + (this.url.hashCode() * 31)) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("SgdbGrid(url=");
        sb.append(this.url);
        sb.append(", score=");
        sb.append(this.score);
        sb.append(", style=");
        return sb.append(this.style).append(")").toString();
    }
}
