/*
 * Exposes the boot advertisement list as a read-only content provider under the
 * com.dalnorix.provider authority. Two URIs map to cursors that query builds afresh on each call,
 * and JPZAdvertisementSerializeTools notifies both URIs after storing new entries. Insert, update,
 * delete and getType do nothing.
 */
package com.dalnorix.hunan.jpz;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;

public class JPZAdvertisementProvider extends ContentProvider {
	private final static int QUERY_META = 1000;
	private final static int QUERY_DATA = 1001;

	private static UriMatcher matcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	static {
		matcher.addURI("com.dalnorix.provider", "advertisement/boot/meta",
				QUERY_META);
		matcher.addURI("com.dalnorix.provider", "advertisement/boot/data",
				QUERY_DATA);
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		// The meta URI always answers one row with duration 0. An unmatched URI falls through and
		// returns the null cursor.
		if (matcher.match(uri) == QUERY_META) {
			cursor = new MatrixCursor(new String[] { "duration" });
			((MatrixCursor) cursor).addRow(new Object[] { 0 });
		} else if (matcher.match(uri) == QUERY_DATA) {
			ArrayList<BootAdvertContentProviderEntity> list = JPZBootAdvertTools
					.i().getAllData();
			// A null list yields a null cursor, while an empty list yields a cursor that has the
			// columns and no rows.
			if (list == null) {
				return null;
			} else {
				// This column order must match the value order in each addRow below.
				cursor = new MatrixCursor(new String[] { "id", "name", "alpha",
						"scale", "type", "next", "duration", "path", "text" });
				for (BootAdvertContentProviderEntity item : list) {
					((MatrixCursor) cursor).addRow(new Object[] { item.getId(),
							item.getName(), item.getAlpha(), item.getScale(),
							item.getType(), item.getNext(), item.getDuration(),
							item.getPath(), item.getText() });
				}
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
}
