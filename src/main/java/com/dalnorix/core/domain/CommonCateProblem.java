/*
 * One FAQ category: its name and a list of CommonProblem entries.
 */
package com.dalnorix.core.domain;

import java.util.ArrayList;

/**
 * 
 *	该Class存放的是常见问题中一个分类的实体。
 *  包含分类的名称和该分类所有问题的List。
 */
public class CommonCateProblem {
	public String cateName = null;
	public ArrayList<CommonProblem> itemList = null;
	

	/**
	 * Only itemList is created here; cateName stays null until it is set.
	 */
	public CommonCateProblem() {
		
		itemList = new ArrayList<CommonProblem>();
	}
}
