package com.dalnorix.config;

import java.net.URI;

/**
 * 服务器入口地址
 *
 * N1_A is the entry of the EPG server; every other EPG address comes from its answer. The Java
 * system property "dalnorix.server" (a base URL such as http://127.0.0.1:8080) points the app at
 * another server; without it the app uses its own release address. The fixed addresses of the
 * other servers that the app calls (system messages, message board, network check) follow the
 * same setting through server().
 */
public class MgtvUrl {

	public enum ServerPlatform {
		Release, Test, Develop
	}

	// the system property that replaces the server base URL
	private static final String SERVER_PROPERTY = "dalnorix.server";

	// 正式平台
	private static final String RELEASE_SERVER = "http://203.0.113.10:8080";

	public static ServerPlatform getServerPlatform() {
		if (MgtvPublishConfig.isDevelopVersion) {
			return ServerPlatform.Develop;
		}
		if (MgtvPublishConfig.isTestVersion) {
			return ServerPlatform.Test;
		}
		return ServerPlatform.Release;
	}

	/**
	 * The entry URL. Only the release entry is known, so every platform starts from it.
	 */
	public static String N1_A() {
		return server(RELEASE_SERVER) + "/n1_a";
	}

	/**
	 * Returns the base URL set in the "dalnorix.server" property, without a trailing '/', or
	 * defaultBase when the property is unset or empty.
	 */
	public static String server(String defaultBase) {
		String base = System.getProperty(SERVER_PROPERTY);
		if (base == null || base.trim().length() == 0) {
			return defaultBase;
		}
		base = base.trim();
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base;
	}

	/**
	 * The MQTT broker's URI: with the "dalnorix.server" setting, the host of that URL and the port
	 * in the system property "dalnorix.mqtt.port" (default that of defaultUri); else defaultUri.
	 */
	public static String broker(String defaultUri) {
		String base = System.getProperty(SERVER_PROPERTY);
		if (base == null || base.trim().length() == 0) {
			return defaultUri;
		}
		String port = System.getProperty("dalnorix.mqtt.port", String.valueOf(URI.create(defaultUri).getPort()));
		return "tcp://" + URI.create(base.trim()).getHost() + ":" + port;
	}
}
