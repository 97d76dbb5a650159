/*
 * String codes "0" to "5" for recommendation sources, with "0" as the default.
 */
package com.dalnorix.core.statistics.data.common;

public class RecommendType {
	public static final String Default_Recommend="0";
	public static final String HomePage_Recommend="1";
	public static final String RelatedMovie_Recommend="2";
	public static final String PersonalMovie_Recommend="3";
	public static final String TimeShift_Recommend="4";
	public static final String LiveBack_Recommend="5";
}
