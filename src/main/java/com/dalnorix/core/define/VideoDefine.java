/*
 * Int codes for video kinds and for billing; TYPE_TSTV_VOD and TYPE_LIVE both equal 1.
 */
package com.dalnorix.core.define;

public class VideoDefine {
	public final static int TYPE_VOD = 0;
	public final static int TYPE_TSTV_VOD = 1;
	public final static int TYPE_LIVE = 1;
	public final static int BILLING_TYPE_FREE = 0;
	public final static int BILLING_TYPE_PAID = 1;
}
