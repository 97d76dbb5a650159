/*
 * Serializable ad record: an id and name plus a list of AdVideoTypeInfo entries.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class AdInfo  implements Serializable {
	public String id;
	public String name;
	public ArrayList<AdVideoTypeInfo> adVideoTypeInfo;
	private static final long serialVersionUID = 1L;
}
