package com.dalnorix.core.parser.sax;

// Reads the media files of one episode (N3_A_A_13, get_video_index_info) with GetVideoIndexHander,
// e.g.
// <index index="0"><media id="m1" type="HD" caps="TSTV"/><media id="m2" type="STD" caps=""/></index>

import com.dalnorix.core.sax.GetVideoIndexHander;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives the ArrayList of MediaInfo of the episode; null when the answer has no index element.
 */
public class GetVideoIndexInfoSAXParser<T> extends BaseSAXParser<T> {
	private GetVideoIndexHander handler;

	@Override
	protected DefaultHandler createHandler() {
		handler = new GetVideoIndexHander();
		return handler;
	}

	@Override
	protected Object getResult() {
		return handler.getMediaInfo();
	}
}
