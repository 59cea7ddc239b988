package app.launcher.actions;

import app.artwork.CandidateArt;
import app.artwork.ScraperEngine;
import com.welrovan.MainActivity;
import coroutines.internal.CoroutineBase;
import io.FileUtils;
import lang.StringUtils;
import lang.StringUtils2;
import navigation.Failure;
import navigation.ScreenNavigator;
import storage.CryptoUtil;

import java.io.File;

/**
 * Fetches one candidate image into file and returns whether that worked.
 */
public final class ScrapeFileTask extends CoroutineBase implements U1.p_2 {
    public final CandidateArt candidate;
    public final MainActivity activity;
    public final File file;
    public Object scope;

    public ScrapeFileTask( CandidateArt art, MainActivity instance, File target, L1.d_2 cont ) {
        super( 2, cont );
        this.candidate = art;
        this.activity = instance;
        this.file = target;
    }

    @Override
    public final L1.d_2 create( L1.d_2 completion, Object value ) {
        ScrapeFileTask task = new ScrapeFileTask( this.candidate, this.activity, this.file, completion );
        task.scope = value;
        return task;
    }

    @Override
    public final Object i( Object p1, Object p2 ) {
        return ( (ScrapeFileTask)create( (L1.d_2)p2, p1 ) ).invokeSuspend( ScreenNavigator.INSTANCE );
    }

    @Override
    public final Object invokeSuspend( Object obj ) {
        CryptoUtil.throwOnFailure(obj);
        String url = StringUtils.trim( candidate.downloadUrl ).toString();
        File bytes;
        // Local paths are copied directly, anything else goes through the scraper
        if ( !StringUtils2.startsWith( url, "/", false ) && !StringUtils2.startsWith( url, "file://", false ) ) {
            bytes = null;
        } else {
            bytes = new File( StringUtils.removePrefix( url, "file://" ) );
        }

        File bytes1 = this.file;
        boolean success;

        if ( bytes != null ) {
            Object result;
            try {
                FileUtils.copyFile( bytes, bytes1 );
                // An empty copy counts as failure. Any throwable from the copy becomes a Failure,
                // which maps to false below.
                result = bytes1.length() > 0L;
            } catch (Throwable error) {
                result = CryptoUtil.createFailure( error );
            }

            success = (Boolean) ( result instanceof Failure ? Boolean.FALSE : result );
        } else {
            if ( this.activity.appListHolder == null) {
                V1.g_2.h("scraperEngine");
                throw null;
            }

            // Remote addresses go to the scraper, and its result is returned unchanged.
            success = ScraperEngine.downloadFile( bytes1, url );
        }

        return success;
    }
}
