package com.dalnorix.hunan.msgsys.interfaces;

import org.eclipse.paho.client.mqttv3.MqttCallback;

/**
 * Paho's callbacks of a connection, and its status changes: statusCode is Paho's reason code
 * (MqttException.getReasonCode()) or one of MqttConfig's service status codes.
 */
public interface IMQTTConnectionStatusListener extends MqttCallback {
	void onConnectionStatusChange(String description, int statusCode);
}
