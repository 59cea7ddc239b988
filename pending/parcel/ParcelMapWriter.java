/*
 * Writes and scans keyed, length-prefixed records in an Android Parcel. writeMark begins each
 * record with a placeholder length and the key, then fills in the previous record's length from
 * the offsets table. seekKey walks forward from position toward end, reading each record's length
 * and key. copy makes a nested writer that starts at the parcel's current data position, is
 * indented two more spaces and passes on the same three maps.
 */
package parcel;

import text.StringFormatter;

import android.os.Parcel;
import android.util.SparseIntArray;

import structs.IntArrayMap;

public final class ParcelMapWriter extends ParcelWriter {
	public final Parcel parcel;
	public final int start;
	public final int end;
	public int position;
	public final String prefix;
	public final SparseIntArray offsets = new SparseIntArray();
	public int pendingMark = -1;
	public int currentKey = -1;

	public ParcelMapWriter(Parcel parcel) {
		this(
			parcel,
			parcel.dataPosition(),
			parcel.dataSize(),
			"",
			new IntArrayMap(0),
			new IntArrayMap(0),
			new IntArrayMap(0)
		);
	}

	public ParcelMapWriter(
		Parcel parcel,
		int start,
		int end,
		String prefix,
		IntArrayMap first,
		IntArrayMap second,
		IntArrayMap third
	) {
		super( first, second, third );

		this.parcel = parcel;
		this.start = start;
		this.end = end;
		position = start;
		this.prefix = prefix;
	}

	@Override
	public final ParcelMapWriter copy() {
		return new ParcelMapWriter(
			parcel,
			parcel.dataPosition(),
			position == start ? end : position,
			StringFormatter.concat( new StringBuilder(), prefix, "  " ),
			first,
			second,
			third
		);
	}

	@Override
	public final boolean seekKey(int key) {
		while( position < end ) {
			if(currentKey == key) return true;
			// Keys are compared as decimal strings, not as numbers: with currentKey 12 and key 3,
			// "12" sorts before "3", so the scan goes on.
			if( String.valueOf( currentKey ).compareTo( String.valueOf( key ) ) > 0 ) return false;

			parcel.setDataPosition( position );
			final int len = parcel.readInt();
			currentKey = parcel.readInt();
			// len is measured from the record's own length field, so adding it moves position to
			// the start of the next record.
			position += len;
		}

		return currentKey == key;
	}

	@Override
	public final void writeMark(int key) {
		// Patch the length of the previous field before starting the next one
		if( pendingMark >= 0 ) {
			final int startPosition = offsets.get( pendingMark );
			final int endPosition = parcel.dataPosition();

			parcel.setDataPosition( startPosition );
			parcel.writeInt( endPosition - startPosition );
			parcel.setDataPosition( endPosition );
		}

		pendingMark = key;
		offsets.put( key, parcel.dataPosition() );
		// The newest record keeps zero as its length until the next writeMark call patches it.
		parcel.writeInt( 0 );
		parcel.writeInt( key );
	}
}
