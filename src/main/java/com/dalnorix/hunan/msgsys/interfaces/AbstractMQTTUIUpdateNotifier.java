package com.dalnorix.hunan.msgsys.interfaces;

import com.dalnorix.hunan.msgsys.data.MessageItemData;

import java.util.List;

/**
 * The results of the updater's tasks, for the service and the message screens; each does nothing
 * until overridden.
 */
public abstract class AbstractMQTTUIUpdateNotifier {
	public void finishLoadingAllPublicAndPrivateMsg(List<MessageItemData> publicMsg, List<MessageItemData> privateMsg,
			int publicMsgUnreadNumber, int privateMsgUnreadNumber) {
	}

	/** topic is "public", "private" or "admin"; msgData the message object that was stored. */
	public void finishAddMessage(String topic, Object msgData) {
	}

	public void updateTotalUnreadMsgNum(int publicMsgNum, int privateMsgNum) {
	}

	public void finishDeleteMessage(String msgId) {
	}
}
