package com.dalnorix.core.domain;

import android.content.Context;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.core.logic.GlobalLogic;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * The parts every heartbeat report sends: the box (mac), the app version and the user. The
 * values are read when the object is built.
 */
public class HeartbeatPrams {
	protected Context context;
	private StringParams mac = new StringParams("mac");
	private StringParams version = new StringParams("version");
	private StringParams userId = new StringParams("user_id");

	public HeartbeatPrams(Context context) {
		this.context = context;
		mac.setValue(DeviceInfo.getMac());
		version.setValue(DeviceInfo.getMGTVVersion());
		userId.setValue(GlobalLogic.getInstance().getUserId());
	}

	/**
	 * A multipart body with one part for each value.
	 */
	public HttpEntity getEntity() {
		MultipartEntity entity = new MultipartEntity();
		entity.addPart(mac.getName(), mac.getBody());
		entity.addPart(version.getName(), version.getBody());
		entity.addPart(userId.getName(), userId.getBody());
		return entity;
	}

	@Override
	public String toString() {
		return "HeartbeatPrams [mac=" + mac + ", version=" + version + ", userId=" + userId + "]";
	}
}
