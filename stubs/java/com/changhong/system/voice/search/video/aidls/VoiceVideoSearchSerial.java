// Stand-in for the Changhong TV voice-search SDK (vendor AIDL classes, not on any registry): one
// serial (episode) of a found film; its url is what the voice system hands back to the app.
package com.changhong.system.voice.search.video.aidls;

public class VoiceVideoSearchSerial {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
