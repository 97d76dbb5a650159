/*
 * Fetches the category tree of one media package: GetMediaAssetsInfoParams builds the address, and
 * GetMediaAssetsInfoSAXParser reads the XML answer into a MediaAssetsInfo.
 */
package com.dalnorix.sccms.api;

// Categories of a media package (N3_A_B_1): GetMediaAssetsInfoParams, GET AppInfo.URL_n3_a_i[1] with
// nns_func=get_media_assets_info&nns_packet_id=<package>&nns_output_type=xml.
// Answer (XML, read by core.parser.sax.GetMediaAssetsInfoSAXParser; see its comment for the form).

import com.dalnorix.core.domain.MediaAssetsInfo;
import com.dalnorix.core.epgapi.params.GetMediaAssetsInfoParams;
import com.dalnorix.core.parser.sax.GetMediaAssetsInfoSAXParser;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;

import java.io.ByteArrayInputStream;

public class SccmsApiGetMediaAssetsInfoTask extends ServerApiParseTask<MediaAssetsInfo> {
	public interface ISccmsApiGetMediaAssetsInfoTaskListener extends ServerApiParseTask.Listener<MediaAssetsInfo> {
	}

	/**
	 * Used twice, for the request and again by the parser constructor, so both see the same
	 * package id.
	 */
	private String packetId = null;

	public SccmsApiGetMediaAssetsInfoTask(String packetId) {
		this.packetId = packetId;
	}

	public void setListener(ISccmsApiGetMediaAssetsInfoTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		GetMediaAssetsInfoParams para = new GetMediaAssetsInfoParams(packetId);
		// Format 0 goes with the XML parser in parse; the hot-words task pairs 1 with a JSON
		// parser.
		para.setResultFormat(0);
		return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
	}

	@Override
	public String getTaskName() {
		return "N3_A_B_1";
	}

	@Override
	protected MediaAssetsInfo parse(byte[] data) throws Exception {
		GetMediaAssetsInfoSAXParser<MediaAssetsInfo> parser = new GetMediaAssetsInfoSAXParser<MediaAssetsInfo>(packetId);
		// The parser reads a stream, so the bytes are wrapped in one.
		return parser.parser(new ByteArrayInputStream(data));
	}
}
