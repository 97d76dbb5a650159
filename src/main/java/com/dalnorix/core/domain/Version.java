package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * The answer of the update check (N22_A).
 */
public class Version implements Serializable {
	private static final long serialVersionUID = 1L;

	public AppVersion appVersion;

	@Override
	public String toString() {
		return "Version [appVersion=" + appVersion + "]";
	}
}
