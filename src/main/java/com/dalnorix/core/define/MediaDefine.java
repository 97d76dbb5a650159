package com.dalnorix.core.define;

/**
 * Codes of a media file's "dimensions" (PlayInfo.dimensions): 0 for a flat picture, 1000xx for the
 * 3D layouts that CHTools.open3DMode switches the TV to.
 */
public class MediaDefine {
	public final static int DIMENSIONS_2D = 0;
	public final static int DIMENSIONS_3D = 100000;
	public final static int DIMENSIONS_3D_LEFT_RIGHT = 100001;
	public final static int DIMENSIONS_3D_TOP_BOTTOM = 100002;

	public static boolean isDemension3D(int dimensions) {
		return dimensions == DIMENSIONS_3D || dimensions == DIMENSIONS_3D_LEFT_RIGHT
				|| dimensions == DIMENSIONS_3D_TOP_BOTTOM;
	}
}
