/*
 * Requests the channel list of one live package and category and hands the raw bytes to
 * GetChannelListV2SAXParserJson, which builds the ChannelInfoV2 result. The two ids are fixed at
 * construction and only read when getUrl assembles the query.
 */
package com.dalnorix.sccms.api;

// Channels of a live package (v2): GET AppInfo.URL_n3_a_i[2] with nns_func=get_channel_list_v2
// &nns_packet_id=<package>&nns_category_id=<category, "1000" = all>&nns_output_type=json.
// Answer (JSON, read by core.parser.json.GetChannelListV2SAXParserJson; arg_list values are integers), e.g.
// {"l":{"il":[{"type":"1","id":"ch1","name":"CH1","alias_name":"One","img_h":"","img_s":"","img_v":"",
//  "info":"","arg_list":{"c_ts_limit_min":"-7200","c_ts_limit_pos":"0","c_ts_limit_max":"0",
//  "category":"1000","c_no":"1","caps":"7","c_playurl_live_mutlicast":""}}]}}

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.ChannelInfoV2;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.core.parser.json.GetChannelListV2SAXParserJson;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

public class SccmsApiGetChannelListV2Task extends ServerApiParseTask<ChannelInfoV2> {
	public interface ISccmsApiGetChannelListV2TaskListener extends ServerApiParseTask.Listener<ChannelInfoV2> {
	}

	private String packetId = null;
	/**
	 * Null drops nns_category_id from the query; the all-categories value is passed like any other
	 * id.
	 */
	private String categoryId = null;

	public SccmsApiGetChannelListV2Task(String packetId, String categoryId) {
		this.packetId = packetId;
		this.categoryId = categoryId;
	}

	public void setListener(ISccmsApiGetChannelListV2TaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n3_a_i[2];
		url = ServerApiTools.openQuery(url);
		// Arguments go in the order of this chain, e.g. packetId "p1" and categoryId "1000" give
		// nns_func=get_channel_list_v2&nns_packet_id=p1&nns_category_id=1000&nns_output_type=json.
		url += "nns_func=get_channel_list_v2"
				+ arg("nns_packet_id", packetId)
				+ arg("nns_category_id", categoryId) + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_C_3";
	}

	@Override
	protected ChannelInfoV2 parse(byte[] data) throws Exception {
		// A new parser per call, so no parse state carries over between answers.
		GetChannelListV2SAXParserJson<ChannelInfoV2> parser = new GetChannelListV2SAXParserJson<ChannelInfoV2>();
		return parser.parser(data);
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
