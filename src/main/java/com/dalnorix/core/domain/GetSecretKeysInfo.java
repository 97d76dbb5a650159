package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The keys the server hands out for URL encryption (N41_A_1), as the server sends them.
 */
public class GetSecretKeysInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String state;
	public String reason;
	public ArrayList<SecretKey> keys = new ArrayList<SecretKey>();

	public static class SecretKey implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id;
		public String type;
		public String value;

		@Override
		public String toString() {
			return "SecretKey [id=" + id + ", type=" + type + "]";
		}
	}

	@Override
	public String toString() {
		return "GetSecretKeysInfo [state=" + state + ", reason=" + reason + ", keys=" + keys + "]";
	}
}
