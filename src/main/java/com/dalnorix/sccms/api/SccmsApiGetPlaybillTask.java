package com.dalnorix.sccms.api;

// Playbill of a channel (N3_A_C_1): GetPlayBillParams, GET AppInfo.URL_n3_a_i[2] with nns_func=get_playbill
// &nns_video_id=<channel>&nns_day_before=<days>&nns_day_after=<days>&nns_output_type=json.
// Answer (JSON, read by core.parser.json.GetPlayBillSAXParserJson), e.g.
// {"ts_limit_min":"0","ts_limit_max":"7200","ts_default_pos":"0","day":[{"day":"20240102",
//  "item":[{"text":"News","can_play":"1","time_len":"1800","begin":"190000","huawei_cid":""}]}]}

import com.dalnorix.core.domain.PlayBillStruct;
import com.dalnorix.core.epgapi.params.GetPlayBillParams;
import com.dalnorix.core.parser.json.GetPlayBillSAXParserJson;
import com.dalnorix.httpapi.core.SCResponse;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiTask;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.util.ArrayList;

public class SccmsApiGetPlaybillTask extends ServerApiTask {
	public interface ISccmsApiGetPlaybillTaskListener {
		void onSuccess(ServerApiTaskInfo taskInfo, ArrayList<PlayBillStruct> result);

		void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err);
	}

	private ISccmsApiGetPlaybillTaskListener lsr = null;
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
		GetPlayBillParams para = new GetPlayBillParams(channelId, dayBefore, dayAfter);
		para.setResultFormat(1);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_C_1";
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
			ArrayList<PlayBillStruct> result = parse(rep.getContents());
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

	private ArrayList<PlayBillStruct> parse(byte[] data) throws Exception {
		GetPlayBillSAXParserJson<ArrayList<PlayBillStruct>> parser = new GetPlayBillSAXParserJson<ArrayList<PlayBillStruct>>();
		return parser.parser(data);
	}
}
