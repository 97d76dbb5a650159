/*
 * Turns one public-topic message into a PublicTopicMessageData the same way the private-topic
 * parser does: top-level publish_time and message_id go onto the data, and the nested message
 * fields go onto its body. Bad JSON, a missing body or any other exception is logged and returns
 * null.
 */
package com.dalnorix.core.parser.json;

// Reads one MQTT message of the public topic, e.g.
// {"publish_time":"2024-01-02 10:00:00","message_id":"m1","message":{"action":"message",
//  "action_args":"","title":"Hello","body":"Text","launch_image":"","alter":1}}

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.msgsys.data.publictopic.PublicTopicMessageData;
import com.dalnorix.hunan.msgsys.data.publictopic.PublicTopicMessageRawBody;

import org.json.JSONObject;

/**
 * Parses a public-topic message; null when the text is not a JSON object with a message object.
 */
public class GetPublicTopicMessageParserJson {
	private static final String TAG = "GetPublicTopicMessageParserJson";

	public static PublicTopicMessageData parser(String json) {
		if (json == null) {
			return null;
		}
		try {
			// Text that is not one JSON object throws here and is caught below.
			JSONObject jsonObject = new JSONObject(json);
			PublicTopicMessageData data = new PublicTopicMessageData();
			if (jsonObject.has("publish_time")) {
				data.setPublish_time(jsonObject.getString("publish_time"));
			}
			if (jsonObject.has("message_id")) {
				data.setMessage_id(jsonObject.getString("message_id"));
			}
			JSONObject jsonMessage = jsonObject.optJSONObject("message");
			if (jsonMessage == null) {
				Logger.e(TAG, "parser error: no message in " + json);
				return null;
			}
			// The body comes from data.getMessage() and is filled in place; optString with a null
			// fallback leaves absent fields null, and optInt leaves alter 0 when it is absent or
			// not a number.
			PublicTopicMessageRawBody body = data.getMessage();
			body.setAction(jsonMessage.optString("action", null));
			body.setAction_args(jsonMessage.optString("action_args", null));
			body.setTitle(jsonMessage.optString("title", null));
			body.setBody(jsonMessage.optString("body", null));
			body.setLaunch_image(jsonMessage.optString("launch_image", null));
			body.setAlter(jsonMessage.optInt("alter", 0));
			return data;
		} catch (Exception e) {
			Logger.e(TAG, "parser error:" + e.getMessage());
			return null;
		}
	}
}
