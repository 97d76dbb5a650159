package com.dalnorix.sccms.api;

// Start-up metadata of the main page: GET AppInfo.URL_n3_a_i[0] with nns_func=get_init_metadata
// &nns_output_type=xml. The answer is kept as it came (GlobalLogic.setMetaData) and read later by the
// main page, e.g. the package of an action:
// <metadata><action name="m_open_tstv_page" media_asset_id="p_live"/>
//  <action name="m_open_playbill_page" media_asset_id="p_playbill"/></metadata>

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

public class SccmsApiGetInitMetaDataTask extends ServerApiParseTask<byte[]> {
	public interface ISccmsApiGetInitMetaDataTaskListener extends ServerApiParseTask.Listener<byte[]> {
	}

	public SccmsApiGetInitMetaDataTask() {
	}

	public void setListener(ISccmsApiGetInitMetaDataTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n3_a_i[0];
		url = ServerApiTools.openQuery(url);
		url += "nns_func=get_init_metadata" + "&nns_output_type=xml";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_A_18";
	}

	@Override
	protected byte[] parse(byte[] data) throws Exception {
		return data;
	}
}
