// Stand-in for the Huawei player SDK's HSSPlayer (vendor SDK, not on any registry): only the version
// query that PlayerVersion calls, answered without native code.
package com.huawei.playerinterface;

public class HSSPlayer {
	public static String GetVer() {
		return "stand-in";
	}
}
