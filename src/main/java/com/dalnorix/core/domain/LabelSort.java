/*
 * Serializable label entry with a type name, a label id and a count.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class LabelSort implements Serializable{
	public String type_name; 
	public String label_id;
	public int label_count;
	private static final long serialVersionUID = 1L;
}
