/*
 * Holds one ad position's id and name plus one object per advert kind (image, text, video), each
 * null until set, and answers whether a kind has anything to show.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * The adverts of one ad position, by kind. A kind with no entries counts as absent.
 */
public class AdInfos implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Set only; nothing but toString reads it.
	 */
	private String id;
	private String name;
	private ImageAd imageAd;
	private TextAd textAd;
	private VideoAd videoAd;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ImageAd getIamgeAdList() {
		return imageAd;
	}

	public void setImageAdList(ImageAd imageAd) {
		this.imageAd = imageAd;
	}

	public TextAd getTextAdList() {
		return textAd;
	}

	public void setTextAdList(TextAd textAd) {
		this.textAd = textAd;
	}

	public VideoAd getVideoAdList() {
		return videoAd;
	}

	public void setVideoAdList(VideoAd videoAd) {
		this.videoAd = videoAd;
	}

	public boolean hasImageAdvert() {
		// A kind is absent when its object is null, its list is null or its list is empty; the
		// order of the checks keeps the list calls off a null.
		return imageAd != null && imageAd.getImageUrls() != null && !imageAd.getImageUrls().isEmpty();
	}

	public boolean hasTextAdvert() {
		return textAd != null && textAd.getTexts() != null && !textAd.getTexts().isEmpty();
	}

	public boolean hasVideoAdvert() {
		return videoAd != null && videoAd.getVideos() != null && !videoAd.getVideos().isEmpty();
	}

	@Override
	public String toString() {
		return "AdInfos [id=" + id + ", name=" + name + ", imageAd=" + imageAd + ", textAd="
				+ textAd + ", videoAd=" + videoAd + "]";
	}
}
