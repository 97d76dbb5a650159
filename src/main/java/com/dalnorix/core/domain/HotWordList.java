/*
 * Serializable list of HotWord entries, with a count field kept apart from the list's own size.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class HotWordList implements Serializable{
	public int count;
	public ArrayList<HotWord> hotWordList;
	
	@Override
	public String toString() {
		return "HotWordList [count=" + count + ", hotWordList=" + hotWordList
				+ "]";
	}
	private static final long serialVersionUID = 1L;
}
