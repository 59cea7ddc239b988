/*
 * Coroutine body that downloads box art for a title into the destination file. It tries sources in
 * a fixed order and stops at the first successful download: SteamGridDB (only when an API key is
 * stored), Steam, Wikipedia, iTunes, then libretro's PlayStation 2 Named_Boxarts thumbnails. The
 * title goes through ScraperEngine.cleanRomName once, and that cleaned name drives every lookup.
 * It returns Boolean.TRUE as soon as ScraperEngine.downloadFile reports success and Boolean.FALSE
 * once every source has failed. Exceptions from the SteamGridDB lookups are swallowed, but
 * exceptions from the later sources reach the caller.
 */
package app.artwork;

import java.io.File;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class BoxartLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ScraperEngine owner;
    public final String title;
    public final File destination;

    public BoxartLoader(ScraperEngine owner, String title, File destination, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
        this.title = title;
        this.destination = destination;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new BoxartLoader(this.owner, this.title, this.destination, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((BoxartLoader) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            ScraperEngine scraperEngine = this.owner;
            File file = this.destination;
            String cleanName = ScraperEngine.cleanRomName(this.title);
            // After trimming, a key made only of whitespace counts as empty, so SteamGridDB is
            // skipped entirely.
            String apiKey = StringsKt.trim(
                            scraperEngine.getPrefs().getDecryptedString("steamgriddb_api_key"))
                    .toString();
            String gridUrl = null;
            if (apiKey.length() != 0) {
                try {
                    SgdbGame game = ScraperEngine.searchGameId(cleanName, apiKey);
                    if (game != null) {
                        // Sizes are tried in the order of imageSizes, and only the first grid
                        // entry for each size is considered. The first size that returns any entry
                        // wins.
                        Iterator it = scraperEngine.imageSizes.iterator();
                        while (it.hasNext()) {
                            SgdbGridEntry sgdbGridEntry =
                                    (SgdbGridEntry)
                                            CollectionsKt.firstOrNull(
                                                    ScraperEngine.fetchGridImages(
                                                            game.gameId, apiKey, (String) it.next()));
                            if (sgdbGridEntry != null) {
                                gridUrl = sgdbGridEntry.url;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // SteamGridDB failures fall through to the other sources
                }
            }
            // A SteamGridDB URL whose download fails does not end the search; control falls
            // through to the Steam source.
            if (gridUrl != null && gridUrl.length() != 0 && ScraperEngine.downloadFile(file, gridUrl)) {
                return Boolean.TRUE;
            }
            String fetchSteamArt = ScraperEngine.fetchSteamArt(cleanName);
            if (fetchSteamArt != null && fetchSteamArt.length() != 0) {
                if (ScraperEngine.downloadFile(file, fetchSteamArt)) {
                    return Boolean.TRUE;
                }
            }
            String wikiTitle;
            // This one cleaned name, compared ignoring case, is mapped to a full Wikipedia article
            // title; every other name is used as it is.
            if (cleanName.equalsIgnoreCase("Shaolin Monks")) {
                wikiTitle = "Mortal_Kombat:_Shaolin_Monks";
            } else {
                wikiTitle = cleanName;
            }
            String fetchWikipediaImage = scraperEngine.fetchWikipediaImage(wikiTitle);
            if (fetchWikipediaImage != null && fetchWikipediaImage.length() != 0) {
                if (ScraperEngine.downloadFile(file, fetchWikipediaImage)) {
                    return Boolean.TRUE;
                }
            }
            String fetchItunesArtwork = ScraperEngine.fetchItunesArtwork(scraperEngine, cleanName);
            if (fetchItunesArtwork != null && fetchItunesArtwork.length() != 0) {
                if (ScraperEngine.downloadFile(file, fetchItunesArtwork)) {
                    return Boolean.TRUE;
                }
            }
            // Candidates come from bestMatchingTitles over the libretro PlayStation 2 box-art
            // list, called with 2 as its last argument. Each candidate is tried in turn until a
            // download succeeds.
            for (String match :
                    (List<String>)
                            ScraperEngine.bestMatchingTitles(
                                    cleanName, scraperEngine.fetchLibretroBoxarts("Sony_-_PlayStation_2"), 2)) {
                StringBuilder sb = new StringBuilder("https://thumbnails.libretro.com/");
                // URLEncoder encodes spaces as +, and the next step turns each + into %20 for a
                // URL path. For example, Sony - PlayStation 2 becomes Sony+-+PlayStation+2 and
                // then Sony%20-%20PlayStation%202.
                String encodedPlatform = URLEncoder.encode("Sony - PlayStation 2", "UTF-8");
                String platformPath = StringsKt.replace(encodedPlatform, "+", "%20", false);
                String encodedTitle = URLEncoder.encode(match, "UTF-8");
                sb.append(platformPath);
                sb.append("/Named_Boxarts/");
                // A literal + in a title is already encoded as %2B, so this replace leaves it
                // intact and only touches encoded spaces.
                sb.append(StringsKt.replace(encodedTitle, "+", "%20", false));
                if (ScraperEngine.downloadFile(file, sb.toString())) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        } catch (Throwable thrown) {
            // Throwables are rethrown as they are, not wrapped, so callers see the original type.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as from URLEncoder) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
