/*
 * One day's temperatures, image and description. The three temperatures start at the -9999
 * sentinel, so a missing value is told apart from a real 0 degrees.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * The weather of one day; a temperature of -9999 means none.
 */
public class WeatherItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public int temp_current = -9999;
	public int temp_high = -9999;
	public int temp_low = -9999;
	public String img_url;
	public String desc;

	@Override
	public String toString() {
		return "WeatherItem [temp_current=" + temp_current + ", temp_high=" + temp_high
				+ ", temp_low=" + temp_low + ", img_url=" + img_url + ", desc=" + desc + "]";
	}
}
