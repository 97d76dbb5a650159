/*
 * Serializable media package with its id, name, category id and a list of CategoryItem children.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaAssetsInfo implements Serializable{
	public String package_id;
	public String package_name;
	public String category_id;
	public ArrayList<CategoryItem> cList;
	/**
	 * package_name starts as an empty string; the other fields start null.
	 */
	public MediaAssetsInfo() {
	   this.package_name="";	
	}
	/**
	 * Prints under a CategoryInfo label and leaves out category_id.
	 */
	@Override
	public String toString() {
		return "CategoryInfo [package_id=" + package_id + ", package_name="
				+ package_name + ", cList=" + cList +  "]";
	}
	private static final long serialVersionUID = 1L;
}
