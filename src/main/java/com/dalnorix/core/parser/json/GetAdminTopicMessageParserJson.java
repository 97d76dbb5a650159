package com.dalnorix.core.parser.json;

// Reads one MQTT message of the admin topic, e.g.
// {"mpns_admin_action":"reconnect","mpns_admin_message":{"when":"now","next_connect_time":60,
//  "message":1,"detail":1,"page":1,"video":1,"topic":1,"message_ids":["m1","m2"]}}

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.msgsys.data.admintopic.AdminTopicMessageData;
import com.google.gson.Gson;

/**
 * Parses an admin-topic message with Gson, so the JSON keys map onto the fields of
 * AdminTopicMessageData of the same names; null when the text is not such an object.
 */
public class GetAdminTopicMessageParserJson {
	private static final String TAG = "GetAdminTopicMessageParserJson";

	public static AdminTopicMessageData parser(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new Gson().fromJson(json, AdminTopicMessageData.class);
		} catch (Exception e) {
			Logger.e(TAG, "parser error:" + e.getMessage());
			return null;
		}
	}
}
