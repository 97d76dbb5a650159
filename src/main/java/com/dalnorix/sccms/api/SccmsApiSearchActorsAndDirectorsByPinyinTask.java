package com.dalnorix.sccms.api;

// Actors and directors whose (full or initials) pinyin starts with a key: GET AppInfo.URL_n3_a_i[1] with
// nns_func=search_actor_director&nns_pinyin=<key>&nns_output_type=json.
// Answer (JSON), e.g.
// {"actor":[{"name":"Zhang San","has_label":1,"label_id":"l9"}],"director":[{"name":"Li Si","has_label":0,"label_id":""}]}
// has_label 1 = the person has a label (label_id) whose films can be listed.

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.VideoRoleInfo;
import com.dalnorix.core.domain.VideoRoleList;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SccmsApiSearchActorsAndDirectorsByPinyinTask extends ServerApiParseTask<VideoRoleList> {
	public interface ISccmsApiSearchActorsAndDirectorsByPinyinTaskListener extends ServerApiParseTask.Listener<VideoRoleList> {
	}

	private String pinyin = null;

	public SccmsApiSearchActorsAndDirectorsByPinyinTask(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setListener(ISccmsApiSearchActorsAndDirectorsByPinyinTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n3_a_i[1];
		url = ServerApiTools.openQuery(url);
		url += "nns_func=search_actor_director"
				+ arg("nns_pinyin", pinyin) + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_B_10";
	}

	/** The persons of one array, or null when it is missing or empty (the search screen reads null as none). */
	private static ArrayList<VideoRoleInfo> parseRoles(JSONArray array) throws Exception {
		if (array == null || array.length() == 0) {
			return null;
		}
		ArrayList<VideoRoleInfo> list = new ArrayList<VideoRoleInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			VideoRoleInfo role = new VideoRoleInfo();
			role.name = json.optString("name", null);
			role.hasLabel = json.optInt("has_label", 0);
			role.labelID = json.optString("label_id", null);
			list.add(role);
		}
		return list;
	}

	@Override
	protected VideoRoleList parse(byte[] data) throws Exception {
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		VideoRoleList roles = new VideoRoleList();
		roles.actorList = parseRoles(root.optJSONArray("actor"));
		roles.directorList = parseRoles(root.optJSONArray("director"));
		return roles;
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
