/*
 * Pages through films that carry given labels: the five constructor values become query arguments
 * in getUrl, and the JSON answer is handed whole to GetFilmItemSAXParserJson, which builds the
 * FilmItem result.
 */
package com.dalnorix.sccms.api;

// Films that carry any of the given labels (an actor's or director's films): GET AppInfo.URL_n3_a_i[1] with
// nns_func=get_film_list_by_label&nns_label_id (ids joined by ",")&nns_video_type&nns_page_index
// &nns_page_size&nns_sort_type (time|click)&nns_output_type=json.
// Answer (JSON, read by core.parser.json.GetFilmItemSAXParserJson), as get_video_list, e.g.
// {"count_num":25,"item":[{"media_asset_id":"p1","category_id":"c1","id":"v1","name":"Film",
//  "img_big":"http://host/img/v1_b.jpg","img_normal":"","img_small":"","desc":"...","ui_style":0,
//  "corner_mark":"","video_id":"v1","video_type":0,"play_count":12,"user_score":4,"billing":0,"piont":0}]}

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.core.parser.json.GetFilmItemSAXParserJson;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

public class SccmsApiGetFilmListByLabelTask extends ServerApiParseTask<FilmItem> {
	public interface ISccmsApiGetFilmListByLabelTaskListener extends ServerApiParseTask.Listener<FilmItem> {
	}

	/**
	 * Several ids go in this one string joined by ","; the whole string passes through arg as a
	 * single value.
	 */
	private String labelId = null;
	private int videoType = 0;
	private int pageIndex = 0;
	private int pageSize = 0;
	/**
	 * Null leaves nns_sort_type out; any other value is sent as given.
	 */
	private String sortType = null;

	public SccmsApiGetFilmListByLabelTask(String labelId, int videoType, int pageIndex, int pageSize, String sortType) {
		this.labelId = labelId;
		this.videoType = videoType;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.sortType = sortType;
	}

	public void setListener(ISccmsApiGetFilmListByLabelTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n3_a_i[1];
		url = ServerApiTools.openQuery(url);
		// The int arguments are always present because String.valueOf never returns null:
		// pageIndex 0 and pageSize 20 send nns_page_index=0 and nns_page_size=20, so the paging
		// fields cannot be dropped the way a null labelId or sortType is.
		url += "nns_func=get_film_list_by_label"
				+ arg("nns_label_id", labelId)
				+ arg("nns_video_type", String.valueOf(videoType))
				+ arg("nns_page_index", String.valueOf(pageIndex))
				+ arg("nns_page_size", String.valueOf(pageSize))
				+ arg("nns_sort_type", sortType) + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_B_8";
	}

	@Override
	protected FilmItem parse(byte[] data) throws Exception {
		// A fresh parser per call; its result is returned as is.
		GetFilmItemSAXParserJson<FilmItem> parser = new GetFilmItemSAXParserJson<FilmItem>();
		return parser.parser(data);
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
