/*
 * Serializable label record: id, name, click count and a source string.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class LabelSortItem implements Serializable{
	public String id;     
	public String name; 
	public int click_count;
	public String source;
	private static final long serialVersionUID = 1L;
}
