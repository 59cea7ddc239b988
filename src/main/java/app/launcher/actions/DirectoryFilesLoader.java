package app.launcher.actions;

import app.artwork.DirectoryFilter;
import app.artwork.SortComparator2;
import collections.ArrayUtils;
import coroutines.internal.CoroutineBase;
import navigation.ScreenNavigator;
import storage.CryptoUtil;

import java.io.File;

public final class DirectoryFilesLoader extends CoroutineBase implements U1.p_2 {
    public final File directory;

    public DirectoryFilesLoader( File dir, L1.d_2 cont ) {
        super( 2, cont );
        this.directory = dir;
    }

    @Override
    public final L1.d_2 create( L1.d_2 completion, Object value ) {
        return new DirectoryFilesLoader( this.directory, completion );
    }

    @Override
    public final Object i( Object p1, Object p2 ) {
        return ( (DirectoryFilesLoader)create( (L1.d_2)p2, p1 ) ).invokeSuspend(ScreenNavigator.INSTANCE);
    }

    /**
     * Lists the directory through the filter and sorts the result. When listFiles returns null,
     * I1.w_2.b is returned in place of an array.
     */
    @Override
    public final Object invokeSuspend( Object value ) {
        CryptoUtil.throwOnFailure( value );
        var file_filter = new DirectoryFilter( 4  );
        File[] files = this.directory.listFiles( file_filter );
        if ( files != null ) {
            return ArrayUtils.sortedWith( files, new SortComparator2(20  ));
        }

        return I1.w_2.b;
    }
}
