package com.dalnorix.hunan.msgsys.threads;

/**
 * SET_ALL_*_UNREAD: marks every message of the topic's table unread.
 */
public class SetAllMessageUnreadTask extends SetAllMessageReadTask {

	public SetAllMessageUnreadTask() {
		super("_UNREAD", 1);
	}
}
