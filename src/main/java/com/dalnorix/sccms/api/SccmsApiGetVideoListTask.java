/*
 * Builds the request for one page of a category's films and reads the JSON answer into a FilmItem.
 * The constructor stores the arguments, getUrl turns them into the request address, and parse
 * reads the answer. ServerApiParseTask.perform calls parse and reports to the listener given
 * through setListener. An answer that parses to null reaches the listener as an error.
 */
package com.dalnorix.sccms.api;

// Films of a category (N3_A_B_2): GetFilmItemParams, GET AppInfo.URL_n3_a_i[1] with nns_func=get_video_list
// &nns_packet_id&nns_category_id&nns_sort_type (time|click)&nns_page_index (from 0)&nns_page_size
// &nns_output_type=json.
// Answer (JSON, read by core.parser.json.GetFilmItemSAXParserJson), e.g.
// {"count_num":25,"item":[{"media_asset_id":"p1","category_id":"c1","id":"v1","name":"Film",
//  "img_big":"http://host/img/v1_b.jpg","img_normal":"","img_small":"","desc":"...","ui_style":0,
//  "corner_mark":"","video_id":"v1","video_type":0,"play_count":12,"user_score":4,"billing":0,"piont":0}]}

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.epgapi.params.GetFilmItemParams;
import com.dalnorix.core.parser.json.GetFilmItemSAXParserJson;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

public class SccmsApiGetVideoListTask extends ServerApiParseTask<FilmItem> {
	public interface ISccmsApiGetVideoListTaskListener extends ServerApiParseTask.Listener<FilmItem> {
	}

	private String packetId = null;
	private String categoryId = null;
	private String sortType = null;
	private int pageIndex = 0;
	private int pageSize = 0;

	public SccmsApiGetVideoListTask(String packetId, String categoryId, String sortType, int pageIndex, int pageSize) {
		this.packetId = packetId;
		this.categoryId = categoryId;
		this.sortType = sortType;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	/**
	 * The listener is stored in the inherited lsr field; without it, perform ignores the answer.
	 */
	public void setListener(ISccmsApiGetVideoListTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		// Unlike the label variant, no label ids are passed; sorting is set apart below.
		GetFilmItemParams para = new GetFilmItemParams(packetId, categoryId, pageIndex, pageSize);
		// A null sortType keeps the sort value that GetFilmItemParams sets by default.
		if (sortType != null) {
			para.getSort_type().setValue(sortType);
		}
		// Format 1 asks for JSON, which the parser below needs.
		para.setResultFormat(1);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_B_2";
	}

	@Override
	protected FilmItem parse(byte[] data) throws Exception {
		GetFilmItemSAXParserJson<FilmItem> parser = new GetFilmItemSAXParserJson<FilmItem>();
		return parser.parser(data);
	}
}
