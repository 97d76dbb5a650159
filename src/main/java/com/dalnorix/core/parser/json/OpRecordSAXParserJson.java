package com.dalnorix.core.parser.json;

// Reads the answer of adding a record (N3_A_A_5), e.g.
// {"state":0,"reason":"ok","id":"r123"}
// and gives the id of the new record (a String), or null when the answer has none.

import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.StreamTools;

import java.io.InputStream;

import org.json.JSONObject;

public class OpRecordSAXParserJson<Result> implements IXmlParser<Result> {
	private static final String TAG = "OpRecordSAXParserJson";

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
		String id = null;
		try {
			JSONObject jsonObject = new JSONObject(new String(data, "UTF-8"));
			if (jsonObject.has("id")) {
				id = jsonObject.getString("id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.i(TAG, TAG + "解析器解析得到的对象：id=" + id);
		return (Result) id;
	}
}
