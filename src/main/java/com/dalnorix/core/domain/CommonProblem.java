package com.dalnorix.core.domain;

/**
 * 
 * 该Class存放的是常见问题的实体。
 * title为问题的标题，就是问题
 * desc为该问题的描述，就是该问题的答案
 *
 */
public class CommonProblem {
	/**
	 * Both fields are null until set.
	 */
	public String title = null; // 问题标题
	public String desc = null; // 问题描述
}
