package com.dalnorix.sccms.api;

// Detail of a video with its episodes (N3_A_A_3): GetFilmInfoParams, GET AppInfo.URL_n3_a_i[0] with
// nns_func=get_video_info&nns_video_id&nns_video_type&nns_output_type=xml.
// Answer (XML, read by core.parser.sax.GetFilmInfoSAXParser; see its comment for the form). HTTP 404 =
// no such video.

import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.epgapi.params.GetFilmInfoParams;
import com.dalnorix.core.parser.sax.GetFilmInfoSAXParser;
import com.dalnorix.httpapi.core.SCResponse;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiTask;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.io.ByteArrayInputStream;

public class SccmsApiGetVideoInfoV2Task extends ServerApiTask {
	public interface ISccmsApiGetVideoInfoV2TaskListener {
		void onSuccess(ServerApiTaskInfo taskInfo, VideoInfo result);

		void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err);
	}

	private ISccmsApiGetVideoInfoV2TaskListener lsr = null;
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
		para.setResultFormat(0);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_A_3";
	}

	@Override
	public void perform(SCResponse rep) {
		if (lsr == null) {
			return;
		}
		if (ServerApiTools.isSCResponseError(rep)) {
			lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildCommonError(rep));
			return;
		}
		try {
			VideoInfo result = parse(rep.getContents());
			if (result == null) {
				lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildParseError(rep, "no result in the answer"));
				return;
			}
			lsr.onSuccess(new ServerApiTaskInfo(getTaskId(), rep), result);
		} catch (Exception e) {
			e.printStackTrace();
			lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildParseError(rep, e.getMessage()));
		}
	}

	private VideoInfo parse(byte[] data) throws Exception {
		GetFilmInfoSAXParser<VideoInfo> parser = new GetFilmInfoSAXParser<VideoInfo>();
		return parser.parser(new ByteArrayInputStream(data));
	}
}
