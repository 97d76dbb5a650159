/*
 * Serializable app version record with state, version string, main and backup download URLs,
 * update type and time, and a toString that prints every field.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AppVersion implements Serializable{
	public final static int STATE_UPDATE = 0;
	public final static String TYPE_FORCE = "force";
	public final static String TYPE_MANUAL = "manual";
	
	/**
	 * STATE_UPDATE is 0, the same as an unset int, so a newly built object already reads as
	 * STATE_UPDATE.
	 */
	public int state;
	public String ver;
	public String url;
	public String url_backup;
	public String type;
	public String update_time;
	
	@Override
	public String toString() {
		return "AppVersion [state=" + state + ", ver=" + ver + ", url=" + url
				+ ", url_backup=" + url_backup + ", type=" + type
				+ ", update_time=" + update_time + "]";
	}
	
	private static final long serialVersionUID = 1L;

}
