/*
 * Builds the entries for a file picker. It lists the directory once through a DirectoryFilter.
 * Files whose lower-cased extension is in the allowed set come first, each described by its
 * upper-cased extension and size. Sub-directories follow, described by a localized folder string.
 * Files and folders are sorted separately, each with its own SortRule. create and invoke bind the
 * same directory, activity and extension set to a new continuation, and the body does not suspend.
 */
package app.launcher.actions;

import app.artwork.DirectoryFilter;
import app.artwork.SortRule;
import app.cardlist.FilePickerEntry;
import kotlin.collections.CollectionsKt;
import com.welrovan.MainActivity;
import com.welrovan.R;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class FileListLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final File directory;
    public final MainActivity activity;
    public final Set extensions;

    public FileListLoader( File dir, MainActivity context, Set exts, Continuation cont ) {
        super( 2, cont );
        this.directory = dir;
        this.activity = context;
        this.extensions = exts;
    }

    @Override
    public final Continuation create( Object value, Continuation completion ) {
        return new FileListLoader( this.directory, this.activity, this.extensions, completion );
    }

    @Override
    public final Object invoke( Object p1, Object p2 ) {
        return ((FileListLoader)create( p1, (Continuation)p2 )).invokeSuspend( Unit.INSTANCE );
    }

    @Override
    public final Object invokeSuspend( Object value ) {
        ResultKt.throwOnFailure( value );
        ArrayList list = new ArrayList();
        var file_filter = new DirectoryFilter( 3  );
        File[] files = this.directory.listFiles( file_filter );
        // listFiles returns null when the path is not a readable directory; that case becomes an
        // empty array, so the result is an empty list instead of an error.
        if( files == null ) {
            files = new File[ 0 ];
        }

        List files_list = new ArrayList();

        for( File file : files ) {
            if( file.isFile() ) {
                String ext = FilesKt.getExtension( file );
                Locale locale = Locale.ROOT;
                // Locale.ROOT keeps lower-casing independent of the device language, so a file
                // ending in "ZIP" matches a set that holds "zip".
                ext = ext.toLowerCase( locale );
                if( this.extensions.contains( ext ) ) {
                    files_list.add( file );
                }
            }
        }

        for( File valid_file : (List<File>) CollectionsKt.sortedWith( files_list, new SortRule( 18  ) ) ) {
            // Integer division truncates: a 1536-byte file shows as 1 KB, and any file under 1024
            // bytes shows as 0 KB.
            long size_kb = valid_file.length() / 1024L;
            String file_ext = FilesKt.getExtension( valid_file );
            Locale locale = Locale.ROOT;
            Intrinsics.checkNotNullExpressionValue( locale, "ROOT" );
            String ext = file_ext.toUpperCase( locale );
            Intrinsics.checkNotNullExpressionValue( ext, "toUpperCase(...)" );
            // For example, a 2048-byte file named a.zip is described as "ZIP • 2 KB". Files are
            // added with false as the third argument and folders with true.
            String desc = ext + " • " + size_kb + " KB";
            list.add( new FilePickerEntry( valid_file, desc, false ) );
        }

        List<File> dir_list = new ArrayList();
        int i = 0;

        for( int count = files.length; i < count; ++i ) {
            File entry = files[ i ];
            if( entry.isDirectory()  ) {
                dir_list.add( entry );
            }
        }

        List<File> sorted_dirs = (List<File>) CollectionsKt.sortedWith( dir_list, new SortRule(19) );
        Iterator iterator = sorted_dirs.iterator();

        while( iterator.hasNext() ) {
            File subdir = (File) iterator.next();
            Intrinsics.checkNotNull(subdir);
            String sd_card_desc = this.activity.getString( R.string.folder_description );
            Intrinsics.checkNotNullExpressionValue( sd_card_desc, "getString(...)" );
            list.add( new FilePickerEntry( subdir, sd_card_desc, true ) );
        }

        return list;
    }
}
