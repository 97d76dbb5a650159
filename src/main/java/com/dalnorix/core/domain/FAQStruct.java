/*
 * Serializable named FAQ group that holds a list of FAQItem entries and an int type.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.List;

public class FAQStruct implements Serializable{
	public String name;
	public List<FAQItem> mItems;
	public int type;
	private static final long serialVersionUID = 1L;
}
