/*
 * Plain holder of three strings (a URL, a package name and a signing-certificate SHA-256 value),
 * set once and never checked.
 */
package app.artwork;

public final class RemoteSource {
    public final String url;
    public final String packageName;
    public final String signingCertSha256;

    public RemoteSource(String url, String packageName, String signingCertSha256) {
        this.url = url;
        this.packageName = packageName;
        this.signingCertSha256 = signingCertSha256;
    }
}
