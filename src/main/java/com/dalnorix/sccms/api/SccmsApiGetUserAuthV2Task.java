/*
 * Asks for play authorisation of a video through the v2 call, using a params object built by the
 * caller. The constructor keeps that object and sets its result format to 1, and getUrl formats
 * its text with its API name. parse reads the UTF-8 JSON answer into a UserAuthV2 made of an
 * AuthState and a list of key/value UserKey pairs.
 */
package com.dalnorix.sccms.api;

// Play authorisation v2 (N200_A_9): GetUserAuthV2Params, GET AppInfo.URL_n200 with
// nns_func=get_authorize_by_video_id_v2&nns_video_id=<video>&nns_video_type=<"0"|"1">&nns_output_type=json.
// Answer (JSON), e.g.
// {"state":{"state":0,"reason":"ok","order_url":"","is_url_jump":0},
//  "list":[{"key":"token_status","value":"normal"},{"key":"lock_partial","value":"0"}]}

import com.dalnorix.core.domain.AuthState;
import com.dalnorix.core.domain.UserAuthV2;
import com.dalnorix.core.domain.UserKey;
import com.dalnorix.core.epgapi.params.GetUserAuthV2Params;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SccmsApiGetUserAuthV2Task extends ServerApiParseTask<UserAuthV2> {
	public interface ISccmsApiGetUserAuthV2TaskListener extends ServerApiParseTask.Listener<UserAuthV2> {
	}

	private GetUserAuthV2Params para = null;

	/**
	 * The caller's params object is changed here, not copied, so its format stays 1 after the task
	 * is made. A null para throws NullPointerException at once.
	 */
	public SccmsApiGetUserAuthV2Task(GetUserAuthV2Params para) {
		this.para = para;
		para.setResultFormat(1);
	}

	public void setListener(ISccmsApiGetUserAuthV2TaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		// The URL is rebuilt from para on each call, so changes the caller makes to that object
		// later show up in the request.
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N200_A_9";
	}

	@Override
	protected UserAuthV2 parse(byte[] data) throws Exception {
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		UserAuthV2 auth = new UserAuthV2();
		// When "state" is missing or not an object, auth.state is not assigned here, so readers
		// must allow for it being unset.
		JSONObject state = root.optJSONObject("state");
		if (state != null) {
			auth.state = new AuthState();
			// -1 marks a missing state code and so stands apart from codes the server sends, such
			// as 0.
			auth.state.state = state.optInt("state", -1);
			auth.state.reason = state.optString("reason", null);
			auth.state.order_url = state.optString("order_url", null);
			auth.state.is_url_jump = state.optInt("is_url_jump", 0);
		}
		// The list is always set, so a missing "list" gives an empty list; each pair keeps the
		// server's order.
		auth.list = new ArrayList<UserKey>();
		JSONArray keys = root.optJSONArray("list");
		if (keys != null) {
			for (int i = 0; i < keys.length(); i++) {
				JSONObject json = keys.getJSONObject(i);
				UserKey key = new UserKey();
				key.key = json.optString("key", null);
				key.value = json.optString("value", null);
				auth.list.add(key);
			}
		}
		return auth;
	}
}
