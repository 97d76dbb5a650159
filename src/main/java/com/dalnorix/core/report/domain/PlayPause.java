package com.dalnorix.core.report.domain;

import com.dalnorix.core.report.enums.ReportEnum;

/**
 * One pause inside a play session; the caller supplies both times as text.
 */
public class PlayPause {
	protected String pause_point = null;
	protected String start_time = null;
	protected String end_time = null;

	public String getStart_time() {
		return start_time;
	}

	/**
	 * The play position in seconds, stored as decimal text.
	 */
	public void setPause_point(long pause_point, ReportEnum reportEnum) {
		this.pause_point = "" + pause_point;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String toString() {
		return "[start_time: " + start_time + " , end_time: " + end_time + " , pause_point: " + pause_point + "]";
	}
}
