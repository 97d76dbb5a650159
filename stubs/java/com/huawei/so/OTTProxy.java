// Stand-in for the Huawei player SDK's OTTProxy (vendor SDK, not on any registry): only the version
// query that PlayerVersion calls, answered without native code.
package com.huawei.so;

public class OTTProxy {
	public static String GetVer() {
		return "stand-in";
	}
}
