/*
 * Adds a list of image URLs to the display settings that every advert kind shares.
 */
package com.dalnorix.core.domain;

import java.util.ArrayList;

/**
 * The image adverts of an ad position.
 */
public class ImageAd extends AdTypeInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty and has no setter; callers add URLs through the returned list.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();

	public ArrayList<String> getImageUrls() {
		return imageUrls;
	}

	@Override
	public String toString() {
		return "ImageAd [" + super.toString() + ", imageUrls=" + imageUrls + "]";
	}
}
