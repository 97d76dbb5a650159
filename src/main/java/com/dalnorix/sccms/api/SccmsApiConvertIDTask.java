package com.dalnorix.sccms.api;

// Converts a video id into the injected (import) id of the video or of one episode: GET AppInfo.URL_n3_a_i[0]
// with nns_func=convert_id&nns_video_id=<video>&nns_video_index=<episode, "" for the video itself>
// &nns_id_type=1 (1 = a video id is given)&nns_is_index=<1 episode, 0 the video>&nns_direction=0
// (0 = video id to import id)&nns_output_type=json.
// Answer (JSON), e.g. {"item":[{"import_id":"IMP0001"}]}

import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.InjectingID;
import com.dalnorix.core.epgapi.StringParams;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SccmsApiConvertIDTask extends ServerApiParseTask<InjectingID> {
	public interface ISccmsApiConvertIDTaskListener extends ServerApiParseTask.Listener<InjectingID> {
	}

	private String videoId = null;
	private String videoIndex = null;
	private int idType = 0;
	private int isIndex = 0;
	private int direction = 0;

	public SccmsApiConvertIDTask(String videoId, String videoIndex, int idType, int isIndex, int direction) {
		this.videoId = videoId;
		this.videoIndex = videoIndex;
		this.idType = idType;
		this.isIndex = isIndex;
		this.direction = direction;
	}

	public void setListener(ISccmsApiConvertIDTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		String url = AppInfo.URL_n3_a_i[0];
		url = ServerApiTools.openQuery(url);
		url += "nns_func=convert_id"
				+ arg("nns_video_id", videoId)
				+ arg("nns_video_index", videoIndex)
				+ arg("nns_id_type", String.valueOf(idType))
				+ arg("nns_is_index", String.valueOf(isIndex))
				+ arg("nns_direction", String.valueOf(direction)) + "&nns_output_type=json";
		return webUrlFormatter.i().formatUrl(url, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_A_20";
	}

	@Override
	protected InjectingID parse(byte[] data) throws Exception {
		JSONObject root = new JSONObject(new String(data, "UTF-8"));
		InjectingID id = new InjectingID();
		id.items = new ArrayList<InjectingID.Item>();
		JSONArray items = root.optJSONArray("item");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				InjectingID.Item item = new InjectingID.Item();
				item.importId = items.getJSONObject(i).optString("import_id", null);
				id.items.add(item);
			}
		}
		return id;
	}

	/** One query argument, "&name=value" (url-encoded), or "" when the value is null. */
	private static String arg(String name, String value) {
		StringParams p = new StringParams(name);
		p.setValue(value);
		return p.toString();
	}
}
