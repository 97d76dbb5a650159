package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * One programme of a playbill day. begin is HHmmss, timeLen is in seconds.
 */
public class PlayBillItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String desc;
	public int timeLen;
	public String begin;
	public String img_big;
	public String img_normal;
	public String img_small;
	public int can_play;
	public String summary;
	public String huawei_cid;
	public boolean isFrist;

	@Override
	public String toString() {
		return "PlayBillItem [desc=" + desc + ", timeLen=" + timeLen + ", begin=" + begin
				+ ", can_play=" + can_play + ", huawei_cid=" + huawei_cid + "]";
	}
}
