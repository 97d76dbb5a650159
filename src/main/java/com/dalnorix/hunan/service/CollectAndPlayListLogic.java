/*
 * Each request stores its callback and video in the fields for its kind, then starts a server call
 * whose reply comes back to mHandler as a Message: what names the request, arg1 holds the result
 * code and obj the parsed result. The handler updates UserCPLLogic's cached lists, broadcasts
 * collect changes and calls the stored callback. Only one request of each kind is tracked, so a
 * second request sent before the first reply replaces its callback and video.
 */
package com.dalnorix.hunan.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnorix.core.domain.ApiTask;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.AddCollectParams;
import com.dalnorix.core.epgapi.params.DelCollectParams;
import com.dalnorix.core.epgapi.params.GetCollectListParams;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.parser.json.OpRecordSAXParserJson;
import com.dalnorix.core.parser.json.RemoveCollectSAXParserJson;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.interfaces.ErrorCallBack;
import com.dalnorix.hunan.interfaces.SuccessCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏、追剧与播放记录
 *
 * The detail page's collect and trace (follow a series) buttons and its play records: it asks
 * the server (N3_A_A_5/6/7), keeps the lists in UserCPLLogic and tells the other screens of a
 * new or removed collect by the local "logic_event.user_cpl" broadcast. Replies come on the main
 * looper; an error goes to the ErrorCallBack with the texts the detail page shows.
 */
public class CollectAndPlayListLogic {
	private static final String TAG = "CollectAndPlayListLogic";
	private static final String ACTION_USER_CPL = "com.dalnorix.hunan.logic_event.user_cpl";

	/**
	 * These are the Message.what values of the replies; each request passes its own value to the
	 * server call so the handler can tell the replies apart.
	 */
	private static final int MSG_GET_COLLECT = 1;
	private static final int MSG_GET_TRACE = 2;
	private static final int MSG_GET_PLAY = 3;
	private static final int MSG_ADD_COLLECT = 4;
	private static final int MSG_DEL_COLLECT = 5;
	private static final int MSG_ADD_TRACE = 6;
	private static final int MSG_DEL_TRACE = 7;

	/**
	 * Set by setErrorCallBack(); it receives every failure from the handler and from addTask().
	 */
	private ErrorCallBack mErrorCallBack;
	private SuccessCallBack<ArrayList<CollectListItem>> collectCallBack;
	private SuccessCallBack<ArrayList<CollectListItem>> traceCallBack;
	private SuccessCallBack<ArrayList<CollectListItem>> playCallBack;
	private SuccessCallBack<Void> addCollectCallBack;
	private SuccessCallBack<Void> delCollectCallBack;
	private SuccessCallBack<Void> addTraceCallBack;
	private SuccessCallBack<Void> delTraceCallBack;
	/**
	 * The video, or video id, of the latest add or delete request of each kind, read back when its
	 * reply arrives.
	 */
	private VideoInfo addCollectVideo;
	private VideoInfo addTraceVideo;
	private String delCollectVideoId;
	private String delTraceVideoId;

	public void setErrorCallBack(ErrorCallBack callBack) {
		mErrorCallBack = callBack;
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			Logger.i(TAG, "handleMessage what:" + msg.what + " code:" + msg.arg1);
			switch (msg.what) {
			case MSG_GET_COLLECT:
			case MSG_GET_TRACE:
			case MSG_GET_PLAY: {
				// Any obj that is not an ArrayList, null included, counts as a failure.
				ArrayList<CollectListItem> list = msg.obj instanceof ArrayList ? (ArrayList<CollectListItem>) msg.obj : null;
				boolean failed = list == null;
				if (failed) {
					error("  获取记录失败", msg.arg1);
					// On failure the callback is still called, with an empty list, while the
					// cached list in UserCPLLogic stays as it was.
					list = new ArrayList<CollectListItem>();
				}
				if (msg.what == MSG_GET_COLLECT) {
					if (!failed) UserCPLLogic.getInstance().refreshCollectList(list);
					if (collectCallBack != null) collectCallBack.getDataSuccess(list);
				} else if (msg.what == MSG_GET_TRACE) {
					if (!failed) UserCPLLogic.getInstance().refreshTracePlayList(list);
					if (traceCallBack != null) traceCallBack.getDataSuccess(list);
				} else {
					if (!failed) UserCPLLogic.getInstance().refreshPlayRecordList(list);
					if (playCallBack != null) playCallBack.getDataSuccess(list);
				}
				break;
			}
			case MSG_ADD_COLLECT:
			case MSG_ADD_TRACE: {
				boolean collect = msg.what == MSG_ADD_COLLECT;
				// An add succeeds only with code 200 and the new record's id as a String in obj.
				if (msg.arg1 != 200 || !(msg.obj instanceof String)) {
					error(collect ? "  收藏失败" : "  追剧失败", msg.arg1);
					break;
				}
				VideoInfo video = collect ? addCollectVideo : addTraceVideo;
				CollectListItem item = new CollectListItem();
				item.id = (String) msg.obj;
				item.video_id = video.videoId;
				item.video_name = video.name;
				item.video_type = video.videoType;
				item.media_assets_id = video.packageId;
				item.category_id = video.categoryId;
				item.add_local_time = System.currentTimeMillis();
				if (collect) {
					// The item goes into the cache at once; the re-fetch's reply arrives as
					// MSG_GET_COLLECT, so it later replaces the cached list and calls
					// collectCallBack again with the server's list.
					UserCPLLogic.getInstance().addCollect(item, video, true, null);
					// the server's record holds what this box does not know (the asset's name, the time added)
					GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, MSG_GET_COLLECT);
					notifyCollect("com.dalnorix.hunan.cmd.notify_add_collect", item);
					if (addCollectCallBack != null) addCollectCallBack.getDataSuccess(null);
				} else {
					// The new trace goes first and any older trace with the same video_id is
					// dropped, so a video appears once; for example, traces [B, A] plus a new A
					// give [A, B].
					List<CollectListItem> traces = UserCPLLogic.getInstance().getTracePlayList();
					ArrayList<CollectListItem> list = new ArrayList<CollectListItem>();
					list.add(item);
					if (traces != null) {
						for (CollectListItem t : traces) {
							if (!video.videoId.equals(t.video_id)) {
								list.add(t);
							}
						}
					}
					UserCPLLogic.getInstance().refreshTracePlayList(list);
					if (addTraceCallBack != null) addTraceCallBack.getDataSuccess(null);
				}
				break;
			}
			case MSG_DEL_COLLECT:
			case MSG_DEL_TRACE: {
				boolean collect = msg.what == MSG_DEL_COLLECT;
				// A delete needs only code 200; obj is not read.
				if (msg.arg1 != 200) {
					error(collect ? "  取消收藏失败" : "  取消追剧失败", msg.arg1);
					break;
				}
				if (collect) {
					// The record id is looked up again at reply time, from the cache as it stands
					// then.
					String id = UserCPLLogic.getInstance().findCollectIdbyVideoId(delCollectVideoId);
					UserCPLLogic.getInstance().delectCollect(id, true);
					CollectListItem item = new CollectListItem();
					item.id = id;
					item.video_id = delCollectVideoId;
					// The broadcast carries the collect id and video id; VideoName stays null
					// because this item has no name.
					notifyCollect("com.dalnorix.hunan.cmd.notify_delete_collect", item);
					if (delCollectCallBack != null) delCollectCallBack.getDataSuccess(null);
				} else {
					List<CollectListItem> traces = UserCPLLogic.getInstance().getTracePlayList();
					ArrayList<CollectListItem> list = new ArrayList<CollectListItem>();
					if (traces != null) {
						for (CollectListItem t : traces) {
							// Every trace of the deleted video id is dropped, and the rest keep
							// their order.
							if (!delTraceVideoId.equals(t.video_id)) {
								list.add(t);
							}
						}
					}
					UserCPLLogic.getInstance().refreshTracePlayList(list);
					if (delTraceCallBack != null) delTraceCallBack.getDataSuccess(null);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Logs the failure, then hands the text and code to the error callback if one is set.
	 */
	private void error(String text, int code) {
		Logger.e(TAG, text + " code:" + code);
		if (mErrorCallBack != null) {
			mErrorCallBack.getDataError(text, code);
		}
	}

	private void notifyCollect(String cmd, CollectListItem item) {
		// Without an app context, no broadcast is sent.
		if (App.getAppContext() == null) {
			return;
		}
		Intent i = new Intent(ACTION_USER_CPL);
		i.putExtra("Cmd", cmd);
		i.putExtra("VideoId", item.video_id);
		i.putExtra("CollectId", item.id);
		i.putExtra("VideoName", item.video_name);
		// A local broadcast, seen only by receivers in this process.
		LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(i);
	}

	public void refreshCoolect(SuccessCallBack<ArrayList<CollectListItem>> callBack) {
		collectCallBack = callBack;
		GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, MSG_GET_COLLECT);
	}

	public void refreshTracePlay(SuccessCallBack<ArrayList<CollectListItem>> callBack) {
		traceCallBack = callBack;
		GlobalApiTask.getInstance().N3AA6_GetTracePlayList(mHandler, MSG_GET_TRACE);
	}

	public void getPlayList(SuccessCallBack<ArrayList<CollectListItem>> callBack) {
		playCallBack = callBack;
		GlobalApiTask.getInstance().N3AA6_GetPlayList(mHandler, MSG_GET_PLAY);
	}

	public void addCollect(SuccessCallBack<Void> callBack, VideoInfo video) {
		addCollectCallBack = callBack;
		addCollectVideo = video;
		// Collect requests go through GlobalApiTask; the trace requests below build their own
		// ApiTask through addTask().
		GlobalApiTask.getInstance().N3AA5_AddCollect(mHandler, MSG_ADD_COLLECT, recordParams(GetCollectListParams.TYPE_COLLECT, video));
	}

	public void delCollect(SuccessCallBack<Void> callBack, String videoId) {
		delCollectCallBack = callBack;
		delCollectVideoId = videoId;
		String id = UserCPLLogic.getInstance().findCollectIdbyVideoId(videoId);
		// If no cached record exists for the video, an empty id is sent.
		GlobalApiTask.getInstance().N3AA7_DelCollect(mHandler, MSG_DEL_COLLECT, id == null ? "" : id);
	}

	public void addTracePlay(SuccessCallBack<Void> callBack, VideoInfo video) {
		addTraceCallBack = callBack;
		addTraceVideo = video;
		AddCollectParams params = recordParams(GetCollectListParams.TYPE_TRACE, video);
		// The JSON result is parsed into the new record's id as a String, the type the handler
		// checks for.
		params.setResultFormat(Api.RESULT_FORMAT_JSON);
		addTask(MSG_ADD_TRACE, params, new OpRecordSAXParserJson<String>());
	}

	public void delTracePlay(SuccessCallBack<Void> callBack, String videoId) {
		delTraceCallBack = callBack;
		delTraceVideoId = videoId;
		String id = findTraceId(videoId);
		addTask(MSG_DEL_TRACE, new DelCollectParams(GetCollectListParams.TYPE_TRACE, id == null ? "" : id),
				new RemoveCollectSAXParserJson<Integer>());
	}

	/** Whether the video is collected (from the last collect list). */
	public boolean findCollect(String videoId) {
		return UserCPLLogic.getInstance().isCollectExists(videoId);
	}

	/** Whether the video is traced (from the last trace list). */
	public boolean findTracePlay(String videoId) {
		// Answered from the cached trace list, with no server request.
		return findTraceId(videoId) != null;
	}

	/** Whether the episode of the video has a play record. */
	public boolean isPlayBack(String videoId, int index) {
		return UserCPLLogic.getInstance().isPlayRecordExistsIncludeLocal(videoId, index);
	}

	private String findTraceId(String videoId) {
		List<CollectListItem> traces = UserCPLLogic.getInstance().getTracePlayList();
		if (traces == null || videoId == null) {
			return null;
		}
		for (CollectListItem t : traces) {
			if (videoId.equals(t.video_id)) {
				return t.id;
			}
		}
		return null;
	}

	private static AddCollectParams recordParams(int type, VideoInfo video) {
		// Only the id, name, type, package and category come from the video; the other arguments
		// are fixed zeros and empty strings.
		return new AddCollectParams(type, video.videoId, video.name, video.videoType, 0, 0, "", "", "",
				video.packageId, video.categoryId);
	}

	private void addTask(int what, Api api, com.dalnorix.core.interfaces.IXmlParser<?> parser) {
		App app = App.getInstance();
		DownLoadService service = app == null ? null : app.getTaskService();
		// With no application or task service, the request is not sent and the error callback gets
		// code -1.
		if (service == null) {
			error("  网络请求失败", -1);
			return;
		}
		ApiTask task = new ApiTask();
		task.setApi(api);
		task.setParser(parser);
		task.setHandler(mHandler);
		// The task's reply comes back to mHandler with this what value.
		task.setMessageNumber(what);
		service.addTask(task);
	}
}
