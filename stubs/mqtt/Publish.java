// Publishes one message to the MQTT broker, for a try of the push messages (not part of the app):
//   java -cp "$(cat target/mqtt-18883/cp.txt)" stubs/mqtt/Publish.java tcp://127.0.0.1:18883 TOPIC 'JSON'
// Eclipse Paho's client, QoS 1, not retained.

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class Publish {
	public static void main(String[] args) {
		try {
			MqttClient client = new MqttClient(args[0], MqttClient.generateClientId(), new MemoryPersistence());
			client.connect();
			client.publish(args[1], args[2].getBytes(StandardCharsets.UTF_8), 1, false);
			client.disconnect();
			client.close();
			System.out.println("published to " + args[1]);
		} catch (Exception e) {
			System.out.println("not published: " + e);
			System.exit(1);
		}
	}
}
