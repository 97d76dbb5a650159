package com.dalnorix.hunan.msgsys.interfaces;

import android.content.Context;

import com.dalnorix.hunan.msgsys.data.mqtt.MQTTConnectionParams;

/**
 * One connection to the push service's MQTT broker: created with its parameters and a listener,
 * then connected, subscribed to the parameters' topics, and used to publish.
 */
public interface IMQTTConnectWrapper {
	void createConnection(Context context, MQTTConnectionParams params, IMQTTConnectionStatusListener listener);

	void startToConnect();

	void keepAlive();

	void reconnect();

	void disconnect();

	boolean publishTopicMessage(String topic, String msg);
}
