/*
 * Immutable tally of one batch run with four counts (total, downloaded, already having artwork,
 * failed); equality and hashing use all four.
 */
package app.artwork;

public final class ScrapeResult {
    public final int alreadyHadArtwork;
    public final int downloaded;
    public final int failed;
    public final int totalGames;

    /**
     * Parameter order is total, downloaded, already-had, failed, unlike the field declaration
     * order; all are ints, so a swapped call still compiles. Nothing checks that the three outcome
     * counts sum to the total.
     */
    public ScrapeResult(final int totalGames, final int downloaded, final int alreadyHadArtwork, final int failed) {
        super();
        this.totalGames = totalGames;
    this.downloaded = downloaded;
        this.alreadyHadArtwork = alreadyHadArtwork;
        this.failed = failed;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ScrapeResult)) {
            return false;
        }
        final ScrapeResult scrapeResult = (ScrapeResult)o;
        return this.totalGames == scrapeResult.totalGames && this.downloaded == scrapeResult.downloaded && this.alreadyHadArtwork == scrapeResult.alreadyHadArtwork && this.failed == scrapeResult.failed;
    }

    @Override
    public final int hashCode() {
        // Folds total, downloaded, already-had and failed with multiplier 31 in that order; int
        // overflow simply wraps.
        return Integer.hashCode(this.failed) + (Integer.hashCode(this.alreadyHadArtwork) + (Integer.hashCode(this.downloaded) + Integer.hashCode(this.totalGames) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("ScrapeResult(totalGames=");
        sb.append(this.totalGames);
        sb.append(", downloaded=");
        sb.append(this.downloaded);
        sb.append(", alreadyHadArtwork=");
        sb.append(this.alreadyHadArtwork);
        sb.append(", failed=");
        sb.append(this.failed);
        sb.append(")");
        return sb.toString();
    }
}
