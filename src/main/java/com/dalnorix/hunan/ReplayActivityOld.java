/*
 * Shows a replay guide: a channel list on the left, day tabs and a paged two-column program grid
 * on the right, from which programs are played back or reserved. Loading is a callback chain:
 * loadData fetches channels, channelsCallBack simulates a click on the default channel, that click
 * requests user authorization, and userAuthCallBack either opens a buy/login page or requests the
 * channel's playbill, which playBillCallback turns into day labels and grid items. The callbacks
 * share state in fields such as mPlayBillStruct, channelSelectedIndex, tempPosition,
 * processOutParams and hasShowProgress. initViews must run before loadData, since loadData reads
 * info and the callbacks use the adapters and views it creates.
 */
package com.dalnorix.hunan;

import static com.dalnorix.config.AppFuncCfg.FUNCTION_HUAWEI_REPLAY;
import static com.dalnorix.config.AppFuncCfg.FUNCTION_MY_ORDER;
import static com.dalnorix.config.AppFuncCfg.isMgVersion2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.PlayBillItem;
import com.dalnorix.core.domain.PlayBillStruct;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.adapter.CustomBaseAdapter;
import com.dalnorix.hunan.adapter.items.ChannelItemView;
import com.dalnorix.hunan.ch.CHNetGuide;
import com.dalnorix.hunan.domain.Reservation;
import com.dalnorix.hunan.interfaces.CallBackable;
import com.dalnorix.hunan.service.PlayBillService;
import com.dalnorix.hunan.service.ReservationService;
import com.dalnorix.hunan.service.SystemTimeManager;
import com.dalnorix.hunan.uilogic.CommonMethod;
import com.dalnorix.hunan.uilogic.CommonRecevier;
import com.dalnorix.hunan.uilogic.InitApiData;
import com.dalnorix.hunan.uilogic.InnerUILogic;
import com.dalnorix.hunan.widget.BuyVipDialog;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.hunan.widget.CommTextView;
import com.dalnorix.hunan.widget.CustomListView;
import com.dalnorix.hunan.widget.GuideTextView;
import com.dalnorix.hunan.widget.ReplayGridView;
import com.dalnorix.hunan.widget.ReplayTimeLayout;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.hunan.widget.WebDialog;
import com.dalnorix.jsdx.GetJSDXTokenId;
import com.dalnorix.jsdx.JSDXResultSave;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.settings.utils.ToastUtil;
import com.dalnorix.system.provider.FJYDTokenErrorBroadcastTools;
import com.dalnorix.ui.UITools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener only so that the two paging arrow images can route their clicks
 * to onClick at the bottom.
 */
public class ReplayActivityOld extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = ReplayActivityOld.class.getSimpleName();
	private CustomListView channelList;
	private MetadataInfo info;
	private PlayBillService mPlayBillService;
	private GuideAdapter mGuideAdapter;

	private ChannelItemView channelSelectedView, newSelectedView;
	private FilmListItem filmListItem;
	private CommTextView btn_order;
	private ImageView guideEmptyImage;
	private ReplayTimeLayout replayTime;
	private ReplayGridView guideGrid;
	private ImageView leftArraw, rightArraw;
	private boolean hasShowProgress = false;
	private Context mContext = this;
	private DownLoadService mDownLoadService;
	/**
	 * 300 * 1000 ms is 300 seconds; onResume refetches the guide only after this much time has
	 * passed since the last load.
	 */
	private static final long REFRESH_DELAY_TIME = 300 * 1000;
	/**
	 * Wall-clock deadline in ms; when onResume sees it has passed, it triggers a refetch and
	 * pushes the deadline forward.
	 */
	private long nextRefreshTime;
	private ChannelAdapter channelAdapter;
	/**
	 * Stays false until the intent's date, begin_time and default index have been applied once.
	 * While it is false, playBillCallback and GuideAdapter.setItems jump to the intent's day and
	 * time. Once it is true, getDefaultIndex reuses channelSelectedIndex instead.
	 */
	private boolean processOutParams = false;
	/**
	 * video_id of the channel to preselect; loadData overwrites it with the "video_id" extra when
	 * that extra is non-empty.
	 */
	private String defaultChannel;
	/**
	 * tempPosition and tempId hold the arguments of the last channel click, so refreshViews can
	 * repeat that click. playBillCallback copies tempPosition into channelSelectedIndex only after
	 * a playbill arrives.
	 */
	private int tempPosition;
	private long tempId;

	/**
	 * Starts as the intent's "DefaultChannelIndex" (-1 when absent); getDefaultIndex replaces it
	 * once the channels load.
	 */
	private int channelSelectedIndex;
	private int gridLastSelectedPos;
	/**
	 * 0 makes refreshViews repeat the order-button click and 1 makes it repeat the last channel
	 * click. The grid click writes 3, which matches neither branch.
	 */
	private int clickedflag = -1;
	private View tempView;
	private boolean isLogin;
	private ReservationService mReservationService;
	/**
	 * Guards checkPassedDateAvailable so it runs only while the count is 0;
	 * channelOnItemClickListener sets it to 1.
	 */
	private int isFirstCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replay);
		initViews();
		// The loading dialog goes up before loadData so the whole callback chain runs under it;
		// hasShowProgress records this so later steps do not open a second one.
		showLoaddingDialog();
		hasShowProgress = true;

		mReservationService = ReservationService.getinstance();
		// With this listener registered, reservation changes made elsewhere redraw the grid's
		// reservation markers; onDestroy removes it.
		mReservationService.regisiteRefrshListener(reservationListener);
		nextRefreshTime = System.currentTimeMillis() + REFRESH_DELAY_TIME;
		loadData();
		Logger.i("ReplayActivity", "onCreate:" + CommonRecevier.buildIntentExtraToString(getIntent()));

		// Read here and used only in onKeyDown to decide whether the back key may divert to the
		// main screen.
		isFromHuanApp = getIntent().getBooleanExtra("huanApp", false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.i("ReplayActivity", "onNewIntent:" + CommonRecevier.buildIntentExtraToString(getIntent()));
		super.onNewIntent(intent);
		showLoaddingDialog();
		hasShowProgress = true;
		nextRefreshTime = System.currentTimeMillis() + REFRESH_DELAY_TIME;
		// Cleared so the date/time preselection in playBillCallback and setItems runs again for
		// the load started below.
		processOutParams = false;
		loadData();
	}

	/**
	 * Refreshes the login flag and redraws the grid, so each GuideAdapter.getView looks the
	 * reservation up again in the service.
	 */
	private ReservationService.ReservationRefrshListener reservationListener = new ReservationService.ReservationRefrshListener() {
		@Override
		public void onReservationRefrsh() {
			if (mGuideAdapter != null) {
				isLogin = GlobalLogic.getInstance().isUserLogined();
				mGuideAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (mReservationService != null) {
			// The service is a singleton, so without this it would keep calling back into this
			// activity after it is destroyed.
			mReservationService.unRegisiteRefrshListener(reservationListener);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// chNetRefreshflag is set by channelsCallBack.getDataFailed on factory CH devices. In that
		// case the whole layout is rebuilt and reloaded, the same way onCreate does it.
		if (chNetRefreshflag && DeviceInfo.isFactoryCH()) {
			chNetRefreshflag = false;
			setContentView(R.layout.activity_replay);
			initViews();
			showLoaddingDialog();
			hasShowProgress = true;

			mReservationService = ReservationService.getinstance();
			mReservationService.regisiteRefrshListener(reservationListener);
			nextRefreshTime = System.currentTimeMillis() + REFRESH_DELAY_TIME;
			loadData();
		} else {
			isLogin = GlobalLogic.getInstance().isUserLogined();
			// Before the five-minute deadline the adapter is only redrawn, for example to show
			// reservations changed while the activity was paused.
			if (nextRefreshTime < System.currentTimeMillis()) {
				if (mDownLoadService == null) {
					mDownLoadService = ((App) getApplication()).getTaskService();
				}
				// The refetch is skipped if the app interface is not ready, but the deadline is
				// still pushed forward, so the next attempt waits another five minutes.
				if (GlobalLogic.getInstance().isAppInterfaceReady()) {
					refreshGuideData();
				}
				nextRefreshTime = System.currentTimeMillis() + REFRESH_DELAY_TIME;
			} else {
				mGuideAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Re-runs authorization and the playbill fetch for the channel at channelSelectedIndex without
	 * going through the click listener. Because of that, tempPosition, newSelectedView and the
	 * day-tab position keep their current values.
	 */
	public void refreshGuideData() {
		if (!hasShowProgress) {
			showLoaddingDialog();
			hasShowProgress = true;
		}
		filmListItem = (FilmListItem) channelList.getItemAtPosition(channelSelectedIndex);
		String user_id = GlobalLogic.getInstance().getUserId();
		mPlayBillService.getUserAuth(user_id, filmListItem, userAuthCallBack);

	}

	/**
	 * Reads "MetaDataInfo", "DefaultChannel" and "DefaultChannelIndex" from the intent; info must
	 * be non-null because its name becomes the title and loadData reads its packet_id. The rest
	 * sizes views through App.Operation and wires focus and listeners between the order button,
	 * channel list, day tabs and grid.
	 */
	private void initViews() {
		Intent intent = getIntent();
		info = (MetadataInfo) intent.getSerializableExtra("MetaDataInfo");
		defaultChannel = intent.getStringExtra("DefaultChannel");
		Logger.i(TAG, "initViews defaultChannel_id:" + defaultChannel);
		channelSelectedIndex = intent.getIntExtra("DefaultChannelIndex", -1);

		title.setType(TitleView.TYPE_CATEGROY);
		title.setTitleNameCN(info.name);
		title.setTitleNameEN("Replay");
		findViewById(R.id.spaceview_top).getLayoutParams().height = App.Operation(67);
		findViewById(R.id.ll_content).setBackgroundColor(0xff090909);
		findViewById(R.id.ll_content).getLayoutParams().width = App.Operation(245);

		btn_order = (CommTextView) findViewById(R.id.txt_myorder);
		btn_order.getLayoutParams().height = App.Operation(63);
		btn_order.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24));

		btn_order.setShadowLayer(3, 1, 1, Color.BLACK);
		btn_order.setClickTextColor(Color.WHITE);
		btn_order.setSelectedTextColor(0xffffffff);
		btn_order.setDefaultBackagorundId(R.drawable.transparent);
		btn_order.setBackgroundColor(Color.TRANSPARENT);
		btn_order.setDeflautTextColor(0xffafafaf);
		btn_order.setSelectedBackgroundId(R.drawable.text_selected_bg_shape);
		btn_order.setOnClickListener(orderOnClick);
		btn_order.setNextFocusDownId(R.id.channel_list);
		// With the order feature off, the button becomes a non-focusable "channel list" label, and
		// the channel list's up focus is pointed at itself below.
		if (!FUNCTION_MY_ORDER) {
			btn_order.setText("频道列表");
			btn_order.setFocusable(false);
		}

		ImageView vline = (ImageView) findViewById(R.id.img_vline);
		UITools.setViewSize(vline, 36, 652);
		UITools.setViewMargin(vline, App.OperationHeight(230), 0, 0, 0);
		findViewById(R.id.replay_right_content).setBackgroundDrawable(
				new BitmapDrawable(getResources(), BitmapCache.getInstance(this).getBitmapFromCache("movelist_bg.jpg")));

		channelList = (CustomListView) findViewById(R.id.channel_list);
		((ViewGroup.MarginLayoutParams) channelList.getLayoutParams()).topMargin = App.Operation(40);
		channelList.getLayoutParams().height = App.Operation(526);
		channelList.setFocusUpEnable(true);
		if (!FUNCTION_MY_ORDER) {
			channelList.setNextFocusUpId(channelList.getId());
		}

		channelList.setFocusRightEnable(true);
		channelList.setDividerHeight(App.Operation(20));
		channelAdapter = new ChannelAdapter();
		channelList.setAdapter(channelAdapter);

		channelList.setOnItemClickListener(channelOnItemClickListener);

		btn_order.setNextFocusDownId(channelList.getId());

		replayTime = (ReplayTimeLayout) findViewById(R.id.replay_time_layout);
		replayTime.setOnItemClickListener(replayTimeClickListener);

		// Column width 450 and total width 450 * 2 + 10 give the grid two columns; getItem and the
		// key listener rely on this two-column layout.
		guideGrid = (ReplayGridView) findViewById(R.id.gv_guide);
		guideGrid.setColumnWidth(App.Operation(450));
		guideGrid.getLayoutParams().width = App.Operation(450 * 2 + 10);
		guideGrid.getLayoutParams().height = App.Operation(87 * 6);

		mGuideAdapter = new GuideAdapter();
		guideGrid.setAdapter(mGuideAdapter);
		guideGrid.setOnItemClickListener(mGuideGrideClickListener);
		guideGrid.setOnKeyListener(mOnKeyListener);
		guideGrid.setNextFocusDownId(R.id.gv_guide);
		guideGrid.setNextFocusLeftId(R.id.channel_list);
		// Chooses which cell is selected when the grid gains focus. 6 and 3 are the "today" tab
		// positions written by channelOnItemClickListener. With isMgVersion2 on the today tab,
		// lastPlayView, the grid position of the item marked isFrist, is used; if it is negative,
		// the previous selection is restored. With isMgVersion2 but neither today branch, for
		// example tab 2 without FUNCTION_HUAWEI_REPLAY, the else branch restores
		// gridLastSelectedPos.
		guideGrid.setOnGridFocusChangeListener(new ReplayGridView.OnGridFocusChangeListener() {
			@Override
			public boolean onGridFocusChange(boolean hasFoucs) {
				int last = gridLastSelectedPos;
				if (hasFoucs) {

					if (isMgVersion2) {
						if (lastClickDayPosition == 6) {
							last = mGuideAdapter.getLastPlayView();
							if (last < 0) {
								// 没有找到默认节目
								guideGrid.setSelection(gridLastSelectedPos);
								return false;
							}
						}
						if (lastClickDayPosition == 3 && FUNCTION_HUAWEI_REPLAY) {
							last = mGuideAdapter.getLastPlayView();
							if (last < 0) {
								// 没有找到默认节目
								return true;
							}
						}
						// Under FUNCTION_HUAWEI_REPLAY, any tab other than 3 always starts at the
						// first cell.
						if (lastClickDayPosition != 3 && FUNCTION_HUAWEI_REPLAY) {
							guideGrid.setSelection(0);
						} else {
							Logger.i(TAG, "onGridFocusChange lastPlayView:" + last);
							guideGrid.setSelection(last);
						}
					} else {
						guideGrid.setSelection(0);
					}
				}
				return false;
			}
		});
		guideGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Remembered so that focus regain in onGridFocusChange can put the selection back
				// where the user left it.
				gridLastSelectedPos = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		guideEmptyImage = (ImageView) findViewById(R.id.gv_isempty);
		UITools.setViewSize(guideEmptyImage, 641, 238);
		UITools.setViewMargin(guideEmptyImage, App.Operation(200), 0, 0, 0);
		LinearLayout rightContent = (LinearLayout) findViewById(R.id.replay_right_bottom_content);
		rightContent.getLayoutParams().height = App.Operation(522);
		UITools.setViewMargin(rightContent, App.Operation(25), App.Operation(25), App.Operation(15), 0);

		leftArraw = (ImageView) findViewById(R.id.iv_left_arrow);
		// Both arrows start hidden; refreshArrowFlag shows them once the adapter has pages in that
		// direction.
		leftArraw.setVisibility(View.INVISIBLE);
		leftArraw.setOnClickListener(this);

		rightArraw = (ImageView) findViewById(R.id.iv_right_arrow);
		rightArraw.setVisibility(View.INVISIBLE);
		rightArraw.setOnClickListener(this);

		UITools.setViewSize(leftArraw, 33, 50);
		UITools.setViewSize(rightArraw, 33, 50);
	}

	/**
	 * Routes by the authorization state. JSDX state -1 starts a token request; FJYD state 3 ends
	 * in an error dialog; state 1 is a paid channel; every other state, including -1 after the
	 * token request, goes on to fetch the playbill for filmListItem.
	 */
	private CallBackable<UserAuth> userAuthCallBack = new CallBackable<UserAuth>() {

		@Override
		public void getDataSuccess(UserAuth result) {
			if (DeviceInfo.isJSDX() && result.getState() == -1) {
				// Hands over the handler below, whose handleMessage reacts to messages 1 and
				// -8001.
				GetJSDXTokenId.getInstance(getApplicationContext()).getTokenId(handler, 1);
			}

			if (DeviceInfo.isFJYD() && result.getState() == 3) {
				FJYDTokenErrorBroadcastTools.sendRefreshTokenBroadcastToTMApk();
				// The playbill is not requested in this branch, so the grid keeps whatever it
				// showed before.
				ReplayActivityOld.this.showErrorDialog("1002014");
			} else if (result.getState() == 1) {
				// 付费节目，弹出购买或登录页面
				Logger.i(TAG, "userAuthCallBack getDataSuccess " + result.toString());
				// The VIP dialog appears only when needShowBuyDialog is true. Otherwise, for
				// example when refreshViews has just cleared it, the buy page opens directly for a
				// logged-in user and the login page for a guest.
				if (isMgVersion2 && needShowBuyDialog) {
					dismissLoaddingDialog();
					hasShowProgress = false;
					showBuyVipDialog(result.getOrder_url());
					needShowBuyDialog = false;
				} else {
					if (GlobalLogic.getInstance().isUserLogined()) {
						showWebDialog(webUrlBuilder.getBuyUrl(result.getOrder_url()), null);
					} else {
						showWebDialog(webUrlBuilder.getLoginUrl(), null);
					}

				}
				needShowBuyDialog = true;
			} else {
				// 获取回看节目单
				mPlayBillService.getPlaybill(filmListItem.video_id, filmListItem.video_type, playBillCallback);

			}

		}

		// On failure the progress dialog is closed and the arrows and empty image are recomputed
		// for whatever items the grid already holds.
		@Override
		public void getDataFailed(String des, int code) {
			Logger.i(TAG, "userAuthCallBack getDataFailed ");
			refreshArrowFlag();
			dismissLoaddingDialog();
			hasShowProgress = false;
		}

	};
	boolean needShowBuyDialog;

	/**
	 * On HunanTT and YNTT devices no dialog is shown and the web page opens at once. Elsewhere the
	 * dialog's single button opens the buy or login page. Both paths set clickedflag to 1, so
	 * refreshViews later repeats the channel click.
	 */
	private void showBuyVipDialog(final String url) {
		Logger.i(TAG, "showBuyVipDialog");
		if (!(DeviceInfo.isHunanTT() || DeviceInfo.isYNTT())) {
			BuyVipDialog dialog = new BuyVipDialog(this, R.style.dialogNoTitle);
			dialog.setMessage("该频道为VIP频道，如需观看请您购买服务");
			dialog.setType(1);
			dialog.setTitle("购买  按\"返回\"键退出播放");
			dialog.setNegativeButton(new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					dismissLoaddingDialog();
					processOutParams = true;
					if (GlobalLogic.getInstance().isUserLogined()) {
						showWebDialog(webUrlBuilder.getBuyUrl(url), null);
					} else {
						showWebDialog(webUrlBuilder.getLoginUrl(), null);
					}
					clickedflag = 1;
				}
			});
			// Back closes the dialog without opening a web page and marks the intent parameters as
			// handled, so they are not applied again.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						dismissLoaddingDialog();
						processOutParams = true;
						return true;
					}
					return false;
				}
			});
			dialog.show();
		} else {
			if (GlobalLogic.getInstance().isUserLogined()) {
				showWebDialog(webUrlBuilder.getBuyUrl(url), null);
			} else {
				showWebDialog(webUrlBuilder.getLoginUrl(), null);
			}
			clickedflag = 1;
		}

	}

	@Override
	public void refreshViews() {
		needShowBuyDialog = false;
		if (clickedflag == 0) {
			orderOnClick.onClick(btn_order);
		} else if (clickedflag == 1) {
			channelOnItemClickListener.onItemClick(channelList, tempView, tempPosition, tempId);
		}
	}

	/**
	 * Default of 6 matches the "today" tab used when isMgVersion2 is set without Huawei replay;
	 * each channel click resets it to 6 or 3.
	 */
	private int lastClickDayPosition = 6;
	/**
	 * Replaces the grid's items with the chosen day's list from mPlayBillStruct. It relies on a
	 * playbill having been loaded, and an empty list clears the grid.
	 */
	private ReplayTimeLayout.OnItemClickListener replayTimeClickListener = new ReplayTimeLayout.OnItemClickListener() {
		@Override
		public void onItemClick(int position) {
			lastClickDayPosition = position;
			if (mPlayBillStruct.size() == 0) {
				mGuideAdapter.setItems(null);
				refreshArrowFlag();
			} else {
				mGuideAdapter.setItems(mPlayBillStruct.get(position).arrPlayBill);
				refreshArrowFlag();
			}
		}
	};

	private View.OnClickListener orderOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!FUNCTION_MY_ORDER) {
				UITools.ShowCustomToast(mContext, "正在建设中");
			} else {
				InnerUILogic.showMyOrder(mContext);
			}
		}
	};

	/**
	 * Needs info set, because PlayBillService is built with its packet_id. A fresh service is
	 * created on each load; the "video_id" extra, when present, overrides defaultChannel before
	 * the channel list is requested.
	 */
	private void loadData() {
		needShowBuyDialog = true;
		hasShowProgress = true;
		mPlayBillService = new PlayBillService(this, info.packet_id);

		String channelVideoid = getIntent().getStringExtra("video_id");
		if (!TextUtils.isEmpty(channelVideoid)) {
			Logger.i(TAG, "取默认频道的videoId:" + channelVideoid);
			defaultChannel = channelVideoid;
		}
		mPlayBillService.getAllChannels(channelsCallBack);
	}

	/**
	 * Maps the cell to its PlayBillItem through GuideAdapter.getItem and takes the day from the
	 * selected tab. Under FUNCTION_HUAWEI_REPLAY the can_play value decides the action. Value 0
	 * toggles a reservation when the order feature is on; 1 plays; 2 cancels an existing
	 * reservation or else shows a "deploying" message; any other value shows an error message,
	 * with the "not aired yet" text for 0.
	 */
	private AdapterView.OnItemClickListener mGuideGrideClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			clickedflag = 3;
			PlayBillItem bill = (PlayBillItem) mGuideAdapter.getItem(position);
			FilmListItem item = (FilmListItem) channelAdapter.getItem(channelSelectedIndex);

			Logger.i(TAG, "预约时间replayTimepos：" + replayTime.getClickPostion());
			String day = mPlayBillStruct.get(replayTime.getClickPostion()).day;
			if (FUNCTION_HUAWEI_REPLAY) {
				if (AppFuncCfg.FUNCTION_MY_ORDER && bill.can_play == 0) {
					// 节目单播放地址未下发时，储存预约节目单进本地
					processReservation(view, bill, item, day);
				} else if (1 == bill.can_play) {
					// 节目单地址已下发且未播放完毕
					gotoAndPlay(bill, item, day);
				} else if (2 == bill.can_play) {
					if (AppFuncCfg.FUNCTION_MY_ORDER) {
						Reservation reservation = ((GuideTextView) view).getReservation();

						if (reservation != null) {
							mReservationService.removeReservation(reservation.get_id());
							((GuideTextView) view).setReservation(null);
							UITools.ShowCustomToast(mContext, "  取消预约成功。");
							return;
						}
					}
					String str = "此节目正在部署，请稍后再试";
					Bundle bundle = new Bundle();
					bundle.putString("Message", str);
					showDialog(DIALOG_TYPE_COMM, bundle);
				} else {
					String str = "节目录制异常，请稍后再试";
					if (bill.can_play == 0) {
						str = "此节目还未播出，请稍后再试";
					}
					Bundle bundle = new Bundle();
					bundle.putString("Message", str);
					showDialog(DIALOG_TYPE_COMM, bundle);
				}
				return;
			}

			// Without Huawei replay: can_play 2 with the timeshift dialog enabled asks first and
			// then plays; a program already started (isBefore) plays; anything later toggles a
			// reservation.
			if (AppFuncCfg.FUNCTION_ENTER_TIMESHIFT_DIALOG && bill.can_play == 2) {
				showMsgDialog(bill, item, day);
			} else if (((GuideTextView) view).isBefore()) {
				// 回看
				gotoAndPlay(bill, item, day);
			} else {
				processReservation(view, bill, item, day);
			}
		}
	};

	private boolean isFromHuanApp = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// When the activity was not opened from the Huan app, gotoMainActivityIfFromOut may
		// consume the back key; otherwise the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && !isFromHuanApp && gotoMainActivityIfFromOut(true))
			return true;

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The local info shadows the MetadataInfo field. can_play 2 selects mode 5 and copies the
	 * timeshift limits of the first day in mPlayBillStruct; can_play 1 selects mode 3; any other
	 * value leaves mode at its default. The player is started excluded from the recents list.
	 */
	private void gotoAndPlay(PlayBillItem bill, FilmListItem item, String day) {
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
		info.channel_index = String.valueOf(item.channel_index);
		Logger.i(TAG, "info.nns_videoInfo.name=:" + info.nns_videoInfo.name + "   info.nns_videoInfo.film_name="
				+ info.nns_videoInfo.film_name);
		info.channel_index = String.valueOf(item.channel_index);
		if (bill.can_play == 2) {
			info.mode = 5;
			info.real_max_back_time_len = mPlayBillStruct.get(0).tsLimitMax;
			info.real_min_back_time_len = mPlayBillStruct.get(0).tsLimitMin;
			info.real_default_back_pos = mPlayBillStruct.get(0).tsDefaultPos;
		} else if (bill.can_play == 1) {
			info.mode = 3;
		}

		Intent intent = new Intent(mContext, Mplayer.class);
		intent.putExtra("PINTENT", info);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(intent);

	}

	/**
	 * Posts to the UI thread so it can be called from the playbill callbacks; the button and
	 * cancelling both just dismiss the dialog.
	 */
	private void showMessageDialog(final String message) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final CommDialog mDialog = new CommDialog(mContext, R.style.dialogNoTitle);
				mDialog.setMessage(message);
				mDialog.setType(CommDialog.TYPE_BUTTON_OK);
				mDialog.setTitle("提示  按“返回”键取消");
				mDialog.setNegativeButton(new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				mDialog.show();
			}
		});

	}

	/**
	 * Shown when a program is currently airing; the button dismisses the dialog and then starts
	 * playback through gotoAndPlay.
	 */
	private void showMsgDialog(final PlayBillItem bill, final FilmListItem item, final String day) {
		final CommDialog mDialog = new CommDialog(this, R.style.dialogNoTitle);
		mDialog.setMessage("此节目正在播放,可进入时移观看");
		mDialog.setType(CommDialog.TYPE_BUTTON_OK);
		mDialog.setTitle("提示  按“返回”键取消");
		mDialog.setNegativeButton(new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				gotoAndPlay(bill, item, day);
			}
		});
		mDialog.show();
	}

	/**
	 * Toggles a reservation on the cell: an existing one is removed, otherwise a new one is built
	 * from the bill, the channel and the first day's timeshift limits.
	 */
	private void processReservation(View view, PlayBillItem bill, FilmListItem item, String day) {
		Reservation reservation = ((GuideTextView) view).getReservation();
		if (reservation != null) {
			// 已预约则取消预约
			mReservationService.removeReservation(reservation.get_id());
			((GuideTextView) view).setReservation(null);
			UITools.ShowCustomToast(this, "  取消预约成功。");
		} else {
			Reservation newReservation = new Reservation();
			newReservation.setBeginTime(bill.begin);
			newReservation.setDay(day);
			newReservation.setFilm_type(item.video_type);
			newReservation.setNns_index(0);
			long time;
			if (AppFuncCfg.FUNCTION_REPLAY_TIMESHIFT_RESERVTION) {
				// Must compute the time exactly as GuideAdapter.getView does, or findReservation
				// would not match it later. The cast applies before the division: timeLen 1800
				// with a delay of 60000 gives 1800 + 60 = 1860.
				time = ReservationService.time2Reservation(((GuideTextView) view).getTime(), bill.timeLen
						+ (int) GlobalEnv.getInstance().getReservationDelayNotifyTime() / 1000);
			} else {
				time = ReservationService.time2Reservation(((GuideTextView) view).getTime());
			}
			newReservation.setReservation_time(time);
			newReservation.setTimeLen(String.valueOf(bill.timeLen));
			newReservation.setVideoId(item.video_id);
			newReservation.setName(bill.desc);
			newReservation.setCategoryId(item.category_id);
			newReservation.setPackageId(item.package_id);
			newReservation.setChannel(item.film_name);
			newReservation.setHuawei_cid(bill.huawei_cid);
			newReservation.setReal_max_back_time_len(mPlayBillStruct.get(0).tsLimitMax);
			newReservation.setReal_min_back_time_len(mPlayBillStruct.get(0).tsLimitMin);
			newReservation.setReal_default_back_pos(mPlayBillStruct.get(0).tsDefaultPos);
			mReservationService.addReservation(newReservation);
			((GuideTextView) view).setReservation(newReservation);
			Logger.i(TAG, "预约时间：" + new Date(newReservation.getReservation_time()).toLocaleString());
			// 预约时间已过则立即检查过期预约
			if (newReservation.getReservation_time() <= SystemTimeManager.getCurrentServerTime()) {
				ReservationService.getinstance().checkExpiredReservation();
			} else {
				UITools.ShowCustomToast(this, "  预约成功。");
			}
		}
	}

	/**
	 * Per-day playbills; null until the first successful playbill load. The tab listener, grid
	 * click, gotoAndPlay, processReservation and GuideAdapter all index into it.
	 */
	private List<PlayBillStruct> mPlayBillStruct;

	/**
	 * An empty result hides the day tabs and clears the grid. Otherwise the pending channel
	 * selection is committed, day labels are built, the "today" tab is chosen, and any intent date
	 * is honoured.
	 */
	private CallBackable<List<PlayBillStruct>> playBillCallback = new CallBackable<List<PlayBillStruct>>() {

		@Override
		public void getDataSuccess(List<PlayBillStruct> result) {
			Logger.i(TAG, "playBillCallback getDataSuccess result:" + result.size());
			Logger.i(TAG, "playBillCallback getDataSuccess resultstr:" + result);
			mPlayBillStruct = result;
			replayTime.setVisibility(View.VISIBLE);
			if (result.size() == 0) {
				mGuideAdapter.setItems(null);
				replayTime.setVisibility(View.GONE);
				refreshArrowFlag();
				dismissLoaddingDialog();
				hasShowProgress = false;
			} else {
				// The clicked channel is highlighted and becomes channelSelectedIndex only here,
				// so a channel whose authorization fails or is paid leaves the previous highlight
				// in place.
				if (newSelectedView != null) {
					if (channelSelectedView != null) {
						channelSelectedView.setClick(false);
					}

					channelSelectedIndex = tempPosition;
					channelSelectedView = newSelectedView;
					channelSelectedView.setClick(true);
				}
				List<String> str = new ArrayList<String>();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日");
				try {
					for (PlayBillStruct item : result) {
						// Each day string is parsed as yyyyMMdd and reformatted as an MM月dd日
						// label; a parse failure jumps to the catch block, skipping the rest of
						// the setup.
						str.add(sdf2.format(sdf.parse(item.day)));
					}
					String day = getIntent().getStringExtra("date");
					if (!TextUtils.isEmpty(day) && isFirstCount == 0) {
						isFirstCount += 1;
						checkPassedDateAvailable(day);
					}
					replayTime.setSize(result.size());
					ArrayList<PlayBillItem> tmp;
					// The "today" label goes on the last day with isMgVersion2 and no Huawei
					// replay, otherwise on the middle day. For 7 days these are index 6 and index
					// 3, matching lastClickDayPosition. The click position is set before setItems
					// because setItems reads the selected day from mPlayBillStruct.
					if (isMgVersion2 && !FUNCTION_HUAWEI_REPLAY) {
						str.set(str.size() - 1, "今日");
						replayTime.reSetText(str);
						replayTime.setCacelSelected();
						replayTime.setClickPostion(str.size() - 1);
						tmp = result.get(str.size() - 1).arrPlayBill;
						mGuideAdapter.setItems(tmp);
					} else {
						str.set(result.size() / 2, "今日");
						replayTime.reSetText(str);
						replayTime.setCacelSelected();
						replayTime.setClickPostion(result.size() / 2);
						ArrayList<PlayBillItem> tmp1 = result.get(result.size() / 2).arrPlayBill;
						mGuideAdapter.setItems(tmp1);
					}

					String defaultDay = getIntent().getStringExtra("date");
					// Runs only before the intent parameters are consumed. A matching day selects
					// that tab, and the grid's focus request is posted so it runs after the grid
					// takes in the new items.
					if (!TextUtils.isEmpty(defaultDay) && mPlayBillStruct != null && mPlayBillStruct.size() > 0
							&& !processOutParams) {
						boolean havePlayBill = false;
						for (int i = 0; i < mPlayBillStruct.size(); i++) {
							Logger.i(TAG, "date:" + defaultDay + "," + mPlayBillStruct.get(i).day);
							if (defaultDay.equals(mPlayBillStruct.get(i).day)) {
								replayTime.setCacelSelected();
								replayTime.setClickPostion(i);
								tmp = result.get(i).arrPlayBill;
								mGuideAdapter.setItems(tmp);
								havePlayBill = true;
								guideGrid.post(new Runnable() {
									@Override
									public void run() {
										guideGrid.requestFocus();
									}
								});
								break;
							} else {
								Logger.i(TAG, "defaultDay :" + defaultDay + "," + mPlayBillStruct.get(i).day);
							}
						}
						if (!havePlayBill) {
							String message;
							// With no matching day, the intent date at midnight is compared with
							// server time to choose between "not started" and "expired". The
							// method then returns early with the parameters marked as consumed.
							long o = sdf.parse(defaultDay).getTime();
							if (o > SystemTimeManager.getCurrentServerTime()) {
								message = "节目还未开始，请观看其他回看节目";
							} else {
								message = "该节目已过期,请观看其他回看节目";
							}
							dismissLoaddingDialog();
							hasShowProgress = false;
							showMessageDialog(message);
							processOutParams = true;
							return;
						}
					} else {
						Logger.e(TAG, "mPlayBillStruct ");
					}
				} catch (Exception e) {
				}
				// Marks the intent parameters as consumed so later tab changes and refreshes do
				// not jump back to the intent's day.
				processOutParams = true;
				refreshArrowFlag();
				dismissLoaddingDialog();
				hasShowProgress = false;
			}
		}

		@Override
		public void getDataFailed(String des, int code) {
			Logger.i(TAG, "playBillCallback getDataFailed[" + code + "]  des:" + des);
			refreshArrowFlag();
			dismissLoaddingDialog();
			hasShowProgress = false;
		}
	};

	/**
	 * Compares the given yyyyMMdd day with the first and last days in mPlayBillStruct; a day
	 * outside that range shows the matching message and marks the intent parameters as consumed.
	 */
	private void checkPassedDateAvailable(String day) {
		if (mPlayBillStruct != null && mPlayBillStruct.size() > 0) {
			String firstDay = mPlayBillStruct.get(0).day;
			String today = mPlayBillStruct.get(mPlayBillStruct.size() - 1).day;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			try {
				Date passedDate = sdf.parse(day);
				String message = null;
				if (passedDate.getTime() < sdf.parse(firstDay).getTime()) {
					message = "该节目已过期,请观看其他回看节目";
					processOutParams = true;
				} else if (passedDate.getTime() > sdf.parse(today).getTime()) {
					message = "节目还未开始，请观看其他回看节目";
					processOutParams = true;
				}
				if (message != null) {
					showMessageDialog(message);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds channels to ChannelItemView rows; background[1] marks items with billing 1,
	 * background[0] all others.
	 */
	class ChannelAdapter extends CustomBaseAdapter<FilmListItem> {

		private Bitmap background[] = { BitmapFactory.decodeResource(getResources(), R.drawable.replay_num),
				BitmapCache.getInstance(mContext).getBitmapFromCache("timeshift_vip_bg.png") };

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelItemView view;

			// A recycled view that carried the highlight loses it and channelSelectedView is
			// cleared. The highlight then moves to whichever view is bound to
			// channelSelectedIndex, so it follows the row rather than the view object.
			if (convertView != null) {
				view = (ChannelItemView) convertView;
				if (view == channelSelectedView) {
					view.setClick(false);
					channelSelectedView = null;
					view.setSelected(false);
				}
			} else {
				view = new ChannelItemView(mContext);
			}

			if (channelSelectedView == null && position == channelSelectedIndex) {
				channelSelectedView = view;
				channelSelectedView.setClick(true);
			}
			view.setItemAttribute(items.get(position).channel_index, items.get(position).film_name);
			if (items.get(position).billing == 1) {
				view.setItemNumBackground(background[1], 1);
			} else {
				view.setItemNumBackground(background[0], 0);
			}
			return view;
		}
	}

	/**
	 * Picks the default index, renumbers channels 1..n when isMgVersion2 is off (the third channel
	 * shows 3), fills the list and focuses it. It then simulates a click on the selected row, so
	 * authorization and the playbill load start without user input.
	 */
	private CallBackable<List<FilmListItem>> channelsCallBack = new CallBackable<List<FilmListItem>>() {

		@Override
		public void getDataSuccess(List<FilmListItem> result) {
			Logger.i(TAG, "channelsCallBack getDataSuccess result:" + result.size());

			if (result.size() > 0) {
				channelSelectedIndex = getDefaultIndex(result);
				Logger.i(TAG, "channelsCallBack[" + defaultChannel + "]:" + channelSelectedIndex);
				if (!isMgVersion2) {
					for (int idx = 0; idx < result.size(); ++idx) {
						FilmListItem item = result.get(idx);
						item.channel_index = idx + 1;
					}
				}
				channelAdapter.setItems(result);
				if (FUNCTION_MY_ORDER) {
					btn_order.setFocusable(true);
				}
				channelList.requestFocus();
				channelList.setSelection(channelSelectedIndex);
				int position = channelList.getSelectedItemPosition();
				if (position < 0) {
					position = 0;
				}
				// The child index is the adapter position minus the first visible position, i.e.
				// the row's index among the views currently laid out.
				channelOnItemClickListener.onItemClick(channelList,
						channelList.getChildAt(position - channelList.getFirstVisiblePosition()), position, 0);
			} else {
				dismissLoaddingDialog();
				hasShowProgress = false;
			}
		}

		// Reports error "1002007". On factory CH devices the dialog is suppressed; the network
		// guide is shown instead, and onResume is flagged to rebuild the screen.
		@Override
		public void getDataFailed(String des, int code) {
			Logger.i(TAG, "channelsCallBack getDataFailed[" + code + "]  des:" + des);
			dismissLoaddingDialog();
			hasShowProgress = false;

			ApplicationException exception = new ApplicationException(mContext, "1002007");
			exception.setDialogType(1);
			exception.setReport(true);
			exception.setShowDialog(!DeviceInfo.isFactoryCH());
			exception.start();
			if (DeviceInfo.isFactoryCH()) {
				CHNetGuide.showNetErrorInterface(mContext, title.getTitleNameEN(), title.getTitleNameCN());
				chNetRefreshflag = true;
			}
		}
	};

	/**
	 * Message 1: if the web token equals the JSDX token id, the activity finishes with a toast;
	 * otherwise the auth page opens with this handler attached. Message -8001: if
	 * JSDXResultSave.isNew is set, it is cleared and the guide reloads; otherwise the activity
	 * finishes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.what == 1) {
				if (TextUtils.equals(GlobalLogic.getInstance().getWebToken(), JSDXResultSave.getInstance().getTokenId())) {
					ReplayActivityOld.this.finish();
					ToastUtil.showToast(ReplayActivityOld.this.getApplicationContext(), "当前网络故障或后台服务器故障，请稍后再试！");
				} else {
					JSDXResultSave.isRefresh = true;
					WebDialog.setHandler(handler);
					showWebDialog(webUrlBuilder.getAuthUrl(), null);
				}
			}
			if (msg != null && msg.what == -8001) {
				if (JSDXResultSave.isNew) {
					JSDXResultSave.isNew = false;
					refreshGuideData();
				} else {
					ReplayActivityOld.this.finish();
					ToastUtil.showToast(ReplayActivityOld.this.getApplicationContext(), "当前网络故障或后台服务器故障，请稍后再试！");
				}
			}
		};
	};

	/**
	 * After the intent parameters are consumed, an in-range channelSelectedIndex wins; for example
	 * 2 of 5 channels returns 2. Before that, the index of the item whose video_id equals
	 * defaultChannel is returned, with 0 when there is no match or defaultChannel is empty.
	 */
	private int getDefaultIndex(List<FilmListItem> result) {
		int channelSelectedIndex = 0;
		if (this.channelSelectedIndex >= 0 && this.channelSelectedIndex < result.size() && processOutParams) {
			channelSelectedIndex = this.channelSelectedIndex;
			return channelSelectedIndex;
		}
		if (TextUtils.isEmpty(defaultChannel)) {
			return 0;
		}

		for (int idx = 0; idx < result.size(); ++idx) {
			Logger.i(TAG, "video_id:" + result.get(idx).video_id);
			if (result.get(idx).video_id.equals(defaultChannel)) {
				return idx;
			}
		}

		return 0;
	}

	/**
	 * Sets the "today" tab position, stores the click arguments for refreshViews and
	 * playBillCallback, and opens the progress dialog once. The highlight is not moved here;
	 * newSelectedView waits until a playbill arrives.
	 */
	private AdapterView.OnItemClickListener channelOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {

			if (isMgVersion2 && !FUNCTION_HUAWEI_REPLAY) {
				lastClickDayPosition = 6;
			} else {
				lastClickDayPosition = 3;
			}
			tempView = view;
			tempPosition = position;
			tempId = id;
			if (!hasShowProgress) {
				showLoaddingDialog();
				hasShowProgress = true;
			}
			isFirstCount = 1;
			newSelectedView = (ChannelItemView) view;
			filmListItem = (FilmListItem) channelAdapter.getItem(position);
			Logger.i(TAG, "channelOnItemClickListener filmListItem:" + filmListItem.toString());
			String user_id = GlobalLogic.getInstance().getUserId();
			mPlayBillService.getUserAuth(user_id, filmListItem, userAuthCallBack);
		}
	};

	/**
	 * The grid is two columns, so odd positions are in the right column. Right or page-down from
	 * the right column turns to the next page, and left or page-up from the left column turns to
	 * the previous page. Returning true keeps focus inside the grid.
	 */
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if ((keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
						&& guideGrid.getSelectedItemPosition() % 2 != 0 && mGuideAdapter.hasNextPage()) {
					mGuideAdapter.toNextPage();
					refreshArrowFlag();
					return true;
				}
				if ((keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
						&& guideGrid.getSelectedItemPosition() % 2 == 0 && mGuideAdapter.hasPreviousPage()) {
					mGuideAdapter.toPreviousPage();
					refreshArrowFlag();
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * Pages the day's items 20 at a time, with currentPage 1-based and 0 when there are no items.
	 * getItem and getView lay each page out column by column.
	 */
	class GuideAdapter extends CustomBaseAdapter<PlayBillItem> {

		private int currentPage = 0;
		private int pageCount = 0;
		private int pageSize = 20;
		private int lastPlayView = -1;

		@Override
		public void setItems(List<PlayBillItem> items) {
			lastPlayView = 0;
			if (items != null) {
				// ceil(n / 20): 45 items give 3 pages.
				pageCount = (int) Math.ceil(items.size() * 1.0f / pageSize);
				Logger.i("ReplayActivity", "setItems[" + items.size() + "] pageCount:" + pageCount + ",getCount:"
						+ getCount());

				currentPage = 1;
				if (isMgVersion2) {
					boolean isToday = false;
					// "date" plus "begin_time" from the intent are parsed as yyyyMMddHHmmss to
					// find the program the caller asked for. The selected day comes from the tab
					// position, so that position must be set before this call.
					String beginTime = getIntent().getStringExtra("begin_time");
					String day = getIntent().getStringExtra("date");
					String timeStr = day + beginTime;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String currentDay = mPlayBillStruct.get(replayTime.getClickPostion()).day;
					long time = 0;
					try {
						time = sdf.parse(timeStr).getTime();
					} catch (ParseException e) {
					}
					// 外部传入了日期和开始时间且尚未处理
					boolean checkOutCmdParams = !TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(day)
							&& !processOutParams;
					int selectedItemIndex = -1;
					// When this is not the intent's day, or the intent parameters are absent or
					// consumed, the first item whose can_play is not 0, 1 or 3 is marked isFrist.
					if (!currentDay.equals(day) || !checkOutCmdParams) {
						// 如果不是当前的节目
						for (int i = 0; i < items.size(); i++) {
							if (items.get(i).can_play != 1 && items.get(i).can_play != 3 && items.get(i).can_play != 0) {
								// 只要不是能观看、不能观看就算选到
								items.get(i).isFrist = true;
								isToday = true;
								selectedItemIndex = i;
								break;
							}

						}
					} else {
						// Otherwise the item whose begin time is closest to the requested time is
						// chosen; -1 marks "no candidate yet".
						long minDivision = -1;
						for (int i = 0; i < items.size(); i++) {
							if (checkOutCmdParams) {
								try {
									timeStr = currentDay + items.get(i).begin;
									long currentTime = sdf.parse(timeStr).getTime();
									long division = Math.abs(currentTime - time);
									if (division < minDivision || minDivision == -1) {
										minDivision = division;
										selectedItemIndex = i;
									}
								} catch (ParseException e) {
								}
							}
						}
						if (selectedItemIndex >= 0) {
							items.get(selectedItemIndex).isFrist = true;
							isToday = true;
						}
					}
					if (isToday) {
						Logger.i(TAG, "setItems i=:" + selectedItemIndex);
						// Turns the index into a 1-based page. i=0 gives 0+1=1; i=19 gives
						// ceil(0.95)=1; i=20 gives 1+1=2; i=25 gives ceil(1.25)=2.
						currentPage = (int) Math.ceil(selectedItemIndex * 1.0f / pageSize);
						if ((selectedItemIndex % pageSize) == 0) {
							currentPage += 1;
						}
					}
				}
			} else {
				currentPage = 0;
				pageCount = 0;
			}
			Logger.i(TAG, "setItems currentPage=:" + currentPage);
			super.setItems(items);
		}

		@Override
		public int getCount() {
			int size = 0;
			if (pageCount < 1) {
				size = items.size();
			} else if (currentPage < pageCount) {
				size = pageSize;
			} else {
				size = items.size() % pageSize;
				if (size == 0) {
					size = pageSize;
				}
			}
			return size;
		}

		public boolean hasNextPage() {
			return currentPage < pageCount;
		}

		public boolean hasPreviousPage() {
			return currentPage > 1;
		}

		public void toNextPage() {
			// lastPlayView is reset so onGridFocusChange does not reuse a position from another
			// page. getView sets it again if the isFrist item is drawn on the new page.
			mGuideAdapter.resetLastPlayView();
			if (hasNextPage()) {
				currentPage++;
				notifyDataSetChanged();
			}
		}

		public void toPreviousPage() {
			mGuideAdapter.resetLastPlayView();
			if (hasPreviousPage()) {
				currentPage--;
				notifyDataSetChanged();
			}
		}

		@Override
		public Object getItem(int position) {
			int row = 0;
			if (position % 2 == 0) {
				row = position / 2;
			} else {
				row = position / 2 + (int) Math.ceil(getCount() * 1.0f / 2);
			}
			return items.get(row + (currentPage - 1) * pageSize);
		}

		public int getLastPlayView() {
			return lastPlayView;
		}

		public void resetLastPlayView() {
			lastPlayView = -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GuideTextView view;
			int row = 0;
			if (position % 2 == 0) {
				row = position / 2;
			} else {
				row = position / 2 + (int) Math.ceil(getCount() * 1.0f / 2);
			}
			row += (currentPage - 1) * pageSize;
			// A recycled view is cleared of its reservation and timeshift state so marks from its
			// previous item do not carry over.
			if (convertView == null) {
				view = new GuideTextView(mContext);
				view.setLayoutParams(new AbsListView.LayoutParams(App.Operation(450), App.Operation(52)));
			} else {
				view = (GuideTextView) convertView;
				view.setReservation(null);
				view.setTimeShift(false);
			}
			if (mPlayBillStruct.size() == 0) {
				view = null;
			} else {
				// The cell's time string is the selected day plus the item's begin time;
				// processReservation reads it back through getTime.
				String timStr = mPlayBillStruct.get(replayTime.getClickPostion()).day + items.get(row).begin;
				view.setCanplay(items.get(row).can_play);
				view.setTime(timStr);
				view.setName(items.get(row).desc);
				// Records the grid position of the item marked isFrist in setItems, for
				// onGridFocusChange.
				if (items.get(row).isFrist) {
					lastPlayView = position;
					Logger.i(TAG, "找到默认位置的节目单:" + items.get(row).begin + ",position:" + position);
				}
				if (!view.isBefore()) {
					// 获取存储的预约信息
					long time = 0;
					if (AppFuncCfg.FUNCTION_REPLAY_TIMESHIFT_RESERVTION) {
						time = ReservationService.time2Reservation(timStr, items.get(row).timeLen
								+ (int) GlobalEnv.getInstance().getReservationDelayNotifyTime() / 1000);
					} else {
						time = ReservationService.time2Reservation(timStr);
					}
					Reservation reservation = mReservationService.findReservation(time,
							((FilmListItem) channelAdapter.getItem(channelSelectedIndex)).video_id);
					if (reservation != null) {
						view.setReservation(reservation);
					}
				}
				if (view.getBackground() != null) {
					view.setSelected(true);
				}
			}
			return view;
		}
	}

	@Override
	public void onClick(View v) {
		// Acts only while the arrow is visible, i.e. while refreshArrowFlag found a page in that
		// direction.
		if (v.getVisibility() == View.VISIBLE) {
			if (v == leftArraw) {
				mGuideAdapter.toPreviousPage();
				refreshArrowFlag();
			} else if (v == rightArraw) {
				mGuideAdapter.toNextPage();
				refreshArrowFlag();
			}
		}
	}

	private void refreshArrowFlag() {
		// With no items, the empty image shows and focus from the channel list and the day tabs is
		// routed to the tabs instead of the grid.
		if (mGuideAdapter.isEmpty()) {
			guideEmptyImage.setVisibility(View.VISIBLE);
			channelList.setNextFocusRightId(R.id.replay_time_layout);
			replayTime.setNextFocusDownId(R.id.replay_time_layout);
		} else {
			guideEmptyImage.setVisibility(View.GONE);
			channelList.setNextFocusRightId(R.id.gv_guide);
			replayTime.setNextFocusDownId(R.id.gv_guide);
		}
		if (mGuideAdapter.hasNextPage()) {
			rightArraw.setVisibility(View.VISIBLE);
		} else {
			rightArraw.setVisibility(View.INVISIBLE);
		}
		if (mGuideAdapter.hasPreviousPage()) {
			leftArraw.setVisibility(View.VISIBLE);
		} else {
			leftArraw.setVisibility(View.INVISIBLE);
		}
	}

	public int getChannelSelectedIndex() {
		return channelSelectedIndex;
	}

	/**
	 * If the app interface is ready, info is reloaded from the "category" extra and the data is
	 * loaded; otherwise API data initialization is started with OnApiOk as its listener.
	 */
	private class OnServiceOK implements App.OnServiceOKListener {
		@Override
		public void onServiceOK() {
			if (GlobalLogic.getInstance().isAppInterfaceReady()) {
				info = CommonMethod.getMetaDataInfoByName(getIntent().getStringExtra("category"), getIntent());
				loadData();
			} else {
				final InitApiData initApi = new InitApiData(mContext);
				initApi.setOnApiOkListener(new OnApiOk());
			}
		}
	}

	/**
	 * A successful API load reloads info and restarts loadData; a request to finish closes the
	 * activity.
	 */
	private class OnApiOk implements InitApiData.onApiOKListener {

		@Override
		public void onNeedFinishActivity() {
			ReplayActivityOld.this.finish();
		}

		@Override
		public void onApiOk(int result) {
			info = CommonMethod.getMetaDataInfoByName(getIntent().getStringExtra("category"), getIntent());
			loadData();
		}

		@Override
		public void onGetApiDataError() {
		}

	}

	/**
	 * Closes the loading dialog, then shows the dialog for the given error code through
	 * ApplicationException.
	 */
	private void showErrorDialog(String errorCode) {
		dismissLoaddingDialog();
		ApplicationException applicationException = new ApplicationException(this, errorCode);
		applicationException.setShowDialog(true);
		applicationException.setDialogType(1);
		applicationException.start();
	}
}
