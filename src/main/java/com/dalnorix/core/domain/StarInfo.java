package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * A star (actor) shown in the star collection: id, name and small image.
 */
public class StarInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String imgS;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getImgS() {
		return imgS;
	}

	@Override
	public String toString() {
		return "StarInfo [id=" + id + ", name=" + name + ", imgS=" + imgS + "]";
	}
}
