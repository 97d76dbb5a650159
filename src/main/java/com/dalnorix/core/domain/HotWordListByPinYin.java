/*
 * Same shape as HotWordList, a count plus a HotWord list; its toString also prints the HotWordList
 * label.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class HotWordListByPinYin implements Serializable{
	public int count;
	public ArrayList<HotWord> hotWordList;
	
	@Override
	public String toString() {
		return "HotWordList [count=" + count + ", hotWordList=" + hotWordList
				+ "]";
	}
	private static final long serialVersionUID = 1L;
}
