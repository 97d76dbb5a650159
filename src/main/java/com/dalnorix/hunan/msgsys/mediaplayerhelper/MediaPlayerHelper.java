/*
 * Turns a pushed message into a video launch. The constructor maps the message type to a component
 * kind, and startToInvoke either resolves ids through the common-video-id lookup or, when the
 * message carries only a video id, goes straight to the episode index fetch. The index callback
 * then requests full video info, and that listener builds PlayerIntentParams and starts the player
 * activity; detail-page messages instead start NewDetailedPageActivity. mVideoId and mVideoType
 * carry the resolved id between these asynchronous steps, and mFilmListPageInfo holds the episode
 * list until the video info arrives. Error callbacks and empty results show a one-button prompt
 * dialog.
 */
package com.dalnorix.hunan.msgsys.mediaplayerhelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.dalnorix.core.domain.CommonVideoIDInfo;
import com.dalnorix.core.domain.FilmListPageInfo;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.VideoIdInfo;
import com.dalnorix.core.domain.VideoIndex;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.NewDetailedPageActivity;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.domain.MessageDomain;
import com.dalnorix.hunan.interfaces.SuccessCallBack;
import com.dalnorix.hunan.service.DetailedsLogic;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.sccms.api.SccmsApiGetCommonVideoIdTask;
import com.dalnorix.sccms.api.SccmsApiGetVideoIdByMgtvAssetIdTask;
import com.dalnorix.sccms.api.SccmsApiGetVideoInfoV2Task;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;

public class MediaPlayerHelper {
	// 启用英文模式
	private final boolean ENABLE_EN_MODE = false;
	private static final String TAG = MediaPlayerHelper.class.getSimpleName();
	// "1"进入视频播放器；"2"进入详情页；"3"直接播放
	private static final String VIDEO = "1";
	private static final String DETAIL = "2";
	private static final String DIRECT_VIDEO = "3";
	
	/**
	 * Set just before each index fetch and read by the index callback, which parses it with
	 * Integer.parseInt and then clears it together with mVideoId.
	 */
	private String mVideoType = null;
	private SuccessCallBack<FilmListPageInfo> mIndexCallback;
	private DetailedsLogic mDetailedsLogic = new DetailedsLogic();
	/**
	 * Written by the index callback, read by the video-info listener as the player's episode list,
	 * and cleared once the player activity is started.
	 */
	private FilmListPageInfo mFilmListPageInfo = null;
	private String mVideoId = null;
	private MessageDomain mMessageDomain = null;
	private Context mContext = null;

	private SystemComponentType mSystemComponentType = null;

	private enum SystemComponentType{
		SYS_VIDEO_PLAYER, SYS_DIRECT_VIDEO_PLAYER, SYS_VIDEO_DETAIL_PAGE, SYS_WEBVIEW_PAGE, SYS_NULL
	}

	/**
	 * Takes a single %s filled with the 1-based episode number; for example, nns_index 2 becomes
	 * "第3集".
	 */
	private String str_subindex_format = "";

	public MediaPlayerHelper(Context context, MessageDomain messageDomain) {
		// On a non-null episode list, stores it and requests V2 video info with the current
		// mVideoId and mVideoType. Both are then cleared, so the next fetch must set them again.
		mIndexCallback = new SuccessCallBack<FilmListPageInfo>() {
			@Override
			public void getDataSuccess(FilmListPageInfo result) {
				if (result == null) {
					showDialog(ENABLE_EN_MODE ? "Sorry, the video has been deleted or does not exist!" : "很抱歉，该影片资源已被删除或不存在！");
				} else {
					Logger.i(TAG, "mIndexCallback get result:" + result);
					Logger.i(TAG, "video id = " + mVideoId + " video type = " + mVideoType);
					mFilmListPageInfo = result;
					
					SccmsApiGetVideoInfoV2TaskListener lsr = new SccmsApiGetVideoInfoV2TaskListener();
					ServerApiManager.i().APIGetVideoInfoV2(mVideoId,Integer.parseInt(mVideoType), lsr);
					mVideoId = null;
					mVideoType = null;
				}
			}
		};
		
		mContext = context;
		str_subindex_format = ENABLE_EN_MODE ? "NO.%s" : "第%s集" ;
		if (messageDomain != null) {
			// The integer type is turned into a string so it can be compared with the "1"/"2"
			// constants. For example, 2 becomes "2" and selects the detail page, while any other
			// value, including 3, falls through to direct play.
			String message_type_int = messageDomain.getMessageType() + "";
			String message_type = "";
			Logger.i(TAG, "消息类型整型值为" + message_type_int);
			if (VIDEO.equals(message_type_int)) {
				message_type = "1";
			} else if (DETAIL.equals(message_type_int)) {
				message_type = "2";
			} else {
				message_type = "3";
			}

			if (message_type.equals(VIDEO)) {
				setSystemComponentType(SystemComponentType.SYS_VIDEO_PLAYER);
			}else if (message_type.equals(DETAIL)) {
				setSystemComponentType(SystemComponentType.SYS_VIDEO_DETAIL_PAGE);
			}else{
				setSystemComponentType(SystemComponentType.SYS_DIRECT_VIDEO_PLAYER);
			}
		
			// Only assigned for a non-null message. With a null message this stays null,
			// mSystemComponentType stays null, and startToInvoke returns at its first check.
			mMessageDomain = messageDomain;
		}

	}
	
	/**
	 * A null argument is stored as SYS_NULL. startToInvoke has no branch for it, and the callback
	 * switches route it to their default log case.
	 */
	private void setSystemComponentType(SystemComponentType type){
		Logger.i(TAG, "设置系统组件类型为" + type);
		if (type == null) {
			mSystemComponentType = SystemComponentType.SYS_NULL;
		}else{
			mSystemComponentType = type;
		}
	}
	
	private SystemComponentType getSystemComponentType(){
		Logger.i(TAG, "返回系统组件类型为" + mSystemComponentType);
		return mSystemComponentType;
	}
	
	private void showDialog(String msg) {
		// Builds a prompt with only an OK button. Both that button and a BACK key press dismiss
		// it.
		final CommDialog mDialog = new CommDialog(mContext, R.style.dialogNoTitle);
		mDialog.setMessage(msg);
		mDialog.setType(CommDialog.TYPE_BUTTON_OK);
		mDialog.setTitle(ENABLE_EN_MODE ? "Prompt" : "提示");
		mDialog.setMessage(msg);
		// 点击确定
		mDialog.setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the BACK key's ACTION_DOWN is consumed. Every other key event returns
				// false, so the dialog's default key handling still runs.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						return true;
					}
				}
				return false;
			}
		});

		mDialog.show();
	}
	
	public void startToInvoke(){
		if (mMessageDomain == null) {
			Logger.e(TAG, "mMessageDomain为空！");
			return;
		}
		
		SccmsApiGetVideoIdByMgtvAssetId handler = new SccmsApiGetVideoIdByMgtvAssetId();
		GetCommonVideoIdCallback callback = new GetCommonVideoIdCallback();
		
		// The detail page resolves by asset id alone, while the player also passes clip and file
		// ids. Both use the same callback, which checks the component type again to choose the
		// next step.
		if (getSystemComponentType() == SystemComponentType.SYS_VIDEO_DETAIL_PAGE) {
			Logger.i(TAG, "开始获取详情页信息！");
			ServerApiManager.i().APIGetCommonVideoId(mMessageDomain.mvideoDetail.assetId, null, null, null, callback);
		}else if (getSystemComponentType() == SystemComponentType.SYS_VIDEO_PLAYER) {
			Logger.i(TAG, "开始获取视频播放信息！");
			ServerApiManager.i().APIGetCommonVideoId(mMessageDomain.mvideoId.assetId, mMessageDomain.mvideoId.clipId, mMessageDomain.mvideoId.fileId, null, callback);
		}else if(getSystemComponentType() == SystemComponentType.SYS_DIRECT_VIDEO_PLAYER){
			Logger.i(TAG, "只有videoid的情况，直接调用视频播放器播放！");
			// The message already holds the video id, so the id lookup is skipped and the index
			// fetch starts at once.
			mVideoId = mMessageDomain.getVideoId();
			mVideoType = mMessageDomain.getVideoType();
			Logger.i(TAG, "video id = " + mVideoId + " video type = " + mVideoType);
			// Integer.parseInt throws NumberFormatException if the message's video type is null or
			// not numeric.
			mDetailedsLogic.getVideoIndexList(mVideoId, Integer.parseInt(mVideoType),
					mIndexCallback);
		}
		
	}

	/**
	 * Returns whatever UserCPLLogic recorded for this video id. The only caller treats a negative
	 * value as having no record.
	 */
	private int getLastPlayedIndex(String videoId) {
		UserCPLLogic ucpLogic = UserCPLLogic.getInstance();
		int lastIndex = ucpLogic.GetLastPlayRecord(videoId);
		return lastIndex;
	}
	
	/**
	 * Handles the asset-id lookup. On success it writes the returned video id into the message and
	 * this helper, then either fetches the episode index (player) or opens the detail page with
	 * uiStyle 0.
	 */
	private final class SccmsApiGetVideoIdByMgtvAssetId implements SccmsApiGetVideoIdByMgtvAssetIdTask.ISccmsApiGetVideoIdByMgtvAssetIdTaskListener{

		@Override
		public void onError(ServerApiTaskInfo task_info,
				ServerApiCommonError error_info) {
			Logger.i(TAG, "SccmsApiGetVideoIdByMgtvAssetId.onError(), error:" + error_info.getHttpCode());
			showDialog(ENABLE_EN_MODE ? "Sorry, the video has been deleted or does not exist!" : "很抱歉，该影片资源已被删除或不存在！");
		}

		@Override
		public void onSuccess(ServerApiTaskInfo task_info, VideoIdInfo result) {
			// A missing result or an empty videoId counts as a deleted video, so the dialog is
			// shown and nothing is launched.
			if (result == null || TextUtils.isEmpty(result.videoId)) {
				showDialog(ENABLE_EN_MODE ? "Sorry, the video has been deleted or does not exist!" : "很抱歉，该影片资源已被删除或不存在！");
				return;
			}
			Logger.i(TAG, "SccmsApiGetVideoIdByMgtvAssetId.onSuccess(), result:" + result.toString());
			mMessageDomain.setVideoId(result.videoId);
			mVideoId = result.videoId;
			mVideoType = mMessageDomain.getVideoType();
			Logger.i(TAG, "video id = " + mMessageDomain.getVideoId() + " video type = " + mMessageDomain.getVideoType());
			switch(getSystemComponentType()){
			case SYS_VIDEO_PLAYER:
				mDetailedsLogic.getVideoIndexList(mVideoId, Integer.parseInt(mMessageDomain.getVideoType()),
						mIndexCallback);
				break;
				
			case SYS_VIDEO_DETAIL_PAGE:
				Intent sh = new Intent();
				sh.putExtra("videoId", mMessageDomain.getVideoId());
				sh.putExtra("videoType", mMessageDomain.getVideoType());
				sh.putExtra("uiStyle", 0);
				sh.setClass(mContext, NewDetailedPageActivity.class);
				sh.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				mContext.startActivity(sh);
				break;
			default:
				Logger.i(TAG, "unknown system component type!");
				break;
			}
		}
	}

	private final class SccmsApiGetVideoInfoV2TaskListener implements
			SccmsApiGetVideoInfoV2Task.ISccmsApiGetVideoInfoV2TaskListener {

		@Override
		public void onError(ServerApiTaskInfo task_info,
				ServerApiCommonError error_info) {
			showDialog(ENABLE_EN_MODE ? "Sorry, the video has been deleted or does not exist!" : "很抱歉，该影片资源已被删除或不存在！");
		}

		@Override
		public void onSuccess(ServerApiTaskInfo task_info, VideoInfo result) {
			if (result == null) {
				showDialog(ENABLE_EN_MODE ? "Sorry, the video has been deleted or does not exist!" : "很抱歉，该影片资源已被删除或不存在！");
			} else {
				Logger.i(TAG, "SccmsApiGetVideoInfoV2TaskListener onSuccess result = " + result);
				boolean hasHighQuality = false;
				// The player activity class comes from ActivityAdapter rather than being named
				// here.
				Intent info_integer_imageview = new Intent(mContext,ActivityAdapter.getInstance()
								.getMPlayer());
				PlayerIntentParams playerInfo = new PlayerIntentParams();
				playerInfo.nns_videoInfo = result;
				// Only the first episode's media list is scanned for a media item whose type is
				// "hd".
				if (playerInfo.nns_videoInfo.indexList != null
						&& playerInfo.nns_videoInfo.indexList.size() > 0) {
					if (playerInfo.nns_videoInfo.indexList.get(0).mediaInfo != null
							&& playerInfo.nns_videoInfo.indexList.get(0).mediaInfo.size() > 0) {
						VideoIndex videoIndex = playerInfo.nns_videoInfo.indexList.get(0);
						for (MediaInfo media : videoIndex.mediaInfo) {
							if ("hd".equals(media.type)) {
								hasHighQuality = true;
							}
						}
					}
				}
				String quality = GlobalLogic.getInstance().getQuality();
				// HD is chosen only when the user preference is "high" and the first episode
				// offers hd media. For example, a "high" preference with only non-hd media still
				// yields "STD".
				if (!"high".equals(quality) || !hasHighQuality) {
					quality = "STD";
				}else{
					quality = "HD";
				}
				playerInfo.mediaQuality = quality;
				// Depends on the index callback having stored the list first; this listener is
				// only created inside that callback, after the assignment.
				playerInfo.nns_mediaIndexList = mFilmListPageInfo.getFilmInfo();
				
				int lastIndex = getLastPlayedIndex(result.videoId);
				// A negative record is clamped to 0 so the 0-based index starts at the first
				// episode. A record of 4 gives nns_index 4 and the suffix "第5集".
				if (lastIndex < 0) {
					lastIndex = 0;
				}
				Logger.i(TAG, "最近播过的集数为" + (lastIndex + 1));
				playerInfo.nns_index = 0 + lastIndex;
				playerInfo.subfix_title = String.format(str_subindex_format, (playerInfo.nns_index + 1) + "");
				
				info_integer_imageview.putExtra(ActivityAdapter.getInstance()
						.MPlayer_INTENT_FLAG, playerInfo);

				info_integer_imageview.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				mContext.startActivity(info_integer_imageview);
				// Released once the player is started, so a later launch cannot reuse this episode
				// list.
				mFilmListPageInfo = null;
			}
		}
	}
	
	/**
	 * Handles the common-id lookup started by startToInvoke. The player path continues with the
	 * clip video id through the index fetch, and the detail path opens the detail page with the
	 * asset id and uiStyle 3.
	 */
	private class GetCommonVideoIdCallback implements SccmsApiGetCommonVideoIdTask.ISccmsApiGetCommonVideoIdTaskListener{

		@Override
		public void onError(ServerApiTaskInfo task_info, ServerApiCommonError error_info) {
			Logger.e(TAG, "GetCommonVideoIdCallback onError:");
			if (error_info != null) {
				Logger.e(TAG, error_info.toString());
			}
			showDialog(ENABLE_EN_MODE ? "Sorry, the video has been deleted or does not exist!" : "很抱歉，该影片资源已被删除或不存在！");
		}

		@Override
		public void onSuccess(ServerApiTaskInfo task_info, CommonVideoIDInfo result) {
			Logger.i(TAG, "GetCommonVideoIdCallback onSuccess:");
			if (result == null) {
				showDialog(ENABLE_EN_MODE ? "Sorry, the video has been deleted or does not exist!" : "很抱歉，该影片资源已被删除或不存在！");
			} else {
				Logger.i(TAG, "GetCommonVideoIdCallback.onSuccess(), result:" + result.toString());
				Logger.i(TAG, "video id = " + mMessageDomain.getVideoId() + " video type = " + mMessageDomain.getVideoType());
				switch(getSystemComponentType()){
				case SYS_VIDEO_PLAYER:
					// The clip id replaces the message's video id, so the index fetch and the
					// video-info request that follows both use it.
					mMessageDomain.setVideoId(result.mClipVideoId);
					mVideoId = result.mClipVideoId;
					mVideoType = mMessageDomain.getVideoType();
					mDetailedsLogic.getVideoIndexList(mVideoId, Integer.parseInt(mMessageDomain.getVideoType()),
							mIndexCallback);
					break;
					
				case SYS_VIDEO_DETAIL_PAGE:
					Intent sh = new Intent();
					// For the detail page, the asset id becomes the video id passed to
					// NewDetailedPageActivity.
					mMessageDomain.setVideoId(result.mAssetId);
					mVideoId = result.mAssetId;
					mVideoType = mMessageDomain.getVideoType();
					sh.putExtra("videoId", mMessageDomain.getVideoId());
					sh.putExtra("videoType", mMessageDomain.getVideoType());
					sh.putExtra("uiStyle", 3);
					sh.setClass(mContext, NewDetailedPageActivity.class);
					sh.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					mContext.startActivity(sh);
					break;
				default:
					Logger.i(TAG, "unknown system component type!");
					break;
				}
			}
			
		}

	}

}
