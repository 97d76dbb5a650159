/*
 * Adds a list of text lines to the common ad position data. getTexts hands out the list itself, so
 * callers fill it in place.
 */
package com.dalnorix.core.domain;

import java.util.ArrayList;

/**
 * The text adverts of an ad position.
 */
public class TextAd extends AdTypeInfo {
	private static final long serialVersionUID = 1L;

	private ArrayList<String> texts = new ArrayList<String>();

	public ArrayList<String> getTexts() {
		return texts;
	}

	@Override
	public String toString() {
		return "TextAd [" + super.toString() + ", texts=" + texts + "]";
	}
}
