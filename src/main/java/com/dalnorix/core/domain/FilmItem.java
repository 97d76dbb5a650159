/*
 * Serializable list of FilmListItem entries, with a count kept in a separate field.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class FilmItem implements Serializable{

	public int film_num;
	

	public ArrayList<FilmListItem> filmList;

	/**
	 * Throws NullPointerException when filmList is null, because it calls filmList.toString().
	 */
	@Override
	public String toString() {
		return "film_num="+film_num+"filmList"+filmList.toString();
	}
	private static final long serialVersionUID = 1L;
}
