/*
 * Requests the push (MQTT) service's client details with a POST form and turns the JSON answer
 * into MQTTHttpPostData with Gson. The constructor's three values fill the form, getRequestMethod
 * selects POST, and getUrl passes the configured address and the task name through
 * webUrlFormatter.
 */
package com.dalnorix.mgtv.api;

// Client id and credentials of the push (MQTT) service: POST to MqttConfig.HTTP_POST_ADRESS, form fields
// strategy=<strategy no>&version=<app version>&mac=<mac>&operator=<MqttConfig.OPERATOR_NAME>.
// Answer (JSON, read with Gson into MQTTHttpPostData), e.g.
// {"client_id":"c0123","credentials":{"username":"u","password":"p"},
//  "levels":{"message":1,"detail":1,"page":1,"video":1,"topic":1}}

import com.dalnorix.httpapi.core.SCHttpApiTask;
import com.dalnorix.hunan.msgsys.data.http.MQTTHttpPostData;
import com.dalnorix.hunan.msgsys.mqtt.config.MqttConfig;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiParseTask;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MgtvApiGetMQTTClientInfoTask extends ServerApiParseTask<MQTTHttpPostData> {
	public interface IMgtvApiGetMQTTClientInfoTaskListener extends ServerApiParseTask.Listener<MQTTHttpPostData> {
	}

	/**
	 * Any of these may be null; getPostForm then sends "" for that field.
	 */
	private String strategyNo = null;
	private String version = null;
	private String mac = null;

	public MgtvApiGetMQTTClientInfoTask(String strategyNo, String version, String mac) {
		this.strategyNo = strategyNo;
		this.version = version;
		this.mac = mac;
	}

	public void setListener(IMgtvApiGetMQTTClientInfoTaskListener lsr) {
		this.lsr = lsr;
	}

	@Override
	public String getUrl() {
		return webUrlFormatter.i().formatUrl(MqttConfig.HTTP_POST_ADRESS, getTaskName());
	}

	@Override
	public String getTaskName() {
		return "MQTT_CLIENT_INFO";
	}

	@Override
	public int getRequestMethod() {
		return SCHttpApiTask.REQUEST_POST;
	}

	@Override
	public List<NameValuePair> getPostForm() {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("strategy", strategyNo == null ? "" : strategyNo));
		form.add(new BasicNameValuePair("version", version == null ? "" : version));
		form.add(new BasicNameValuePair("mac", mac == null ? "" : mac));
		// operator comes from MqttConfig rather than from the constructor, so it is the same for
		// every request.
		form.add(new BasicNameValuePair("operator", MqttConfig.OPERATOR_NAME));
		return form;
	}

	@Override
	protected MQTTHttpPostData parse(byte[] data) throws Exception {
		// The body is decoded as UTF-8; Gson returns null for an empty body and throws for
		// malformed JSON, and that exception leaves parse.
		return new Gson().fromJson(new String(data, "UTF-8"), MQTTHttpPostData.class);
	}
}
