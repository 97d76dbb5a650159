package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * One key/value pair of an authorisation answer (lock_partial, token_status ...).
 */
public class UserKey implements Serializable {
	private static final long serialVersionUID = 1L;

	public String key;
	public String value;

	@Override
	public String toString() {
		return "UserKey [key=" + key + ", value=" + value + "]";
	}
}
