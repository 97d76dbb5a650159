/*
 * Builds the request for the films of one category that carry given labels, and reads the JSON
 * answer into one FilmItem. The constructor stores the arguments, getUrl turns them into the
 * request address, and parse reads the answer bytes. The inherited ServerApiParseTask.perform
 * calls parse and passes the FilmItem or an error to the listener stored by setListener. If no
 * listener is set before the answer comes, perform drops the answer.
 */
package com.dalnorix.sccms.api;

// Films of a category that carry all the given labels (N3_A_B_3): GetFilmLableListParams, GET
// AppInfo.URL_n3_a_i[1] with nns_func=get_video_list_by_label&nns_packet_id&nns_category_id
// &nns_label_id (ids joined by ",")&nns_sort_type&nns_page_index&nns_page_size&nns_output_type=json.
// Answer (JSON, read by core.parser.json.GetFilmItemSAXParserJson), as get_video_list, e.g.
// {"count_num":25,"item":[{"media_asset_id":"p1","category_id":"c1","id":"v1","name":"Film",
//  "img_big":"http://host/img/v1_b.jpg","img_normal":"","img_small":"","desc":"...","ui_style":0,
//  "corner_mark":"","video_id":"v1","video_type":0,"play_count":12,"user_score":4,"billing":0,"piont":0}]}

import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.epgapi.params.GetFilmLableListParams;
import com.dalnorix.core.parser.json.GetFilmItemSAXParserJson;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

public class SccmsApiGetVideoListByLabelTask extends ServerApiParseTask<FilmItem> {
	public interface ISccmsApiGetVideoListByLabelTaskListener extends ServerApiParseTask.Listener<FilmItem> {
	}

	private String packetId = null;
	private String categoryId = null;
	private String sortType = null;
	private int pageIndex = 0;
	private int pageSize = 0;
	private String labelIds = null;

	public SccmsApiGetVideoListByLabelTask(String packetId, String categoryId, String sortType, int pageIndex, int pageSize, String labelIds) {
		this.packetId = packetId;
		this.categoryId = categoryId;
		this.sortType = sortType;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.labelIds = labelIds;
	}

	/**
	 * The narrower listener type is stored in the inherited lsr field, which perform reads.
	 */
	public void setListener(ISccmsApiGetVideoListByLabelTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		// labelIds goes in as one string, so several ids must already be joined by commas, e.g.
		// "l1,l9".
		GetFilmLableListParams para = new GetFilmLableListParams(packetId, categoryId, labelIds, pageIndex, pageSize);
		// With a null sortType, the sort value is whatever GetFilmLableListParams sets by default.
		if (sortType != null) {
			para.getSort_type().setValue(sortType);
		}
		// Format 1 asks for the JSON answer that GetFilmItemSAXParserJson reads; format 0, as the
		// weather and EPG tasks use, asks for XML.
		para.setResultFormat(1);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_B_3";
	}

	@Override
	protected FilmItem parse(byte[] data) throws Exception {
		// A new parser is made for each answer, so no parser state carries over between calls.
		GetFilmItemSAXParserJson<FilmItem> parser = new GetFilmItemSAXParserJson<FilmItem>();
		return parser.parser(data);
	}
}
