// Local stand-in for the outside servers the launcher calls (stubs/), not a real service; see the class comment.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Local stand-in for the outside servers the launcher calls; not a real service. One HTTPS listener on
 * 127.0.0.1:443 answers every host the test JVM resolves to 127.0.0.1 (stubs/prepare.sh makes the hosts file, the
 * certificate and the APKs). Each answer is computed from the request and from the files: stubs/catalog.json (what
 * each artwork service knows, the keys), stubs/www and the build's stubs/www (files by host/path: images, APKs).
 * GitHub releases, the Dolphin update API and the buildbot index are read from the APK files present; any other
 * path serves a file, or lists a folder as an HTML index.
 */
public final class StubServer implements AutoCloseable {
    private final HttpsServer server;
    private final List<Path> roots;
    private final JSONObject catalog;

    private StubServer(Path stubs, Path out) throws Exception {
        roots = Arrays.asList(stubs.resolve("www"), out.resolve("www"));
        catalog = new JSONObject(new String(Files.readAllBytes(stubs.resolve("catalog.json")), StandardCharsets.UTF_8));
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(out.resolve("tls/server.p12").toFile())) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        // The default provider: inside Robolectric that is Conscrypt (forcing SunJSSE there breaks TLS for the JVM).
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        server = bind();
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Only one server fits on the port: waits (2 minutes at most) while another run on this machine holds it. */
    private static HttpsServer bind() throws Exception {
        for (long end = System.currentTimeMillis() + 120_000; ; Thread.sleep(250)) {
            try {
                return HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    /** Starts the server on the folders the build names (-Dstubs.dir, -Dstubs.out). */
    public static StubServer start() throws Exception {
        return new StubServer(Paths.get(System.getProperty("stubs.dir", "stubs")), Paths.get(System.getProperty("stubs.out", "target/stubs")));
    }

    /** A file served under host/path, e.g. "github.com/o/r/releases/download/v1/a.apk", or null. */
    public Path file(String hostPath) {
        for (Path root : roots) {
            Path file = root.resolve(hostPath).normalize();
            if (file.startsWith(root) && Files.exists(file)) return file;
        }
        return null;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(int code, Object json) {
            return new Reply(code, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int code, String type, String text) {
            return new Reply(code, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":443$", "");
            URI uri = exchange.getRequestURI();
            reply = answer(host, uri.getPath(), query(uri.getRawQuery()), exchange.getRequestHeaders().getFirst("Authorization"));
        } catch (Exception e) {
            reply = Reply.text(500, "text/plain", String.valueOf(e));
        }
        exchange.getResponseHeaders().add("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length);
        exchange.getResponseBody().write(reply.body);
        exchange.close();
    }

    private Reply answer(String host, String path, Map<String, String> query, String authorization) throws Exception {
        Matcher m;
        switch (host) {
            case "api.github.com":
                // The tag with the highest numbers counts as latest (see VERSION_ORDER). GitHub
                // instead gives the most recently created release that is not a draft or
                // prerelease, and a tag folder here carries no such flags.
                if ((m = Pattern.compile("/repos/([^/]+)/([^/]+)/releases/(latest|tags/(.+))").matcher(path)).matches()) {
                    return githubRelease(m.group(1) + "/" + m.group(2), m.group(4));
                }
                break;
            case "dolphin-emu.org":
                if (path.startsWith("/update/latest/")) return dolphinUpdate();
                break;
            case "www.steamgriddb.com":
                if (path.startsWith("/api/v2/")) return steamGridDb(path.substring(8), query, authorization);
                break;
            case "www.screenscraper.fr":
                if (path.startsWith("/api2/")) return screenScraper(path.substring(6), query);
                break;
            case "store.steampowered.com":
                if (path.equals("/api/storesearch/")) return steamSearch(query.getOrDefault("term", ""));
                break;
            case "itunes.apple.com":
                if (path.equals("/search")) return itunesSearch(query.getOrDefault("term", ""));
                break;
            case "en.wikipedia.org":
                if (path.equals("/w/api.php")) return wikipediaSearch(query.getOrDefault("srsearch", ""));
                if (path.startsWith("/api/rest_v1/page/summary/")) return wikipediaSummary(path.substring("/api/rest_v1/page/summary/".length()).replace('_', ' '));
                break;
            default:
                break;
        }
        return serve(host + path);
    }

    // ---- emulator downloads: computed from the APK files present -------------------------------------------------

    private Reply githubRelease(String repo, String tag) throws Exception {
        String base = "github.com/" + repo + "/releases/download";
        List<String> tags = list(base, true);
        if (tag == null) tag = tags.stream().max(VERSION_ORDER).orElse(null);
        if (tag == null || !tags.contains(tag)) return Reply.json(404, new JSONObject().put("message", "Not Found"));
        JSONArray assets = new JSONArray();
        for (String name : list(base + "/" + tag, false)) {
            assets.put(new JSONObject().put("name", name).put("size", Files.size(file(base + "/" + tag + "/" + name)))
                    .put("browser_download_url", url(base + "/" + tag + "/" + name)));
        }
        // The reply has only tag_name, name and assets with name, size and browser_download_url.
        // GitHub's release also carries ids, dates, html_url and each asset's content_type, which
        // this reply leaves out.
        return Reply.json(200, new JSONObject().put("tag_name", tag).put("name", tag).put("assets", assets));
    }

    private Reply dolphinUpdate() throws Exception {
        String base = "dl.dolphin-emu.org/builds";
        String build = list(base, true).stream().max(VERSION_ORDER).orElse(null);
        if (build == null) return Reply.json(404, new JSONObject().put("error", "no build"));
        JSONArray artifacts = new JSONArray();
        for (String name : list(base + "/" + build, false)) {
            String system = name.endsWith(".apk") ? "android" : name.substring(name.lastIndexOf('.') + 1);
            artifacts.put(new JSONObject().put("system", system).put("url", url(base + "/" + build + "/" + name)));
        }
        return Reply.json(200, new JSONObject().put("shortrev", build).put("artifacts", artifacts));
    }

    // ---- artwork services: computed from catalog.json --------------------------------------------------------------

    private Reply steamGridDb(String endpoint, Map<String, String> query, String authorization) throws Exception {
        JSONObject service = catalog.getJSONObject("steamgriddb");
        if (!("Bearer " + service.getString("key")).equals(authorization)) {
            return Reply.json(401, new JSONObject().put("success", false).put("errors", new JSONArray().put("Invalid API key")));
        }
        JSONArray data = new JSONArray();
        if (endpoint.startsWith("search/autocomplete/")) {
            String term = endpoint.substring(20);
            for (JSONObject game : objects(service.getJSONArray("games"))) {
                if (matches(game.getString("name"), term)) {
                    // Every hit is reported as a verified Steam game whatever the catalog holds,
                    // unlike SteamGridDB, where types and verified vary by game.
                    data.put(new JSONObject().put("id", game.getInt("id")).put("name", game.getString("name"))
                            .put("types", new JSONArray().put("steam")).put("verified", true));
                }
            }
        } else if (endpoint.startsWith("grids/game/")) {
            int id = Integer.parseInt(endpoint.substring(11));
            JSONObject game = objects(service.getJSONArray("games")).stream().filter(g -> g.optInt("id") == id).findFirst().orElse(null);
            if (game == null) return Reply.json(404, new JSONObject().put("success", false).put("errors", new JSONArray().put("Game not found")));
            // Only the dimensions parameter filters here; SteamGridDB's other grid filters, such
            // as styles, mimes or nsfw, are ignored. Every grid is reported as image/png, with the
            // full image given again as its thumb.
            List<String> sizes = Arrays.asList(query.getOrDefault("dimensions", "").split(","));
            for (JSONObject grid : objects(game.getJSONArray("grids"))) {
                if (sizes.contains(grid.getString("dimensions")) || query.get("dimensions") == null) {
                    String[] size = grid.getString("dimensions").split("x");
                    data.put(new JSONObject().put("id", grid.getInt("id")).put("score", grid.getInt("score"))
                            .put("style", grid.getString("style")).put("url", url(grid.getString("image")))
                            .put("thumb", url(grid.getString("image"))).put("width", Integer.parseInt(size[0]))
                            .put("height", Integer.parseInt(size[1])).put("mime", "image/png"));
                }
            }
        } else {
            return Reply.json(404, new JSONObject().put("success", false));
        }
        return Reply.json(200, new JSONObject().put("success", true).put("data", data));
    }

    private Reply screenScraper(String endpoint, Map<String, String> query) throws Exception {
        JSONObject service = catalog.getJSONObject("screenscraper");
        // Only ssid and sspassword are checked. ScreenScraper also requires the developer
        // credentials devid and devpassword and a softname, which are ignored here.
        if (!service.getString("user").equals(query.get("ssid")) || !service.getString("password").equals(query.get("sspassword"))) {
            return Reply.text(403, "text/plain", "Login error: unknown user or wrong password");
        }
        JSONObject response = new JSONObject();
        switch (endpoint) {
            case "ssuserInfos.php":
                response.put("ssuser", new JSONObject().put("id", query.get("ssid")).put("niveau", "1"));
                break;
            case "systemesListe.php":
                JSONArray systems = new JSONArray();
                for (JSONObject system : objects(service.getJSONArray("systems"))) {
                    systems.put(new JSONObject().put("id", system.getInt("id"))
                            .put("noms", new JSONObject().put("nom_eu", system.getString("name"))).put("medias", medias(system)));
                }
                response.put("systemes", systems);
                break;
            case "jeuInfos.php":
                String rom = query.getOrDefault("romnom", "").replaceFirst("\\.[^.]*$", "");
                // A game is found only by system id and by ROM name with its last extension
                // removed, e.g. "Tiny.iso" matches rom "tiny". ScreenScraper can also identify a
                // ROM by size and crc, md5 or sha1 checksums, which this lookup ignores.
                JSONObject game = objects(service.getJSONArray("games")).stream()
                        .filter(g -> String.valueOf(g.optInt("system")).equals(query.get("systemeid")) && g.optString("rom").equalsIgnoreCase(rom))
                        .findFirst().orElse(null);
                if (game == null) return Reply.text(404, "text/plain", "Game not found");
                response.put("jeu", new JSONObject().put("noms", game.getJSONArray("names"))
                        .put("synopsis", game.getJSONArray("synopsis")).put("medias", medias(game)));
                break;
            default:
                return Reply.text(404, "text/plain", "Unknown endpoint");
        }
        return Reply.json(200, new JSONObject().put("response", response));
    }

    private JSONArray medias(JSONObject owner) throws Exception {
        JSONArray medias = new JSONArray();
        for (JSONObject media : objects(owner.getJSONArray("medias"))) {
            medias.put(new JSONObject(media.toString()).put("url", url(media.getString("image"))).put("format", "png"));
        }
        return medias;
    }

    private Reply steamSearch(String term) throws Exception {
        JSONArray items = new JSONArray();
        for (JSONObject app : objects(catalog.getJSONArray("steam"))) {
            if (matches(app.getString("name"), term)) {
                items.put(new JSONObject().put("type", "app").put("name", app.getString("name")).put("id", app.getInt("id"))
                        .put("tiny_image", url(app.getString("image"))));
            }
        }
        return Reply.json(200, new JSONObject().put("total", items.length()).put("items", items));
    }

    private Reply itunesSearch(String term) throws Exception {
        JSONArray results = new JSONArray();
        for (JSONObject app : objects(catalog.getJSONArray("itunes"))) {
            if (matches(app.getString("name"), term)) {
                results.put(new JSONObject().put("kind", "software").put("trackName", app.getString("name"))
                        .put("artworkUrl512", url(app.getString("image"))));
            }
        }
        return Reply.json(200, new JSONObject().put("resultCount", results.length()).put("results", results));
    }

    private Reply wikipediaSearch(String search) throws Exception {
        JSONArray found = new JSONArray();
        for (JSONObject page : objects(catalog.getJSONArray("wikipedia"))) {
            if (matches(page.getString("title"), search)) found.put(new JSONObject().put("ns", 0).put("title", page.getString("title")));
        }
        return Reply.json(200, new JSONObject().put("query", new JSONObject().put("search", found)));
    }

    private Reply wikipediaSummary(String title) throws Exception {
        for (JSONObject page : objects(catalog.getJSONArray("wikipedia"))) {
            if (page.getString("title").equalsIgnoreCase(title)) {
                // Thumbnail and original image share one source with no width or height.
                // Wikipedia's summary gives each with its size, and its thumbnail is a scaled
                // copy.
                JSONObject image = new JSONObject().put("source", url(page.getString("image")));
                return Reply.json(200, new JSONObject().put("type", "standard").put("title", page.getString("title"))
                        .put("description", page.getString("description")).put("extract", page.getString("extract"))
                        .put("thumbnail", image).put("originalimage", image));
            }
        }
        return Reply.json(404, new JSONObject().put("title", "Not found.").put("detail", "Page or revision not found."));
    }

    // ---- files -----------------------------------------------------------------------------------------------------

    private Reply serve(String hostPath) throws IOException {
        Path file = file(hostPath);
        if (file == null) return Reply.text(404, "text/plain", "Not found: " + hostPath);
        if (Files.isRegularFile(file)) {
            String name = file.getFileName().toString();
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            return new Reply(200, type, Files.readAllBytes(file));
        }
        String folder = hostPath.substring(hostPath.indexOf('/')).replaceFirst("/?$", "/");
        StringBuilder html = new StringBuilder("<html><body><h1>Index of ").append(folder).append("</h1>\n");
        String dir = hostPath.replaceFirst("/?$", "");
        for (String name : list(dir, true)) html.append(link(folder, name + "/"));
        for (String name : list(dir, false)) html.append(link(folder, name));
        return Reply.text(200, "text/html", html.append("</body></html>\n").toString());
    }

    private static String link(String folder, String name) {
        return "<a href=\"" + encodePath(folder + name) + "\">" + name + "</a><br>\n";
    }

    /** The sub-folders (or the files) of a served folder, by name, from every root. */
    private List<String> list(String hostPath, boolean folders) throws IOException {
        TreeSet<String> names = new TreeSet<>();
        for (Path root : roots) {
            Path dir = root.resolve(hostPath).normalize();
            if (!dir.startsWith(root) || !Files.isDirectory(dir)) continue;
            try (Stream<Path> entries = Files.list(dir)) {
                entries.filter(p -> Files.isDirectory(p) == folders).forEach(p -> names.add(p.getFileName().toString()));
            }
        }
        return new ArrayList<>(names);
    }

    /** Newest first by the numbers in the name: "v1.0.10" above "v1.0.9"; a name without numbers is oldest. */
    private static final Comparator<String> VERSION_ORDER = (a, b) -> {
        int[] x = numbers(a), y = numbers(b);
        for (int i = 0; i < Math.min(x.length, y.length); i++) if (x[i] != y[i]) return Integer.compare(x[i], y[i]);
        return Integer.compare(x.length, y.length);
    };

    private static int[] numbers(String name) {
        return Arrays.stream(name.split("\\D+")).filter(s -> !s.isEmpty()).mapToInt(Integer::parseInt).toArray();
    }

    private static String url(String hostPath) {
        return "https://" + encodePath(hostPath);
    }

    private static String encodePath(String path) {
        return Arrays.stream(path.split("/", -1))
                .map(s -> URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20")).collect(Collectors.joining("/"));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.optJSONObject(i));
        return list;
    }

    /** A search hit: every word of one is a word of the other ("Tiny Rockets" and "Tiny Rockets video game"). */
    private static boolean matches(String name, String query) {
        List<String> a = words(name), b = words(query);
        return !a.isEmpty() && !b.isEmpty() && (b.containsAll(a) || a.containsAll(b));
    }

    private static List<String> words(String text) {
        return Arrays.stream(text.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }
}
