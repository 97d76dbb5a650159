/*
 * A serializable list of main-page layouts, each with an id, name, URL and modify_time. All of
 * them are public fields filled from outside, and toString logs the whole list.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The UI layout packages of the main page; a changed modify_time rebuilds the page.
 */
public class UiPackage implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * No default is set, unlike the list in SystemMessage, so a caller must handle null before
	 * iterating.
	 */
	public ArrayList<UiLayout> ui_layout_list;

	public static class UiLayout implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String name;
		public String url;
		public String modify_time;

		@Override
		public String toString() {
			return "UiLayout [id=" + id + ", name=" + name + ", url=" + url + ", modify_time="
					+ modify_time + "]";
		}
	}

	@Override
	public String toString() {
		return "UiPackage [ui_layout_list=" + ui_layout_list + "]";
	}
}
