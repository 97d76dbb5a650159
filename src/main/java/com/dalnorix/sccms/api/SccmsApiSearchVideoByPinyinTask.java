package com.dalnorix.sccms.api;

// Search of the films of some media packages (N3_A_B_7): SearchMediaAssetsItemParams, GET AppInfo.URL_n3_a_i[1]
// with nns_func=search_video&nns_packet_id (ids joined by "|")&nns_search_key&nns_search_type
// (pinyin_likechar = by pinyin initials, name_likechar = by a part of the name)&nns_page_index
// &nns_page_size&nns_output_type=json.
// Answer (JSON, read by core.parser.json.SearchMediaAssetsItemSAXParserJson), e.g.
// {"count_num":1,"item":[{"id":"v1","name":"Film","img_big":"","img_normal":"","img_small":"",
//  "video_id":"v1","video_type":0,"ui_style":0,"play_count":12,"user_score":4,"point":0,
//  "corner_mark":"","billing":0,"media_asset_id":"p1","category_id":"c1"}]}

import com.dalnorix.core.domain.SearchStruct;
import com.dalnorix.core.epgapi.params.SearchMediaAssetsItemParams;
import com.dalnorix.core.parser.json.SearchMediaAssetsItemSAXParserJson;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

public class SccmsApiSearchVideoByPinyinTask extends ServerApiParseTask<SearchStruct> {
	public interface ISccmsApiSearchVideoByPinyinTaskListener extends ServerApiParseTask.Listener<SearchStruct> {
	}

	private static final String DEFAULT_SEARCH_TYPE = "pinyin_likechar";
	private String packetId = null;
	private String searchKey = null;
	private String searchType = DEFAULT_SEARCH_TYPE;
	private int pageIndex = 0;
	private int pageSize = 0;

	public SccmsApiSearchVideoByPinyinTask(String packetId, String searchKey, int pageIndex, int pageSize) {
		this(packetId, searchKey, DEFAULT_SEARCH_TYPE, pageIndex, pageSize);
	}

	public SccmsApiSearchVideoByPinyinTask(String packetId, String searchKey, String searchType, int pageIndex, int pageSize) {
		this.packetId = packetId;
		this.searchKey = searchKey;
		this.searchType = searchType == null ? DEFAULT_SEARCH_TYPE : searchType;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	public void setListener(ISccmsApiSearchVideoByPinyinTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		SearchMediaAssetsItemParams para = new SearchMediaAssetsItemParams(packetId, searchKey, pageIndex, pageSize);
		para.setResultFormat(1);
		String url = para.toString();
		// the params class always asks for the pinyin search; another search type replaces its value
		if (!DEFAULT_SEARCH_TYPE.equals(searchType)) {
			url = url.replace("&nns_search_type=" + DEFAULT_SEARCH_TYPE, "&nns_search_type=" + searchType);
		}
		return webUrlFormatter.i().formatUrl(url, para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_B_7";
	}

	@Override
	protected SearchStruct parse(byte[] data) throws Exception {
		SearchMediaAssetsItemSAXParserJson<SearchStruct> parser = new SearchMediaAssetsItemSAXParserJson<SearchStruct>();
		return parser.parser(data);
	}
}
