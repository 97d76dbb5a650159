/*
 * Fetches the label types of one media package. getUrl fills GetSortLabelParams with the packet id
 * and asks for format 0. parse reads the answer bytes with the SAX sort-label parser over an
 * in-memory stream and returns its list of LabelSort. setListener stores the typed listener in the
 * inherited lsr field.
 */
package com.dalnorix.sccms.api;

// Label types of a media package (N3_A_B_4): GetSortLabelParams, GET AppInfo.URL_n3_a_i[1] with
// nns_func=get_label_type_list&nns_packet_id&nns_output_type=xml.
// Answer (XML, read by core.parser.sax.GetSortLabelSAXParser; see its comment for the form).

import com.dalnorix.core.domain.LabelSort;
import com.dalnorix.core.epgapi.params.GetSortLabelParams;
import com.dalnorix.core.parser.sax.GetSortLabelSAXParser;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

import java.io.ByteArrayInputStream;
import java.util.List;

public class SccmsApiGetVideoLabelTypeTask extends ServerApiParseTask<List<LabelSort>> {
	public interface ISccmsApiGetVideoLabelTypeTaskListener extends ServerApiParseTask.Listener<List<LabelSort>> {
	}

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
		// Format 0 must agree with parse, which reads the answer with a SAX parser.
		para.setResultFormat(0);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_B_4";
	}

	@Override
	protected List<LabelSort> parse(byte[] data) throws Exception {
		// A fresh parser is made per call, and its generic type must match the List<LabelSort> the
		// task declares.
		GetSortLabelSAXParser<List<LabelSort>> parser = new GetSortLabelSAXParser<List<LabelSort>>();
		return parser.parser(new ByteArrayInputStream(data));
	}
}
