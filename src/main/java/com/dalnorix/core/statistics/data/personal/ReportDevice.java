/*
 * Wraps a card number as a brace-less JSON fragment such as "card_no":"123", which getData returns
 * for the statistics payload.
 */
package com.dalnorix.core.statistics.data.personal;

import com.dalnorix.core.statistics.data.base.DataPocket;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDevice implements DataPocket{

	private String card_no = null;

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("card_no", this.card_no);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// When card_no is null, put omits the key, {} becomes the only content, and the fragment
		// comes out empty.
		return json.toString().substring(1, json.toString().length() - 1);
	}

	@Override
	public String getData() {
		return this.toString();
	}
}
