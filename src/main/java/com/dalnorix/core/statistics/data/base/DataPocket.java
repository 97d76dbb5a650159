/*
 * Contract for any report piece that yields its report text through getData.
 */
package com.dalnorix.core.statistics.data.base;

public interface DataPocket {
	public String getData();
}
