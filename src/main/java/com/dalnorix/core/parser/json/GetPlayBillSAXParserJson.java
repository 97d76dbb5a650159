/*
 * Parses a JSON programme-guide payload into a list of PlayBillStruct days, each holding its
 * PlayBillItem entries. The byte-array parse first reads three top-level time-shift limits and
 * stamps them onto every day. It then walks the "day" array, and each day's "item" array, filling
 * one object per entry. The list and the limit values are instance fields reused across calls.
 */
package com.dalnorix.core.parser.json;

import android.util.Log;

import com.dalnorix.core.domain.PlayBillItem;
import com.dalnorix.core.domain.PlayBillStruct;
import com.dalnorix.core.interfaces.IXmlParser;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPlayBillSAXParserJson<Result> implements IXmlParser<Result> {

	private static final String TAG = "GetPlayBillSAXParserJson";
	private ArrayList<PlayBillStruct> playBillList;
	private PlayBillItem pBill;
	private PlayBillStruct pBillInfo;
	/**
	 * These keep their values between calls, so a payload lacking a key inherits the previous
	 * parse's value, starting from 0.
	 */
	private int tsLimitMin = 0, tsLimitMax = 0, tsDefaultPos = 0;

	@Override
	public Result parser(InputStream is) {
		// Stream input is not supported here; callers must use the byte-array overload.
		return null;
	}

	@SuppressWarnings({ "static-access", "unchecked" })
	public Result parser(byte[] is) {

		if (is == null) {
			return null;
		}

		if (playBillList == null) {
			playBillList = new ArrayList<PlayBillStruct>();
		} else {
			// The same list object is reused and cleared, so a list returned by an earlier call is
			// emptied by the next parse.
			playBillList.clear();
		}

		try {
			String strJson = new String(is);
			JSONObject jsonObject = new JSONObject(strJson);

			// One try covers all three values, so a non-numeric "ts_limit_min" also skips updating
			// the max and default position without stopping the day parsing.
			try {
				if (jsonObject.has("ts_limit_min")) {
					tsLimitMin = Integer.valueOf(jsonObject
							.getString("ts_limit_min"));
				}
				if (jsonObject.has("ts_limit_max")) {
					tsLimitMax = Integer.valueOf(jsonObject
							.getString("ts_limit_max"));
				}
				if (jsonObject.has("ts_default_pos")) {
					tsDefaultPos = Integer.valueOf(jsonObject
							.getString("ts_default_pos"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (jsonObject.has("day")) {
				String strDayArray = jsonObject.getString("day");
				JSONArray jsonArrayDayList = new JSONArray(strDayArray);
				for (int i = 0; i < jsonArrayDayList.length(); ++i) {
					// get a day
					pBillInfo = new PlayBillStruct();
					pBillInfo.tsLimitMin = tsLimitMin;
					pBillInfo.tsLimitMax = tsLimitMax;
					pBillInfo.tsDefaultPos = tsDefaultPos;
					// Each day gets its own item list and copies of the three limits current at
					// this point.
					pBillInfo.arrPlayBill = new ArrayList<PlayBillItem>();
					
					JSONObject jsonObjectDay = jsonArrayDayList
							.getJSONObject(i);
					if (jsonObjectDay.has("day")) {
						pBillInfo.day = jsonObjectDay.getString("day");
					}

					if (jsonObjectDay.has("item")) {
						String strItemArray = jsonObjectDay.getString("item");
						JSONArray jsonArrayItemList = new JSONArray(
								strItemArray);
						for (int j = 0; j < jsonArrayItemList.length(); ++j) {
							// get a item from day
							pBill = new PlayBillItem();
							JSONObject jsonObjectItem = jsonArrayItemList
									.getJSONObject(j);
							if (jsonObjectItem.has("text")) {
								pBill.desc = jsonObjectItem.getString("text");
							}
							try {
								if (jsonObjectItem.has("can_play")) {
									// A bad "can_play" or "time_len" only zeroes that field, and
									// the rest of the item is still read.
									pBill.can_play = Integer
											.valueOf(jsonObjectItem
													.getString("can_play"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								pBill.can_play = 0;
							}
							try {
								if (jsonObjectItem.has("time_len")) {
									pBill.timeLen = Integer
											.valueOf(jsonObjectItem
													.getString("time_len"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								pBill.timeLen = 0;
							}
							if (jsonObjectItem.has("begin")) {
								pBill.begin = jsonObjectItem.getString("begin");
							}					

							if (jsonObjectItem.has("huawei_cid")) {
								pBill.huawei_cid = jsonObjectItem.getString("huawei_cid");
							}
							try {
								pBillInfo.arrPlayBill.add(pBill);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// A day is added only after all of its items are parsed, so a failing item
					// drops that day and every day after it.
					playBillList.add(pBillInfo);
				}

			}
		} catch (Exception e) {
			// Unlike the channel parser, a failure here is swallowed, and the days collected so
			// far are still returned.
			e.printStackTrace();
		}

		// Logged at error level on every call, including successful ones.
		Log.e("GetPlayBillSAXParserJson", "GetLiveBillSAXParserJson解析器解析得到的对象"
				+ "：playBillList="
				+ playBillList);

		// The list is returned even when the JSON is malformed; in that case it is empty, never
		// null.
		return (Result) playBillList;

	}

}
