/*
 * Holds the token id and expiry time parsed from a successful token reply.
 */
package com.dalnorix.jsdx;

public class Result {
	private String tokenId;
	private long expiretime;
	public String getTokenId() {
		return tokenId;
	}
	public long getExpiretime() {
		return expiretime;
	}
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
	public void setExpiretime(long expiretime) {
		this.expiretime = expiretime;
	}
}
