package com.dalnorix.hunan.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.dalnorix.hunan.db.dao.ConfigDao;

import java.util.Map;

/**
 * The app's database and its content provider (authority com.dalnorix.hunan.database): one table
 * per DataBaseColumns class, each served at content://com.dalnorix.hunan.database/TABLE. The
 * message system also makes one with new DBProvider(context), calls it directly and closes it
 * with closeDB().
 */
public class DBProvider extends ContentProvider {
	public static final String AUTHORITY = "com.dalnorix.hunan.database";
	private static final String DB_NAME = "dalnorix.db";
	private static final int DB_VERSION = 1;
	private static final DataBaseColumns[] TABLES = { new PublicTopicMessageColumns(), new PrivateTopicMessageColumns(),
			new ConfigColums() };

	// One helper, so one connection, for the provider and every DBProvider(context) of the process:
	// two helpers opening a new database at once would both create its tables. It is closed when
	// each instance that used it has called closeDB(); a new application (path) gets a new one.
	private static SQLiteOpenHelper sHelper = null;
	private static String sPath = null;
	private static int sUsers = 0;

	private Context mContext = null;
	private boolean mOpened = false;

	public DBProvider() {
	}

	public DBProvider(Context context) {
		mContext = context;
	}

	@Override
	public boolean onCreate() {
		mContext = getContext();
		return true;
	}

	private SQLiteDatabase db() {
		synchronized (DBProvider.class) {
			String path = mContext.getDatabasePath(DB_NAME).getPath();
			if (sHelper == null || !path.equals(sPath)) {
				sHelper = new DBHelper(mContext.getApplicationContext());
				sPath = path;
				sUsers = 0;
			}
			if (!mOpened) {
				mOpened = true;
				sUsers++;
			}
			return sHelper.getWritableDatabase();
		}
	}

	public void closeDB() {
		synchronized (DBProvider.class) {
			if (mOpened) {
				mOpened = false;
				if (--sUsers == 0) {
					sHelper.close();
				}
			}
		}
	}

	private static String table(Uri uri) {
		if (uri != null && AUTHORITY.equals(uri.getAuthority()) && uri.getPathSegments().size() == 1) {
			for (DataBaseColumns t : TABLES) {
				if (t.getTableName().equals(uri.getLastPathSegment())) {
					return t.getTableName();
				}
			}
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db().insert(table(uri), null, values);
		if (id < 0) {
			return null;
		}
		changed(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = db().delete(table(uri), selection, selectionArgs);
		changed(uri);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = db().update(table(uri), values, selection, selectionArgs);
		changed(uri);
		return n;
	}

	private void changed(Uri uri) {
		if (mContext != null) {
			mContext.getContentResolver().notifyChange(uri, null);
		}
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (DataBaseColumns t : TABLES) {
				StringBuilder sql = new StringBuilder("CREATE TABLE ").append(t.getTableName()).append(" (");
				String sep = "";
				for (Map.Entry<String, String> column : t.getTableMap().entrySet()) {
					sql.append(sep).append(column.getKey()).append(' ').append(column.getValue());
					sep = ", ";
				}
				db.execSQL(sql.append(')').toString());
			}
			// The settings start at their defaults; ConfigDao only changes rows that exist.
			for (Map.Entry<String, String> entry : ConfigDao.defaultConfig.entrySet()) {
				ContentValues values = new ContentValues();
				values.put(ConfigColums.KEY, entry.getKey());
				values.put(ConfigColums.VALUE, entry.getValue());
				db.insert(ConfigColums.TABLE_NAME, null, values);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
