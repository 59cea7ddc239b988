/*
 * Coroutine body that tries to download an image for a system into targetFile. It returns
 * Boolean.TRUE on the first successful download and FALSE otherwise. Candidates come first from
 * the scraper service's media, when the stored credentials pass checkCredentials and the system
 * has a positive numeric id, then from nine icon-theme URLs built from the system's display name.
 * Duplicate URLs are dropped while keeping first-seen order, and each URL is passed to
 * downloadFile in turn.
 */
package app.artwork;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class ThumbnailSearchJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String system;
    public final File targetFile;
    public final String title;
    public final ScraperEngine scraper;

    public ThumbnailSearchJob(ScraperEngine scraper, String system, String title, File targetFile, Continuation continuation) {
        super(2, continuation);
        this.scraper = scraper;
        this.system = system;
        this.title = title;
        this.targetFile = targetFile;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ThumbnailSearchJob(this.scraper, this.system, this.title, this.targetFile, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ThumbnailSearchJob) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            // When the system cannot be mapped to an id, the job returns FALSE before any network
            // access.
            String systemId = ScraperEngine.mapSystemId(this.system, this.title);
            if (systemId == null) {
                return Boolean.FALSE;
            }
            String trimmed = StringsKt.trim(systemId).toString();
            Locale locale = Locale.ROOT;
            String lower = trimmed.toLowerCase(locale);
            String user = scraper.getPrefs().getDecryptedString("scraper_user");
            String pass = scraper.getPrefs().getDecryptedString("scraper_api_key");
            // An empty user name skips the credential check, so only the theme URLs are tried.
            boolean hasCreds = user.length() > 0 ? scraper.checkCredentials(user, pass) : false;
            List urls = new ArrayList();
            if (hasCreds) {
                try {
                    Integer ssId = scraper.systemIds.get(lower);
                    int systemNumber = ssId != null ? ssId.intValue() : 0;
                    // A missing mapping reads as 0 and skips the scraper fetch.
                    if (systemNumber > 0) {
                        urls.addAll(ScraperEngine.fetchScreenScraperMedia(scraper, user, pass, systemNumber));
                    }
                } catch (Exception exception) {
                }
            }
            // Fetch failures are swallowed above, so the theme URLs are still tried after a
            // scraper error.
            String name = scraper.systemNames.get(lower);
            String displayName;
            if (name != null) {
                // Turns the stored name into a readable one, for example "Sega_-_Mega_Drive" into
                // "Sega - Mega Drive".
                displayName = StringsKt.replace(StringsKt.replace(name, "_-_", " - ", false), "_", " ", false);
            } else {
                displayName = null;
            }
            if (displayName != null) {
                String encoded = URLEncoder.encode(displayName, "UTF-8");
                // URLEncoder encodes spaces as "+", which does not mean a space in a URL path, so
                // "Sega - Mega Drive" becomes "Sega+-+Mega+Drive" and then
                // "Sega%20-%20Mega%20Drive".
                String safe = StringsKt.replace(encoded, "+", "%20", false);
                String baseUrl = "https://raw.githubusercontent.com/libretro/retroarch-assets/master/xmb";
                // The themes are tried in the order they are added here.
                urls.add(baseUrl + "/systematic/png/" + safe + ".png");
                urls.add(baseUrl + "/flatux/png/" + safe + ".png");
                urls.add(baseUrl + "/retrosystem/png/" + safe + ".png");
                urls.add(baseUrl + "/flatui/png/" + safe + ".png");
                urls.add(baseUrl + "/daite/png/" + safe + ".png");
                urls.add(baseUrl + "/monochrome/png/" + safe + ".png");
                urls.add(baseUrl + "/pixel/png/" + safe + ".png");
                urls.add(baseUrl + "/dot-art/png/" + safe + ".png");
                urls.add(baseUrl + "/automatic/png/" + safe + ".png");
            }
            // LinkedHashSet removes repeats but keeps insertion order, so scraper media stay ahead
            // of the theme icons.
            List list = CollectionsKt.toList(new LinkedHashSet(urls));
            if (list.isEmpty()) {
                return Boolean.FALSE;
            }
            // try candidates starting at the offset, wrapping around to the beginning
            int offset = 0 % list.size();
            // With offset 0, dropping and taking zero items leaves the list in its original order.
            for (String url : (List<String>) CollectionsKt.plus(CollectionsKt.drop(list, offset), CollectionsKt.take(list, offset))) {
                if (ScraperEngine.downloadFile(this.targetFile, url)) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        } catch (Throwable thrown) {
            // Any throwable, including the checked exception URLEncoder declares, is rethrown
            // unchanged to the coroutine machinery.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (from URLEncoder) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
