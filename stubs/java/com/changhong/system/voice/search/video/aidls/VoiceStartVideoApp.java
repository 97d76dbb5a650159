// Stand-in for the Changhong TV voice-search SDK (vendor AIDL classes, not on any registry): how the
// voice system is to start the app for a result that the user picks.
package com.changhong.system.voice.search.video.aidls;

public class VoiceStartVideoApp {
	private String startMode;
	private String action;
	private String appName;
	private String authId;
	private String activity;
	private String packageName;
	private String playMode;

	public void setStartMode(String startMode) {
		this.startMode = startMode;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getActivity() {
		return activity;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPlayMode(String playMode) {
		this.playMode = playMode;
	}

	@Override
	public String toString() {
		return "VoiceStartVideoApp [startMode=" + startMode + ", action=" + action + ", appName=" + appName + ", authId=" + authId
				+ ", activity=" + activity + ", packageName=" + packageName + ", playMode=" + playMode + "]";
	}
}
