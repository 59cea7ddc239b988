/*
 * Three fixed outcome constants, compared by identity or used in switches.
 */
package app.artwork;

public enum ArtDownloadStatus {
    DOWNLOADED,
    ALREADY_EXISTS,
    FAILED
}
