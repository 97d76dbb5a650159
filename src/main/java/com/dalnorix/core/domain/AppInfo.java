package com.dalnorix.core.domain;

import com.dalnorix.config.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 全局常量类
 */
public class AppInfo {
	public static final String CHECK_NETWORK_ACTION = "CHECK_NETWORK";
	public static final String EXIT_ACTIVITY_ACTION = "EXIT_ACTIVITY";
	public static int COUNT_PAGE = 0;
	/**
	 * Computed once, when this class is first loaded.
	 */
	public static String UserAgent = DeviceInfo.getUserAgent();
	/**
	 * URL fields start empty and are shared process-wide, so one assignment changes them for every
	 * reader.
	 */
	public static String URL_n2_a 
		  ="";
	public static String URL_n3_a 
	       ="";
	public static String URL_n7_a 
		  ="";
	public static String URL_n100
	="";
	public static String URL_n200
	="";
	public static String URL_n208
	="";
	public static String URL_n21_a
	="";
	public static String URL_n22_a 
	      ="";
	public static String URL_n23_a
          ="";
	public static String URL_n24_a
	         ="";
	
	public static String URL_n26_a
	     ="";
	public static String URL_n31_a
	     ="";
	public static String URL_n212_a
	     ="";
	public static String URL_n212_b
	     ="";
	/**
	 * Fixed at ten slots, indexes 0 to 9; other indexes throw.
	 */
	public static String[] URL_n3_a_i = {"","","","","","","","","",""};
	public static ArrayList<MetadataInfo> userInfo = new ArrayList<MetadataInfo>();
	public static HashMap<String,String> cdnUrl = new HashMap<String,String>();
	public static HashMap<String,String> url = new HashMap<String,String>();
	
	/**
	 * Clears the old list first, unless that same list is passed in, so anyone still holding it
	 * sees it emptied. The caller's list is then kept as is, and later changes by the caller show
	 * here. Passing null leaves userInfo null.
	 */
	public static void setUserInfo(ArrayList<MetadataInfo> Info){
		if (userInfo != Info) {
			userInfo.clear();
		}
		userInfo=Info;
	}
}
