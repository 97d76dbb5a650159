package com.dalnorix.sccms.api;

// Login check (N200_A_4): CheckTokenParams, nns_func=check_valid_by_webtoken&nns_mac_id=<mac>
// &nns_webtoken=<web token, empty before a login>&nns_output_type=xml.
// Answer (XML, read by core.parser.sax.CheckUserInfoSAXParser), e.g.
// <result state="0" status="0" reason="ok"><user user_id="u1" name="Tom" web_token="w1"
//  nn_token="n1" expires_in="7200" ex_data="" net_id="" device_id="d1"/></result>
// An unknown or empty token gives the guest user_id "1" with an empty web_token. HTTP 550 = bad MAC,
// 552 = IP limited.

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.epgapi.params.CheckTokenParams;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.parser.sax.CheckUserInfoSAXParser;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

import java.io.ByteArrayInputStream;

public class SccmsApiCheckValidByWebTokenTask extends ServerApiParseTask<UserInfo> {
	public interface ISccmsApiCheckValidByWebTokenTaskListener extends ServerApiParseTask.Listener<UserInfo> {
	}

	private String webToken = null;
	private String mac = null;
	private String deviceId = null;

	public SccmsApiCheckValidByWebTokenTask() {
		webToken = GlobalLogic.getInstance().getWebToken();
		mac = DeviceInfo.getMac();
		deviceId = GlobalLogic.getInstance().getDeviceId();
	}

	public void setListener(ISccmsApiCheckValidByWebTokenTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		CheckTokenParams para = new CheckTokenParams(webToken, mac);
		para.setResultFormat(0);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N200_A_4";
	}

	@Override
	protected UserInfo parse(byte[] data) throws Exception {
		CheckUserInfoSAXParser<UserInfo> parser = new CheckUserInfoSAXParser<UserInfo>(deviceId, mac);
		return parser.parser(new ByteArrayInputStream(data));
	}
}
