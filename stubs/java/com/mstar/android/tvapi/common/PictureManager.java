// Stand-in for the MStar tvapi PictureManager (vendor SDK of MStar TV chips, not on any registry):
// only the aspect-ratio setter that SurfaceMediaPlayer calls. It drives no panel.
package com.mstar.android.tvapi.common;

import com.mstar.android.tvapi.common.vo.EnumVideoArcType;

public class PictureManager {
	public void setAspectRatio(EnumVideoArcType type) {
	}
}
