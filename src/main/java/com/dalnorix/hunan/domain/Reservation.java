/*
 * Holds one reservation as plain fields set and read through paired accessors, with no check on
 * any value. Being Serializable, it can be passed whole between components. compareTo reads only
 * reservation_time, so sorting a list of reservations puts the earliest reminder first. Two
 * reservations with the same reminder time compare as equal even when every other field differs.
 */
package com.dalnorix.hunan.domain;

import java.io.Serializable;

/**
 * A reservation of a live programme: the channel, the programme and the time (ms) at which the
 * box reminds the user. _id is the row id given when the reservation is stored. Reservations sort
 * by reminder time.
 */
public class Reservation implements Serializable, Comparable<Reservation> {
	private static final long serialVersionUID = 1L;

	/**
	 * A boxed Long, so it stays null until set_id is called. Unboxing it while it is still null
	 * throws a NullPointerException.
	 */
	private Long _id;
	private String videoId;
	private String name;
	private String channel;
	/**
	 * day, beginTime and timeLen are kept as the strings they were set to, and nothing here parses
	 * them. reservation_time is the only time that this class compares.
	 */
	private String day;
	private String beginTime;
	private String timeLen;
	private int film_type;
	private int nns_index;
	private String categoryId;
	private String packageId;
	private String huawei_cid;
	private int real_max_back_time_len;
	private int real_min_back_time_len;
	private int real_default_back_pos;
	/**
	 * The only field that compareTo reads.
	 */
	private long reservation_time;

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getTimeLen() {
		return timeLen;
	}

	public void setTimeLen(String timeLen) {
		this.timeLen = timeLen;
	}

	public int getFilm_type() {
		return film_type;
	}

	public void setFilm_type(int film_type) {
		this.film_type = film_type;
	}

	public int getNns_index() {
		return nns_index;
	}

	public void setNns_index(int nns_index) {
		this.nns_index = nns_index;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getHuawei_cid() {
		return huawei_cid;
	}

	public void setHuawei_cid(String huawei_cid) {
		this.huawei_cid = huawei_cid;
	}

	public int getReal_max_back_time_len() {
		return real_max_back_time_len;
	}

	public void setReal_max_back_time_len(int real_max_back_time_len) {
		this.real_max_back_time_len = real_max_back_time_len;
	}

	public int getReal_min_back_time_len() {
		return real_min_back_time_len;
	}

	public void setReal_min_back_time_len(int real_min_back_time_len) {
		this.real_min_back_time_len = real_min_back_time_len;
	}

	public int getReal_default_back_pos() {
		return real_default_back_pos;
	}

	public void setReal_default_back_pos(int real_default_back_pos) {
		this.real_default_back_pos = real_default_back_pos;
	}

	public long getReservation_time() {
		return reservation_time;
	}

	public void setReservation_time(long reservation_time) {
		this.reservation_time = reservation_time;
	}

	@Override
	public int compareTo(Reservation another) {
		// Compares with < and > rather than by subtracting, because a long difference cast to int
		// could overflow and flip its sign. For example, times 1000 and 2000 give -1, so the
		// reservation at 1000 sorts first.
		if (reservation_time < another.reservation_time) {
			return -1;
		}
		if (reservation_time > another.reservation_time) {
			return 1;
		}
		// Equal times give 0, so a stable sort such as Collections.sort keeps those reservations
		// in their earlier relative order.
		return 0;
	}

	@Override
	public String toString() {
		// Lists only the identifying and timing fields and leaves out the type, index, package and
		// playback-range ones.
		return "Reservation [_id=" + _id + ", videoId=" + videoId + ", name=" + name + ", channel="
				+ channel + ", day=" + day + ", beginTime=" + beginTime + ", timeLen=" + timeLen
				+ ", reservation_time=" + reservation_time + "]";
	}
}
