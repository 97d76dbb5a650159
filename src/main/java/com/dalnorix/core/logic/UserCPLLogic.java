package com.dalnorix.core.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.MyMediaListProvider;
import com.dalnorix.hunan.App;
import com.dalnorix.sccms.api.SccmsApiGetCollectRecordTask;
import com.dalnorix.sccms.api.SccmsApiGetPlayRecordTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The user's lists kept in memory: play records, collects (favourites) and catch-up (trace)
 * records, as the server last sent them (refresh*) and as changed since on this box (add*,
 * delete*). A list is "ready" once it came from the server and until it is marked dirty; it is
 * then fetched again (the play records once the server has answered the change). Play records
 * of this session that the server may not have
 * yet are also kept apart ("local"), one per video and episode. The channels watched in the
 * timeshift carousel are kept with their total watching time (saved in the preferences).
 *
 * The notify argument of the changing methods tells the observers of the my-media provider
 * (MyMediaListProvider) that the list changed.
 */
public class UserCPLLogic {
	private static final String TAG = "UserCPLLogic";
	private static final String PREFS_NAME = "timeshift_play_records";
	private static final String PREFS_KEY = "records";

	/** A channel watched in the timeshift carousel. */
	public static class TimeshiftPlayRecord {
		public String categoryId;
		public String videoId;
		/** seconds */
		public long totalPlayedTime;
		public Date lastPlayTime;

		@Override
		public String toString() {
			return "TimeshiftPlayRecord [categoryId=" + categoryId + ", videoId=" + videoId
					+ ", totalPlayedTime=" + totalPlayedTime + ", lastPlayTime=" + lastPlayTime + "]";
		}
	}

	private static UserCPLLogic instance = null;

	private ArrayList<CollectListItem> playRecordList = new ArrayList<CollectListItem>();
	private ArrayList<CollectListItem> localPlayRecordList = new ArrayList<CollectListItem>();
	private ArrayList<CollectListItem> collectList = new ArrayList<CollectListItem>();
	private ArrayList<CollectListItem> tracePlayList = new ArrayList<CollectListItem>();
	private boolean playRecordListReady = false;
	private boolean collectListReady = false;
	private boolean tracePlayListReady = false;
	private String lastPlayMgtvFileId = null;
	private ArrayList<TimeshiftPlayRecord> timeshiftRecords = null;

	private UserCPLLogic() {
	}

	public static synchronized UserCPLLogic getInstance() {
		if (instance == null) {
			instance = new UserCPLLogic();
		}
		return instance;
	}

	public synchronized void refreshPlayRecordList(ArrayList<CollectListItem> list) {
		playRecordList = list == null ? new ArrayList<CollectListItem>() : new ArrayList<CollectListItem>(list);
		// local records that the server now has (at the same played time) are dropped, with the older
		// local records of the same video; the others, whose report the server has not taken yet, stay
		// at the head in place of the video's record
		List<String> savedVideoIds = new ArrayList<String>();
		Iterator<CollectListItem> it = localPlayRecordList.iterator();
		while (it.hasNext()) {
			CollectListItem local = it.next();
			CollectListItem saved = findRecord(playRecordList, local.video_id, local.video_index);
			if (saved != null && saved.played_time == local.played_time) {
				savedVideoIds.add(local.video_id);
				it.remove();
			} else if (savedVideoIds.contains(local.video_id)) {
				it.remove();
			}
		}
		for (int i = localPlayRecordList.size() - 1; i >= 0; i--) {
			removeByVideoId(playRecordList, localPlayRecordList.get(i).video_id);
			playRecordList.add(0, localPlayRecordList.get(i));
		}
		playRecordListReady = true;
		Logger.i(TAG, "refreshPlayRecordList size:" + playRecordList.size());
	}

	public synchronized void refreshCollectList(ArrayList<CollectListItem> list) {
		collectList = list == null ? new ArrayList<CollectListItem>() : new ArrayList<CollectListItem>(list);
		collectListReady = true;
		Logger.i(TAG, "refreshCollectList size:" + collectList.size());
	}

	public synchronized void refreshTracePlayList(ArrayList<CollectListItem> list) {
		tracePlayList = list == null ? new ArrayList<CollectListItem>() : new ArrayList<CollectListItem>(list);
		tracePlayListReady = true;
		Logger.i(TAG, "refreshTracePlayList size:" + tracePlayList.size());
	}

	public synchronized boolean isPlayRecordListReady() {
		return playRecordListReady;
	}

	public synchronized boolean isCollectListReady() {
		return collectListReady;
	}

	public synchronized boolean isTracePlayListReady() {
		return tracePlayListReady;
	}

	/**
	 * The play records change on the server: the list is stale until the server has answered the
	 * change, which fetches it again (fetchPlayRecordList).
	 */
	public synchronized void dirtyPlayRecordList() {
		playRecordListReady = false;
	}

	/** The server answered an added play record: the list is fetched again. */
	public synchronized void fetchPlayRecordList() {
		ServerApiManager.i().APIGetPlayRecord(new SccmsApiGetPlayRecordTask.ISccmsApiGetPlayRecordTaskListener() {
			@Override
			public void onSuccess(ServerApiTaskInfo taskInfo, ArrayList<CollectListItem> result) {
				refreshPlayRecordList(result);
				notifyChange("playlist");
			}

			@Override
			public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
				Logger.e(TAG, "play records not fetched again:" + error);
			}
		});
	}

	/** The collects changed on the server: the list is fetched again. */
	public synchronized void dirtyCollectList() {
		collectListReady = false;
		ServerApiManager.i().APIGetCollectRecord(new SccmsApiGetCollectRecordTask.ISccmsApiGetCollectRecordTaskListener() {
			@Override
			public void onSuccess(ServerApiTaskInfo taskInfo, ArrayList<CollectListItem> result) {
				refreshCollectList(result);
				notifyChange("collectlist");
			}

			@Override
			public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
				Logger.e(TAG, "collects not fetched again:" + error);
			}
		});
	}

	public synchronized List<CollectListItem> getPlayRecordList() {
		return new ArrayList<CollectListItem>(playRecordList);
	}

	public synchronized List<CollectListItem> getCollectList() {
		return new ArrayList<CollectListItem>(collectList);
	}

	public synchronized List<CollectListItem> getTracePlayList() {
		return new ArrayList<CollectListItem>(tracePlayList);
	}

	/**
	 * Whether episode index of the video was played, by the play records or this session's.
	 */
	public synchronized boolean isPlayRecordExistsIncludeLocal(String videoId, int index) {
		return findRecord(localPlayRecordList, videoId, index) != null
				|| findRecord(playRecordList, videoId, index) != null;
	}

	/**
	 * Where (seconds) the play of episode index of the video stopped last; 0 when it was not played.
	 */
	public synchronized int getPlayedTimeInPlayRecordListIncludeLocal(String videoId, int index) {
		CollectListItem item = findRecord(localPlayRecordList, videoId, index);
		if (item == null) {
			item = findRecord(playRecordList, videoId, index);
		}
		return item == null ? 0 : item.played_time;
	}

	/**
	 * The episode of the video played last (0-based), or -1 when none was played.
	 */
	public synchronized int GetLastPlayRecord(String videoId) {
		if (videoId == null) {
			return -1;
		}
		CollectListItem last = null;
		for (CollectListItem item : localPlayRecordList) {
			if (videoId.equals(item.video_id) && (last == null || item.add_local_time > last.add_local_time)) {
				last = item;
			}
		}
		if (last == null) {
			// the server sends its list newest first
			for (CollectListItem item : playRecordList) {
				if (videoId.equals(item.video_id)) {
					last = item;
					break;
				}
			}
		}
		return last == null ? -1 : last.video_index;
	}

	/** Keeps a play record of this session (one per video and episode). */
	public synchronized void addPlayRecordLocal(CollectListItem collect) {
		if (collect == null || collect.video_id == null) {
			return;
		}
		CollectListItem old = findRecord(localPlayRecordList, collect.video_id, collect.video_index);
		if (old != null) {
			localPlayRecordList.remove(old);
		}
		collect.add_local_time = System.currentTimeMillis();
		localPlayRecordList.add(0, collect);
	}

	/**
	 * Puts a play record at the head of the play records, in place of the video's former one; the
	 * fields the player does not know come from videoInfo.
	 */
	public void addPlayRecord(CollectListItem collect, VideoInfo videoInfo, boolean notify, String quality) {
		if (collect == null || collect.video_id == null) {
			return;
		}
		synchronized (this) {
			fillFromVideoInfo(collect, videoInfo);
			removeByVideoId(playRecordList, collect.video_id);
			playRecordList.add(0, collect);
		}
		Logger.i(TAG, "addPlayRecord " + collect + " quality:" + quality);
		if (notify) {
			notifyChange("playlist");
		}
	}

	/**
	 * Puts a collect at the head of the collects, in place of the video's former one.
	 */
	public void addCollect(CollectListItem collect, VideoInfo videoInfo, boolean notify, String quality) {
		if (collect == null || collect.video_id == null) {
			return;
		}
		synchronized (this) {
			fillFromVideoInfo(collect, videoInfo);
			removeByVideoId(collectList, collect.video_id);
			collectList.add(0, collect);
		}
		Logger.i(TAG, "addCollect " + collect + " quality:" + quality);
		if (notify) {
			notifyChange("collectlist");
		}
	}

	public synchronized boolean isCollectExists(String videoId) {
		return findCollectIdbyVideoId(videoId) != null;
	}

	/** The id of the collect of the video, or null. */
	public synchronized String findCollectIdbyVideoId(String videoId) {
		if (videoId == null) {
			return null;
		}
		for (CollectListItem item : collectList) {
			if (videoId.equals(item.video_id)) {
				return item.id;
			}
		}
		return null;
	}

	/** Removes the collect with this record id. */
	public void delectCollect(String id, boolean notify) {
		boolean removed;
		synchronized (this) {
			removed = removeById(collectList, id) != null;
		}
		if (removed && notify) {
			notifyChange("collectlist");
		}
	}

	/** Removes the play record with this record id, and this session's records of its video. */
	public void deletePlayRecord(String id, boolean notify) {
		CollectListItem removed;
		synchronized (this) {
			removed = removeById(playRecordList, id);
			if (removed != null) {
				removeByVideoId(localPlayRecordList, removed.video_id);
			}
		}
		if (removed != null && notify) {
			notifyChange("playlist");
		}
	}

	public void deleteAllCollect(boolean notify) {
		synchronized (this) {
			collectList.clear();
		}
		if (notify) {
			notifyChange("collectlist");
		}
	}

	public void deleteAllPlayRecord(boolean notify) {
		synchronized (this) {
			playRecordList.clear();
			localPlayRecordList.clear();
		}
		if (notify) {
			notifyChange("playlist");
		}
	}

	/** The file id of the last VOD file played. */
	public synchronized void setLastPlayMgtvFileId(String fileId) {
		lastPlayMgtvFileId = fileId;
		Logger.i(TAG, "setLastPlayMgtvFileId " + fileId);
	}

	/**
	 * Adds playedSeconds of watching to the channel videoId of the carousel category categoryId.
	 */
	public synchronized void addTimeshiftPlayRecord(String categoryId, String videoId, long playedSeconds) {
		if (videoId == null) {
			return;
		}
		loadTimeshiftRecords();
		TimeshiftPlayRecord record = null;
		for (TimeshiftPlayRecord r : timeshiftRecords) {
			if (videoId.equals(r.videoId) && (categoryId == null ? r.categoryId == null : categoryId.equals(r.categoryId))) {
				record = r;
				break;
			}
		}
		if (record == null) {
			record = new TimeshiftPlayRecord();
			record.categoryId = categoryId;
			record.videoId = videoId;
			timeshiftRecords.add(record);
		}
		record.totalPlayedTime += playedSeconds;
		record.lastPlayTime = new Date();
		saveTimeshiftRecords();
	}

	/**
	 * The first count timeshift records in the order of comparator.
	 */
	public synchronized List<TimeshiftPlayRecord> getTopTimeshiftPlayHistoryRecords(int count,
			Comparator<TimeshiftPlayRecord> comparator) {
		loadTimeshiftRecords();
		ArrayList<TimeshiftPlayRecord> sorted = new ArrayList<TimeshiftPlayRecord>(timeshiftRecords);
		if (comparator != null) {
			Collections.sort(sorted, comparator);
		}
		if (count >= 0 && sorted.size() > count) {
			return new ArrayList<TimeshiftPlayRecord>(sorted.subList(0, count));
		}
		return sorted;
	}

	private static CollectListItem findRecord(List<CollectListItem> list, String videoId, int index) {
		if (videoId == null) {
			return null;
		}
		for (CollectListItem item : list) {
			if (videoId.equals(item.video_id) && item.video_index == index) {
				return item;
			}
		}
		return null;
	}

	private static void removeByVideoId(List<CollectListItem> list, String videoId) {
		Iterator<CollectListItem> it = list.iterator();
		while (it.hasNext()) {
			CollectListItem item = it.next();
			if (videoId != null && videoId.equals(item.video_id)) {
				it.remove();
			}
		}
	}

	private static CollectListItem removeById(List<CollectListItem> list, String id) {
		if (id == null) {
			return null;
		}
		Iterator<CollectListItem> it = list.iterator();
		while (it.hasNext()) {
			CollectListItem item = it.next();
			if (id.equals(item.id)) {
				it.remove();
				return item;
			}
		}
		return null;
	}

	private static void fillFromVideoInfo(CollectListItem collect, VideoInfo videoInfo) {
		collect.add_local_time = System.currentTimeMillis();
		if (videoInfo == null) {
			return;
		}
		if (collect.video_name == null) {
			collect.video_name = videoInfo.name;
		}
		if (collect.media_assets_id == null) {
			collect.media_assets_id = videoInfo.packageId;
		}
		if (collect.category_id == null) {
			collect.category_id = videoInfo.categoryId;
		}
		if (collect.small_img_url == null) {
			collect.small_img_url = videoInfo.imgSmallUrl;
		}
		if (collect.corner_mark == null) {
			collect.corner_mark = videoInfo.corner_mark;
		}
		collect.uiStyle = videoInfo.uiStyle;
		collect.billing = videoInfo.billing;
		collect.online = 1;
	}

	private void notifyChange(String path) {
		Context context = App.getAppContext();
		if (context == null) {
			return;
		}
		try {
			context.getContentResolver().notifyChange(
					Uri.parse("content://" + MyMediaListProvider.AUTOHORITY + "/" + path), null);
		} catch (Exception e) {
			Logger.e(TAG, "notifyChange " + path + ":" + e);
		}
	}

	// one record a line: categoryId \t videoId \t totalPlayedTime \t lastPlayTime (ms)
	private void loadTimeshiftRecords() {
		if (timeshiftRecords != null) {
			return;
		}
		timeshiftRecords = new ArrayList<TimeshiftPlayRecord>();
		Context context = App.getAppContext();
		if (context == null) {
			return;
		}
		String text = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREFS_KEY, "");
		for (String line : text.split("\n")) {
			String[] parts = line.split("\t", -1);
			if (parts.length != 4) {
				continue;
			}
			try {
				TimeshiftPlayRecord r = new TimeshiftPlayRecord();
				r.categoryId = parts[0].length() == 0 ? null : parts[0];
				r.videoId = parts[1];
				r.totalPlayedTime = Long.parseLong(parts[2]);
				r.lastPlayTime = new Date(Long.parseLong(parts[3]));
				timeshiftRecords.add(r);
			} catch (NumberFormatException e) {
				Logger.e(TAG, "bad timeshift record:" + line);
			}
		}
	}

	private void saveTimeshiftRecords() {
		Context context = App.getAppContext();
		if (context == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (TimeshiftPlayRecord r : timeshiftRecords) {
			sb.append(r.categoryId == null ? "" : r.categoryId).append('\t').append(r.videoId).append('\t')
					.append(r.totalPlayedTime).append('\t').append(r.lastPlayTime.getTime()).append('\n');
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_KEY, sb.toString());
		editor.commit();
	}
}
