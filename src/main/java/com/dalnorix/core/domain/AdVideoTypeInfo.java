/*
 * Serializable group of AdVideoInfo entries with display settings (action, alpha, scale,
 * interval), all held as strings.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class AdVideoTypeInfo  implements Serializable{
	public String action;
	public String alpha;
	public String scale;
	public String interval;
	public ArrayList<AdVideoInfo> adVideoInfoslist;
	private static final long serialVersionUID = 1L;
}
