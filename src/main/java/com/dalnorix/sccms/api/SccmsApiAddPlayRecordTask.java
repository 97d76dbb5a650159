package com.dalnorix.sccms.api;

// Adds a play record (N3_A_A_5): AddCollectParams (nns_type=2), nns_func=add_record&nns_type=2
// &nns_video_id&nns_video_name&nns_video_type&nns_video_index&nns_played_time&nns_ts_day&nns_ts_begin
// &nns_ts_time_len&nns_media_assets_id&nns_category_id&nns_output_type=json.
// Answer (JSON, read by core.parser.json.OpRecordSAXParserJson), e.g. {"state":0,"reason":"ok","id":"r123"}
// The result is the id of the record.

import com.dalnorix.core.epgapi.params.AddCollectParams;
import com.dalnorix.core.parser.json.OpRecordSAXParserJson;
import com.dalnorix.httpapi.core.SCResponse;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiTask;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.server.api.manage.ServerApiTools;

public class SccmsApiAddPlayRecordTask extends ServerApiTask {
	public interface ISccmsApiAddPlayRecordTaskListener {
		void onSuccess(ServerApiTaskInfo taskInfo, String result);

		void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err);
	}

	private ISccmsApiAddPlayRecordTaskListener lsr = null;
	private AddCollectParams para = null;

	public SccmsApiAddPlayRecordTask(AddCollectParams para) {
		this.para = para;
		para.setResultFormat(1);
	}

	public void setListener(ISccmsApiAddPlayRecordTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_A_5";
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
			String result = parse(rep.getContents());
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

	private String parse(byte[] data) throws Exception {
		OpRecordSAXParserJson<String> parser = new OpRecordSAXParserJson<String>();
		return parser.parser(data);
	}
}
