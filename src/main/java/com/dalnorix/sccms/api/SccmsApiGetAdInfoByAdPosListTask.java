package com.dalnorix.sccms.api;

// Adverts of an advert position (boot advert, player-menu advert): GET AppInfo.URL_n3_a (the entry
// answer's n3_a_2, known when the start-up chain asks, before the EPG data) with
// nns_func=get_ad_info_by_ad_pos_list&nns_ad_pos_id=<position id>&nns_output_type=json.
// Answer (JSON), e.g.
// {"ad_pos":[{"id":"pos_boot","name":"boot","ad":{"id":"a1","name":"spring","action":"show",
//  "alpha":"100","scale":"1","interval":5,"image":["http://host/img/a1.jpg"],"text":["Welcome"],
//  "video":[{"video_id":"v1","video_type":0}]}}]}
// A kind of advert that the position does not have is left out (or an empty array); each kind is
// shown with the ad's action, alpha, scale and interval (seconds).

import com.dalnorix.core.domain.AdInfos;
import com.dalnorix.core.domain.AdPosEntity;
import com.dalnorix.core.domain.AdTypeInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.ImageAd;
import com.dalnorix.core.domain.TextAd;
import com.dalnorix.core.domain.Video;
import com.dalnorix.core.domain.VideoAd;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SccmsApiGetAdInfoByAdPosListTask extends ServerApiParseTask<ArrayList<AdPosEntity>> {
	public interface ISccmsApiGetAdInfoByAdPosListTaskListener extends ServerApiParseTask.Listener<ArrayList<AdPosEntity>> {
	}

	private String adPosId = null;

	public SccmsApiGetAdInfoByAdPosListTask(String adPosId) {
		this.adPosId = adPosId;
	}

	public void setListener(ISccmsApiGetAdInfoByAdPosListTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n3_a;
		url = ServerApiTools.openQuery(url);
		url += "nns_func=get_ad_info_by_ad_pos_list"
				+ arg("nns_ad_pos_id", adPosId) + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_E_3";
	}

	@Override
	protected ArrayList<AdPosEntity> parse(byte[] data) throws Exception {
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		ArrayList<AdPosEntity> list = new ArrayList<AdPosEntity>();
		JSONArray positions = root.optJSONArray("ad_pos");
		if (positions == null) {
			return list;
		}
		for (int i = 0; i < positions.length(); i++) {
			JSONObject pos = positions.getJSONObject(i);
			AdPosEntity entity = new AdPosEntity();
			entity.setId(pos.optString("id", null));
			entity.setName(pos.optString("name", null));
			JSONObject ad = pos.optJSONObject("ad");
			if (ad != null) {
				AdInfos info = new AdInfos();
				info.setId(ad.optString("id", null));
				info.setName(ad.optString("name", null));
				JSONArray images = ad.optJSONArray("image");
				if (images != null && images.length() > 0) {
					ImageAd imageAd = new ImageAd();
					for (int j = 0; j < images.length(); j++) {
						imageAd.getImageUrls().add(images.getString(j));
					}
					info.setImageAdList(shown(imageAd, ad));
				}
				JSONArray texts = ad.optJSONArray("text");
				if (texts != null && texts.length() > 0) {
					TextAd textAd = new TextAd();
					for (int j = 0; j < texts.length(); j++) {
						textAd.getTexts().add(texts.getString(j));
					}
					info.setTextAdList(shown(textAd, ad));
				}
				JSONArray videos = ad.optJSONArray("video");
				if (videos != null && videos.length() > 0) {
					VideoAd videoAd = new VideoAd();
					for (int j = 0; j < videos.length(); j++) {
						JSONObject v = videos.getJSONObject(j);
						Video video = new Video();
						video.setVideoId(v.optString("video_id", null));
						video.setVideoType(v.optInt("video_type", 0));
						videoAd.getVideos().add(video);
					}
					info.setVideoAdList(shown(videoAd, ad));
				}
				entity.setInfo(info);
			}
			list.add(entity);
		}
		return list;
	}

	/** The kind of advert, shown as the ad says. */
	private static <T extends AdTypeInfo> T shown(T kind, JSONObject ad) {
		kind.setAction(ad.optString("action", null));
		kind.setAlpha(ad.optString("alpha", null));
		kind.setScale(ad.optString("scale", null));
		kind.setInterval(ad.optInt("interval", 0));
		return kind;
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
