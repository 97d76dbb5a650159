/*
 * Checks the push-message path end to end against the local broker. `connected` starts
 * MqttConnectService and waits until its connect thread has run. `publish` sends messages through
 * a separate Paho client. The tests then idle the main looper and poll the message tables,
 * broadcasts and dialogs until the arrivals show. Each test destroys the service and ends its
 * timers in `finally`.
 */
package com.dalnorix.hunan.msgsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalnorix.config.MgtvUrl;
import com.dalnorix.config.MgtvVersion;
import com.dalnorix.hunan.DialogActivity;
import com.dalnorix.hunan.Host;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.db.PrivateTopicMessageColumns;
import com.dalnorix.hunan.db.PublicTopicMessageColumns;
import com.dalnorix.hunan.msgsys.mqtt.service.MqttConnectService;
import com.dalnorix.hunan.msgsys.utils.SharedPreferencesUtil;
import com.dalnorix.hunan.widget.CommDialog;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The push messages: MqttConnectService gets its client id from the replacement EPG server
 * (dalnorix.server), connects to the local MQTT broker (.ci/run starts it; dalnorix.mqtt.port),
 * and stores what arrives on its topics through DBProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSystemTest {

	/**
	 * Builds the JSON shape both topic parsers read, where only the id, action and title vary. The
	 * urgent test edits the exact fragments "\"body\":\"text\"" and "\"alter\":0" by string
	 * replace, so they must stay as written.
	 */
	static String message(String id, String action, String title) {
		return "{\"publish_time\":\"2026-01-02 10:00:00\",\"message_id\":\"" + id + "\",\"message\":{\"action\":\"" + action
				+ "\",\"action_args\":\"v1\",\"title\":\"" + title + "\",\"body\":\"text\",\"launch_image\":\"\",\"alter\":0}}";
	}

	static List<String> titles(Uri table) {
		List<String> titles = new ArrayList<String>();
		// Sorting by _id gives insertion order, so the lists compare in arrival order.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, null, null, "_id");
		while (c.moveToNext()) {
			titles.add(c.getString(c.getColumnIndexOrThrow(PublicTopicMessageColumns.TITLE_KEY)));
		}
		c.close();
		return titles;
	}

	/** The service started and connected to the broker, as `am startservice` starts it. */
	static ServiceController<MqttConnectService> connected() throws Exception {
		// Flags 0 and start id 1, as a single start request delivers them.
		ServiceController<MqttConnectService> service = Robolectric.buildService(MqttConnectService.class).create()
				.startCommand(0, 1);
		Thread connect = null;
		// Polls up to 300 times at 100 ms, about 30 s. Idling the main looper each round lets the
		// service's main-thread work run until mConnectThread is set.
		for (int i = 0; i < 300 && connect == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			connect = ReflectionHelpers.getField(service.get(), "mConnectThread");
		}
		// A null thread means the client info never came from the server.
		assertNotNull("no client info from the server", connect);
		// Waits up to 30 s for the connection attempt to finish. It does not assert that the
		// attempt succeeded.
		connect.join(30000);
		return service;
	}

	static void publish(String topic, String... messages) throws Exception {
		// The publisher is its own client, with a generated id and in-memory persistence. It
		// publishes at QoS 1 without retain, so only a subscriber that is already connected
		// receives the messages. `connected` must therefore come first.
		MqttClient publisher = new MqttClient(MgtvUrl.broker("tcp://broker.example:1883"), MqttClient.generateClientId(),
				new MemoryPersistence());
		publisher.connect();
		for (String m : messages) {
			publisher.publish(topic, m.getBytes(StandardCharsets.UTF_8), 1, false);
		}
		publisher.disconnect();
		publisher.close();
	}

	@Test
	public void messagesOfThePublicAndPrivateTopicsAreStoredAndAnnouncedAndAMalformedOneIsRefused() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<MqttConnectService> service = connected();
		try {
			// The private topic is "/private/" plus the client id that the service saved under
			// mgtv_client_sp/client_id.
			String clientId = SharedPreferencesUtil.getString(app, "mgtv_client_sp", "client_id");
			// "not json" goes first on the public topic. The assertions below expect only the
			// valid message after it to be stored.
			publish("/public/" + MgtvVersion.getVersion(), "not json", message("p1", "message", "For every box"));
			publish("/private/" + clientId, message("q1", "video", "Only for you"));

			// Waits up to 20 s for the private row, idling the main looper so that stored messages
			// are handled.
			for (int i = 0; i < 200 && titles(PrivateTopicMessageColumns.getUri()).isEmpty(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			assertEquals(Arrays.asList("For every box"), titles(PublicTopicMessageColumns.getUri()));
			assertEquals(Arrays.asList("Only for you"), titles(PrivateTopicMessageColumns.getUri()));

			List<String> announced = new ArrayList<String>();
			// Announcements are broadcasts of the new-message action with selector "addMsg". The
			// item's title and actionType are read by reflection.
			for (Intent intent : shadowOf(app).getBroadcastIntents()) {
				if ("com.dalnorix.hunan.new.message".equals(intent.getAction()) && "addMsg".equals(intent.getStringExtra("selector"))) {
					Object item = intent.getExtras().getParcelable("com.dalnorix.hunan.NEW_MSG_BODY");
					announced.add(ReflectionHelpers.getField(item, "title") + " " + ReflectionHelpers.getField(item, "actionType"));
				}
			}
			// The action "message" becomes READ_MESSAGE and the action "video" becomes PLAY_VIDEO.
			assertEquals(Arrays.asList("For every box READ_MESSAGE", "Only for you PLAY_VIDEO"), announced);
		} finally {
			// Runs in `finally`, so the service is torn down even when an assertion fails.
			service.destroy();
			Host.endTimers(service.get());
		}
	}

	@Test
	public void anUrgentMessagePopsADialogOverTheFrontScreenThatItsButtonClosesAndAnOtherOnlyCountsAsUnread() throws Exception {
		// A resumed screen is set up before the service, so the urgent dialog has a front activity
		// to show over.
		ActivityController<DialogActivity> screen = Robolectric.buildActivity(DialogActivity.class).setup();
		ServiceController<MqttConnectService> service = connected();
		try {
			// Two messages go out in one publish. Only p2 carries alter 1 and the body "Closed
			// tonight".
			publish("/public/" + MgtvVersion.getVersion(), message("p1", "message", "Quiet"),
					message("p2", "message", "Urgent").replace("\"body\":\"text\"", "\"body\":\"Closed tonight\"")
							.replace("\"alter\":0", "\"alter\":1"));
			Dialog dialog = null;
			// Loops until a dialog exists and the unread count reaches 2, since both messages
			// count as unread but only the urgent one opens a dialog.
			for (int i = 0; i < 200 && (dialog == null || MqttConnectService.getCurrentTotalUnreadMsgNum() != 2); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
				dialog = ShadowDialog.getLatestDialog();
			}
			assertEquals(2, MqttConnectService.getCurrentTotalUnreadMsgNum());
			assertTrue("no dialog for the urgent message", dialog instanceof CommDialog && dialog.isShowing());
			assertEquals("新消息提示", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
			assertEquals("按返回键退出", ((TextView) dialog.findViewById(R.id.dialog_title_dsc)).getText().toString());
			assertEquals("Closed tonight", ((TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
			// The cancel button is hidden, so OK is the only button that closes the dialog.
			assertEquals(View.GONE, dialog.findViewById(R.id.ib_cancel).getVisibility());

			dialog.findViewById(R.id.ib_ok).performClick();
			// Idling the main looper lets the click's dismissal run before isShowing is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
		} finally {
			service.destroy();
			Host.endTimers(service.get());
			// The screen is torn down last, after the service is destroyed.
			screen.pause().stop().destroy();
		}
	}
}
