/*
 * Serializable media entry with id, type and caps strings; toString prints all three.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class MediaInfo implements Serializable {
	public String media_id;
	public String type;
	public String caps;

	@Override
	public String toString() {
		return "MediaInfo [media_id=" + media_id + ", type=" + type
				+ ", caps=" + caps + "]";
	}
	
	private static final long serialVersionUID = 1L;
}
