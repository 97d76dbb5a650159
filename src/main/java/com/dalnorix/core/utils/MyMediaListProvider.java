/*
 * Serves three per-user media lists (play records, collections and the trace-play list) through a
 * read-only ContentProvider. query maps the URI to a list name. PrepareMyMediaData then reads that
 * list from the UserCPLLogic singleton and copies each item into a new MatrixCursor kept in a
 * shared field, which query returns. query is synchronized because that field is rebuilt on every
 * call. Insert, update and delete change nothing and return null or 0.
 */
package com.dalnorix.core.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.logic.UserCPLLogic;

import java.util.List;

public class MyMediaListProvider extends ContentProvider {

	public final static String AUTOHORITY ="com.dalnorix.core.domain.CollectListItem";
	public final static String TAG = MyMediaListProvider.class.getSimpleName();
	public static final int MEDIA_PLAYLIST_TYPE = 0;
	public static final int MEDIA_COLLECTLIST_TYPE = 1;
	public static final int MEDIA_AFTERPLAY_TYPE = 2;

	private MatrixCursor cursor;
	/**
	 * Maps the paths "playlist", "collectlist" and "afterplaylist" under AUTOHORITY to the three
	 * type codes; any other URI matches NO_MATCH (-1).
	 */
	public static UriMatcher mmatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static{
		mmatcher.addURI(AUTOHORITY, "playlist", MEDIA_PLAYLIST_TYPE);
		mmatcher.addURI(AUTOHORITY, "collectlist", MEDIA_COLLECTLIST_TYPE);
		mmatcher.addURI(AUTOHORITY, "afterplaylist", MEDIA_AFTERPLAY_TYPE);
	}

	@Override
	public String getType(Uri uri) {
		String result = null;
		switch (mmatcher.match(uri)) {
		case MEDIA_PLAYLIST_TYPE:
			result = "vnd.android.cursor.dir/playlist";
			break;
		case MEDIA_COLLECTLIST_TYPE:
			result = "vnd.android.cursor.dir/collectlist";
			break;
		case MEDIA_AFTERPLAY_TYPE:
			result = "vnd.android.cursor.dir/afterplaylist";
			break;
		default:
			break;
		}
		return result;
	}
	
	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if(mmatcher.match(uri) == MEDIA_PLAYLIST_TYPE){
			PrepareMyMediaData("playlist");
		}else if(mmatcher.match(uri) == MEDIA_COLLECTLIST_TYPE){
			PrepareMyMediaData("collectlist");
		}else if(mmatcher.match(uri) == MEDIA_AFTERPLAY_TYPE){
			PrepareMyMediaData("afterplaylist");
		}else{
			// An unknown URI makes query return null rather than an empty cursor.
			cursor = null;
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	//取得我的媒资数据
		private void PrepareMyMediaData(String type) {

			// All three lists must be ready, not just the requested one; otherwise the cursor is
			// set to null and query returns null.
			if (UserCPLLogic.getInstance().isPlayRecordListReady() &&
					UserCPLLogic.getInstance().isCollectListReady() &&
					UserCPLLogic.getInstance().isTracePlayListReady() ) {
				Log.i(TAG, "Data isn't null!!!!!!");
				List<CollectListItem> playlistData = null;
				// The column order here must match the value order passed to addRow below. The
				// "type" column repeats the requested list name, for example "collectlist", on
				// every row.
				final String[] MyMediaCursor = {"id","video_id","video_type","video_name",
						"media_assets_id",
						"media_assets_name","category_id","type",
						"video_index","add_time","ts_begin","ts_day",
						"ts_time_len","played_time","duration","uiStyle",
						"videoIndexName","add_local_time","online"};

				cursor = new MatrixCursor(MyMediaCursor);

				// The type string chosen in query selects which of the three lists is read.
				if("playlist".equals(type)){
					playlistData =  UserCPLLogic.getInstance().getPlayRecordList();
				}else if("collectlist".equals(type)){
					playlistData =  UserCPLLogic.getInstance().getCollectList();
				}else if("afterplaylist".equals(type)){
					playlistData =  UserCPLLogic.getInstance().getTracePlayList();
				}
				Logger.i(TAG, playlistData.size()+"");
				for(int i =0;i<playlistData.size();i++){
					String id = playlistData.get(i).id;
					String video_id = playlistData.get(i).video_id;
					int video_type = playlistData.get(i).video_type;
					String video_name = playlistData.get(i).video_name;
					String media_assets_id = playlistData.get(i).media_assets_id;
					String media_assets_name = playlistData.get(i).media_assets_name;
					String category_id = playlistData.get(i).category_id ;
					int video_index = playlistData.get(i).video_index;
					String add_time = playlistData.get(i).add_time;
					String ts_begin = playlistData.get(i).ts_begin;
					String ts_day = playlistData.get(i).ts_day;
					String ts_time_len = playlistData.get(i).ts_time_len;
					int played_time = playlistData.get(i).played_time;
					int duration = playlistData.get(i).duration;
					int uiStyle = playlistData.get(i).uiStyle;
					String videoIndexName = playlistData.get(i).videoIndexName;
					long add_local_time = playlistData.get(i).add_local_time;
					int online = playlistData.get(i).online;
				// Each row holds one item's fields in column order; int and long fields are stored
				// as boxed numbers.
				cursor.addRow(new Object[] {id,video_id,video_type,video_name,
						media_assets_id,media_assets_name,category_id,type,
						video_index,add_time,ts_begin,ts_day,
						ts_time_len,played_time,duration,uiStyle,
						videoIndexName,add_local_time,online});
				}
			} else {
				cursor = null;
				Log.i(TAG, "Data is null!!!!!!");
			}
		}
	
}
