// Stand-in for the Huawei player SDK's PEPlayer (vendor SDK, not on any registry): only the version
// query that PlayerVersion calls, answered without native code.
package com.huawei.PEPlayerInterface;

public class PEPlayer {
	public static String PEPlayer_GetVersion() {
		return "stand-in";
	}
}
