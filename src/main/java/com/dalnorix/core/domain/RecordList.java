package com.dalnorix.core.domain;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.Logger;

import java.util.ArrayList;

/**
 * The records of the current user: play records, collects (favourites) and catch-up records.
 * getAllRecordList() fetches the three lists and hands them to UserCPLLogic;
 * removeAllRecordList() fetches them and then deletes every record in them on the server.
 */
public class RecordList {
	private static final String TAG = "RecordList";
	private static final int MSG_GET_PLAY_LIST = 1;
	private static final int MSG_GET_COLLECT_LIST = 2;
	private static final int MSG_GET_TRACE_LIST = 3;
	private static final int MSG_DEL_PLAY_LIST = 4;
	private static final int MSG_DEL_COLLECT_LIST = 5;

	private static RecordList instance;

	private ArrayList<CollectListItem> playList;
	private ArrayList<CollectListItem> collectList;
	private ArrayList<CollectListItem> traceList;
	private boolean removeAfterLoad = false;
	private int pendingLoads = 0;

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_PLAY_LIST:
				playList = (ArrayList<CollectListItem>) msg.obj;
				if (playList != null) {
					UserCPLLogic.getInstance().refreshPlayRecordList(playList);
					if (removeAfterLoad) {
						delete(playList, false);
					}
				}
				loaded();
				break;
			case MSG_GET_COLLECT_LIST:
				collectList = (ArrayList<CollectListItem>) msg.obj;
				if (collectList != null) {
					UserCPLLogic.getInstance().refreshCollectList(collectList);
					if (removeAfterLoad) {
						delete(collectList, true);
					}
				}
				loaded();
				break;
			case MSG_GET_TRACE_LIST:
				traceList = (ArrayList<CollectListItem>) msg.obj;
				if (traceList != null) {
					UserCPLLogic.getInstance().refreshTracePlayList(traceList);
					if (removeAfterLoad) {
						delete(traceList, false);
					}
				}
				loaded();
				break;
			case MSG_DEL_PLAY_LIST:
			case MSG_DEL_COLLECT_LIST:
				Logger.i(TAG, "delete records, http code:" + msg.arg1);
				if (msg.arg1 == 200) {
					getAllRecordList();
				}
				break;
			default:
				break;
			}
		}
	};

	private RecordList() {
	}

	public static synchronized RecordList getInstance() {
		if (instance == null) {
			instance = new RecordList();
		}
		return instance;
	}

	/**
	 * Fetches the play, collect and catch-up lists of the current user.
	 */
	public void getAllRecordList() {
		Logger.i(TAG, "getAllRecordList");
		GlobalApiTask.getInstance().N3AA6_GetPlayList(handler, MSG_GET_PLAY_LIST);
		GlobalApiTask.getInstance().N3AA6_GetCollectList(handler, MSG_GET_COLLECT_LIST);
		GlobalApiTask.getInstance().N3AA6_GetTracePlayList(handler, MSG_GET_TRACE_LIST);
	}

	/**
	 * Deletes every record of the current user: the lists are fetched first, then the records of
	 * each list are deleted, and the lists are fetched again once a delete succeeded.
	 */
	public void removeAllRecordList() {
		Logger.i(TAG, "removeAllRecordList");
		removeAfterLoad = true;
		pendingLoads = 3;
		getAllRecordList();
	}

	/** Ends the removal once all three lists have come back. */
	private void loaded() {
		if (removeAfterLoad && --pendingLoads <= 0) {
			removeAfterLoad = false;
		}
	}

	private void delete(ArrayList<CollectListItem> list, boolean collect) {
		StringBuilder ids = new StringBuilder();
		for (CollectListItem item : list) {
			if (item.id == null) {
				continue;
			}
			if (ids.length() > 0) {
				ids.append('|');
			}
			ids.append(item.id);
		}
		if (ids.length() == 0) {
			return;
		}
		if (collect) {
			GlobalApiTask.getInstance().N3AA7_DelCollect(handler, MSG_DEL_COLLECT_LIST, ids.toString());
		} else {
			GlobalApiTask.getInstance().N3AA7_DelPlayList(handler, MSG_DEL_PLAY_LIST, ids.toString());
		}
	}
}
