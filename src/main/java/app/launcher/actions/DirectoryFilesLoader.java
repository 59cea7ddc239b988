/*
 * Coroutine body that lists a directory's entries through a DirectoryFilter and returns them
 * sorted by a SortRule. create builds a new instance bound to the same directory and the given
 * completion, and invoke runs that instance with Unit. The body never suspends, so it returns its
 * result directly.
 */
package app.launcher.actions;

import app.artwork.DirectoryFilter;
import app.artwork.SortRule;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.io.File;

public final class DirectoryFilesLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File directory;

    public DirectoryFilesLoader( File dir, Continuation cont ) {
        super( 2, cont );
        this.directory = dir;
    }

    @Override
    public final Continuation create( Object value, Continuation completion ) {
        return new DirectoryFilesLoader( this.directory, completion );
    }

    @Override
    public final Object invoke( Object p1, Object p2 ) {
        return ( (DirectoryFilesLoader)create( p1, (Continuation)p2 ) ).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Lists the directory through the filter and sorts the result. When listFiles returns null,
     * CollectionsKt.emptyList() is returned in place of an array.
     */
    @Override
    public final Object invokeSuspend( Object value ) {
        // Rethrows if the value passed in is a failure Result; the Unit passed by invoke goes
        // through unchanged.
        ResultKt.throwOnFailure( value );
        var file_filter = new DirectoryFilter( 4  );
        File[] files = this.directory.listFiles( file_filter );
        if ( files != null ) {
            // The sorted result is a List, the same type as the empty-list branch.
            return ArraysKt.sortedWith( files, new SortRule(20  ));
        }

        return CollectionsKt.emptyList();
    }
}
