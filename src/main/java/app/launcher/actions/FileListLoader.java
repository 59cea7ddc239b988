package app.launcher.actions;

import app.artwork.DirectoryFilter;
import app.artwork.SortComparator2;
import app.cardlist.FilePickerEntry;
import collections.SetUtils;
import com.welrovan.MainActivity;
import coroutines.internal.CoroutineBase;
import io.FileUtils;
import navigation.ScreenNavigator;
import storage.CryptoUtil;
import text.StringFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Builds the picker list for one directory: matching files first, then subdirectories, each group
 * sorted on its own.
 */
public final class FileListLoader extends CoroutineBase implements U1.p_2 {
    public final File directory;
    public final MainActivity activity;
    public final Set extensions;

    public FileListLoader( File dir, MainActivity context, Set exts, L1.d_2 cont ) {
        super( 2, cont );
        this.directory = dir;
        this.activity = context;
        this.extensions = exts;
    }

    @Override
    public final L1.d_2 create( L1.d_2 completion, Object value ) {
        return new FileListLoader( this.directory, this.activity, this.extensions, completion );
    }

    @Override
    public final Object i( Object p1, Object p2 ) {
        return ((FileListLoader)create( (L1.d_2)p2, p1 )).invokeSuspend( ScreenNavigator.INSTANCE );
    }

    @Override
    public final Object invokeSuspend( Object value ) {
        CryptoUtil.throwOnFailure( value );
        ArrayList list = new ArrayList();
        var file_filter = new DirectoryFilter( 3  );
        File[] files = this.directory.listFiles( file_filter );
        // listFiles returns null for an unreadable or missing directory. Treating that as empty
        // makes the result an empty list.
        if( files == null ) {
            files = new File[ 0 ];
        }

        List files_list = new ArrayList();

        for( File file : files ) {
            if( file.isFile() ) {
                String ext = FileUtils.getExtension( file );
                Locale locale = Locale.ROOT;
                // Lowercased with the root locale so the match does not depend on the device
                // language; the extension set must hold lowercase entries.
                ext = StringFormatter.toLowerCase( locale, "ROOT", ext, locale, "toLowerCase(...)" );
                if( this.extensions.contains( ext ) ) {
                    files_list.add( file );
                }
            }
        }

        for( File valid_file : (List<File>) SetUtils.sortedWith( files_list, new SortComparator2( 18  ) ) ) {
            // Integer division truncates: a 1500-byte file shows as 1 KB, and anything under 1024
            // bytes shows as 0 KB.
            long size_kb = valid_file.length() / 1024L;
            String file_ext = FileUtils.getExtension( valid_file );
            Locale locale = Locale.ROOT;
            V1.g_2.d( locale, "ROOT" );
            String ext = file_ext.toUpperCase( locale );
            V1.g_2.d( ext, "toUpperCase(...)" );
            String desc = ext + " • " + size_kb + " KB";
            list.add( new FilePickerEntry( valid_file, desc, false ) );
        }

        List<File> dir_list = new ArrayList();
        int i = 0;

        // Directories come from the same filtered listing, so the filter also decides which of
        // them appear.
        for( int count = files.length; i < count; ++i ) {
            File entry = files[ i ];
            if( entry.isDirectory()  ) {
                dir_list.add( entry );
            }
        }

        List<File> sorted_dirs = (List<File>) SetUtils.sortedWith( dir_list, new SortComparator2(19) );
        Iterator iterator = sorted_dirs.iterator();

        while( iterator.hasNext() ) {
            File subdir = (File) iterator.next();
            V1.g_2.b(subdir);
            // Every directory gets the same resource string as its description.
            String sd_card_desc = this.activity.getString( 2131820900 );
            V1.g_2.d( sd_card_desc, "getString(...)" );
            list.add( new FilePickerEntry( subdir, sd_card_desc, true ) );
        }

        return list;
    }
}
