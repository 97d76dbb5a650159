/*
 * Records one buffering interval: the playback point where it happened, start and end time strings
 * stamped from Tools.getTimeString, a parent id and a numeric type. Call setStart_time when
 * buffering begins and setEnd_time when it ends. fixEnd_time overwrites the end with a supplied
 * string, and toString prints the fields for logs.
 */
package com.dalnorix.core.statistics.data.common;

import com.dalnorix.core.utils.Tools;

public class PlayBuffer{
	protected String buffer_point=null;
	protected String start_time=null;
	protected String end_time=null;
	protected String parent_id=null;
	protected int buffer_type=2;
	
	public PlayBuffer(int bufferenum,String parent_id){
		this.parent_id = parent_id;
		this.buffer_type = bufferenum;	
	}
	
	/**
	 * A zero argument is ignored and the current type is kept, while setBuffer_type accepts any
	 * value, zero included.
	 */
	public void setPlayBufferEnum(int bufferEnum){
		if(bufferEnum != 0)
			this.buffer_type = bufferEnum;
	}
	public int getBuffer_type() {
		return buffer_type;
	}

	public void setBuffer_type(int buffer_type) {
		this.buffer_type = buffer_type;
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
	public String getParent_id() {
		return parent_id;
	}
	
	/**
	 * Stores the point as decimal text, so 12500 becomes "12500".
	 */
	public void setBuffer_point(long buffer_point,int type) {
		this.buffer_point = "" + buffer_point;
	}
	public void setStart_time() {
		start_time = Tools.getTimeString();
	}
	public void setEnd_time() {
		end_time = Tools.getTimeString();
	}
	public void fixEnd_time(String newEndTime) {
		end_time = newEndTime;
	}

	public String toString(){
		return "[buffer_type: "+buffer_type+" , start_time: "+start_time+" , end_time: "+end_time+" , buffer_point: "+buffer_point+"]";
	}	
}
