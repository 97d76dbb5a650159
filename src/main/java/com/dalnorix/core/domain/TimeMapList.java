package com.dalnorix.core.domain;

import java.util.HashMap;

/**
 * Played positions by video id: each video id maps the episode index to its positions.
 */
public class TimeMapList<V> extends HashMap<String, KeyForMultValue<String, V>> {
	private static final long serialVersionUID = 1L;

	/**
	 * Adds value to the positions of episode index of video videoId.
	 */
	public void putAll(String videoId, String index, V value) {
		KeyForMultValue<String, V> map = get(videoId);
		if (map == null) {
			map = new KeyForMultValue<String, V>();
			put(videoId, map);
		}
		map.putAll(index, value);
	}
}
