package com.dalnorix.hunan.uilogic;

import com.dalnorix.hunan.MainActivity;
import com.dalnorix.hunan.Mplayer;
import com.dalnorix.hunan.UserCenterActivity;
import com.dalnorix.hunan.VideoListActivity;

/**
 * 界面版本适配
 *
 * The switch between the screen generations: the activity classes that shared code starts (the
 * player, home, user centre, video list), the player's intent keys and the UI strings
 * of the shared views. This base class gives the classic screens, which the running program uses;
 * ActivityAdapterV3 gives the V2/V3 ones.
 */
public class ActivityAdapter {
	private static ActivityAdapter instance = null;

	/** Intent key of the PlayerIntentParams that the player plays. */
	public String MPlayer_INTENT_FLAG = Mplayer.INTENT_FLAG;
	/** Intent key: leave the app when the player closes. */
	public String MPlayer_INTENT_EXIT_APP = Mplayer.INTENT_EXIT_APP;
	/** Intent key: the TCL variant of MPlayer_INTENT_EXIT_APP. */
	public String MPlayer_INTENT_EXITAPP_FLAG = Mplayer.INTENT_EXITAPP_FLAG;

	// player
	public static String STR_MPLAYER_MENU_AUDIO_TRACK = "选择音轨";
	public static String STR_MPLAYER_MENU_SOUND_TRACK = "选择声道";
	public static String STR_MPLAYER_MENU_VALUE_STEREO = "立体音";
	public static String STR_MPLAYER_MENU_VALUE_LMONO = "左声道";
	public static String STR_MPLAYER_MENU_VALUE_RMONO = "右声道";
	public static String STR_MPLAYER_MENU_VALUE_LRMIX = "混音";
	public static String STR_MPLAYER_MENU_SUBTITLE = "字幕";
	public static String STR_MPLAYER_SKIP_HEADER_AND_TAIL = "跳过片头片尾";
	public static String STR_MPLAYER_SKIP_HEADER_AND_TAIL_ON = "开";
	public static String STR_MPLAYER_SKIP_HEADER_AND_TAIL_OFF = "关";
	public static String STR_MPLAYER_SURFACEVIEW_SCALE = "画面比例";
	public static String STR_MPLAYER_SURFACEVIEW_SCALE_16X9 = "16:9";
	public static String STR_MPLAYER_SURFACEVIEW_SCALE_4X3 = "4:3";
	public static String STR_MPLAYER_QUALITY = "清晰度";
	public static String STR_MPLAYER_QUALITY_HD = "高清";
	public static String STR_MPLAYER_QUALITY_SD = "标清";
	public static String STR_MPLAYER_PRESS = "按";
	public static String STR_MPLAYER_SHOW_MENU = "显示菜单";
	public static String STR_MPLAYER_KEY_MENU = "菜单键";
	public static String STR_MPLAYER_PRESS_AGAIN_TO_EXIT = "再按一次返回键退出播放";
	public static String STR_MPLAYER_CURRENT_PROGRAM = "当前节目：";
	public static String STR_MPLAYER_AUTO_CONTINUOS_PLAY = "即将从上次观看位置继续播放：";
	public static String STR_MPLAYER_PLAY_FROM_HEAD = "，按“返回”键从头播放";
	public static String STR_MPLAYER_PLAY_VOD_OPERATION_TIP = "按“左”“右”键快退快进，按“确定”键暂停";
	public static String STR_MPLAYER_PLAY_NEXT_EPI = "即将为您播放下一集";
	public static String STR_MPLAYER_BUY_TIPS = "该频道为VIP频道，如需观看请您购买服务";
	public static String STR_MPLAYER_BUY_VOD_TIPS = "该影片为VIP影片，如需观看请您购买服务";
	public static String STR_MPLAYER_EXIT_NOTICE = "按\"返回\"键退出播放";
	public static String STR_UPGRADE_TITLE_NOTICE = "提示";

	// detail page and episodes
	public static String STR_NEWDETAILED_SUBINDEX_FORMAT = "第%s集";
	public static String STR_NEWDETAILED_FIRST_EPISODE_STR = "上";
	public static String STR_NEWDETAILED_MIDDLE_EPIODE_STR = "中";
	public static String STR_NEWDETAILED_THIRD_EPISODE_STR = "下";
	public static String STR_NEWDETAILED_ONE_EPISODE_IN_ALL_STR = "全";

	// replay
	public static String STR_REPLAY_TITLE = "回看";
	public static String STR_REPLAY_EXT_TITLE = "Replay";
	public static String STR_REPLAY_RECOMMOND = "回看推荐";
	public static String STR_REPLAY_RESERVATION_SUCCESS = "  预约成功。";
	public static String STR_REPLAY_CANCEL_RESERVATION = "  取消预约成功。";
	public static String STR_THE_PROGRAM_IS_COMING_SOON = "此节目还未播出，请稍后再试";
	public static String STR_THE_PROGRAM_IS_DEPLOYING = "此节目正在部署，请稍后再试";
	public static String STR_TODAY = "今天";
	public static String STR_DATE_FORMAT = "MM月dd日";

	// video list
	public static String STR_VIDEOLIST_SPECIAL_NAME = "专题";
	public static String STR_VIDEOLIST_NO_LABEL = "全部";
	public static String STR_VIDEOLIST_TIPS_NETWORK_ERR = "当前网络故障或后台服务器故障，请稍后再试！";

	public static synchronized ActivityAdapter getInstance() {
		if (instance == null) {
			instance = new ActivityAdapter();
		}
		return instance;
	}

	public Class<?> getMPlayer() {
		return Mplayer.class;
	}

	public Class<?> getMainActivity() {
		return MainActivity.class;
	}

	public Class<?> getUserCenterActivity() {
		return UserCenterActivity.class;
	}

	public Class<?> getVideoListActivity() {
		return VideoListActivity.class;
	}
}
