package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * An actor or director; hasLabel is not 0 when labelID names a label with the person's films.
 */
public class VideoRoleInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public int hasLabel;
	public String labelID;

	@Override
	public String toString() {
		return "VideoRoleInfo [name=" + name + ", hasLabel=" + hasLabel + ", labelID=" + labelID + "]";
	}
}
