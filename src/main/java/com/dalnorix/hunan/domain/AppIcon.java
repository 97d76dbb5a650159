package com.dalnorix.hunan.domain;

import android.graphics.drawable.Drawable;

/**
 * One tile of the app list page: an icon, a name and the package that a click starts.
 */
public class AppIcon {
	private Drawable icon;
	private String name;
	private String packageName;

	public AppIcon() {
	}

	public AppIcon(Drawable icon, String name, String packageName) {
		this.icon = icon;
		this.name = name;
		this.packageName = packageName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String toString() {
		return "AppIcon [name=" + name + ", packageName=" + packageName + "]";
	}
}
