package app.artwork;

/**
 * No equals or hashCode, so two instances with equal fields still compare unequal.
 */
public final class RemoteSource {
    public final String url;
    public final String name;
    public final String version;

    public RemoteSource(String url, String name, String version) {
        this.url = url;
        this.name = name;
        this.version = version;
    }
}
