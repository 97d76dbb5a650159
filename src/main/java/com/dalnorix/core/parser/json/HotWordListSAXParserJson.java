/*
 * Builds a HotWordList from the hot-word JSON. The stream form reads all bytes and hands them to
 * the byte form, which decodes UTF-8, copies the top-level count and keeps each complete item in
 * order. Null input or any parse failure gives null, never a partly filled list.
 */
package com.dalnorix.core.parser.json;

// Reads the hot search words (N21_A), e.g.
// {"count":2,"item":[{"name":"Film","pinyin":"F","count":"12","video_id":"v1"},
//  {"name":"News","pinyin":"XW","count":"5","video_id":"v2"}]}

import com.dalnorix.core.domain.HotWord;
import com.dalnorix.core.domain.HotWordList;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.StreamTools;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gives a HotWordList; entries without a name, pinyin or video_id are left out.
 */
public class HotWordListSAXParserJson<Result> implements IXmlParser<Result> {
	private static final String TAG = "HotWordListSAXParserJson";

	@Override
	public Result parser(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			return parser(StreamTools.getBytes(in));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public Result parser(byte[] data) {
		if (data == null) {
			return null;
		}
		// Prepared before parsing so that an answer without item still gives an empty list, not
		// null.
		HotWordList list = new HotWordList();
		list.hotWordList = new ArrayList<HotWord>();
		try {
			JSONObject jsonObject = new JSONObject(new String(data, "UTF-8"));
			// Taken as sent, so it can be larger than the number of kept words when items are
			// skipped.
			list.count = jsonObject.optInt("count", 0);
			JSONArray items = jsonObject.optJSONArray("item");
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					JSONObject o = items.optJSONObject(i);
					if (o == null || !o.has("name") || !o.has("pinyin") || !o.has("video_id")) {
						continue;
					}
					HotWord word = new HotWord();
					word.name = o.getString("name");
					word.pinyin = o.getString("pinyin");
					word.video_id = o.getString("video_id");
					// optInt turns the text "12" of the example into 12; a missing or non-numeric
					// count gives 0.
					word.count = o.optInt("count", 0);
					list.hotWordList.add(word);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Logger.i(TAG, TAG + "解析器解析得到的对象：" + list);
		// The cast is unchecked: the caller's Result must be HotWordList, or the caller gets a
		// ClassCastException.
		return (Result) list;
	}
}
