/*
 * SAX handler that makes a MediaInfo from the id, type and caps attributes of each "media" element
 * and collects them in a list that an "index" element creates; getMediaInfo returns that list once
 * parsing ends.
 */
package com.dalnorix.core.sax;

import com.dalnorix.core.domain.MediaInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetVideoIndexHander extends DefaultHandler {
	private MediaInfo mi;
	public List<MediaInfo> mediaInfo;
	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attr) throws SAXException {
		if(localName.equalsIgnoreCase("index")){
			mediaInfo = new ArrayList<MediaInfo>();
		}else if(localName.equalsIgnoreCase("media")){
			mi = new MediaInfo();
			mi.media_id = attr.getValue("id");
			mi.type = attr.getValue("type");
			mi.caps = attr.getValue("caps");
			// A media element read before any index element is built but dropped, and each later
			// index element starts a new, empty list.
			if(mediaInfo!=null)
				mediaInfo.add(mi);
		}
	
	}
	public List<MediaInfo> getMediaInfo() {
		return mediaInfo;
	}
}
