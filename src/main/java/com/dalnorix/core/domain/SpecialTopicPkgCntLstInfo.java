/*
 * Index of special-topic packages: an element count kept as text, plus the list of package
 * entries.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专题包索引信息
 */
public class SpecialTopicPkgCntLstInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String count_num;							//元素条数
	public ArrayList<SpecialTopicPkgCntLstStruct> sTopicPkgCntLstStructs;	//专题包索引信息
}
