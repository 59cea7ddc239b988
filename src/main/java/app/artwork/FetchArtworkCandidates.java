/*
 * Builds at most ten artwork candidates for one system as a coroutine body: first up to nine fixed
 * theme image URLs when the system key maps to a folder name, then remote media links fetched with
 * stored credentials when the key maps to a numeric id. create copies the three captured fields
 * into a fresh instance, and invoke runs that instance with Unit. The media links are checked
 * against earlier candidates so no download URL appears twice through them, and the list returned
 * is cut to ten.
 */
package app.artwork;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FetchArtworkCandidates extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ScraperEngine scraper;
    public final String name;
    public final String system;

    public FetchArtworkCandidates(ScraperEngine scraperEngine, String name, String system, Continuation continuation) {
        super(2, continuation);
        this.scraper = scraperEngine;
        this.name = name;
        this.system = system;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return (new FetchArtworkCandidates(scraper, name, system, continuation));
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FetchArtworkCandidates) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            List<CandidateArt> candidates = new ArrayList<>();
            // The mapped key is preferred, then the raw system, then the fixed "psx" literal, so
            // the lookups below always have a non-null key.
            String systemKey = ScraperEngine.mapSystemId(name, system);
            String resolved = systemKey;
            if (resolved == null) {
                resolved = system;
                if (resolved == null) {
                    resolved = "psx";
                }
            }

            // Trimmed and lower-cased with Locale.ROOT, so the map lookups give the same result
            // whatever the device locale; lowerKey is the key into both systemNames and systemIds.
            systemKey = StringsKt.trim(resolved).toString();
            Locale locale = Locale.ROOT;
            String lowerKey = systemKey.toLowerCase(locale);
            String folderKey = scraper.systemNames.get(lowerKey);
            // Stored folder names use underscores, so "Foo_-_Bar_Baz" becomes "Foo - Bar Baz"; an
            // unmapped key gives null and skips every theme candidate.
            String folder = folderKey != null ? StringsKt.replace(StringsKt.replace(folderKey, "_-_", " - ", false), "_", " ", false) : null;
            if (folder != null) {
                // URLEncoder uses form encoding, which writes a space as "+", so the plus signs
                // are swapped for %20 to get a path segment: "Foo - Bar" gives "Foo+-+Bar" and
                // then "Foo%20-%20Bar".
                String encoded = URLEncoder.encode(folder, "UTF-8");
                Intrinsics.checkNotNullExpressionValue(encoded, "encode(...)");
                String encodedFolder = StringsKt.replace(encoded, "+", "%20", false);
                String upperName = lowerKey.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperName, "toUpperCase(...)");
                // Each theme candidate is titled with the upper-cased key plus a theme name and
                // points at the same encoded file name in a different theme directory; the nine
                // are added in this fixed order and fill the first nine slots.
                CandidateArt systematic = new CandidateArt(upperName + " (Systematic)", "LIBRETRO", "https://raw.githubusercontent.com/libretro/retroarch-assets/master/xmb/systematic/png/" + encodedFolder + ".png");
                candidates.add(systematic);
                upperName = lowerKey.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperName, "toUpperCase(...)");
                candidates.add(new CandidateArt(upperName + " (Flat UX)", "LIBRETRO", "https://raw.githubusercontent.com/libretro/retroarch-assets/master/xmb/flatux/png/" + encodedFolder + ".png"));
                upperName = lowerKey.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperName, "toUpperCase(...)");
                candidates.add(new CandidateArt(upperName + " (Retrosystem)", "LIBRETRO", "https://raw.githubusercontent.com/libretro/retroarch-assets/master/xmb/retrosystem/png/" + encodedFolder + ".png"));
                upperName = lowerKey.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperName, "toUpperCase(...)");
                candidates.add(new CandidateArt(upperName + " (Flat UI)", "LIBRETRO", "https://raw.githubusercontent.com/libretro/retroarch-assets/master/xmb/flatui/png/" + encodedFolder + ".png"));
                upperName = lowerKey.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperName, "toUpperCase(...)");
                candidates.add(new CandidateArt(upperName + " (Daite)", "LIBRETRO", "https://raw.githubusercontent.com/libretro/retroarch-assets/master/xmb/daite/png/" + encodedFolder + ".png"));
                upperName = lowerKey.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperName, "toUpperCase(...)");
                candidates.add(new CandidateArt(upperName + " (Monochrome)", "LIBRETRO", "https://raw.githubusercontent.com/libretro/retroarch-assets/master/xmb/monochrome/png/" + encodedFolder + ".png"));
                upperName = lowerKey.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperName, "toUpperCase(...)");
                candidates.add(new CandidateArt(upperName + " (Pixel Art)", "LIBRETRO", "https://raw.githubusercontent.com/libretro/retroarch-assets/master/xmb/pixel/png/" + encodedFolder + ".png"));
                upperName = lowerKey.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperName, "toUpperCase(...)");
                candidates.add(new CandidateArt(upperName + " (Dot Art)", "LIBRETRO", "https://raw.githubusercontent.com/libretro/retroarch-assets/master/xmb/dot-art/png/" + encodedFolder + ".png"));
                upperName = lowerKey.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperName, "toUpperCase(...)");
                candidates.add(new CandidateArt(upperName + " (Automatic)", "LIBRETRO", "https://raw.githubusercontent.com/libretro/retroarch-assets/master/xmb/automatic/png/" + encodedFolder + ".png"));
            }

            // The second source is tried only when both stored strings are non-empty.
            String ssUser = scraper.getPrefs().getDecryptedString("scraper_user");
            String ssPass = scraper.getPrefs().getDecryptedString("scraper_api_key");
            if (ssUser.length() > 0 && ssPass.length() > 0) {
                // Any exception from the id lookup or the fetch ends this branch quietly and keeps
                // the candidates already collected.
                try {
                    int sysId = 0;
                    // A key with no mapped id leaves sysId at 0, and the fetch below runs only for
                    // ids above zero.
                    Integer mappedId = scraper.systemIds.get(lowerKey);
                    if (mappedId != null) {
                        sysId = mappedId;
                    }
                    if (sysId > 0) {
                        List<String> media = ScraperEngine.fetchScreenScraperMedia(scraper, ssUser, ssPass, sysId);
                        Iterator mediaIterator = media.iterator();

                        while (true) {
                            if (!mediaIterator.hasNext()) {
                                break;
                            }

                            String link = (String) mediaIterator.next();
                            // Stops once ten candidates exist; after all nine theme entries, only
                            // one media link can still be added, but with no folder match up to
                            // ten can be.
                            if (candidates.size() >= 10) {
                                break;
                            }

                            // A linear scan over downloadUrl; a link equal to any earlier
                            // candidate's URL is skipped and does not count toward the limit.
                            boolean alreadyListed;
                            if (!candidates.isEmpty()) {
                                Iterator candidateIterator = candidates.iterator();

                                while (true) {
                                    if (!candidateIterator.hasNext()) {
                                        alreadyListed = false;
                                        break;
                                    }

                                    Object candidate = candidateIterator.next();
                                    if (Intrinsics.areEqual(((CandidateArt) candidate).downloadUrl, link)) {
                                        alreadyListed = true;
                                        break;
                                    }
                                }
                            } else {
                                alreadyListed = false;
                            }

                            if (!alreadyListed) {
                                String upperTitle = lowerKey.toUpperCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(upperTitle, "toUpperCase(...)");
                                // The title comes from a string resource formatted with the
                                // upper-cased key as its single argument.
                                String scTitle = scraper.activity.getString(2131820940, new Object[]{upperTitle});
                                Intrinsics.checkNotNullExpressionValue(scTitle, "getString(...)");
                                CandidateArt screenScraperArt = new CandidateArt(scTitle, "SCREENSCRAPER", link);
                                candidates.add(screenScraperArt);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            // take keeps the first ten in insertion order, so theme candidates always come before
            // media links.
            return CollectionsKt.take(candidates, 10);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Lets checked exceptions from URL encoding pass through unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so this unchecked cast lets any Throwable leave without a throws clause;
        // the RuntimeException return type only allows callers to write "throw rethrow(...)", and
        // no value is ever returned.
        throw (T) thrown;
    }
}
