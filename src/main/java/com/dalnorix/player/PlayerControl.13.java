package com.dalnorix.player;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.Mplayer;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.widget.BuyVipDialog;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.hunan.widget.MediaDetailedView;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.system.provider.FJYDTokenErrorBroadcastTools;

public class PlayerControl extends RelativeLayout {

	private Context mContext;
	private Handler mHandler;
	private TextView tvInfomation;
	private ImageView previewSign;

	private String previewVideoId;
	private String previewTermURL;
	private boolean previewPending;

	private SurfaceMediaPlayer controll;
	private BasePlayerWidget playBillView;
	private BasePlayerWidget channelView;
	private BasePlayerWidget timeshiftView;

	private BasePlayerWidget mShowingPlayerWidget;

	boolean hasTimeOutDialog;
	private boolean isExitApp;
	private boolean isExitTclApp;

	private int currentMode;
	private int targetMode;

	private PlayerIntentParams playerInfo;

	private boolean isTimeshiftPreviewing;

	private boolean isFromMainPoster;

	int bufferMode;

	private MediaDetailedView.OnPayListener mBossListener;

	private Button btFuncIndexorPlayBill;
	private Button btPlay;

	private long lastUserInputTime;

	public void switchPlayAndPause() {
		togglePlayPause();
	}

	private boolean processKeyDownDown(boolean isControlVisableWhenCall) {
		boolean result = false;
		Logger.i("SPlayer.Control", "PlayerControl.keyDown KEY_DOWN");

		// In every other case this returns false, so the key passes on to other handlers.
		if (currentMode == 6 && !isTimeshiftListVisible() && !isTimeshiftPreviewing) {
			((MediaTimeshiftView) timeshiftView).selectNextItem(true);
			result = true;
		}

		return result;
	}

	private boolean processKeyDownEnter(boolean isControlVisableWhenCall) {
		Logger.i("SPlayer.Control", "processKeyDownEnter");
		boolean result = false;
		if (currentMode == 6) {
			// While the channel list is not ready, Enter is swallowed so it cannot start or pause
			// anything.
			if (!((MediaTimeshiftView) timeshiftView).isChannelListReady()) {
				result = true;
			} else if (isTimeshiftPreviewing) {
				initTimeshiftViewFullscreen();

				hideControlUI();
				timeshiftView.setVisibility(View.GONE);
				result = true;
			} else {
				result = togglePlayPause();
			}
		} else if (mShowingPlayerWidget != null && mShowingPlayerWidget.getVisibility() == View.VISIBLE) {
			Logger.i("SPlayer.Control", "processKeyDownEnter PlayerWidget in Show, not handle key");
		} else if (isControlVisableWhenCall) {
			// controller in show, not handle key
			Logger.i("SPlayer.Control", "processKeyDownEnter Control in Show, not handle key");
		} else {
			// playbill invisible, current controller invisible, switch play and pause
			result = togglePlayPause();
		}

		return result;
	}

	private boolean togglePlayPause() {
		// On these boxes Enter in timeshift opens the channel list instead of pausing. The key is
		// consumed even when the list is already showing.
		if ((DeviceInfo.isBSL() || DeviceInfo.isHMD()) && targetMode == 6
			&& AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST) {
			if (!isTimeshiftListVisible()) {
				showTimeshiftList();
			}
			return true;
		}
		if (DeviceInfo.isFactoryTCL() || DeviceInfo.isTclMango()) {
			// While buffering (bufferMode 2) the TCL players ignore both pause and start, but the
			// key is still consumed.
			if (bufferMode == 2) {
				Logger.e("SPlayer.Control", "can't pause when block...");
				return true;
			}
		}
		if (controll.isPlaying()) {
			doPauseVideo();
		} else {
			doStartVideo();
		}
		updatePlayButton();
		return true;
	}

	private boolean processKeyDownBack(boolean isControlVisableWhenCall) {
		Logger.i("SPlayer.Control", "PlayerControl.keyDown KEYCODE_BACK");
		// Back is swallowed during timeshift preview. Outside that, this method always reports the
		// key as handled.
		if (currentMode == 6 && isTimeshiftPreviewing) {
			return true;
		}
		if (mShowingPlayerWidget != null && mShowingPlayerWidget.getVisibility() == View.VISIBLE && currentMode != 6) {
			Logger.i("SPlayer.Control", "PlayerControl.keyDown KEY_UP 隐藏定制界面");
			mShowingPlayerWidget.setVisibility(View.GONE);
			btFuncIndexorPlayBill.setBackgroundResource(R.drawable.media_control_bt_bg);
			btPlay.requestFocus();
		} else {
			if (currentMode != 6) {
				// if not timeshift mode
				if (!DeviceInfo.isHMD() && !DeviceInfo.isBDYB()) {
					showQuitDialog();
				}
			}
		}

		return true;
	}

	public boolean onCommDialogEvent(Dialog dlg, int event, int dialogMode) {
		// Confirming dialog 3 quits only once a purchase flow has started. Before that it just
		// reports the event as handled.
		if (event == -1) {
			// This still falls through to the dialogMode 5 check below, so the call returns false
			// even after quitting.
			if (dialogMode == 5 && DeviceInfo.isBDYB()) {
				finishPlayerAndQuit();
			}
			if (dialogMode == 3) {
				if (buyVipStep != -1) {
					finishPlayerAndQuit();
				}
				return true;
			}
		}
		if (dialogMode == 5) {
			return false;
		}
		if (currentMode == 6) {
			if (currentMode == 6 && DeviceInfo.isTclBox()) {
				finishPlayerAndQuit();
				return true;
			} else if (AppFuncCfg.FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE) {
				finishPlayerAndQuit();
				return true;
			} else if (dialogMode == 9) {
				hasTimeOutDialog = false;
				((MediaTimeshiftView) timeshiftView).clearPlayStatus();
				if (isTimeshiftPreviewing) {
					stopLoading();
				} else {
					stopLoading();
					initTimeshiftView();
				}
				return true;
			}
		}

		return false;
	}

	public void setFromMainPoster(boolean isFromMainPoster) {
		this.isFromMainPoster = isFromMainPoster;
	}

	public void setOnPassListener(MediaDetailedView.OnPayListener bossListener) {
		this.mBossListener = bossListener;

	}

	public void refersh() {
		// Only the first non-null view is refreshed, in this order. Exceptions are printed and not
		// rethrown.
		try {
			if (isCurrentPreviewing()) {
				doBuyVip();
			} else if (channelView != null) {
				((MediaplayChannelView) channelView).refresh();
			} else if (playBillView != null) {
				((MediaGuideView) playBillView).refresh();
			} else if (timeshiftView != null) {
				((MediaTimeshiftView) timeshiftView).refresh();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPlayerTimeoutDialog(int timeout) {
		// hasTimeOutDialog is shared by the timeout, preview-finish and buy-VIP dialogs, so at
		// most one of them shows at a time. Every dismiss path must clear it or no dialog can show
		// again.
		if (hasTimeOutDialog) {
			return;
		} else {
			Logger.i("SPlayer.Control", "showPlayerTimeoutDialog");
			hasTimeOutDialog = true;
			CommDialog dialogTimeout = new CommDialog(mContext, R.style.dialogNoTitle);
			// timeout is given in hours
			dialogTimeout.setMessage("您已" + timeout + "小时没有任何操作,是否继续播放？");
			dialogTimeout.setType(1);
			dialogTimeout.setTitle("提示  按\"返回\"键退出播放");
			dialogTimeout.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Resetting the input time restarts the idle countdown that raised this
					// dialog.
					lastUserInputTime = System.currentTimeMillis();
					hasTimeOutDialog = false;
					dialog.dismiss();
					doStartVideo();
				}
			});
			dialogTimeout.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean handled = false;
					lastUserInputTime = System.currentTimeMillis();
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
						hasTimeOutDialog = false;
						dialog.dismiss();
						finishPlayerAndQuit();
						handled = true;
					}
					return handled;
				}
			});
			dialogTimeout.show();
		}
	}

	public boolean isExitApp() {
		return isExitApp;
	}

	public void setExitApp(boolean isExitApp) {
		this.isExitApp = isExitApp;
	}

	public void setExitTclApp(boolean isExitTclApp) {
		this.isExitTclApp = isExitTclApp;
	}

	public boolean isExitTclApp() {
		return isExitTclApp;
	}

	/**
	 * State of the preview purchase flow: -1 not started, 0 login page shown, 1 purchase page
	 * shown, 2 checking auth after login, 3 checking auth after purchase or auth granted, 4 auth
	 * failed after purchase. doBuyVip advances it and processByVipCheckAuthInfo corrects it from
	 * the auth reply.
	 */
	int buyVipStep;

	/**
	 * Each call moves buyVipStep one stage on. The step is set before the web dialog or auth
	 * request starts, so the next call knows which stage it is answering.
	 */
	void doBuyVip() {
		if (buyVipStep == -1) {
			if (GlobalLogic.getInstance().isUserLogined()) {
				buyVipStep = 1;
				Logger.i("SPlayer.Control", "doBuyVip buy directly");
				((Mplayer)mContext).showWebDialog(webUrlBuilder.getBuyUrl(previewTermURL), null);
			} else {
				buyVipStep = 0;
				Logger.i("SPlayer.Control", "doBuyVip user not logged in.");
				((Mplayer)mContext).showWebDialog(webUrlBuilder.getLoginUrl(), null);
			}
		} else if (buyVipStep == 0) {
			if (GlobalLogic.getInstance().isUserLogined()) {
				buyVipStep = 2;
				Logger.i("SPlayer.Control", "doBuyVip user logged in, check auth");
				GlobalApiTask.getInstance().N200A2_GeAuthorizeByVideoId(mHandler,
					200,
					playerInfo.nns_videoInfo.videoId,
					playerInfo.nns_videoInfo.videoType);
			} else {
				Logger.i("SPlayer.Control", "doBuyVip user login failed, check auth");
				finishPlayerAndQuit();
			}
		} else if (buyVipStep == 1) {
			buyVipStep = 3;
			Logger.i("SPlayer.Control", "doBuyVip purchased! check auth");
			GlobalApiTask.getInstance().N200A2_GeAuthorizeByVideoId(mHandler,
				200,
				playerInfo.nns_videoInfo.videoId,
				playerInfo.nns_videoInfo.videoType);
		} else if (buyVipStep == 2) {
			buyVipStep = 1;
			Logger.i("SPlayer.Control", "doBuyVip user logged in, check auth failed");
			((Mplayer)mContext).showWebDialog(webUrlBuilder.getBuyUrl(previewTermURL), null);
		} else if (buyVipStep == 3) {
			// Clearing the preview fields here stops the preview limit from applying to the
			// resumed playback.
			Logger.i("SPlayer.Control", "doBuyVip purchased success!! continue play....");
			previewVideoId = "";
			previewPending = false;
			previewSign.setVisibility(View.GONE);
			tvInfomation.setText("");
			doStartVideo();
		} else {
			Logger.i("SPlayer.Control", "doBuyVip purchased error....");
			finishPlayerAndQuit();
		}
	}

	/**
	 * A null reply counts as not authorized. From step 3 that becomes 4 and doBuyVip quits. From
	 * step 2 it stays 2 and doBuyVip shows the purchase page again. Any other state forces step 3,
	 * so playback resumes.
	 */
	void processByVipCheckAuthInfo(Message msg) {

		UserAuth userAuth = (UserAuth) msg.obj;
		// This returns before doBuyVip, so buyVipStep is left unchanged and the flow stalls until
		// it is called again.
		if (DeviceInfo.isFJYD() && userAuth != null && userAuth.getState() == 3) {
			// ask the TM apk to refresh its token
			FJYDTokenErrorBroadcastTools.sendRefreshTokenBroadcastToTMApk();

			showErrorDialog("1002014");

			return;
		}
		UserAuth auth = (UserAuth) msg.obj;
		if (auth == null || auth.getState() == 1) {
			if (buyVipStep == 3) {
				buyVipStep = 4;
			}
			if (auth != null) {
				previewTermURL = auth.getOrder_url();
			}
		} else {
			buyVipStep = 3;
			final Intent intent = new Intent();
			intent.setAction("com.dalnorix.hunan.logic_event.user_cpl");
			intent.putExtra("Cmd", "com.dalnorix.hunan.cmd.user_auth_success");
			intent.putExtra("VideoId", playerInfo.nns_videoInfo.videoId);
			// Sent so other listeners learn that this video is now authorized.
			LocalBroadcastManager.getInstance(App.getInstance().getApplicationContext()).sendBroadcast(intent);
		}

		doBuyVip();
	}

	private void showPreviewFinishDialog() {
		if (hasTimeOutDialog) {
			return;
		} else {
			Logger.i("SPlayer.Control", "showPreviewFinishDialog");
			hasTimeOutDialog = true;
			BuyVipDialog dialog = new BuyVipDialog(mContext, R.style.dialogNoTitle);
			dialog.setMessage("您的试看已结束，想继续观看该影片请购买服务");
			dialog.setType(1);
			dialog.setTitle("购买  按\"返回\"键退出播放");
			dialog.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					hasTimeOutDialog = false;
					dialog.dismiss();
					doBuyVip();
				}
			});
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean handled = false;
					lastUserInputTime = System.currentTimeMillis();
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
						hasTimeOutDialog = false;
						dialog.dismiss();
						finishPlayerAndQuit();
						handled = true;
					}
					return handled;
				}
			});
			dialog.show();
		}
	}

	private void showBuyVipDialog(final Runnable callback) {
		if (hasTimeOutDialog) {
			return;
		} else {
			Logger.i("SPlayer.Control", "showPreviewFinishDialog");
			hasTimeOutDialog = true;
			BuyVipDialog dialog = new BuyVipDialog(mContext, R.style.dialogNoTitle);
			dialog.setMessage("该频道为VIP频道，如需观看请您购买服务");
			dialog.setType(1);
			dialog.setTitle("购买  按\"返回\"键退出播放");
			dialog.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					hasTimeOutDialog = false;
					dialog.dismiss();
					callback.run();
				}
			});
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean handled = false;
					// Unlike the other two dialogs, Back here only closes the dialog and does not
					// quit playback.
					lastUserInputTime = System.currentTimeMillis();
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
						hasTimeOutDialog = false;
						dialog.dismiss();
						handled = true;
					}
					return handled;
				}
			});
			dialog.show();
		}
	}

	private String getChannelIdFromUrl(String playUrl) {
		String channelId = "";
		if (playUrl != null && !TextUtils.isEmpty(playUrl) && !DeviceInfo.isFJYD() && !DeviceInfo.isJLLT()) {
			Logger.i("SPlayer.Control", "getChannelIdFromUrl:" + playUrl);
			// String.split drops trailing empty parts, so "a/b/" gives "b" as the last segment.
			// For "x/live/abc.m3u8" the result is "abc". A segment with no dot is returned whole.
			// On FJYD, JLLT or an empty URL the result is "".
			String[] strs = playUrl.split("/");
			if (strs != null && strs.length > 0) {
				//取出播放地址的最后一部分，如：RETVkg.m3u8
				String str = strs[strs.length - 1];
				String[] subs = str.split("\\.");
				if (subs != null && subs.length > 0) {

					channelId = subs[0];
				}
			}
		}
		return channelId;
	}

	private void showErrorDialog(String errcode) {
		ApplicationException app = new ApplicationException(getContext(), errcode);
		app.setShowDialog(true);
		app.setDialogType(1);
		app.start();
	}

	public interface OnpassListener {
		void showDialog(String str1, String str2, String str3);
	}
}
