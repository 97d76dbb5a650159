package com.dalnorix.core.domain;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * One image download for the download service. process is a bit set of treatments asked for,
 * scaledWidth/scaledHeight (0 = keep) the wanted size, outPixelFormat the bitmap format. The
 * download service sets the task id; the bitmap goes back as msg.obj.
 */
public class ImageTask {
	private int taskId;
	private String url;
	private String name;
	private Handler handler;
	private int messageNumber;
	private int process;
	private int scaledWidth;
	private int scaledHeight;
	private Bitmap.Config outPixelFormat = Bitmap.Config.ARGB_8888;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public int getMessageNumber() {
		return messageNumber;
	}

	public void setMessageNumber(int messageNumber) {
		this.messageNumber = messageNumber;
	}

	public int getProcess() {
		return process;
	}

	public void setProcess(int process) {
		this.process = process;
	}

	public int getScaledWidth() {
		return scaledWidth;
	}

	public void setScaledWidth(int scaledWidth) {
		this.scaledWidth = scaledWidth;
	}

	public int getScaledHeight() {
		return scaledHeight;
	}

	public void setScaledHeight(int scaledHeight) {
		this.scaledHeight = scaledHeight;
	}

	public Bitmap.Config getOutPixelFormat() {
		return outPixelFormat;
	}

	public void setOutPixelFormat(Bitmap.Config outPixelFormat) {
		this.outPixelFormat = outPixelFormat;
	}

	@Override
	public String toString() {
		return "ImageTask [taskId=" + taskId + ", url=" + url + ", name=" + name
				+ ", messageNumber=" + messageNumber + ", process=" + process + ", scaledWidth="
				+ scaledWidth + ", scaledHeight=" + scaledHeight + "]";
	}
}
