// Stand-in for the MStar tvapi EnumVideoArcType (vendor SDK of MStar TV chips, not on any registry):
// only the aspect-ratio value that the app uses.
package com.mstar.android.tvapi.common.vo;

public enum EnumVideoArcType {
	E_16x9
}
