/*
 * Serializable holder pairing a FilmItem with a name string and a clicked flag.
 */
package com.dalnorix.hunan.domain;

import com.dalnorix.core.domain.FilmItem;

import java.io.Serializable;

public class ReplayBundle implements Serializable {
	/**
	 * Fixed serial version keeps serialized instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private FilmItem items;
	private String names;
	/**
	 * Starts false until setClicked changes it.
	 */
	private boolean clicked = false;

	public FilmItem getItems() {
		return items;
	}

	public void setItems(FilmItem items) {
		this.items = items;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public boolean isClicked() {
		return clicked;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}

}
