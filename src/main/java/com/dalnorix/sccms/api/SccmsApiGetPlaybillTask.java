/*
 * Fetches one channel's playbill. getUrl builds the request from the channel id and the two day
 * counts given at construction, and parse turns the answer bytes into a list of PlayBillStruct
 * through the JSON playbill parser. setListener stores the typed listener in the lsr field
 * inherited from ServerApiParseTask.
 */
package com.dalnorix.sccms.api;

// Playbill of a channel (N3_A_C_1): GetPlayBillParams, GET AppInfo.URL_n3_a_i[2] with nns_func=get_playbill
// &nns_video_id=<channel>&nns_day_before=<days>&nns_day_after=<days>&nns_output_type=json.
// Answer (JSON, read by core.parser.json.GetPlayBillSAXParserJson), e.g.
// {"ts_limit_min":"0","ts_limit_max":"7200","ts_default_pos":"0","day":[{"day":"20240102",
//  "item":[{"text":"News","can_play":"1","time_len":"1800","begin":"190000","huawei_cid":""}]}]}

import com.dalnorix.core.domain.PlayBillStruct;
import com.dalnorix.core.epgapi.params.GetPlayBillParams;
import com.dalnorix.core.parser.json.GetPlayBillSAXParserJson;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

import java.util.ArrayList;

public class SccmsApiGetPlaybillTask extends ServerApiParseTask<ArrayList<PlayBillStruct>> {
	public interface ISccmsApiGetPlaybillTaskListener extends ServerApiParseTask.Listener<ArrayList<PlayBillStruct>> {
	}

	private String channelId = null;
	private int dayBefore = 0;
	private int dayAfter = 0;

	public SccmsApiGetPlaybillTask(String channelId, int dayBefore, int dayAfter) {
		this.channelId = channelId;
		this.dayBefore = dayBefore;
		this.dayAfter = dayAfter;
	}

	public void setListener(ISccmsApiGetPlaybillTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		// A new params object is made on each call, so the constructor fields are the only input
		// and repeated calls give the same address. The int day counts are passed as given, with
		// no range check here.
		GetPlayBillParams para = new GetPlayBillParams(channelId, dayBefore, dayAfter);
		// Format 1 is chosen to agree with parse, which reads the answer with a JSON parser; the
		// XML tasks in this package pass 0.
		para.setResultFormat(1);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_C_1";
	}

	@Override
	protected ArrayList<PlayBillStruct> parse(byte[] data) throws Exception {
		// A fresh parser is made per call, so no parsing state is shared between tasks or between
		// calls.
		GetPlayBillSAXParserJson<ArrayList<PlayBillStruct>> parser = new GetPlayBillSAXParserJson<ArrayList<PlayBillStruct>>();
		return parser.parser(data);
	}
}
