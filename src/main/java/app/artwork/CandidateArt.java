/*
 * Immutable value holding three strings (a title, a source label and a download URL), with
 * equality, hashing and text form all derived from those three fields.
 */
package app.artwork;

import java.util.Objects;

public final class CandidateArt {
    public final String sourceLabel;
    public final String artTitle;
    public final String downloadUrl;

    /**
     * Arguments come title first, then source label, then URL, which differs from the field
     * declaration order; swapping the first two still compiles because all three are strings.
     */
    public CandidateArt(final String artTitle, final String sourceLabel, final String downloadUrl) {
        super();
        this.artTitle = artTitle;
        this.sourceLabel = sourceLabel;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CandidateArt)) {
            return false;
        }
        final CandidateArt candidateArt = (CandidateArt)o;
        // Two candidates are equal only when all three strings match, so the same URL under
        // another title counts as distinct.
        return Objects.equals(this.artTitle, candidateArt.artTitle) && Objects.equals(this.sourceLabel, candidateArt.sourceLabel) && Objects.equals(this.downloadUrl, candidateArt.downloadUrl);
    }

    @Override
    public final int hashCode() {
        return this.downloadUrl.hashCode() + (this.artTitle.hashCode() * 31 + this.sourceLabel.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("CandidateArt(title=");
        sb.append(this.artTitle);
        sb.append(", sourceLabel=");
        sb.append(this.sourceLabel);
        sb.append(", downloadUrl=");
        return sb.append(this.downloadUrl).append(")").toString();
    }
}
