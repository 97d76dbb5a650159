package com.dalnorix.hunan.jpz;

import java.io.Serializable;

/**
 * One boot advert as the boot-advert provider gives it to the box: id, name, alpha, scale, type
 * (0 video, 1 image, 2 text), the id of the next one, duration (s), the file path and the text.
 */
public class BootAdvertContentProviderEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String alpha;
	private String scale;
	private int type;
	private int next;
	private int duration;
	private String path;
	private String text;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlpha() {
		return alpha;
	}

	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getNext() {
		return next;
	}

	public void setNext(int next) {
		this.next = next;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "BootAdvertContentProviderEntity [id=" + id + ", name=" + name + ", type=" + type + ", next=" + next
				+ ", duration=" + duration + ", path=" + path + "]";
	}
}
