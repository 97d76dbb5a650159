/*
 * Fetches one page of hot search words: HotWordListParams builds the address from the page index
 * and size, and HotWordListSAXParserJson turns the JSON answer into a HotWordList.
 */
package com.dalnorix.sccms.api;

// Hot search words (N21_A_1): HotWordListParams, GET AppInfo.URL_n21_a with nns_func=get_hot_words
// &nns_page_index&nns_page_size&nns_output_type=json.
// Answer (JSON, read by core.parser.json.HotWordListSAXParserJson), e.g.
// {"count":2,"item":[{"name":"Film","pinyin":"F","count":"12","video_id":"v1"}]}

import com.dalnorix.core.domain.HotWordList;
import com.dalnorix.core.epgapi.params.HotWordListParams;
import com.dalnorix.core.parser.json.HotWordListSAXParserJson;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

public class SccmsApiGetHotWordsTask extends ServerApiParseTask<HotWordList> {
	public interface ISccmsApiGetHotWordsTaskListener extends ServerApiParseTask.Listener<HotWordList> {
	}

	private int pageIndex = 0;
	private int pageSize = 0;

	/**
	 * Both values go straight to HotWordListParams; nothing here checks their range.
	 */
	public SccmsApiGetHotWordsTask(int pageIndex, int pageSize) {
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	public void setListener(ISccmsApiGetHotWordsTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		HotWordListParams para = new HotWordListParams(pageIndex, pageSize);
		// Format 1 is paired with the JSON parser in parse; the media-assets task pairs 0 with an
		// XML parser.
		para.setResultFormat(1);
		// formatUrl gets the API name from the params object, not getTaskName.
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N21_A_1";
	}

	@Override
	protected HotWordList parse(byte[] data) throws Exception {
		HotWordListSAXParserJson<HotWordList> parser = new HotWordListSAXParserJson<HotWordList>();
		return parser.parser(data);
	}
}
