/*
 * Builds one VideoInfo from the video-detail XML. The video element creates it with its attributes
 * and empty lists, actor and director children add role entries, and each index element opens an
 * episode that collects the media elements inside it. The episode count is set in getResult, which
 * the base class calls after the parse. The handler's index field is the only state carried
 * between callbacks.
 */
package com.dalnorix.core.parser.sax;

// Reads the detail of one video (N3_A_A_3), e.g.
// <video id="v1" video_type="0" name="Film" desc="..." img_small="http://.../s.jpg" billing="0"
//  corner_mark="" ui_style="1" kind="drama" area="CN" show_time="2012-01-01" actor="A" director="D"
//  index_count="2" index_current="1" ts_default_pos="0" ts_limit_max="0" ts_limit_min="0"
//  package_id="p1" category_id="c1" huawei_cid="" vip_id="" is_charge="0" is_trylook="0"
//  is_recommend="0" index_ui_type="" time_len="5400">
//  <actor name="A" has_label="1" label_id="l1"/><director name="D" has_label="0" label_id=""/>
//  <index index="0" name="Ep 1" index_name="20120101" desc="" img="" time_len="2700">
//   <media id="m1" type="HD" caps="TSTV"/></index></video>

import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.VideoIndex;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.domain.VideoRoleInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Gives a VideoInfo with its actors, directors and episodes; null when the answer has no video.
 * index_num is the number of episodes in the answer.
 */
public class GetFilmInfoSAXParser<T> extends BaseSAXParser<T> {
	private VideoInfo info;

	@Override
	protected DefaultHandler createHandler() {
		// Cleared for each parse so that a parse with no video element returns null instead of the
		// previous result.
		info = null;
		return new DefaultHandler() {
			// The episode currently open: set by an index start tag and cleared by its end tag.
			private VideoIndex index;

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attr) {
				if (localName.equalsIgnoreCase("video")) {
					// A later video element replaces the whole object, lists included.
					info = new VideoInfo();
					info.videoId = str(attr, "id", null);
					info.videoType = num(attr, "video_type", 0);
					info.name = str(attr, "name", null);
					info.film_name = info.name;
					info.desc = str(attr, "desc", null);
					info.imgSmallUrl = str(attr, "img_small", null);
					info.billing = num(attr, "billing", 0);
					info.corner_mark = str(attr, "corner_mark", null);
					info.uiStyle = num(attr, "ui_style", 0);
					info.kind = str(attr, "kind", null);
					info.area = str(attr, "area", null);
					info.showTime = str(attr, "show_time", null);
					// actor and director here are the attribute texts; the child elements below
					// fill actorList and directorList separately.
					info.actor = str(attr, "actor", null);
					info.director = str(attr, "director", null);
					info.indexCount = num(attr, "index_count", 0);
					info.indexCurrent = num(attr, "index_current", 0);
					info.tsDefaultPos = num(attr, "ts_default_pos", 0);
					info.tsLimitMax = num(attr, "ts_limit_max", 0);
					info.tsLimitMin = num(attr, "ts_limit_min", 0);
					info.packageId = str(attr, "package_id", null);
					info.categoryId = str(attr, "category_id", null);
					info.huawei_cid = str(attr, "huawei_cid", null);
					info.vip_id = str(attr, "vip_id", null);
					info.is_charge = str(attr, "is_charge", null);
					info.is_trylook = str(attr, "is_trylook", null);
					info.is_recommend = str(attr, "is_recommend", null);
					info.index_ui_type = str(attr, "index_ui_type", null);
					info.timeLen = str(attr, "time_len", null);
					info.actorList = new ArrayList<VideoRoleInfo>();
					info.directorList = new ArrayList<VideoRoleInfo>();
					info.indexList = new ArrayList<VideoIndex>();
				} else if (info == null) {
					return;
				} else if (localName.equalsIgnoreCase("actor") || localName.equalsIgnoreCase("director")) {
					VideoRoleInfo role = new VideoRoleInfo();
					role.name = str(attr, "name", null);
					role.hasLabel = num(attr, "has_label", 0);
					role.labelID = str(attr, "label_id", null);
					if (localName.equalsIgnoreCase("actor")) {
						info.actorList.add(role);
					} else {
						info.directorList.add(role);
					}
				} else if (localName.equalsIgnoreCase("index")) {
					index = new VideoIndex();
					// Without an index attribute, an episode takes its position, so three such
					// elements get 0, 1 and 2.
					index.index = num(attr, "index", info.indexList.size());
					index.name = str(attr, "name", null);
					index.index_name = str(attr, "index_name", null);
					index.desc = str(attr, "desc", null);
					index.imgUrl = str(attr, "img", null);
					index.timeLen = str(attr, "time_len", null);
					index.mediaInfo = new ArrayList<MediaInfo>();
					info.indexList.add(index);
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
					// Closing the episode here is what stops later media from joining it.
					index = null;
				}
			}
		};
	}

	@Override
	protected Object getResult() {
		if (info != null) {
			// Counts the parsed episodes, which can differ from index_count: index_count="2" with
			// one index element gives index_num 1.
			info.index_num = info.indexList.size();
		}
		return info;
	}
}
