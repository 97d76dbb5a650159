package com.dalnorix.sccms.api;

// Token refresh (N200_A_18): GET AppInfo.URL_n200 with nns_func=check_webtoken&nns_webtoken=<web token>
// &nns_mac_id=<mac>&nns_output_type=xml.
// Answer (XML, the same as check_valid_by_webtoken, read by core.parser.sax.CheckUserInfoSAXParser), e.g.
// <result state="0" status="0" reason="ok"><user user_id="u1" name="Tom" web_token="w1"
//  nn_token="n1" expires_in="7200" ex_data="" net_id="" device_id="d1"/></result>
// state "0" = the token is valid (expires_in is its new life in seconds); an unknown or expired token
// gives another state, e.g. <result state="1" status="0" reason="token expired"/>.

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.parser.sax.CheckUserInfoSAXParser;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.io.ByteArrayInputStream;

public class SccmsApiCheckWebTokenTask extends ServerApiParseTask<UserInfo> {
	public interface ISccmsApiCheckWebTokenTaskListener extends ServerApiParseTask.Listener<UserInfo> {
	}

	private String webToken = null;
	private String mac = null;
	private String deviceId = null;

	public SccmsApiCheckWebTokenTask() {
		webToken = GlobalLogic.getInstance().getWebToken();
		mac = DeviceInfo.getMac();
		deviceId = GlobalLogic.getInstance().getDeviceId();
	}

	public void setListener(ISccmsApiCheckWebTokenTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n200;
		url = ServerApiTools.openQuery(url);
		url += "nns_func=check_webtoken"
				+ arg("nns_webtoken", webToken)
				+ arg("nns_mac_id", mac) + "&nns_output_type=xml";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N200_A_18";
	}

	@Override
	protected UserInfo parse(byte[] data) throws Exception {
		CheckUserInfoSAXParser<UserInfo> parser = new CheckUserInfoSAXParser<UserInfo>(deviceId, mac);
		return parser.parser(new ByteArrayInputStream(data));
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
