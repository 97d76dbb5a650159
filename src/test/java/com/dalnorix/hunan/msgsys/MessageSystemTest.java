package com.dalnorix.hunan.msgsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.dalnorix.config.MgtvUrl;
import com.dalnorix.config.MgtvVersion;
import com.dalnorix.hunan.Host;
import com.dalnorix.hunan.db.PrivateTopicMessageColumns;
import com.dalnorix.hunan.db.PublicTopicMessageColumns;
import com.dalnorix.hunan.msgsys.mqtt.service.MqttConnectService;
import com.dalnorix.hunan.msgsys.utils.SharedPreferencesUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The push messages: MqttConnectService gets its client id from the replacement EPG server
 * (dalnorix.server), connects to the local MQTT broker (.ci/run starts it; dalnorix.mqtt.port),
 * and stores what arrives on its topics through DBProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSystemTest {

	static String message(String id, String action, String title) {
		return "{\"publish_time\":\"2026-01-02 10:00:00\",\"message_id\":\"" + id + "\",\"message\":{\"action\":\"" + action
				+ "\",\"action_args\":\"v1\",\"title\":\"" + title + "\",\"body\":\"text\",\"launch_image\":\"\",\"alter\":0}}";
	}

	static List<String> titles(Uri table) {
		List<String> titles = new ArrayList<String>();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, null, null, "_id");
		while (c.moveToNext()) {
			titles.add(c.getString(c.getColumnIndexOrThrow(PublicTopicMessageColumns.TITLE_KEY)));
		}
		c.close();
		return titles;
	}

	@Test
	public void messagesOfThePublicAndPrivateTopicsAreStoredAndAnnouncedAndAMalformedOneIsRefused() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<MqttConnectService> service = Robolectric.buildService(MqttConnectService.class).create()
				.startCommand(0, 1);
		try {
			Thread connect = null;
			for (int i = 0; i < 300 && connect == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
				connect = ReflectionHelpers.getField(service.get(), "mConnectThread");
			}
			assertNotNull("no client info from the server", connect);
			connect.join(30000);

			String clientId = SharedPreferencesUtil.getString(app, "mgtv_client_sp", "client_id");
			MqttClient publisher = new MqttClient(MgtvUrl.broker("tcp://broker.example:1883"), MqttClient.generateClientId(),
					new MemoryPersistence());
			publisher.connect();
			String publicTopic = "/public/" + MgtvVersion.getVersion();
			publisher.publish(publicTopic, "not json".getBytes(StandardCharsets.UTF_8), 1, false);
			publisher.publish(publicTopic, message("p1", "message", "For every box").getBytes(StandardCharsets.UTF_8), 1, false);
			publisher.publish("/private/" + clientId, message("q1", "video", "Only for you").getBytes(StandardCharsets.UTF_8), 1,
					false);
			publisher.disconnect();
			publisher.close();

			for (int i = 0; i < 200 && titles(PrivateTopicMessageColumns.getUri()).isEmpty(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			assertEquals(Arrays.asList("For every box"), titles(PublicTopicMessageColumns.getUri()));
			assertEquals(Arrays.asList("Only for you"), titles(PrivateTopicMessageColumns.getUri()));

			List<String> announced = new ArrayList<String>();
			for (Intent intent : shadowOf(app).getBroadcastIntents()) {
				if ("com.dalnorix.hunan.new.message".equals(intent.getAction()) && "addMsg".equals(intent.getStringExtra("selector"))) {
					Object item = intent.getExtras().getParcelable("com.dalnorix.hunan.NEW_MSG_BODY");
					announced.add(ReflectionHelpers.getField(item, "title") + " " + ReflectionHelpers.getField(item, "actionType"));
				}
			}
			assertEquals(Arrays.asList("For every box READ_MESSAGE", "Only for you PLAY_VIDEO"), announced);
		} finally {
			service.destroy();
			Host.endTimers(service.get());
		}
	}
}
