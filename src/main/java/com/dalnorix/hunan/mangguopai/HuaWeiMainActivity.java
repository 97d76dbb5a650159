/*
 * Runs the home screen: a category bar, a seven-poster recommendation banner with page dots, a
 * menu bar and an optional message tip. Until metadata is available it shows bundled placeholder
 * buttons and images, and any tap on them explains why nothing opens. Once App reports the service
 * ready, OnServiceOK redraws from cached groups and starts getDataThread, which posts MSG_DOAPI to
 * mHandler every two seconds. mHandler first drives the network check held in apiState, then
 * starts InitApiData; OnApiOk clears needGetApiData and rebuilds everything through loadData.
 * Banner posters pass through posterCache, and each page flip fetches the new page, preloads both
 * neighbours and recycles the rest.
 */
package com.dalnorix.hunan.mangguopai;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.ApiTask;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.ImageTask;
import com.dalnorix.core.domain.MetadataGoup;
import com.dalnorix.core.domain.MetadataGroupPageIndex;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.SystemMessage;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.params.GetFilmItemParams;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.net.NetTools;
import com.dalnorix.core.parser.sax.GetFilmItemSAXParser;
import com.dalnorix.core.service.BitmapService;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.IOTools;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.AppsActivity;
import com.dalnorix.hunan.BaseActivity;
import com.dalnorix.hunan.FullWebActivity;
import com.dalnorix.hunan.MainActivity;
import com.dalnorix.hunan.Mplayer;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.ReplayActivity;
import com.dalnorix.hunan.VideoListActivity;
import com.dalnorix.hunan.WebActivity;
import com.dalnorix.hunan.domain.MessageDomain;
import com.dalnorix.hunan.domain.ReplayBundle;
import com.dalnorix.hunan.service.MessageService;
import com.dalnorix.hunan.service.ReservationService;
import com.dalnorix.hunan.uilogic.InitApiData;
import com.dalnorix.hunan.widget.CircleViewPager;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.hunan.widget.MainCategoryBar;
import com.dalnorix.hunan.widget.MainCategoryButton;
import com.dalnorix.hunan.widget.MainMenuBar;
import com.dalnorix.hunan.widget.MainPageBanner;
import com.dalnorix.hunan.widget.MessageTipView;
import com.dalnorix.hunan.widget.MovieCategoryButton;
import com.dalnorix.hunan.widget.MyPorgressDialog;
import com.dalnorix.hunan.widget.PlayerCategoryButton;
import com.dalnorix.hunan.widget.SitcomCategoryButton;
import com.dalnorix.hunan.widget.TimeshiftCategoryButton;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.hunan.widget.ViewCategoryButton;
import com.dalnorix.hunan.widget.WebCategoryButton;
import com.dalnorix.mgtv.api.MgtvApiCheckNetStateTask;
import com.dalnorix.mgtv.api.MgtvApiGetSystemMessageTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.ui.UITools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Category buttons report clicks to this activity through View.OnClickListener, and the banner
 * reports its page flips through MainPageBanner.IFlipListener.
 */
public class HuaWeiMainActivity extends BaseActivity implements View.OnClickListener, MainPageBanner.IFlipListener {
	private static final String TAG = "HuaWeiMainActivity";
	private MainCategoryBar categoryBar;
	CircleViewPager circleViewPager;
	private InitApiData init;
	private MainPageBanner mMainPageBanner;
	private ImageView bannerSnapshot;
	private RelativeLayout rootMain;
	/**
	 * Maps a poster's position in the metadata order (0 to 6) to the banner slot that draws it;
	 * onCreate fills the table. Position 0 (the big poster) stays in slot 0, and position 1 goes
	 * to slot 6.
	 */
	private int[] posterIndexSwap = new int[7];
	private static final int ANIMATION_DIRECTION_LEFT = -1;
	private static final int ANIMATION_DIRECTION_RIGHT = 1;
	/**
	 * Handler codes live in the low byte of msg.what, and mHandler switches on what &
	 * MESSAGE_BILL_MASK. For poster results the bits above that byte carry the poster's order. For
	 * example, order 3 sends (3 << 8) | 0x04 = 0x304, which masks back to 0x04 and shifts back to
	 * 3.
	 */
	private static final int MESSAGE_GETCATEGORY_ICON = 0x01;
	private static final int MESSAGE_GET_FILM_ITEM_LIST = 0x03;
	private static final int MESSAGE_GET_PLAYBILL = 0x04;
	private static final int MESSAGE_LAST_BILL_IMAGE = 0x05;
	private static final int MESSAGE_BILL_MASK = 0xFF;
	private MetadataGoup bannerInfo = null;
	private boolean isFristLoad = true;
	/**
	 * Ids of the poster downloads queued for the page on screen. onMsgGetPoster compares msg.arg2
	 * with this list, and it is cleared whenever a page's posters are requested, so results from
	 * earlier pages are turned away.
	 */
	private List<Integer> bannerBillTask = new ArrayList<Integer>();
	/**
	 * Index into bannerInfo.meta_index_list; the flip methods wrap it at both ends.
	 */
	private int currentPage = 0;
	/**
	 * Highest system-message id received so far, sent as the starting point of the next poll.
	 */
	private String messageId ="0";
	private MyPorgressDialog loaddingDialog;
	private MainMenuBar mainMenuBar;
	private MyBannerListener bannerItemListener = new MyBannerListener();
	private static final int MSG_DOAPI =0x6f;
	private static final int MSG_START_THREAD=0x3e9;
	/**
	 * Turns off the inherited UPGRADE_CHECK_ENABLED flag when the upgrade notification broadcast
	 * arrives. It is registered in onCreate and onRestart and unregistered in onStop, so each
	 * start and stop of the activity adds and removes one registration.
	 */
	private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.i(TAG, "intentReceiver: " + action);
			if (action.equals(UPGRADE_NOTIFY_OTHER_APK_ACTION)) {
				Logger.i(TAG, "intentReceiver: UPGRADE_CHECK_ENABLED = false");
				UPGRADE_CHECK_ENABLED = false;
			}
		}
	};
	private static final String UPGRADE_NOTIFY_OTHER_APK_ACTION = "android.intent.action.UPGRADE_NOTIFY_OTHER_APK";
	private CommDialog mDialog;
	private DownLoadService mDownLoadService;
	private boolean isNetError;
	/**
	 * Runs the hourly system-message poll; onDestroy removes that runnable from it.
	 */
	private Handler handlers=new Handler();
	public List<MessageDomain> messagedomains = null;
	public Runnable runnable;
	private int newmessageId=0;
	private ComparatorMsg comparator=null;
	private boolean isServiceReady=false;
	/**
	 * Starts as true so getDataThread only sleeps until the first onResume.
	 */
	private boolean isPaused=true;
	/**
	 * getDataThread reads this while the main thread writes it, hence volatile. Setting it false
	 * ends that thread's loop and stops further InitApiData starts.
	 */
	private volatile boolean needGetApiData=false;
	/**
	 * Time in milliseconds at which the current InitApiData was started; a request gets
	 * API_WAIT_DURATION (15 s) before mHandler replaces it.
	 */
	private long apiWaitTimer;
	private long API_WAIT_DURATION=15000;
	private MessageTipView btnMessageTip;
	private String netLoginUrl;
	private String tempname;
	/**
	 * Network check state: 0 means not yet checked, 1 means the network returned a login page
	 * address (kept in netLoginUrl), and 2 means the check passed and API data may be fetched.
	 */
	private int apiState = 0;
	/**
	 * Id of the network check in flight, or -1 when none is running; mHandler only starts a new
	 * check while it is negative.
	 */
	private int apiCheckNetTaskId = -1; 
	private RelativeLayout.LayoutParams textviewlp = null;
	private boolean needRefreshData = false;
	/**
	 * Milliseconds derived from System.nanoTime, which is monotonic, so changes to the wall clock
	 * do not skew the API wait measurement.
	 */
	private long timestamp()
	{
		return System.nanoTime()/1000000L;
	}
   /**
    * On the matched devices, pressing Home relaunches this activity with FLAG_ACTIVITY_CLEAR_TOP,
    * which closes every activity stacked above the existing instance and brings the home screen
    * forward.
    */
   @Override
   public void onHomePressed() {
	   Logger.d(TAG, "onHomePressed");
	   super.onHomePressed();
	   if (DeviceInfo.getFactory() == 900017001 || DeviceInfo.isSC_C1()) {
		   Logger.d(TAG, "onHomePressed return to HuaWeiMainActivity");
		   Intent intent = new Intent(this, this.getClass());
		   intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		   try {
			   startActivity(intent);
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
	   }
   }
	/**
	 * Shows a dialog explaining that the network needs a login. Its button listener, registered
	 * through setNegativeButton, opens netLoginUrl full screen in FullWebActivity.
	 */
	private void showNetLoginTip() {
		mDialog = new CommDialog(context, R.style.dialogNoTitle);
		mDialog.setType(8);
		mDialog.resize(470, 340);
		mDialog.setMessage("您的网络可能需要其他登录信息，按\"确定\"进行设置。");

		mDialog.setNegativeButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// netLoginUrl is always assigned before apiState becomes 1, and showErrorTip
					// only calls this dialog in state 1, so the URL is set by the time the button
					// can be pressed.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
							netLoginUrl));
					intent.setClass(HuaWeiMainActivity.this,
							FullWebActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					Logger.e(TAG,"打开登录网页出错！！！");
					e.printStackTrace();
				}
			}
		});

		mDialog.show();
	}

	/**
	 * Asks App to call OnServiceOK once its service is up; nothing else in onCreate waits for it.
	 */
	private void checkAppInterfaceReady() {
		App.getInstance().setOnserviceOKListener(new OnServiceOK());
	}

/**
 * Service-ready callback. It first redraws from any cached metadata groups through loadLastData.
 * When needLoadData is set it also creates InitApiData, marks the service ready and posts
 * MSG_START_THREAD, so getDataThread is started on the main thread.
 */
class OnServiceOK implements App.OnServiceOKListener {
	private boolean needLoadData = false;

	public OnServiceOK() {
		needLoadData = true;
	}

	public OnServiceOK(boolean loadData) {
		needLoadData = loadData;
	}

	@Override
	public void onServiceOK() {
		ArrayList<MetadataGoup> mMetadataInfo = GlobalLogic.getInstance()
				.getMetadataInfos();
		if (mMetadataInfo != null) {
			loadLastData(mMetadataInfo);
		}
		if (needLoadData) {
			// getApiData is not called here; the fetch itself starts from mHandler's MSG_DOAPI
			// branch once the network check reaches state 2.
			init = new InitApiData(HuaWeiMainActivity.this,false);
			init.setOnApiOkListener(new OnApiOk());
			isServiceReady = true;
			mHandler.sendEmptyMessage(MSG_START_THREAD);
		}

	}
}

/**
 * Receives the outcome of InitApiData. Every callback dismisses the loading dialog, terminates the
 * instance and nulls init, so the next MSG_DOAPI can create a fresh one.
 */
class OnApiOk implements InitApiData.onApiOKListener {

	@Override
	public void onApiOk(int result) {
		// Cleared first so getDataThread's loop stops and mHandler stops starting new fetches
		// before the UI is rebuilt.
		needGetApiData = false;
		ArrayList<MetadataGoup> mMetadataInfo = GlobalLogic.getInstance()
				.getN3A2MetaGroups();
		loadData(mMetadataInfo);
		dismissLoaddingDialog();
		Logger.i(TAG, "onApiOk init");
		if (init != null) {
			init.terminate();
			init = null;
		}
	}

	@Override
	public void onNeedFinishActivity() {
		dismissLoaddingDialog();
		Logger.i(TAG, "OnApiOk onNeedFinishActivity");
		if (init != null) {
			init.terminate();
			init = null;
		}
	}

	@Override
	public void onGetApiDataError() {
		Logger.i(TAG, "OnApiOk onGetApiDataError");
		dismissLoaddingDialog();
		if (init != null) {
			init.terminate();
			init = null;
		}
	}
}
	/**
	 * Creation either diverts a first launch to the welcome screen, or builds the views and then
	 * draws from placeholders, cached data or ready data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregisterReceiver call in onStop; onRestart registers the receiver
		// again.
		registerReceiver(intentReceiver, new IntentFilter(
				UPGRADE_NOTIFY_OTHER_APK_ACTION));
		if(DeviceInfo.isHuaWei()){
			//初次启动
			Boolean isAppFirstStart = GlobalEnv.getInstance().isAppFirstStart();
			Logger.i(TAG, "isAppFirstStart:" + isAppFirstStart);
			// On a first start the activity stores a default phone number, opens the welcome
			// screen, then finishes and returns before setContentView, so none of the views below
			// exist on that path.
			if (isAppFirstStart) {  
				MangGuoPaiService.putPhoneNunber("0000 00000000");
			    Intent intent1 = new Intent(this,WelcomActivity.class);
			    intent1.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(intent1);
				finish();
				return;
			}
		}
		setContentView(R.layout.activity_main);
		Logger.i("exit_text", "mainActivity onCreate" + this);
		// Table used by arrayIndex2PosterIndex (order to slot) and posterIndex2ArrayIndex (slot to
		// order).
		posterIndexSwap = new int[7];
		posterIndexSwap[0] = 0;
		posterIndexSwap[1] = 6;
		posterIndexSwap[2] = 4;
		posterIndexSwap[3] = 2;
		posterIndexSwap[4] = 5;
		posterIndexSwap[5] = 3;
		posterIndexSwap[6] = 1;
		// Set before initViews so addMenuBar puts the menu bar into error mode until loadData
		// closes it.
		needGetApiData=true;
		initViews();
		// When the app interface is not ready yet, placeholders are shown only if no metadata is
		// cached, because OnServiceOK will draw cached groups itself. The data fetch then waits
		// for the service callback.
		if (!GlobalLogic.getInstance().isAppInterfaceReady()) {
			ArrayList<MetadataGoup> mMetadataInfo = GlobalLogic.getInstance()
					.getMetadataInfos();
			if (mMetadataInfo == null) {
				loadLocalData();
			}
			
			Logger.i(TAG, "onCreate checkAppInterfaceReady");
			checkAppInterfaceReady();
		} else {
			Logger.i(TAG, "loadData isAppInterfaceReady=true");
			ArrayList<MetadataGoup> mMetadataInfo = GlobalLogic.getInstance()
					.getN3A2MetaGroups();
			// When the interface is already ready, the ready groups are written to
			// mMetadataInfo.dat in the user's private config folder, and the fetch loop is skipped
			// because needGetApiData is cleared before loadData.
			String fileName = GlobalLogic.getInstance()
					.getUserPrivateConfigPath()
					+ File.separator
					+ "mMetadataInfo.dat";
			File file = new File(fileName);
			IOTools.writeObject(file, mMetadataInfo);
			needGetApiData = false;
			loadData(mMetadataInfo);
		}
	}
	 /**
	  * Exceptions thrown by dismiss are caught and logged, so a failed dismiss never stops the
	  * caller.
	  */
	 @Override
		public void dismissLoaddingDialog() {
			Logger.i(TAG, "dismissLoaddingDialog");
			if (loaddingDialog != null && loaddingDialog.isShowing()) {
				try {
					loaddingDialog.dismiss();
				} catch (Exception e) {
					Logger.i(TAG,"dismissLoaddingDialog exception:"+e.getLocalizedMessage());
				}
			}
		}
	/**
	 * Fills the category bar with seven bundled placeholder buttons and all seven banner slots
	 * with bundled images. The banner's item listener only shows the error tip, so nothing opens
	 * until real data arrives.
	 */
	private void loadLocalData() {
		MetadataInfo item = new MetadataInfo();
		item.name = "时移";
		item.action_type = "movie";
		item.img_url = "huawei_timeseft.png";
		generateLocalCategoryBtn(0, item);
		item.name = "电视剧";
		item.action_type = "movie";
		item.img_url = "huawei_tvseries.png";
		generateLocalCategoryBtn(1, item);
		item.name = "电影";
		item.action_type = "movie";
		item.img_url = "huawei_moive.png";
		generateLocalCategoryBtn(2, item);
		item.name = "综艺";
		item.action_type = "movie";
		item.img_url = "huawei_varruety.png";
		generateLocalCategoryBtn(3, item);
		item.name = "纪实";
		item.action_type = "movie";
		item.img_url = "huawei_doc.png";
		generateLocalCategoryBtn(4, item);
		item.name = "少儿";
		item.action_type = "movie";
		item.img_url = "huawei_child.png";
		generateLocalCategoryBtn(5, item);
		item.name = "教育";
		item.action_type = "movie";
		item.img_url = "huawei_edu.png";
		generateLocalCategoryBtn(6, item);
		
		// Slots are passed to setPlayBill directly here, without the posterIndexSwap mapping used
		// for downloaded posters.
		Bitmap img1 = BitmapService.getInstance(this)
		.getBitmap("huawei_img1.jpg");
		mMainPageBanner.setPlayBill(img1, 0);
		Bitmap img2 = BitmapService.getInstance(this)
		.getBitmap("huawei_img2.jpg");
		mMainPageBanner.setPlayBill(img2, 1);
		
		Bitmap img3 = BitmapService.getInstance(this)
		.getBitmap("huawei_img3.jpg");
		mMainPageBanner.setPlayBill(img3, 2);
		
		Bitmap img4 = BitmapService.getInstance(this)
		.getBitmap("huawei_img4.jpg");
		mMainPageBanner.setPlayBill(img4, 3);
		
		Bitmap img5 = BitmapService.getInstance(this)
		.getBitmap("huawei_img5.jpg");
		mMainPageBanner.setPlayBill(img5, 4);
		
		Bitmap img6 = BitmapService.getInstance(this)
		.getBitmap("huawei_img6.jpg");
		mMainPageBanner.setPlayBill(img6, 5);
		
		Bitmap img7 = BitmapService.getInstance(this)
		.getBitmap("huawei_img7.jpg");
		mMainPageBanner.setPlayBill(img7, 6);
		mMainPageBanner.setItemChageListener(new LocalItemChangeListener());
	}
	/**
	 * Item listener used while the banner still shows placeholders or cached data: every tap ends
	 * in showErrorTip.
	 */
	class LocalItemChangeListener implements MainPageBanner.ItemChageListener {

		@Override
		public void itemChange(int itemId) {
			showErrorTip();
		}

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Logger.i(TAG, "MainActivity_finalize() MainActivity类析构");
	}

	/**
	 * Stops autoplay and, with dropPreloadCache set, recycles every cached poster except those of
	 * the current page, neighbours included.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		mMainPageBanner.setmAutoPlay(false);
		dropPosterCacheByPageNum(currentPage, true);
		Logger.i(TAG, "MainActivity onPause");
	}

	/**
	 * While the API data is still pending, resuming only clears isPaused, which lets getDataThread
	 * continue. After the data has loaded it refreshes the weather, buttons and autoplay, preloads
	 * the neighbouring pages and checks reservations.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
		if(!needGetApiData){
			
			Logger.i(TAG, "MainActivity onResume!!!");
		if(AppFuncCfg.isMgVersion2&&AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_BUTTON){
			btnMessageTip.canCelDialog();
		}
		// title comes from BaseActivity; without it the activity finishes.
		if(title == null){
			finish();			
		}else{
			//取得当前天气
			if(mDownLoadService!=null){
				// Weather is only refreshed when the download service was already stored; loadData
				// stores it and fetches the weather on its own, so the first resume after loading
				// just stores the service.
				title.getWeather();				
			}
			if(mDownLoadService==null){
				mDownLoadService=App.getInstance().getTaskService();
			}
			reLoadButton();
			// Autoplay resumes only when the banner does not hold focus and no detail view is
			// open, which matches the banner's focus listener.
			if(!mMainPageBanner.isFocused()&&!isDetailedShow()){
				mMainPageBanner.setmAutoPlay(true);
			}
			preloadPosterByPageNum(currentPage);
			// 检查是否有没有执行的预约
			ReservationService.getinstance().checkExpiredReservation();
		}
		
		}

		
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.i(TAG, "MainActivity onStart!!!");
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		registerReceiver(intentReceiver, new IntentFilter(
				UPGRADE_NOTIFY_OTHER_APK_ACTION));

		Logger.i(TAG, "MainActivity onRestart!!!");
	}

	/**
	 * unregisterReceiver throws if the receiver is not registered, so the call is wrapped in
	 * try/catch.
	 */
	@Override
	protected void onStop() {

		super.onStop();
		try {
			unregisterReceiver(intentReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Logger.i(TAG, "MainActivity onStop!!!");
	}

	/**
	 * External commands sent to the running instance go to procExternalCmd; setIntent is not
	 * called, so getIntent still returns the launching intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		procExternalCmd(intent);
	}

	@Override
	protected void onDestroy() {

		Logger.i(TAG, "MainActivity ondestroy!!!");
		// Clearing the flag ends getDataThread's loop, and removing the runnable stops the hourly
		// message poll.
		needGetApiData = false;
		handlers.removeCallbacks(runnable);

		super.onDestroy();
	}

	/**
	 * Handles taps on the page dots. Choosing a lower page slides right (direction 1) and a higher
	 * one slides left (-1); for example, from page 3 a tap on page 1 gives direction 1. Autoplay
	 * is stopped because the user picked the page.
	 */
	private final class OnPosterPageIndexClickedListener implements
			CircleViewPager.OnCircleViewPageIndexClickedListener {

		@Override
		public void onPageIndexClicked(int pageIndex) {
			if (currentPage != pageIndex){
				int i = -1;
				if(currentPage > pageIndex){
					i = 1;
				}
				currentPage = pageIndex;
				
				circleViewPager.updateCircle(bannerInfo.meta_index_list.size(), currentPage);
				mMainPageBanner.setmAutoPlay(false);
				startMainPageBannerAnimation(false,i);
			}
		}

	}

	/**
	 * Opens the screen that matches the button's type. Every intent that gets built carries the
	 * button's MetadataInfo as "MetaDataInfo" and is kept out of recents.
	 */
	@Override
	public void onClick(View v) {
		MainCategoryButton button = (MainCategoryButton) v;
		MetadataInfo info = button.getMetadataInfo();
		Intent intent = null;
		switch (button.getType()) {
		case MainCategoryButton.TYPE_MOIVE:
		case MainCategoryButton.TYPE_SITCOM:
			intent = new Intent(this, VideoListActivity.class);
			intent.putExtra("Type", button.getType());
			break;
		case MainCategoryButton.TYPE_PLAYER:
			intent = new Intent(this, ReplayActivity.getReplayActivityClass());
			break;
		case MainCategoryButton.TYPE_WEB:
			intent = new Intent(this, WebActivity.class);
			break;
		case MainCategoryButton.TYPE_APP:
			intent = new Intent(this, AppsActivity.class);
			break;
		case MainCategoryButton.TYPE_TIMESHIFT:
			intent = new Intent(this, Mplayer.class);
			// Timeshift plays the button's package in Mplayer with player mode 6 and video type 1.
			PlayerIntentParams playerInfo = new PlayerIntentParams();
			playerInfo.nns_index = 0;
			playerInfo.nns_videoInfo = new VideoInfo();
			playerInfo.nns_videoInfo.videoType = 1;
			playerInfo.nns_videoInfo.packageId = info.packet_id;
			playerInfo.mode = 6;
			intent.putExtra("PINTENT", playerInfo);
			break;
		case MainCategoryButton.TYPE_VIEW:
			// The package lookup only decides whether the toast appears; the intent below is still
			// built, and if it cannot start, the catch at the end shows a toast as well.
			try {
				getPackageManager().getPackageInfo("android.app.chinamobile.ott.itv", PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e) {
				UITools.ShowCustomToast(context, "不能进入i世界");
				e.printStackTrace();
			}
			intent = new Intent();
			ComponentName componentName=new ComponentName("android.app.chinamobile.ott.itv", "android.app.chinamobile.ott.itv.ui.activity.InitActivity");//包.activity的全路径的类名     
			intent.setComponent(componentName);
			intent.setAction("android.intent.action.VIEW");

			break;
		default:
			break;
		}
		if (intent != null) {
			intent.putExtra("MetaDataInfo", info);
			try{
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(intent);			
			}catch(Exception e){
					UITools.ShowCustomToast(context, "不能进入i世界!");
					e.printStackTrace();
			}
			}
		}

	/**
	 * Moves to the previous page, wrapping from 0 to the last page; with 4 pages, page 0 becomes
	 * 3. The banner then slides right.
	 */
	@Override
	public void flipPreviousPage() {
		if (bannerInfo != null) {
			if (bannerInfo.meta_index_list != null
					&& bannerInfo.meta_index_list.size() > 0) {
				if (currentPage == 0) {
					currentPage = bannerInfo.meta_index_list.size() - 1;
				} else {
					currentPage--;
				}
			}
			circleViewPager.updateCircle(bannerInfo.meta_index_list.size(), currentPage);
			startMainPageBannerAnimation(false, ANIMATION_DIRECTION_RIGHT);
		}
	}

	/**
	 * Moves to the next page, wrapping from the last page to 0; with 4 pages, page 3 becomes 0.
	 * isAutoPlay is passed on so timed flips do not take focus.
	 */
	@Override
	public void flipNextPage(boolean isAutoPlay) {
		if (bannerInfo != null) {
			if (bannerInfo.meta_index_list != null
					&& bannerInfo.meta_index_list.size() > 0) {
				if (currentPage < bannerInfo.meta_index_list.size() - 1) {
					currentPage++;
				} else {
					currentPage = 0;
				}
			}
			circleViewPager.updateCircle(bannerInfo.meta_index_list.size(), currentPage);
			startMainPageBannerAnimation(isAutoPlay, ANIMATION_DIRECTION_LEFT);
		}
	}
	
	/**
	 * Jumps straight to a page, choosing the direction the same way as a tap on a page dot.
	 */
	public void gotoPage(int page){
		if(currentPage!=page){
			int direction = -1;
			if (currentPage > page) {
				direction = 1;
				
			}
			currentPage = page;
			circleViewPager.updateCircle(bannerInfo.meta_index_list.size(),
					currentPage);
			mMainPageBanner.setmAutoPlay(false);
			startMainPageBannerAnimation(false, direction);
		}
	}

	/**
	 * Turns a tap on a banner slot into an item of the current page. The slot becomes a metadata
	 * position through posterIndex2ArrayIndex, then a list index through indexFromOrder. For
	 * example, a tap on slot 6 gives position 1, which is the item whose order is 2 when the
	 * orders are valid, or list item 1 otherwise.
	 */
	class MyBannerListener implements MainPageBanner.ItemChageListener {

		@Override
		public void itemChange(int itemId) {
			int index = posterIndex2ArrayIndex(itemId);
			MetadataGroupPageIndex page = bannerInfo.meta_index_list.get(currentPage);
			index = indexFromOrder(page,index);
			// indexFromOrder returns Integer.MAX_VALUE when no item has that order, so this bounds
			// check ignores such taps.
			if (index < page.meta_item_list.size()) {
				MetadataInfo info = page.meta_item_list.get(index);
				// Items are routed first by packet_type and then by action_type or video_type.
				// "info" packets and "cms" actions do nothing.
				if ("asset".equalsIgnoreCase(info.packet_type)) {
					if ("movie".equalsIgnoreCase(info.action_type)) {
						Intent intent = new Intent(HuaWeiMainActivity.this,
								VideoListActivity.class);
						intent.putExtra("Type", 0);
						intent.putExtra("MetaDataInfo", info);
						intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivity(intent);
					} else if ("sitcom".equalsIgnoreCase(info.action_type)) {
						Intent intent = new Intent(HuaWeiMainActivity.this,
								VideoListActivity.class);
						intent.putExtra("Type", 1);
						intent.putExtra("MetaDataInfo", info);
						intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivity(intent);
					} else if ("web".equalsIgnoreCase(info.action_type)) {
						Intent intent = new Intent(HuaWeiMainActivity.this,
								WebActivity.class);
						intent.putExtra("MetaDataInfo", info);
						intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivity(intent);
					} else if ("player".equalsIgnoreCase(info.action_type)) {
						// A "player" item fetches up to 200 film items from page 0 of its package
						// and category. The result comes back as MESSAGE_GET_FILM_ITEM_LIST, and
						// tempname keeps the item's name for the replay bundle.
						if (!isFinishing()) {
							addTaskToGetFilmItem(info.packet_id,
									info.category_id, 0, 200);
							tempname = info.name;
						}
					} else if ("cms".equalsIgnoreCase(info.action_type)) {

					}
				} else if ("Video".equalsIgnoreCase(info.packet_type)) {
					FilmListItem item = metadataInfo2FilmListItem(info);
					if (item == null) {
						return;
					}
					if ("player".equalsIgnoreCase(info.action_type)) {
						if (!isFinishing()) {
							addTaskToGetFilmItem(info.packet_id,
									info.category_id, 0, 200);
							tempname = info.name;
						}
					} else if ("2".equals(info.video_type)) {
						// Video type "2" opens Mplayer directly with the item's ids and name,
						// without showing details first.
						Logger.i(TAG,"to relplay"+info);
						PlayerIntentParams playInfo = new PlayerIntentParams();
						playInfo.nns_index = 0;
						playInfo.nns_videoInfo = new VideoInfo();

						playInfo.nns_videoInfo.videoId = item.video_id;
						playInfo.nns_videoInfo.categoryId = item.category_id;
						playInfo.nns_videoInfo.packageId = item.package_id;
						playInfo.nns_videoInfo.videoType = item.video_type;
						playInfo.nns_videoInfo.film_name = info.name;
						playInfo.nns_videoInfo.name = info.name;
						Intent intent = new Intent(HuaWeiMainActivity.this,
								Mplayer.class);
						intent.putExtra("PINTENT", playInfo);
						intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						startActivity(intent);
					} else {
						// uiStyle 0, 1, 2 and 4 open detail style 0, styles 3, 5 and 6 open style
						// 1, and any other value does nothing.
						switch (info.uiStyle) {
						case 0:
						case 1:
						case 2:
						case 4:
							showDetailed(item, 0, mMainPageBanner);
							break;
						case 3:
						case 5:
						case 6:
							showDetailed(item, 1, mMainPageBanner);
							break;
						default:
							break;
						}
					}
				} else if ("info".equalsIgnoreCase(info.packet_type)) {

				} else if ("web".equalsIgnoreCase(info.packet_type)) {
					Intent intent = new Intent(HuaWeiMainActivity.this,
							WebActivity.class);
					intent.putExtra("MetaDataInfo", info);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(intent);

				}
			}
		}
	}

	/**
	 * When the menu bar has set clickFlag, the base refresh is skipped once and the flag is reset;
	 * the buttons are reloaded either way.
	 */
	@Override
	public void refreshViews() {
		if (!mainMenuBar.clickFlag) {
			super.refreshViews();
		}else{
			mainMenuBar.clickFlag = false;
		}
		reLoadButton();
	}
	/**
	 * Handles the two external commands, show video info and play video, the same way. Both need a
	 * "videoId" extra; videoType and uiStyle default to 0. A minimal FilmListItem and the whole
	 * intent are passed to showDetailedV2.
	 */
	private void procExternalCmd(Intent intent) {
		if (intent == null) {
			return;
		}
		String eventCmd = intent.getStringExtra("Cmd");
		if (!"com.dalnorix.hunan.cmd.show_video_info".equals(eventCmd)
				&& !"com.dalnorix.hunan.cmd.play_video".equals(eventCmd)) {
			return;
		}
		String video_id = intent.getStringExtra("videoId");
		int video_type = intent.getIntExtra("videoType", 0);
		int uiStyle = intent.getIntExtra("uiStyle", 0);
		if (video_id == null) {
			return;
		}
		FilmListItem item = new FilmListItem();
		item.video_id = video_id;
		item.video_type = video_type;
		Logger.i(TAG, "procExternalCmd cmd:" + eventCmd + "video_id:"+video_id);
		showDetailedV2(item, uiStyle, null, intent);
	}
	
	/**
	 * Recognises the messages that loadBitmapFromPosterCache builds for cache hits: arg2 must
	 * equal arg1 ^ what ^ (rowBytes * height), since * binds tighter than ^. For example, arg1 12,
	 * what 4 and 64 bitmap bytes give 12 ^ 4 = 8 and 8 ^ 64 = 72, so arg2 must be 72.
	 */
	boolean isPosterCacheMessage(Message msg) {
		boolean result = false;
		if (msg.obj instanceof Bitmap) {
			Bitmap bmp = (Bitmap) msg.obj;
			if (msg.arg2 == (msg.arg1 ^ msg.what ^ bmp.getRowBytes() * bmp.getHeight())) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Poster bitmaps keyed by URL. Each access in the load and preload paths synchronizes on the
	 * map itself, because download callbacks add entries. dropPosterCacheByPageNum and onLowMemory
	 * remove them.
	 */
	HashMap<String, Object> posterCache = new HashMap<String, Object>();

	/**
	 * Delivers a poster to handler under the message code handlerMsg. On a miss it queues a
	 * high-priority scaled download whose callback caches the bitmap and forwards a copy of the
	 * result; the task id is recorded in bannerBillTask. On a hit it builds a checksummed message
	 * that isPosterCacheMessage accepts.
	 */
	void loadBitmapFromPosterCache(final String url, final Handler handler, final int handlerMsg, final int width, final int height){
		synchronized (posterCache) {
			Logger.i(TAG, "loadBitmapFromPosterCache url:"+url);
			Object cacheTarget = posterCache.get(url);
			if (cacheTarget == null) {
				Logger.i(TAG, "loadBitmapFromPosterCache loading url:"+url);

				ImageTask task = new ImageTask();
				task.setUrl(url);
				task.setScaledWidth(width);
				task.setScaledHeight(height);
				task.setProcess(2);
				task.setHandler(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.obj instanceof Bitmap) {
							Logger.i(TAG, "loadBitmapFromPosterCache loaded url:"+url);

							synchronized (posterCache) {
								posterCache.put(url, msg.obj);
							}

							Message chainMsg = new Message();
							// The download message is still being dispatched, so a fresh copy
							// carrying the same what, args and bitmap is sent instead of sending
							// it again.
							chainMsg.copyFrom(msg);
							
							handler.sendMessage(chainMsg);
						}
					}
				});
				task.setMessageNumber(handlerMsg);
				final int taskId = mDownLoadService.addHighTask(task);
				
				bannerBillTask.add(taskId);
			}
			else {
				if (cacheTarget instanceof Bitmap) {
					Logger.i(TAG, "loadBitmapFromPosterCache hit cache url:"+url);

					Bitmap bmp = (Bitmap) cacheTarget;
					Message msg = new Message();
					msg.what = handlerMsg;
					msg.obj = cacheTarget;
					// Any value works for arg1; the current time truncated to int only varies the
					// checksum computed below.
					msg.arg1 = (int) new Date().getTime();
					msg.arg2 = msg.arg1 ^ msg.what ^ bmp.getRowBytes() * bmp.getHeight();
					// Called directly rather than sent, so on a hit the banner slot is updated
					// before this method returns, while the posterCache lock is still held.
					handler.handleMessage(msg);
				}
			}
		}
	}

	/**
	 * Recycles the posters of every page except the current one, then empties the map. The current
	 * page's bitmaps stay on screen but are no longer cached.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		dropPosterCacheByPageNum(currentPage, true);
		posterCache.clear();
		Logger.e(TAG, "low memory!!!!");
	}

	/**
	 * Fills posterCache for a page that is not shown yet. It uses a normal-priority task with
	 * message number 0 and touches no view, so a later loadBitmapFromPosterCache finds the bitmap
	 * as a hit.
	 */
	void preloadPosterBitmap(final String url, final int width, final int height) {
		synchronized (posterCache) {
			Logger.i(TAG, "preloadPosterBitmap url:"+url);
			Object cacheTarget = posterCache.get(url);
			if (cacheTarget == null) {
				Logger.i(TAG, "preloadPosterBitmap preloading url:"+url);

				ImageTask task = new ImageTask();
				task.setUrl(url);
				task.setHandler(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.obj instanceof Bitmap) {
							Logger.i(TAG, "preloadPosterBitmap cached url:"+url);

							synchronized (posterCache) {
								posterCache.put(url, msg.obj);
							}
						}
					}
				});
				task.setMessageNumber(0);
				task.setScaledWidth(width);
				task.setScaledHeight(height);
				task.setProcess(2);
				mDownLoadService.addTask(task);
			}
		}
	}
	
	/**
	 * Maps a display position to a list index. If the first seven items carry distinct order
	 * values in the range 1 to 7, the result is the item whose order minus one equals the
	 * position; otherwise the position is used as the index. For example, orders [3, 1, 2] and
	 * position 0 give index 1. A missing order yields Integer.MAX_VALUE.
	 */
	int indexFromOrder(MetadataGroupPageIndex page, int index){
		int size = page.meta_item_list.size();
		boolean useOrder = true;
		Set<Integer> orderVals = new HashSet<Integer>();
		for (int i = 0; i < 7 && i < size; ++i) {
			final MetadataInfo info = page.meta_item_list.get(i);
			int order = info.order - 1;
			if (orderVals.contains(new Integer(order))) {
				useOrder = false;
				break;
			}
			if (order < 0 || order >= 7){
				useOrder = false;
				break;
			}
			orderVals.add(new Integer(order));
		}
		if (useOrder) {
			for (int i = 0; i < 7 && i < size; ++i) {
				MetadataInfo info = page.meta_item_list.get(i);
				if (info.order - 1 == index) {
					return i;
				}
			}
			return Integer.MAX_VALUE;
		}
		return index;
	}
	
	/**
	 * Requests the posters of one page for the visible banner. Clearing bannerBillTask first stops
	 * poster results from earlier pages from being drawn. The page's names are also set per slot.
	 */
	private void addTaskToGetPosterByPageNum(final int page) {

		if (bannerInfo != null 
				&& bannerInfo.meta_index_list != null 
				&& bannerInfo.meta_index_list.size() > page) {
			MetadataGroupPageIndex groupPage = bannerInfo.meta_index_list.get(page);
				if (groupPage.meta_item_list != null) {
					bannerBillTask.clear();
					int size = groupPage.meta_item_list.size();
					boolean useOrder = true;
					Set<Integer> orderVals = new HashSet<Integer>();
					for (int i = 0; i < 7 && i < size; ++i) {
						final MetadataInfo info = groupPage.meta_item_list.get(i);
						int order = info.order - 1;
						if (orderVals.contains(new Integer(order))) {
							useOrder = false;
							break;
						}
						if (order < 0 || order >= 7){
							useOrder = false;
							break;
						}
						orderVals.add(new Integer(order));
					}
					// The order check above repeats the one in indexFromOrder; the two must stay
					// consistent, otherwise a tap on a slot would open a different item than the
					// one drawn there.
					for (int i = 0; i < 7 && i < size; ++i) {
						final MetadataInfo info = groupPage.meta_item_list.get(i);
						Logger.i(TAG, "addTaskToGetPosterByPageNum info:"+info.toString());
						int order;
						if(useOrder) {
							order = info.order - 1;
						} else {
							order = i;
						}
						mMainPageBanner.name[arrayIndex2PosterIndex(order)] = info.name;
						String imgUrl;
						int width, height;
						// Order 0 fills the big slot from img_url at the big poster size; every
						// other order uses img_url1 at the small size.
						if (order == 0) {
							imgUrl = info.img_url;
							width = MainPageBanner.BIG_POSTER_WIDTH;
							height = MainPageBanner.BIG_POSTER_HEIGHT;
						} else {
							imgUrl = info.img_url1;
							width = MainPageBanner.SMALL_POSTER_WIDTH;
							height = MainPageBanner.SMALL_POSTER_HEIGHT;
						}
						// The poster's order rides in the upper bits of the message code, so
						// onMsgGetPoster can find the right slot.
						loadBitmapFromPosterCache(imgUrl, mHandler, (order << 8) | MESSAGE_GET_PLAYBILL, width, height);
					}
				}
		}
	}
	
	/**
	 * Warms the cache for the pages on either side of page; it needs at least two pages. With 3
	 * pages and page 0, next is (0 + 1) % 3 = 1 and previous is (3 + 0 - 1) % 3 = 2; with 2 pages
	 * both are the same page. The big or small image is chosen by list position, not by order.
	 */
	private void preloadPosterByPageNum(final int page) {
		if(bannerInfo == null 
				|| bannerInfo.meta_index_list == null 
				|| bannerInfo.meta_index_list.size() <= page
				|| bannerInfo.meta_index_list.size() < 2) {
			return;
		}
		
		MetadataGroupPageIndex nextGroupPage = bannerInfo.meta_index_list.get((page + 1) % bannerInfo.meta_index_list.size());
		int size = nextGroupPage.meta_item_list != null ? nextGroupPage.meta_item_list.size() : 0;
		if (nextGroupPage.meta_item_list != null) {
			for (int i = 0; i < 7 && i < size; ++i) {
				final MetadataInfo info = nextGroupPage.meta_item_list.get(i);
				Logger.i(TAG, "addTaskToGetPosterByPageNum(Preload) info:"+info.toString());
				String imgUrl;
				if (i == 0) {
					imgUrl = info.img_url;
				} else {
					imgUrl = info.img_url1;
				}

				int width, height;
				width = i == 0 ? MainPageBanner.BIG_POSTER_WIDTH :
						MainPageBanner.SMALL_POSTER_WIDTH;
				height = i == 0 ? MainPageBanner.BIG_POSTER_HEIGHT :
						MainPageBanner.SMALL_POSTER_HEIGHT;
				preloadPosterBitmap(imgUrl, width, height);
			}
		}
		
		MetadataGroupPageIndex prevGroupPage = bannerInfo.meta_index_list.get((bannerInfo.meta_index_list.size() + page - 1) % bannerInfo.meta_index_list.size());
		size = prevGroupPage.meta_item_list != null ? prevGroupPage.meta_item_list.size() : 0;
		if (prevGroupPage.meta_item_list != null) {
			for (int i = 0; i < 7 && i < size; ++i) {
				final MetadataInfo info = prevGroupPage.meta_item_list.get(i);
				Logger.i(TAG, "addTaskToGetPosterByPageNum(Preload) info:"+info.toString());
				String imgUrl;
				if (i == 0) {
					imgUrl = info.img_url;
				} else {
					imgUrl = info.img_url1;
				}

				int width, height;
				width = i == 0 ? MainPageBanner.BIG_POSTER_WIDTH :
						MainPageBanner.SMALL_POSTER_WIDTH;
				height = i == 0 ? MainPageBanner.BIG_POSTER_HEIGHT :
						MainPageBanner.SMALL_POSTER_HEIGHT;
				
				preloadPosterBitmap(imgUrl, width, height);
			}
		}
	}
	
	/**
	 * Recycles cached posters of every page except page and, unless dropPreloadCache is set, its
	 * two neighbours. For example, with 4 pages, page 1 and no drop, pages 0, 1 and 2 are kept and
	 * page 3 is dropped.
	 */
	private void dropPosterCacheByPageNum(final int page, boolean dropPreloadCache) {
		if(bannerInfo == null 
				|| bannerInfo.meta_index_list == null 
				|| bannerInfo.meta_index_list.size() <= page
				|| bannerInfo.meta_index_list.size() < 2) {
			return;
		}

		final HashSet<String> keepSet = new HashSet<String>(); 
		final HashSet<String> removeSet = new HashSet<String>();
		
		for (int idx = 0; idx < bannerInfo.meta_index_list.size(); idx ++) {
			if (idx == (page + 1) % bannerInfo.meta_index_list.size() && !dropPreloadCache
				|| idx == page
				|| idx == (bannerInfo.meta_index_list.size() + page - 1) % bannerInfo.meta_index_list.size() && !dropPreloadCache) {
				MetadataGroupPageIndex dropableGroup = bannerInfo.meta_index_list.get(idx);
				int size = dropableGroup.meta_item_list != null ? dropableGroup.meta_item_list.size() : 0;
				if (dropableGroup.meta_item_list != null) {
					for (int i = 0; i < 7 && i < size; ++i) {
						final MetadataInfo info = dropableGroup.meta_item_list.get(i);
						Logger.i(TAG, "dropPosterCacheByPageNum keep info:"+info.toString());
						String imgUrl;
						if (i == 0) {
							imgUrl = info.img_url;
						} else {
							imgUrl = info.img_url1;
						}
						keepSet.add(imgUrl);
					}
				}
			} else {
				MetadataGroupPageIndex dropableGroup = bannerInfo.meta_index_list.get(idx);
				int size = dropableGroup.meta_item_list != null ? dropableGroup.meta_item_list.size() : 0;
				if (dropableGroup.meta_item_list != null) {
					for (int i = 0; i < 7 && i < size; ++i) {
						final MetadataInfo info = dropableGroup.meta_item_list.get(i);
						Logger.i(TAG, "dropPosterCacheByPageNum remove info:"+info.toString());
						String imgUrl;
						if (i == 0) {
							imgUrl = info.img_url;
						} else {
							imgUrl = info.img_url1;
						}
						removeSet.add(imgUrl);
					}
				}
			}
		}
		// A URL that also appears on a kept page is taken out of the removal set, so a shared
		// image is not recycled while a kept page still shows it.
		removeSet.removeAll(keepSet);
		for (String imgUrl : removeSet) {
			// URLs that were never cached return null from remove and are skipped.
			Bitmap bmp = (Bitmap) posterCache.remove(imgUrl);
			if (bmp != null) {
				Logger.i(TAG, "dropPosterCacheByPageNum recycle info:"+imgUrl);
				bmp.recycle();
			}
		}
	}

	/**
	 * Refetches the posters of the current page; both banner animations call it after resetting
	 * the banner.
	 */
	private void addTaskOfBannerItem() {
		addTaskToGetPosterByPageNum(currentPage);
	}

	/**
	 * Inverse of the posterIndexSwap table, or -1 for an unknown slot; for example, slot 4 gives
	 * order 2.
	 */
	private int posterIndex2ArrayIndex(int posterIndex) {
		for (int i = 0; i < 7; ++i) {
			if (posterIndexSwap[i] == posterIndex) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns -1 for any order outside 0 to 6.
	 */
	private int arrayIndex2PosterIndex(int arryindex) {
		if (arryindex >= 0 && arryindex < 7) {
			return posterIndexSwap[arryindex];
		}
		return -1;
	}

	/**
	 * Draws a downloaded or cached poster into the slot for the order carried in what >> 8. A
	 * bitmap is accepted only if arg2 is a task id in bannerBillTask or the message passes the
	 * cache checksum, which keeps late downloads for other pages off the banner.
	 */
	private void onMsgGetPoster(Message msg) {
		
		Logger.d("onMsgGetPoster(),msg.obj:"+msg.obj);
		if (msg.obj == null) {
			return;
		}

		int msgNum = msg.what;
		int index = msgNum>>8;
		if (msg.obj != null 
				&& (bannerBillTask.contains(msg.arg2)||isPosterCacheMessage(msg))) {
			mMainPageBanner.setPlayBill((Bitmap) msg.obj,arrayIndex2PosterIndex(index));
			mMainPageBanner.invalidate();
		}
	}

	/**
	 * Puts the bitmap in slot 1 and skips the redraw while the banner is animating.
	 */
	private void onMsgGetLastPoster(Message msg) {
		if (msg.obj == null) {
			Logger.d("onMsgGetLastPoster(),msg.obj==null");
		} else {
			mMainPageBanner.setPlayBill((Bitmap) msg.obj, 1);
			if (!mMainPageBanner.isAnimation()) {
				mMainPageBanner.invalidate();
			}
		}
	}

	/**
	 * Wraps the fetched film list and tempname in a single ReplayBundle and opens the replay
	 * screen. When the list is not empty, its first film supplies the metadata ids and
	 * "DefaultChannel"; then the loading dialog is dismissed.
	 */
	private void onMsgGetFilmItemList(Message msg) {
		if (msg.obj == null) {
			Logger.d("onMsgGetFilmItemList(),msg.obj==null");
		} else {
			FilmItem filmItems = (FilmItem) msg.obj;
			Logger.e("--->"+filmItems.hashCode());
			ReplayBundle rb = new ReplayBundle();
			rb.setItems(filmItems);
			rb.setNames(tempname);
			ArrayList<ReplayBundle> rbs=new ArrayList<ReplayBundle>();
			rbs.add(rb);
			Intent intent = new Intent(this,
					ReplayActivity.getReplayActivityClass());
			if (filmItems.filmList.size() > 0) {
				MetadataInfo metadaInfo = new MetadataInfo();
				FilmListItem info = filmItems.filmList.get(0);
				metadaInfo.video_id = info.video_id;
				metadaInfo.packet_id = info.package_id;
				metadaInfo.category_id = info.category_id;
				metadaInfo.name = "回看";
				intent.putExtra("MetaDataInfo", metadaInfo);
				intent.putExtra("DefaultChannel", info.video_id);
				Logger.e("film_name"+info.film_name);
			} else {
				Logger.i("MainActivity", "filmItems.size:"
						+ filmItems.filmList.size());
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("rbs", rbs);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(intent);
			dismissLoaddingDialog();
		}
	}

	/**
	 * Each finished icon download refreshes the icon of every category button, then the bar's
	 * right arrow is reset.
	 */
	private void onMsgGetCategoryBtnIcon() {
		int childCount = categoryBar.getBarRoot().getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (categoryBar.getBarRoot().getChildAt(i) instanceof MainCategoryButton) {
				MainCategoryButton mcb = (MainCategoryButton) categoryBar
						.getBarRoot().getChildAt(i);
				Logger.i(TAG, "onMsgGetCategoryBtnIcon(), IconIndex:" + i);
				mcb.refreshIcon();
			}
		}
		categoryBar.reSetRightArrow();
	}
	/**
	 * Dispatches on the main thread. The low byte selects a result handler; MSG_START_THREAD
	 * (0x3e9, low byte 0xE9) and MSG_DOAPI (0x6f) fall through to default because they match none
	 * of 1, 3, 4 or 5, and are then handled by the checks below.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			int msgNum = msg.what;
			switch (( msgNum & MESSAGE_BILL_MASK)) {
			case MESSAGE_GETCATEGORY_ICON:
				Logger.i(TAG, "handleMessage() MESSAGE_GETCATEGORY_ICON");
				onMsgGetCategoryBtnIcon();
				break;
			case MESSAGE_GET_FILM_ITEM_LIST:
				Logger.i(TAG, "handleMessage() MESSAGE_GET_FILM_ITEM_LIST");
				onMsgGetFilmItemList(msg);
				break;
			case MESSAGE_GET_PLAYBILL:
				Logger.i(TAG, "handleMessage() MESSAGE_GET_PLAYBILL");
				onMsgGetPoster(msg);
				break;
			case MESSAGE_LAST_BILL_IMAGE:
				Logger.i(TAG, "handleMessage() MESSAGE_LAST_BILL_IMAGE");
				onMsgGetLastPoster(msg);
				break;
				default:
					break;
					
			}
			if(msg.what == MSG_START_THREAD) {
				// A Thread object can only be started once, so this message is only sent from
				// OnServiceOK.
				getDataThread.start();
			}
			// MSG_DOAPI runs the network check until apiState reaches 2. An empty result means the
			// network is usable, so the state moves to 2 and MSG_DOAPI is sent again to go
			// straight to fetching. A non-empty result is a login page address.
			if (msg.what == MSG_DOAPI && apiState != 2) {
				Logger.i(TAG, "ApiCheckNet statue:" + apiState);
	            switch(apiState) {
				case 0:
					// getDataThread posts every two seconds, so this guard keeps checks from
					// overlapping; each callback resets the id to -1, and after an error the next
					// post retries.
					if (apiCheckNetTaskId < 0) {
						apiCheckNetTaskId = ServerApiManager.i()
								.APICheckMgtvNetState(
										new MgtvApiCheckNetStateTask.IMgtvApiCheckNetStateTaskkListener() {

											@Override
											public void onSuccess(
													ServerApiTaskInfo taskInfo,
													String result) {
												Logger.i(TAG, "ApiCheckNet success:" + result);
												apiCheckNetTaskId = -1;
												if (TextUtils.isEmpty(result)) { 
													apiState = 2;
													mHandler.sendEmptyMessage(MSG_DOAPI);
												} else {
													// Only the first time a login page is detected
													// (state 0) is the dialog shown; later checks in
													// state 1 just update the URL.
													apiState = 1;
													netLoginUrl = result;
													showNetLoginTip();
													mHandler.sendEmptyMessage(MSG_DOAPI);
												}
											}

											@Override
											public void onError(
													ServerApiTaskInfo taskInfo,
													ServerApiCommonError error) {
												Logger.i(TAG, "ApiCheckNet error:" + error.toString());
												apiCheckNetTaskId = -1;
												
											}
										});
					}
	            	break;
				case 1:
					if (apiCheckNetTaskId < 0) {
						apiCheckNetTaskId = ServerApiManager.i()
								.APICheckMgtvNetState(
										new MgtvApiCheckNetStateTask.IMgtvApiCheckNetStateTaskkListener() {

											@Override
											public void onSuccess(
													ServerApiTaskInfo taskInfo,
													String result) {
												Logger.i(TAG, "ApiCheckNet success:" + result);
												apiCheckNetTaskId = -1;
												if (TextUtils.isEmpty(result)) { 
													apiState = 2;
													mHandler.sendEmptyMessage(MSG_DOAPI);
												} else {
													netLoginUrl = result;
													apiState = 1;
												}
											}

											@Override
											public void onError(
													ServerApiTaskInfo taskInfo,
													ServerApiCommonError error) {
												Logger.i(TAG, "ApiCheckNet error:" + error.toString());
												apiCheckNetTaskId = -1;
												
											}
										});
					}
	            	break;
				}
			} else if (isServiceReady && !isPaused && needGetApiData) {
				// Reached only once the check has passed, while the service is ready, the activity
				// is visible and the data is still needed.
				if (msg.what == MSG_DOAPI) {
					if (init!=null){
						// An unfinished request gets 15 s. For example, a request started at 10000
						// ms seen at 20000 ms has waited 10000 ms and is left alone; at 26000 ms
						// it has waited 16000 ms and is terminated and replaced.
						long waitTime = timestamp() - apiWaitTimer;
						if (waitTime<API_WAIT_DURATION){
							return;
						}
						Logger.i(TAG,"wait api timeout !! - " + waitTime + " - " +apiWaitTimer);
						init.terminate();
						init=null;
					}
					apiWaitTimer=timestamp();
					init = new InitApiData(HuaWeiMainActivity.this,
							false);
					init.setOnApiOkListener(new OnApiOk());
					init.getApiData();
				}
			}
		}
	};

	// Keeps asking for API data while the service is ready and the activity is visible, until it arrives.
	Thread getDataThread = new Thread() {
		@Override
		public void run() {
			super.run();
			// Sleeps 500 ms at a time while paused or while the service is not ready. Once the
			// service is ready it posts MSG_DOAPI every two seconds, so all checks and fetches run
			// on the main thread through mHandler.
			while (needGetApiData) {
				try {
					if (isPaused) {
						sleep(500);
						continue;
					}
					if (isServiceReady) {
						sleep(2000);
						mHandler.sendEmptyMessage(MSG_DOAPI);
						continue;
					}
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Builds the screen in code on rl_main_root: the phone number at bottom right, the banner
	 * centred near the top, a hidden ImageView snapshot that shares the banner's layout for slide
	 * animations, the menu bar, the category bar, the page dots, and the message tip when that
	 * feature is on.
	 */
	private void initViews() {
		if (title != null) {
			title.setType(TitleView.TYPE_HOME);
			title.setWifiType(1);
			title.setBluetoohType(1);
		}
		rootMain = (RelativeLayout) findViewById(R.id.rl_main_root);
		rootMain.setBackgroundDrawable(new BitmapDrawable(getResources(),
				BitmapCache.getInstance(this).getBitmapFromCache("shouyebeijing_2.png")));
		// rootMain becomes focusable while a manual flip parks focus on it; losing focus makes it
		// unfocusable again, which the banner's listener checks.
		rootMain.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
				rootMain.setFocusable(hasFocus);
            	Logger.i(TAG, "rootMain onfocusChanger hasFocus:" + hasFocus);
            }});
		
		// Phone number taken from GlobalEnv and drawn in white at a scaled 20 px size.
		TextView phoneNumber = new TextView(context);
		phoneNumber.setText(GlobalEnv.getInstance().getPhoneNumber());
		phoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				App.Operation(20));
		phoneNumber.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams phoneLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		phoneLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		phoneLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		phoneLp.setMargins(0, 0, App.Operation(5), App.Operation(15));
		rootMain.addView(phoneNumber, phoneLp);
		mMainPageBanner = new MainPageBanner(this);
		mMainPageBanner.setFocusable(true);
		mMainPageBanner.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	// Autoplay stops while the banner holds focus. On losing focus it resumes only
            	// when no detail view is open and rootMain is not holding focus in the middle of a
            	// flip.
            	if (hasFocus) {
    				Logger.i(TAG, "mMainPageBanner onFocusChange hasFocus:" + hasFocus);
            		mMainPageBanner.setmAutoPlay(false);
            	} else {
    				Logger.i(TAG, "mMainPageBanner onFocusChange hasFocus:" + hasFocus);
            		if (!isDetailedShow() && !rootMain.isFocusable()) {
            			mMainPageBanner.setmAutoPlay(true);
            		}
            	}
            }});
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				App.OperationHeight(1160), App.OperationHeight(380));
		lp.topMargin = App.OperationHeight(100);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rootMain.addView(mMainPageBanner, lp);
		// Fixed id so the page dots can be laid out BELOW the banner and focus targets can refer
		// to it.
		mMainPageBanner.setId(1984914885);
		mMainPageBanner.setFlipListener(this);

		// The snapshot view copies the banner's frame during flips while the banner itself is
		// hidden and reloaded.
		bannerSnapshot = new ImageView(this);

		bannerSnapshot.setLayoutParams(lp);

		bannerSnapshot.setVisibility(ImageView.INVISIBLE);

		rootMain.addView(bannerSnapshot);
		// The menu bar must exist first because the category bar is placed ABOVE its id.
		addMenuBar();
		categoryBar = new MainCategoryBar(this);
		categoryBar.setId(R.id.main_category_bar);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				App.OperationHeight(120));
		lp1.addRule(RelativeLayout.ABOVE, mainMenuBar.getId());
		rootMain.addView(categoryBar, lp1);
		categoryBar.setFocusable(true);
		mMainPageBanner.setNextFocusDownId(categoryBar
				.getId());
		// Left and right focus point back at the banner itself, so those keys never move focus out
		// of it.
		mMainPageBanner.setNextFocusLeftId(mMainPageBanner.getId());
		mMainPageBanner.setNextFocusRightId(mMainPageBanner.getId());
		circleViewPager = new CircleViewPager(this);
		circleViewPager.AddPageIndexClickedListener(new OnPosterPageIndexClickedListener());
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.BELOW, mMainPageBanner.getId());
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The negative top margin pulls the page dots up onto the banner's lower edge.
		lp2.topMargin = -App.OperationHeight(10);
		rootMain.addView(circleViewPager, lp2);
		if(AppFuncCfg.isMgVersion2&&AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_BUTTON){//消息系统
			addMessageBar();
		}
	}
	
	/**
	 * Once, on the first window focus, the category bar's arrow is reset and the bar takes focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && isFristLoad) {
			isFristLoad = false;
			categoryBar.reSetRightArrow();
			categoryBar.requestFocus();
		}
	}

	private void addMenuBar(){
		 mainMenuBar = new MainMenuBar(this);
		 // Id 1 is what the category bar's ABOVE rule refers to.
		 mainMenuBar.setId(1);
		 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				 App.OperationHeight(80));
		 lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		 rootMain.addView(mainMenuBar,lp);
		mainMenuBar.setNextUPViews(R.id.main_category_bar);
		// Error mode stays on until loadData calls closeErrorMode after the API data arrives.
		if(needGetApiData){
			mainMenuBar.setErrorMode();
		}
	}
	private void addMessageBar(){
		btnMessageTip = new MessageTipView(context);
		btnMessageTip.setId(R.id.message_tip_view);
		// The style flag picks between a narrow tip at 955 and a wide tip at 735 scaled pixels
		// from the left; both sit 11 scaled pixels above the bottom.
		if(AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_STYLE_SETTING){
			//设置样式
			textviewlp = new RelativeLayout.LayoutParams(App.OperationWidth(50),App.OperationHeight(36));
			textviewlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			textviewlp.leftMargin =App.OperationWidth(955);
			textviewlp.bottomMargin=App.OperationWidth(11);
		}else{
			//默认样式
			textviewlp = new RelativeLayout.LayoutParams(App.OperationWidth(270),App.OperationHeight(36));
			textviewlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			textviewlp.leftMargin =App.OperationWidth(735);
			textviewlp.bottomMargin=App.OperationWidth(11);
		}
		  Logger.d("AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_BUTTON="+AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_BUTTON);
		rootMain.addView(btnMessageTip, textviewlp);
		btnMessageTip.setNextUPViews(R.id.main_category_bar);
	}
	/**
	 * Appends one extra view button at the end of the category bar; called only on isSHYD devices.
	 */
	private void categorybuttonadd(){
		MainCategoryButton button = new ViewCategoryButton(this);
          categoryBar.getBarRoot().addView(button,
                  App.OperationHeight(145), App.OperationHeight(137));
          button.setNextFocusDownId(R.id.main_login_button);
          button.setName("i世界");
          button.viewrefreshIcon();
          button.setOnClickListener(this);
    }
    /**
     * Redraws from cached groups while the fresh data is pending. "menu" groups become
     * placeholder-style buttons whose clicks show the error tip, and a "recom" group becomes
     * bannerInfo, the last one winning. Banner taps also lead only to the error tip. Without the
     * download service it falls back to the bundled placeholders.
     */
    private void loadLastData(ArrayList<MetadataGoup> mMetadataInfo ){
    	mDownLoadService = App.getInstance().getTaskService();
		if (mDownLoadService != null) {
			categoryBar.getBarRoot().removeAllViews();
			int j = 0;
			for (MetadataGoup info : mMetadataInfo) {
				if ("menu".equals(info.type)) {
					if(info.meta_index_list == null){
						continue;
					}
					for (MetadataGroupPageIndex item : info.meta_index_list) {
						// A page without an item list stops the loop over this group's pages, so
						// later pages of the same group are skipped.
						if (item.meta_item_list == null) {
							break;
						}
						// A new MetadataInfo serves as the comparator; the shared list is sorted
						// in place, so the order persists in GlobalLogic's data.
						Collections.sort(item.meta_item_list, new MetadataInfo());
						for (MetadataInfo itemInfo : item.meta_item_list) {
							// j counts buttons across all menu pages, so only the very first one
							// gets the leftmost-category id.
							addTaskToGetCategoryBtnIcon(itemInfo.img_url);
							generateLocalCategoryBtn(j, itemInfo);
							++j;
						}
					}
				}
				if ("recom".equals(info.type)) {
					bannerInfo = info;
				}
			}
			if(DeviceInfo.isSHYD()){
		       categorybuttonadd();
		       }
			Logger.d("bannerInfo="+(bannerInfo==null));
			if (bannerInfo != null) {
				Logger.d("bannerInfo="+bannerInfo.toString());
				addTaskToGetPosterByPageNum(currentPage);
				circleViewPager.updateCircle(bannerInfo.meta_index_list.size(), currentPage);
			} else {
				Logger.d("bannerInfo=null");
			}
			mMainPageBanner.setItemChageListener(new LocalItemChangeListener());
			// Cached data is already enough to open a video requested by the launching intent.
			procExternalCmd(getIntent());
			categoryBar.reSetRightArrow();
		} else {
			Logger.i(TAG, "loadLastData mDownLoadService is null");
			loadLocalData();
		}
    }
	/**
	 * Builds the final screen from fresh groups: typed category buttons, real banner taps, the
	 * hourly message poll, handling of the launching intent, the weather and the end of error
	 * mode. Returns without changes when the download service is missing.
	 */
	private void loadData(ArrayList<MetadataGoup> mMetadataInfo) {
		mDownLoadService = App.getInstance().getTaskService();
		if (mDownLoadService != null) {
			categoryBar.getBarRoot().removeAllViews();
			int j = 0;
			Logger.i(TAG, "loadData");
			for (MetadataGoup info : mMetadataInfo) {
				if ("menu".equals(info.type)) {
					if(info.meta_index_list == null){
						continue;
					}
					for (MetadataGroupPageIndex item : info.meta_index_list) {
						if (item.meta_item_list == null) {
							break;
						}
						Collections.sort(item.meta_item_list, new MetadataInfo());
						for (MetadataInfo itemInfo : item.meta_item_list) {
							addTaskToGetCategoryBtnIcon(itemInfo.img_url);
							// Unlike loadLastData, each button is typed by its action_type and
							// opens its screen through onClick.
							generateCategoryBtn(j, itemInfo);
							++j;
						}
					}
				}
				if ("recom".equals(info.type)) {
					bannerInfo = info;
				}
			} 
			if(DeviceInfo.isSHYD()){
		       categorybuttonadd();
		       }
			Logger.d("bannerInfo="+(bannerInfo==null));
			if (bannerInfo != null) {
				Logger.d("bannerInfo="+bannerInfo.toString());
				addTaskToGetPosterByPageNum(currentPage);
				circleViewPager.updateCircle(bannerInfo.meta_index_list.size(), currentPage);
			} else {
				Logger.d("bannerInfo=null");
				}
			// Polls system messages from messageId onwards, then reposts itself after 3,600,000 ms
			// (one hour); onDestroy removes it from handlers.
			runnable = new Runnable() {   //取得消息定时器
				@Override
				public void run() {
					ServerApiManager
							.i()
							.APIGetSystemMessage(
									messageId,
									"MultiConditionHandler",
									DeviceInfo.getMGTVVersion(),
									DeviceInfo.getMac(),
									new MIMgtvApiGetSystemMessageTaskListener());
					handlers.postDelayed(runnable, 3600000);
				}

			};
			if(AppFuncCfg.isMgVersion2&&AppFuncCfg.FUNCTION_MESSAGE_SYSTEM_BUTTON){//消息系统
				// The message list and comparator are created once and reused by every later poll.
				if (messagedomains == null) {
					messagedomains =  new ArrayList<MessageDomain>();
					 comparator=new ComparatorMsg();
				}
				handlers.postDelayed(runnable, 0);
			}
			procExternalCmd(getIntent());
			title.getWeather();
			//设置非错误模式
			mainMenuBar.closeErrorMode();
			// Swaps in the real banner listener, replacing the error-tip listener used by
			// placeholders and cached data.
			mMainPageBanner.setItemChageListener(bannerItemListener);
		}
	}

	/**
	 * Orders messages by MainActivity.compareMsgId on their msgId values, so the tip can present
	 * them in id order.
	 */
	public class ComparatorMsg implements Comparator<Object> { // 比较器对象
		@Override
		public int compare(Object o1, Object o2) {
			MessageDomain p1 = (MessageDomain) o1;
			MessageDomain p2 = (MessageDomain) o2;
			  return  MainActivity.compareMsgId(p1.getMsgId(), p2.getMsgId());
		}
	}

	/**
	 * Replaces messagedomains with the polled messages, numbers them locally and shows the last
	 * one in the tip before saving the list through WriteFile.
	 */
	class MIMgtvApiGetSystemMessageTaskListener implements
			MgtvApiGetSystemMessageTask.IMgtvApiGetSystemMessageTaskListener {

		@Override
		public void onSuccess(ServerApiTaskInfo taskInfo,
				SystemMessage resultSystemMessage) {
			if (resultSystemMessage == null) {
			} else {
				// A null result and an empty message list both leave the current messages
				// untouched.
				if(resultSystemMessage.systemMsgList.size()==0){
					return;
				}
				// Local ids continue from MessageService's highest id; for example, with a maximum
				// of 7, three new messages become 8, 9 and 10 after sorting.
				if (MessageService.getinstance().getMaxId() >= 0) {
					newmessageId = MessageService.getinstance().getMaxId();
					Logger.i(TAG,
							"MgtvApiGetssage newmessageId=:"
									+ newmessageId);
				}
				Logger.i(TAG, "MgtvApiGetssage.onSuccess(), resultSystemMe:"
						+ resultSystemMessage.toString());
				messagedomains.clear();
				MessageDomain mMessageDomain[] = new MessageDomain[resultSystemMessage.systemMsgList
						.size()];
				for (int i = 0; i < resultSystemMessage.systemMsgList.size(); i++) {
					mMessageDomain[i] = new MessageDomain();
					// Video and detail messages copy their target ids; every message also gets its
					// title, content, id and type number below.
					if("video".equals(resultSystemMessage.systemMsgList.get(i).type)){
						  mMessageDomain[i].mvideoId.assetId=resultSystemMessage.systemMsgList.get(i).videoId.assetId;
						  mMessageDomain[i].mvideoId.clipId=resultSystemMessage.systemMsgList.get(i).videoId.clipId;
						  mMessageDomain[i].mvideoId.fileId=resultSystemMessage.systemMsgList.get(i).videoId.fileId;
						}
					if("detail".equals(resultSystemMessage.systemMsgList.get(i).type)){
						  mMessageDomain[i].mvideoDetail.assetId=resultSystemMessage.systemMsgList.get(i).videoDetail.assetId;
						  mMessageDomain[i].mvideoDetail.assetsCategory=resultSystemMessage.systemMsgList.get(i).videoDetail.assetsCategory;
						}
					// messageId keeps the largest msgID seen, by numeric comparison, and is sent on
					// the next poll.
					if(MainActivity.compareMsgId(messageId, resultSystemMessage.msgID)<0){
						messageId=resultSystemMessage.msgID; 
					}
					mMessageDomain[i].setVideoType("0");
					mMessageDomain[i].setMessageName(resultSystemMessage.systemMsgList.get(i).title);
					mMessageDomain[i].setMsgId(resultSystemMessage.systemMsgList.get(i).msgID);
					mMessageDomain[i]
							.setMessageDesc(resultSystemMessage.systemMsgList
									.get(i).content);
					// "message", "video", "detail" and "page" become types 0 to 3; any other type
					// is only logged and keeps the default.
					if (resultSystemMessage.systemMsgList.get(i).type
							.equals("message"))
						mMessageDomain[i].setMessageType(0);
					else if (resultSystemMessage.systemMsgList.get(i).type
							.equals("video"))
						mMessageDomain[i].setMessageType(1);
					else if (resultSystemMessage.systemMsgList.get(i).type
							.equals("detail"))
						mMessageDomain[i].setMessageType(2);
					else if (resultSystemMessage.systemMsgList.get(i).type
							.equals("page"))
						mMessageDomain[i].setMessageType(3);
					else
						Logger.i(
								TAG,
								"MgtvApiGetssage.onSuccess() messageType=:"
										+ resultSystemMessage.systemMsgList
												.get(i).type);
					messagedomains.add(mMessageDomain[i]);
				}
				Collections.sort(messagedomains, comparator);
				for (int i = 0; i < messagedomains.size(); i++) {
					messagedomains.get(i).setMessageId(
							++newmessageId);
				}
				Logger.i(TAG, "MgtvApiGetssage"
						+ messagedomains.toString());
				// messagedomains holds exactly one entry per polled message, so index size - 1 is
				// its last element after sorting.
				btnMessageTip.ShowMessageTip(true,
						messagedomains
								.get(resultSystemMessage.systemMsgList.size() - 1),
						messagedomains);
				
				btnMessageTip.WriteFile();
			}

		}

		@Override
		public void onError(ServerApiTaskInfo taskInfo,
				ServerApiCommonError error) {
			Logger.i(TAG, "MIMgtvApiGetSystemMessageTaskListener onError :" + error);
		}

	}
	/**
	 * Queues a film-list request parsed by GetFilmItemSAXParser; the parsed FilmItem reaches
	 * mHandler as MESSAGE_GET_FILM_ITEM_LIST.
	 */
	private void addTaskToGetFilmItem(String package_id, String id,
			int pageindex, int pagesize) {
		Api api = new GetFilmItemParams(package_id, id, pageindex, pagesize);
		IXmlParser<FilmItem> parser = new GetFilmItemSAXParser();
		ApiTask task = new ApiTask();
		task.setApi(api);
		task.setParser(parser);
		task.setHandler(mHandler);
		task.setMessageNumber(MESSAGE_GET_FILM_ITEM_LIST);
		mDownLoadService.addTask(task);
	}

	/**
	 * Null or empty icon URLs are skipped; each download triggers a full icon refresh through
	 * MESSAGE_GETCATEGORY_ICON.
	 */
	private void addTaskToGetCategoryBtnIcon(String strUrl) {
		if (strUrl == null || TextUtils.isEmpty(strUrl)) {
			Logger.i(TAG, "addTaskToGetCategoryBtnIcon(), strUrl为空");
			return;
		}
		ImageTask task = new ImageTask();
		task.setUrl(strUrl);
		task.setHandler(mHandler);
		task.setMessageNumber(MESSAGE_GETCATEGORY_ICON);
		mDownLoadService.addHighTask(task);
	}

	/**
	 * Click handler for placeholder buttons that have no data behind them.
	 */
	class LocalOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			showErrorTip();
		}
		
	}

	/**
	 * Every placeholder is a MovieCategoryButton with a bundled icon, and clicking it only shows
	 * the error tip.
	 */
	private void generateLocalCategoryBtn(int index, MetadataInfo item) {
		if (item == null) {
			Logger.i(TAG, "generateCategoryBtn(), item为空");
			return;
		}
		MainCategoryButton button;
		button  = new MovieCategoryButton(this);
		// The first button gets the leftmost id, and its left focus points at itself so focus
		// cannot leave the bar to the left.
		if (index == 0) {
			button.setId(R.id.home_left_category);
			button
					.setNextFocusLeftId(R.id.home_left_category);
		}
		button.setNextFocusDownId(R.id.main_login_button);
		button.setMetadataInfo(item);
		categoryBar.getBarRoot().addView(button,
				App.OperationHeight(145), App.OperationHeight(137));
		button.refreshLocalIcon();
		button.setOnClickListener(new LocalOnClickListener());
	}
	/**
	 * Explains why nothing opened: an empty Wi-Fi name shows a no-network toast, a pending network
	 * login reopens the login dialog, and otherwise a "still loading" toast appears.
	 */
	private void showErrorTip(){
		if(TextUtils.isEmpty(NetTools.getWifiName())){
			UITools.ShowLongToast(this, "未检测到任何网络，请检查网络设置!");
		} else if (apiState == 1) {
			showNetLoginTip();
		} else {
			UITools.ShowLongToast(this, "正在加载数据，请稍后！");
		}
	}
	private void generateCategoryBtn(int index, MetadataInfo item) {
		if (item == null) {
			Logger.i(TAG, "generateCategoryBtn(), item为空");
			return;
		}
		MainCategoryButton button;
		// action_type picks the button class; any other value is logged and adds no button.
		if ("web".equalsIgnoreCase(item.action_type)) {
			button = new WebCategoryButton(this);
		} else if ("movie".equalsIgnoreCase(item.action_type)) {
			button = new MovieCategoryButton(this);
		} else if ("sitcom".equalsIgnoreCase(item.action_type)) {
			button = new SitcomCategoryButton(this);
		} else if ("player".equalsIgnoreCase(item.action_type)) {
			button = new PlayerCategoryButton(this);
		} else if ("timeshift".equalsIgnoreCase(item.action_type)) {
			button = new TimeshiftCategoryButton(this);
		} else {
			Logger.i(TAG, "generateCategoryBtn(), item.action_type非法:"
					+ item.action_type);
			return;
		}
		if (index == 0) {
			button.setId(R.id.home_left_category);
			button
					.setNextFocusLeftId(R.id.home_left_category);
		}
		button.setNextFocusDownId(R.id.main_login_button);
		button.setMetadataInfo(item);
		categoryBar.getBarRoot().addView(button,
				App.OperationHeight(145), App.OperationHeight(137));
		Logger.i(TAG,"reSetRightArrow "
					+ categoryBar.getBarRoot().getChildCount());
		button.refreshIcon();
		button.setOnClickListener(this);
	}

	/**
	 * Copies the banner metadata into a FilmListItem, or returns null for null input. video_index
	 * and video_type default to 0 when they are null or not numeric, because Integer.valueOf
	 * throws in those cases.
	 */
	public FilmListItem metadataInfo2FilmListItem(MetadataInfo info) {
		Logger.i("MainActivity", "metadataInfo2FilmListItem MetadataInfo:"+info);
		FilmListItem item = null;
		if(info != null){
			item = new FilmListItem();
			item.big_img_url = info.img_url;
			item.normal_img_url = info.img_url1;
			item.small_img_url = info.img_url2;
			item.category_id = info.category_id;
			item.film_name = info.name;
			item.package_id = info.packet_id;
			item.video_id = info.video_id;
			item.uiStyle = info.uiStyle;
			try{
				item.id = Integer.valueOf(info.video_index);
			}catch(Exception e){
				item.id =0;				
			}
			try{
				item.video_type = Integer.valueOf(info.video_type);
			}catch(Exception e){
				item.video_type =0;
			}
		}
		return item;
	}
	
	/**
	 * Flip animation for devices where isHuaWei is true. The drawing cache captures the current
	 * banner into the snapshot view, the banner is hidden, reset and given the new page's posters,
	 * and over 500 ms the snapshot slides out while the banner slides in from the other side. With
	 * direction -1, disX is negative, so the old image leaves to the left and the new one enters
	 * from the right.
	 */
	public void hwMainPageBannerAnimation(final boolean isAutoPlay,
			int direction){
		final float disX = App.OperationHeight(1300)*direction;
		mMainPageBanner.setDrawingCacheEnabled(true);
		final Bitmap bit = mMainPageBanner.getDrawingCache();
		bannerSnapshot.setImageBitmap(bit);
		// Manual flips park focus on rootMain so the banner's focus listener does not restart
		// autoplay; the second animation returns focus to the banner.
		if(!isAutoPlay){
			rootMain.setFocusable(true);
			rootMain.setNextFocusRightId(rootMain.getId());
			rootMain.requestFocus();
			Logger.i(TAG,"rootMain requestfocus");
		}
		mMainPageBanner.setVisibility(ImageView.INVISIBLE);
		mMainPageBanner.resetBannerData();
		addTaskOfBannerItem();
		TranslateAnimation trans;
		trans = new TranslateAnimation(0, disX, 0, 0);
		trans.setDuration(500);
		trans.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The snapshot view drops the bitmap before it is recycled, so it never draws a
				// recycled image.
				bannerSnapshot.setImageBitmap(null);
				mMainPageBanner.setDrawingCacheEnabled(false);
				if(bit!=null&&!bit.isRecycled()){
					bit.recycle();
				}
				// After the slide, the neighbouring pages are preloaded and every other page's
				// posters are recycled.
				preloadPosterByPageNum(currentPage);
				dropPosterCacheByPageNum(currentPage, false);
			}
		});
		bannerSnapshot.startAnimation(trans);
		trans = new TranslateAnimation(-disX, 0, 0, 0);
		trans.setDuration(500);
		trans.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mMainPageBanner.setVisibility(ImageView.VISIBLE);
				if(!isAutoPlay){
					mMainPageBanner.requestFocus();
				}
			}
		});
		mMainPageBanner.startAnimation(trans);
	}
	public void startMainPageBannerAnimation(final boolean isAutoPlay,
			int direction) {
		// Other devices animate only the snapshot; 250 ms after it starts, the banner is reset,
		// the new posters are requested and the banner runs its own entry animation.
		if(DeviceInfo.isHuaWei()){
			hwMainPageBannerAnimation( isAutoPlay,
					 direction);
		}else{
			final float disX = App.OperationHeight(1300)*direction;
			mMainPageBanner.setDrawingCacheEnabled(true);
			final Bitmap bit = mMainPageBanner.getDrawingCache();
			bannerSnapshot.setImageBitmap(bit);
			if(!isAutoPlay){
				rootMain.setFocusable(true);
				rootMain.setNextFocusRightId(rootMain.getId());
				rootMain.requestFocus();
			}
			mMainPageBanner.setVisibility(ImageView.INVISIBLE);
			TranslateAnimation trans;
			trans = new TranslateAnimation(0, disX, 0, 0);
			trans.setDuration(500);
			trans.setAnimationListener(new Animation.AnimationListener() {
	
				@Override
				public void onAnimationStart(Animation animation) {
					mHandler.postDelayed(new Runnable() {
	
						@Override
						public void run() {
							mMainPageBanner.resetBannerData();
							addTaskOfBannerItem();
							mMainPageBanner.startInAnimation();
						}
					}, 250);
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) {
	
				}
	
				@Override
				public void onAnimationEnd(Animation animation) {
					bannerSnapshot.setImageBitmap(null);
					mMainPageBanner.setDrawingCacheEnabled(false);
					if(bit!=null&&!bit.isRecycled()){
						bit.recycle();
					}
					preloadPosterByPageNum(currentPage);
					dropPosterCacheByPageNum(currentPage, false);
				}
			});
			bannerSnapshot.startAnimation(trans);
		}
	}

	/**
	 * Flips in the default direction, sliding to the left.
	 */
	public void startMainPageBannerAnimation(final boolean isAutoPlay) {
		startMainPageBannerAnimation(isAutoPlay,ANIMATION_DIRECTION_LEFT);
		
	}
	public void reLoadButton(){
		mainMenuBar.refershButton();
	}
	
	/**
	 * Back is consumed, so it never reaches the base class and the home screen stays open. Any
	 * other key first moves focus from rootMain, where a manual flip parked it, back to the
	 * banner, and is then passed on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean stopDispatchSuperKeyDown = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			stopDispatchSuperKeyDown = true;
			break;
			
		default:
			View view = getCurrentFocus();
			if(view == rootMain){
				mMainPageBanner.requestFocus();
			}
			break;
		}
		if (stopDispatchSuperKeyDown) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
