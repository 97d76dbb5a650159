package com.dalnorix.hunan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The box's media part under Robolectric, for the start command's runner and the tests: a
 * SurfaceView's holder gets surfaceCreated and surfaceChanged once it is shown in the front window,
 * and surfaceDestroyed once it is hidden or gone, as Android fires them; Robolectric's MediaPlayer,
 * standing in for the box's decoder, gets each URL that the app opens with the length that the
 * server gives for it (the X-Content-Duration header, in seconds). A stream without a length plays
 * as live: it never completes. Opening a source takes the decoder a second and more of real time,
 * as a box's does for a network stream; a source that does not open gets the decoder's error
 * (MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO) instead of onPrepared. The box's guide clip
 * (/system/custom/guide.mp4, which MangGuoPaiPlayer plays) is not on this host: a stand-in clip
 * of GUIDE_MILLIS plays in its place.
 */
public class HostMedia {
	private static final long OPENING_MILLIS = 1200;
	private static final String GUIDE = "/system/custom/guide.mp4";
	private static final int GUIDE_MILLIS = 20000;
	private final Map<SurfaceView, Boolean> created = new WeakHashMap<>();
	private final Map<ShadowMediaPlayer, Long> players = new WeakHashMap<>();

	public HostMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(HostMedia::open);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.put(shadow, 0L));
	}

	/** The host's media part after the looper has run: surfaces, then the sources being opened. */
	public void run(Activity front) {
		surfaces(front);
		long now = System.currentTimeMillis();
		for (ShadowMediaPlayer p : new ArrayList<>(players.keySet())) {
			long since = players.get(p);
			if (p.getState() != ShadowMediaPlayer.State.PREPARING) {
				players.put(p, 0L);
			} else if (since == 0L) {
				players.put(p, now);
			} else if (now - since >= OPENING_MILLIS) {
				players.put(p, 0L);
				if (p.getMediaInfo() == null) {
					p.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
				} else {
					p.invokePreparedListener();
				}
			}
		}
	}

	/** What the decoder finds at the data source: its length, or live; null when it cannot be opened. */
	static ShadowMediaPlayer.MediaInfo open(DataSource source) {
		String url = ReflectionHelpers.getField(source, "dataSource");
		if (GUIDE.equals(url)) {
			return new ShadowMediaPlayer.MediaInfo(GUIDE_MILLIS, -1);
		}
		int duration = -1;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestMethod("HEAD");
			c.setConnectTimeout(3000);
			c.setReadTimeout(3000);
			if (c.getResponseCode() != 200) {
				return null;
			}
			String len = c.getHeaderField("X-Content-Duration");
			if (len != null) {
				duration = (int) (Double.parseDouble(len) * 1000);
			}
			c.disconnect();
		} catch (Exception e) {
			return null;
		}
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration, -1);
		if (duration < 0) {
			// Live: no completion; the shadow needs an event ahead, or it completes at once.
			info.events.clear();
			info.scheduleEventAtOffset(Integer.MAX_VALUE, (mp, shadow) -> { });
		}
		return info;
	}

	/** Fires the holder callbacks of the front window's surfaces as their visibility changed. */
	private void surfaces(Activity front) {
		List<SurfaceView> shown = new ArrayList<>();
		if (front != null && !front.isFinishing()) {
			find(front.getWindow().getDecorView(), shown);
		}
		for (SurfaceView v : new ArrayList<>(created.keySet())) {
			if (!shown.contains(v)) {
				created.remove(v);
				for (SurfaceHolder.Callback cb : callbacks(v)) {
					cb.surfaceDestroyed(v.getHolder());
				}
			}
		}
		for (SurfaceView v : shown) {
			if (!created.containsKey(v)) {
				created.put(v, true);
				for (SurfaceHolder.Callback cb : callbacks(v)) {
					cb.surfaceCreated(v.getHolder());
				}
				for (SurfaceHolder.Callback cb : callbacks(v)) {
					cb.surfaceChanged(v.getHolder(), 0, v.getWidth(), v.getHeight());
				}
			}
		}
	}

	private static List<SurfaceHolder.Callback> callbacks(SurfaceView v) {
		ShadowSurfaceView s = shadowOf(v);
		return new ArrayList<>(s.getFakeSurfaceHolder().getCallbacks());
	}

	private static void find(View v, List<SurfaceView> out) {
		if (!v.isShown() || !v.isAttachedToWindow()) {
			return;
		}
		if (v instanceof SurfaceView) {
			out.add((SurfaceView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * The decoder as a box's: start() while it plays changes nothing, where Robolectric's shadow
	 * starts its clock again from the last pause or seek, and the position went back. It is named
	 * in robolectric.properties.
	 */
	@Implements(MediaPlayer.class)
	public static class Decoder extends ShadowMediaPlayer {
		@Implementation
		protected void start() {
			if (getState() != State.STARTED) {
				super.start();
			}
		}
	}
}
