package com.dalnorix.core.parser.sax;

// Reads the video that an asset id stands for, e.g.
// <result><video video_id="v1" video_type="0"/></result>

import com.dalnorix.core.domain.VideoInfo;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives a VideoInfo with videoId and videoType, or null when the answer names no video.
 */
public class GetFilmIdSAXParser<T> extends BaseSAXParser<T> {
	private VideoInfo videoInfo;

	@Override
	protected DefaultHandler createHandler() {
		videoInfo = null;
		return new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("video")) {
					videoInfo = new VideoInfo();
					videoInfo.videoId = str(attr, "video_id", null);
					videoInfo.videoType = num(attr, "video_type", 0);
				}
			}
		};
	}

	@Override
	protected Object getResult() {
		return videoInfo;
	}
}
