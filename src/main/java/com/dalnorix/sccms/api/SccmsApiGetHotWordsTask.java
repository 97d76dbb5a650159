package com.dalnorix.sccms.api;

// Hot search words (N21_A_1): HotWordListParams, GET AppInfo.URL_n21_a with nns_func=get_hot_words
// &nns_page_index&nns_page_size&nns_output_type=json.
// Answer (JSON, read by core.parser.json.HotWordListSAXParserJson), e.g.
// {"count":2,"item":[{"name":"Film","pinyin":"F","count":"12","video_id":"v1"}]}

import com.dalnorix.core.domain.HotWordList;
import com.dalnorix.core.epgapi.params.HotWordListParams;
import com.dalnorix.core.parser.json.HotWordListSAXParserJson;
import com.dalnorix.httpapi.core.SCResponse;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiTask;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.server.api.manage.ServerApiTools;

public class SccmsApiGetHotWordsTask extends ServerApiTask {
	public interface ISccmsApiGetHotWordsTaskListener {
		void onSuccess(ServerApiTaskInfo taskInfo, HotWordList result);

		void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err);
	}

	private ISccmsApiGetHotWordsTaskListener lsr = null;
	private int pageIndex = 0;
	private int pageSize = 0;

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
		para.setResultFormat(1);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N21_A_1";
	}

	@Override
	public void perform(SCResponse rep) {
		if (lsr == null) {
			return;
		}
		if (ServerApiTools.isSCResponseError(rep)) {
			lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildCommonError(rep));
			return;
		}
		try {
			HotWordList result = parse(rep.getContents());
			if (result == null) {
				lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildParseError(rep, "no result in the answer"));
				return;
			}
			lsr.onSuccess(new ServerApiTaskInfo(getTaskId(), rep), result);
		} catch (Exception e) {
			e.printStackTrace();
			lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildParseError(rep, e.getMessage()));
		}
	}

	private HotWordList parse(byte[] data) throws Exception {
		HotWordListSAXParserJson<HotWordList> parser = new HotWordListSAXParserJson<HotWordList>();
		return parser.parser(data);
	}
}
