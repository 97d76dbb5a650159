// Stand-in for the MStar tvapi TvManager (vendor SDK of MStar TV chips, not on any registry): only
// the members that SurfaceMediaPlayer calls.
package com.mstar.android.tvapi.common;

public class TvManager {
	private static TvManager instance;
	private final PictureManager pictureManager = new PictureManager();

	public static synchronized TvManager getInstance() {
		if (instance == null) {
			instance = new TvManager();
		}
		return instance;
	}

	public PictureManager getPictureManager() {
		return pictureManager;
	}
}
