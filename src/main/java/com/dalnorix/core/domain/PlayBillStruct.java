package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The playbill of one day (yyyyMMdd) with the timeshift limits of its channel (seconds).
 */
public class PlayBillStruct implements Serializable {
	private static final long serialVersionUID = 1L;

	public String day;
	public int tsLimitMin;
	public int tsLimitMax;
	public int tsDefaultPos;
	public ArrayList<PlayBillItem> arrPlayBill;

	@Override
	public String toString() {
		return "PlayBillStruct [day=" + day + ", tsLimitMin=" + tsLimitMin + ", tsLimitMax="
				+ tsLimitMax + ", tsDefaultPos=" + tsDefaultPos + ", arrPlayBill=" + arrPlayBill
				+ "]";
	}
}
