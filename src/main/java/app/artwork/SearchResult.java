/*
 * Immutable pair of found and missed counts with equality over both; hashCode is 31 × found +
 * missed for these ints, so found 3 and missed 2 gives 95.
 */
package app.artwork;

public final class SearchResult {
    public final int found;
    public final int missed;

    public SearchResult(int found, int missed) {
        this.found = found;
        this.missed = missed;
    }

    public int hashCode() {
        int result = Integer.hashCode(this.found);
        return result * 31 + Integer.hashCode(this.missed);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SearchResult)) {
            return false;
        } else {
            SearchResult that = (SearchResult) other;
            if (this.found != that.found) {
                return false;
            } else {
                return this.missed == that.missed;
            }
        }
    }

    /**
     * The printed name is "Result", not the class name.
     */
    public String toString() {
        return "Result(found=" + this.found + ", missed=" + this.missed + ")";
    }
}
