package com.dalnorix.core.parser.sax;

// Reads one page of the episode list of a video (N3_A_A_12, get_video_index_list), e.g.
// <index_list count="24" index_order="asc"><index index="0" name="Ep 1" index_name="20120101"
//  desc="" img="http://host/img/v1_0.jpg" time_len="2700"><media id="m1" type="HD" caps="TSTV"/>
//  <media id="m2" type="STD" caps=""/></index></index_list>
// count is the number of episodes of the video (all pages).

import com.dalnorix.core.domain.FilmListPageInfo;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.VideoIndex;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives a FilmListPageInfo; null when the answer has no index_list element.
 */
public class GetVideoIndexListSAXParser<T> extends BaseSAXParser<T> {
	private FilmListPageInfo page;

	@Override
	protected DefaultHandler createHandler() {
		page = null;
		return new DefaultHandler() {
			private VideoIndex index;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("index_list")) {
					page = new FilmListPageInfo();
					page.setCount(num(attr, "count", 0));
					page.setIndex_order(str(attr, "index_order", null));
					page.setFilmInfo(new ArrayList<VideoIndex>());
				} else if (page == null) {
					return;
				} else if (localName.equalsIgnoreCase("index")) {
					index = new VideoIndex();
					index.index = num(attr, "index", page.getFilmInfo().size());
					index.name = str(attr, "name", null);
					index.index_name = str(attr, "index_name", null);
					index.desc = str(attr, "desc", null);
					index.imgUrl = str(attr, "img", null);
					index.timeLen = str(attr, "time_len", null);
					index.mediaInfo = new ArrayList<MediaInfo>();
					page.getFilmInfo().add(index);
				} else if (localName.equalsIgnoreCase("media") && index != null) {
					MediaInfo media = new MediaInfo();
					media.media_id = str(attr, "id", null);
					media.type = str(attr, "type", null);
					media.caps = str(attr, "caps", null);
					index.mediaInfo.add(media);
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				if (localName.equalsIgnoreCase("index")) {
					index = null;
				}
			}
		};
	}

	@Override
	protected Object getResult() {
		return page;
	}
}
