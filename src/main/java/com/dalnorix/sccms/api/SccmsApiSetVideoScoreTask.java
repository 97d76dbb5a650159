/*
 * Sends a request that sets a score for one video and reports the outcome to a listener. The
 * constructor stores the asset id, video id, type and score. getUrl builds the request URL from
 * those values, and perform takes the response and calls onSuccess or onError. setListener must be
 * called before perform runs, since perform calls the listener directly.
 */
package com.dalnorix.sccms.api;

import com.dalnorix.core.epgapi.params.SetVideoScoreParams;
import com.dalnorix.httpapi.core.SCResponse;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiTask;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.server.api.manage.ServerApiTools;

public class SccmsApiSetVideoScoreTask extends ServerApiTask {
	public interface ISccmsApiSetVideoScoreTaskListener {
		void onSuccess(ServerApiTaskInfo taskInfo, String nns_video_id);

		void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err);
	}
	ISccmsApiSetVideoScoreTaskListener lsr = null;
	String nns_media_assets_id = null;
	String nns_video_id = null;
	int nns_video_type = 0;
	int nns_score = 0;

	public SccmsApiSetVideoScoreTask(String nns_media_assets_id, String nns_video_id, int nns_video_type, int nns_score) {
		this.nns_media_assets_id = nns_media_assets_id;
		this.nns_video_id = nns_video_id;
		this.nns_video_type = nns_video_type;
		this.nns_score = nns_score;
	}

	public void setListener(ISccmsApiSetVideoScoreTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		final SetVideoScoreParams para = new SetVideoScoreParams(nns_media_assets_id, nns_video_id, nns_video_type, nns_score);
		para.setResultFormat(1);

		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_D_4";
	}

	@Override
	public void perform(SCResponse rep) {
		if (ServerApiTools.isSCResponseError(rep)) {
			lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildCommonError(rep));
		} else {
			try {
				// The id given to onSuccess is the one passed to the constructor, not a value read
				// from the response.
				lsr.onSuccess(new ServerApiTaskInfo(getTaskId(), rep), nns_video_id);
			} catch (Exception e) {
				e.printStackTrace();
				lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildParseError(rep, e.getMessage()));
			}
		}
	}
}
