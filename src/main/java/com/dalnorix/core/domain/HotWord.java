/*
 * Serializable search hot word: display name, its pinyin, a count and the linked video id;
 * toString prints all four.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class HotWord implements Serializable{
	public String name;
	public String pinyin;
	public int count;
	public String video_id;
	
	@Override
	public String toString() {
		return "HotWord [name=" + name + ", pinyin=" + pinyin + ", count="
				+ count + ", video_id=" + video_id + "]";
	}

	private static final long serialVersionUID = 1L;
}
