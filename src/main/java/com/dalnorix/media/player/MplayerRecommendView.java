package com.dalnorix.media.player;

import android.content.Context;

import com.dalnorix.hunan.widget.FilmListView;

/**
 * The row of recommended films that slides up at the end of a VOD film without a next episode: a
 * poster list that scrolls sideways.
 */
public class MplayerRecommendView extends FilmListView {

	public MplayerRecommendView(Context context) {
		super(context);
		addFlags(FLAGS_HORIZONTAL_SCROLL);
	}
}
