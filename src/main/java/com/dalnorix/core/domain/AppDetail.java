/*
 * Serializable record of an app's details: state and reason, ids for the app, its category and its
 * developer, the name in several forms, the icon, package name, publish time, download count,
 * version data, size, six image fields and a summary. Every field is a String with no default, so
 * unset values are null, and numeric values such as downCount and size must be parsed by the
 * caller.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AppDetail implements Serializable {

	public String state;

	public String reason;

	public String id;

	public String categoryId;

	public String developerId;

	public String name;

	public String nameEn;

	public String namePinyin;

	public String icon;

	public String packageName;

	public String publishTime;

	public String downCount;

	public String versionId;

	public String version;

	public String versionName;

	public String size;

	/**
	 * image0 to image5 are separate fields rather than a list, so adding another image slot needs
	 * a new field and a matching entry in toString.
	 */
	public String image0;
	public String image1;
	public String image2;
	public String image3;
	public String image4;
	public String image5;

	public String summary;

	@Override
	public String toString() {
		return "AppDetail{" +
				"state='" + state + '\'' +
				", reason='" + reason + '\'' +
				", id='" + id + '\'' +
				", categoryId='" + categoryId + '\'' +
				", developerId='" + developerId + '\'' +
				", name='" + name + '\'' +
				", nameEn='" + nameEn + '\'' +
				", namePinyin='" + namePinyin + '\'' +
				", icon='" + icon + '\'' +
				", packageName='" + packageName + '\'' +
				", publishTime='" + publishTime + '\'' +
				", downCount='" + downCount + '\'' +
				", versionId='" + versionId + '\'' +
				", version='" + version + '\'' +
				", versionName='" + versionName + '\'' +
				", size='" + size + '\'' +
				", image0='" + image0 + '\'' +
				", image1='" + image1 + '\'' +
				", image2='" + image2 + '\'' +
				", image3='" + image3 + '\'' +
				", image4='" + image4 + '\'' +
				", image5='" + image5 + '\'' +
				", summary='" + summary + '\'' +
				'}';
	}
}
