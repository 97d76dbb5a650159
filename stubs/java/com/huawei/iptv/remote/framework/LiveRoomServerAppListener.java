// Stand-in for the Huawei iptv remote framework (vendor SDK of the phone "air sharing" remote, not on
// any registry): the listener that an app registers to answer a phone's queries and take its commands.
package com.huawei.iptv.remote.framework;

public interface LiveRoomServerAppListener {
	String getInfoFromApp(String appType, String message);

	void sendInfoToApp(String appType, String message, String info);
}
