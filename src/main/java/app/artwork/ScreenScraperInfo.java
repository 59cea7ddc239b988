/*
 * Immutable lookup result holding a title, a description, an image URL that may be null and a list
 * of media entries. It offers Kotlin-style componentN accessors, equality, hashing and text form.
 */
package app.artwork;

import java.util.ArrayList;
import java.util.Objects;

public final class ScreenScraperInfo {
    public final String description;
    public final String imageUrl;
    /**
     * A raw list whose elements are read as kotlin.Pair of two strings through component4, so an
     * entry of another type fails only when read. It is stored by reference, so later changes made
     * by the caller show through.
     */
    public final ArrayList mediaList;
    public final String title;

    public ScreenScraperInfo(final String title, final String description, final String imageUrl, final ArrayList mediaList) {
        super();
    this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.mediaList = mediaList;
    }

    // Destructuring order for Kotlin callers: title, description, imageUrl, then the
    // (media type, URL) pairs.
    public final String component1() {
        return this.title;
    }

    public final String component2() {
        return this.description;
    }

    public final String component3() {
        return this.imageUrl;
    }

    /**
     * Returns the stored list through an unchecked conversion; no copy is made.
     */
    public final ArrayList<kotlin.Pair<String, String>> component4() {
        return this.mediaList;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this != o) {
            if (!(o instanceof ScreenScraperInfo)) {
                return false;
            }
            final ScreenScraperInfo screenScraperInfo = (ScreenScraperInfo)o;
            // Title and description are compared with equals and must be non-null; only the image
            // URL may be null.
            if (!this.title.equals(screenScraperInfo.title) || !this.description.equals(screenScraperInfo.description) || !Objects.equals(this.imageUrl, screenScraperInfo.imageUrl) || !this.mediaList.equals(screenScraperInfo.mediaList)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final int headHash = (this.title.hashCode() * 31 + this.description.hashCode()) * 31;
        final String imageUrl = this.imageUrl;
        // A null image URL contributes 0, matching the null-tolerant comparison in equals.
        return this.mediaList.hashCode() + (headHash + ((imageUrl == null) ? 0 : imageUrl.hashCode())) * 31;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("ScreenScraperInfo(title=");
        sb.append(this.title);
        sb.append(", description=");
        sb.append(this.description);
        sb.append(", imageUrl=");
        sb.append(this.imageUrl);
        sb.append(", mediaList=");
    sb.append(this.mediaList);
        sb.append(")");
    return sb.toString();
    }
}
