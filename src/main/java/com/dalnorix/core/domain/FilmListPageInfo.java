/*
 * One page of episodes with its count and ordering; the fields start null or 0 and are set through
 * the setters.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the episode list of a video (N3_A_A_12); index_order is "asc" or "desc".
 */
public class FilmListPageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int count;
	private String index_order;
	private ArrayList<VideoIndex> filmInfo;

	/**
	 * count has no getter; it appears only in toString.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public String getIndex_order() {
		return index_order;
	}

	public void setIndex_order(String index_order) {
		this.index_order = index_order;
	}

	/**
	 * Returns the stored list itself, which is null until setFilmInfo runs.
	 */
	public ArrayList<VideoIndex> getFilmInfo() {
		return filmInfo;
	}

	public void setFilmInfo(ArrayList<VideoIndex> filmInfo) {
		this.filmInfo = filmInfo;
	}

	@Override
	public String toString() {
		return "FilmListPageInfo [count=" + count + ", index_order=" + index_order + ", filmInfo="
				+ filmInfo + "]";
	}
}
