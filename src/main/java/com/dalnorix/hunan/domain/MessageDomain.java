package com.dalnorix.hunan.domain;

import com.dalnorix.core.domain.SystemMessage;

import java.io.Serializable;

/**
 * One system message as the message tip and the message dialog show it. messageId is the local
 * id given in arrival order; msgId is the server's id. messageType: 0 text, 1 video (play
 * mvideoId), 2 detail (open mvideoDetail), 3 page.
 */
public class MessageDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	private int messageId;
	private String msgId;
	private int messageType;
	private String messageName;
	private String messageDesc;
	private String videoId;
	private String videoType;
	public SystemMessage.VideoId mvideoId = new SystemMessage.VideoId();
	public SystemMessage.VideoDetail mvideoDetail = new SystemMessage.VideoDetail();

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMessageName() {
		return messageName;
	}

	public void setMessageName(String messageName) {
		this.messageName = messageName;
	}

	public String getMessageDesc() {
		return messageDesc;
	}

	public void setMessageDesc(String messageDesc) {
		this.messageDesc = messageDesc;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	@Override
	public String toString() {
		return "MessageDomain [messageId=" + messageId + ", msgId=" + msgId + ", messageType="
				+ messageType + ", messageName=" + messageName + ", videoId=" + videoId + "]";
	}
}
