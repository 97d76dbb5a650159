package com.dalnorix.sccms.api;

// Label types of a media package (N3_A_B_4): GetSortLabelParams, GET AppInfo.URL_n3_a_i[1] with
// nns_func=get_label_type_list&nns_packet_id&nns_output_type=xml.
// Answer (XML, read by core.parser.sax.GetSortLabelSAXParser; see its comment for the form).

import com.dalnorix.core.domain.LabelSort;
import com.dalnorix.core.epgapi.params.GetSortLabelParams;
import com.dalnorix.core.parser.sax.GetSortLabelSAXParser;
import com.dalnorix.httpapi.core.SCResponse;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiTask;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.io.ByteArrayInputStream;
import java.util.List;

public class SccmsApiGetVideoLabelTypeTask extends ServerApiTask {
	public interface ISccmsApiGetVideoLabelTypeTaskListener {
		void onSuccess(ServerApiTaskInfo taskInfo, List<LabelSort> result);

		void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err);
	}

	private ISccmsApiGetVideoLabelTypeTaskListener lsr = null;
	private String packetId = null;

	public SccmsApiGetVideoLabelTypeTask(String packetId) {
		this.packetId = packetId;
	}

	public void setListener(ISccmsApiGetVideoLabelTypeTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		GetSortLabelParams para = new GetSortLabelParams(packetId);
		para.setResultFormat(0);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_B_4";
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
			List<LabelSort> result = parse(rep.getContents());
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

	private List<LabelSort> parse(byte[] data) throws Exception {
		GetSortLabelSAXParser<List<LabelSort>> parser = new GetSortLabelSAXParser<List<LabelSort>>();
		return parser.parser(new ByteArrayInputStream(data));
	}
}
