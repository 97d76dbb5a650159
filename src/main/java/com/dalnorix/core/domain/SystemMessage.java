package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The system messages pushed to the box; msgID is the greatest message id of the answer.
 */
public class SystemMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public String msgID;
	public ArrayList<SystemMsg> systemMsgList = new ArrayList<SystemMsg>();

	/**
	 * One message; type is message, video, detail or page.
	 */
	public static class SystemMsg implements Serializable {
		private static final long serialVersionUID = 1L;
		public String msgID;
		public String title;
		public String content;
		public String type;
		public VideoId videoId;
		public VideoDetail videoDetail;

		@Override
		public String toString() {
			return "SystemMsg [msgID=" + msgID + ", title=" + title + ", type=" + type + "]";
		}
	}

	public static class VideoId implements Serializable {
		private static final long serialVersionUID = 1L;
		public String assetId;
		public String clipId;
		public String fileId;
	}

	public static class VideoDetail implements Serializable {
		private static final long serialVersionUID = 1L;
		public String assetId;
		public String assetsCategory;
	}

	@Override
	public String toString() {
		return "SystemMessage [msgID=" + msgID + ", systemMsgList=" + systemMsgList + "]";
	}
}
