/*
 * Starts InitService, binds to it and hands itself over as the service's CallBack, then shows the
 * service's progress broadcasts as a loading percentage. The service's callbacks lead to an
 * upgrade dialog, a login or auth web page, an error dialog that exits, or the next screen. The
 * next screen is chosen from the launching intent's "Cmd" extra and keeps that intent's extras.
 * The receiver is registered in onCreate and removed in onDestroy, and the service is unbound only
 * when binding succeeded. The static refreshToken checks the web token again and logs in the
 * returned user through a main-looper handler.
 */
package com.dalnorix.hunan;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.TextView;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.domain.Version;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.dalnorix.hunan.uilogic.CommonMethod;
import com.dalnorix.hunan.widget.UpDateDialog;
import com.dalnorix.hunan.widget.WebDialog;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.service.BroadCastTools;
import com.dalnorix.service.CallBack;
import com.dalnorix.service.ErrorCode;
import com.dalnorix.service.InitService;

/**
 * The launcher: runs the start-up chain (InitService), shows its progress, its errors and the
 * login or upgrade it asks for, then opens the home screen or the screen that an outside "Cmd"
 * asked for.
 */
public class SplashActivity extends DialogActivity implements CallBack {
	private static final String TAG = "SplashActivity";
	/**
	 * The what of the token-check answer; tokenHandler ignores messages with any other what.
	 */
	private static final int MSG_REFRESH_TOKEN = 1;

	private TextView txtDescript;
	private InitService initService;
	/**
	 * True only when bindService succeeded, so onDestroy unbinds only a live connection; unbinding
	 * one that was never bound throws IllegalArgumentException.
	 */
	private boolean bound = false;

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			Logger.i(TAG, "onServiceConnected");
			// The binder is InitService's local binder, so the service object is reached directly;
			// uiIsStarted gives it this activity as the CallBack whose methods below it calls.
			initService = ((InitService.LocalBinder) binder).getService();
			initService.uiIsStarted(SplashActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			initService = null;
		}
	};

	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0. States up to 10 are shown as state * 10: state 7 gives
			// 70. Larger states leave the text unchanged.
			int state = intent.getIntExtra(BroadCastTools.EXTRA_STATE, 0);
			if (state <= 10) {
				txtDescript.setText(getString(R.string.splash_loading, state * 10));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		txtDescript = (TextView) findViewById(R.id.splash_txt_descript);
		txtDescript.setText(getString(R.string.splash_loading, 0));
		// Registered before the service is started, so progress broadcasts sent during start-up
		// are not lost.
		registerReceiver(stateReceiver, new IntentFilter(BroadCastTools.ACTION_INIT_STATE));
		Intent service = new Intent(this, InitService.class);
		// Started as well as bound, so the service keeps running after onDestroy unbinds it.
		startService(service);
		bound = bindService(service, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(stateReceiver);
		if (bound) {
			unbindService(connection);
			bound = false;
		}
		super.onDestroy();
	}

	@Override
	public void doUpgrade(Version version) {
		Logger.i(TAG, "doUpgrade " + version);
		UpDateDialog.showUpgradeChoiceDialog(version, this);
	}

	@Override
	public void doFJYDLogin() {
		Logger.i(TAG, "doFJYDLogin");
		showWebDialog(webUrlBuilder.getLoginUrl(), new WebDialog.onQuitWebListener() {
			@Override
			public void QuitWeb() {
				// After the login the chain runs again with the new token.
				InitService.restartService();
				// Calling startService on a running service delivers a new start command instead
				// of creating it again.
				startService(new Intent(SplashActivity.this, InitService.class));
			}
		});
	}

	@Override
	public void doJSDXLogic(UserInfo info) {
		Logger.i(TAG, "doJSDXLogic " + info);
		showWebDialog(webUrlBuilder.getAuthUrl(), new WebDialog.onQuitWebListener() {
			@Override
			public void QuitWeb() {
				// Closing the auth page ends the splash without opening another screen.
				finish();
			}
		});
	}

	@Override
	public void doTheNextThings() {
		Logger.i(TAG, "doTheNextThings");
		startActivity(buildNextIntent(getIntent()));
		// Finished so that Back from the next screen does not return here.
		finish();
	}

	@Override
	public void doErrorLogic(ErrorCode code) {
		Logger.e(TAG, "doErrorLogic " + code);
		txtDescript.setText(code.getMsg());
		String appCode;
		// Maps the service's error code to the exception code whose dialog is shown; any code not
		// listed gets the unknown-error code.
		switch (code.getCode()) {
		case 10002:
			appCode = ApplicationException.SYSTEM_NETWROK_ERROR;
			break;
		case 10003:
			appCode = ApplicationException.APPLICATION_EPG_SERVER_ERROR;
			break;
		case 10006:
			appCode = ApplicationException.APPLICATION_LOGIN_FAIL_ERROR;
			break;
		case 10007:
			appCode = ApplicationException.APPLICATION_EPG_MAIN_ERROR;
			break;
		default:
			appCode = ApplicationException.APPLICATION_UNKNOWN_ERROR;
			break;
		}
		ApplicationException ex = new ApplicationException(this, appCode);
		ex.setCustomErrorMessage(code.getMsg());
		ex.setErrorExMessage(code.toString());
		ex.setDialogType(DIALOG_EXCEPTION_EXIT);
		ex.start();
	}

	/**
	 * The screen that the start opens: the one that the outside command asked for, with its
	 * extras, or the home screen.
	 */
	private Intent buildNextIntent(Intent from) {
		// With no intent, cmd is null, no branch matches, and the main activity is opened.
		String cmd = from == null ? null : from.getStringExtra("Cmd");
		String category = from == null ? null : from.getStringExtra("category");
		Class<?> target = ActivityAdapter.getInstance().getMainActivity();
		// The first matching command wins; an unknown command keeps the main activity.
		if ("com.dalnorix.hunan.cmd.show_special_top".equals(cmd)) {
			target = SpecialActivity.class;
		} else if ("com.dalnorix.hunan.cmd.show_category".equals(cmd) || "com.dalnorix.hunan.cmd.common.show_category".equals(cmd)) {
			target = ActivityAdapter.getInstance().getVideoListActivity();
		} else if ("com.dalnorix.hunan.cmd.show_vedio_by_name".equals(cmd)) {
			target = VIPListActivity.class;
		} else if ("com.dalnorix.hunan.cmd.search".equals(cmd) || "com.dalnorix.hunan.cmd.common_to_search".equals(cmd)) {
			target = TimeSearchActivity.class;
			// Here cmd is non-null, so from is non-null too.
			if (CommonMethod.getMetaDataInfoByName(from.getStringExtra("key"), null) != null) {
				// a keyword that names a home category opens that category, as the receivers' toCategory does
				category = from.getStringExtra("key");
				target = ActivityAdapter.getInstance().getVideoListActivity();
			}
		} else if ("com.dalnorix.hunan.cmd.play_video".equals(cmd) && from.hasExtra(ActivityAdapter.getInstance().MPlayer_INTENT_FLAG)) {
			target = ActivityAdapter.getInstance().getMPlayer();
		} else if ("com.dalnorix.hunan.cmd.show_timeshift_list".equals(cmd)) {
			target = ReplayActivity.getReplayActivityClass();
		} else if ("com.dalnorix.hunan.cmd.show_timeshift_channel".equals(cmd)) {
			target = ActivityAdapter.getInstance().getMPlayer();
		} else if ("com.dalnorix.hunan.cmd.show_play_list".equals(cmd) || "com.dalnorix.hunan.cmd.show_collect_list".equals(cmd)) {
			target = MyMediaActivity.class;
		}
		Intent next = new Intent(this, target);
		// All extras are carried over, so the target reads the same keys as the command sent.
		if (from != null && from.getExtras() != null) {
			next.putExtras(from.getExtras());
		}
		// Compared by class identity, so this also covers a search keyword that was turned into a
		// category above.
		if (target == ActivityAdapter.getInstance().getVideoListActivity()) {
			// the package that the command names, known now that the data has loaded
			MetadataInfo info = CommonMethod.getMetaDataInfoByName(category, from);
			// Put even when null, when no category matched.
			next.putExtra("MetaDataInfo", info);
			if (info != null && "player".equals(info.action_type)) {
				// setClass swaps the target but keeps the extras already copied.
				next.setClass(this, ReplayActivity.getReplayActivityClass());
			}
		}
		return next;
	}

	/**
	 * Created on the first call and bound to that context's main looper; later calls reuse it.
	 */
	private static Handler tokenHandler;

	/** Checks the user's token again and logs the answer in (the operator's auth changed). */
	public static void refreshToken(Context context) {
		Logger.i(TAG, "refreshToken");
		if (tokenHandler == null) {
			tokenHandler = new Handler(context.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Only a UserInfo answer logs in; error answers are dropped.
					if (msg.what == MSG_REFRESH_TOKEN && msg.obj instanceof UserInfo) {
						GlobalLogic.getInstance().userLogin((UserInfo) msg.obj);
					}
				}
			};
		}
		// The task posts its answer to tokenHandler with MSG_REFRESH_TOKEN as what.
		GlobalApiTask.getInstance().N200A4_CheckValidByWebtoken(tokenHandler, MSG_REFRESH_TOKEN,
				GlobalLogic.getInstance().getWebToken(), DeviceInfo.getMac());
	}
}
