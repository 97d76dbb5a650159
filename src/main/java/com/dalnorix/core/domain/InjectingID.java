package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The injection (import) ids of a video or of one of its episodes.
 */
public class InjectingID implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<Item> items;

	public static class Item implements Serializable {
		private static final long serialVersionUID = 1L;
		public String importId;

		@Override
		public String toString() {
			return "Item [importId=" + importId + "]";
		}
	}

	@Override
	public String toString() {
		return "InjectingID [items=" + items + "]";
	}
}
