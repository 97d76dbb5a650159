/*
 * Fetches the start-up EPG metadata as XML and hands the parsed groups to its own listener type.
 * It extends ServerApiTask directly and has its own perform, so a null parse result reaches
 * onSuccess instead of becoming an error as in ServerApiParseTask. The tokens and ids are copied
 * from GlobalLogic when the task is built, and getUrl uses those copies. Errors in the transport
 * and in parsing both go to onError with a ServerApiCommonError.
 */
package com.dalnorix.sccms.api;

// EPG metadata (N3_A_2): IniEPGURLParams, GET AppInfo.URL_n3_a with nns_func=get_epg_data&nns_token=<nn token>
// &nns_webtoken=<web token>&nns_user_id=<user>&nns_device_id=<device>&nns_output_type=xml.
// Answer (XML, read by core.parser.sax.IniEPGUrlSAXParser / core.sax.IniEPGURL_Hander, which also stores
// the N3_A_* urls in AppInfo), e.g.
// <epg><n3_a_a url="http://host/api/n3_a_a?"/><n3_a_b url="http://host/api/n3_a_b?"/>
//  <data><group type="menu"><page page="1"><item name="Films" packet_id="p1" action_type="movie"
//  order="1" ui_style="1"/></page></group></data></epg>
// An answer that is not well-formed gives a null result (the start-up then tries again).

import com.dalnorix.core.domain.MetadataGoup;
import com.dalnorix.core.epgapi.params.IniEPGURLParams;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.parser.sax.IniEPGUrlSAXParser;
import com.dalnorix.httpapi.core.SCResponse;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiTask;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class SccmsApiN3A2GetEpgDataTask extends ServerApiTask {
	public interface ISccmsApiN3A2GetEpgDataTaskListener {
		void onSuccess(ServerApiTaskInfo taskInfo, ArrayList<MetadataGoup> result);

		void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err);
	}

	/**
	 * This listener field is kept here rather than in a shared base, because this task reports a
	 * list of groups.
	 */
	private ISccmsApiN3A2GetEpgDataTaskListener lsr = null;
	private String nnToken = null;
	private String webToken = null;
	private String userId = null;
	private String deviceId = null;

	/**
	 * The values are read once here, so the request carries the tokens held when the task is
	 * built, not when it runs.
	 */
	public SccmsApiN3A2GetEpgDataTask() {
		nnToken = GlobalLogic.getInstance().getNnToken();
		webToken = GlobalLogic.getInstance().getWebToken();
		userId = GlobalLogic.getInstance().getUserId();
		deviceId = GlobalLogic.getInstance().getDeviceId();
	}

	public void setListener(ISccmsApiN3A2GetEpgDataTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		IniEPGURLParams para = new IniEPGURLParams(nnToken, webToken);
		para.getNns_user_id().setValue(userId);
		para.getNns_device_id().setValue(deviceId);
		// Format 0 asks for the XML that IniEPGUrlSAXParser reads.
		para.setResultFormat(0);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_2";
	}

	@Override
	public void perform(SCResponse rep) {
		// With no listener the answer is not parsed at all, so nothing in parse runs either.
		if (lsr == null) {
			return;
		}
		// A missing response, a failed run, a non-200 code or empty contents end here, before
		// parsing.
		if (ServerApiTools.isSCResponseError(rep)) {
			lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildCommonError(rep));
			return;
		}
		try {
			// The result can be null, and it is passed to onSuccess as it is; the listener has to
			// handle a null list.
			ArrayList<MetadataGoup> result = parse(rep.getContents());
			lsr.onSuccess(new ServerApiTaskInfo(getTaskId(), rep), result);
		} catch (Exception e) {
			e.printStackTrace();
			// The exception message becomes the parse error text, and the response's HTTP code is
			// kept.
			lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildParseError(rep, e.getMessage()));
		}
	}

	private ArrayList<MetadataGoup> parse(byte[] data) throws Exception {
		IniEPGUrlSAXParser<ArrayList<MetadataGoup>> parser = new IniEPGUrlSAXParser<ArrayList<MetadataGoup>>();
		return parser.parser(new ByteArrayInputStream(data));
	}
}
