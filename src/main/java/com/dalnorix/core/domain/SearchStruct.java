/*
 * General search result holding an item count and a list of search entries.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchStruct implements Serializable{
	private static final long serialVersionUID = 1L;
	public int item_num;
	public ArrayList<SearchListItem> sItemList;
	@Override
	public String toString(){
		// A null sItemList makes this throw NullPointerException.
		return "item_num=" + item_num + "sItemList=" + sItemList.toString();
	}
}
