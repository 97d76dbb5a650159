/*
 * Fetches recommended programmes for a span of days and reads the XML answer into a list. getUrl
 * builds the query from the two day counts, and the inherited perform passes the answer's bytes to
 * parse. perform then hands the list to the listener set by setListener.
 */
package com.dalnorix.sccms.api;

// Recommended programmes of all channels (N3_A_A_17): GetPlayBillRecommendParams, GET AppInfo.URL_n3_a_i[0]
// with nns_func=get_playbill_recommend&nns_day_before=6&nns_day_after=0&nns_output_type=xml.
// Answer (XML, read by core.parser.sax.GetPlayBillRecommendSAXParser), e.g.
// <playbill><day day="20240102"><item channel_name="CH1" video_id="ch1" text="News" begin="190000"
//  time_len="1800" can_play="1" huawei_cid="" summary="" img_big="" img_normal="" img_small=""/></day></playbill>

import com.dalnorix.core.domain.PlayBillRecommendStrut;
import com.dalnorix.core.epgapi.params.GetPlayBillRecommendParams;
import com.dalnorix.core.parser.sax.GetPlayBillRecommendSAXParser;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

import java.io.ByteArrayInputStream;
import java.util.List;

public class SccmsApiGetReplayRecommendDataTask extends ServerApiParseTask<List<PlayBillRecommendStrut>> {
	public interface ISccmsApiGetReplayRecommendDataTaskListener extends ServerApiParseTask.Listener<List<PlayBillRecommendStrut>> {
	}

	/**
	 * Passed unchecked to GetPlayBillRecommendParams; no range check is made here.
	 */
	private int dayBefore = 0;
	private int dayAfter = 0;

	public SccmsApiGetReplayRecommendDataTask(int dayBefore, int dayAfter) {
		this.dayBefore = dayBefore;
		this.dayAfter = dayAfter;
	}

	/**
	 * Without a listener, the inherited perform returns and the answer is dropped.
	 */
	public void setListener(ISccmsApiGetReplayRecommendDataTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		GetPlayBillRecommendParams para = new GetPlayBillRecommendParams(dayBefore, dayAfter);
		// Format 0 pairs with the XML answer that parse reads.
		para.setResultFormat(0);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_A_17";
	}

	@Override
	protected List<PlayBillRecommendStrut> parse(byte[] data) throws Exception {
		GetPlayBillRecommendSAXParser<List<PlayBillRecommendStrut>> parser = new GetPlayBillRecommendSAXParser<List<PlayBillRecommendStrut>>();
		// If this throws or returns null, perform reports an error to the listener instead of a
		// success.
		return parser.parser(new ByteArrayInputStream(data));
	}
}
