package com.dalnorix.core.report.domain;

import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.report.enums.ReportEnum;
import com.dalnorix.core.utils.Tools;

/**
 * One buffering inside a play session (parent_id = the session). Times come from
 * Tools.getTimeString, the point is the play position in seconds.
 */
public class PlayBuffer {
	protected String buffer_point = null;
	protected String start_time = null;
	protected String end_time = null;
	protected String parent_id = null;
	protected int buffer_type = BufferEnum.BUFFER_COMMON.getValue();

	public PlayBuffer(BufferEnum bufferEnum, String parent_id) {
		this.parent_id = parent_id;
		if (bufferEnum != null) {
			this.buffer_type = bufferEnum.getValue();
		}
	}

	/**
	 * null keeps the current type.
	 */
	public void setPlayBufferEnum(BufferEnum bufferEnum) {
		if (bufferEnum != null) {
			this.buffer_type = bufferEnum.getValue();
		}
	}

	public int getBuffer_type() {
		return buffer_type;
	}

	public void setBuffer_type(BufferEnum bufferEnum) {
		this.buffer_type = bufferEnum.getValue();
	}

	public String getBuffer_point() {
		return buffer_point;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	/**
	 * The point is a play position in seconds for every report kind, stored as decimal text.
	 */
	public void setBuffer_point(long buffer_point, ReportEnum reportEnum) {
		this.buffer_point = "" + buffer_point;
	}

	public void setStart_time() {
		start_time = Tools.getTimeString();
	}

	public void setEnd_time() {
		end_time = Tools.getTimeString();
	}

	/**
	 * Sets end_time to the given text instead of the current time.
	 */
	public void fixEnd_time(String newEndTime) {
		end_time = newEndTime;
	}

	public String toString() {
		return "[buffer_type: " + buffer_type + " , start_time: " + start_time + " , end_time: " + end_time
				+ " , buffer_point: " + buffer_point + "]";
	}
}
