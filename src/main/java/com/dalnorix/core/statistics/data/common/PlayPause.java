/*
 * Holds one pause: the playback point where it happened, stored as decimal text, and start and end
 * times. Unlike PlayBuffer, which stamps its own times, the caller supplies both times here.
 */
package com.dalnorix.core.statistics.data.common;

public class PlayPause {
	protected String pause_point;
	protected String start_time;
	protected String end_time;
	public String getPause_point() {
		return pause_point;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setPause_point(long pause_point) {
		this.pause_point = "" + pause_point;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String toString(){
		return "[start_time: "+start_time+" , end_time: "+end_time+" , pause_point: "+pause_point+"]";
	}	
}
