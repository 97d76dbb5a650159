// Stand-in for the Changhong TV voice-search SDK (vendor binder classes, not on any registry): told
// when the binding to the voice system is made.
package com.changhong.system.voice.search.video.binder;

import android.content.Context;

public interface IVoiceBinderListener {
	void onBinded(Context context, boolean isBinded);
}
