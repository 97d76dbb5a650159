package com.dalnorix.core.domain;

import java.io.Serializable;

/**
 * How the adverts of one kind (image, text, video) are shown: alpha and scale as the server gives
 * them, interval in seconds.
 */
public class AdTypeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String action;
	private String alpha;
	private String scale;
	private int interval;

	public void setAction(String action) {
		this.action = action;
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

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	@Override
	public String toString() {
		return "action=" + action + ", alpha=" + alpha + ", scale=" + scale + ", interval=" + interval;
	}
}
