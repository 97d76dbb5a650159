/*
 * Fetches the adverts of one advert id and turns the JSON answer into a list of AdPos, each
 * holding its AdInfo and that AdInfo's type entries with their items. getUrl builds the request
 * from the stored id, and parse walks ad_pos, then ad_info, then type_list, then item, copying
 * each field as it stands. Unlike the ad-position task, interval and video_type are kept as text,
 * and image addresses sit on each item rather than in a separate list.
 */
package com.dalnorix.sccms.api;

// Adverts of an advert id (a banner item's "ad"): GET AppInfo.URL_n3_a_i[4] with nns_func=get_ad_info
// &nns_ad_id=<id>&nns_output_type=json.
// Answer (JSON), e.g.
// {"ad_pos":[{"id":"pos1","name":"banner","ad_info":{"id":"a1","name":"spring","type_list":[{"action":"play",
//  "alpha":"1","scale":"1","interval":"5","item":[{"video_id":"v1","video_type":"0","img_url":"http://host/img/a1.jpg"}]}]}}]}

import com.dalnorix.core.domain.AdInfo;
import com.dalnorix.core.domain.AdPos;
import com.dalnorix.core.domain.AdVideoInfo;
import com.dalnorix.core.domain.AdVideoTypeInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SccmsApiGetAdInfoTask extends ServerApiParseTask<ArrayList<AdPos>> {
	public interface ISccmsApiGetAdInfoTaskListener extends ServerApiParseTask.Listener<ArrayList<AdPos>> {
	}

	/**
	 * Set once by the constructor; a null id makes arg drop nns_ad_id from the query.
	 */
	private String adId = null;

	public SccmsApiGetAdInfoTask(String adId) {
		this.adId = adId;
	}

	public void setListener(ISccmsApiGetAdInfoTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n3_a_i[4];
		url = ServerApiTools.openQuery(url);
		// nns_func follows openQuery's result with no leading '&', while each arg(...) piece
		// brings its own '&'.
		url += "nns_func=get_ad_info"
				+ arg("nns_ad_id", adId) + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_E_2";
	}

	@Override
	protected ArrayList<AdPos> parse(byte[] data) throws Exception {
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		ArrayList<AdPos> list = new ArrayList<AdPos>();
		// A root without ad_pos gives an empty list rather than null.
		JSONArray positions = root.optJSONArray("ad_pos");
		if (positions == null) {
			return list;
		}
		for (int i = 0; i < positions.length(); i++) {
			// getJSONObject throws if an entry is not an object, which fails the whole parse.
			JSONObject json = positions.getJSONObject(i);
			AdPos pos = new AdPos();
			pos.id = json.optString("id", null);
			pos.name = json.optString("name", null);
			// When ad_info is missing, pos.ad_info stays null; when it is present, adVideoTypeInfo
			// is always a list, empty if type_list is absent.
			JSONObject ad = json.optJSONObject("ad_info");
			if (ad != null) {
				pos.ad_info = new AdInfo();
				pos.ad_info.id = ad.optString("id", null);
				pos.ad_info.name = ad.optString("name", null);
				pos.ad_info.adVideoTypeInfo = new ArrayList<AdVideoTypeInfo>();
				JSONArray types = ad.optJSONArray("type_list");
				// The null test sits in the loop condition, so a missing type_list just skips the
				// loop; the item loop below works the same way.
				for (int j = 0; types != null && j < types.length(); j++) {
					JSONObject t = types.getJSONObject(j);
					AdVideoTypeInfo type = new AdVideoTypeInfo();
					type.action = t.optString("action", null);
					type.alpha = t.optString("alpha", null);
					type.scale = t.optString("scale", null);
					// Kept as text, so "5" stays "5", and a missing key gives null.
					type.interval = t.optString("interval", null);
					type.adVideoInfoslist = new ArrayList<AdVideoInfo>();
					JSONArray items = t.optJSONArray("item");
					for (int k = 0; items != null && k < items.length(); k++) {
						JSONObject v = items.getJSONObject(k);
						AdVideoInfo video = new AdVideoInfo();
						video.video_id = v.optString("video_id", null);
						video.video_type = v.optString("video_type", null);
						video.img_url = v.optString("img_url", null);
						type.adVideoInfoslist.add(video);
					}
					pos.ad_info.adVideoTypeInfo.add(type);
				}
			}
			list.add(pos);
		}
		return list;
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
