/*
 * Holds per-build feature switches as static fields and adjusts them for one factory code.
 * Defaults come from the field initializers; configAppFunc then runs a switch on the code in which
 * each branch overwrites only the flags it names, and some branches also set
 * Logger.isPrintTagInInfo or GlobalEnv.phoneNumber. After the switch it recomputes isMgVersion2
 * from MgtvVersion and clears the order-debug flag for non-debug builds. It then logs every static
 * field through dumpData. The public fields and the two small accessors return current values, so
 * a read made before configAppFunc sees only the initializers.
 */
package com.dalnorix.config;

import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 各版本的功能开关配置
 */
public class AppFuncCfg {
    //是否启用时移播放器的HMD非最大缓存模式
    public final static boolean ENABLE_TIMESHIFT_HMD_PLAY_CONTROL_MODE = true;
    /**
     * Final primitive fields like this one and the two retry counts below are compile-time
     * constants. configAppFunc cannot change them, and Java copies their values into the classes
     * that use them, so changing a value here also means recompiling those classes.
     */
    public final static boolean FUNCTION_MERGE_DUPLICATE_CHANNEL = false; //是否将同名频道合并为一个频道显示

    public final static int FUNCTION_TIMESHIFT_AUTO_RETRY_ON_PLAYER_ERROR = -1;
    public final static int FUNCTION_VOD_AUTO_RETRY_ON_PLAYER_ERROR = 5;
    /**
     * 媒资ID使用9位（false）或32位（true)
     * true = 32位，false = 9位
     */
    public static boolean FUNCTION_VIDEOID_IS32 = true;
    /**
     * No branch of configAppFunc writes this flag, so it keeps its initializer false unless it is
     * assigned elsewhere. enableNewCorner returns it.
     */
    public static boolean isMgVersion4 = false;
    /**
     * Starts as true but is recomputed at the end of every configAppFunc call: true when
     * MgtvVersion.getMinorVersionNum() is 2 or more. For example, minor version 3 gives true and
     * minor version 1 gives false. Switch branches that test it run before that recompute, so they
     * see the value it held on entry.
     */
    public static boolean isMgVersion2 = true;
    /**
     * Only factory 900029001 sets this to true, and nothing in configAppFunc sets it back to
     * false.
     */
    public static boolean isScaleUI = false;
    /**
     * For 900013001 and 900013002 the value depends on isMgVersion2 as it stood before the
     * recompute. 900100001 is the only branch that sets it true unconditionally.
     */
    public static boolean FUNCTION_SETTING_SERVICE = false; // 机顶盒服务
    public static boolean FUNCTION_SETTING_BUTTON = false;  // 机顶盒名称编辑设置
    public static boolean FUNCTION_APPLICATION_BUTTON = false;
    public static boolean FUNCTION_MAIN_SETTING_PAGE = false; // 机顶盒框内设置首页
    /**
     * Many codes turn this off: 900032001, 900016001, 900016200 to 900016202, 900016205, the
     * 900400000 and 900401001 groups, and 900600000/900601001. No branch turns it back on.
     */
    public static boolean FUNCTION_OTTTV_PROXY = true;   //是否使用OTTV代理后台
    public static boolean FUNCTION_MGTV_CDN = true;      //是否使用MGTV CDN内容源
    public static boolean FUNCTION_MESSAGE_SYSTEM_BUTTON = true; // 机顶盒消息中心开关
    public static boolean FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING = false; //设置消息中心的icon 样式
    public static boolean FUNCTION_MICRO_BLOG = true; // 微博
    public static boolean FUNCTION_MESSAGE_BOARD = false; // 机顶盒内部留言板
    /**
     * 900017001 and the 900100000 group keep update checks on but turn automatic self-upgrade off.
     */
    public static boolean FUNCTION_CHECK_UPDATE = true; // 机顶盒检查更新是否开启
    public static boolean FUNCTION_OWN_UPDATE = true;   // 机顶盒是否自动升级
    /**
     * Every branch that touches this writes false, and some do so only when isMgVersion2 is true.
     * Within this class it therefore never becomes true.
     */
    public static boolean FUNCTION_BITMAP_FROM_JNI = false;
    public static boolean FUNCTION_GOTO_DETAILED_ACTIVITY = true;   // 返回的时候是否直接回到详情页面
    public static boolean FUNCTION_ENABLE_TIMESHIFT_FFWORD_AND_REWIND = true; //时移的快退和快进功能是否开启
    /**
     * Only factory 909901101 sets this true. That branch also turns off timeshift
     * fast-forward/rewind and no-preview mode.
     */
    public static boolean FUCNTION_DISENABLE_TIMESHIFT_FUNCTION = false;       // 禁用时移功能
    public static boolean FUNCTION_OPEN_MEDIA_PLAY_MASK = true;
    public static boolean FUNCTION_PLAYBACK_ENABLE_M3U8 = false; // 回看HLS内容源开关
    public static boolean FUNCTION_TIMESHIFT_ENABLE_M3U8 = false;// 时移HLS内容源开关
    public static boolean FUNCTION_VOD_ENABLE_M3U8 = false;      // 点播HLS内容源开关
    public static boolean FUNCTION_LIVE_ENABLE_M3U8 = false;     // 直播HLS内容源开关
    public static boolean FUNCTION_USER_CENTER = true;           // 是否显示个人中心
    public static boolean FUNCTION_REPLAY_SETTING = true; // 是否显示回看的一些其他设置
    public static boolean FUNCTION_TIMESHIFT_SETTING = true; // 是否显示时移的一些其他设置
    public static boolean FUNCTION_MY_ORDER = true; // 是否开启我的预约
    /**
     * After the switch, configAppFunc forces this back to false for any non-debug build. No branch
     * sets it true.
     */
    public static boolean FUNCTION_MY_ORDER_DEBUG = false; // 预约功能调试开关
    public static boolean FUNCTION_NETWORK_OPTIMIZATION = true; // 网络优化
    public static boolean FUNCTION_SPECIAL_TOPIC = true; // 专题（专栏）
    public static boolean FUNCTION_ENTER_TIMESHIFT_DIALOG = false;
    public static boolean FUNCTION_SPEED_TEST_FOR_PLAYBACK_AND_TIMESHIFT = false; // 提供回看和时移的网速检测功能
    public static boolean FUNCTION_SCREEN_SIZE= false; // 屏幕分辨率
    public static boolean FUNCTION_ENABLE_VIDEO_AUTO_SIZE = false; // 是否开启视频自动缩放功能
    public static boolean FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true; // 是否开启时移最近频道功能
    public static boolean FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE = false; // 是否开始时移免预览模式
    public static boolean FUNCTION_TIMESHIFT_AUTOSWITCH_CHANNEL = false; // 时移全屏状态下自动切换上一个/下一个频道
    /**
     * Several codes turn logging off, but only when MgtvVersion.releaseType is Release: 900016001,
     * 900016200 to 900016202, 900016205, 900024001/900024002 and 900026001.
     */
    public static boolean FUNCTION_OPEN_LOGGER = true;
    public static boolean FUNCTION_HUAWEI_REPLAY = false; // 专用于华为回看
    public static boolean FUNCTION_REPLAY_TIMESHIFT_RESERVTION = true; // 回看时移预约功能是否开启
    public static boolean FUNCTION_HIDE_STATUSBAR = false; // 是否隐藏状态栏
    public static boolean FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = false; // 控制新时移页面是否切换为旧版列表
    public static boolean FUNCTION_ENABLE_TIMESHIFT_DISPLAY_TIME_INFO = true; // 控制时移全屏时是否显示时间信息
    public static boolean FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false; // 控制时移全屏时ok按键是否显示频道列表
    public static boolean FUNCTION_DPAD_KEY_SHOW_TIME_SHIFT_LIST = false; // 控制遥控器方向键是否显示时移的节目单
    public static boolean FUNCTION_ENABLE_TIMESHIFT_CATAGORY_DISPLAY = true; // 控制新时移页面是否显示类型信息
    public static boolean FUNCTION_ENABLE_TIMESHIFT_FULLSCRENN_CHANNEL_NUMBER = true; // 控制新时移页面是否显示频道号信息
    public static boolean FUNCTION_USE_COMPRESSED_POSTER = false; // 是否使用压缩海报
    public static boolean FUNCTION_DISPLAY_LOGO_AND_TELL = true;
    public static boolean FUNCTION_REPLAY_DEFAULT_ROOT_CATEGORY = true; // 回看默认显示根栏目
    public static boolean FUNCTION_DISPLAY_SPACE_FRAME = false; // 是否显示间隙部分的边框
    public static boolean FUNCTION_ENABLE_REPORT = true; // 是否开启上报
    public static boolean FUNCTION_SEARCH_ISVERSION4 = false;
    public static boolean FUNCTION_TCL_KEY_SOUNDS = false;
    public static boolean FUNCTION_ENABLE_AIR_CONTROL = true;
    public static boolean FUNCTION_ENABLE_NEW_REPLAY = false; // 是否开启新版回看列表
    public static boolean FUNCTION_ENABLE_NEW_LAUNCHER_INTERACTION_RULES = false; // 是否开启新版桌面的交互规则
    public static boolean FUNCTION_USE_URL_ENCRYPT = false; // 接口地址加密（启动时获取密钥）
    public static boolean FUNCTION_USE_CACHED_DATA = false; // 启动时使用本地缓存的数据
    public static boolean FUNCTION_NEW_USER_CENTER_PAGE = false; // 新版个人中心（AAA 授权）
    public static boolean FUNCTION_ENABLE_FJYD_AUTHERTICATION = false; // 福建移动认证
    public static boolean FUNCTION_ENABLE_FJYD_GUARD = false; // 福建移动华为播放鉴权
    public static boolean FUNCTION_REFRESH_MAIN_PAGE = true; // 首页定时刷新
    public static boolean FUNCTION_CHANGE_SCREEN_RATIO = true; // 播放菜单：画面比例
    public static boolean FUNCTION_ENABLE_AUDIO_TRACK_MENU = true; // 播放菜单：音轨
    public static boolean FUNCTION_ENABLE_SOUND_TRACK_MENU = true; // 播放菜单：声道
    public static boolean FUNCTION_ENABLE_SUBTITLE_MENU = true; // 播放菜单：字幕
    public static boolean FUNCTION_ENABLE_NEW_MENU_ACTION = true; // 菜单键再次按下关闭菜单

    /**
     * The V2 play authorization answers with token states (kicked / expired) of the new user
     * centre, so it goes with that page.
     */
    public static boolean enableNewVideoAuth() {
        // Reads the flag at call time. No branch of configAppFunc sets
        // FUNCTION_NEW_USER_CENTER_PAGE, so this returns the initializer false unless the field is
        // assigned elsewhere.
        return FUNCTION_NEW_USER_CENTER_PAGE;
    }

    /**
     * Corner marks from the server's corner image URL belong to the MG 4 generation; earlier
     * versions draw local flag bitmaps.
     */
    public static boolean enableNewCorner() {
        // Also read at call time. Unlike isMgVersion2, isMgVersion4 is never touched by
        // configAppFunc.
        return isMgVersion4;
    }

    // 根据版本号进行配置
    public static void configAppFunc (int factory) {
        // Each case writes only the flags it lists and leaves the rest alone. Results therefore
        // layer on the initializers or on values left by an earlier call. An unmatched code
        // changes no flag here and goes straight to the global steps after the switch. Branches
        // that read isMgVersion2 see its value from before the recompute that follows the switch.
        switch (factory) {
            // There is no break here: 901001001 sets its two flags and then runs the whole
            // 900000000/900000001 body. It ends with the timeshift list flags on and
            // FUNCTION_SETTING_BUTTON, FUNCTION_SETTING_SERVICE and FUNCTION_MESSAGE_BOARD off.
            case 901001001:
                FUNCTION_USER_CENTER = false;
                FUNCTION_MAIN_SETTING_PAGE = true;
                // 继续执行下一分支
            case 900000000:
            case 900000001:
                // These timeshift list settings also apply to 901001001 through the fall-through
                // above.
                FUNCTION_DPAD_KEY_SHOW_TIME_SHIFT_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true;

                // Takes effect only when isMgVersion2 held true on entry to configAppFunc.
                if (isMgVersion2)
                    FUNCTION_BITMAP_FROM_JNI = false;
                FUNCTION_SETTING_BUTTON = false;
                FUNCTION_SETTING_SERVICE = false;
                FUNCTION_MESSAGE_BOARD = false;
                break;
            // Falls through: 900032001 turns off FUNCTION_OTTTV_PROXY and then gets everything
            // from the 900010000 group, including Logger tag printing and timeshift no-preview
            // mode.
            case 900032001:
                FUNCTION_OTTTV_PROXY = false;
                // 继续执行下一分支
            case 900010000:
            case 900010100:
            case 900010101:
            case 900010102:
            case 900010105:
            case 900010402:
                // Changes a Logger field rather than a flag of this class, so dumpData does not
                // list it.
                Logger.isPrintTagInInfo = true;

                FUNCTION_DPAD_KEY_SHOW_TIME_SHIFT_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true;
                FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE = true;
                break;
            // These codes end with the same values as the 900010201 and 900010401 branches. Order
            // inside a branch does not matter, because no assignment reads another flag.
            case 900010001:
            case 900010200:
            case 900010202:
                FUNCTION_BITMAP_FROM_JNI = false;

                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false;
                Logger.isPrintTagInInfo = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true;
                FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE = true;
                FUNCTION_DPAD_KEY_SHOW_TIME_SHIFT_LIST = true;
                break;
            case 900010002:
            case 900010203:
                FUNCTION_DPAD_KEY_SHOW_TIME_SHIFT_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE = true;
                FUNCTION_BITMAP_FROM_JNI = false;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false;
                // This flag already defaults to true; assigning it keeps it true even if a
                // previous call changed it.
                FUNCTION_GOTO_DETAILED_ACTIVITY = true;
                Logger.isPrintTagInInfo = true;
                break;
            case 900010103:
            case 900010104:
                FUNCTION_DPAD_KEY_SHOW_TIME_SHIFT_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE = true;
                FUNCTION_GOTO_DETAILED_ACTIVITY = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false;
                Logger.isPrintTagInInfo = true;
                break;
            case 900010201:
                FUNCTION_DPAD_KEY_SHOW_TIME_SHIFT_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false;
                FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE = true;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true;
                FUNCTION_BITMAP_FROM_JNI = false;
                Logger.isPrintTagInInfo = true;
                break;
            // Unlike its neighbours, this code leaves the timeshift list flags alone. It turns on
            // screen size, the main setting page and the new replay list.
            case 900010301:
                FUNCTION_SCREEN_SIZE= true;
                FUNCTION_MAIN_SETTING_PAGE = true;
                FUNCTION_ENABLE_NEW_REPLAY = true;
                break;
            case 900010401:
                FUNCTION_BITMAP_FROM_JNI = false;

                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false;
                Logger.isPrintTagInInfo = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true;
                FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE = true;
                FUNCTION_DPAD_KEY_SHOW_TIME_SHIFT_LIST = true;
                break;
            case 900011001:
                FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE = true;
                FUNCTION_SCREEN_SIZE= true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true;
                break;
            case 900011002:
            case 900011005:
                FUNCTION_SCREEN_SIZE= true;
                break;
            case 900011004:
            case 900011007:
            case 900011008:
                FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE = true;
                FUNCTION_SCREEN_SIZE= true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true;
                break;
            case 900013001:
            case 900013002:
                FUNCTION_SETTING_BUTTON = true; // 机顶盒名称编辑设置
                // Setting service is on only when isMgVersion2 was false on entry. Because the
                // initializer is true, a first call leaves it off unless the field was changed
                // beforehand.
                if (isMgVersion2)
                    FUNCTION_SETTING_SERVICE = false;
                else
                    FUNCTION_SETTING_SERVICE = true;
                FUNCTION_APPLICATION_BUTTON = true;
                FUNCTION_MAIN_SETTING_PAGE = true;
                FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING = true;
                // Writes a shared value into GlobalEnv instead of a flag here. Codes 909901001 and
                // 909901002/909901003 assign this same string.
                GlobalEnv.phoneNumber = "5550100";
                break;
            case 900016001:
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true;
                FUNCTION_MAIN_SETTING_PAGE = true;
                FUNCTION_OTTTV_PROXY = false;
                // Only Release builds lose logging here; any other release type keeps
                // FUNCTION_OPEN_LOGGER as it was.
                if (MgtvVersion.releaseType == MgtvVersion.ReleaseType.Release)
                    FUNCTION_OPEN_LOGGER = false;
                break;
            case 900016200:
            case 900016201:
            case 900016202:
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true;
                FUNCTION_MAIN_SETTING_PAGE = true;
                if (MgtvVersion.releaseType == MgtvVersion.ReleaseType.Release)
                    FUNCTION_OPEN_LOGGER = false;
                FUNCTION_OTTTV_PROXY = false;
                break;
            case 900016205:
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true;
                FUNCTION_MAIN_SETTING_PAGE = true;
                FUNCTION_ENABLE_NEW_REPLAY = true;
                FUNCTION_OTTTV_PROXY = false;
                if (MgtvVersion.releaseType == MgtvVersion.ReleaseType.Release)
                    FUNCTION_OPEN_LOGGER = false;
                break;
            case 900017001:
                FUNCTION_SETTING_BUTTON = true; // 机顶盒名称编辑设置
                FUNCTION_CHECK_UPDATE = true;
                FUNCTION_OWN_UPDATE = false;
                FUNCTION_MICRO_BLOG = false; // 微博
                FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING = true;
                FUNCTION_TIMESHIFT_AUTOSWITCH_CHANNEL = false;
                break;
            case 900018002:
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false;
                FUNCTION_TIMESHIFT_AUTOSWITCH_CHANNEL = true;
                FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE = true;
                FUNCTION_HIDE_STATUSBAR = true;
                // Runs after the flags above. It sets four timeshift display flags that this
                // branch does not assign again, so the call's position does not change the
                // outcome.
                useOldChannelList(); // 使用旧版频道列表方案
                FUNCTION_DPAD_KEY_SHOW_TIME_SHIFT_LIST = true;
                break;
            case 900018003:
                FUNCTION_CHECK_UPDATE = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false;
                FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE = true;
                FUNCTION_DPAD_KEY_SHOW_TIME_SHIFT_LIST = true;
                break;
            case 900020001:
                FUNCTION_MAIN_SETTING_PAGE = true;
                FUNCTION_REPLAY_TIMESHIFT_RESERVTION = true;
                FUNCTION_MESSAGE_SYSTEM_BUTTON = true;
                FUNCTION_MESSAGE_BOARD = false;
                break;
            case 900021001:
            case 900021002:
            case 900021003:
            case 900021004:
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false;
                break;
            case 900022000:
            case 900022001:
            case 900022002:
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true;
                break;
            case 900024001:
            case 900024002:
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true;

                FUNCTION_MAIN_SETTING_PAGE = true;
                FUNCTION_ENABLE_NEW_REPLAY = true;
                if (MgtvVersion.releaseType == MgtvVersion.ReleaseType.Release)
                    FUNCTION_OPEN_LOGGER = false;
                break;
            case 900026001:
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true;
                FUNCTION_MAIN_SETTING_PAGE = true;
                if (MgtvVersion.releaseType == MgtvVersion.ReleaseType.Release)
                    FUNCTION_OPEN_LOGGER = false;
                break;
            case 900027001:
            case 900027002:
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true;
                break;
            case 900028001:
                FUNCTION_SETTING_BUTTON = false; // 机顶盒名称编辑设置
                FUNCTION_SETTING_SERVICE = false; // 机顶盒服务
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = true;
                FUNCTION_MESSAGE_BOARD = false;
                FUNCTION_REPLAY_TIMESHIFT_RESERVTION = true;
                if (isMgVersion2)
                    FUNCTION_BITMAP_FROM_JNI = false;
                break;
            case 900029001:
                isScaleUI = true;
                break;
            case 900031001:
                FUNCTION_SETTING_BUTTON = false; // 机顶盒名称编辑设置
                FUNCTION_SETTING_SERVICE = false; // 机顶盒服务
                FUNCTION_MESSAGE_BOARD = false;
                FUNCTION_REPLAY_TIMESHIFT_RESERVTION = true;
                if (isMgVersion2)
                    FUNCTION_BITMAP_FROM_JNI = false;
                break;
            case 900100000:
            case 900100002:
            case 900100003:
            case 900105001:
                FUNCTION_SETTING_BUTTON = true; // 机顶盒名称编辑设置
                FUNCTION_MAIN_SETTING_PAGE = true;
                FUNCTION_BITMAP_FROM_JNI = false;
                // Copies isMgVersion2 as held on entry, before the recompute after the switch.
                FUNCTION_ENTER_TIMESHIFT_DIALOG = isMgVersion2;
                FUNCTION_SPEED_TEST_FOR_PLAYBACK_AND_TIMESHIFT = true;
                FUNCTION_MESSAGE_SYSTEM_BUTTON = true;
                // These codes turn off the recent-channel feature of timeshift and leave the other
                // timeshift initializer values in place.
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = false;
                FUNCTION_CHECK_UPDATE = true;   // 机顶盒检查更新是否开启
                FUNCTION_OWN_UPDATE = false;   // 机顶盒是否自动升级
                break;
            case 900100001:
                FUNCTION_SETTING_BUTTON = true; // 机顶盒名称编辑设置
                FUNCTION_SETTING_SERVICE = true; // 机顶盒服务
                FUNCTION_MAIN_SETTING_PAGE = true;
                break;
            case 900400000:
            case 900402001:
            case 900403001:
            case 900404001:
            case 900405001:
            case 900406001:
            case 900407001:
                FUNCTION_DISPLAY_SPACE_FRAME = true;

                // Applies the old channel list layout first. The later assignments in this branch
                // do not touch the four fields it sets.
                useOldChannelList();

                FUNCTION_DPAD_KEY_SHOW_TIME_SHIFT_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false;
                FUNCTION_TIMESHIFT_AUTOSWITCH_CHANNEL = true;
                FUNCTION_MGTV_CDN = false;
                FUNCTION_OTTTV_PROXY = false;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = false;
                FUNCTION_NETWORK_OPTIMIZATION = false;
                FUNCTION_MY_ORDER = false;
                FUNCTION_HUAWEI_REPLAY = true;
                FUNCTION_REPLAY_TIMESHIFT_RESERVTION = true;
                // Same string as the 900401001/900401002 branch. That branch differs from this one
                // only by also turning off timeshift fast-forward/rewind.
                GlobalEnv.phoneNumber = "5550101";
                break;
            case 900401001:
            case 900401002:
                FUNCTION_DISPLAY_SPACE_FRAME = true;

                useOldChannelList();

                FUNCTION_DPAD_KEY_SHOW_TIME_SHIFT_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false;
                FUNCTION_TIMESHIFT_AUTOSWITCH_CHANNEL = true;
                FUNCTION_MGTV_CDN = false;
                FUNCTION_OTTTV_PROXY = false;
                FUNCTION_MY_ORDER = false;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = false;
                FUNCTION_ENABLE_TIMESHIFT_FFWORD_AND_REWIND = false;
                FUNCTION_NETWORK_OPTIMIZATION = false;
                FUNCTION_HUAWEI_REPLAY = true;
                FUNCTION_REPLAY_TIMESHIFT_RESERVTION = true;
                GlobalEnv.phoneNumber = "5550101";
                break;
            case 900600000:
            case 900601001:
                FUNCTION_USER_CENTER = false; // 关闭个人中心
                FUNCTION_MY_ORDER = false;
                FUNCTION_OTTTV_PROXY = false;
                FUNCTION_NETWORK_OPTIMIZATION = false;
                FUNCTION_MESSAGE_SYSTEM_BUTTON = false; // 机顶盒消息中心开关
                FUNCTION_HUAWEI_REPLAY = true;
                GlobalEnv.phoneNumber = "5550102";
                FUNCTION_REPLAY_TIMESHIFT_RESERVTION = true;

                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true;
                // Explicitly sets timeshift fast-forward/rewind and recent channels to true. This
                // matters when an earlier call with another code turned them off.
                FUNCTION_ENABLE_TIMESHIFT_FFWORD_AND_REWIND = true;
                break;
            case 900901001:
            case 900902001:
            case 900903001:
            case 900904001:
            case 900905001:
                FUNCTION_SETTING_BUTTON = true; // 机顶盒名称编辑设置
                GlobalEnv.phoneNumber = "5550103";
                break;
            case 909900000:
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_OK_DISPLAY_CHANNEL_LIST = false;
                FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
                FUNCTION_ENABLE_TIMESHIFT_RECENTLY_CHANNEL = true;
                FUNCTION_SETTING_BUTTON = false; // 机顶盒名称编辑设置
                FUNCTION_APPLICATION_BUTTON = false;
                break;
            case 909901001:
                FUNCTION_SETTING_BUTTON = false; // 机顶盒名称编辑设置
                FUNCTION_APPLICATION_BUTTON = false;
                FUNCTION_MESSAGE_SYSTEM_BUTTON = true;
                FUNCTION_REPLAY_TIMESHIFT_RESERVTION = true;
                FUNCTION_MICRO_BLOG = false;
                GlobalEnv.phoneNumber = "5550100";
                break;
            case 909901002:
            case 909901003:
                FUNCTION_SETTING_BUTTON = true; // 机顶盒名称编辑设置
                FUNCTION_APPLICATION_BUTTON = true;
                FUNCTION_MESSAGE_SYSTEM_BUTTON = false;
                FUNCTION_REPLAY_TIMESHIFT_RESERVTION = true;
                FUNCTION_MICRO_BLOG = false;
                GlobalEnv.phoneNumber = "5550100";
                break;
            case 909901101:
                FUNCTION_DISPLAY_LOGO_AND_TELL = false;
                FUNCTION_MESSAGE_BOARD = false;
                FUNCTION_MESSAGE_SYSTEM_BUTTON = false; // 机顶盒消息中心开关
                FUNCTION_ENABLE_REPORT = false; // 是否开启上报
                // The only branch that disables timeshift. It also turns off reporting, the logo
                // display, the message board and the message centre.
                FUCNTION_DISENABLE_TIMESHIFT_FUNCTION = true;
                FUNCTION_ENABLE_TIMESHIFT_FFWORD_AND_REWIND = false;
                FUNCTION_ENABLE_TIMESHIFT_NO_PREVIEW_MODE = false;
                break;
        }

        // 全局开关
        if (MgtvVersion.getMinorVersionNum()>=2)
            isMgVersion2=true;
        else isMgVersion2=false;

        // Runs for every code, matched or not, after the isMgVersion2 recompute.
        if (!MgtvVersion.isDebugVersion()) { // 非调试包关闭调试功能
            FUNCTION_MY_ORDER_DEBUG = false;
        }

        // Logs last, so the dump shows the final values after both the switch and the global
        // steps.
        dumpData();
    }

    /**
     * Used by 900018002 and by the 900400000 and 900401001 groups. It switches on the fullscreen
     * channel list and hides category, channel number and time info.
     */
    private static void useOldChannelList() {
        FUNCTION_ENABLE_TIMESHIFT_FULLSCREEN_CHANNEL_LIST = true;
        FUNCTION_ENABLE_TIMESHIFT_CATAGORY_DISPLAY = false;
        FUNCTION_ENABLE_TIMESHIFT_FULLSCRENN_CHANNEL_NUMBER = false;
        FUNCTION_ENABLE_TIMESHIFT_DISPLAY_TIME_INFO = false;
    }

    private static void userNewChannelList() {
    }

    public static void dumpData() {
        // getDeclaredFields returns every field declared in this class, the final constants
        // included, in no guaranteed order. Every field here is static, so the filter below keeps
        // them all.
        Field[] fields = AppFuncCfg.class.getDeclaredFields();
        Logger.i("AppFuncCfg", "--------------------- dumpData begin ---------------------");
        for (Field field : fields) {
            if (Modifier.isStatic(field.getModifiers())) {
                // Lets reflection read a field whatever its visibility. Every current field is
                // public, so this changes nothing for them.
                field.setAccessible(true);
                try {
                    // field.get(null) reads a static field without an instance and boxes
                    // primitives. For example, it logs a tab and then
                    // "AppFuncCfg.FUNCTION_VOD_AUTO_RETRY_ON_PLAYER_ERROR = 5". Any exception
                    // while reading or formatting is swallowed, so that field is skipped and the
                    // loop goes on.
                    Logger.i("AppFuncCfg", String.format("\t AppFuncCfg.%s = %s", field.getName(), field.get(null).toString()));
                } catch (Exception e) {
                }
            }
        }
        Logger.i("AppFuncCfg", "--------------------- dumpData end ---------------------");
    }
}
