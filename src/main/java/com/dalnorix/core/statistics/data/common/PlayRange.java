/*
 * Describes one continuous stretch of playback: its starting and ending points, the wall-clock
 * times each was reached, and a parent id. setStart_point and setEnd_point record a point and
 * stamp the current time together, so calling them as playback starts and stops keeps each point
 * paired with its time. The plain time setters overwrite those stamps.
 */
package com.dalnorix.core.statistics.data.common;

import com.dalnorix.core.utils.Tools;

public class PlayRange{
	protected String start_time=null;
	protected String end_time=null;
	protected String start_point=null;
	protected String end_point=null;
	protected String parent_id=null;//标识的是父结点
	public PlayRange(String parent_id){
		super();
		this.parent_id = parent_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getStart_point() {
		return start_point;
	}

	public String getEnd_point() {
		return end_point;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}


	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public void setStart_point(long start_point,int type) {
		this.start_point = "" + start_point;
		start_time = Tools.getTimeString();
	}

	public void setEnd_point(long end_point,int type) {
		this.end_point = "" + end_point;
		end_time = Tools.getTimeString();
	}
	
	public String toString(){
		return "[start_time: "+start_time+" , start_point: "+start_point+" , end_time: "+end_time+" , end_point: "+end_point+"]";
	}
}
