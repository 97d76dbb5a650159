/*
 * Turns a JSON play-bill reply into a list of PlayBillStruct, one per entry of the top-level "day"
 * array, each holding its date and a list of PlayBillItem built from that entry's "item" array.
 * The list lives in a field that is cleared at the start of each call, so every call returns the
 * same list object and a list returned earlier is emptied by the next parse. A parse error stops
 * the walk but still returns the days gathered before it.
 */
package com.dalnorix.core.parser.json;

import android.util.Log;

import com.dalnorix.core.domain.PlayBillItem;
import com.dalnorix.core.domain.PlayBillStruct;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.utils.StreamTools;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLiveBillSAXParserJson<Result> implements IXmlParser<Result> {

	private static final String TAG = "GetLiveBillSAXParserJson";
	private ArrayList<PlayBillStruct> playBillList; // 所有直播节目的播出单
	/**
	 * pBillInfo and pBill only carry the day and the item being built in the current loop pass.
	 */
	private PlayBillStruct pBillInfo; // 单个频道播出单信息
	private PlayBillItem pBill;

	@SuppressWarnings("unchecked")
	@Override
	public Result parser(InputStream inStream) {
		if (inStream == null)
			return null;

		if (playBillList == null) {
			playBillList = new ArrayList<PlayBillStruct>();
		} else {
			playBillList.clear();
		}
		
		String jsonString = null;
		JSONObject jsonObjs;
		JSONArray jsonArray;
		try {
			jsonString = new String(StreamTools.getBytes(inStream));
			jsonObjs = new JSONObject(jsonString);
			if (jsonObjs.has("day")) {
				String days = jsonObjs.getString("day");
				jsonArray = new JSONArray(days);
				for (int i = 0; i < jsonArray.length(); i++) {
					pBillInfo = new PlayBillStruct();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					if (jsonObj.has("day")) {
						// 获取播出单日期
						pBillInfo.day = jsonObj.getString("day");
					}
                    if (jsonObj.has("item")) {
                        String items = jsonObj.getString("item");
                        JSONArray itemArray = new JSONArray(items);
                        for (int j = 0; j < itemArray.length(); j++) {
                            pBill = new PlayBillItem();
                            JSONObject obj = itemArray.getJSONObject(j);
                            if (obj.has("text")) {
                                // 获取播出信息描述
                                pBill.desc = obj.getString("text");
                            }
                            // time_len is read as text; "90" gives 90, while "1.5" or "abc" sets
                            // timeLen to 0 and the item is still kept.
                            try {
                                if (obj.has("time_len")) {
                                    // 获取播出时长
                                    pBill.timeLen = Integer.valueOf(obj
                                            .getString("time_len"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                pBill.timeLen = 0;
                            }
                            if (obj.has("begin")) {
                                // 获取播出时间点
                                pBill.begin = obj.getString("begin");
                            }
                            // If a new PlayBillStruct leaves arrPlayBill null, the first add
                            // throws NullPointerException and the list is created here, so later
                            // adds for the same day go to it.
                            try {
                                pBillInfo.arrPlayBill.add(pBill);
                            } catch (NullPointerException e) {
                                pBillInfo.arrPlayBill = new ArrayList<PlayBillItem>();
                                pBillInfo.arrPlayBill.add(pBill);
                            }
                        }
                    }
					playBillList.add(pBillInfo);
				}
			}
		} catch (Exception e) {
			// No null return here: the caller gets the days added before the failure, and a day
			// whose items failed part way is left out, since a day is only added after all its
			// items.
			e.printStackTrace();
		}
		Log.e(TAG, "GetLiveBillSAXParserJson解析器解析得到的对象：playBillList="
				+ playBillList);

		return (Result) playBillList;
	}
}
