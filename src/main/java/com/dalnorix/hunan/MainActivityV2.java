/*
 * Runs the app's main page on the Xul UI framework. onCreate either sends the user to
 * SplashActivity or builds the MainPage render. A Handler loop then ticks every 200 ms and updates
 * the title-bar clock, weather, unread-message badge, user name, info and poster sliders, and the
 * back-to-exit tip, each throttled by its own timestamp field. Xul actions of type usr_cmd become
 * activity launches, and the page's api/n3_a_a_17 data request is answered with XML built from
 * GlobalLogic's replay recommendation list. When enabled, onResume starts a timed chain of server
 * calls, each begun from the previous callback: EPG index, optional secret keys, metadata, UI
 * package, optional channel list and media assets, then replay recommendations, ending in a render
 * rebuild or a data rebinding.
 */
package com.dalnorix.hunan;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.config.MgtvUrl;
import com.dalnorix.config.MgtvVersion;
import com.dalnorix.core.domain.AdPos;
import com.dalnorix.core.domain.AdVideoInfo;
import com.dalnorix.core.domain.AdVideoTypeInfo;
import com.dalnorix.core.domain.AppInfo;
import com.dalnorix.core.domain.ChannelInfoV2;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.GetSecretKeysInfo;
import com.dalnorix.core.domain.MediaAssetsInfo;
import com.dalnorix.core.domain.PlayBillRecommendItem;
import com.dalnorix.core.domain.PlayBillRecommendStrut;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.UiPackage;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.domain.WeatherItem;
import com.dalnorix.core.domain.WeatherList;
import com.dalnorix.core.exception.CrashHandler;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.AppKiller;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.hwairsharing.services.HWAirSharingService;
import com.dalnorix.hunan.msgsys.mqtt.service.MqttConnectService;
import com.dalnorix.hunan.opendownload.encrypt.EncryptLogic;
import com.dalnorix.hunan.service.DirtyTraceLogic;
import com.dalnorix.hunan.service.ReservationService;
import com.dalnorix.hunan.service.SystemTimeManager;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.remote_key.AirControlHost;
import com.dalnorix.sccms.api.SccmsApiGetAdInfoTask;
import com.dalnorix.sccms.api.SccmsApiGetChannelListV2Task;
import com.dalnorix.sccms.api.SccmsApiGetEpgIndexTask;
import com.dalnorix.sccms.api.SccmsApiGetInitMetaDataTask;
import com.dalnorix.sccms.api.SccmsApiGetMediaAssetsInfoTask;
import com.dalnorix.sccms.api.SccmsApiGetReplayRecommendDataTask;
import com.dalnorix.sccms.api.SccmsApiGetSecretKeysTask;
import com.dalnorix.sccms.api.SccmsApiGetUiPackageTask;
import com.dalnorix.sccms.api.SccmsApiGetVideoInfoV2Task;
import com.dalnorix.sccms.api.SccmsApiGetWeatherInfoTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.xul.Prop.XulAction;
import com.dalnorix.xul.Wrapper.XulPageSliderAreaWrapper;
import com.dalnorix.xul.XulArea;
import com.dalnorix.xul.XulDataNode;
import com.dalnorix.xul.XulLayout;
import com.dalnorix.xul.XulManager;
import com.dalnorix.xul.XulPage;
import com.dalnorix.xul.XulUtils;
import com.dalnorix.xul.XulView;
import com.dalnorix.xul.XulWorker;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class MainActivityV2 extends DialogActivity {

	private static final String TAG = "MainActivity";
	/**
	 * Every interval is compared with differences of XulUtils.timestamp() values. Because the loop
	 * ticks every 200 ms, each update runs on the first tick at or after its interval, not exactly
	 * on it.
	 */
	private static final long IntervalOfUpdateTime = 500;
	private static final long IntervalOfUpdateWeather = 1800 * 1000;
	private static final long IntervalOfUpdatePM25 = 1800 * 1000;
	private static final long IntervalOfUpdateExtInfoFlip = 4000;
	private static final long IntervalOfUpdatePosterPageFlip = 8000;
	private static final long IntervalOfUpdateMessageTip = 10000;
	/**
	 * Window after a first back press in which a second press exits the app and dispatchKeyEvent
	 * swallows every non-back key.
	 */
	private static final long IntervalOfBackPressed = 2000;
	/**
	 * Static, so all instances share it. processWeatherInfo writes it from the weather item's
	 * img_url, and getWeatherIcon reads it back.
	 */
	private static String _weatherIconURL;
	private XulView _userCenterView;
	private XulView _userCenterTextView;
	/**
	 * Static and built only once, from the time_format attribute of the first clock view seen.
	 * Later changes to that attribute have no effect for the life of the process.
	 */
	private static SimpleDateFormat _timeFormatter;
	private XulView _extTitleInfoTime;
	private XulView _extTitleInfoWeather;
	private XulView _extTitleInfoPM25;
	private XulView _extTitleInfo;
	private XulView _postPages;
	/**
	 * Holds the first poster slider wrapper that updatePosterPageFlip obtained; it is not replaced
	 * afterwards.
	 */
	private XulPageSliderAreaWrapper mpageSlider;
	private XulView _messageTipView;
	private XulView _quitTips;
	private final static int REFRESH_MESSAGE = 1;
	private int refreshTag = -1;

	/**
	 * Set by the UI package callback when the first layout's modify_time changed. The replay
	 * recommendation callback reads it to choose between a full rebuild and a rebinding, then
	 * clears it.
	 */
	private boolean isReCreateXulRenderContext = false;

	/**
	 * Static city id of the most recent weather request. It detects city changes and lets the
	 * weather callback discard answers that belong to an older request.
	 */
	private static String _oldCityId;
	/**
	 * Fields starting at -1 only record the time on the first tick, so their first real update
	 * waits one full interval. Fields starting at 0 act on the first tick. For
	 * _lastBackPressedTime, 0 means no back press is pending.
	 */
	long _lastUpdateTime = 0;
	long _lastUpdateWeather = 0;
	long _lastUpdatePM25 = 0;
	long _lastUpdateExtInfoFlip = -1;
	long _lastUpdatePosterPageFlip = -1;
	long _lastUpdateMessageTip = -1;
	long _lastBackPressedTime = 0;

	@Override
	protected boolean xulDoAction(XulView source, String action, String type, String command, Object extra) {

		if (!"usr_cmd".equals(type)) {
			Logger.d(TAG, "command unacceptable!! " + "action:" + action + " type:" + type + " cmd:" + command + " data:" + extra);
			return false;
		}

		Bundle args;
		if (extra instanceof XulDataNode) {
			XulDataNode node = (XulDataNode) extra;
			args = xulArgListToBundle(node);
		} else {
			args = new Bundle();
		}
		startActivityByCommand(command, args);
		return true;
	}

	@Override
	protected InputStream xulGetAppData(String path) {
		if ("api/n3_a_a_17".equals(path)) {
			return getApi_N3_A_A_17();
		}
		return null;
	}

	/**
	 * Builds <data><suggest> with one <item> per PlayBillRecommendItem, each holding channel,
	 * program, a fixed action and a userdata list of key/value pairs. A null or empty list, or any
	 * exception, yields an empty stream instead of XML.
	 */
	private InputStream getApi_N3_A_A_17() {
		GlobalLogic gLogic = GlobalLogic.getInstance();
		List<PlayBillRecommendStrut> sugList = gLogic.getReplayRecommendList();

		if (sugList == null || sugList.isEmpty()) {
			return new ByteArrayInputStream("".getBytes());
		}
		try {
			XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "data");

			serializer.startTag(null, "suggest");

			// Walks the list from the last element to the first, keeping item order inside each
			// entry. For example, entries [A(a1,a2), B(b1)] are written as b1, a1, a2. Null
			// entries and entries with no play bills are skipped.
			int idx = sugList.size();
			while (idx > 0) {
				idx--;
				PlayBillRecommendStrut strut = sugList.get(idx);
				if (strut == null || strut.arrPlayBill == null || strut.arrPlayBill.isEmpty()) {
					continue;
				}
				for (PlayBillRecommendItem pbItem : strut.arrPlayBill) {
					serializer.startTag(null, "item");

					serializer.startTag(null, "channel");
					serializer.text(pbItem.channel_name);
					serializer.endTag(null, "channel");

					serializer.startTag(null, "program");
					serializer.text(pbItem.desc);
					serializer.endTag(null, "program");

					serializer.startTag(null, "action");
					serializer.text("m_open_playbill_recom_page");
					serializer.endTag(null, "action");

					serializer.startTag(null, "userdata");
					xmlWriteAttr(serializer, "name", ActivityAdapter.STR_REPLAY_TITLE);
					// The media asset id comes from the m_open_playbill_page action, not from the
					// m_open_playbill_recom_page action written just above.
					xmlWriteAttr(serializer, "media_asset_id", getMediaAssetId("m_open_playbill_page"));
					xmlWriteAttr(serializer, "video_name", pbItem.desc);
					xmlWriteAttr(serializer, "film_name", pbItem.channel_name);
					xmlWriteAttr(serializer, "video_id", pbItem.videoId);
					xmlWriteAttr(serializer, "video_type", "1");
					// Plain string concatenation of the entry's day and the item's begin value,
					// with no separator added.
					xmlWriteAttr(serializer, "begin_time", strut.day + pbItem.begin);
					xmlWriteAttr(serializer, "time_len", String.valueOf(pbItem.timeLen));
					serializer.endTag(null, "userdata");

					serializer.endTag(null, "item");
				}
			}
			serializer.endTag(null, "suggest");

			serializer.endTag(null, "data");
			serializer.endDocument();
			serializer.flush();
			// The document starts with a utf-8 declaration, so the bytes are encoded as UTF-8 to
			// match it.
			return new ByteArrayInputStream(writer.toString().getBytes("UTF-8"));
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ByteArrayInputStream("".getBytes());
	}

	/**
	 * Writes one pair as <a><k>key</k><v>val</v></a>. Callers must be between the start and end
	 * tags of userdata.
	 */
	private static void xmlWriteAttr(XmlSerializer serializer, String key, String val) throws IOException {
		serializer.startTag(null, "a");
		serializer.startTag(null, "k");
		serializer.text(key);
		serializer.endTag(null, "k");
		serializer.startTag(null, "v");
		serializer.text(val);
		serializer.endTag(null, "v");
		serializer.endTag(null, "a");
	}

	private void initXUIRender() {
		//人为创建控件对象
		XulManager.clear();
		super.initXul("MainPage", true);
		initVersionInfo();
		updateTime(XulUtils.timestamp());
		// The Handler is bound to the thread running onCreate. The first tick comes after 500 ms
		// and later ticks every 200 ms. The chain ends only when the activity is finishing.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				// While the activity is not running, the loop keeps rescheduling itself but skips
				// all updates, so the page resumes refreshing without a restart.
				if (!isRunning()) {
					handler.postDelayed(this, 200);
					return;
				}

				long now = XulUtils.timestamp();

				updateUserInfo(now);    //更新默认“用户中心”按钮，用户名数据
				updateTime(now);    //更新首页title右侧的“时间”
				updateWeather(now);    //更新首页title右侧的“天气”
				updatePM25(now);    //更新首页title右侧的“PM25”
				updateExtInfoFlip(now);
				updatePosterPageFlip(now);
				updateMessageTipView(now);
				// Runs last so it sees any back press that onBackPressed recorded since the
				// previous tick.
				updateBackPressedInfo(now);
				handler.postDelayed(this, 200);
			}
		}, 500);
	}

	/**
	 * On a Release build it hides the version label. On any other build it hides every logo_item
	 * element and shows the label as platform name plus build kind: the three NC_ release types
	 * get the internal-test wording and the rest get the test wording. Called from initXUIRender,
	 * onCreate and xulOnRenderIsReady, so it must be safe to repeat.
	 */
	private void initVersionInfo() {
		XulView versionInfoView = xulFindViewById("main_page_version_info");
		if (versionInfoView == null) {
			return;
		}
		if (MgtvVersion.getReleaseType() == MgtvVersion.ReleaseType.Release) {
			// 正式版不显示蓝标版本
			versionInfoView.setStyle("display", "none");
			versionInfoView.resetRender();
		} else {
			// 当前非正式版本，显示蓝标版本
			ArrayList<XulView> views = xulFindViewsByClass("logo_item");
			if (views != null) {
				for (XulView view : views) {
					view.setStyle("display", "none");
					view.resetRender();
				}
			}

			String versionType;
			if (MgtvVersion.getReleaseType() == MgtvVersion.ReleaseType.NC_Release || MgtvVersion.getReleaseType() == MgtvVersion.ReleaseType.NC_Beta || MgtvVersion.getReleaseType() == MgtvVersion.ReleaseType.NC_Debug) {
				//内测版
				versionType = "内部测试版";
			} else {
				versionType = "测试版";
			}

			String playform;
			if (MgtvUrl.getServerPlatform() == MgtvUrl.ServerPlatform.Release) {
				playform = "正式平台";
			} else if (MgtvUrl.getServerPlatform() == MgtvUrl.ServerPlatform.Test) {
				playform = "测试平台";
			} else {
				playform = "开发平台";
			}
			versionInfoView.setAttr("text", playform + " " + versionType);
			versionInfoView.setStyle("display", "block");
			versionInfoView.resetRender();
		}
	}

	/**
	 * Resolves message_tip_view once and caches it; does nothing if the page has no such view.
	 */
	private void hideMessageTip() {
		if (_messageTipView == null) {
			_messageTipView = xulFindViewById("message_tip_view");
		}

		if (_messageTipView == null) {
			return;
		}

		_messageTipView.setStyle("display", "none");
		_messageTipView.resetRender();
	}

	/**
	 * Refreshes the unread badge every 10000 units after the first tick. Counts map as follows: 0
	 * gives the view's empty_text data or a built-in default, 5 gives "05", 120 gives max_text or
	 * "99+". Counts from 1 to 99 are zero-padded to two digits.
	 */
	private void updateMessageTipView(long now) {

		if (_lastUpdateMessageTip == -1) {
			_lastUpdateMessageTip = now;
			return;
		}

		if (now - _lastUpdateMessageTip < IntervalOfUpdateMessageTip) {
			return;
		}
		_lastUpdateMessageTip = now;

		if (_messageTipView == null) {
			_messageTipView = xulFindViewById("message_tip_view");
		}

		if (_messageTipView == null) {
			return;
		}

		final int MAX_NUMBER = 99;

		int unreadMessageNumber = MqttConnectService.getCurrentTotalUnreadMsgNum();
		String lastText = _messageTipView.getAttrString("text");
		String newText;
		if (unreadMessageNumber == 0) {
			newText = _messageTipView.getDataString("empty_text");
			if (TextUtils.isEmpty(newText)) {
				newText = "消息";
			}
		} else if (unreadMessageNumber > MAX_NUMBER) {
			newText = _messageTipView.getDataString("max_text");
			if (TextUtils.isEmpty(newText)) {
				newText = MAX_NUMBER + "+";
			}
		} else {
			newText = String.format("%02d", unreadMessageNumber);
		}
		// Skips the render reset when the text has not changed, so idle ticks cost no redraw.
		if (newText.equals(lastText)) {
			return;
		}

		_messageTipView.setAttr("text", newText);
		_messageTipView.resetRender();
		_messageTipView.markDirtyView();
	}

	/**
	 * _lastUpdateTime starts at 0, not -1, so the first call, made directly from initXUIRender,
	 * formats the clock at once instead of waiting a tick.
	 */
	private void updateTime(long now) {
		if (_lastUpdateTime == -1) {
			_lastUpdateTime = now;
			return;
		}
		if (now - _lastUpdateTime < IntervalOfUpdateTime) {
			return;
		}

		_lastUpdateTime = now;
		if (_extTitleInfoTime == null) {
			_extTitleInfoTime = xulFindViewById("ext_title_info_time");
		}
		if (_extTitleInfoTime == null) {
			return;
		}
		String oldTime = _extTitleInfoTime.getAttrString("text");
		if (_timeFormatter == null) {

			String timeFmt = _extTitleInfoTime.getAttrString("time_format");
			if (TextUtils.isEmpty(timeFmt)) {
				timeFmt = "HH:mm";
			}
			_timeFormatter = new SimpleDateFormat(timeFmt);
		}
		// Formats SystemTimeManager's server time, not the device clock, so the display follows
		// the server.
		long serverTime = SystemTimeManager.getCurrentServerTime();
		String timeStr = _timeFormatter.format(new Date(serverTime));
		if (oldTime.equals(timeStr)) {
			return;
		}
		_extTitleInfoTime.setAttr("text", timeStr);
		_extTitleInfoTime.resetRender();
	}

	/**
	 * Precondition: _extTitleInfoWeather is non-null when data is present. It is only called from
	 * the weather callback, after updateWeather has resolved the view.
	 */
	private void processWeatherInfo(WeatherList weatherLists) {
		Logger.d("收到返回天气数据" + (weatherLists == null) + "");

		if (weatherLists != null && weatherLists.listWeatherIndex != null && !weatherLists.listWeatherIndex.isEmpty()) {
			WeatherItem item = weatherLists.listWeatherIndex.get(0);
			// -9999 marks a missing temperature. The view is hidden only when both current and
			// high are missing. For example, current = -9999 and high = 28 shows "28°".
			if (item.temp_current == -9999 && item.temp_high == -9999) {
				_extTitleInfoWeather.setStyle("display", "none");
			} else {
				_extTitleInfoWeather.setStyle("display", "block");
			}
			if (item.temp_current != -9999) {
				_extTitleInfoWeather.setAttr("text", item.temp_current + "°");
			} else {
				_extTitleInfoWeather.setAttr("text", item.temp_high + "°");
			}
			// Drops the cached drawable for the weather-icon skin path before storing the new
			// img_url, so that path's earlier image is not reused from the cache.
			XulWorker.removeDrawableCachePermanently("file:///.app/skins/weather-icon");
			_weatherIconURL = item.img_url;
			_extTitleInfoWeather.resetRender();
			Logger.d("图片url=" + item.img_url);
		} else {
			if (_extTitleInfoWeather != null) {
				_extTitleInfoWeather.setStyle("display", "none");
				_extTitleInfoWeather.resetRender();
			}
		}

	}

	/**
	 * Requests weather when the city id differs from the last requested one or 1800 * 1000 units
	 * have passed. Because _lastUpdateWeather starts at 0 and _oldCityId at null, the first tick
	 * always requests.
	 */
	private void updateWeather(long now) {
		if (_lastUpdateWeather == -1) {
			_lastUpdateWeather = now;
			return;
		}
		String cityId = GlobalEnv.getInstance().getCityId();
		// String.valueOf maps a null city id to "null", so the comparison cannot throw. A null id
		// after a null _oldCityId still counts as a change and reaches the empty-id branch below.
		if (!String.valueOf(cityId).equals(_oldCityId) || now - _lastUpdateWeather >= IntervalOfUpdateWeather) {
			_lastUpdateWeather = now;

		} else {
			return;
		}

		if (_extTitleInfoWeather == null) {
			_extTitleInfoWeather = xulFindViewById("ext_title_info_weather");
		}

		if (_extTitleInfoWeather == null) {
			return;
		}

		Logger.d("CityId=" + cityId);
		// Recorded before the request is sent, so an answer from an earlier request can be told
		// apart when it arrives.
		_oldCityId = cityId;

		// An empty or null city hides the weather area without contacting the server.
		if (TextUtils.isEmpty(cityId)) {
			_extTitleInfoWeather.setStyle("display", "none");
			_extTitleInfoWeather.resetRender();
			return;
		}

		ServerApiManager.i().APIGetWeatherInfo(cityId,
				new SccmsApiGetWeatherInfoTask.ISccmsApiGetWeatherInfoTaskListener() {
					// Captures the city id current when this listener was created, for the
					// staleness check in onSuccess.
					String cityId = _oldCityId;

					@Override
					public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
						Logger.w(TAG, "getWeather failed!!" + error.toString());
						if (_extTitleInfoWeather != null) {
							_extTitleInfoWeather.setStyle("display", "none");
							_extTitleInfoWeather.resetRender();
						}
					}

					@Override
					public void onSuccess(ServerApiTaskInfo taskInfo, WeatherList result) {
						// Reference comparison: if a newer request has replaced _oldCityId with
						// another String object, this result is discarded and not drawn.
						if (cityId != _oldCityId) {
							Logger.w(TAG, "drop expired weather info!!");
							return;
						}
						processWeatherInfo(result);
					}

				});
	}

	/**
	 * Throttled like the other title items. After each interval it only resolves and caches the
	 * ext_title_info_pm25 view.
	 */
	private void updatePM25(long now) {
		if (_lastUpdatePM25 == -1) {
			_lastUpdatePM25 = now;
			return;
		}
		if (now - _lastUpdatePM25 < IntervalOfUpdatePM25) {
			return;
		} else {
			_lastUpdatePM25 = now;
		}

		if (_extTitleInfoPM25 == null) {
			_extTitleInfoPM25 = xulFindViewById("ext_title_info_pm25");
		}

		if (_extTitleInfoPM25 == null) {
			return;
		}
	}

	/**
	 * Every 4000 units it advances the ext_title_info slider to its next page. It returns quietly
	 * if the view is missing or is not a page slider.
	 */
	private void updateExtInfoFlip(long now) {
		if (_lastUpdateExtInfoFlip == -1) {
			_lastUpdateExtInfoFlip = now;
			return;
		}

		if (now - _lastUpdateExtInfoFlip < IntervalOfUpdateExtInfoFlip) {
			return;
		}

		_lastUpdateExtInfoFlip = now;

		if (_extTitleInfo == null) {
			_extTitleInfo = xulFindViewById("ext_title_info");
		}

		if (_extTitleInfo == null) {
			return;
		}

		XulPageSliderAreaWrapper wrapper = XulPageSliderAreaWrapper.fromXulView(_extTitleInfo);
		if (wrapper == null) {
			return;
		}

		wrapper.slideNext();
	}

	/**
	 * Unlike the other timers, the focus check runs before the interval check and resets the
	 * timer. The posters therefore never flip while the user is inside them, and the first flip
	 * comes a full 8000 units after focus leaves.
	 */
	private void updatePosterPageFlip(long now) {
		if (_lastUpdatePosterPageFlip == -1) {
			_lastUpdatePosterPageFlip = now;
			return;
		}

		if (_postPages == null) {
			_postPages = xulFindViewById("poster_pages");
		}

		if (_postPages == null) {
			return;
		}

		XulLayout layout = _postPages.getRootLayout();
		if (_postPages instanceof XulArea && ((XulArea) _postPages).hasChild(layout.getFocus())) {
			_lastUpdatePosterPageFlip = now;
			return;
		}

		if (now - _lastUpdatePosterPageFlip < IntervalOfUpdatePosterPageFlip) {
			return;
		}

		_lastUpdatePosterPageFlip = now;

		XulPageSliderAreaWrapper wrapper = XulPageSliderAreaWrapper.fromXulView(_postPages);
		if (wrapper == null) {
			return;
		}

		// Stores the first wrapper found; later ticks slide through a fresh wrapper from
		// fromXulView.
		if (mpageSlider == null) {
			mpageSlider = wrapper;
		}

		wrapper.slideRight();
	}

	/**
	 * On the first call it scans the func_tool_item entries of func_tool_bar. Every entry with a
	 * click action becomes _userCenterView, and the scan stops at the one whose action is
	 * m_user_manager_page, taking its text field. The scan is not repeated while _userCenterView
	 * is non-null, even if no text field was found; refershOtherData clears it to force a rescan.
	 */
	private void updateUserInfo(long now) {

		if (_userCenterView == null) {
			XulView userCenterPanel = xulFindViewById("func_tool_bar");
			if (userCenterPanel == null || !(userCenterPanel instanceof XulArea)) {
				return;
			}

			ArrayList<XulView> userCenterItems = XulPage.findItemsByClass((XulArea) userCenterPanel, "func_tool_item");
			for (XulView item : userCenterItems) {
				XulAction attr = item.getAction("click");
				if (attr == null) {
					continue;
				}
				_userCenterView = item;
				if ("m_user_manager_page".equals(attr.getStringValue()) && item instanceof XulArea) {
					XulArea area = (XulArea) item;
					// Precondition: the matched entry contains at least one func_item_text_field
					// element, since remove(0) on an empty ArrayList throws.
					_userCenterTextView = XulPage.findItemsByClass(area, "func_item_text_field").remove(0);
					break;
				}
			}

		}
		if (_userCenterTextView == null) {
			return;
		}
		String userName = "";
		if (GlobalLogic.getInstance().isUserLogined()) {
			userName = GlobalLogic.getInstance().getUserName();
		}
		String oldUserName = _userCenterTextView.getAttrString("text");

		// A logged-out user gets an empty name, which drops func_item_hide_image so the default
		// image shows. A non-empty name adds the class and shows the text instead.
		if (!userName.equals(oldUserName)) {
			_userCenterTextView.setAttr("text", userName);
			if (TextUtils.isEmpty(userName)) {
				_userCenterTextView.removeClass("func_item_hide_image");
			} else {
				_userCenterTextView.addClass("func_item_hide_image");
			}
			_userCenterTextView.resetRender();
		}

	}

	/**
	 * Trace: a back press at time T sets _lastBackPressedTime to T and calls this with now = T,
	 * which shows quit_tips. Ticks before T + 2000 return at the now != T check. The first tick
	 * past T + 2000 hides the tip and resets the field to 0.
	 */
	private void updateBackPressedInfo(long now) {
		if (_lastBackPressedTime == 0) {
			return;
		}
		if (_quitTips == null) {
			_quitTips = xulFindViewById("quit_tips");
		}
		if (now - _lastBackPressedTime > IntervalOfBackPressed) {
			_lastBackPressedTime = 0;
			if (_quitTips != null) {
				_quitTips.setStyle("display", "none");
				_quitTips.resetRender();
			}
			return;
		}
		// Only the call made directly from onBackPressed passes now equal to the stored press
		// time, so the tip is shown once per press and not on every tick.
		if (now != _lastBackPressedTime) {
			return;
		}
		if (_quitTips != null) {
			_quitTips.setStyle("display", "block");
			_quitTips.resetRender();
		}
	}

	@Override
	protected void xulOnRenderIsReady() {
		initCommonLanguageResource();
		initVersionInfo();
		super.xulOnRenderIsReady();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		long now = XulUtils.timestamp();
		if (_lastBackPressedTime != 0 && now - _lastBackPressedTime < IntervalOfBackPressed && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onBackPressed() {
		if (GeneralUtils.isHomeApp(getApplicationContext())) {
			Logger.i(TAG, "app is Launcher,skip backPressed");
		} else {
			long now = XulUtils.timestamp();
			if (now - _lastBackPressedTime > IntervalOfBackPressed) {
				_lastBackPressedTime = now;
				updateBackPressedInfo(now);
			} else {
				super.onBackPressed();
				AppKiller.getInstance().killApp();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DirtyTraceLogic.getInstance().init();
		CrashHandler.getInstance().init(this);

		// finish() does not stop onCreate; the setup below is skipped for this instance after
		// SplashActivity is started.
		if (!GlobalLogic.getInstance().isAppInterfaceReady()) {

			Intent intent = new Intent();
			intent.setClass(this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

			startActivity(intent);
			finish();
			return;
		}

		GeneralUtils.markTime("MainActivity_onCreate");
		Logger.i("exit_text", "mainActivity onCreate" + this);
		Logger.i(TAG, "MainActivity onCreate!!!");

		GeneralUtils.markTime("MainActivity_loadData");

		// The render must exist before initVersionInfo and procExternalCmd, which look up or act
		// on views of MainPage.
		initXUIRender();
		initVersionInfo();
		GeneralUtils.markTime("MainActivity_loadData");
		procExternalCmd(getIntent());
		Logger.i(TAG, "AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_BUTTON=" + AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_BUTTON);
		// The message system starts the MQTT service, which supplies the unread count read by
		// updateMessageTipView. With the feature off, the badge is hidden instead.
		if (AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_BUTTON) {
			startMQTTService();
		} else {
			hideMessageTip();
		}
		Logger.i(TAG, "DeviceInfo.isFJYD()=" + DeviceInfo.isFJYD());
		if (DeviceInfo.isFJYD()) {
			Logger.i(TAG, "启动随心控侦听服务！");
			startHWAirsharingService();
		}
		GeneralUtils.markTime("MainActivity_onCreate");

		initAirControlHost();

		//强制隐藏天气区域
		if (_extTitleInfoWeather != null){
			_extTitleInfoWeather.setStyle("display", "none");
			_extTitleInfoWeather.resetRender();
		}
	}

	private void startMQTTService() {
		Intent intent = new Intent(this, MqttConnectService.class);
		startService(intent);
	}

	private void startHWAirsharingService() {
		Logger.i(TAG, "开启Airsharing服务！");
		HWAirSharingService.setContext(this);
		Intent intent = new Intent(this, HWAirSharingService.class);
		startService(intent);
	}

	/**
	 * Runs only when air control is enabled and the n31_a URL is set. The device MAC serves as
	 * both deviceId and mac, and the URL is formatted under the N31_A key before AirControlHost
	 * starts with the application context.
	 */
	private void initAirControlHost() {

		if (AppFuncCfg.FUNCTION_ENABLE_AIR_CONTROL) {

			if (TextUtils.isEmpty(AppInfo.URL_n31_a)) {
				Logger.e(TAG, "n31_a is empty!!!");
				return;
			}

			AirControlHost.InitParams initParams = new AirControlHost.InitParams();
			initParams.deviceId = DeviceInfo.getMac();
			initParams.deviceName = Build.MODEL;
			initParams.mac = DeviceInfo.getMac();
			initParams.url = webUrlFormatter.i().formatUrl(AppInfo.URL_n31_a, "N31_A");

			Logger.d(TAG, "initAirControl : " + initParams.toString());

			AirControlHost.startUp(this.getApplicationContext(), initParams);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Logger.i(TAG, "MainActivity_finalize() MainActivity类析构");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.i(TAG, "MainActivity onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (_extTitleInfoWeather != null) {
			_extTitleInfoWeather.resetRender();
		}
		Logger.i(TAG, "MainActivity onResume!!!");

		if (AppFuncCfg.FUNCTION_REFRESH_MAIN_PAGE) {
			refreshMainPage();
		}
		ReservationService.getinstance().checkExpiredReservation();

	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.i(TAG, "MainActivity onStart!!!");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.i(TAG, "MainActivity onRestart!!!");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.i(TAG, "MainActivity onStop!!!");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		procExternalCmd(intent);
	}

	@Override
	protected void onDestroy() {
		Logger.i(TAG, "MainActivity ondestroy!!!");

		super.onDestroy();
	}

	@Override
	public void refreshViews() {

	}

	/**
	 * Reads the Cmd string extra. For the show-video and play-video commands it reads videoId,
	 * videoType (default 0) and uiStyle (default 0); a present id is put into a FilmListItem and
	 * logged. The start-by-params command reads video_id and logs it. A null intent or an unknown
	 * command does nothing.
	 */
	private void procExternalCmd(Intent intent) {
		if (intent == null) {
			return;
		}
		Logger.i(TAG, "procExternalCmd cmd:" + intent.getStringExtra("Cmd"));
		if ("com.dalnorix.hunan.cmd.show_video_info".equals(intent.getStringExtra("Cmd"))
				|| "com.dalnorix.hunan.cmd.play_video".equals(intent.getStringExtra("Cmd"))) {
			String video_id = intent.getStringExtra("videoId");
			int video_type = intent.getIntExtra("videoType", 0);
			int video_ui_style = intent.getIntExtra("uiStyle", 0);
			if (video_id != null) {
				FilmListItem filmItem = new FilmListItem();
				filmItem.video_id = video_id;
				filmItem.video_type = video_type;
				Logger.i(TAG, "procExternalCmd cmd:" + intent.getStringExtra("Cmd") + "video_id:" + video_id);
			}
		} else if ("com.dalnorix.hunan.cmd.start_app_by_params".equals(intent.getStringExtra("Cmd"))) {
			String video_id = intent.getStringExtra("video_id");
			Logger.i(TAG, "process CMD_START_APP_BY_PARAMS videoId:" + video_id);
		} else if ("com.dalnorix.hunan.cmd.show_user_center".equals(intent.getStringExtra("Cmd"))) {

		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.e(TAG, "low memory!!!!");
	}

	/**
	 * Returns the img_url stored by the last weather result drawn, or null if none has been drawn.
	 */
	public static String getWeatherIcon() {
		return _weatherIconURL;
	}

	public static void setWeatherIcon(String weatherIcon) {
		_weatherIconURL = weatherIcon;
	}

	/**
	 * Each call creates a Handler and a runnable that fires after getMainPageRefreshTime() and
	 * then reposts itself with that delay. Every firing sends REFRESH_MESSAGE, whose handler calls
	 * refreshUrls.
	 */
	public void refreshMainPage() {
		final Handler mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH_MESSAGE:
					Logger.i(TAG, "refreshMainPage webUrlBuilder.getMainPageRefreshTime()=" + webUrlBuilder.getMainPageRefreshTime());
					refreshUrls();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		mhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (MainActivityV2.this.isFinishing()) {
					return;
				}
				// Unlike the render loop, this chain stops for good when the activity is not
				// running. onResume calling refreshMainPage again is what restarts periodic
				// refresh.
				if (!isRunning()) {
					return;
				}
				mhandler.sendEmptyMessage(REFRESH_MESSAGE);
				mhandler.postDelayed(this, webUrlBuilder.getMainPageRefreshTime());
			}
		}, webUrlBuilder.getMainPageRefreshTime());
	}

	/**
	 * After refreshXulRenderContext rebuilds MainPage, the cached views point at the old page, so
	 * each one is looked up again. _userCenterView is cleared so updateUserInfo rescans the
	 * toolbar on its next tick.
	 */
	public void refershOtherData() {
		_userCenterView = null;
		_extTitleInfoTime = xulFindViewById("ext_title_info_time");
		_extTitleInfoWeather = xulFindViewById("ext_title_info_weather");
		_extTitleInfoPM25 = xulFindViewById("ext_title_info_pm25");
		_extTitleInfo = xulFindViewById("ext_title_info");
		_postPages = xulFindViewById("poster_pages");
		_messageTipView = xulFindViewById("message_tip_view");
		_quitTips = xulFindViewById("quit_tips");
	}

	//更新加载MetaData
	public void refreshMainPageMetaData() {
		// Chain step after the EPG index: stores the metadata and moves on to the UI package. On
		// error the chain stops here.
		Logger.i(TAG, "refreshMainPageMetaData_InitMetaDataTask");
		ServerApiManager.i().APIGetInitMetaData(new SccmsApiGetInitMetaDataTask.ISccmsApiGetInitMetaDataTaskListener() {
			@Override
			public void onSuccess(ServerApiTaskInfo taskInfo, byte[] result) {
				GlobalLogic.getInstance().setMetaData(result);
				refreshMainPageUiPackage();
			}

			@Override
			public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
				Logger.i(TAG, "refreshMainPageDataApi_ISccmsApiGetInitMetaDataTaskListener onError");
			}
		});
	}

	//更新加载ReplayRecommendData
	public void refreshMainPageReplayRecommendData() {
		Logger.i(TAG, "refreshMainPageReplayRecommendData_RecommendData");
		// With a timeshift packet id, channel list and media assets are fetched before the replay
		// data; with none, the replay request runs directly.
		String packetId = DialogActivity.getMediaAssetId("m_open_tstv_page");
		if (!TextUtils.isEmpty(packetId)) {
			addTaskOfGetChannelListV2(packetId);
		} else {
			getReplayCommandTask();
		}
	}

	public void addTaskOfGetChannelListV2(final String packetId) {
		// Stores the channel info on success. On either outcome it moves on to the media assets
		// for the same packet.
		ServerApiManager.i().APIGetChannelListV2(packetId, "1000",
				new SccmsApiGetChannelListV2Task.ISccmsApiGetChannelListV2TaskListener() {
					@Override
					public void onSuccess(ServerApiTaskInfo taskInfo, ChannelInfoV2 result) {
						Logger.i(TAG, "addTaskOfGetChannelListV2.onSuccess() result:" + result);
						GlobalLogic.getInstance().setChannelInfoV2(result);
						addTaskOfCategoryMediaAsset(packetId);
					}

					@Override
					public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
						addTaskOfCategoryMediaAsset(packetId);
					}
				});
	}


	public void addTaskOfCategoryMediaAsset(final String packetId) {
		ServerApiManager.i().APIGetMediaAssetsInfo(packetId,
				new SccmsApiGetMediaAssetsInfoTask.ISccmsApiGetMediaAssetsInfoTaskListener() {

					@Override
					public void onSuccess(ServerApiTaskInfo taskInfo, MediaAssetsInfo result) {
						Logger.i(TAG, "addTaskOfCategoryMediaAsset.onSuccess() MediaAssetsInfo" + result);
						GlobalLogic.getInstance().setTimeshiftAssetsInfo(result);
						getReplayCommandTask();
					}

					// An error here ends the chain, so the replay recommendations are not
					// requested in this round.
					@Override
					public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
					}
				});
	}

	/**
	 * First step of the timed refresh. The EPG index request is followed by the metadata refresh.
	 * When URL encryption is on, secret keys are fetched and registered with EncryptLogic before
	 * the metadata step. An error from either request ends this round.
	 */
	private void refreshUrls() {

		ServerApiManager.i().APIGetEpgIndex(new SccmsApiGetEpgIndexTask.ISccmsApiGetEpgDataTaskListener() {
			@Override
			public void onSuccess(ServerApiTaskInfo taskInfo, final Integer result) {
				if (AppFuncCfg.FUNCTION_USE_URL_ENCRYPT) {
					//加密处理
					ServerApiManager.i().APIGetSecretKeysTask("1", new SccmsApiGetSecretKeysTask.ISccmsApiGetSecretKeysTaskListener() {
						@Override
						public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
							Logger.e(TAG, "refreshUrls, APIGetSecretKeysTask onError");
							Message message = new Message();
							message.arg1 = error.getHttpCode();
						}

						@Override
						public void onSuccess(ServerApiTaskInfo taskInfo, GetSecretKeysInfo getSecretKeysInfo) {
							Logger.e(TAG, "refreshUrls, APIGetSecretKeysTask onSuccess");
							EncryptLogic.addEncryptData(getSecretKeysInfo);
							Message message = new Message();
							message.arg1 = 200;
							message.obj = result;
							refreshMainPageMetaData();
						}
					});
				} else {
					Message message = new Message();
					message.arg1 = 200;
					message.obj = result;
					Logger.i(TAG, "refreshUrls:ISccmsApiGetEpgDataTaskListener success");
					refreshMainPageMetaData();
				}
			}

			@Override
			public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
				Message message = new Message();
				message.arg1 = error.getHttpCode();
				Logger.i(TAG, "refreshUrls:ISccmsApiGetEpgDataTaskListener error");
			}
		});

	}

	/**
	 * Last step of the refresh chain. On success it stores the list that getApi_N3_A_A_17 later
	 * serializes, then either rebuilds the page when the UI package's layout changed or only
	 * rebinds the api_n36 data.
	 */
	public void getReplayCommandTask() {
		ServerApiManager.i().APIGetReplayRecommendData(6, 0,new SccmsApiGetReplayRecommendDataTask.ISccmsApiGetReplayRecommendDataTaskListener() {

			@Override
			public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
				Logger.i(TAG, "refreshMainPageDataApi_ISccmsApiGetReplayRecommendDataTaskListener onError");
			}

			@Override
			public void onSuccess(ServerApiTaskInfo taskInfo, List<PlayBillRecommendStrut> result) {
				GlobalLogic.getInstance().setReplayRecommendList(result);
				if (isReCreateXulRenderContext) {
					refreshXulRenderContext("MainPage");
					// Must follow the rebuild, because the view fields cached by the update
					// methods would otherwise refer to the discarded page.
					refershOtherData();
					Logger.i(TAG, "refreshXulRenderContext");
				}else {
					refreshBindingData("api_n36");
					Logger.i(TAG, "refreshBindingData");
				}
				// Cleared after every success, so a changed layout causes at most one rebuild per
				// detected change.
				isReCreateXulRenderContext = false;
			}

		});
	}

	//更新加载UiPackage
	public void refreshMainPageUiPackage() {
		Logger.i(TAG, "refreshMainPageDataApi_UiPackageTask");
		// On success the new package replaces the stored one and the chain continues with the
		// replay data. On error the chain stops.
		ServerApiManager.i().APIGetUiPackage(DeviceInfo.getMGTVVersion(), "", new SccmsApiGetUiPackageTask.ISccmsApiGetUiPackageTaskListener() {

			@Override
			public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
				Logger.i(TAG, "refreshMainPageDataApi_ISccmsApiGetUiPackageTaskListener_onError");
			}

			@Override
			public void onSuccess(ServerApiTaskInfo taskInfo, UiPackage result) {
				Logger.i(TAG, "UiPackage=" + result);
				UiPackage UiPackageOld = GlobalLogic.getInstance().getUiPackage();
				// The flag changes only when both the new and the stored packages have layouts,
				// and it compares only the first layout's modify_time. For example, "A" then "B"
				// sets it true; if either list is missing or empty, the previous value is kept.
				if (result != null && result.ui_layout_list != null && !result.ui_layout_list.isEmpty()
						&& UiPackageOld != null && UiPackageOld.ui_layout_list != null && !UiPackageOld.ui_layout_list.isEmpty()) {
					if (result.ui_layout_list.get(0).modify_time.equals(UiPackageOld.ui_layout_list.get(0).modify_time)) {
						isReCreateXulRenderContext = false;
					} else {
						isReCreateXulRenderContext = true;
					}
				}

				GlobalLogic.getInstance().setUiPackage(result);
				refreshMainPageReplayRecommendData();
			}
		});

	}

	/**
	 * Only logs the URL; the poster object is not stored anywhere.
	 */
	public static void putPosterToCache(String url, Object poster) {
		Logger.w(TAG, "do not add cache " + url);
	}

	/**
	 * Used by getAdInfo for video ads. On success it starts the player activity given by
	 * ActivityAdapter with index 0, the fetched VideoInfo and no media index list. Errors are only
	 * logged.
	 */
	private final class SccmsApiGetVideoInfoV2TaskListener implements
			SccmsApiGetVideoInfoV2Task.ISccmsApiGetVideoInfoV2TaskListener {
		@Override
		public void onError(ServerApiTaskInfo taskInfo,
				ServerApiCommonError error) {
			Logger.i(TAG, "加载失败，请稍后再试。");
		}

		@Override
		public void onSuccess(ServerApiTaskInfo taskInfo, VideoInfo result) {

			PlayerIntentParams nns_ip = new PlayerIntentParams();

			nns_ip.nns_index = 0;
			nns_ip.nns_videoInfo = result;
			nns_ip.nns_mediaIndexList = null;

			Intent intent = new Intent().setClass(MainActivityV2.this,ActivityAdapter.getInstance().getMPlayer());
			intent.putExtra(ActivityAdapter.getInstance().MPlayer_INTENT_FLAG, nns_ip);
			Logger.i(TAG, "onItemClick to mPlayer");
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			MainActivityV2.this.startActivity(intent);
		}
	}

	/**
	 * Walks ad positions, video types and ad entries in order and acts on the first entry that has
	 * either an image URL or a video id, then returns. At most one screen is opened per callback.
	 */
	public class getAdInfo implements
			SccmsApiGetAdInfoTask.ISccmsApiGetAdInfoTaskListener {

		@Override
		public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
			Log.i(TAG, "getAdInfo onError");
		}

		@Override
		public void onSuccess(ServerApiTaskInfo taskInfo,ArrayList<AdPos> result) {
			Log.i(TAG, "getAdInfo onSuccess :" + result);
			for (AdPos adPos : result) {
				ArrayList<AdVideoTypeInfo> adVideoTypeInfoList = adPos.ad_info.adVideoTypeInfo;
				for (AdVideoTypeInfo adVideoTypeInfo : adVideoTypeInfoList) {
					if (adVideoTypeInfo.adVideoInfoslist != null) {
						for (AdVideoInfo adVideoInfo : adVideoTypeInfo.adVideoInfoslist) {
							// For each entry the image is checked first: an entry holding both an
							// image and a video id opens the image page.
							if (adVideoInfo.img_url != null
									&& !adVideoInfo.img_url.equals("")) {
								Intent intent = new Intent().setClass(
										MainActivityV2.this,
										MainPageAdPicActivity.class);
								// 传递一个参数
								intent.putExtra("imgUrl", adVideoInfo.img_url);
								MainActivityV2.this.startActivity(intent);
								return;
							}
							if (adVideoInfo.video_id != null
									&& !adVideoInfo.video_id.equals("")) {
								SccmsApiGetVideoInfoV2Task.ISccmsApiGetVideoInfoV2TaskListener getVideoInfoV2TaskListener = new SccmsApiGetVideoInfoV2TaskListener();
								ServerApiManager.i().APIGetVideoInfoV2(adVideoInfo.video_id, 0, getVideoInfoV2TaskListener);
								return;
							}
						}
					}
				}
			}
		}
	}

}
