package com.dalnorix.core.report.domain;

import com.dalnorix.core.report.enums.ReportEnum;
import com.dalnorix.core.utils.Tools;

/**
 * One continuous stretch of playback inside a session (parent_id = the session). Points are play
 * positions in seconds; each point also stamps the time it was set.
 */
public class PlayRange {
	protected String start_time = null;
	protected String end_time = null;
	protected String start_point = null;
	protected String end_point = null;
	protected String parent_id = null;

	public PlayRange(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getStart_point() {
		return start_point;
	}

	public void setStart_point(long start_point, ReportEnum reportEnum) {
		this.start_point = "" + start_point;
		start_time = Tools.getTimeString();
	}

	public void setEnd_point(long end_point, ReportEnum reportEnum) {
		this.end_point = "" + end_point;
		end_time = Tools.getTimeString();
	}

	public String toString() {
		return "[start_time: " + start_time + " , start_point: " + start_point + " , end_time: " + end_time
				+ " , end_point: " + end_point + "]";
	}
}
