package com.dalnorix.sccms.api;

// Adds a play record (N3_A_A_5): AddCollectParams (nns_type=2), nns_func=add_record&nns_type=2
// &nns_video_id&nns_video_name&nns_video_type&nns_video_index&nns_played_time&nns_ts_day&nns_ts_begin
// &nns_ts_time_len&nns_media_assets_id&nns_category_id&nns_output_type=json.
// Answer (JSON, read by core.parser.json.OpRecordSAXParserJson), e.g. {"state":0,"reason":"ok","id":"r123"}
// The result is the id of the record.

import com.dalnorix.core.epgapi.params.AddCollectParams;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.parser.json.OpRecordSAXParserJson;
import com.dalnorix.httpapi.core.SCResponse;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

public class SccmsApiAddPlayRecordTask extends ServerApiParseTask<String> {
	public interface ISccmsApiAddPlayRecordTaskListener extends ServerApiParseTask.Listener<String> {
	}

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

	/** Once the server has answered, the play records are fetched again. */
	@Override
	public void perform(SCResponse rep) {
		super.perform(rep);
		UserCPLLogic.getInstance().fetchPlayRecordList();
	}

	@Override
	protected String parse(byte[] data) throws Exception {
		OpRecordSAXParserJson<String> parser = new OpRecordSAXParserJson<String>();
		return parser.parser(data);
	}
}
