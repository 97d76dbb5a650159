/*
 * Credentials and Levels objects are created along with each instance, so getCredentials and
 * getLevels return non-null unless something replaces the fields. Only the client id and the
 * credentials have setters; Levels is read-only.
 */
package com.dalnorix.hunan.msgsys.data.http;

/**
 * The push service's answer for this box: its client id, the credentials of the broker and the
 * levels of the message kinds.
 */
public class MQTTHttpPostData {
	private String client_id;
	private Credentials credentials = new Credentials();
	private Levels levels = new Levels();

	public static class Credentials {
		private String username;
		private String password;

		public String getUserName() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}

	public static class Levels {
		private int message;
		private int detail;
		private int page;
		private int video;
		private int topic;

		public int getMessage() {
			return message;
		}

		public int getDetail() {
			return detail;
		}

		public int getPage() {
			return page;
		}

		public int getVideo() {
			return video;
		}

		public int getTopic() {
			return topic;
		}
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public Credentials getCredentials() {
		return credentials;
	}

	public Levels getLevels() {
		return levels;
	}

	@Override
	public String toString() {
		// Reads username straight from the nested object and leaves the password out of the log
		// text.
		return "MQTTHttpPostData [client_id=" + client_id + ", username=" + credentials.username + "]";
	}
}
