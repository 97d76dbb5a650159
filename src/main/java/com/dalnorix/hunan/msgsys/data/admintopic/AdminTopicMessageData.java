/*
 * Has getters and no setters or constructor, so its fields keep null or 0 unless something fills
 * them by field name from outside. A key missing from the JSON leaves that field at its default.
 */
package com.dalnorix.hunan.msgsys.data.admintopic;

/**
 * A message of the admin topic: an action (disconnect, update-action-levels, clear-messages) and
 * its arguments. The field names are the JSON keys.
 */
public class AdminTopicMessageData {
	private String mpns_admin_action;
	private AdminMessage mpns_admin_message;

	public static class AdminMessage {
		private String when;
		/**
		 * Each int defaults to 0 when its key is absent, so a level of 0 cannot be told apart from
		 * a missing one.
		 */
		private int next_connect_time;
		private int message;
		private int detail;
		private int page;
		private int video;
		private int topic;
		/**
		 * May be null when the JSON has no such key, so check it before iterating.
		 */
		private String[] message_ids;

		public String getWhen() {
			return when;
		}

		public int getNext_connect_time() {
			return next_connect_time;
		}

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

		public String[] getMessage_ids() {
			return message_ids;
		}
	}

	public String getMpns_admin_action() {
		return mpns_admin_action;
	}

	public AdminMessage getMpns_admin_message() {
		return mpns_admin_message;
	}

	@Override
	public String toString() {
		// Shows only the action, not its arguments.
		return "AdminTopicMessageData [mpns_admin_action=" + mpns_admin_action + "]";
	}
}
