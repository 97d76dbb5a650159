/*
 * Asks for the films related to one video, one page at a time. getUrl assembles the query by hand
 * from the six constructor values, each through arg, and passes it with the task name to
 * webUrlFormatter. parse hands the answer bytes to the JSON relevant-films parser, whose single
 * FilmItem is the result. setListener keeps the typed listener in the inherited lsr field.
 */
package com.dalnorix.sccms.api;

// Films related to a video: GET AppInfo.URL_n3_a_i[1] with nns_func=get_relevant_video_list&nns_video_id
// &nns_video_type&nns_media_assets_id&nns_category_id&nns_page_index&nns_page_size&nns_output_type=json.
// Answer (JSON, read by core.parser.json.GetRelevantFilmsSAXParserJson), as get_video_list, e.g.
// {"count_num":25,"item":[{"media_asset_id":"p1","category_id":"c1","id":"v1","name":"Film",
//  "img_big":"http://host/img/v1_b.jpg","img_normal":"","img_small":"","desc":"...","ui_style":0,
//  "corner_mark":"","video_id":"v1","video_type":0,"play_count":12,"user_score":4,"billing":0,"piont":0}]}

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.core.parser.json.GetRelevantFilmsSAXParserJson;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

public class SccmsApiGetRelevantFilmsTask extends ServerApiParseTask<FilmItem> {
	public interface ISccmsApiGetRelevantFilmsTaskListener extends ServerApiParseTask.Listener<FilmItem> {
	}

	private String videoId = null;
	private int videoType = 0;
	private String mediaAssetsId = null;
	private String categoryId = null;
	private int pageIndex = 0;
	private int pageSize = 0;

	public SccmsApiGetRelevantFilmsTask(String videoId, int videoType, String mediaAssetsId, String categoryId, int pageIndex, int pageSize) {
		this.videoId = videoId;
		this.videoType = videoType;
		this.mediaAssetsId = mediaAssetsId;
		this.categoryId = categoryId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	public void setListener(ISccmsApiGetRelevantFilmsTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n3_a_i[1];
		// nns_func is appended with no separator in front, so the string returned here must
		// already end where the first query parameter may begin.
		url = ServerApiTools.openQuery(url);
		// The int fields go through String.valueOf, which never gives null, so video type, page
		// index and page size are always sent (pageIndex 0 becomes "0"). The three String ids
		// reach arg as they are and may be null.
		url += "nns_func=get_relevant_video_list"
				+ arg("nns_video_id", videoId)
				+ arg("nns_video_type", String.valueOf(videoType))
				+ arg("nns_media_assets_id", mediaAssetsId)
				+ arg("nns_category_id", categoryId)
				+ arg("nns_page_index", String.valueOf(pageIndex))
				+ arg("nns_page_size", String.valueOf(pageSize)) + "&nns_output_type=json";
		// Here the formatter gets the task name as its label, whereas the params-based tasks pass
		// the params object's API name.
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_B_9";
	}

	@Override
	protected FilmItem parse(byte[] data) throws Exception {
		// A fresh parser per call; its generic type must match the FilmItem the task declares.
		GetRelevantFilmsSAXParserJson<FilmItem> parser = new GetRelevantFilmsSAXParserJson<FilmItem>();
		return parser.parser(data);
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		// The argument text comes entirely from StringParams' toString, so its rules for encoding
		// and for null values apply unchanged.
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
