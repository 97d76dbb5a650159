/*
 * Process-wide singleton, created eagerly, that holds the token id, client id and expiry from the
 * token exchange, and derives a device id from the MAC.
 */
package com.dalnorix.jsdx;

import com.dalnorix.config.DeviceInfo;

public class JSDXResultSave {
	private String tokenId = null;
	private String clientId = null;
	private long expiretime = 0;
	private static JSDXResultSave obj = new JSDXResultSave();
	
	//tokenID getToken标识
	public static boolean isRefresh = false;
	public static boolean isNew = false;
	
	private JSDXResultSave(){
		
	}
	
	public static JSDXResultSave getInstance(){
		return obj;
	}
	
	public String getTokenId() {
		return tokenId;
	}

	public String getClientId() {
		return clientId;
	}

	public long getExpiretime() {
		return expiretime;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setExpiretime(long expiretime) {
		this.expiretime = expiretime;
	}
	public String getStbid(){
		// A MAC of 00-11-22-33-44-55 gives the fixed prefix followed by 001122334455.
		return "00101080000100100001" + DeviceInfo.getMac().replace("-", "");
	}
	
	public boolean isexpired(){
		// Expiry is compared with currentTimeMillis, so it must be epoch milliseconds; the initial
		// value 0 or a null token counts as expired.
		if(System.currentTimeMillis() < expiretime && tokenId != null){
			return false;
		}else{
			return true;
		}
	}

}
