package com.dalnorix.hunan.uilogic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalnorix.core.domain.MetadataGoup;
import com.dalnorix.core.domain.MetadataGroupPageIndex;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.NewDetailedPageActivity;
import com.dalnorix.hunan.ReplayActivity;
import com.dalnorix.hunan.SplashActivity;

import java.util.ArrayList;

/**
 * 外部命令的页面跳转
 *
 * Opens the screens that outside commands ask for (core/commands): a detail page (the live
 * NewDetailedPageActivity), a category, the replay / timeshift list, the player. Each starts from
 * the application context in a new task, with "cmd_is_from_out" so that Back leads to the home
 * screen; while the app has no interface data yet the start screen gets the request and forwards
 * it once it has.
 */
public class CommonMethod {
	private static final String TAG = "CommonMethod";
	private static final String FROM_OUT = "cmd_is_from_out";

	/**
	 * The home-screen entry (N3A2 metadata) of the given name; when there is none of that name,
	 * the entry of the intent's "packet_id", else the intent's own "MetaDataInfo".
	 */
	public static MetadataInfo getMetaDataInfoByName(String name, Intent intent) {
		String packetId = intent == null ? null : intent.getStringExtra("packet_id");
		MetadataInfo byPacket = null;
		ArrayList<MetadataGoup> groups = GlobalLogic.getInstance().getN3A2MetaGroups();
		if (groups != null) {
			for (MetadataGoup group : groups) {
				if (group == null || group.meta_index_list == null) {
					continue;
				}
				for (MetadataGroupPageIndex page : group.meta_index_list) {
					if (page == null || page.meta_item_list == null) {
						continue;
					}
					for (MetadataInfo info : page.meta_item_list) {
						if (name != null && name.equals(info.name)) {
							return info;
						}
						if (byPacket == null && packetId != null && packetId.equals(info.packet_id)) {
							byPacket = info;
						}
					}
				}
			}
		}
		if (byPacket != null) {
			return byPacket;
		}
		if (intent != null) {
			return (MetadataInfo) intent.getSerializableExtra("MetaDataInfo");
		}
		return null;
	}

	/** The detail page of a video. */
	public static void showVideoDetail(String videoId, String videoType, int uiStyle, String identifierType) {
		Intent sh = new Intent();
		sh.putExtra(NewDetailedPageActivity.INTENT_VIDEO_ID, videoId);
		sh.putExtra(NewDetailedPageActivity.INTENT_VIDEO_TYPE, parseInt(videoType, 0));
		sh.putExtra(NewDetailedPageActivity.INTENT_UI_STYLE, uiStyle);
		if (identifierType != null) {
			sh.putExtra("identifierType", identifierType);
		}
		sh.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_video_info");
		start(sh, NewDetailedPageActivity.class);
	}

	/**
	 * The category categoryId of package packetId: its video list, or the replay guide (at the
	 * channel videoId, day date and time beginTime) when the entry is a player one.
	 */
	public static void startCategoryActivity(String categoryId, String packetId, String videoId, String date,
			String beginTime) {
		Intent sh = new Intent();
		sh.putExtra("Cmd", "com.dalnorix.hunan.cmd.common.show_category");
		sh.putExtra("packet_id", packetId);
		sh.putExtra("CategoryId", categoryId);
		MetadataInfo info = getMetaDataInfoByName(null, sh);
		Class<?> target = ActivityAdapter.getInstance().getVideoListActivity();
		if (info != null) {
			sh.putExtra("MetaDataInfo", info);
			if ("player".equals(info.action_type)) {
				target = ReplayActivity.getReplayActivityClass();
				sh.putExtra("DefaultChannel", videoId);
				sh.putExtra("date", date);
				sh.putExtra("begin_time", beginTime);
			}
		}
		start(sh, target);
	}

	/** The replay / timeshift guide of package packetId. */
	public static void startTimeShiftActivity(String packetId) {
		Intent sh = new Intent();
		sh.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_timeshift_list");
		sh.putExtra("packet_id", packetId);
		MetadataInfo info = getMetaDataInfoByName(null, sh);
		if (info != null) {
			sh.putExtra("MetaDataInfo", info);
		}
		start(sh, ReplayActivity.getReplayActivityClass());
	}

	/**
	 * Plays a video. With direct 1 the player opens at once (episode index, from playedTime
	 * seconds; a live channel (type 1) at beginTime for duration seconds); otherwise the detail
	 * page opens and plays it.
	 */
	public static void playVideo(int direct, String videoId, int playedTime, int videoType, String index, int uiStyle,
			String indexName, String beginTime, int duration, boolean exitApp, boolean notClearTask) {
		if (direct != 1) {
			playVideo(videoId, playedTime, videoType, index, uiStyle, indexName, beginTime, duration);
			return;
		}
		PlayerIntentParams info = new PlayerIntentParams();
		info.nns_videoInfo = new VideoInfo();
		info.nns_videoInfo.videoId = videoId;
		info.nns_videoInfo.videoType = videoType;
		info.nns_videoInfo.uiStyle = uiStyle;
		info.nns_index = parseInt(index, 0);
		info.subfix_title = indexName;
		info.played_time = playedTime;
		if (videoType == 1 && !TextUtils.isEmpty(beginTime) && beginTime.length() >= 14) {
			// yyyyMMddHHmmss: a programme of the channel
			info.nns_day = beginTime.substring(0, 8);
			info.nns_beginTime = beginTime.substring(8, 14);
			info.nns_timeLen = String.valueOf(duration);
		}
		Intent sh = new Intent();
		sh.putExtra("Cmd", "com.dalnorix.hunan.cmd.play_video");
		sh.putExtra(ActivityAdapter.getInstance().MPlayer_INTENT_FLAG, info);
		sh.putExtra(ActivityAdapter.getInstance().MPlayer_INTENT_EXIT_APP, exitApp);
		if (!notClearTask) {
			sh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		start(sh, ActivityAdapter.getInstance().getMPlayer());
	}

	/** Plays a video through its detail page. */
	public static void playVideo(String videoId, int playedTime, int videoType, String index, int uiStyle,
			String indexName, String beginTime, int duration) {
		Intent sh = new Intent();
		sh.putExtra(NewDetailedPageActivity.INTENT_VIDEO_ID, videoId);
		sh.putExtra(NewDetailedPageActivity.INTENT_VIDEO_TYPE, videoType);
		sh.putExtra(NewDetailedPageActivity.INTENT_UI_STYLE, uiStyle);
		sh.putExtra("playedTime", playedTime);
		sh.putExtra("videoIndex", index);
		sh.putExtra("videoIndexName", indexName);
		sh.putExtra("video_begin_time", beginTime);
		sh.putExtra("video_duration", duration);
		sh.putExtra("Cmd", "com.dalnorix.hunan.cmd.play_video");
		start(sh, NewDetailedPageActivity.class);
	}

	private static void start(Intent sh, Class<?> target) {
		Context context = App.getAppContext();
		if (context == null) {
			Logger.e(TAG, "start " + target + ": no context");
			return;
		}
		sh.putExtra(FROM_OUT, FROM_OUT);
		sh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		if (GlobalLogic.getInstance().isAppInterfaceReady()) {
			sh.setClass(context, target);
		} else {
			sh.putExtra("isbroadcast", true);
			sh.setClass(context, SplashActivity.class);
		}
		Logger.i(TAG, "start " + sh.getComponent() + " " + sh.getExtras());
		context.startActivity(sh);
	}

	private static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}
}
