/*
 * Shows a replay program guide: a left grid lists channels, with a recommendation row fixed at
 * position 0, and a right grid shows one tab per day with that day's programs. onCreate reads the
 * intent in initViews and builds both grids. loadData then asks PlayBillService for all channels,
 * and channelsCallBack fills the list, selects a channel and calls refreshGuideData. That method
 * either loads recommendations, or checks user authorization and only then loads the selected
 * channel's play bill; the callbacks rebuild the content grid and keep mPlayBillStruct aligned
 * with its tabs. Picking a program starts Mplayer, shows a message, or adds or removes a
 * reservation tracked in reservationMap, which also drives the alarm icon drawn beside each
 * program.
 */
package com.dalnorix.hunan.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.config.MgtvVersion;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.PlayBillItem;
import com.dalnorix.core.domain.PlayBillRecommendItem;
import com.dalnorix.core.domain.PlayBillRecommendStrut;
import com.dalnorix.core.domain.PlayBillStruct;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.BaseActivity;
import com.dalnorix.hunan.Mplayer;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.ch.CHNetGuide;
import com.dalnorix.hunan.domain.Reservation;
import com.dalnorix.hunan.interfaces.CallBackable;
import com.dalnorix.hunan.service.PlayBillService;
import com.dalnorix.hunan.service.ReservationService;
import com.dalnorix.hunan.service.SystemTimeManager;
import com.dalnorix.hunan.uilogic.CommonMethod;
import com.dalnorix.hunan.uilogic.InitApiData;
import com.dalnorix.hunan.widget.gridview.ContentProperties;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;
import com.dalnorix.hunan.widget.gridview.PagerProperties;
import com.dalnorix.hunan.widget.gridview.Properties;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.system.provider.FJYDTokenErrorBroadcastTools;
import com.dalnorix.ui.UITools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewReplayActivity extends BaseActivity {

	protected static final String TAG = NewReplayActivity.class.getSimpleName();

	/**
	 * Layout sizes are given as design values and converted by App.Operation before use.
	 */
	private static final int CHANNEL_ITEM_HEIGHT = App.Operation(63.0F);
	private static final int CHANNEL_ITEM_WIDTH = App.Operation(300.0F);
	private static final int CHANNEL_NUMBER_HEIGHT = App.Operation(44.0F);
	private static final int CHANNEL_NUMBER_WIDTH = App.Operation(56.0F);

	private static final int REPLAY_ITEM_HEIGHT = App.Operation(52.0F);
	private static final int REPLAY_RECOMMEND_ITEM_HEIGHT = App.Operation(96.0F);
	private static final int REPLAY_ITEM_WIDTH = App.Operation(427.0F);
	private static final int REPLAY_RECOMMEND_ITEM_WIDTH = App.Operation(405.0F);
	private static final int REPLAY_PAGER_WIDTH = App.Operation(138.0F);
	private static final int REPLAY_PAGER_HEIGHT = App.Operation(80.0F);
	private static final int CANT_PLAY_COLOR = -4289653;
	private static final int CAN_PLAY_COLOR = -16677439;
	private static final int REPLAY_DETAIL_DEFAULT_COLOR = -7499884;
	private static final int CHANNEL_NAME_DEFAULT_COLOR = -3552565;
	private static final int CHANNEL_NO_DEFAULT_COLOR = -7105645;
	private static final int CHANNEL_NAME_CLICK_COLOR = -1;

	/**
	 * Colors for the number prefix of the first three recommendation entries, indexed by item
	 * position 0 to 2 in the content drawing listener.
	 */
	private static final int[] REPLAY_RECOMMEND_SPECIAL_COLOR = new int[]{-283376, -2720751, -7972829};

	/**
	 * Minimum gap between guide reloads triggered from onResume.
	 */
	private static final long REFRESH_DELAY_TIME = 5 * 60 * 1000;//单位(ms)

	private NewCustomGridView channelListGridView;
	private NewCustomGridView channelContentGridView;
	private MetadataInfo info;
	private PlayBillService mPlayBillService;
	private List<PlayBillStruct> mPlayBillStruct;
	private ReservationService mReservationService;
	private boolean isLogin;
	private DownLoadService mDownLoadService;
	private FilmListItem selectedFilListItem;
	/**
	 * Wall-clock time after which onResume reloads the guide; set in onCreate and after each such
	 * reload.
	 */
	private long nextRefreshTime;
	/**
	 * Position in the channel grid, where 0 is the recommendation row and channels start at 1;
	 * seeded from the DefaultChannelIndex extra, which defaults to -1.
	 */
	private int channelSelectedIndex = 0;
	/**
	 * True while the loading dialog is up, so refreshGuideData does not show it a second time; the
	 * callbacks clear it when they dismiss the dialog.
	 */
	private boolean hasShowProgress = false;
	/**
	 * Width that channel numbers are zero-padded to by convertChannelIndex2No.
	 */
	private static final int CHANNEL_NO_LENGTH = 3;
	/**
	 * video_id of the channel to preselect, from the DefaultChannel extra; consulted only when the
	 * index extra is out of range.
	 */
	private String defaultChannel;
	private int clickedflag = -1;
	/**
	 * Maps the programs of the current list to their stored reservations; an entry makes the
	 * content grid show the alarm icon and makes a click cancel instead of book.
	 */
	private Map<PlayBillItem, Reservation> reservationMap = new HashMap<PlayBillItem, Reservation>();

	private ReservationService.ReservationRefrshListener reservationListener = new ReservationService.ReservationRefrshListener() {
		@Override
		public void onReservationRefrsh() {
			// When the reservation service reports a change, rebuilds the map from the programs on
			// the currently selected day tab.
			resetReservations(channelContentGridView.getPageDataList(channelContentGridView.getSelectedPagePosition()));
		}
	};

	/**
	 * Receives the channel list. On an empty list it only ends loading; otherwise it fills the
	 * channel grid and starts loading the guide for the chosen channel.
	 */
	private CallBackable<List<FilmListItem>> channelsCallBack = new CallBackable<List<FilmListItem>>() {
		@Override
		public void getDataSuccess(List<FilmListItem> result) {
			Logger.i(TAG,"channelsCallBack getDataSuccess result:"+result.size());
			if(result.size() <=0){
				dismissLoaddingDialog();
				hasShowProgress = false;
			}else{
				// Chosen before the rows exist; the index counts the recommendation row added
				// below.
				channelSelectedIndex = getDefaultIndex(result);
				Logger.i(TAG,"channelsCallBack["+defaultChannel+"]:"+channelSelectedIndex);
				if(!AppFuncCfg.isMgVersion2){
					// Numbers channels 1..n by list order when the version flag is off; with it
					// on, the server's channel_index is kept.
					for (int idx = 0; idx < result.size(); idx++) {
						FilmListItem item = result.get(idx);
						item.channel_index = idx + 1;
					}
				}
				// Row 0 is the recommendation entry backed by an empty item, so each channel's
				// grid position is its list index plus one.
				channelListGridView.addItem("回看推荐", "HOT", new FilmListItem());

				for(FilmListItem item:result){
					// Detail text is the padded number, e.g. channel_index 7 shows as 007.
					channelListGridView.addItem(item.film_name,convertChannelIndex2No(Integer.toString(item.channel_index)),item);
				}
				channelListGridView.invalidate();
				if(AppFuncCfg.FUNCTION_MY_ORDER){
				}
				// Focus and selection must be set before refreshGuideData, which reads the grid's
				// selected position to choose between recommendations and a channel play bill.
				channelListGridView.requestFocus();
				channelListGridView.setSelectedItem(channelSelectedIndex);
				refreshGuideData();
			}
		}

		@Override
		public void getDataFailed(String des, int code) {
			Logger.i(TAG,"channelsCallBack getDataFailed["+code+"]  des:"+des);
			dismissLoaddingDialog();
			hasShowProgress = false;
			// Reports error 1002007; the dialog is suppressed on the factory CH device, which
			// instead shows its own network error screen and closes this activity.
			ApplicationException exception = new ApplicationException(NewReplayActivity.this,"1002007");
			exception.setDialogType(1);
			exception.setReport(true);
			exception.setShowDialog(!DeviceInfo.isFactoryCH());
			exception.start();
			if(DeviceInfo.isFactoryCH()){
				CHNetGuide.showNetErrorInterface(NewReplayActivity.this, title.getTitleNameEN(),title.getTitleNameCN());
				finish();
			}
		}

	};

	/**
	 * Builds the recommendation view: one tab per day, entries numbered from 1 within each tab.
	 */
	private CallBackable<List<PlayBillRecommendStrut>> playBillRecommendCallback = new CallBackable<List<PlayBillRecommendStrut>>() {
		@Override
		public void getDataSuccess(List<PlayBillRecommendStrut> result) {
			Logger.i(TAG,"playBillRecommendCallback getDataSuccess result:"+result.size());
			Logger.i(TAG, "playBillRecommendCallback getDataSuccess resultstr:" + result);
			// Kept as a mutable copy because the branch below removes entries for empty days.
			mPlayBillStruct = new ArrayList<PlayBillStruct>(result);
			// With no data the grid still gets a 今日 tab holding 19 numbered placeholder entries, 1
			// to 19.
			if(result.size() == 0){
				channelContentGridView.clearData();
				changeProperties2Recommendation();
				channelContentGridView.addPage("今日");
				channelContentGridView.setSelectedPage(0);
				for(int i=1;i<20;i++){
					channelContentGridView.addItem(i+".推荐", "湖南卫视", 0, null);
				}
				channelContentGridView.invalidate();
				dismissLoaddingDialog();
				hasShowProgress = false;
			}else{
				changeProperties2Recommendation();
				List<String> dayTitles = new ArrayList<String>();
				// Each day string is parsed as yyyyMMdd and shown as MM月dd日; a parse failure goes
				// to the catch below before the grid is cleared, leaving it as it was.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
				try {
					for (PlayBillRecommendStrut item : result) {
						dayTitles.add(sdf2.format(sdf.parse(item.day)));
					}
					channelContentGridView.clearData();
					if (AppFuncCfg.isMgVersion2 && !AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
						int j = 1;
						int page = -1;
						// The last day is labelled as today in this branch.
						dayTitles.set(dayTitles.size() - 1, "今日");
						for (int i = 0; i < dayTitles.size(); i++) {
							ArrayList<PlayBillRecommendItem> tmp = result.get(i).arrPlayBill;

							// A day with no programs gets no tab, and its entry is removed from
							// mPlayBillStruct so list index keeps matching tab index. With days A,
							// B, C where B is empty: A becomes page 0, at B page is still 0 so
							// index 1 is removed, and C becomes page 1 at index 1.
							if (tmp.size() > 0) {
								channelContentGridView.addPage(dayTitles.get(i));
								page++;
							} else {
								mPlayBillStruct.remove(page + 1);
							}
							j = 1;
							for (PlayBillRecommendItem item : tmp) {

								// Title is 'n.desc' and detail is channel name plus HH:mm start,
								// e.g. '1.News' over 'ChannelX  20:30'; the number prefix is what
								// the drawing listener colors and aligns.
								channelContentGridView.addItem(j++ + "." + item.desc, item.channel_name + "  " + convertTimeToDisplay(item.begin),
										page, item);
							}
						}
						// With more than two tabs the second-to-last page is selected, otherwise
						// the first.
						channelContentGridView.setSelectedPage(mPlayBillStruct.size() > 2 ? mPlayBillStruct.size() - 2 : 0);
						channelContentGridView.invalidate();
					} else {
						// Here the middle day is labelled as today: with 7 days index 3 is
						// relabelled, with 6 days index 3 as well.
						dayTitles.set(result.size() / 2, "今日");
						channelContentGridView.addPages(dayTitles);
						channelContentGridView.setSelectedPage(dayTitles.size() > 2 ? dayTitles.size() - 2 : 0);
						Bitmap reservationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.replay_alarm);
						for (int i = 0; i < dayTitles.size(); i++) {
							ArrayList<PlayBillRecommendItem> tmp = result.get(i).arrPlayBill;

							for (PlayBillItem item : tmp) {
								// In this branch entries are laid out like a play bill, with the
								// start time before the description and the alarm icon as picture.
								channelContentGridView.addItem(convertTimeToDisplay(item.begin) + "   " + item.desc, reservationIcon, i, item);
							}
						}
						channelContentGridView.invalidate();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissLoaddingDialog();
					hasShowProgress = false;
				}

				// Also reached after the catch, so loading ends whether or not parsing succeeded.
				dismissLoaddingDialog();
				hasShowProgress = false;
			}
		}

		@Override
		public void getDataFailed(String des, int code) {
			Logger.i(TAG,"playBillRecommendCallback getDataFailed["+code+"]  des:"+des);
			// On failure a 今日 tab is filled with 20 placeholders numbered 0 to 19, with no backing
			// data.
			channelContentGridView.addPage("今日");
			for(int i=0;i<20;i++){
				channelContentGridView.addItem(i+"推荐", "湖南卫视", null);
			}
			hasShowProgress = false;
			dismissLoaddingDialog();
		}
	};

	/**
	 * Decides, from the user's authorization state, whether to fetch the selected channel's play
	 * bill or ask the user to log in or buy.
	 */
	private CallBackable<UserAuth> userAuthCallBack = new CallBackable<UserAuth>() {
		@Override
		public void getDataSuccess(UserAuth result) {
			if(900800000 == MgtvVersion.factoryCode && result.getState() == -1){
			}
			// On the FJYD device state 3 triggers a token refresh broadcast and error 1002014
			// instead of loading.
			if(DeviceInfo.isFJYD() && result.getState() == 3) {
				FJYDTokenErrorBroadcastTools.sendRefreshTokenBroadcastToTMApk();
				showErrorDialog("1002014");
			}else {
				// State 1 keeps the play bill from loading; any other state goes on to
				// getPlaybill.
				if(result.getState()==1){
					Logger.i(TAG, "userAuthCallBack getDataSuccess " + result.toString());
					// In the version-2 case with the flag set, only the loading dialog is closed;
					// otherwise a web dialog opens the buy page for a logged-in user or the login
					// page. The flag is set back to true after any of these paths.
					if (AppFuncCfg.isMgVersion2 && needShowBuyDialog){
						dismissLoaddingDialog();
						hasShowProgress = false;
						needShowBuyDialog = false;
					} else if (GlobalLogic.getInstance().isUserLogined()) {
						showWebDialog(webUrlBuilder.getBuyUrl(result.getOrder_url()), null);
					} else {
						showWebDialog(webUrlBuilder.getLoginUrl(), null);
					}
					needShowBuyDialog = true;
				}else{
					// selectedFilListItem was set by refreshGuideData just before the auth
					// request.
					mPlayBillService.getPlaybill(selectedFilListItem.video_id, selectedFilListItem.video_type, playBillCallback);
				}
			}
		}

		@Override
		public void getDataFailed(String des, int code) {
			Logger.i(TAG, "userAuthCallBack getDataFailed ");
			dismissLoaddingDialog();
			hasShowProgress = false;
		}
	};

	/**
	 * Builds the play bill view for a channel: one tab per day, the last tab selected, and
	 * reservation state reloaded for each day.
	 */
	private CallBackable<List<PlayBillStruct>> playBillCallback = new CallBackable<List<PlayBillStruct>>() {
		@Override
		public void getDataSuccess(List<PlayBillStruct> result) {
			Logger.i(TAG, "playBillCallback getDataSuccess result:" + result.size());
			Logger.i(TAG, "playBillCallback getDataSuccess resultstr:" + result);
			mPlayBillStruct = result;
			if (result.size() == 0) {
				// 移除所有的节目单Tab和节目
				channelContentGridView.clearData();
				channelContentGridView.invalidate();
				dismissLoaddingDialog();
				hasShowProgress = false;
			} else {
				changeProperties2Normal();
				List<String> dayTitles = new ArrayList<String>();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
				try {
					for (PlayBillStruct item : result) {
						dayTitles.add(sdf2.format(sdf.parse(item.day)));
					}
					channelContentGridView.clearData();
					if (AppFuncCfg.isMgVersion2  && !AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
						// Last day labelled 今日 in this branch; the other branch labels the middle
						// one.
						dayTitles.set(dayTitles.size() - 1, "今日");
						channelContentGridView.addPages(dayTitles);
						channelContentGridView.setSelectedPage(dayTitles.size() - 1);
						Bitmap reservationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.replay_alarm);
						for (int i = 0; i < dayTitles.size(); i++) {
							ArrayList<PlayBillItem> tmp = result.get(i).arrPlayBill;

							for (PlayBillItem item : tmp) {
								channelContentGridView.addItem(convertTimeToDisplay(item.begin) + "   "
										+ item.desc, reservationIcon, i, item);
							}
							// Called once per day; since resetReservations clears the map first,
							// the map ends holding only the last day's reservations, and
							// checkReservation reads the day of the selected tab, which is the
							// last one selected just above.
							resetReservations(tmp);
						}
						channelContentGridView.invalidate();
					} else {
						// Middle day labelled 今日 here, while the last tab is still the one
						// selected.
						dayTitles.set(result.size() / 2, "今日");
						channelContentGridView.addPages(dayTitles);
						channelContentGridView.setSelectedPage(dayTitles.size() - 1);
						Bitmap reservationIcon = BitmapFactory.decodeResource(getResources(), R.drawable.replay_alarm);
						for (int i = 0; i < dayTitles.size(); i++) {
							ArrayList<PlayBillItem> tmp = result.get(i).arrPlayBill;

							for (PlayBillItem item : tmp) {
								channelContentGridView.addItem(convertTimeToDisplay(item.begin) + "   "
										+ item.desc, reservationIcon, i, item);
							}
							resetReservations(tmp);
						}
						channelContentGridView.invalidate();
					}
				} catch (Exception e) {
					// A parse failure skips building the tabs but still ends loading below.
					e.printStackTrace();
				}

				dismissLoaddingDialog();
				hasShowProgress = false;
			}
		}

		@Override
		public void getDataFailed(String des, int code) {
			Logger.i(TAG, "playBillCallback getDataFailed[" + code + "]  des:" + des);
			dismissLoaddingDialog();
			hasShowProgress = false;
		}
	};

	/**
	 * 获取默认项的position
	 */
	private int getDefaultIndex(List<FilmListItem> result) {
		// An index already in range wins, e.g. the DefaultChannelIndex extra or the position kept
		// from an earlier load; -1 falls through. The check uses the channel list size, while grid
		// positions run one higher because of the recommendation row.
		if(channelSelectedIndex>=0&&channelSelectedIndex < result.size()){
			return channelSelectedIndex;
		}
		// Otherwise the channel whose video_id equals defaultChannel is chosen, at i + 1 to skip
		// the recommendation row; with no match, position 0, the recommendations, is used.
		if(!TextUtils.isEmpty(defaultChannel)){
			for(int i=0;i<result.size();i++){
				Logger.i(TAG,"video_id:"+result.get(i).video_id);
				if(result.get(i).video_id.equals(defaultChannel)){
					return i + 1;
				}
			}
		}
		return 0;
	}

	/**
	 * Left-pads with zeros to CHANNEL_NO_LENGTH: '7' gives '007', '42' gives '042'; a string of
	 * three or more characters comes back unchanged since the loop bound is then zero or negative.
	 */
	private String convertChannelIndex2No(String channelIndex) {
		StringBuilder channelNo = new StringBuilder();
		for (int i = 0; i < CHANNEL_NO_LENGTH - channelIndex.length(); i++) {
			channelNo.append("0");
		}
		channelNo.append(channelIndex);
		return channelNo.toString();
	}

	/**
	 * Renders a drawable into a new w by h bitmap, using ARGB_8888 when the drawable reports any
	 * transparency and RGB_565 when it is opaque.
	 */
	public Bitmap drawable2Bitmap(Drawable drawable, int w, int h) {

		Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);

		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);

		return bitmap;
	}
	/**
	 * Read and written by userAuthCallBack; loadData sets it to true before each load.
	 */
	boolean needShowBuyDialog ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replay_new);
		initViews();
		// The flag has to match the dialog, since refreshGuideData uses it to avoid showing the
		// dialog again.
		showLoaddingDialog();
		hasShowProgress = true;
		mReservationService = ReservationService.getinstance();
		// Registered here and removed in onDestroy, so the listener does not outlive the activity.
		mReservationService.regisiteRefrshListener(reservationListener);
		// onResume reloads only after 5 minutes have passed.
		nextRefreshTime = System.currentTimeMillis() + REFRESH_DELAY_TIME;
		loadData();
	}

	private void loadData() {
		needShowBuyDialog = true;
		hasShowProgress = true;
		// info comes from the MetaDataInfo intent extra read in initViews, or from OnApiOk, and
		// must be set before this call.
		mPlayBillService = new PlayBillService(this,info.packet_id);
		mPlayBillService.getAllChannels(channelsCallBack);
	}

	@Override
	protected void onDestroy() {
		if (mReservationService != null) {
			mReservationService.unRegisiteRefrshListener(reservationListener);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLogin = GlobalLogic.getInstance().isUserLogined();
		// Returning within five minutes only redraws the grid, e.g. to show reservation icons
		// changed elsewhere; after that the guide reloads if the app interface is ready, and the
		// timer restarts on that path either way.
		if (nextRefreshTime < System.currentTimeMillis()) {
			if (mDownLoadService == null) {
				mDownLoadService = ((App) getApplication()).getTaskService();
			}
			if (GlobalLogic.getInstance().isAppInterfaceReady()) {
				refreshGuideData();
			}
			nextRefreshTime = System.currentTimeMillis() + REFRESH_DELAY_TIME;
		} else {
			channelContentGridView.invalidate();
		}

	}

	/**
	 * Called after the channel list loads, on every channel pick and on a timed resume.
	 */
	public void refreshGuideData() {
		if (!hasShowProgress) {
			showLoaddingDialog();
			hasShowProgress = true;
		}
		// Position 0 is the recommendation row.
		if(channelListGridView.getSelectedItemPosition() == 0){
			// 显示推荐页面
			mPlayBillService.getPlayBillRecommend(playBillRecommendCallback);
		}else{
			// Uses channelSelectedIndex, which the channel listener sets to the picked position
			// before calling here.
			selectedFilListItem = (FilmListItem) channelListGridView.getItem(channelSelectedIndex);
			String user_id = GlobalLogic.getInstance().getUserId();
			mPlayBillService.getUserAuth(user_id, selectedFilListItem, userAuthCallBack);
		}

	}

	/**
	 * Rebuilds reservationMap from scratch for the given programs, so entries from earlier lists
	 * are dropped.
	 */
	private void resetReservations(List<PlayBillItem> items) {
		reservationMap.clear();
		for (PlayBillItem item : items) {
			checkReservation(item);
		}
	}

	/**
	 * Only programs that cannot be played yet can hold a reservation. The lookup uses the time
	 * built from the selected tab's day string followed by the program's begin string (plus, with
	 * the timeshift flag on, the program length and the notify delay in seconds) and the selected
	 * channel's video_id; processReservation builds the time the same way, so stored reservations
	 * are found again.
	 */
	private void checkReservation(PlayBillItem item) {
		if (!isShowCanPlay(item.can_play)) {
			long time;
			String day = mPlayBillStruct.get(channelContentGridView.getSelectedPagePosition()).day;
			if (AppFuncCfg.FUNCTION_REPLAY_TIMESHIFT_RESERVTION) {
				time = ReservationService.time2Reservation(day+item.begin,item.timeLen+(int)GlobalEnv.getInstance().getReservationDelayNotifyTime()/1000);
			}
			else {
				time = ReservationService.time2Reservation(day+item.begin);
			}

			Reservation reservation = mReservationService.findReservation(time,((FilmListItem) channelListGridView.getItem(channelSelectedIndex)).video_id);
			if (reservation != null) {
				reservationMap.put(item, reservation);
			}
		}
	}

	/**
	 * Turns an HHmmss string into HH:mm, e.g. '203000' to '20:30'; anything that fails to parse
	 * shows as '00:00'.
	 */
	public String convertTimeToDisplay(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmss");
		String result = "00:00";
		try {
			result = sdf.format(sdf2.parse(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}




	/**
	 * Configures the channel list: centered name, with the zero-padded number drawn as a detail on
	 * a badge to its left.
	 */
	private void initChannelGridView() {
		ContentProperties properties = new ContentProperties();
		properties.setTextAlign(Paint.Align.CENTER);
		properties.setItemWidth(CHANNEL_ITEM_WIDTH);
		properties.setItemHeight(CHANNEL_ITEM_HEIGHT);
		properties.setItemType(Properties.ItemType.TITLE_WITH_DETAIL_ON_LEFT);
		properties.setItemTextSize(App.Operation(26.0F));
		properties.setDetailTextSize(App.Operation(18.0F));
		properties.setDetailNormalTextColor(CHANNEL_NAME_DEFAULT_COLOR);
		properties.setDetailFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
		properties.setDetailSelectedTextColor(CHANNEL_NAME_CLICK_COLOR);
		properties.setItemNormalTextColor(CHANNEL_NAME_DEFAULT_COLOR);
		properties.setItemFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
		properties.setItemSelectedTextColor(CHANNEL_NAME_CLICK_COLOR);
		properties.setTextAlign(Paint.Align.CENTER);
		properties.setMarginTop(App.Operation(20.0F));
		Drawable selectedDrawable = getResources().getDrawable(R.drawable.channel_item_selected);
		Drawable focusedDrawable = getResources().getDrawable(R.drawable.channel_item_focused);
		Bitmap channelNoBackground = BitmapFactory.decodeResource(
				getResources(), R.drawable.channel_no_background);
		properties.setItemFocusedBackground(drawable2Bitmap(focusedDrawable, CHANNEL_ITEM_WIDTH, CHANNEL_ITEM_HEIGHT));
		properties.setItemSelectedBackground(drawable2Bitmap(selectedDrawable,CHANNEL_ITEM_WIDTH, CHANNEL_ITEM_HEIGHT));
		properties.setDetailBackgroundImage(channelNoBackground);
		properties.setItemMarginLeft(App.Operation(10.0F));
		properties.setItemMarginTop(App.Operation(5.0F));
		properties
				.setItemDrawingListener(new Properties.OnItemDrawingListener() {

					@Override
					public void onItemDraw(Rect r, Rect rPic, Rect rTitle, Rect rDetail,
										   Rect rDetailBg, Paint.Align detailAlign, int textSize, int color,
										   int rDetailTextSize, int rDetailTextColor,
										   Properties.BitmapHolder backgroundPic,Properties.BitmapHolder detailBackgroundPic,
										   Bitmap pic, SpannableStringBuilder title, SpannableStringBuilder detail,
										   int position, Properties.BooleanHolder rPicVisiablity, Properties.BooleanHolder rForceMoquee,
										   Object data) {
						// Places the number badge 30 units in from the item's left edge and
						// vertically centered, then puts the title 20 units to its right, also
						// centered.
						rDetail.left = r.left + App.Operation(30.0F);
						rDetail.top = r.top;
						rDetail.right = rDetail.left + CHANNEL_NUMBER_WIDTH;
						rDetail.bottom = rDetail.top + CHANNEL_NUMBER_HEIGHT;
						rDetail.offsetTo(rDetail.left,r.centerY() - rDetail.height() / 2);
						rTitle.offsetTo(rDetail.right + App.Operation(20.0F), r.centerY() - rTitle.height() / 2);
					}
				});
		channelListGridView.setContentProperties(properties);
		channelListGridView
				.setOnItemSelectedItemListener(new NewCustomGridView.OnItemSelectedListener() {

					@Override
					public void onPageSelected(int position) {
						// Do nothing!! Needn't it!!
					}

					@Override
					public void onItemSelected(int position) {
						// The index is stored first, since refreshGuideData reads it.
						channelSelectedIndex = position;
						channelListGridView.setSelectedItem(position);
						refreshGuideData();
					}
				});
	}


	/**
	 * Switches the content grid to two-line recommendation entries, five rows per column, editing
	 * the object returned by getContentProperties in place before items are added.
	 */
	private void changeProperties2Recommendation() {
		ContentProperties properties = channelContentGridView.getContentProperties();
		properties.setItemType(Properties.ItemType.TITLE_WITH_DETAIL_ON_BOTTOM);
		properties.setItemHeight(REPLAY_RECOMMEND_ITEM_HEIGHT);
		properties.setItemWidth(REPLAY_RECOMMEND_ITEM_WIDTH);
		properties.setMarginLeft(App.Operation(8.0F));
		properties.setMarginTop(App.Operation(19.0F));
		properties.setDetailTextColor(REPLAY_DETAIL_DEFAULT_COLOR);
		properties.setDetailTextSize(App.Operation(20.0F));
		properties.setItemMarginTop(App.Operation(36.0F));
		properties.setItemMarginLeft(App.Operation(38.0F));
		properties.setRowCount(5);
	}

	/**
	 * Switches back to single-line play bill entries with a left picture, ten rows per column;
	 * called before a channel's play bill is added.
	 */
	private void changeProperties2Normal() {
		ContentProperties properties = channelContentGridView.getContentProperties();
		properties.setMarginTop(App.Operation(10.0F));
		properties.setItemMarginTop(App.Operation(10.0F));
		properties.setItemMarginLeft(App.Operation(30.0F));
		properties.setMarginLeft(0);
		properties.setItemType(Properties.ItemType.TITLE_WITH_LEFT_PIC);
		properties.setItemWidth(REPLAY_ITEM_WIDTH);
		properties.setItemHeight(REPLAY_ITEM_HEIGHT);
		properties.setRowCount(10);
	}

	/**
	 * Sets up day tabs along the top and the program list, with arrows for horizontal scrolling
	 * and the drawing listener that colors and marks entries.
	 */
	private void initReplayContentGridView() {
		Drawable pagerBg = getResources().getDrawable(R.drawable.replay_date_background);
		PagerProperties pagerProperties = new PagerProperties();
		ContentProperties contentProperties = new ContentProperties();
		Drawable selectedDrawable = getResources().getDrawable(R.drawable.replay_date_selected);
		Drawable focusedDrawable = getResources().getDrawable(R.drawable.replay_date_focused);
		pagerProperties.setItemNormalTextColor(CHANNEL_NAME_DEFAULT_COLOR);
		pagerProperties.setItemFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
		pagerProperties.setItemSelectedTextColor(CHANNEL_NAME_CLICK_COLOR);
		pagerProperties.setItemWidth(REPLAY_PAGER_WIDTH);
		pagerProperties.setItemHeight(REPLAY_PAGER_HEIGHT);
		pagerProperties.setItemTextSize(App.Operation(24.0F));
		pagerProperties.setPagerType(PagerProperties.PagerType.TOP);
		pagerProperties.setItemTypeFaceStyle(Typeface.BOLD);
		pagerProperties.setColumnCount(20);
		pagerProperties.setItemFocusedBackground(drawable2Bitmap(focusedDrawable, REPLAY_PAGER_WIDTH, REPLAY_PAGER_HEIGHT));
		pagerProperties.setItemSelectedBackground(drawable2Bitmap(selectedDrawable, REPLAY_PAGER_WIDTH, REPLAY_PAGER_HEIGHT));
		pagerProperties.setBackground(drawable2Bitmap(pagerBg, App.Operation(1000.0F), App.OperationHeight(53)));
		channelContentGridView.setPagerProperties(pagerProperties);

		focusedDrawable = getResources().getDrawable(R.drawable.replay_item_focused);
		contentProperties.setTextAlign(Paint.Align.CENTER);
		contentProperties.setItemWidth(REPLAY_ITEM_WIDTH);
		contentProperties.setItemHeight(REPLAY_ITEM_HEIGHT);
		contentProperties.setTextAlign(Paint.Align.LEFT);
		contentProperties.setItemTypeFaceStyle(Typeface.BOLD);
		contentProperties.setItemOrientation(Properties.ItemOrientation.VERTICAL);
		contentProperties.setItemType(Properties.ItemType.TITLE_WITH_LEFT_PIC);
		contentProperties.setMarginTop(App.Operation(19.0F));
		contentProperties.setItemMarginTop(App.Operation(36.0F));
		contentProperties.setColumnCount(100);
		contentProperties.setRowCount(10);
		contentProperties.setItemTextSize(App.Operation(23.0F));
		contentProperties.setItemNormalTextColor(CHANNEL_NAME_DEFAULT_COLOR);
		contentProperties.setItemFocusedTextColor(CHANNEL_NAME_CLICK_COLOR);
		contentProperties.setItemSelectedTextColor(CHANNEL_NAME_DEFAULT_COLOR);
		contentProperties.setItemFocusedBackground(drawable2Bitmap(focusedDrawable, REPLAY_ITEM_WIDTH, REPLAY_ITEM_HEIGHT));

		contentProperties.setHorizontalScrollIndicatorEnabled(true);
		contentProperties.setIndicatorLeft(BitmapFactory.decodeResource(getResources(), R.drawable.replay_content_left_arrow));
		contentProperties.setIndicatorRight(BitmapFactory.decodeResource(getResources(), R.drawable.replay_content_right_arrow));
		contentProperties.setItemDrawingListener(new Properties.OnItemDrawingListener() {
			@Override
			public void onItemDraw(Rect itemRect, Rect picRect, Rect titleRect, Rect detailRect, Rect backgroundRect, Paint.Align textAlign,
								   int textSize, int textColor, int detailTextSize, int detailTextColor,
								   Properties.BitmapHolder backgroundImage, Properties.BitmapHolder detailBackgournd, Bitmap itemPic,
								   SpannableStringBuilder title, SpannableStringBuilder detail, int position,
								   Properties.BooleanHolder picVisible, Properties.BooleanHolder forceMarquee, Object data) {
				// Recommendation layout: aligns the 'n.' prefix and colors it for the top three
				// entries.
				if (channelListGridView.getSelectedItemPosition() == 0) {
					Paint p = new Paint();
					p.setTextSize(textSize);
					// titleIndex is the length of the number prefix with its dot, e.g. '12.Show'
					// gives 3; a two-digit number shifts the title left by one digit's width so
					// the dots line up with single-digit rows, and the detail moves right by the
					// width of '1.' to sit under the text.
					int titleIndex = title.toString().indexOf('.') + 1;
					int digWidth = (int) p.measureText("1.", 0, 2);
					int digWidth2= (int) p.measureText("1", 0, 1);
					if (titleIndex > 2) {
						titleRect.offset(-digWidth2, 0);
					}
					detailRect.offset(digWidth, 0);
					// Positions 0 to 2 are the only indices REPLAY_RECOMMEND_SPECIAL_COLOR holds.
					if (position < 3) {
						title.setSpan(new ForegroundColorSpan(REPLAY_RECOMMEND_SPECIAL_COLOR[position]),0,titleIndex,0);
					}
					backgroundRect.bottom = titleRect.bottom + App.Operation(2.0F);
				} else
				if (data instanceof PlayBillItem) {
					PlayBillItem playBillItem = (PlayBillItem) data;
					// Play bill titles start with HH:mm, so the first five characters are the
					// time, colored by whether the program can be played.
					if (isShowCanPlay(playBillItem.can_play)) {
						title.setSpan(new ForegroundColorSpan(CAN_PLAY_COLOR), 0, 5, 0);
					} else {
						title.setSpan(new ForegroundColorSpan(CANT_PLAY_COLOR), 0, 5, 0);
					}
					if (reservationMap == null) {
						reservationMap = new HashMap<PlayBillItem, Reservation>();
					}
					titleRect.offset(0, -App.Operation(1.0F));
					Reservation reservation = reservationMap.get(playBillItem);
					// The alarm icon shows only for programs with an entry in reservationMap.
					picVisible.setValue(reservation != null);
				}
			}
		});
		channelContentGridView.setContentProperties(contentProperties);
		channelContentGridView.setOnItemSelectedItemListener(onGuideItemClickListener);
	}

	/**
	 * Which can_play values count as playable depends on the version flag: 1 or 3 with it on, 1 or
	 * 2 with it off. Values outside the set lead to booking in the non-HUAWEI click path.
	 */
	private boolean isShowCanPlay(int flag) {
		boolean ret;
		if (AppFuncCfg.isMgVersion2) {
			ret = (flag == 1) || (flag == 3);
		} else {
			ret = (flag == 1) || (flag == 2);
		}
		return ret;
	}

	/**
	 * Must run before loadData, since it sets info, defaultChannel and the starting channel index
	 * from the intent and creates both grids.
	 */
	private void initViews() {
		Intent intent = getIntent();
		info = (MetadataInfo) intent.getSerializableExtra("MetaDataInfo");
		defaultChannel = intent.getStringExtra("DefaultChannel");
		Logger.i(TAG, "initViews defaultChannel_id:"+defaultChannel);
		channelSelectedIndex = intent.getIntExtra("DefaultChannelIndex",-1);
		title.setType(TitleView.TYPE_CATEGROY);
		title.setTitleNameCN(info.name);
		title.setTitleNameEN("Replay");
		findViewById(R.id.spaceview_top).getLayoutParams().height = App.Operation(67.0F);
		findViewById(R.id.channel_list).setPadding(0, 20, 0, 0);
		findViewById(R.id.channel_list).getLayoutParams().width = CHANNEL_ITEM_WIDTH;
		channelListGridView = (NewCustomGridView) findViewById(R.id.channel_list);
		channelContentGridView = (NewCustomGridView) findViewById(R.id.channel_content);
		initChannelGridView();
		initReplayContentGridView();
	}

	/**
	 * Once API data is ready it rebuilds info from the category extra and reloads; a finish
	 * request closes the activity.
	 */
	private class OnApiOk implements InitApiData.onApiOKListener {

		@Override
		public void onNeedFinishActivity() {
			NewReplayActivity.this.finish();
		}

		@Override
		public void onApiOk(int flag) {
			info = CommonMethod.getMetaDataInfoByName(getIntent().getStringExtra("category"), getIntent());
			loadData();
		}

		@Override
		public void onGetApiDataError() {
		}

	}

	/**
	 * Tells the user the program is live and can be watched with timeshift; the dialog's button
	 * starts playback with the same arguments.
	 */
	private void showMsgDialog(final PlayBillItem bill, final FilmListItem item, final String day) {
		CommDialog mDialog = new CommDialog(this, R.style.dialogNoTitle);
		mDialog.setMessage("此节目正在播放,可进入时移观看");
		mDialog.setType(CommDialog.TYPE_BUTTON_OK);
		mDialog.setTitle("提示  按“返回”键取消");
		mDialog.setNegativeButton(
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						gotoAndPlay(bill, item, day);
					}
				});
		mDialog.show();
	}

	/**
	 * Toggles a reservation: an existing one for this program is removed from the service and the
	 * map, otherwise a new one is built and stored.
	 */
	private void processReservation(PlayBillItem bill, FilmListItem filmItem, String day) {
		if (reservationMap == null) {
			reservationMap = new HashMap<PlayBillItem, Reservation>();
		}
		Reservation reservation = reservationMap.get(bill);
		if (reservation != null) {
			mReservationService.removeReservation(reservation.get_id());
			reservationMap.remove(bill);
			UITools.ShowCustomToast(this,"  取消预约成功。");
		} else {
			reservation = new Reservation();
			reservation.setBeginTime(bill.begin);
			reservation.setDay(day);
			reservation.setFilm_type(filmItem.video_type);
			reservation.setNns_index(0);
			long time;
			if (AppFuncCfg.FUNCTION_REPLAY_TIMESHIFT_RESERVTION) {
				// Same time formula as checkReservation, which lets the new reservation be found
				// on the next reset.
				time = ReservationService.time2Reservation(day+bill.begin,bill.timeLen+(int)GlobalEnv.getInstance().getReservationDelayNotifyTime()/1000);
			}
			else {
				time = ReservationService.time2Reservation(day+bill.begin);
			}
			reservation.setReservation_time(time);
			reservation.setTimeLen(String.valueOf(bill.timeLen));
			reservation.setVideoId(filmItem.video_id);
			reservation.setName(bill.desc);
			reservation.setCategoryId(filmItem.category_id);
			reservation.setPackageId(filmItem.package_id);
			reservation.setChannel(filmItem.film_name);
			reservation.setHuawei_cid(bill.huawei_cid);
			// Timeshift limits come from the first day's struct.
			reservation.setReal_max_back_time_len(mPlayBillStruct.get(0).tsLimitMax);
			reservation.setReal_min_back_time_len(mPlayBillStruct.get(0).tsLimitMin);
			reservation.setReal_default_back_pos(mPlayBillStruct.get(0).tsDefaultPos);
			mReservationService.addReservation(reservation);
			reservationMap.put(bill, reservation);
			Logger.i(TAG, "预约时间：" + new Date(reservation.getReservation_time()).toLocaleString());
			// A time at or before the server's current time is handed straight to the
			// expired-reservation check instead of confirming with a toast.
			if (reservation.getReservation_time() <= SystemTimeManager.getCurrentServerTime()) {
				ReservationService.getinstance().checkExpiredReservation();
			} else {
				UITools.ShowCustomToast(this,"  预约成功。");
			}
		}
	}

	/**
	 * Builds PlayerIntentParams for the program and starts Mplayer, kept out of recents.
	 */
	private void gotoAndPlay(PlayBillItem bill, FilmListItem item, String day) {
		if (bill instanceof PlayBillRecommendItem) {
			//对于推荐节目单，查找到对应的频道进行播放
			item = findChannelForRecommendItem((PlayBillRecommendItem) bill);
			if (item == null) {
				return;
			}
		}
		PlayerIntentParams info = new PlayerIntentParams();
		info.nns_beginTime = bill.begin;
		info.nns_day = day;
		info.nns_index = 0;
		info.nns_timeLen = String.valueOf(bill.timeLen);
		info.nns_videoInfo = new VideoInfo();
		info.nns_videoInfo.huawei_cid = bill.huawei_cid;
		info.nns_videoInfo.videoId = item.video_id;
		info.nns_videoInfo.categoryId = item.category_id;
		info.nns_videoInfo.packageId = item.package_id;
		info.nns_videoInfo.videoType = item.video_type;
		info.nns_videoInfo.name = bill.desc;
		info.nns_videoInfo.film_name = item.film_name;
		// can_play 2 selects mode 5 with the first day's timeshift limits, 1 selects mode 3, and
		// any other value leaves mode at its default.
		if (bill.can_play == 2) {
			info.mode = 5;
			info.real_max_back_time_len = mPlayBillStruct.get(0).tsLimitMax;
			info.real_min_back_time_len = mPlayBillStruct.get(0).tsLimitMin;
			info.real_default_back_pos = mPlayBillStruct.get(0).tsDefaultPos;
		} else if (bill.can_play == 1) {
			info.mode = 3;
		}
		Intent intent = new Intent(NewReplayActivity.this, Mplayer.class);
		intent.putExtra("PINTENT", info);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(intent);
	}

	private FilmListItem findChannelForRecommendItem(PlayBillRecommendItem bill) {
		// Compares names ignoring case and returns the first match; row 0 holds an empty
		// FilmListItem.
		for (int i = 0; i < channelListGridView.getItemCount(); i++) {
			FilmListItem item = (FilmListItem) channelListGridView.getItem(i);
			if (bill.channel_name.equalsIgnoreCase(item.film_name)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Closes the loading dialog and shows the given error code as a dialog.
	 */
	private void showErrorDialog(String errorCode) {
		dismissLoaddingDialog();
		ApplicationException applicationException = new ApplicationException(this, errorCode);
		applicationException.setShowDialog(true);
		applicationException.setDialogType(1);
		applicationException.start();
	}


	/**
	 * Switching tabs reloads reservation state for that day; clicking a program plays it, books it
	 * or explains why it cannot play.
	 */
	private NewCustomGridView.OnItemSelectedListener onGuideItemClickListener = new NewCustomGridView.OnItemSelectedListener() {
		@Override
		public void onPageSelected(int position) {
			resetReservations(channelContentGridView.getPageDataList(position));
		}

		@Override
		public void onItemSelected(int position) {
			clickedflag = 3;
			PlayBillItem bill = (PlayBillItem) channelContentGridView.getItem(position);
			if (bill == null) {
				return;
			}
			final FilmListItem item = (FilmListItem) channelListGridView.getItem(channelSelectedIndex);
			Logger.i(TAG, "预约时间replayTimepos：" + channelContentGridView.getSelectedPagePosition());
			// The selected tab indexes mPlayBillStruct, which the callbacks keep aligned with the
			// tabs.
			String day = mPlayBillStruct.get(channelContentGridView.getSelectedPagePosition()).day;
			// With the HUAWEI flag, can_play is dispatched directly: 0 books when the order
			// function is on, 1 plays, 2 cancels an existing reservation or says the program is
			// being prepared, and anything else shows a not-yet-aired or recording message.
			if (AppFuncCfg.FUNCTION_HUAWEI_REPLAY) {
				if (AppFuncCfg.FUNCTION_MY_ORDER && bill.can_play == 0) {
					processReservation(bill, item, day);
				} else if (1 == bill.can_play) {
					gotoAndPlay(bill, item, day);
				} else if (2 == bill.can_play) {
					if (AppFuncCfg.FUNCTION_MY_ORDER) {
						Reservation reservation = reservationMap.get(bill);
						if (reservation != null) {
							mReservationService.removeReservation(reservation.get_id());
							reservationMap.remove(bill);
							UITools.ShowCustomToast(NewReplayActivity.this,"  取消预约成功。");
							return;
						}
					}
					String message = "此节目正在部署，请稍后再试";
					Bundle bundle = new Bundle();
					bundle.putString("Message", message);
					showDialog(DIALOG_TYPE_COMM, bundle);
				} else {
					String message = "节目录制异常，请稍后再试";
					// Only reached for 0 when the order function is off.
					if (bill.can_play == 0) {
						message = "此节目还未播出，请稍后再试";
					}
					Bundle bundle = new Bundle();
					bundle.putString("Message", message);
					showDialog(DIALOG_TYPE_COMM, bundle);
				}
			} else {
				// Otherwise value 2 may first show the timeshift dialog, playable values start
				// playback, and the rest toggle a reservation.
				if (AppFuncCfg.FUNCTION_ENTER_TIMESHIFT_DIALOG && bill.can_play == 2) {
					showMsgDialog(bill, item, day);
				} else if (isShowCanPlay(bill.can_play)) {
					gotoAndPlay(bill, item, day);
				} else {
					processReservation(bill, item, day);
				}
			}
		}
	};

}
