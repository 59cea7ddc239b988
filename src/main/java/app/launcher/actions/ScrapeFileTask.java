package app.launcher.actions;

import app.artwork.CandidateArt;
import app.artwork.ScraperEngine;
import com.welrovan.MainActivity;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;

public final class ScrapeFileTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CandidateArt candidate;
    public final MainActivity activity;
    public final File file;
    public Object scope;

    public ScrapeFileTask( CandidateArt art, MainActivity instance, File target, Continuation cont ) {
        super( 2, cont );
        this.candidate = art;
        this.activity = instance;
        this.file = target;
    }

    @Override
    public final Continuation create( Object value, Continuation completion ) {
        ScrapeFileTask task = new ScrapeFileTask( this.candidate, this.activity, this.file, completion );
        task.scope = value;
        return task;
    }

    @Override
    public final Object invoke( Object p1, Object p2 ) {
        return ( (ScrapeFileTask)create( p1, (Continuation)p2 ) ).invokeSuspend( Unit.INSTANCE );
    }

    @Override
    public final Object invokeSuspend( Object obj ) {
        ResultKt.throwOnFailure(obj);
        String url = StringsKt.trim( candidate.downloadUrl ).toString();
        File source;
        // Local paths are copied directly, anything else goes through the scraper
        if ( !StringsKt.startsWith( url, "/", false ) && !StringsKt.startsWith( url, "file://", false ) ) {
            source = null;
        } else {
            source = new File( StringsKt.removePrefix( url, "file://" ) );
        }

        File target = this.file;
        boolean success;

        if ( source != null ) {
            Object result;
            try {
                // copyTo overwrites an existing target using an 8192-byte buffer. Success also
                // needs a target length above zero, so an empty copy counts as a failure.
                FilesKt.copyTo( source, target, true, 8192 );
                result = target.length() > 0L;
            } catch (Throwable error) {
                // Any throwable from the copy, such as a missing source, is caught and becomes a
                // failure Result, which maps to false below instead of being thrown.
                result = ResultKt.createFailure( error );
            }

            success = (Boolean) ( result instanceof Result.Failure ? Boolean.FALSE : result );
        } else {
            // scraperEngine must already be set, or this throws
            // UninitializedPropertyAccessException; downloadFile itself is called statically.
            if ( this.activity.scraperEngine == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scraperEngine");
                throw null;
            }

            success = ScraperEngine.downloadFile( target, url );
        }

        return success;
    }
}
