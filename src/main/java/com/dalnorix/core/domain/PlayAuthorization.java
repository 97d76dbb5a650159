package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of the Huawei EPG play authorisation, read with Gson: {"urls":[{"playurl"}]}.
 */
public class PlayAuthorization implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<Url> urls;

	public static class Url implements Serializable {
		private static final long serialVersionUID = 1L;
		public String playurl;

		@Override
		public String toString() {
			return "Url [playurl=" + playurl + "]";
		}
	}

	@Override
	public String toString() {
		return "PlayAuthorization [urls=" + urls + "]";
	}
}
