// Stand-in for the Huawei player SDK's OTTCA (vendor SDK, not on any registry): only the version
// query that PlayerVersion calls, answered without native code.
package com.huawei.ca;

public class OTTCA {
	public static String GetVer() {
		return "stand-in";
	}
}
