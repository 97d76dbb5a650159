/*
 * Requests play authorization for a content id from the EPG authorize endpoint and parses the JSON
 * reply into a PlayAuthorization for a listener. It fills in the ServerApiCachedTask hooks: URL,
 * headers, JSON body and response handling. The type given at construction picks the body: 0 for
 * VOD, 1 for live and 2 for playback. setListener must be called before a response arrives,
 * because perform calls the listener without checking it.
 */
package com.dalnorix.huawei.api;

import com.google.gson.Gson;
import com.dalnorix.core.domain.PlayAuthorization;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.httpapi.core.SCResponse;
import com.dalnorix.server.api.manage.ServerApiCachedTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HWApiPlayAuthorizationTask extends ServerApiCachedTask {

	private String cid;
	private String tid;
	private String superId;
	private int type;

	public void setListener(HWApiPlayAuthorizationTaskListener lsr) {
		this.lsr = lsr;
	}

	private HWApiPlayAuthorizationTaskListener lsr;
	private Gson mGson;
	private static final String TAG = HWApiPlayAuthorizationTask.class
			.getSimpleName();

	public HWApiPlayAuthorizationTask(String cid, String tid, String superId,
			int type) {
		this.cid = cid;
		this.tid = tid;
		this.superId = superId;
		this.type = type;
		mGson = new Gson();
	}

	@Override
	public String getUrl() {
		// The configured EPG server base is joined to a fixed path, for example "<server>" becomes
		// "<server>/EPG/interEpg/user/default/authorize".
		StringBuilder stringBuilder = new StringBuilder(GlobalLogic
				.getInstance().getFJYDEpgServer());
		stringBuilder.append("/EPG/interEpg/user/default/authorize");
		return stringBuilder.toString();
	}

	@Override
	public String getTaskName() {
		return TAG;
	}

	@Override
	public int getRequestMethod() {
		return 1;
	}

	@Override
	public List<Header> getReqHeaders() {
		List<Header> list = new ArrayList<Header>();
		// The web token from GlobalLogic is sent as the Authorization header, and the body is
		// declared as UTF-8 JSON.
		list.add(ServerApiTools.buildHttpHeader("Authorization", GlobalLogic
				.getInstance().getCheckWebToken()));
		list.add(ServerApiTools.buildHttpHeader("Content-Type",
				"application/json;charset=utf-8"));
		return list;
	}

	@Override
	public HttpEntity getPostBody() {
		try {
			JSONObject json = null;
			// type must be 0, 1 or 2. Any other value leaves json null, and the toString call
			// below then throws a NullPointerException that this catch does not handle.
			switch (type) {
			case 0:// vodjson
				json = vodJson();
				break;
			case 1:// livejson
				json = liveJson();
				break;
			case 2:// playback
				json = playback();
				break;
			default:
				break;
			}
			Logger.i(TAG, "获取华为ID请求参数：" + json.toString());
			HttpEntity entity = new StringEntity(json.toString());
			return entity;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The VOD body carries both ids, fixed content, play and business codes, and superId as
	 * supercid. If a put fails, the partly filled object is still returned.
	 */
	private JSONObject vodJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("tid", tid);
			json.put("cid", cid);
			json.put("contentType", 0);
			json.put("playType", 1);
			json.put("businessType", 1);
			json.put("supercid", superId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The live body has no supercid key, so superId is not sent.
	 */
	private JSONObject liveJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("tid", tid);
			json.put("cid", cid);
			json.put("contentType", 3);
			json.put("playType", 2);
			json.put("businessType", 6);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The playback body always sends an empty supercid and ignores superId.
	 */
	private JSONObject playback() {
		JSONObject json = new JSONObject();
		try {
			json.put("tid", tid);
			json.put("cid", cid);
			json.put("contentType", 300);
			json.put("playType", 4);
			json.put("businessType", 6);
			json.put("supercid", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void perform(SCResponse rep) {
		// Server errors are passed on as a common error. Otherwise the raw bytes are decoded with
		// the platform default charset and parsed by Gson.
		if (ServerApiTools.isSCResponseError(rep)) {
			lsr.onError(new ServerApiTaskInfo(this.getTaskId(), rep),
					ServerApiTools.buildCommonError(rep));
		} else {
			// 解析json
			try {
				String json = new String(rep.getContents());
				Logger.i("返回的json" + json);
				lsr.onSuccess(new ServerApiTaskInfo(this.getTaskId(), rep),
						mGson.fromJson(json, PlayAuthorization.class));
			} catch (Exception e) {
				e.printStackTrace();
				lsr.onError(new ServerApiTaskInfo(this.getTaskId(), rep),
						ServerApiTools.buildParseError(rep, e.getMessage()));
			}
		}

	}

	/**
	 * Receives exactly one of these two calls per response that perform handles.
	 */
	public interface HWApiPlayAuthorizationTaskListener {
		public void onSuccess(ServerApiTaskInfo task,
				PlayAuthorization playAuthorization);

		public void onError(ServerApiTaskInfo task, ServerApiCommonError error);
	}

}
