/*
 * createConnection comes first: it closes any earlier client and builds a Paho MqttClient with
 * in-memory persistence. startToConnect then opens the session and subscribes to all the
 * parameters' topics in one call. keepAlive and reconnect both end in startToConnect, the latter
 * after a delay on a new thread. The client field is shared state, guarded by the instance lock in
 * the synchronized methods; publishTopicMessage reads it once into a local instead. MqttExceptions
 * from creating, connecting, subscribing and publishing go through report, which hands their
 * reason codes to the listener.
 */
package com.dalnorix.hunan.msgsys.mqtt.impl;

import android.content.Context;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.msgsys.data.mqtt.MQTTConnectionParams;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTConnectWrapper;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTConnectionStatusListener;
import com.dalnorix.hunan.msgsys.mqtt.config.MqttConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;

/**
 * The connection to the broker on Eclipse Paho's MqttClient: connects with the parameters'
 * credentials and options, subscribes to their topics, and hands Paho's callbacks and errors
 * (their reason codes) to the listener.
 */
public class MQTTConnectWrapper implements IMQTTConnectWrapper {
	private static final String TAG = MQTTConnectWrapper.class.getSimpleName();
	private MQTTConnectionParams mParams = null;
	private IMQTTConnectionStatusListener mListener = null;
	private MqttClient mClient = null;

	@Override
	public synchronized void createConnection(Context context, MQTTConnectionParams params,
			IMQTTConnectionStatusListener listener) {
		// Closes and drops the client of any earlier call, so an old client is not left open
		// beside the new one.
		disconnect();
		mParams = params;
		mListener = listener;
		try {
			// MemoryPersistence keeps in-flight QoS 1 and 2 state only in memory, so that state is
			// lost if the process ends.
			mClient = new MqttClient(params.getBrokerUri(), params.getClientId(), new MemoryPersistence());
			mClient.setCallback(listener);
		} catch (MqttException e) {
			// With the client null, startToConnect, keepAlive and publishTopicMessage do nothing
			// until a later createConnection succeeds.
			mClient = null;
			report(e);
		}
	}

	@Override
	public synchronized void startToConnect() {
		// Returns early when there is no client or it is already connected, so repeated calls do
		// not open a second session.
		if (mClient == null || mClient.isConnected()) {
			return;
		}
		MqttConnectOptions options = new MqttConnectOptions();
		options.setUserName(mParams.getUserName());
		options.setPassword(mParams.getPassword());
		options.setKeepAliveInterval(mParams.getKeepAlive());
		options.setConnectionTimeout(mParams.getTimeout());
		options.setCleanSession(mParams.isCleanSession());
		try {
			Logger.i(TAG, "connect to " + mParams.getBrokerUri() + " as " + mParams.getClientId());
			// MqttClient.connect blocks until the connection is made or fails. Subscribing only
			// happens after it returns.
			mClient.connect(options);
			String[] topics = mParams.getTopics().toArray(new String[0]);
			int[] qos = new int[topics.length];
			for (int i = 0; i < qos.length; i++) {
				// A topic past the end of the QoS array, or any topic when the array is null, gets
				// QoS 1. For example, three topics with qos {0} subscribe at 0, 1 and 1.
				qos[i] = mParams.getQos() != null && i < mParams.getQos().length ? mParams.getQos()[i] : 1;
			}
			mClient.subscribe(topics, qos);
			Logger.i(TAG, "subscribed to " + mParams.getTopics());
			// Reported only after both connect and subscribe have returned. If either throws, the
			// listener gets the exception's reason code instead.
			mListener.onConnectionStatusChange("connected", MqttException.REASON_CODE_CLIENT_CONNECTED);
		} catch (MqttException e) {
			report(e);
		}
	}

	/** Connects again if the connection is down; Paho itself pings the broker while it is up. */
	@Override
	public void keepAlive() {
		if (mClient != null && !mClient.isConnected()) {
			startToConnect();
		}
	}

	/** Connects again after MqttConfig.RECONNECTION_TO_SERVER_INTERVAL seconds, on a thread of its own. */
	@Override
	public void reconnect() {
		new Thread(TAG + "-reconnect") {
			@Override
			public void run() {
				try {
					// Multiplies the interval by 1000 to turn seconds into milliseconds; an
					// interrupt cancels the attempt. Each call starts its own thread, so extra
					// attempts stop at the isConnected check in startToConnect.
					Thread.sleep(MqttConfig.RECONNECTION_TO_SERVER_INTERVAL * 1000L);
				} catch (InterruptedException e) {
					return;
				}
				startToConnect();
			}
		}.start();
	}

	@Override
	public synchronized void disconnect() {
		if (mClient == null) {
			return;
		}
		try {
			if (mClient.isConnected()) {
				mClient.disconnect();
			}
			// After close the client cannot be reused, so the field is cleared below even when
			// close throws.
			mClient.close();
		} catch (MqttException e) {
			Logger.e(TAG, "disconnect: " + e);
		}
		mClient = null;
	}

	@Override
	public boolean publishTopicMessage(String topic, String msg) {
		// This method is not synchronized. Reading the field once means a concurrent disconnect
		// that nulls it cannot make the checks and the publish see different clients.
		MqttClient client = mClient;
		if (client == null || topic == null || msg == null || !client.isConnected()) {
			return false;
		}
		try {
			// Publishes as UTF-8 bytes at QoS 1, not retained. The blocking publish returns, and
			// true follows, only if Paho raises no exception.
			client.publish(topic, msg.getBytes(StandardCharsets.UTF_8), 1, false);
			return true;
		} catch (MqttException e) {
			report(e);
			return false;
		}
	}

	private void report(MqttException e) {
		Logger.e(TAG, "MQTT error " + e.getReasonCode() + ": " + e);
		if (mListener != null) {
			// The description is the exception's text, and the code is on the same reason-code
			// scale as REASON_CODE_CLIENT_CONNECTED, which is sent on success.
			mListener.onConnectionStatusChange(String.valueOf(e), e.getReasonCode());
		}
	}
}
