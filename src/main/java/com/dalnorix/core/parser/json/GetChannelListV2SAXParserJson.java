/*
 * Turns a JSON channel-list payload into a ChannelInfoV2 whose channelList holds one
 * ChannelItemInfoV2 per entry. The constructor builds the result object and its list once and
 * links them. Only the byte-array overload parses. It walks the "l" object's "il" array and copies
 * each recognised key, including the nested "arg_list" values, onto a new item. Each parsed item
 * is appended to that shared list.
 */
package com.dalnorix.core.parser.json;

import com.dalnorix.core.domain.ChannelInfoV2;
import com.dalnorix.core.domain.ChannelItemInfoV2;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.utils.Logger;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetChannelListV2SAXParserJson<Result> implements
		IXmlParser<Result> {

	/**
	 * Result object returned by every successful byte-array parse. It lives as long as the parser
	 * instance.
	 */
	private ChannelInfoV2 channelInfo;
	/**
	 * Created only in the constructor and never cleared, so a second parse on the same instance
	 * appends to the items of the first.
	 */
	private ArrayList<ChannelItemInfoV2> channelList;

	public GetChannelListV2SAXParserJson() {
		channelInfo = new ChannelInfoV2();
		channelList = new ArrayList<ChannelItemInfoV2>();
		// The result and the list must be linked here, because the parse loop appends through
		// channelInfo.channelList rather than through this field.
		channelInfo.channelList = channelList;
	}

	@Override
	public Result parser(InputStream is) {
		// The stream form is not implemented and always yields null, so callers must pass bytes.
		return null;
	}

	@SuppressWarnings("unchecked")
	public Result parser(byte[] is) {
		if (is == null) {
			return null;
		}

		try {
			// The bytes are decoded with the platform default charset, so non-ASCII names depend
			// on that default.
			String strJson = new String(is);
			JSONObject jsonObject = new JSONObject(strJson);
			boolean hasData = jsonObject.has("l");
			if (!hasData) {
				Logger.e("GetChannelListV2SAXParserJson",
						"JSONObject is has no valid data");
				// A payload without "l" is not treated as an error: the caller gets the current
				// result object, whose list is empty on a fresh instance.
				return (Result) channelInfo;
			}

			JSONObject jsonList = jsonObject.getJSONObject("l");
			if (jsonList.has("il")) {
				// The "il" value is read through getString and then re-parsed, so the entries are
				// handled as a JSON array text.
				String strChannelsJson = jsonList.getString("il");
				JSONArray jsonArrayChannelList = new JSONArray(strChannelsJson);
				for (int i = 0; i < jsonArrayChannelList.length(); ++i) {
					ChannelItemInfoV2 channelItem = new ChannelItemInfoV2();
					JSONObject jsonObjectChannel = jsonArrayChannelList
							.getJSONObject(i);
					// type
					if (jsonObjectChannel.has("type")) {
						// Each key is copied only when present; an absent key leaves that item
						// field as the constructor set it.
						channelItem.type = jsonObjectChannel.getString("type");
					}
					// id
					if (jsonObjectChannel.has("id")) {
						channelItem.id = jsonObjectChannel.getString("id");
					}
					// name
					if (jsonObjectChannel.has("name")) {
						channelItem.name = jsonObjectChannel.getString("name");
					}
					// aliasName
					if (jsonObjectChannel.has("alias_name")) {
						channelItem.aliasName = jsonObjectChannel
								.getString("alias_name");
					}
					// imgH
					if (jsonObjectChannel.has("img_h")) {
						channelItem.imgH = jsonObjectChannel.getString("img_h");
					}
					// imgS
					if (jsonObjectChannel.has("img_s")) {
						channelItem.imgS = jsonObjectChannel.getString("img_s");
					}
					// imgV
					if (jsonObjectChannel.has("img_v")) {
						channelItem.imgV = jsonObjectChannel.getString("img_v");
					}
					// info
					if (jsonObjectChannel.has("info")) {
						channelItem.info = jsonObjectChannel.getString("info");
					}
					// arg
					if (jsonObjectChannel.has("arg_list")) {
						// "arg_list" must be an object; anything else throws and ends the parse
						// with null.
						JSONObject jsonObjectArg = jsonObjectChannel
								.getJSONObject("arg_list");
						// tsLimitMin
						if (jsonObjectArg.has("c_ts_limit_min")) {
							// Integer.valueOf throws on a non-numeric string, which ends the whole
							// parse with null.
							channelItem.tsLimitMin = Integer
									.valueOf(jsonObjectArg
											.getString("c_ts_limit_min"));
						}
						// tsLimitPos
						if (jsonObjectArg.has("c_ts_limit_pos")) {
							channelItem.tsLimitPos = Integer
									.valueOf(jsonObjectArg
											.getString("c_ts_limit_pos"));
						}
						// tsLimitMax
						if (jsonObjectArg.has("c_ts_limit_max")) {
							channelItem.tsLimitMax = Integer
									.valueOf(jsonObjectArg
											.getString("c_ts_limit_max"));
						}
						// categoryId
						if (jsonObjectArg.has("category")) {
							// Unlike the neighbouring numeric values, category and caps are kept
							// as raw strings.
							channelItem.categoryId = jsonObjectArg
									.getString("category");
						}
						// channelNum
						if (jsonObjectArg.has("c_no")) {
							channelItem.channelNum = Integer
									.valueOf(jsonObjectArg.getString("c_no"));
						}
						// capability
						if (jsonObjectArg.has("caps")) {
							channelItem.capability = jsonObjectArg
									.getString("caps");
						}
						// liveMulticastUrl
						if (jsonObjectArg.has("c_playurl_live_mutlicast")) {
							channelItem.liveMulticastUrl = jsonObjectArg
									.getString("c_playurl_live_mutlicast");
						}
					}
					// add item
					channelInfo.channelList.add(channelItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any JSON or number failure discards the whole result for this call, unlike the
			// missing-"l" case above.
			return null;
		}

		Logger.i("GetChannelListV2SAXParserJson",
				"GetChannelListV2SAXParserJson解析器解析得到的对象：channelInfo="
						+ channelInfo.toString());

		// The cast is unchecked, so a caller that expects a type other than ChannelInfoV2 fails
		// only where it uses the value.
		return (Result) channelInfo;
	}
}
