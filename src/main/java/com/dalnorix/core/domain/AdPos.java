/*
 * Serializable ad slot with an id, a name and its nested AdInfo.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AdPos implements Serializable {
	public String id;
	public String name;
	public AdInfo ad_info;
	private static final long serialVersionUID = 1L;
}
