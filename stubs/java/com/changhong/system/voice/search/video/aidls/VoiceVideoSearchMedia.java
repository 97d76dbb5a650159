// Stand-in for the Changhong TV voice-search SDK (vendor AIDL classes, not on any registry): one film
// of a search result, with its title and its serials (episodes), each naming what the app plays.
package com.changhong.system.voice.search.video.aidls;

import java.util.ArrayList;
import java.util.List;

public class VoiceVideoSearchMedia {
	private String title;
	private List<VoiceVideoSearchSerial> serial = new ArrayList<VoiceVideoSearchSerial>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<VoiceVideoSearchSerial> getSerial() {
		return serial;
	}
}
