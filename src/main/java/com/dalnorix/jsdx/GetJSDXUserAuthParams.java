/*
 * Builds the request URL for getting authorization by video id. The constructor fills each
 * parameter from its arguments, the JSDXResultSave singleton (client id, token id, device id),
 * DeviceInfo and GlobalLogic. Values are captured once at construction, so the token exchange must
 * finish before this object is built, or the URL carries an old or null token. toString joins the
 * prefix, the parameters and the suffix.
 */
package com.dalnorix.jsdx;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.core.logic.GlobalLogic;

public class GetJSDXUserAuthParams extends Api{
	private StringParams user_id;
	private StringParams video_id;
	private StringParams video_type;
	private StringParams nns_import_type;
	private StringParams nns_mac_id;
	private StringParams version;
	private StringParams nns_webtoken;
	private StringParams nns_ex_data;
	private StringParams nns_device_id;
	
	public GetJSDXUserAuthParams(String video_id,String video_type){
		super();
		taksCategory = 66;
		prefix = AppInfo.URL_n208;
		nns_func.setValue("get_authorize_by_video_id");;
		
		user_id = new StringParams("nns_user_id");
		// Null until setClientId has been called on the singleton.
		user_id.setValue(JSDXResultSave.getInstance().getClientId());
		
		this.video_id = new StringParams("nns_video_id");
		this.video_id.setValue(video_id);
		
		this.video_type = new StringParams("nns_video_type");
		this.video_type.setValue(video_type);
		
		nns_import_type =  new StringParams("nns_import_type");
		nns_import_type.setValue("mgtv");
		
		nns_mac_id = new StringParams("nns_mac_id");
		nns_mac_id.setValue(DeviceInfo.getMac());
		
		version = new StringParams("nns_version");
		version.setValue(DeviceInfo.getMGTVVersion());
		
		nns_webtoken = new StringParams("nns_webtoken");
		// A snapshot: a token refreshed after construction is not reflected in this object.
		nns_webtoken.setValue(JSDXResultSave.getInstance().getTokenId());
		
		nns_ex_data = new StringParams("nns_ex_data");
		nns_ex_data.setValue(GlobalLogic.getInstance().getExData());
		
		nns_device_id = new StringParams("nns_device_id");
		nns_device_id.setValue(JSDXResultSave.getInstance().getStbid());
		
		cacheValidTime = 0;
		
	}
	
	@Override
	public String toString() {
		String url = prefix;
		// A '?' is added only when the prefix has none; parameters follow in this fixed order,
		// then suffix.
		if (!url.contains("?")) {
			url += "?";
		}
		return url 
		+ nns_func  
		+  user_id 
		+  this.video_id
		+ this.video_type
		+ nns_device_id
		+ nns_mac_id
		+ nns_import_type
		+ version 
		+ nns_webtoken
		+ nns_ex_data		
		+ suffix;
	}
	
	@Override
	public String getApiName() {		
		return "N208_A_1";
	}
}
