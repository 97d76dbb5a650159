/*
 * Shows a catalog screen with a category list on the left, a paged poster grid on the right,
 * "new"/"hot" sort buttons and a label filter panel. onCreate builds the views in init, then
 * startData queues two download tasks: the category list (message 0) and the filter labels
 * (message 3). The category reply picks the category whose name matches the launching
 * MetadataInfo, sets the grid layout for its uiStyle and requests the first film page. Each film
 * request is built by addFilmItemTask from the shared fields currentCategoryId, filterStr,
 * currentPage and switchState, and gets a fresh message number so that only the newest reply fills
 * the grid.
 */
package com.dalnorix.hunan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.ApiTask;
import com.dalnorix.core.domain.CategoryItem;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.LabelSort;
import com.dalnorix.core.domain.MediaAssetsInfo;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.params.GetFilmItemParams;
import com.dalnorix.core.epgapi.params.GetFilmLableListParams;
import com.dalnorix.core.epgapi.params.GetFilmListItemAPI;
import com.dalnorix.core.epgapi.params.GetMediaAssetsInfoParams;
import com.dalnorix.core.epgapi.params.GetSortLabelParams;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.parser.sax.GetFilmItemSAXParser;
import com.dalnorix.core.parser.sax.GetMediaAssetsInfoSAXParser;
import com.dalnorix.core.parser.sax.GetSortLabelSAXParser;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.ch.CHNetGuide;
import com.dalnorix.hunan.uilogic.CommonMethod;
import com.dalnorix.hunan.uilogic.CommonUiTools;
import com.dalnorix.hunan.uilogic.InitApiData;
import com.dalnorix.hunan.widget.CustomGridView;
import com.dalnorix.hunan.widget.FilmListView;
import com.dalnorix.hunan.widget.FilterView;
import com.dalnorix.hunan.widget.LightTextView;
import com.dalnorix.hunan.widget.MyFoucsList;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.ui.UITools;

import java.util.List;

public class MoiveListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, View.OnFocusChangeListener,
		CustomGridView.ItemOnClickListener, CustomGridView.ChangePageListener,
		CustomGridView.ItemSelectedChangeListener {

	/**
	 * Message codes 0 and 3 are fixed; film page replies use pageTaskMessage instead, which starts
	 * at 100 so it stays clear of these two.
	 */
	private static final int MESSAGE_GET_CATEGORY_ITEM = 0;
	private static final int MESSAGE_GET_LABEL_CATEGORY = 3;
	private static final int HORIZONTAL_POSTER_COLUMN_SIZE = 4;
	private static final int VERTICAL_POSTER_COLUMN_SIZE = 5;

	private static final int VERTICAL = 0;// 竖屏
	private static final int HORIZONTAL = 1;// 横屏
	protected static final String TAG = MoiveListActivity.class.getSimpleName();

	/**
	 * Raised by one for each film request, and the handler only accepts a film reply whose what
	 * equals the current value, so replies to older requests are ignored.
	 */
	private int pageTaskMessage = 100;

	/**
	 * Total number of films reported by the server for the current query, not the number loaded
	 * into the grid.
	 */
	private int currentItemCount = 0;
	private int currentPage = 0;
	/**
	 * Used only to turn a grid position into the page number shown in txtCount; downloads always
	 * ask for DOWNLOAD_PAGE_SIZE items.
	 */
	private int onePageSize = 10;// 默认竖屏10个
	private MetadataInfo mMetadataInfo;

	private MyFoucsList categoryList;
	private CategoryListAdapter listAdapter;

	private String currentCategoryId;
	private String filterStr;
	private int type;

	private int maxPage = 0;

	private FilmListView movieListView;

	private TextView txtCount, tv_hot, tv_new;
	private ImageButton btn_fliter_back;

	private int selectedIndex = 0;
	private int playBillOrientation = VERTICAL;

	private FilterView mFilterView;
	private View.OnClickListener btnFliterBackListener;

	private ImageButton btnFilter;
	private LinearLayout button_content;
	private DownLoadService mDownLoadService;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every reply from the download service arrives here on the main thread, keyed by the
			// message number set on its ApiTask.
			switch (msg.what) {
			case MESSAGE_GET_CATEGORY_ITEM:
				// A null reply means the category request failed: the error is reported, the
				// progress dialog is closed, and on factory CH devices a network error screen
				// replaces this activity instead of a dialog.
				if (msg.obj == null) {
					ApplicationException applicationException = new ApplicationException(
							MoiveListActivity.this,
							"1002007");
					applicationException.setDialogType(1);
					applicationException.setReport(true);
					applicationException.setShowDialog(DeviceInfo.isFactoryCH() ? false :true);
					applicationException.start();

					if (hasDialog) {
						dismissDialog(DIALOG_TYPE_PROGRESS);
						hasDialog = false;
					}

					if (DeviceInfo.isFactoryCH()) {
						// 网络报错界面显示
						CHNetGuide.showNetErrorInterface(MoiveListActivity.this, title.getTitleNameEN(), title.getTitleNameCN());
						finish();
					}
				}
				// Kept as a separate check so a null reply never reaches processCategoryInfo.
				if (msg.obj != null) {
					processCategoryInfo(msg);
				}
				break;
			case MESSAGE_GET_LABEL_CATEGORY:
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<LabelSort> labelItems = (List<LabelSort>) msg.obj;
					// Labels are tied to the packet of the current MetadataInfo.
					mFilterView.fillCategory(labelItems, mMetadataInfo.packet_id);
				}
				break;
			default:
				if (msg.obj != null) {

					// A reply whose message number is older than pageTaskMessage is dropped, but
					// the lock and dialog reset below still run.
					if (pageTaskMessage == msg.what) {
						FilmItem filmItems = (FilmItem) msg.obj;

						FilmListItem item;
						int idx;
						Bitmap coverBmp;
						for (int i = 0; i < filmItems.filmList.size(); ++i) {
							item = filmItems.filmList.get(i);
							idx = movieListView.addItem(item.film_name,
									item.small_img_url, item);
							
							// Items are appended with addItem, so paging adds to what is already
							// loaded; the extra bitmap is set only when the helper returns one.
							coverBmp = CommonUiTools.getFlagBimtap(MoiveListActivity.this,item);
							
							if( coverBmp != null){
								
								movieListView.setItemCover(idx, coverBmp, App.Operation(-4), App.Operation(-2));
							}
						}
						
						currentItemCount = filmItems.film_num;
						// Example: film_num 23 with onePageSize 10 gives ceil(2.3) = 3 pages; with
						// a selected item at 15 the label shows 15 / 10 + 1 = 2, so "2/3".
						maxPage = (int) Math.ceil((currentItemCount * 1.0f)
								/ onePageSize);
						if (maxPage != 0) {
							txtCount.setText((movieListView.getSelectedItem()
									/ onePageSize + 1)
									+ "/"
									+ maxPage
									+ "页     共"
									+ String.valueOf(currentItemCount) + "个结果");
						} else {
							txtCount.setText("共" + String.valueOf(currentItemCount)
									+ "个结果");
						}

						// With no results the empty image replaces the grid and the counters;
						// otherwise the reverse.
						if (currentItemCount <= 0) {
							imgEmpty.setVisibility(View.VISIBLE);
							txtCount.setVisibility(View.INVISIBLE);
							tv_hot.setVisibility(View.INVISIBLE);
							tv_new.setVisibility(View.INVISIBLE);
							movieListView.setVisibility(View.INVISIBLE);
						} else {
							movieListView.setVisibility(View.VISIBLE);
							imgEmpty.setVisibility(View.GONE);
							txtCount.setVisibility(View.VISIBLE);
							tv_hot.setVisibility(View.VISIBLE);
							tv_new.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// A failed page load undoes the currentPage increment made in
					// onSelectionChanged, so the next scroll requests the same page again.
					if(ispagein){
						currentPage--;
					}
				}

				// Cleared on every non-category reply, which allows the next page request from
				// onSelectionChanged.
				ispagein = false;
				switchLock = false;
				if (hasDialog) {
					dismissDialog(DIALOG_TYPE_PROGRESS);
					hasDialog = false;
				}
				break;
			}
		}
	};
	private ImageView imgEmpty;
	/**
	 * Set by the FilterView finish callback; decides where left focus from the grid goes when the
	 * filter panel opens.
	 */
	private boolean haveFilterData;
	private boolean initFoccus = true;

	private LightTextView selecteView = null;

	private boolean switchLock = false;
	private int switchState = 0;// 0:上架时间 2：热度
	private View selectitem = null;
	private boolean ispagein= false;

	/**
	 * Handles the category reply: falls back to index 0 when no category name equals the
	 * MetadataInfo name, then starts loading that category.
	 */
	private void processCategoryInfo(Message msg) {
		MediaAssetsInfo mCategoryInfo = (MediaAssetsInfo) msg.obj;
		selectedIndex = 0;// 默认选择第一个

		if (mCategoryInfo != null && mCategoryInfo.cList != null
				&& mCategoryInfo.cList.size() > 0) {
			for (int i = 0; i < mCategoryInfo.cList.size(); i++) {
				// First match wins if several categories share the name.
				if (mCategoryInfo.cList.get(i).name.equals(mMetadataInfo.name)) {
					selectedIndex = i;
					break;
				}
			}


			CategoryItem item = mCategoryInfo.cList.get(selectedIndex);
			Logger.i(TAG, "handleMessage Item name:" + item.name
					+ ",metadata:" + mMetadataInfo.name + ",index:"
					+ selectedIndex + ",uistyle:" + item.uiStyle);

			// A new category starts from page 0 with no label filter.
			currentPage = 0;
			currentCategoryId = item.id;
			filterStr = null;
			resetUiStyle(item.uiStyle);

			addFilmItemTask();//获取片单
		} else if (hasDialog) {
			dismissDialog(DIALOG_TYPE_PROGRESS);
			hasDialog = false;
		}

		// Runs even for an empty result, so the adapter's getCount returns 0 and the list empties.
		listAdapter.setCategoryInfo(mCategoryInfo);
		
		categoryList.requestFocus();
	}

	/**
	 * Builds the film page request from the shared query fields; the API helper returns one of two
	 * parameter types, and both get the same sort setting.
	 */
	private void addFilmItemTask() {
		Api api = GetFilmListItemAPI.getFilmListItemParams(mMetadataInfo.packet_id, currentCategoryId, filterStr, currentPage, DOWNLOAD_PAGE_SIZE);
		
		if (api instanceof GetFilmItemParams) {
			((GetFilmItemParams) api).getSort_type().setValue(switchState>1?"click":"time");
		} else {
			((GetFilmLableListParams) api).getSort_type().setValue(switchState>1?"click":"time");
		}
		IXmlParser<FilmItem> parser = new GetFilmItemSAXParser<FilmItem>();//具体的parser

		ApiTask task = new ApiTask();
		task.setApi(api);
		task.setParser(parser);
		task.setHandler(mHandler);
		// Bumped before the task is queued so the reply for this request is the only one the
		// handler will accept.
		pageTaskMessage++;
		task.setMessageNumber(pageTaskMessage);

		mDownLoadService.addTask(task);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.i(TAG, "onNewIntent");
		// Reloads categories and labels for the new intent; processCategoryInfo then resets the
		// page, category and layout.
		startData(intent);
		super.onNewIntent(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		// 开启硬件加速
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		Logger.i("exit_test", "MoiveListActivity onCreate");
		setContentView(R.layout.activity_movlist);
		// init must run first because it creates the views and listeners that startData's replies
		// write to.
		init(getIntent());
		startData(getIntent());
	}

	/**
	 * 检查接口是否开始
	 */
	private void checkAppInterfaceReady() {
		if (GlobalLogic.getInstance().isAppInterfaceReady()) {
			Logger.i(TAG, "initApi  isAppInterfaceReady from out");
			startData(getIntent());
		} else {
			App.getInstance().setOnserviceOKListener(new OnServiceOK());
		}
	}

	/**
	 * Reads the MetadataInfo and orientation type from the intent and queues the category and
	 * label requests; the intent must carry a "MetaDataInfo" extra or the title update fails.
	 */
	private void startData(Intent intent) {
		mDownLoadService = App.getService(this);
		mMetadataInfo = (MetadataInfo) intent.getSerializableExtra("MetaDataInfo");
		type = intent.getIntExtra("Type", 0);// 横竖判断

		title.setTitleNameCN(mMetadataInfo.name);
		title.setTitleNameEN(GeneralUtils.conversionFirstLetter(mMetadataInfo.packet_id));

		Logger.i(TAG, mMetadataInfo.toString());

		addTaskOfCategoryMediaAsset(mMetadataInfo);

		addFilterCategorys();//分类
	}

	/**
	 * Shows the progress dialog, closes any open detail view, sets the title and builds all views
	 * from the intent extras.
	 */
	private void init(Intent intent) {
		if (!isFinishing()) {
			showDialog(DIALOG_TYPE_PROGRESS, null);
			hasDialog = true;
		}

		if (isDetailedShow()) {
			hideDetailed();// 隐藏详细
		}

		title.setType(TitleView.TYPE_CATEGROY);

		mMetadataInfo = (MetadataInfo) intent
				.getSerializableExtra("MetaDataInfo");
		type = intent.getIntExtra("Type", 0);

		title.setTitleNameCN(mMetadataInfo.name);
		title.setTitleNameEN(GeneralUtils.conversionFirstLetter(mMetadataInfo.packet_id));

		mDownLoadService = App.getInstance().getTaskService();

		initViews();

		String cmd = intent.getStringExtra("Cmd");
		Logger.i(TAG, "init cmd:" + cmd);
		// When the "Cmd" extra is "Cmd" and the filter back button is visible, a click on it is
		// replayed so the screen leaves filter mode.
		if ("Cmd".equals(cmd)
				&& btn_fliter_back != null
				&& btn_fliter_back.getVisibility() == View.VISIBLE
				&& btnFliterBackListener != null) {
			btnFliterBackListener.onClick(btn_fliter_back);
		}
	}

	/**
	 * Requests the filter labels for the packet; the reply comes back as
	 * MESSAGE_GET_LABEL_CATEGORY and fills mFilterView.
	 */
	private void addFilterCategorys() {
		Api api = new GetSortLabelParams(mMetadataInfo.packet_id);
		IXmlParser<List<LabelSort>> parser = new GetSortLabelSAXParser<List<LabelSort>>();//具体的parser

		ApiTask task = new ApiTask();
		task.setApi(api);
		task.setParser(parser);
		task.setHandler(mHandler);
		task.setMessageNumber(MESSAGE_GET_LABEL_CATEGORY);
		mDownLoadService.addTask(task);
		Logger.d("getFilterCategory:" + task.toString());
	}

	/**
	 * Maps a category uiStyle to the layout constants: 3, 5 and 6 give HORIZONTAL (1), every other
	 * value gives VERTICAL (0).
	 */
	private int getPicStyle(int uiStyle) {

		int picStyle = 0;

		switch (uiStyle) {

		case 3:
		case 5:
		case 6:
			picStyle = 1;
			break;
		case 0:
		case 2:
		case 4:
		default:
			picStyle = 0;
			break;
		}
		return picStyle;
	}

	/**
	 * 根据metadatainfo的packet_id,获取该key的分类的媒资
	 * 
	 * @param firstInfo
	 */
	private void addTaskOfCategoryMediaAsset(MetadataInfo firstInfo) {
		Api api = new GetMediaAssetsInfoParams(firstInfo.packet_id);//所有分类
		Logger.i(TAG, "addTaskOfCategoryMediaAsset  packet_id:" + firstInfo.packet_id);
		IXmlParser<MediaAssetsInfo> parser = new GetMediaAssetsInfoSAXParser<MediaAssetsInfo>(firstInfo.packet_id);//具体的parser

		ApiTask task = new ApiTask();
		task.setApi(api);
		task.setParser(parser);
		task.setHandler(mHandler);
		task.setMessageNumber(MESSAGE_GET_CATEGORY_ITEM);
		mDownLoadService.addTask(task);
	}

	/**
	 * Number of films asked for per request, also used as the look-ahead distance for loading the
	 * next page.
	 */
	private static final int DOWNLOAD_PAGE_SIZE = 40;

	private void initViews() {

		View view = findViewById(R.id.title_space_view);
		view.getLayoutParams().height = App.OperationHeight(75);

		button_content = ((LinearLayout) findViewById(R.id.movie_btn_Content));
		// All four focus directions on the button container point to the same id.
		button_content.setNextFocusDownId(R.id.img_but_serach);
		button_content.setNextFocusUpId(R.id.img_but_serach);
		button_content.setNextFocusLeftId(R.id.img_but_serach);
		button_content.setNextFocusRightId(R.id.img_but_serach);
		button_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The container is only focusable while it holds focus; initFoccus mirrors that
				// state.
				v.setFocusable(hasFocus);
				initFoccus = hasFocus;
				Logger.i("moiveList", "btnContent foucs:" + hasFocus);
			}
		});

		view.setFocusable(true);
		btn_fliter_back = (ImageButton) findViewById(R.id.btn_flter_back);
		btn_fliter_back.setNextFocusUpId(R.id.btn_flter_back);
		btn_fliter_back.setNextFocusLeftId(R.id.btn_flter_back);
		UITools.setViewSize(btn_fliter_back, LinearLayout.LayoutParams.WRAP_CONTENT, 60);

		// Leaves filter mode: shows the buttons and category list again, hides the filter, clears
		// the grid and reloads the category saved in lastid.
		btnFliterBackListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				button_content.setVisibility(View.VISIBLE);
				btn_fliter_back.setVisibility(View.GONE);
				mFilterView.setVisibility(View.INVISIBLE);
				movieListView.setNextFocusLeftId(categoryList.getId());
				categoryList.setVisibility(View.VISIBLE);
				btnFilter.requestFocus();
				movieListView.removeAllItems();
				requestLastMoive();
				mFilterView.clearnSelected();
			}
		};
		btn_fliter_back.setOnClickListener(btnFliterBackListener);
		imgEmpty = (ImageView) findViewById(R.id.iv_empty);
		ViewGroup.LayoutParams lp = imgEmpty.getLayoutParams();
		lp.height = App.OperationHeight(250);
		lp.width = App.OperationHeight(680);
		((LinearLayout.LayoutParams)lp).topMargin = App.OperationHeight(100);
		imgEmpty.setImageDrawable(new BitmapDrawable(getResources(), BitmapCache.getInstance(this).getBitmapFromCache("gridview_empty.png")));

		ImageView img_vline = (ImageView) findViewById(R.id.img_vline);
		RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) img_vline
				.getLayoutParams();
		rlLp.leftMargin = App.OperationHeight(233);
		rlLp.width = App.OperationHeight(36);
		rlLp.height = App.OperationHeight(649);
		rlLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		LinearLayout left = (LinearLayout) findViewById(R.id.ll_left_content);
		lp = left.getLayoutParams();
		lp.width = App.OperationHeight(243);

		// The left panel gets a fixed near-black background behind the category list.
		left.setBackgroundColor(0xFF090909);

		categoryList = (MyFoucsList) findViewById(R.id.movie_category_list);
		categoryList.setDividerHeight(App.Operation(20));
		categoryList.getLayoutParams().width = App.OperationHeight(243);

		listAdapter = new CategoryListAdapter();
		categoryList.setAdapter(listAdapter);// 为列表设置适配器
		categoryList.setOnItemClickListener(this);// 为列表单击事件添加监听器
		((ViewGroup.MarginLayoutParams)categoryList.getLayoutParams()).topMargin = App.Operation(30);

		txtCount = (TextView) findViewById(R.id.txt_count);
		txtCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				App.OperationHeight(20));
		txtCount.setTextColor(0xFFd1d1d1);

		lp = txtCount.getLayoutParams();
		((LinearLayout.LayoutParams)lp).leftMargin = App.OperationHeight(6);
		lp.height = App.OperationHeight(63);
		txtCount.setGravity(Gravity.CENTER);
		txtCount.setText("加载中...");

		findViewById(R.id.movie_btn_space_hline)
				.getLayoutParams().width = App.OperationHeight(241);
		findViewById(R.id.movie_btn_space_vline)
				.getLayoutParams().height = App.OperationHeight(52);

		LinearLayout rightContent = (LinearLayout) findViewById(R.id.movie_right_content);
		rightContent.setPadding(App.OperationHeight(40), 0,
				App.OperationHeight(27), App.OperationHeight(30));

		rightContent.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapCache.getInstance(this).getBitmapFromCache("movelist_bg.jpg")));

		tv_new = (TextView) findViewById(R.id.tv_new);
		tv_new.setBackgroundResource(R.drawable.movie_new_hot_click);
		tv_new.setTextColor(0xFFffffff);
		tv_new.setShadowLayer(3, 1, 1, 0xFF000000);
		tv_new.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
		tv_new.setOnFocusChangeListener(this);
		tv_new.setNextFocusUpId(tv_new.getId());
		tv_new.getLayoutParams().width = App.Operation(78);
		tv_new.getLayoutParams().height = App.Operation(53);

		tv_hot = (TextView) findViewById(R.id.tv_hot);
		tv_hot.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
		tv_hot.setFocusable(true);
		tv_hot.setOnFocusChangeListener(this);
		tv_hot.setTextColor(0xFF969696);
		tv_hot.setShadowLayer(3, 1, 1, 0xFF000000);
		tv_hot.setNextFocusUpId(tv_hot.getId());
		tv_hot.getLayoutParams().width = App.Operation(78);
		tv_hot.getLayoutParams().height = App.Operation(53);

		// Switches to time sorting: switchState 0, page 0, an emptied grid and a new request; the
		// look of the two buttons is updated to match.
		tv_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchState = 0;
				currentPage = 0;
				movieListView.removeAllItems();
				addFilmItemTask();
				selectitem = tv_new;
				tv_hot.setBackgroundResource(R.drawable.movie_new_hot);
				tv_hot.setTextColor(0xFF969696);
				tv_new.setTextColor(0xFFffffff);
				// Reuses the focus handler to give the pressed button its highlighted look.
				onFocusChange(tv_new, true);
				txtCount.setText("加载中....");
				movieListView.setNextFocusUpId(R.id.tv_hot);

				if (!isFinishing()) {
					showDialog(DIALOG_TYPE_PROGRESS, null);
					hasDialog = true;
				}
			}
		});

		// Same steps as tv_new but with switchState 2, which selects click sorting in
		// addFilmItemTask.
		tv_hot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchState = 2;
				currentPage = 0;
				movieListView.removeAllItems();
				addFilmItemTask();
				selectitem = tv_hot;

				tv_new.setBackgroundResource(R.drawable.movie_new_hot);
				tv_new.setTextColor(0xFF969696);
				tv_hot.setTextColor(0xFFffffff);
				onFocusChange(tv_hot, true);
				movieListView.setNextFocusUpId(R.id.tv_new);

				txtCount.setText("加载中....");

				if (!isFinishing()) {
					showDialog(DIALOG_TYPE_PROGRESS, null);
					hasDialog = true;
				}
			}
		});

		movieListView = (FilmListView) findViewById(R.id.gv_moive_list2);
		movieListView.setFocusable(true);
		movieListView.setCursorAlwaysVisible(false);
		movieListView.setDrawPlaceHolder(false);
		movieListView.setNextFocusDownId(movieListView.getId());
		movieListView.setTextSize(App.Operation(23.0f));

		movieListView.setOnSelectionChangedListener(new FilmListView.OnSelectionChangedListener() {
			@Override
			public void onSelectionChanged(int position, Object obj) {
				if (maxPage == 0) {
					txtCount.setText("共" + String.valueOf(currentItemCount) + "个结果");
				} else {
					txtCount.setText(position / onePageSize + 1
							+ "/" + maxPage + "页     "
							+ "共" + String.valueOf(currentItemCount) + "个结果");
				}

				Logger.i(TAG, "onSelectionChanged position:" + position);

				// 接近已加载末尾时加载下一页
				if (!ispagein && (position + DOWNLOAD_PAGE_SIZE >= movieListView.getItemCount()) &&
						(movieListView.getItemCount() < currentItemCount)) {
					initFoccus = false;
					ispagein = true;
					currentPage++;
					addFilmItemTask();
				}

			}
		});
		
		movieListView.setOnItemClickListener(new FilmListView.OnClickListener() {

			@Override
			public void onClick(int groupPosition, Object obj) {
			    // Opens the detail view for the clicked film; a nonzero type is passed as 1 and
			    // zero as 0.
			    FilmListItem item = (FilmListItem)obj;
			    if (AppFuncCfg.isMgVersion2) {
					showDetailedV3(item, type != 0 ? 1 : 0, movieListView, mMetadataInfo);
				} else {
					showDetailed(item, type != 0 ? 1 : 0, movieListView);
				}
			}
		});

		// Sets the first page size from the intent's type; resetUiStyle replaces it once the
		// category reply gives a uiStyle.
		if (type == VERTICAL) {

			playBillOrientation = VERTICAL;
			onePageSize = 10;

			UITools.setViewMargin(tv_new, App.Operation(20), 0, 0, 0);
			UITools.setViewMargin(txtCount, 0, 0, App.Operation(35), 0);
		} else if (type == HORIZONTAL) {
			playBillOrientation = HORIZONTAL;

			onePageSize = 8;
			UITools.setViewMargin(txtCount, 0, 0, App.Operation(45), 0);

		}

		ImageButton btnSerach = (ImageButton) findViewById(R.id.img_btn_serach);
		lp = btnSerach.getLayoutParams();
		lp.width = App.OperationHeight(120);
		lp.height = App.OperationHeight(60);
		btnSerach.setOnClickListener(this);
		btnSerach.setNextFocusLeftId(R.id.img_btn_serach);

		btnFilter = (ImageButton) findViewById(R.id.img_btn_filter);
		lp = btnFilter.getLayoutParams();
		
		lp.width = App.OperationHeight(120);
		lp.height = App.OperationHeight(60);

		btnFilter.setOnClickListener(this);

		mFilterView = (FilterView) findViewById(R.id.movie_filter_view);
		// Choosing a label reloads the grid from page 0 with that label as the filter; nothing
		// happens while the activity is finishing.
		mFilterView.setLabelItemSelectedListener(new FilterView.LabelItemSelectedListener() {

			@Override
			public void OnSelectedLabel(String str) {
				if (!isFinishing()) {
					showDialog(DIALOG_TYPE_PROGRESS, null);
					hasDialog = true;

					filterStr = str;
					currentPage = 0;
					movieListView.removeAllItems();
					addFilmItemTask();
				}
			}
		});

		mFilterView.setOnFinishiListener(new FilterView.LoadFinishListener() {

			@Override
			public void onFinish(boolean haveData) {
				haveFilterData = haveData;
				// Down focus goes to the first filter category when labels exist, otherwise it
				// stays on the back button.
				if(haveData){
					btn_fliter_back.setNextFocusDownId(R.id.fiter_category_first);
					btn_fliter_back.setNextFocusRightId(R.id.tv_new);
				}else{
					btn_fliter_back.setNextFocusDownId(R.id.btn_flter_back);
					btn_fliter_back.setNextFocusRightId(R.id.tv_new);
				}
			}
		});
	}

	/**
	 * Category id in use before the filter panel opened; restored by requestLastMoive.
	 */
	private String lastid;
	/**
	 * Reloads the saved category from page 0 with no filter, clearing the paging lock first.
	 */
	private void requestLastMoive() {
		currentCategoryId = lastid;
		filterStr = null;
		currentPage = 0;
		ispagein = false;
		addFilmItemTask();
		if (!isFinishing()) {
			showDialog(DIALOG_TYPE_PROGRESS, null);
			hasDialog = true;
		}
		
	}

	/**
	 * Rebuilds the grid for the category's picture style: vertical uses a 5 by 2 grid and 10 items
	 * per page, horizontal a 4 by 2 grid and 8, so onePageSize matches one full screen.
	 */
	private void resetUiStyle(int uiStyle) {

		Logger.i(TAG, "resertUiStyle uiStyle:" + uiStyle);
		playBillOrientation = getPicStyle(uiStyle);

		if (playBillOrientation == VERTICAL) {
			// The grid is emptied before its geometry changes, so items are never kept across a
			// layout switch.
			movieListView.removeAllItems();
			movieListView.setViewGrid(5, 2);	
			movieListView.setViewOffset(8, 10);
			movieListView.setItemGrid(App.Operation(189), App.Operation(270), App.Operation(5), App.Operation(145), App.Operation(200));
			movieListView.setItemPadding(App.Operation(20), App.Operation(5), App.Operation(20), App.Operation(10));
			onePageSize = 10;
			
			UITools.setViewMargin(tv_new, App.Operation(20), 0, 0, 0);
			UITools.setViewMargin(txtCount, 0, 0, App.Operation(35), 0);
		} else {
			movieListView.removeAllItems();
			movieListView.setViewGrid(4, 2);	
			movieListView.setViewOffset(0, 10);
			movieListView.setItemGrid(App.Operation(234), App.Operation(230), App.Operation(5), App.Operation(212), App.Operation(165));
			movieListView.setItemPadding(App.Operation(14), App.Operation(5), App.Operation(14), App.Operation(7));
			onePageSize = 8;
			
			UITools.setViewMargin(tv_new, 0, 0, 0, 0);
			UITools.setViewMargin(txtCount, 0, 0, App.Operation(45), 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == categoryList) {
			CategoryItem item = (CategoryItem) listAdapter.getItem(position);
			if (!item.id.equals(currentCategoryId)) {

				// Moves the highlight flag from the old category view to the clicked one.
				if (selecteView != null) {
					selecteView.setFlag(false);
					Logger.i(TAG, "onItemClick selecteView:" + selecteView.getText());
				}

				selectedIndex = position;
				selecteView = (LightTextView) view;
				selecteView.setFlag(true);

				currentCategoryId = item.id;
				filterStr = null;
				currentPage = 0;
				ispagein = false;
				// Layout is reset before the request so the reply fills a grid with the right
				// geometry.
				resetUiStyle(item.uiStyle);
				addFilmItemTask();

				if (!isFinishing()) {
					showDialog(DIALOG_TYPE_PROGRESS, null);
					hasDialog = true;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_btn_serach:
			if (AppFuncCfg.isMgVersion2) {
				startActivity(new Intent(this, TimeSearchActivity.class));
			}else{
				startActivity(new Intent(this, SearchActivity.class));
			}
			break;
			
		// Enters filter mode: hides the buttons and category list, shows the filter and back
		// button, saves the current category in lastid, and loads the fixed category id "1000"
		// from page 0.
		case R.id.img_btn_filter:
			mFilterView.setVisibility(View.VISIBLE);
			button_content.setVisibility(View.GONE);
			categoryList.setVisibility(View.INVISIBLE);
			Logger.i(TAG, " mFilterView.getChildCount():" + mFilterView.getChildCount());
			// Left focus from the grid goes to the filter panel only when it has labels, otherwise
			// to the back button.
			if (haveFilterData) {
				movieListView.setNextFocusLeftId(mFilterView.getId());
			}else {
				movieListView.setNextFocusLeftId(R.id.btn_flter_back);
			}
			
			btn_fliter_back.setVisibility(View.VISIBLE);
			btn_fliter_back.requestFocus();
			lastid = currentCategoryId;
			currentCategoryId = "1000";
			filterStr = null;
			currentPage = 0;
			ispagein = false;
			movieListView.removeAllItems();
			addFilmItemTask();
			if (!isFinishing()) {
				showDialog(DIALOG_TYPE_PROGRESS, null);
				hasDialog = true;
			}

			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == tv_new) {
			if (hasFocus) {
				tv_new.setBackgroundResource(R.drawable.movie_new_hot_select);
				tv_new.setTextColor(0xFFffffff);

			} else {
				// With no sort chosen yet, tv_new is treated as selected, matching the default
				// switchState of 0 (time).
				if (selectitem == tv_new || selectitem == null) {
					tv_new.setBackgroundResource(R.drawable.movie_new_hot_click);
					tv_new.setTextColor(0xFFffffff);
				} else {
					tv_new.setBackgroundResource(R.drawable.movie_new_hot);
					tv_new.setTextColor(0xFF969696);
				}
			}
		}

		if (v == tv_hot) {

			if (hasFocus) {
				tv_hot.setBackgroundResource(R.drawable.movie_new_hot_select);
				tv_hot.setTextColor(0xFFffffff);
			} else {
				if (selectitem != tv_hot) {
					tv_hot.setBackgroundResource(R.drawable.movie_new_hot);
					tv_hot.setTextColor(0xFF969696);
				} else {
					tv_hot.setBackgroundResource(R.drawable.movie_new_hot_click);
					tv_hot.setTextColor(0xFFffffff);
				}
			}
		}
	}

	/**
	 * Serves the category names to the left list and keeps selecteView pointing at the row view
	 * for selectedIndex.
	 */
	class CategoryListAdapter extends BaseAdapter {

		private MediaAssetsInfo mCategoryInfo;

		public void setCategoryInfo(MediaAssetsInfo info) {
			mCategoryInfo = info;
			this.notifyDataSetChanged();
		}

		/**
		 * Needs setCategoryInfo to have been called with a non-null value first, as does getItem.
		 */
		public String getPackageId() {
			return mCategoryInfo.package_id;
		}

		/**
		 * Returns 0 before any reply or when the reply has no list.
		 */
		public int getCount() {
			return (mCategoryInfo != null && mCategoryInfo.cList != null) ? mCategoryInfo.cList
					.size() : 0;
		}

		public Object getItem(int position) {
			return mCategoryInfo.cList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			LightTextView textView = null;

			// New rows get a fixed text size and size; recycled rows keep theirs.
			if (convertView == null) {
				textView = new LightTextView(MoiveListActivity.this);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						App.OperationHeight(26));
				textView.setGravity(Gravity.CENTER);

				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						App.OperationHeight(250), App.OperationHeight(45));
				textView.setLayoutParams(lp);

			} else {
				textView = (LightTextView) convertView;

				// 复用的视图不再代表选中项
				if (textView == selecteView) {
					selecteView.setFlag(false);
					selecteView = null;
				}
			}

			textView.setText(mCategoryInfo.cList.get(position).name);

			textView.setGravity(Gravity.CENTER);

			// The row at selectedIndex takes the flag only if no view holds it, so at most one row
			// is flagged.
			if (selecteView == null && position == selectedIndex) {
				selecteView = textView;
				selecteView.setFlag(true);
			}
			return textView;
		}

	}

	@Override
	public void pageUp() {
		
	}

	@Override
	public void pageDown() {
		
	}

	@Override
	public void onItemClick(View view) {
		
	}

	@Override
	public void onItemSelectedChange(int position) {
		
	}

	@Override
	protected void onDestroy() {
		Logger.i("exit_test", "MoiveListActivity ondestroy");
		hasDialog = false;
		mHandler = null;
		movieListView.destroy();
		
		super.onDestroy();
	}

	/**
	 * Once the app service is ready, starts API data loading and waits for OnApiOk.
	 */
	private class OnServiceOK implements App.OnServiceOKListener {

		@Override
		public void onServiceOK() {

			InitApiData init = new InitApiData(MoiveListActivity.this);
			init.setOnApiOkListener(new OnApiOk());

		}

	}

	private class OnApiOk implements InitApiData.onApiOKListener {

		@Override
		public void onApiOk(int result) {
			if (result == 1) {

				Logger.i(TAG, "initApi ok");

				MetadataInfo info = CommonMethod.getMetaDataInfoByName(getIntent()
						.getStringExtra("category"),getIntent());

				mMetadataInfo = info;
				getIntent().putExtra("MetaDataInfo", info);

				startData(getIntent());

			}
		}

		@Override
		public void onGetApiDataError() {

		}

		@Override
		public void onNeedFinishActivity() {
			// Closes this screen when the API loader asks for it.
			finish();

		}

	}

	@Override
	public void onMenuKeyDown() {
		// 该页面可打开过滤器
		Logger.i(TAG, "onMenuKeyDown!!!");
		if(btnFilter != null)
		onClick(btnFilter);
	}
}
