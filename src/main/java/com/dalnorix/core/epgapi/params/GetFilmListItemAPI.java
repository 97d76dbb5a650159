package com.dalnorix.core.epgapi.params;

import android.text.TextUtils;

import com.dalnorix.core.epgapi.Api;

/**
 * Picks the film-list request: by category alone, or by category and labels when a filter (label
 * ids joined by ",") is given.
 */
public class GetFilmListItemAPI {
	public static Api getFilmListItemParams(String packetId, String categoryId, String filterStr, int pageIndex, int pageSize) {
		if (TextUtils.isEmpty(filterStr)) {
			return new GetFilmItemParams(packetId, categoryId, pageIndex, pageSize);
		}
		return new GetFilmLableListParams(packetId, categoryId, filterStr, pageIndex, pageSize);
	}
}
