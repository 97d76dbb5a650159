package com.dalnorix.core.epgapi;

/**
 * One integer argument of a request. toString() gives "&name=value", or "" until a value is set.
 */
public class IntegerParams {
	private String name;
	private int value;
	private boolean hasValue = false;

	public IntegerParams(String name) {
		this.name = name;
	}

	public void setValue(int value) {
		this.value = value;
		this.hasValue = true;
	}

	@Override
	public String toString() {
		if (!hasValue) {
			return "";
		}
		return "&" + name + "=" + value;
	}
}
