package com.dalnorix.core.parser.sax;

// Reads the answer to a play request (N3_A_A_4, apply_play_video), e.g.
// <play state="0" reason="ok" play_url="http://host/media/f1.ts" file_id="f1" is_other_cdn="1"
//  dimensions="0" file_type="ts" begin_time="" time_len="" quality="HD">
//  <time_node name="Opening" img="" type="1" begin="0" end="90"/></play>
// state: 0 or 6 may play, 1 not authorised, 2 data error, 3 not started, 5 expired.
// is_other_cdn 0: play_url is a CDN location that the player still resolves.

import com.dalnorix.core.domain.MediaTimeNode;
import com.dalnorix.core.domain.PlayInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives a PlayInfo with its time nodes; null when the answer has no play element.
 */
public class GetPlayInfoSAXParser<T> extends BaseSAXParser<T> {
	private PlayInfo info;

	@Override
	protected DefaultHandler createHandler() {
		info = null;
		return new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("play")) {
					info = new PlayInfo();
					info.state = num(attr, "state", -1);
					info.reason = str(attr, "reason", null);
					info.playUrl = str(attr, "play_url", null);
					info.fileId = str(attr, "file_id", null);
					info.IsOtherCdn = num(attr, "is_other_cdn", 1);
					info.dimensions = num(attr, "dimensions", 0);
					info.fileType = str(attr, "file_type", null);
					info.begin_time = str(attr, "begin_time", null);
					info.time_len = str(attr, "time_len", null);
					info.type = str(attr, "quality", null);
					info.mediaTimeNodeList = new ArrayList<MediaTimeNode>();
				} else if (localName.equalsIgnoreCase("time_node") && info != null) {
					MediaTimeNode node = new MediaTimeNode();
					node.name = str(attr, "name", null);
					node.img = str(attr, "img", null);
					node.type = num(attr, "type", 0);
					node.begin = num(attr, "begin", 0);
					node.end = num(attr, "end", 0);
					info.mediaTimeNodeList.add(node);
				}
			}
		};
	}

	@Override
	protected Object getResult() {
		return info;
	}
}
