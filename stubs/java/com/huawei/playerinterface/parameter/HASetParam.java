// Stand-in for the Huawei player SDK's HASetParam (vendor SDK, not on any registry): the property
// keys that the app passes to IHAPlayer.setProperties.
package com.huawei.playerinterface.parameter;

public enum HASetParam {
	VIDEO_TYPE,
	TIME_DIFF_UTC,
	TSTV_LENGTH,
	HISTORY_PLAY_POINT
}
