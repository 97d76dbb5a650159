/*
 * Serializable holder for a mixed list of Serializable metadata and a list of MetadataGoup groups.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class EPGMetaInfo implements Serializable{
	public ArrayList<Serializable> metaList;
	public ArrayList<MetadataGoup> meta_group_list;
	
	/**
	 * Both lists are created empty here, so a new object can be added to and printed without null
	 * checks.
	 */
	public EPGMetaInfo() {
		metaList = new ArrayList<Serializable>();
		meta_group_list = new ArrayList<MetadataGoup>();
	}
	
	@Override
	public String toString() {
		return "EPGMetaInfo [metaList=" + metaList + ", meta_group_list="
				+ meta_group_list + "]";
	}

	private static final long serialVersionUID = 1L;
}
