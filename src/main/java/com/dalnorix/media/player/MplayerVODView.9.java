package com.dalnorix.media.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.PlayInfo;
import com.dalnorix.core.domain.PlayInfoV2;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.MplayerV2;
import com.dalnorix.hunan.NewDetailedPageActivity;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.dalnorix.hunan.widget.FilmListView;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;
import com.dalnorix.sccms.api.SccmsApiAddPlayRecordTask;
import com.dalnorix.sccms.api.SccmsApiRequestVideoPlayTask;
import com.dalnorix.sccms.api.SccmsApiRequestVideoPlayV2Task;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;

/**
 * VOD playback view: wires the player core to the seek bar, menus, episode grid and recommend
 * list, and keeps play position and buffering state.
 */
public class MplayerVODView extends RelativeLayout {
	private MediaPlayerCore mpCore = null;
	private MplayerRecommendView recommendView;
	private MplayerSeekBar seekbar;
	private NewCustomGridView gvEpisode;
	private MplayerDataCollector mdc;
	private PlayerIntentParams pParams = null;
	private PlayInfo pInfo = null;
	private Context context;
	private ApiTaskControl apiTaskControl;

	// 当前显示的界面标志位
	private int displayViews = 0;
	private boolean ottStreamHasSpeed = false;
	// 播放器状态
	private int playStatusFlag = 0;

	private int ottStreamIndex;
	private int beginToNotifySeriesPlayPos = 0;
	private boolean isNeedToShowRecommendFilms = false;
	private int minStepLen = 0;
	// 实际播放的播放地址
	private String playUrl = "";
	// 当前播放影片的长度
	private int duration = 0;
	// 上次记录的播放位置
	private int lastPlayPos = 0;
	// 当前播放的位置
	private int currentPlayPos = 0;
	// 是否开始检测播放是否卡顿
	private boolean isStartToCheckBuffering = false;
	/**
	 * Stays -1 until a tail is known; only a positive value moves the series-notify point.
	 */
	private int videoContentTail = -1;
	private boolean isBuffering = false;
	private boolean isEnableJumpHeadAndTail = false;

	class LocationObserver extends GeneralUtils.LocationObserve {

		@Override
		public void getResult(Message msg) {
			// Drops the result if the player core is gone. Otherwise the URI is always reloaded,
			// with the converted URL or with the existing pInfo.playUrl.
			if (mpCore != null) {
				if (msg.what == 200 && msg.obj != null) {
					String newUrl = (String) msg.obj;
					ottStreamIndex = msg.arg1;
					// A new stream index starts with its speed flag cleared.
					ottStreamHasSpeed = false;
					Logger.i("MplayerVODView",
							"playTaskDoReturn 播放地址 转换成功 / ottStreamIndex:"
									+ ottStreamIndex + ", 新地址  = " + newUrl);
					pInfo.playUrl = newUrl;
				} else {
					Logger.e("MplayerVODView",
							"playTaskDoReturn  播放地址 转换失败 !/ 继续使用原有播放pInfo.playUrl： "
									+ pInfo.playUrl);
				}

				if (DeviceInfo.isJPZGD_PND()) {
					MplayerV2.setMediaPlayerProp(0);
				}

				Uri uri = Uri.parse(pInfo.playUrl);
				mpCore.setVideoURI(uri);
			}
		}
	}

	class MplayerMenuViewListener implements
			MplayerMenuView.IMplayerMenuViewListener {

		@Override
		public void onSelectAudioTrack(int trackIndex) {
			if (mpCore != null) {
				mpCore.setAudioTrack(trackIndex);
			}
		}

		@Override
		public void onSelectChangeScreenRatio(int index) {
			Logger.i("MplayerVODView", "onSelectChangeScreenRatio() ratio:" + index);
			// Only indexes 0 and 1 are handled; any other ratio is ignored and not saved.
			if (index == 0) {
				mpCore.changeVideoLayoutTo16v9();
				GlobalLogic.getInstance().setVideoLayoutRatio("16v9");
			} else if (1 == index) {
				mpCore.changeVideoLayoutTo4v3();
				GlobalLogic.getInstance().setVideoLayoutRatio("4v3");
			}
		}

		@Override
		public void onSelectChangeVideoDefinition(int index) {
			Logger.i("MplayerVODView", "onSelectChangeVideoDefinition() definition:" + index);
			// Index 1 is STD and 0 is HD; the quality is saved with the lowercase names "std" and
			// "high".
			if (1 == index) {
				changeMediaQuality("STD");
				GlobalLogic.getInstance().setQuality("std");

			} else if (index == 0) {
				changeMediaQuality("HD");
				GlobalLogic.getInstance().setQuality("high");
			}
		}

		@Override
		public void onSelectOpenComment(boolean open) {
			Logger.i("MplayerVODView", "onSelectOpenComment() open:" + open);
		}

		@Override
		public void onSelectJumpHeadOrTail(boolean open) {
			Logger.i("MplayerVODView", "onSelectJumpHeadOrTail() open:" + open);
			if (open) {
				// The notify point is 9000 before the content tail when skipping, or before the
				// end when not. With tail 2700000 it becomes 2691000. If duration is 0, the old
				// value is kept.
				if (duration > 0 && videoContentTail > 0) {
					beginToNotifySeriesPlayPos = videoContentTail - 9000;
				}
				GlobalLogic.getInstance().setJumpVideoContentHeadAndTail(
						"enable");
			} else {
				if (duration > 0) {
					beginToNotifySeriesPlayPos = duration - 9000;
				}
				GlobalLogic.getInstance().setJumpVideoContentHeadAndTail(
						"disable");
			}
			isEnableJumpHeadAndTail = open;
		}

		@Override
		public void onSelectSubtitle(boolean open) {
		}

		@Override
		public void onSelectSoundTrack(int trackIndex) {
			if (mpCore != null) {
				mpCore.setSoundTrack(trackIndex);
			}
			// The choice is saved even when there is no player core.
			GlobalLogic.getInstance().setCurrentSoundTrack(""+trackIndex);
		}
	}

	class MplayerQuitViewListener implements
			MplayerQuitView.IMplayerQuitViewListener {
		@Override
		public void onCancel() {
			Logger.i("MplayerVODView", "MplayerQuitViewListener.onCancel()");
			// Each overlay owns one bit of displayViews: 0x100 quit view, 0x10 dialog, 0x80
			// recommend list. Clear the bit before quitting so the flag does not outlive the view.
			displayViews &= ~0x100;
			doQuitPlay();
		}
	}

	class MplayerDialogViewListener implements
			MplayerDialogView.IMplayerDialogViewListener {
		@Override
		public void onConfirm() {
			Logger.i("MplayerVODView", "MplayerDialogViewListener.onConfirm()");
			// Confirm and cancel both end playback.
			displayViews &= ~0x10;
			doQuitPlay();
		}

		@Override
		public void onCancel() {
			Logger.i("MplayerVODView", "MplayerDialogViewListener.onCancel()");
			displayViews &= ~0x10;
			doQuitPlay();
		}
	}

	class MplayerSeekBarListener implements
			MplayerSeekBar.IMplayerSeekBarListener {
		@Override
		public void onUserPauseOrStart() {
			doPauseOrStartVideo();
		}

		@Override
		public void onUserSeekStart() {
			mdc.onPlayerSeekBegin(currentPlayPos);
		}

		@Override
		public void onUserSeekEnd(long seekPos) {
			Logger.i("MplayerVODView", "onUserSeekEnd() seekPos:" + seekPos);
			// A seek target at or before 0 becomes 900, and one at or past duration - 10000 is
			// pulled back to that point. With duration 3600000, the furthest seek is 3590000.
			if (seekPos <= 0) {
				seekPos = 900;
			} else if (seekPos >= duration - 10000) {
				seekPos = duration - 10000;
			}
			ottStreamHasSpeed = false;
			mpCore.seekTo((int) seekPos);

			// Set after seekTo so the buffering check starts from the new position. Both positions
			// take the target, so the next progress check compares against it.
			playStatusFlag = 1;
			isStartToCheckBuffering = true;
			isBuffering = true;

			currentPlayPos = (int) seekPos;
			lastPlayPos = (int) seekPos;

			mdc.onPlayerSeekEnd(seekPos);
			mdc.onPlayerBufferBegin(BufferEnum.BUFFER_DRAG, seekPos);

		}

		@Override
		public long uiProgress2PlayProgress(int uiProgress) {
			// UI steps scale linearly to play position: minStepLen 1000 and step 30 give 30000.
			long playProgress = minStepLen * uiProgress;
			return playProgress;
		}

		@Override
		public int playProgress2uiProgress(long playProgress) {
			// Returns 0 while duration is unknown, which avoids a division by zero.
			if (duration == 0) {
				return 0;
			}
			// Multiplies before dividing to keep precision: max 1000, position 1800000 and
			// duration 3600000 give 500.
			return (int) (seekbar.getMax() * playProgress / duration);
		}

		@Override
		public String getPosDiscribByPlayPos(long pos) {
			return timeToHHMMSSShow((int) pos);
		}
	}

	private final class OnEpisodeItemSelLsnr implements
			NewCustomGridView.OnItemSelectedListener {
		@Override
		public void onItemSelected(int position) {
			Logger.i("MplayerVODView", "OnEpisodeItemSelLsnr.onItemSelected() position:"
					+ position);
			gvEpisode.setSelectedItem(position);
			changeEpisodeToPlay(position);
		}

		@Override
		public void onPageSelected(int position) {
		}
	}

	private final class OnRecommendItemClickLsnr implements
			FilmListView.OnClickListener {
		@Override
		public void onClick(int clickedItem, Object itemData) {
			Logger.i("MplayerVODView", "OnRecommendItemClickLsnr.onClick()");
			isNeedToShowRecommendFilms = false;
			recommendView.setVisibility(View.INVISIBLE);
			displayViews &= ~0x80;
			// Playback is quit before the detail page opens, and that page is kept out of recent
			// tasks.
			doQuitPlay();

			FilmListItem item = (FilmListItem) itemData;
			Intent sh = new Intent();
			sh.setClass(context, NewDetailedPageActivity.class);
			sh.putExtra(ActivityAdapter.getInstance()
					.MPlayer_INTENT_EXIT_APP, false);
			sh.putExtra("videoId", item.video_id);
			sh.putExtra("videoType",
					item.video_type);
			sh.putExtra("uiStyle", item.uiStyle);
			sh.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(sh);
		}
	}

	private final class OnRecommendItemFocusChangeLsnr implements
			android.view.View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	}

	class SccmsApiAddPlayRecordTaskListener implements
			SccmsApiAddPlayRecordTask.ISccmsApiAddPlayRecordTaskListener {

		@Override
		public void onError(ServerApiTaskInfo taskInfo,
				ServerApiCommonError error) {
			Logger.i("MplayerVODView", "SccmsApiAddPlayRecordTaskListener.onError() error:"
					+ error.toString());
		}

		@Override
		public void onSuccess(ServerApiTaskInfo taskInfo, final String result) {
			Logger.i("MplayerVODView", "SccmsApiAddPlayRecordTaskListener.onSuccess() "
					+ "result:" + result);
		}
	}

	class SccmsApiRequestVideoPlayTaskListener implements
			SccmsApiRequestVideoPlayTask.ISccmsApiRequestVideoPlayTaskListener {

		@Override
		public void onError(ServerApiTaskInfo taskInfo,
				ServerApiCommonError error) {
			// Replies from a task that is no longer the current one for this videoId are dropped.
			// This keeps a late answer from replacing the current video's state.
			if (!apiTaskControl.checkTaskValid(taskInfo.getTaskId(),
					pParams.nns_videoInfo.videoId)) {
				Logger.i("MplayerVODView",
						"SccmsApiRequestVideoPlayTaskListener.onError()"
								+ " invalid task");
				return;
			}

			OnRequestVideoPlayError(error);
		}

		@Override
		public void onSuccess(ServerApiTaskInfo taskInfo,
				final PlayInfo result) {
			Logger.i("MplayerVODView", "SccmsApiRequestVideoPlayTaskListener.onSuccess() "
					+ "PlayInfo:" + result.toString());
			if (!apiTaskControl.checkTaskValid(taskInfo.getTaskId(),
					pParams.nns_videoInfo.videoId)) {
				Logger.i("MplayerVODView",
						"SccmsApiRequestVideoPlayTaskListener.onSuccess()"
								+ " invalid task");
				return;
			}

			OnRequestVideoPlaySuccess(result);
		}
	}

	class SccmsApiRequestVideoPlayV2TaskListener implements
			SccmsApiRequestVideoPlayV2Task.ISccmsApiRequestVideoPlayV2TaskListener {

		@Override
		public void onError(ServerApiTaskInfo taskInfo,
				ServerApiCommonError error) {
			if (!apiTaskControl.checkTaskValid(taskInfo.getTaskId(),
					pParams.nns_videoInfo.videoId)) {
				Logger.i("MplayerVODView",
						"SccmsApiRequestVideoPlayV2TaskListener.onError()"
								+ " invalid task");
				return;
			}

			OnRequestVideoPlayError(error);
		}

		@Override
		public void onSuccess(ServerApiTaskInfo taskInfo,
				PlayInfoV2 tempResult) {
			Logger.i("MplayerVODView", "SccmsApiRequestVideoPlayV2TaskListener.onSuccess() "
					+ "PlayInfo:" + tempResult.toString());

			if (!apiTaskControl.checkTaskValid(taskInfo.getTaskId(),
					pParams.nns_videoInfo.videoId)) {
				Logger.i("MplayerVODView",
						"SccmsApiRequestVideoPlayV2TaskListener.onSuccess()"
								+ " invalid task");
				return;
			}

			// 将V2接口返回的播放信息转换为PlayInfo
			PlayInfo result = new PlayInfo();
			result.fileId = tempResult.fileId;
			result.playUrl = tempResult.playUrl;
			result.IsOtherCdn = 0;
			result.state = tempResult.state.state;
			result.begin_time = tempResult.begin_time;
			result.fileType = tempResult.fileType;
			result.dimensions = tempResult.dimensions;
			result.mediaTimeNodeList = tempResult.mediaTimeNodeList;
			result.reason = tempResult.state.reason;
			result.time_len = tempResult.time_len;

			result.type = tempResult.quality;

			OnRequestVideoPlaySuccess(result);
		}

	}
}
