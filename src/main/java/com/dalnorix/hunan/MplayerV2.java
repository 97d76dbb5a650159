/*
 * Hosts the VOD player screen. It stacks a MediaPlayerCore, an MplayerVODView and several notice
 * views in one RelativeLayout. The VOD view drives the notices through the IMplayerV2Listener
 * callbacks and receives every key first. The screen reads PlayerIntentParams from the intent,
 * fetches the video info first when only an id is given, then binds the core and params to the
 * view. Once playing, a self-rescheduling handler message ticks the view each second. A local
 * broadcast receiver, registered between onStart and onStop, lets a remote control play, pause,
 * seek and query state.
 */
package com.dalnorix.hunan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.utils.AppKiller;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.hwairsharing.data.PlayerStateInfo;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.dalnorix.media.player.MediaPlayerCore;
import com.dalnorix.media.player.MplayerVODView;
import com.dalnorix.sccms.api.SccmsApiGetVideoInfoV2Task;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;

/**
 * The VOD player of the V3 UI: hosts MplayerVODView over a MediaPlayerCore, ticks the view once a
 * second, routes the keys to it and shows the loading, speed, error, order and reservation notices
 * it asks for. Started with "PINTENT" (PlayerIntentParams), "exit_app" and "exit_tcl_app".
 */
public class MplayerV2 extends DialogActivity {
	private static final String TAG = "MplayerV2";
	private static final int MSG_SLOW_TICK = 1;
	private static final int SLOW_TICK_INTERVAL = 1000;

	public interface IMplayerV2Listener {
		void onErrorNoticeViewDisplay(int visibility, String errorCode, String exMsg, boolean canQuit);

		void onOrderNoticeViewDisplay(int visibility, boolean isVod);

		void onLoadingViewDisplay(int visibility);

		void onSpeedTextDisplay(int visibility, String speed);

		void onWebDialogDisplay(int visibility, String url);

		void onReservationDialogDisplay(int visibility, long serverTime);
	}

	private MediaPlayerCore mpCore;
	private MplayerVODView vodView;
	private LinearLayout loadingView;
	private TextView speedText;
	private TextView errorNotice;
	private TextView orderNotice;
	private TextView reservationNotice;
	private boolean exitApp = false;

	/**
	 * Each tick reschedules the next one, so ticking runs until removeMessages in play or
	 * onDestroy, or until vodView is null.
	 */
	private final Handler tickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SLOW_TICK && vodView != null) {
				vodView.playerTimerSlowTask(msg);
				sendEmptyMessageDelayed(MSG_SLOW_TICK, SLOW_TICK_INTERVAL);
			}
		}
	};

	private final IMplayerV2Listener vodListener = new IMplayerV2Listener() {
		@Override
		public void onErrorNoticeViewDisplay(int visibility, String errorCode, String exMsg, boolean canQuit) {
			Logger.i(TAG, "onErrorNoticeViewDisplay visibility:" + visibility + ", code:" + errorCode + ", msg:" + exMsg);
			// Example: code "1001" with an empty message gives "1001"; with "timeout" it gives
			// "1001 timeout". The exit hint is appended on a new line only when canQuit is true
			// and the notice is being shown.
			String text = TextUtils.isEmpty(exMsg) ? errorCode : errorCode + " " + exMsg;
			if (canQuit && visibility == View.VISIBLE) {
				text += "\n" + ActivityAdapter.STR_MPLAYER_EXIT_NOTICE;
			}
			errorNotice.setText(text);
			errorNotice.setVisibility(visibility);
		}

		@Override
		public void onOrderNoticeViewDisplay(int visibility, boolean isVod) {
			// The text is chosen by isVod even when the notice is being hidden.
			orderNotice.setText(isVod ? ActivityAdapter.STR_MPLAYER_BUY_VOD_TIPS : ActivityAdapter.STR_MPLAYER_BUY_TIPS);
			orderNotice.setVisibility(visibility);
		}

		@Override
		public void onLoadingViewDisplay(int visibility) {
			loadingView.setVisibility(visibility);
		}

		@Override
		public void onSpeedTextDisplay(int visibility, String speed) {
			// A null speed is shown as empty text so the view never displays "null".
			speedText.setText(speed == null ? "" : speed);
			speedText.setVisibility(visibility);
		}

		@Override
		public void onWebDialogDisplay(int visibility, String url) {
			// A visible request with an empty URL does nothing; a hide request only dismisses the
			// web dialog inherited from the base class when it is showing.
			if (visibility == View.VISIBLE && !TextUtils.isEmpty(url)) {
				showWebDialog(url, null);
			} else if (visibility != View.VISIBLE && webDialog != null && webDialog.isShowing()) {
				webDialog.dismiss();
			}
		}

		@Override
		public void onReservationDialogDisplay(int visibility, long serverTime) {
			Logger.i(TAG, "onReservationDialogDisplay visibility:" + visibility + ", time:" + serverTime);
			// serverTime is only logged; the notice just shows or hides.
			reservationNotice.setVisibility(visibility);
		}
	};

	/**
	 * Asked by the VOD view on JPZ PND boxes before a source opens. The players behind
	 * MediaPlayerAdapter take no such property, so it is only logged.
	 */
	public static void setMediaPlayerProp(int prop) {
		Logger.i(TAG, "setMediaPlayerProp " + prop);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i(TAG, "onCreate");
		RelativeLayout root = new RelativeLayout(this);
		root.setBackgroundColor(Color.BLACK);

		// Children are drawn in the order added, so the player surface lies under the VOD view,
		// which lies under the loading view and the notices.
		mpCore = new MediaPlayerCore(this);
		RelativeLayout.LayoutParams coreLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		coreLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(mpCore, coreLp);

		vodView = new MplayerVODView(this, vodListener);
		root.addView(vodView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		loadingView = new LinearLayout(this);
		loadingView.setOrientation(LinearLayout.VERTICAL);
		loadingView.setGravity(Gravity.CENTER_HORIZONTAL);
		loadingView.addView(new ProgressBar(this));
		// Background 0 leaves the speed text transparent over the spinner, while the three notices
		// below get a dark translucent background.
		speedText = newNotice(0);
		loadingView.addView(speedText);
		RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		loadingLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(loadingView, loadingLp);

		errorNotice = newNotice(0xcc000000);
		root.addView(errorNotice, centered());
		orderNotice = newNotice(0xcc000000);
		root.addView(orderNotice, centered());
		reservationNotice = newNotice(0xcc000000);
		root.addView(reservationNotice, centered());

		setContentView(root);
		// This runs after all views exist because play() and the listener callbacks use them.
		processIntent(getIntent());
	}

	private TextView newNotice(int background) {
		TextView tv = new TextView(this);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24));
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(background);
		tv.setPadding(App.Operation(30), App.Operation(20), App.Operation(30), App.Operation(20));
		tv.setVisibility(View.INVISIBLE);
		return tv;
	}

	private RelativeLayout.LayoutParams centered() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		return lp;
	}

	private void processIntent(Intent intent) {
		PlayerIntentParams params = null;
		if (intent != null && intent.getExtras() != null) {
			Object extra = intent.getExtras().get(Mplayer.INTENT_FLAG);
			if (extra instanceof PlayerIntentParams) {
				params = (PlayerIntentParams) extra;
			}
			// exitApp is read here and consulted in onDestroy to decide whether the whole app is
			// killed.
			exitApp = intent.getBooleanExtra("exit_app", false);
		}
		// Missing params or missing video info close the screen before any view is bound.
		if (params == null || params.nns_videoInfo == null) {
			Logger.e(TAG, "processIntent no PlayerIntentParams");
			finish();
			return;
		}
		Logger.i(TAG, "processIntent " + params);
		// No index list but a video id means the episode list must be fetched before playing.
		if (params.nns_videoInfo.indexList == null && !TextUtils.isEmpty(params.nns_videoInfo.videoId)) {
			// Started from outside with the film's id alone: its info first, as Mplayer does.
			final PlayerIntentParams p = params;
			ServerApiManager.i().APIGetVideoInfoV2(p.nns_videoInfo.videoId, p.nns_videoInfo.videoType, new SccmsApiGetVideoInfoV2Task.ISccmsApiGetVideoInfoV2TaskListener() {
				@Override
				public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
					Logger.e(TAG, "processIntent no video info " + error);
					// The error path closes the screen without the isFinishing check, so finishing
					// twice is tolerated.
					finish();
				}

				@Override
				public void onSuccess(ServerApiTaskInfo taskInfo, VideoInfo result) {
					// The answer can arrive after the screen has closed; then nothing is bound or
					// played.
					if (isFinishing()) {
						return;
					}
					p.nns_videoInfo = result;
					p.nns_mediaIndexList = result.indexList;
					play(p);
				}
			});
			return;
		}
		play(params);
	}

	private void play(PlayerIntentParams params) {
		vodView.bindMediaPlayerCore(mpCore);
		vodView.bindPlayInfo(params);
		vodView.startToPlay();
		// Clearing any pending tick first keeps a second play() call from starting a second tick
		// chain.
		tickHandler.removeMessages(MSG_SLOW_TICK);
		tickHandler.sendEmptyMessageDelayed(MSG_SLOW_TICK, SLOW_TICK_INTERVAL);
	}

	/**
	 * The play position in ms.
	 */
	public int getCurrentPos() {
		// Falls back to 0 when no core exists.
		return mpCore == null ? 0 : mpCore.getCurrentPosition();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The VOD view sees every key first; only keys it declines reach the activity's own
		// handling.
		if (vodView != null && vodView.dispatchKeyEvent(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		Logger.i(TAG, "onDestroy");
		// Ticking stops before the view is destroyed so no tick reaches a destroyed view.
		tickHandler.removeMessages(MSG_SLOW_TICK);
		if (vodView != null) {
			vodView.destroy();
		}
		super.onDestroy();
		// The app is killed only when this screen is really finishing and the intent asked for it.
		if (exitApp && isFinishing()) {
			AppKiller.getInstance().killApp();
		}
	}

	/**
	 * The phone's remote (air sharing) controls the player and asks for its state through the
	 * local broadcast ctrl_in_current; the state goes back to HWAirSharingService's receiver.
	 * Seek positions come in seconds.
	 */
	private final BroadcastReceiver ctrlReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String code = intent.getStringExtra("ctrl_code");
			if ("retrieve_info".equals(code)) {
				PlayerStateInfo state = vodView.ctrlGetPlayStateForFJYD();
				if (state != null) {
					// With no state available nothing is sent, so the requester gets no answer.
					LocalBroadcastManager.getInstance(MplayerV2.this).sendBroadcast(new Intent("com.dalnorix.hunan.hwairsharing.inforeceiver").putExtra("state_info", state));
				}
			} else if ("play".equals(code)) {
				vodView.ctrlStartPlay();
			} else if ("pause".equals(code)) {
				vodView.ctrlPausePlay();
			} else if ("seek".equals(code)) {
				// Seconds are turned into milliseconds as a long, e.g. 90 becomes 90000.
				vodView.ctrlSeekTo(intent.getIntExtra("seek_to_position", 0) * 1000L);
			} else if ("to_beginning".equals(code)) {
				vodView.ctrlSeekTo(0);
			} else if ("to_end".equals(code)) {
				// -1 is passed for the end of the video and 0 for its start.
				vodView.ctrlSeekTo(-1);
			} else if ("exit_player".equals(code)) {
				vodView.ctrlStopPlay();
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop keeps remote commands active only while the
		// screen is started.
		LocalBroadcastManager.getInstance(this).registerReceiver(ctrlReceiver, new IntentFilter("com.dalnorix.hunan.logic_event.ctrl_in_current"));
	}

	@Override
	protected void onStop() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(ctrlReceiver);
		super.onStop();
		// Covered or left, the player ends itself as Mplayer does, without ending the app.
		if (!DeviceInfo.isBDYB()) {
			// exitApp is cleared before finish so the check in onDestroy does not kill the app.
			exitApp = false;
			finish();
		}
	}
}
