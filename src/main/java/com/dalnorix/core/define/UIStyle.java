/*
 * Holds int codes 0 to 7 for page styles; CategoryItem's constructor sets its uiStyle field to
 * STYLE_DEFAULT.
 */
package com.dalnorix.core.define;

public class UIStyle {
	public final static int STYLE_DEFAULT   = 0;
	public final static int STYLE_MOVIE     = 1;
	public final static int STYLE_TVSERIES  = 2;
	public final static int STYLE_VARIETY   = 3;
	public final static int STYLE_ANIMATION = 4;
	public final static int STYLE_MUSIC     = 5;
	public final static int STYLE_DOCUMENTARY = 6;
	public final static int STYLE_REPLAY    = 7;
}
