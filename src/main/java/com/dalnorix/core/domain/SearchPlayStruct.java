/*
 * Search result holding a reported item count and the list of live-search items.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchPlayStruct implements Serializable{
	private static final long serialVersionUID = 1L;
	public int item_num;
	public ArrayList<SearchLiveListItem> searchItems;
	@Override
	public String toString(){
		// A null searchItems makes this throw.
		return "item_num=" + item_num + ",searchItems=" + searchItems.toString();
	}
}
