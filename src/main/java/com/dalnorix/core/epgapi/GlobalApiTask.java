package com.dalnorix.core.epgapi;

import android.os.Handler;
import android.os.Message;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.ApiTask;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.FilmListPageInfo;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.MetadataGoup;
import com.dalnorix.core.domain.PlayInfo;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.domain.Version;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.epgapi.params.AddCollectParams;
import com.dalnorix.core.epgapi.params.CheckTokenParams;
import com.dalnorix.core.epgapi.params.CheckVersionUpdataParams;
import com.dalnorix.core.epgapi.params.CheckWebTokenParams;
import com.dalnorix.core.epgapi.params.DelCollectParams;
import com.dalnorix.core.epgapi.params.GetCollectListParams;
import com.dalnorix.core.epgapi.params.GetPlayInfoParams;
import com.dalnorix.core.epgapi.params.GetUserAuthParams;
import com.dalnorix.core.epgapi.params.GetVideoIndexInfoParams;
import com.dalnorix.core.epgapi.params.GetVideoIndexListParams;
import com.dalnorix.core.epgapi.params.GetVideoInfoParams;
import com.dalnorix.core.epgapi.params.IniEPGURLParams;
import com.dalnorix.core.epgapi.params.InitMainURLParams;
import com.dalnorix.core.epgapi.params.SetVideoScoreParams;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.parser.json.OpRecordSAXParserJson;
import com.dalnorix.core.parser.json.RemoveCollectSAXParserJson;
import com.dalnorix.core.parser.sax.CheckUserInfoSAXParser;
import com.dalnorix.core.parser.sax.CheckVersionUpdataSAXParser;
import com.dalnorix.core.parser.sax.GetCollectListSAXParser;
import com.dalnorix.core.parser.sax.GetFilmInfoSAXParser;
import com.dalnorix.core.parser.sax.GetPlayInfoSAXParser;
import com.dalnorix.core.parser.sax.GetUserAuthSAXParser;
import com.dalnorix.core.parser.sax.GetVideoIndexInfoSAXParser;
import com.dalnorix.core.parser.sax.GetVideoIndexListSAXParser;
import com.dalnorix.core.parser.sax.IniEPGUrlSAXParser;
import com.dalnorix.core.parser.sax.InitMainURLSAXParser;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;

import java.util.ArrayList;

/**
 * The older request chain: each call builds the request (an Api params object) and the parser of
 * its answer, queues them as an ApiTask on the app's task service (DownLoadService), and returns
 * the task id (-1 when there is no task service). The result comes to the Handler as a message:
 * what = the number given, arg1 = the HTTP status (200 on success; 404, 407, 550, 552 ... as the
 * server sends them; -1 when no answer came), arg2 = the task id, obj = the parsed result (null
 * unless the status is 200).
 */
public class GlobalApiTask {
	private static final String TAG = "GlobalApiTask";
	private static GlobalApiTask instance = null;

	private GlobalApiTask() {
	}

	public static synchronized GlobalApiTask getInstance() {
		if (instance == null) {
			instance = new GlobalApiTask();
		}
		return instance;
	}

	private int addTask(Handler h, int what, Api api, IXmlParser<?> parser) {
		App app = App.getInstance();
		DownLoadService service = app == null ? null : app.getTaskService();
		if (service == null) {
			Logger.e(TAG, "no task service for " + api.getApiName());
			return -1;
		}
		ApiTask task = new ApiTask();
		task.setApi(api);
		task.setParser(parser);
		task.setHandler(h);
		task.setMessageNumber(what);
		return service.addTask(task);
	}

	/** The entry URLs (N1_A); obj is the number of URLs read (Integer), which are kept in AppInfo. */
	public int N1A1(Handler h, int what) {
		return addTask(h, what, new InitMainURLParams(), new InitMainURLSAXParser<Integer>());
	}

	/** The update check (N22_A); obj is a Version. */
	public int N22A_CheckVersionUpdata(Handler h, int what, CheckVersionUpdataParams params) {
		return addTask(h, what, params, new CheckVersionUpdataSAXParser<Version>());
	}

	/**
	 * The user of a web token, or a guest when the token is empty or unknown (N200_A_4); obj is a
	 * UserInfo. arg1 550 means a bad MAC address, 552 a limited IP address.
	 */
	public int N200A4_CheckValidByWebtoken(Handler h, int what, String webToken, String mac) {
		return addTask(h, what, new CheckTokenParams(webToken, mac),
				new CheckUserInfoSAXParser<UserInfo>(GlobalLogic.getInstance().getDeviceId(), mac));
	}

	/** Whether a web token is valid (N200_A_18); obj is the UserInfo of the token (state "0": valid). */
	public int N200A18_CheckWebtoken(Handler h, int what, String webToken) {
		return addTask(h, what, new CheckWebTokenParams(webToken),
				new CheckUserInfoSAXParser<UserInfo>(GlobalLogic.getInstance().getDeviceId(), DeviceInfo.getMac()));
	}

	/**
	 * The EPG metadata (N3_A_2); obj is the ArrayList of MetadataGoup, and the N3_A_* URLs are kept
	 * in AppInfo. The MAC address goes with the common arguments.
	 */
	public int N3A2_GetEpg(Handler h, int what, String webToken, String nnToken, String userId, String deviceId,
			String mac) {
		IniEPGURLParams params = new IniEPGURLParams(nnToken, webToken);
		params.getNns_user_id().setValue(userId);
		params.getNns_device_id().setValue(deviceId);
		Logger.i(TAG, "N3A2_GetEpg mac:" + mac + " url:" + AppInfo.URL_n3_a);
		return addTask(h, what, params, new IniEPGUrlSAXParser<ArrayList<MetadataGoup>>());
	}

	/** The play records of the user (N3_A_A_6); obj is an ArrayList of CollectListItem. */
	public int N3AA6_GetPlayList(Handler h, int what) {
		return addTask(h, what, new GetCollectListParams(GetCollectListParams.TYPE_PLAY),
				new GetCollectListSAXParser<ArrayList<CollectListItem>>());
	}

	/** The collects of the user (N3_A_A_6); obj is an ArrayList of CollectListItem. */
	public int N3AA6_GetCollectList(Handler h, int what) {
		return addTask(h, what, new GetCollectListParams(GetCollectListParams.TYPE_COLLECT),
				new GetCollectListSAXParser<ArrayList<CollectListItem>>());
	}

	/** The catch-up (trace) records of the user (N3_A_A_6); obj is an ArrayList of CollectListItem. */
	public int N3AA6_GetTracePlayList(Handler h, int what) {
		return addTask(h, what, new GetCollectListParams(GetCollectListParams.TYPE_TRACE),
				new GetCollectListSAXParser<ArrayList<CollectListItem>>());
	}

	/** Adds a collect (N3_A_A_5, JSON answer); obj is the id of the new collect (String). */
	public int N3AA5_AddCollect(Handler h, int what, AddCollectParams params) {
		params.setResultFormat(Api.RESULT_FORMAT_JSON);
		return addTask(h, what, params, new OpRecordSAXParserJson<String>());
	}

	/**
	 * Adds a play record (N3_A_A_5, JSON answer); obj is the id of the record (String). Once the
	 * server has answered, the play records are fetched again.
	 */
	public int N3AA5_AddPlayList(final Handler h, int what, AddCollectParams params) {
		params.setResultFormat(Api.RESULT_FORMAT_JSON);
		return addTask(new Handler(h.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				UserCPLLogic.getInstance().fetchPlayRecordList();
				h.sendMessage(Message.obtain(msg));
			}
		}, what, params, new OpRecordSAXParserJson<String>());
	}

	/** Deletes collects (N3_A_A_7), ids joined with "|"; success is arg1 200. */
	public int N3AA7_DelCollect(Handler h, int what, String ids) {
		return addTask(h, what, new DelCollectParams(GetCollectListParams.TYPE_COLLECT, ids),
				new RemoveCollectSAXParserJson<Integer>());
	}

	/** Deletes play records (N3_A_A_7), ids joined with "|"; success is arg1 200. */
	public int N3AA7_DelPlayList(Handler h, int what, String ids) {
		return addTask(h, what, new DelCollectParams(GetCollectListParams.TYPE_PLAY, ids),
				new RemoveCollectSAXParserJson<Integer>());
	}

	/**
	 * Whether the user may play the video (N200_A_2); obj is a UserAuth. arg1 407 means the token
	 * has expired.
	 */
	public int N200A2_GeAuthorizeByVideoId(Handler h, int what, String videoId, int videoType) {
		return addTask(h, what, new GetUserAuthParams(videoId, videoType), new GetUserAuthSAXParser<UserAuth>());
	}

	/**
	 * The detail of a video with count episodes from start (N3_A_A_3); obj is a VideoInfo. arg1 404
	 * means there is no such video.
	 */
	public int N3AA3_GetVideoInfo(Handler h, int what, String videoId, int videoType, int start, int count) {
		return addTask(h, what, new GetVideoInfoParams(videoId, videoType, start, count),
				new GetFilmInfoSAXParser<VideoInfo>());
	}

	/** One page of the episodes of a video (N3_A_A_12); obj is a FilmListPageInfo. */
	public int N3AA12_GetVideoIndexList(Handler h, int what, String videoId, int videoType, int pageNo,
			int pageSize) {
		return addTask(h, what, new GetVideoIndexListParams(videoId, videoType, pageNo, pageSize),
				new GetVideoIndexListSAXParser<FilmListPageInfo>());
	}

	/** The media files of one episode (N3_A_A_13); obj is an ArrayList of MediaInfo. */
	public int N3AA13_GetVideoIndexInfo(Handler h, int what, String videoId, int videoType, int index) {
		return addTask(h, what, new GetVideoIndexInfoParams(videoId, videoType, index),
				new GetVideoIndexInfoSAXParser<ArrayList<MediaInfo>>());
	}

	/** The play URL of a video (N3_A_A_4); obj is a PlayInfo. */
	public int N3AA4_ApplyPlayVideo(Handler h, int what, GetPlayInfoParams params) {
		return addTask(h, what, params, new GetPlayInfoSAXParser<PlayInfo>());
	}

	/**
	 * Sets the user's score of a video of the media package cmsId (N3_A_D_4); success is arg1 200
	 * (the answer body is not read).
	 */
	public int N3D4_AddUserScore(Handler h, int what, String cmsId, int score, String videoId) {
		return addTask(h, what, new SetVideoScoreParams(cmsId, videoId, 0, score),
				new RemoveCollectSAXParserJson<Integer>());
	}
}
