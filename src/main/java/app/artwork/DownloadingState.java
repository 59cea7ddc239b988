/*
 * SetupState that carries a download percentage and has value equality: two instances are equal
 * exactly when their percent fields match. toString gives, for example, Downloading(percent=42).
 * No range is enforced on percent.
 */
package app.artwork;

public final class DownloadingState extends SetupState {
    public final int percent;

    public DownloadingState(int percent) {
        this.percent = percent;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DownloadingState)) {
            return false;
        }
        return this.percent == ((DownloadingState) other).percent;
    }

    public final int hashCode() {
        return Integer.hashCode(this.percent);
    }

    public final String toString() {
        return "Downloading(percent=".concat(Integer.toString(this.percent, 10)).concat(")");
    }
}
