/*
 * Posts one content code with its content type to the EPG Transform.jsp endpoint and parses the
 * JSON reply into a TransformID for a listener. It follows the same flow as the play authorization
 * task: a fixed URL under the configured EPG server, token and JSON headers, a JSON body, and Gson
 * parsing in perform. setListener must be called before a response arrives, because perform calls
 * the listener without checking it.
 */
package com.dalnorix.huawei.api;

import com.google.gson.Gson;
import com.dalnorix.core.domain.TransformID;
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

public class HWApiTransformIDTask extends ServerApiCachedTask {

	private String id;
	private int type;

	public void setListener(HWApiTransformIDTaskListener lsr) {
		this.lsr = lsr;
	}

	private HWApiTransformIDTaskListener lsr;
	private Gson mGson;
	private static final String TAG = HWApiTransformIDTask.class
			.getSimpleName();

	public HWApiTransformIDTask(String id, int type) {
		this.id = id;
		this.type = type;
		mGson = new Gson();
	}

	@Override
	public String getUrl() {
		// The configured EPG server base is joined to a fixed path, for example "<server>" becomes
		// "<server>/EPG/jsp/Transform.jsp".
		StringBuilder stringBuilder = new StringBuilder(GlobalLogic
				.getInstance().getFJYDEpgServer());
		stringBuilder.append("/EPG/jsp/Transform.jsp");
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
			JSONObject json = new JSONObject();

			// Count is fixed at 1 to match the single entry. TransformList holds one object, not
			// an array, so the body has the shape
			// {"Count":1,"TransformList":{"ContentCode":id,"ContentType":type}}.
			json.put("Count", 1);
			JSONObject obj = new JSONObject();
			obj.put("ContentCode", id);
			obj.put("ContentType", type);
			json.put("TransformList", obj);
			Logger.i(TAG, "获取华为ID请求参数：" + json.toString());
			HttpEntity entity = new StringEntity(json.toString());
			return entity;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void perform(SCResponse rep) {
		// Server errors are passed on as a common error. Otherwise the bytes are decoded with the
		// platform default charset and parsed by Gson.
		if (ServerApiTools.isSCResponseError(rep)) {
			lsr.onError(new ServerApiTaskInfo(this.getTaskId(), rep),
					ServerApiTools.buildCommonError(rep));
		} else {
			// 解析json
			try {
				String json = new String(rep.getContents());
				Logger.i("TransformIDTask" + json.toString());
				lsr.onSuccess(new ServerApiTaskInfo(this.getTaskId(), rep),
						mGson.fromJson(json, TransformID.class));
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
	public interface HWApiTransformIDTaskListener {
		public void onSuccess(ServerApiTaskInfo task, TransformID transformID);

		public void onError(ServerApiTaskInfo task, ServerApiCommonError error);
	}

}
