package com.dalnorix.hunan.msgsys.data.mqtt;

import java.util.ArrayList;
import java.util.List;

/**
 * What a connection to the broker needs: credentials, keep-alive and connect timeout (seconds),
 * the clean-session flag, the broker's URI, the client id, and the topics with their QoS.
 */
public class MQTTConnectionParams {
	private String userName;
	private char[] password;
	private int keepAlive;
	private int timeout;
	private boolean cleanSession;
	private String brokerUri;
	private String clientId;
	private int[] qos;
	private List<String> topics = new ArrayList<String>();

	public MQTTConnectionParams(String userName, char[] password, int keepAlive, int timeout, boolean cleanSession) {
		this.userName = userName;
		this.password = password;
		this.keepAlive = keepAlive;
		this.timeout = timeout;
		this.cleanSession = cleanSession;
	}

	public String getUserName() {
		return userName;
	}

	public char[] getPassword() {
		return password;
	}

	public int getKeepAlive() {
		return keepAlive;
	}

	public int getTimeout() {
		return timeout;
	}

	public boolean isCleanSession() {
		return cleanSession;
	}

	public String getBrokerUri() {
		return brokerUri;
	}

	public void setBrokerUri(String brokerUri) {
		this.brokerUri = brokerUri;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/** The QoS of each topic, in the order in which the topics are added. */
	public int[] getQos() {
		return qos;
	}

	public void setQos(int[] qos) {
		this.qos = qos;
	}

	public List<String> getTopics() {
		return topics;
	}

	public void addTopic(String topic) {
		topics.add(topic);
	}
}
