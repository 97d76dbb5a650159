package com.dalnorix.hunan;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * Host part: a TV box's framework configuration starts windows out of touch mode
 * (config_defaultInTouchMode is false), so a view that is not yet attached, such as a popup's
 * key before the popup shows, can take the focus. Robolectric's framework resources are a
 * phone's; this shadow answers that one value as the box does (robolectric.properties names it).
 */
@Implements(Resources.class)
public class TvResourcesShadow extends ShadowResources {
	private static int defaultInTouchMode;

	@RealObject
	private Resources resources;

	@Implementation
	protected boolean getBoolean(int id) {
		if (defaultInTouchMode == 0) {
			defaultInTouchMode = Resources.getSystem().getIdentifier("config_defaultInTouchMode", "bool", "android");
		}
		if (id == defaultInTouchMode) {
			return false;
		}
		return Reflector.reflector(Real.class, resources).getBoolean(id);
	}

	@ForType(Resources.class)
	interface Real {
		@Direct
		boolean getBoolean(int id);
	}
}
