/*
 * Fetches the detail of one video. getUrl fills GetFilmInfoParams with the video id and the int
 * type and asks for format 0. parse reads the answer bytes through the SAX film-info parser over
 * an in-memory stream and returns its VideoInfo. setListener stores the typed listener in the
 * inherited lsr field.
 */
package com.dalnorix.sccms.api;

// Detail of a video with its episodes (N3_A_A_3): GetFilmInfoParams, GET AppInfo.URL_n3_a_i[0] with
// nns_func=get_video_info&nns_video_id&nns_video_type&nns_output_type=xml.
// Answer (XML, read by core.parser.sax.GetFilmInfoSAXParser; see its comment for the form). HTTP 404 =
// no such video.

import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.epgapi.params.GetFilmInfoParams;
import com.dalnorix.core.parser.sax.GetFilmInfoSAXParser;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

import java.io.ByteArrayInputStream;

public class SccmsApiGetVideoInfoV2Task extends ServerApiParseTask<VideoInfo> {
	public interface ISccmsApiGetVideoInfoV2TaskListener extends ServerApiParseTask.Listener<VideoInfo> {
	}

	private String videoId = null;
	private int videoType = 0;

	public SccmsApiGetVideoInfoV2Task(String videoId, int videoType) {
		this.videoId = videoId;
		this.videoType = videoType;
	}

	public void setListener(ISccmsApiGetVideoInfoV2TaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		GetFilmInfoParams para = new GetFilmInfoParams(videoId, videoType);
		// Format 0 must agree with parse, which reads the answer through a SAX parser.
		para.setResultFormat(0);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_A_3";
	}

	@Override
	protected VideoInfo parse(byte[] data) throws Exception {
		GetFilmInfoSAXParser<VideoInfo> parser = new GetFilmInfoSAXParser<VideoInfo>();
		// The bytes are wrapped in a ByteArrayInputStream because this parser reads a stream; a
		// fresh parser is made per call.
		return parser.parser(new ByteArrayInputStream(data));
	}
}
