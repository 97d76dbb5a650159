/*
 * Pairs the authorisation state with a list of extra key/value results. Both fields start null and
 * are filled from outside.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of the video authorisation (v2).
 */
public class UserAuthV2 implements Serializable {
	private static final long serialVersionUID = 1L;

	public AuthState state;
	public ArrayList<UserKey> list;

	@Override
	public String toString() {
		return "UserAuthV2 [state=" + state + ", list=" + list + "]";
	}
}
