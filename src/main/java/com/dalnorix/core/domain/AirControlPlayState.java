/*
 * Carries the nine named parameters of the play state that a remote controller is told about;
 * callers fill them through the getters, which return the parameter objects themselves.
 */
package com.dalnorix.core.domain;

import com.dalnorix.core.epgapi.StringParams;

/**
 * The play state that the player reports to a remote (air) controller. NULL stands for "nothing
 * playing". toString() gives the values as "&name=value" pairs.
 */
public class AirControlPlayState {
	/**
	 * A single shared instance: because the getters hand out its live parameters, a value set
	 * through NULL is seen by every later user of NULL.
	 */
	public static final AirControlPlayState NULL = new AirControlPlayState();

	private StringParams state = new StringParams("state");
	private StringParams now_pos = new StringParams("now_pos");
	private StringParams type = new StringParams("type");
	private StringParams video_index = new StringParams("video_index");
	private StringParams video_index_name = new StringParams("video_index_name");
	private StringParams time_len = new StringParams("time_len");
	private StringParams video_id = new StringParams("video_id");
	private StringParams video_type = new StringParams("video_type");
	private StringParams video_name = new StringParams("video_name");

	public StringParams getState() {
		return state;
	}

	public StringParams getNow_pos() {
		return now_pos;
	}

	public StringParams getType() {
		return type;
	}

	public StringParams getVideo_index() {
		return video_index;
	}

	public StringParams getVideo_index_name() {
		return video_index_name;
	}

	public StringParams getTime_len() {
		return time_len;
	}

	public StringParams getVideo_id() {
		return video_id;
	}

	public StringParams getVideo_type() {
		return video_type;
	}

	public StringParams getVideo_name() {
		return video_name;
	}

	@Override
	public String toString() {
		// Joins the parameters in this fixed order, state first and video_name last; the leading
		// "" makes the + build a String starting from the first object.
		return "" + state + now_pos + type + video_index + video_index_name + time_len + video_id
				+ video_type + video_name;
	}
}
