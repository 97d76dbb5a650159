package com.dalnorix.hunan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.ApiTask;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.HotWordList;
import com.dalnorix.core.domain.MetadataGoup;
import com.dalnorix.core.domain.MetadataGroupPageIndex;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.SearchListItem;
import com.dalnorix.core.domain.SearchLiveListItem;
import com.dalnorix.core.domain.SearchPlayStruct;
import com.dalnorix.core.domain.SearchStruct;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.epgapi.params.HotWordListParams;
import com.dalnorix.core.epgapi.params.HotWordListTotalParams;
import com.dalnorix.core.epgapi.params.IniEPGURLParams;
import com.dalnorix.core.epgapi.params.SearchMediaAssetsItemParams;
import com.dalnorix.core.epgapi.params.SearchPlayBillItemParams;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.parser.json.HotWordListSAXParserJson;
import com.dalnorix.core.parser.sax.IniEPGUrlSAXParser;
import com.dalnorix.core.parser.sax.SearchMediaAssetsItemSAXParser;
import com.dalnorix.core.parser.sax.SearchPlayBillItemSAXParser;
import com.dalnorix.core.parser.sax.TotalVisitCountSAXParser;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.AppKiller;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.PinYinUtil;
import com.dalnorix.hunan.uilogic.InitApiData;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.hunan.widget.HotWordGridView;
import com.dalnorix.hunan.widget.SearchHighLightTextView;
import com.dalnorix.hunan.widget.SearchItem;
import com.dalnorix.hunan.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements OnClickListener, OnKeyListener {
    public static final String TAG = "SearchActivity";
    /**
     * displaySwitch holds one of these two values, and displayLinearLayout uses it to veto showing
     * any panel that does not belong to the current state, whatever flag the caller passes.
     */
    private final int DISPLAY_SEARCH_HOME = 1; // 新打开搜索界面时，显示开始界面，热词模块
    private final int DISPLAY_SEARCH_RESULT = 2; // 搜索结果显示界面

    /**
     * Each value is set as the message number of an ApiTask and comes back as msg.what in the
     * handler built by initHandler, so the values must stay distinct for the switch there to route
     * replies correctly.
     */
    private final int MSG_NUM_GET_CATEGORY = 1; // 获取分类栏目
    private final int MSG_NUM_SEARCH_MEDIA = 2; // 搜索分类包(第一次)
    private final int MSG_NUM_SEARCH_MEDIA_WITH_PAGENUM = 3; // 搜索分类包
    private final int MSG_NUM_SEARCH_TVBILL = 4; // 搜索节目单
    private final int MSG_NUM_SEARCH_TVBILL_WITH_PAGENUM = 5;
    private final int MSG_NUM_GET_HOT_WORDS = 6;
    private final int MSG_NUM_REPORT_HOT_WORD = 7;

    /**
     * 100 items fill seven full display pages of 14 (98 items) plus two items on an eighth page,
     * so the eighth page is where MovePageToNext first has to fetch more.
     */
    private final int MAX_COUNT_PER_SEARCH = 100; // 每次最多请求100条搜索记录
    /**
     * totalPage is the server total divided by this size and rounded up; for example 78 items give
     * 5 full pages plus 8 items, so 6 pages.
     */
    private final int SEARCH_RESULT_PAGE_SIZE = 14; // 14条每页
    /**
     * Passed to HotWordListParams together with a first argument of 0 in getHotWordList.
     */
    private final int HOT_WORD_PAGE_SIZE = 10; // 10个每页

    /**
     * Used for the hot word title and for every hot word that is not selected; the selected word
     * switches to opaque white 0xffffffff in hotWordItemSelectListener.
     */
    private final int CORLOR_TEXT_HOTWORD = 0xff888888; // 热词的颜色
    /**
     * First view id given to a category text view in loadCategoryData; ids count up from it, and
     * the item that receives this id also supplies defaultPacketId.
     */
    private final int MIN_CATEGORY_ITEM_ID = 1;

    /**
     * Set to this activity in onCreate and used to build views, dialogs, the error exception and
     * the player intent.
     */
    private Context sContext;
    /**
     * The four panels below change visibility only through displayLinearLayout, which applies the
     * displaySwitch rules before showing anything.
     */
    private LinearLayout lltCategory;
    private LinearLayout lltSearchResultDescribe;
    private LinearLayout lltSearchResult;
    private LinearLayout lltHotWord;

    private Button btnSearch;
    private EditText edtSearchKey;
    private GridView gvSearchResult;//搜索结果列表聚焦对象
    private HotWordGridView gvHotWord;// 热词GridView,焦点对象
    private TextView tvHotWordSelected; //热词列表选中,获取焦点
    /**
     * Holds the last clicked result view; its background is cleared when another result is
     * clicked.
     */
    private TextView tvResultItemSelected; //结果列表中选中的
    /**
     * Its tag holds the packet_id of the selected category, which onKey and onFlipOver read back
     * to request further media pages; it changes only on a category click or when loadCategoryData
     * rebuilds the row.
     */
    private SearchHighLightTextView tvCategoryItemSelected; //栏目列表的选中,获取焦点

    private TextView tvSearchResultCount;
    private TextView tvHotWord;
    /**
     * Visibility of both arrows is set only by displaySearchResultPageArrow from
     * currentDisplayPage and totalPage.
     */
    private ImageView ivRightArrow;
    private ImageView ivLeftArrow;

    /**
     * Created with no looper argument on the thread running onCreate, so replies from queued tasks
     * are handled on the UI thread; it must exist before any ApiTask is built because each task
     * takes it.
     */
    private Handler sHandler; // 内部Handler
    private HotWordListAdapter adpHotWordList; // 热词适配器
    /**
     * Only one of the two result adapters is attached to gvSearchResult at a time, and the paging
     * and click code compare getAdapter() with adpMediaAsset to decide which list is on screen.
     */
    private SearchLiveAdapter adpTvBill;//节目单搜索后的结果的适配器
    private SearchAdapter adpMediaAsset;//媒资包搜索后的结果的适配器

    /**
     * Replaced by each media reply; its item_num is the server total that drives totalPage, the
     * count text and the fetch test in MovePageToNext.
     */
    private SearchStruct searchInfo; // 搜索媒资包返回的信息
    /**
     * Accumulates every media server page loaded for the current search and category; each display
     * page is a 14 item slice taken from it.
     */
    private ArrayList<SearchListItem> lstSearchResult; // 搜索得到的信息列表
    private HotWordList hotWordList; // 热词列表
    private ArrayList<MetadataGoup> lstCategoryMetaDataGroup; // 分类栏目列表
    /**
     * Replaced by each program reply; its item_num plays the same role for program results that
     * searchInfo.item_num plays for media results.
     */
    private SearchPlayStruct searchProgramInfo; //搜索节目单后的基本信息
    /**
     * Accumulates every program server page loaded for the current search; display pages are
     * sliced from it the same way as media results.
     */
    private ArrayList<SearchLiveListItem> searchLiveListItems; //搜索节目的结果信息的集合

    /**
     * Filled from the input box, a clicked hot word or the intent key extra, then passed through
     * PinYinUtil.getFirstSpell in doSearch before any request uses it.
     */
    private String strSearchKey; // 搜索关键字
    private int displaySwitch; // 显示开关，1为搜索主界面，2为搜索结果列表

    /**
     * Computed from the server total when the first page of a result arrives; stays 0 when the
     * total is 0, which hides both arrows.
     */
    private int totalPage; // 总页数
    /**
     * One-based number of the page shown in the grid; reset to 1 on every new first page and moved
     * by MovePageToNext and MovePageToPrev.
     */
    private int currentDisplayPage = 1;
    /**
     * Zero-based server page number: 0 for the first request, pre-incremented before each next
     * page fetch and decremented back when that fetch returns null, so a retry asks for the same
     * page.
     */
    private int currentRequestPage;

    private HotWordListParams paramsGetHotWords; // 获取热词
    private SearchMediaAssetsItemParams paramsSearchMediaAsset; // 搜索媒资包
    private SearchPlayBillItemParams paramsSearchTvBill; // 搜索节目单
    private HotWordListTotalParams paramsReportSearchKey = null; // 上报热词统计

    /**
     * Set when an intent carries a non-empty cmd_is_from_out extra; then Back on the home state or
     * in the input box ends the app. Nothing in this class resets it to false.
     */
    private boolean isFromOut = false;

    /**
     * Set in getData; each request method calls addTask on it, so no request may be made before
     * getData has run.
     */
    private DownLoadService searchService = null;

    /**
     * Counts retries after a null hot word reply; processGetHotWords stops retrying once it
     * reaches 3, so at most three retries follow the first request.
     */
    private int hotWordRequestCount = 0;// 热词请求计数

    /**
     * Creates the result lists and views, builds the handler, then starts loading data either at
     * once or, when GlobalLogic reports the API is not ready, after the OnServiceOK and OnApiOk
     * callbacks.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        sContext = this;

        searchInfo = new SearchStruct();
        lstSearchResult = new ArrayList<SearchListItem>();
        searchProgramInfo = new SearchPlayStruct(); // 节目单信息
        searchLiveListItems = new ArrayList<SearchLiveListItem>();
        if (isReturn) {
            gvSearchResult.getChildAt(0).requestFocus();
        }

        lstCategoryMetaDataGroup = new ArrayList<MetadataGoup>();
        // initView must run before getData because autoDoSearch writes into edtSearchKey and
        // doSearch uses the panels; initHandler must run before getData because every ApiTask
        // takes sHandler.
        initView();
        initHandler();

        final String cmd_is_from_out = this.getIntent().getStringExtra("cmd_is_from_out");

        // When the API is not ready yet, loading is deferred instead of queuing tasks on a service
        // that has not been fetched.
        if (!GlobalLogic.getInstance().isAppInterfaceReady()) {
            Logger.i(TAG, "onCreate cmd_is_from_out");
            checkAppInterfaceReady();
        } else {
            getData();
        }

        if (!TextUtils.isEmpty(cmd_is_from_out)) {
            isFromOut = true;
        }

    }

    /**
     * Fetches the hot words and, when the current intent carries a key, starts a search at once;
     * reached from onCreate or from OnApiOk once the API has been set up.
     */
    private void getData() {
        this.searchService = App.getInstance().getTaskService();
        getHotWordList();
        autoDoSearch(getIntent());
    }

    /**
     * 检查AppInterface是否Ready
     */
    private void checkAppInterfaceReady() {
        // Rechecks readiness; if it is still not ready, OnServiceOK is registered, which builds
        // InitApiData and later calls getData only when OnApiOk receives result 1.
        if (GlobalLogic.getInstance().isAppInterfaceReady()) {//已经初始化API
            getData();
        } else {
            App.getInstance().setOnserviceOKListener(new OnServiceOK());
        }

    }

    @Override protected void onDestroy() {
        hasDialog = false;
        super.onDestroy();
    }

    /**
     * A new intent reaching the running activity reruns the automatic search with its own key
     * extra and may turn isFromOut on.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        autoDoSearch(intent);
        final String cmd_is_from_out = intent.getStringExtra("cmd_is_from_out");
        if (!TextUtils.isEmpty(cmd_is_from_out)) {
            isFromOut = true;
        }
    }

    /**
     * Does nothing; the search button, category items and both grids each carry their own
     * listener.
     */
    @Override public void onClick(View v) {}

    /**
     * Back in the result state returns to the home state; Back on the home state when launched
     * from outside kills the app; Down from the input box in the result state jumps to the last
     * focused category. Back is left to the base class while isDetailedShow() returns true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!isDetailedShow() && displaySwitch != DISPLAY_SEARCH_HOME) { // 如果不是搜索主界面
                processOnKeyReturn();
                return true;
            } else if (isFromOut && !isDetailedShow()) {
                AppKiller.getInstance().killApp();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (displaySwitch == DISPLAY_SEARCH_RESULT && edtSearchKey.hasFocus()) {
                // 在搜索结果列表的界面，并且焦点在edtSearchKey时，按向下键，将焦点移到栏目列表上
                if(tvCategoryItemOnFocus!=null){
                    tvCategoryItemOnFocus.requestFocus();
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /*
     * 处理键盘事件
     * @see android.view.View.OnKeyListener#onKey(android.view.View, int,
     * android.view.KeyEvent)
     */
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Read before any key test because MovePageToNext needs the selected category's packet id
        // for a server fetch; this relies on loadCategoryData having set tvCategoryItemSelected.
        // The column tests below treat the grid as two columns.
        String packet_id = (String)tvCategoryItemSelected.getTag();

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // 按向左键
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // 如果当前是在搜索结果的第1列，则向上（前一页）翻
                    if (gvSearchResult.getSelectedItemPosition() % 2 == 0) {
                        // Even positions are the left column: position 6 gives 6 % 2 == 0, so the
                        // display moves back a page. MovePageToPrev returns true on page 1,
                        // swallowing the key, and false after paging.
                        return MovePageToPrev();
                    }
                    break;
                // 按向右键
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (gvSearchResult.getSelectedItemPosition() % 2 != 0) {
                        // Odd positions are the right column: position 7 moves forward a page.
                        // MovePageToNext returns true, consuming the key, on the last page or when
                        // it queued a fetch, and false after showing an already loaded page.
                        return MovePageToNext(packet_id);
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 初始化控件与数据
     */
    private void initView() {
        // root 背景替换
        findViewById(R.id.root_views).setBackgroundDrawable(
                new BitmapDrawable(getResources(), BitmapCache.getInstance(this)
                        .getBitmapFromCache("movelist_bg.jpg")));

        // 设置标题
        title.setType(TitleView.TYPE_CATEGROY);
        // The title texts are fixed strings; the type constant comes from TitleView.
        title.setTitleNameCN("搜索");
        title.setTitleNameEN("Search");

        // 设置顶部空间
        View myView = findViewById(R.id.myView);
        // Sizes and margins in this method are passed through App.OperationHeight or App.Operation
        // rather than written as plain pixel values.
        myView.getLayoutParams().height = App.OperationHeight(90);

        /**
         * 搜索结果...
         */
        LinearLayout.LayoutParams stitle_lp = new LinearLayout.LayoutParams(App.OperationHeight(822),
                LayoutParams.WRAP_CONTENT);
        stitle_lp.topMargin = App.OperationHeight(20);
        stitle_lp.bottomMargin = App.OperationHeight(10);
        lltSearchResultDescribe = (LinearLayout)findViewById(R.id.ll_search_result);
        lltSearchResultDescribe.setLayoutParams(stitle_lp);

        /**
         * 分割线
         */
        View splitline = findViewById(R.id.fengexian);
        LinearLayout.LayoutParams splitilne_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        splitilne_lp.topMargin = App.OperationHeight(30);
        splitline.setLayoutParams(splitilne_lp);

        /**
         * 分类栏目列表
         */
        LinearLayout.LayoutParams lla1_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lla1_lp.topMargin = App.OperationHeight(5);
        lltCategory = (LinearLayout)findViewById(R.id.ll_A1);
        lltCategory.setLayoutParams(lla1_lp);
        lltCategory.setClickable(true);
        lltCategory.setFocusable(true);

        /**
         * 空白
         */
        View space_bottom = findViewById(R.id.bottom_space);
        space_bottom.getLayoutParams().height = App.OperationHeight(40);

        /**
         * 搜索内容列表
         */
        lltSearchResult = (LinearLayout)findViewById(R.id.ll_gv_search_content);

        ivLeftArrow = (ImageView)findViewById(R.id.iv_search_left);
        ivRightArrow = (ImageView)findViewById(R.id.iv_search_right);

        adpMediaAsset = new SearchAdapter();
        adpTvBill = new SearchLiveAdapter();
        LinearLayout.LayoutParams grid_lp = new LinearLayout.LayoutParams(App.OperationHeight(822),
                LayoutParams.WRAP_CONTENT);
        grid_lp.weight = 1;
        gvSearchResult = (GridView)findViewById(R.id.gv_search_result);
        gvSearchResult.setLayoutParams(grid_lp);
        gvSearchResult.setOnItemClickListener(mGridViewClickListener);
        // Left and right focus from the grid point back at the grid itself, so those keys stay in
        // the grid where onKey turns them into page moves; Up goes to the category row container.
        gvSearchResult.setNextFocusLeftId(gvSearchResult.getId());
        gvSearchResult.setNextFocusRightId(gvSearchResult.getId());
        gvSearchResult.setNextFocusUpId(R.id.ll_A1);
        // The media adapter is attached first; processSearchTvBillResult swaps in adpTvBill and a
        // media reply or category click swaps it back.
        gvSearchResult.setAdapter(adpMediaAsset);
        gvSearchResult.setOnKeyListener(this);

        tvSearchResultCount = (TextView)findViewById(R.id.searchResult);
        tvSearchResultCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(24));
        tvSearchResultCount.getPaint().setShadowLayer(3, 1, 1, Color.BLACK);

        /**
         * 搜索栏
         */
        btnSearch = (Button)findViewById(R.id.bt_search);
        btnSearch.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(18));
        btnSearch.setText("搜索");
        btnSearch.setTextColor(0xffe0e0e0);
        // Right from the button and, below, left from the input box point at themselves, so focus
        // cannot leave the search bar at either edge.
        btnSearch.setNextFocusRightId(btnSearch.getId());
        btnSearch.getLayoutParams().height = App.OperationHeight(58);
        btnSearch.getLayoutParams().width = App.OperationHeight(81);
        btnSearch.setNextFocusLeftId(R.id.et_search_input);
        LinearLayout.LayoutParams searchbt_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        searchbt_lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; // 靠右并垂直居中

        searchbt_lp.height = App.OperationHeight(50);
        searchbt_lp.rightMargin = App.OperationHeight(3);
        btnSearch.setLayoutParams(searchbt_lp);
        btnSearch.getPaint().setFakeBoldText(true);

        LinearLayout.LayoutParams input_lp = new LinearLayout.LayoutParams(App.OperationHeight(380),
                App.OperationHeight(69));

        edtSearchKey = (EditText)findViewById(R.id.et_search_input);
        edtSearchKey.setPadding(App.OperationHeight(22), 0, App.OperationHeight(37), 0);
        edtSearchKey.setLayoutParams(input_lp);

        edtSearchKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));

        edtSearchKey.setNextFocusRightId(R.id.bt_search);
        edtSearchKey.setNextFocusLeftId(edtSearchKey.getId());
        edtSearchKey.setBackgroundResource(R.drawable.search_out_color);

        // 4.0之后设置输入法标志：不使用全屏和提取界面
        if (GeneralUtils.isVersion4()) {
            Logger.i(TAG, "is 4.0 set flag");
            edtSearchKey.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI |
                    EditorInfo.IME_FLAG_NO_FULLSCREEN);
        }

        btnSearch.setFocusable(true);

        // The key listener that ends the app on Back from the input box is attached only when
        // DeviceInfo.isFactoryCH() returns false.
        if (!DeviceInfo.isFactoryCH()) {
            setSearchEdtOnKeyListener();
        }
        setEditTextOnFocusChangeListener();
        setSearchEdtOnTextChangeListener();
        btnSearch.setOnClickListener(searchButtonListener);

        /**
         * 热词
         */
        lltHotWord = (LinearLayout)findViewById(R.id.ll_hot_word_list);
        gvHotWord = (HotWordGridView)findViewById(R.id.gv_hot_word_list);

        // 设置热词标题
        tvHotWord = (TextView)findViewById(R.id.hot_word_search);
        LinearLayout.LayoutParams tv_hot_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tv_hot_lp.bottomMargin = App.OperationHeight(15);
        tv_hot_lp.leftMargin = App.OperationHeight(5);
        tvHotWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(24));
        tvHotWord.setTextColor(CORLOR_TEXT_HOTWORD);
        tvHotWord.setLayoutParams(tv_hot_lp);

        LinearLayout.LayoutParams hotGridView = new LinearLayout.LayoutParams(
                App.OperationHeight(700), LayoutParams.WRAP_CONTENT);
        hotGridView.topMargin = App.OperationHeight(30);
        lltHotWord.setLayoutParams(hotGridView);
        // The hot word adapter is created here but attached to gvHotWord only when the first
        // successful hot word reply reaches processGetHotWords.
        adpHotWordList = new HotWordListAdapter();
        gvHotWord.setOnItemClickListener(hotWordItemClickListener);
        setHotWordGvOnFocusChangeListener();
        gvHotWord.setOnItemSelectedListener(hotWordItemSelectListener);
        setSearchBtnOnFocusChangeListener();

        // 初始化显示状态
        displaySwitch = DISPLAY_SEARCH_HOME;
        // Every panel starts hidden; the hot word panel is shown later by processGetHotWords once
        // words arrive, and the result panels once a search runs.
        displayLinearLayout(lltCategory, false);
        displayLinearLayout(lltSearchResult, false);
        displayLinearLayout(lltSearchResultDescribe, false);
        displayLinearLayout(lltHotWord, false);

        // 使4.0的输入法默认隐藏
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * 获取SDK版本号
     */
    @SuppressWarnings("unused")
    private int getSDKVersionNumber() {
        int SDKVersionNumber = 0;
        try {
            SDKVersionNumber = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        return SDKVersionNumber;
    }

    /**
     * Set true when a result item is opened from the grid.
     */
    boolean isReturn;

    private void initHandler() {
        sHandler = new Handler() {

            // Each branch passes the whole message to its process method, which treats a null
            // msg.obj as a failed request.
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_NUM_GET_CATEGORY: // 服务器返回分类栏目信息
                        Logger.i(TAG, "handleMessage(),MSG_NUM_GET_CATEGORY");
                        processSearchCategroyResult(msg);
                        break;
                    case MSG_NUM_SEARCH_MEDIA: // 搜索分类独播库中的信息(第一次请求)
                        Logger.i(TAG, "handleMessage(),MSG_NUM_SEARCH_MEDIA");
                        processSearchMediaResult(msg);
                        break;
                    case MSG_NUM_SEARCH_MEDIA_WITH_PAGENUM: // 搜索分类独播库中的信息成功之后再次搜索（翻页）
                        Logger.i(TAG, "handleMessage(),MSG_NUM_SEARCH_MEDIA_WITH_PAGENUM");
                        Logger.i(TAG, "handleMessage(),MSG_NUM_SEARCH_MEDIA_WITH_PAGENUM当前页数：" +
                                currentRequestPage);
                        processSearchMediaResultWithPageNum(msg);
                        break;
                    case MSG_NUM_SEARCH_TVBILL: // 搜索电视单
                        Logger.i(TAG, "handleMessage(),MSG_NUM_SEARCH_TVBILL");
                        processSearchTvBillResult(msg);
                        break;
                    case MSG_NUM_SEARCH_TVBILL_WITH_PAGENUM: // 搜索电视单翻页
                        Logger.i(TAG, "handleMessage(),MSG_NUM_SEARCH_TVBILL_WITH_PAGENUM");
                        Logger.i(TAG, "handleMessage(),MSG_NUM_SEARCH_TVBILL_WITH_PAGENUM当前页数：" +
                                currentRequestPage);
                        processSearchTvBillResultWithPageNum(msg);
                        break;
                    case MSG_NUM_GET_HOT_WORDS:
                        Logger.i(TAG, "handleMessage(),MSG_NUM_GET_HOT_WORDS");
                        processGetHotWords(msg);
                        break;
                    // Replies to the hot word report are only logged; nothing reads their result.
                    case MSG_NUM_REPORT_HOT_WORD:
                        Logger.i(TAG, "handleMessage(),MSG_NUM_REPORT_HOT_WORD");
                        break;
                    default:
                        break;
                }
            }

        };
    }

    /**
     * 处理服务器返回的分类栏目信息
     */
    @SuppressWarnings("unchecked") private void processSearchCategroyResult(Message msg) {
        // Closes the progress dialog opened by doSearch; on success the chain still continues into
        // requestSearchResult, which queues the media search without reopening the dialog.
        if (hasDialog) {
            dismissDialog(DIALOG_TYPE_PROGRESS);
            hasDialog = false;
        }
        Logger.i(TAG, "processSearchCategroyResult()");
        if (msg == null || msg.obj == null) {
            showErrorDialog();
            Logger.e(TAG, "processSearchCategroyResult(),msg或msg.obj为空");
        } else {
            // Old category views are removed first so loadCategoryData does not append a second
            // row of items.
            if (lltCategory.getChildCount() > 0) {
                lltCategory.removeAllViews();
            }
            lstCategoryMetaDataGroup = (ArrayList<MetadataGoup>)msg.obj;
            // A new category list restarts media paging at server page 0.
            currentRequestPage = 0;
            loadCategoryData();

            displayLinearLayout(lltCategory, true); // 把分类栏目显示出来

            // defaultPacketId is set by loadCategoryData only when it builds an asset item;
            // otherwise it keeps its earlier value, which is empty on first use, and
            // requestSearchResult then just closes the dialog.
            requestSearchResult(defaultPacketId);
        }
    }

    /**
     * 处理热词请求
     */
    private void processGetHotWords(Message msg) {
        // A null reply retries up to three times; after the last failure the panel stays hidden
        // because displayLinearLayout refuses to show it with no words.
        if (msg.obj == null) {
            Logger.i(TAG, "processGetHotWords(),msg.obj为空");
            if (hotWordRequestCount < 3) {
                hotWordRequestCount ++;
                getHotWordList();
            }
        } else {
            hotWordList = (HotWordList)msg.obj;
            if (hotWordList != null) {
                Log.i(TAG, "processGetHotWords(),hotWordList:" + hotWordList.toString());
            }
            // The adapter is attached on the first successful reply and reattached on later ones;
            // getCount reads hotWordList directly, so assigning it first is what makes the words
            // appear.
            gvHotWord.setAdapter(adpHotWordList);
            adpHotWordList.notifyDataSetChanged();

            // Shows the panel only if displaySwitch is still the home state and the adapter has at
            // least one word; a search started before the reply keeps it hidden.
            displayLinearLayout(lltHotWord, true);
        }
    }

    /**
     * 处理第一次搜索后，返回的结果
     */
    private void processSearchMediaResult(Message msg) {
        // Handles the first page of a media search: it replaces the loaded list, resets to display
        // page 1 and recomputes totalPage from the server total.
        if (hasDialog) {
            dismissDialog(DIALOG_TYPE_PROGRESS);
            hasDialog = false;
        }
        // The description panel is shown even on failure so the zero count text set below is
        // visible.
        displayLinearLayout(lltSearchResultDescribe, true);
        searchInfo = (SearchStruct)msg.obj;
        if (searchInfo == null) {
            Logger.i(TAG, "processSearchMediaResult(),搜索结果为空");
            showErrorDialog();
            setSearchResultInfo(0, 0);
            lstSearchResult.clear();

            adpMediaAsset.notifyDataSetChanged();
        } else {
            Logger.i(TAG, "processSearchMediaResult(),msg.obj：" + msg.obj);
            if (lstSearchResult == null){
                lstSearchResult = new ArrayList<SearchListItem>();
            }
            Logger.i(TAG, "processSearchMediaResult(),before removeAll searchitem size: " +
                    lstSearchResult.size());
            // Removing the list from itself empties it, the same effect as clear().
            lstSearchResult.removeAll(lstSearchResult);
            Logger.i(TAG, "processSearchMediaResult(),after removeAll searchitem size: " +
                            lstSearchResult.size());
            lstSearchResult.addAll(searchInfo.sItemList);
            Logger.i(TAG, "processSearchMediaResult(),after addAll searchitem size: " +
                    lstSearchResult.size());

            // Reattaching the media adapter switches the grid back if a program result was shown
            // before.
            gvSearchResult.setAdapter(adpMediaAsset);
            currentDisplayPage = 1;
            List<SearchListItem> list = getMediaAssetDataToDisplayInCurPage();
            adpMediaAsset.setSearchListItem(list);

            // Rounds up: item_num 78 gives 78 % 14 = 8, so totalPage = 5 + 1 = 6; item_num 28
            // gives exactly 2; item_num 0 gives 0 pages.
            if (searchInfo.item_num % SEARCH_RESULT_PAGE_SIZE == 0) {
                totalPage = searchInfo.item_num / SEARCH_RESULT_PAGE_SIZE;
            } else {
                totalPage = searchInfo.item_num / SEARCH_RESULT_PAGE_SIZE + 1;
            }

            // The loaded size only decides whether the page part appears; the total printed is the
            // server's item_num, for example 78 even when only the first 78 or 100 items are
            // loaded.
            setSearchResultInfo(lstSearchResult.size(), searchInfo.item_num);

            // 是否需要显示左、右箭头
            displaySearchResultPageArrow();
            displayLinearLayout(lltSearchResult, true);
        }
    }

    /**
     * 处理再次请求后，返回的结果
     */
    private void processSearchMediaResultWithPageNum(Message msg) {
        // Handles a further media server page requested by getNextPageOfMediaAsset after
        // MovePageToNext already advanced currentDisplayPage.
        if (hasDialog) {
            dismissDialog(DIALOG_TYPE_PROGRESS);
            hasDialog = false;
        }
        // A null reply undoes the pre-increment made by getNextPageOfMediaAsset so the next
        // attempt asks for the same server page; currentDisplayPage keeps the value MovePageToNext
        // gave it.
        if (msg.obj == null) {
            currentRequestPage -- ;
            Logger.i(TAG, "processSearchMediaResultWithPageNum(),MSG_NUM_SEARCH_MEDIA_WITH_PAGENUM 返回数据为空");
            showErrorDialog();
        } else {
            searchInfo = (SearchStruct)msg.obj;
            // New items are appended, so the list grows by up to 100 per server page and earlier
            // pages stay available to MovePageToPrev without a request.
            lstSearchResult.addAll(searchInfo.sItemList);

            // Slices the page MovePageToNext already advanced to, now that its items are loaded;
            // the count text then shows that page number.
            List<SearchListItem> list = getMediaAssetDataToDisplayInCurPage();
            adpMediaAsset.setSearchListItem(list);
            setSearchResultInfo(lstSearchResult.size(), searchInfo.item_num);
        }
    }

    /**
     * 处理电视单向服务器请求后返回的信息
     */
    private void processSearchTvBillResult(Message msg) {
        // Handles the first page of a program search, mirroring processSearchMediaResult but
        // filling searchLiveListItems and the program adapter.
        if (hasDialog) {
            dismissDialog(DIALOG_TYPE_PROGRESS);
            hasDialog = false;
        }
        displayLinearLayout(lltSearchResultDescribe, true);
        // On failure the program list is emptied and the count text shows zero, so stale rows from
        // an earlier search do not remain.
        if (msg.obj == null) {
            showErrorDialog(); // 显示错误对话框
            setSearchResultInfo(0, 0);
            searchLiveListItems.clear(); // 清空节目单数据
            adpTvBill.notifyDataSetChanged();
            Logger.i(TAG, "processSearchTvBillResult(),MSG_NUM_SEARCH_TVBILL返回数据为空");
        } else {
            searchProgramInfo = (SearchPlayStruct)msg.obj;
            Logger.i(TAG,
                    "processSearchTvBillResult(),搜索节目单数据的结果条数为：" +
                            searchProgramInfo.item_num);
            // 从网络下载下来的电视单数据，
            searchLiveListItems.clear();
            // The list is cleared before adding so a new first page does not keep items from a
            // previous program search.
            searchLiveListItems.addAll(searchProgramInfo.searchItems);

            // Swapping to adpTvBill makes MovePageToNext, MovePageToPrev and the grid click use
            // their program branches, since the adapter is no longer adpMediaAsset.
            gvSearchResult.setAdapter(adpTvBill);
            currentDisplayPage = 1;
            List<SearchLiveListItem> list = getTvBillDataToDisplayInCurPage();
            adpTvBill.setSearchLiveListItem(list);
            /**
             * 服务器返回的节目单的数据条数为：searchProgramInfo.searchItems.size()
             * 但限制只显示面板显示的条数
             */
            setSearchResultInfo(searchLiveListItems.size(), searchProgramInfo.item_num);
            displayLinearLayout(lltSearchResult, true);

            // Same rounding as the media case: item_num 30 gives 30 % 14 = 2, so totalPage = 2 + 1
            // = 3.
            if (searchProgramInfo.item_num % SEARCH_RESULT_PAGE_SIZE == 0) {
                totalPage = searchProgramInfo.item_num / SEARCH_RESULT_PAGE_SIZE;
            } else {
                totalPage = searchProgramInfo.item_num / SEARCH_RESULT_PAGE_SIZE + 1;
            }
            displaySearchResultPageArrow();
            Logger.i(TAG,
                    "processSearchTvBillResult(),节目单个数：" +
                            searchProgramInfo.searchItems.size());
        }
    }

    /**
     * 处理获取电视单翻页返回的消息
     *
     * @param msg
     */
    private void processSearchTvBillResultWithPageNum(Message msg) {
        // Handles a further program server page requested by getNextPageOfTvBill, mirroring the
        // media page handler.
        if (hasDialog) {
            dismissDialog(DIALOG_TYPE_PROGRESS);
            hasDialog = false;
        }
        if (msg.obj == null) {
            // Undoes the pre-increment from getNextPageOfTvBill so a retry asks for the same
            // server page.
            currentRequestPage -- ;
            Logger.i(TAG, "processSearchTvBillResultWithPageNum(), msg.obj为空");
            showErrorDialog();
        } else {
            searchProgramInfo = (SearchPlayStruct)msg.obj;
            // Appending keeps earlier program pages loaded for MovePageToPrev.
            searchLiveListItems.addAll(searchProgramInfo.searchItems);
            Logger.i(TAG,
                    "processSearchTvBillResultWithPageNum(), 节目单翻页之后的总条数：" +
                            searchProgramInfo.item_num);
            List<SearchLiveListItem> list = getTvBillDataToDisplayInCurPage();
            adpTvBill.setSearchLiveListItem(list);
            setSearchResultInfo(searchLiveListItems.size(), searchProgramInfo.item_num);

        }
    }

    /**
     * 搜索结果：“爱情片”搜索结果 （共78条，1/6页）
     *
     * @param listSize 当前已获取的结果条数
     * @param maxCount 服务器返回的结果总条数
     */
    private void setSearchResultInfo(int listSize, int maxCount) {
        // Builds text such as ”key“搜索结果  （共78条，1/6页）; with listSize 0 the page part is dropped and
        // the text ends right after the count, for example （共0条）.
        String strInfo = "”" + strSearchKey + "“" + "搜索结果  （共" + maxCount + "条";
        if (listSize > 0) {
            strInfo = strInfo + "，" + currentDisplayPage + "/" + totalPage + "页）";
        } else {
            strInfo = strInfo + "）";
        }
        tvSearchResultCount.setText(strInfo);
    }

    /**
     * 显示左、右翻页箭头
     */
    private void displaySearchResultPageArrow() {
        // Left arrow is hidden on page 1; right arrow shows only while currentDisplayPage is below
        // totalPage, so with totalPage 0 both are hidden. Page 3 of 6 shows both, page 6 of 6 only
        // the left. INVISIBLE keeps each arrow's space in the layout.
        if (currentDisplayPage <= 1) {
            ivLeftArrow.setVisibility(View.INVISIBLE);
        } else {
            ivLeftArrow.setVisibility(View.VISIBLE);
        }
        if (currentDisplayPage < totalPage) {
            ivRightArrow.setVisibility(View.VISIBLE);
        } else {
            ivRightArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置视图状态，比如不需要隐藏时，则传入false；需要显示时，传入true
     */
    private void displayLinearLayout(LinearLayout lltView, boolean isDisplay) {
        // The caller's flag is only a request that the state may veto: the hot word panel may show
        // only on the home state with at least one word, and every other panel only in the result
        // state. Passing true for lltCategory while displaySwitch is the home state still hides
        // it. Hiding uses GONE, so hidden panels take no space.
        if (lltView != null) {
            // 热词列表面板只在首页显示
            if (lltView == lltHotWord) {
                if (displaySwitch != DISPLAY_SEARCH_HOME) {
                    isDisplay = false;
                } else {
                    // 如果热词的集合为空，则面板仍然不显示
                    if (hotWordList == null || adpHotWordList.getCount() == 0) {
                        isDisplay = false;
                    }
                }
            } else {
                if (displaySwitch != DISPLAY_SEARCH_RESULT) {
                    isDisplay = false;
                }
            }

            // The current visibility is compared first so setVisibility is called only on an
            // actual change.
            int visibility = lltView.getVisibility();

            if (isDisplay) {
                if (visibility != View.VISIBLE) {
                    lltView.setVisibility(View.VISIBLE);
                }
            } else {
                if (visibility != View.GONE) {
                    lltView.setVisibility(View.GONE);
                }
            }
            Logger.i(TAG, "displayLinearLayout(),lltView:" + lltView.getId() + ", visibility：" +
                    visibility + ", isDisplay:" + isDisplay);

        }
    }

    /**
     * 根据currentDisplayPage 显示当前页面所需包含的数据
     */
    private List<SearchListItem> getMediaAssetDataToDisplayInCurPage() {
        // Page N covers items (N-1)*14 up to but not including N*14, clipped to what is loaded.
        // Page 8 with 100 loaded gives start 98 and end 112 clipped to 100, so two items; if the
        // start is past the list size the loop runs zero times and the page is empty.
        List<SearchListItem> list = new ArrayList<SearchListItem>();
        int startIndex = (currentDisplayPage - 1) * SEARCH_RESULT_PAGE_SIZE;
        int endIndex = startIndex + SEARCH_RESULT_PAGE_SIZE;
        if (endIndex > this.lstSearchResult.size())
        {
            endIndex = this.lstSearchResult.size();
        }
        // A new list is returned, and the adapter keeps it as its items, so later appends to
        // lstSearchResult do not change the grid until a fresh slice is set.
        for (int i = startIndex; i < endIndex; i++) {
            list.add(lstSearchResult.get(i));
            Logger.i(TAG, "getMediaAssetDataToDisplayInCurPage(),startIndex:" + startIndex + "  endIndex:" + endIndex + " i:" + i);
        }
        return list;
    }

    /**
     * 根据currentDisplayPage 显示当前页面所需包含的数据
     */
    private List<SearchLiveListItem> getTvBillDataToDisplayInCurPage() {
        // Same slicing as the media version, over searchLiveListItems: page 2 with 20 loaded gives
        // items 14 to 19.
        List<SearchLiveListItem> list = new ArrayList<SearchLiveListItem>();
        int startIndex = (currentDisplayPage - 1) * SEARCH_RESULT_PAGE_SIZE;
        int endIndex = startIndex + SEARCH_RESULT_PAGE_SIZE;
        if (endIndex > this.searchLiveListItems.size())
        {
            endIndex = this.searchLiveListItems.size();
        }
        for (int i = startIndex; i < endIndex; i++) {
            list.add(searchLiveListItems.get(i));
        }
        return list;
    }

    /**
     * 设置分类栏目列表
     */
    private boolean loadCategoryData() {
        // 判断lstCategoryMetaDataGroup
        if (lstCategoryMetaDataGroup.size() == 0) {
            Logger.i(TAG, "loadCategoryData(),lstCategoryMetaDataGroup.size()为0");
            return false;
        }

        // Takes the meta_index_list of the first group whose type equals search_category, ignoring
        // case; if no group matches, the empty list created here remains and the method returns
        // false.
        ArrayList<MetadataGroupPageIndex> lstCategoryGroupIndex = new ArrayList<MetadataGroupPageIndex>();
        for (int i = 0; i < lstCategoryMetaDataGroup.size(); i++) {
            if (lstCategoryMetaDataGroup.get(i).type.equalsIgnoreCase("search_category")) {
                lstCategoryGroupIndex = lstCategoryMetaDataGroup.get(i).meta_index_list;
                Logger.i(TAG, "loadCategoryData(),type等于search_category的" +
                        "meta_index_list为："
                        +
                        lstCategoryMetaDataGroup.get(i).meta_index_list.toString());
                break;
            } else {
                Logger.i(TAG, "loadCategoryData(),type=：" +
                        lstCategoryMetaDataGroup.get(i).type);
            }
        }
        if (lstCategoryGroupIndex == null || lstCategoryGroupIndex.size() == 0) {
            Logger.i(TAG, "loadCategoryData(),lstCategoryGroupIndex为空或size为0");
            return false;
        }

        ArrayList<MetadataInfo> lstCategoryMetaDataInfo = new ArrayList<MetadataInfo>();
        // Only the first index entry supplies category items; any further entries are not read.
        lstCategoryMetaDataInfo = lstCategoryGroupIndex.get(0).meta_item_list;
        if (lstCategoryMetaDataInfo == null || lstCategoryMetaDataInfo.size() == 0) {
            Logger.i(TAG, "loadCategoryData(),lstCategoryMetaDataInfo为空或size为0");
            return false;
        }
        Logger.i(TAG, "loadCategoryData(),服务器返回的栏目信息:" +
                lstCategoryMetaDataInfo.toString());

        SearchHighLightTextView tvTemp;
        // Only items whose packet_type is asset become views, with ids counting up from
        // MIN_CATEGORY_ITEM_ID. For items [non-asset, asset A, asset B], A gets id 1 and becomes
        // the default packet, and B gets id 2.
        int itemID = MIN_CATEGORY_ITEM_ID;
        for (MetadataInfo mInfo : lstCategoryMetaDataInfo) {
            Logger.i(TAG, "loadCategoryData(), mInfo：" + mInfo.toString());
            if ("asset".equalsIgnoreCase(mInfo.packet_type)) {
                Logger.i(TAG, "loadCategoryData()," +
                        mInfo.name +
                        "----->" +
                        mInfo.type);
                tvTemp = new SearchHighLightTextView(sContext);
                if (MIN_CATEGORY_ITEM_ID == itemID) {
                    defaultPacketId = mInfo.packet_id;
                }
                tvTemp.setId(itemID++);
                // 设置栏目名称、点击事件等
                setCategoryLoadedItemListener(tvTemp, mInfo);
                tvTemp.getLayoutParams().height = App.OperationHeight(48);
                tvTemp.getLayoutParams().width = App.Operation(89);
                tvTemp.setGravity(Gravity.CENTER);
                lltCategory.addView(tvTemp);
            }
        }
        // With no asset items the row stays empty, false is returned and tvCategoryItemSelected
        // keeps its previous value.
        if (lltCategory.getChildCount() == 0) {
            Logger.i(TAG, "loadCategoryData(),no asset category item");
            return false;
        }
        // The first item starts as both the selected and the focused category; requestFocus moves
        // focus onto the row.
        tvCategoryItemSelected = (SearchHighLightTextView)lltCategory.getChildAt(0);
        tvCategoryItemOnFocus = tvCategoryItemSelected;
        tvCategoryItemOnFocus.setHightLight(true);
        tvCategoryItemOnFocus.setSelected(true);
        tvCategoryItemOnFocus.setFocusable(true);
        tvCategoryItemOnFocus.requestFocus();

        setCategoryLayoutListener();
        return true;
    }

    /**
     * layout总监听
     */
    private void setCategoryLayoutListener() {
        // When the row container itself gets focus, for example as gvSearchResult's Up target,
        // focus is handed to the last focused item, or to the first child if none has had focus
        // yet.
        lltCategory.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(tvCategoryItemOnFocus ==null){
                        tvCategoryItemOnFocus = (SearchHighLightTextView)lltCategory.getChildAt(0);
                        Log.i(TAG, "tvCategoryItemOnFocus:" + tvCategoryItemOnFocus.getText().toString().trim());
                    }
                    tvCategoryItemOnFocus.requestFocus();
                }else{
                    Log.i(TAG,"分类栏目列表失去焦点");
                }

            }
        });
    }

    private void setCategoryLoadedItemListener(final SearchHighLightTextView textView,
            final MetadataInfo mInfo) {
        // The packet_id is stored as the view's tag so paging can read it back from
        // tvCategoryItemSelected.
        textView.setText(mInfo.name);
        textView.setTag(mInfo.packet_id);
        textView.setFocusable(true);
        textView.setClickable(true);
        textView.setTextColor(sContext.getResources().getColor(R.color.huise));
        textView.setGravity(Gravity.CENTER);
        // Up from any category item goes to the input box.
        textView.setNextFocusUpId(edtSearchKey.getId());

        // 点击与上次不同的栏目时，请求该栏目的搜索结果
        textView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                SearchHighLightTextView view = (SearchHighLightTextView)v;
                // Clicking the category that is already selected does nothing, so repeated presses
                // do not refetch the same results.
                if (tvCategoryItemSelected == view) {
                    Logger.i(TAG, "分类栏目onClick()," +
                            view.getText() +
                            "---->和上次点击的栏目相同，不请求数据");
                } else {
                    Logger.i(TAG,
                            "分类栏目onClick()," +
                                    view.getText() +
                                    "--->和上次点击的栏目不同，需要请求数据");
                    // The key is passed through PinYinUtil.getFirstSpell again before the request;
                    // an empty result shows the prompt dialog and leaves the old selection and
                    // results untouched.
                    strSearchKey = PinYinUtil.getFirstSpell(strSearchKey);
                    if (TextUtils.isEmpty(strSearchKey)) {
                        showMsgDialog();
                    } else {
                        if (tvCategoryItemSelected != null) {
                            // The old selection loses its background, highlight and selected state
                            // before the new view takes them, so at most one category is marked
                            // selected.
                            tvCategoryItemSelected.setBackgroundResource(0);
                            tvCategoryItemSelected.setHightLight(false);
                            tvCategoryItemSelected.setSelected(false);
                        }
                        tvCategoryItemSelected = view;
                        tvCategoryItemSelected.setBackgroundResource(R.drawable.search_category_focus);
                        tvCategoryItemSelected.setHightLight(true);
                        tvCategoryItemSelected.setSelected(true);

                        // Switching category always returns the grid to the media adapter and
                        // drops loaded results, restarting at server page 0 and display page 1.
                        gvSearchResult.setAdapter(adpMediaAsset);
                        lstSearchResult.clear();
                        adpMediaAsset.notifyDataSetChanged();
                        currentRequestPage = 0;
                        currentDisplayPage = 1;
                        // While the activity is finishing, neither the dialog nor the request is
                        // started.
                        if (!SearchActivity.this.isFinishing()) {
                            showDialog(DIALOG_TYPE_PROGRESS, null);
                            hasDialog = true;
                            requestSearchResult(mInfo.packet_id);
                        }
                    }
                }
            }
        });

        textView.setOnFocusChangeListener(searchCateTextChangeListener);

    }

    /**
     * Last category item that gained focus; it is kept after losing focus so the row and the Down
     * key can return to it. It differs from tvCategoryItemSelected, which changes only on a click.
     */
    private SearchHighLightTextView tvCategoryItemOnFocus;//分类栏目里面获取焦点的TextView

    /**
     * 分类栏目的OnChangeFocusListener
     */
    private OnFocusChangeListener searchCateTextChangeListener = new OnFocusChangeListener() {

        // Focused items get highlight, bold text, a shadow and the focus background; leaving focus
        // undoes these and records nothing.
        @Override public void onFocusChange(View v, boolean hasFocus) {
            SearchHighLightTextView view = (SearchHighLightTextView)v;

            if (hasFocus) {
                // 高亮，加粗，加阴影
                view.setHightLight(true);
                view.setGravity(Gravity.CENTER);
                view.getPaint().setFakeBoldText(true);
                view.setShadowLayer(3, 1, 1, Color.BLACK);
                view.setBackgroundResource(R.drawable.search_category_focus);

                tvCategoryItemOnFocus = view;
            } else {
                view.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                view.setHightLight(false);
                view.setGravity(Gravity.CENTER);
                view.getPaint().setFakeBoldText(false);
                // When focus leaves the selected category it keeps the search_category_click
                // background so it stays marked; any other item loses its background.
                if(tvCategoryItemSelected!=null&&tvCategoryItemSelected.equals(view)){
                    tvCategoryItemSelected.setBackgroundResource(R.drawable.search_category_click);
                } else view.setBackgroundResource(0);
            }
        }
    };


    /**
     * 搜索按钮设置焦点改变事件
     */
    private OnFocusChangeListener btnSearchOnFocusChangeListener = new OnFocusChangeListener() {
        // Brightens the button text to white with a shadow while it has focus and restores
        // 0xffe0e0e0 when focus leaves; the input box listener detaches it while the box is
        // focused.
        @Override public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                Logger.i(TAG, "搜索按钮onFocusChange(),得到焦点了");
                btnSearch.setTextColor(0xffffffff);
                btnSearch.setShadowLayer(1, 1, 1, Color.BLACK);
            } else {
                btnSearch.setTextColor(0xffe0e0e0);
            }

        }

    };

    /**
     * Attaches the shared listener, which the input box focus handler also removes and restores.
     */
    private void setSearchBtnOnFocusChangeListener() {
        btnSearch.setOnFocusChangeListener(btnSearchOnFocusChangeListener);
    }

    /**
     * 热词设置焦点改变事件
     */
    private void setHotWordGvOnFocusChangeListener() {
        // 焦点改变事件
        gvHotWord.setOnFocusChangeListener(new OnFocusChangeListener() {
            // On gaining focus the grid selects position 0, starts the marquee on its first child,
            // a SearchItem, and sets Up to return to the input box; with no children only the log
            // runs.
            @Override public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    if (gvHotWord.getChildCount() > 0) {
                        gvHotWord.setSelection(0);
                        ((SearchItem)gvHotWord.getChildAt(0)).setEllipsize(TruncateAt.MARQUEE);
                        v.setNextFocusUpId(edtSearchKey.getId());
                    }

                    Logger.i(TAG, "热词GridView onFocusChange(),拿到焦点");
                } else {
                    Logger.i(TAG, "热词GridView onFocusChange(),失去焦点");
                }
            }
        });
    }

    /**
     * 搜索框中内容控制
     */
    private void setSearchEdtOnTextChangeListener() {
        edtSearchKey.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.i(TAG, "搜索输入框onTextChanged()，内容改变");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty box matters: it switches to the home state, hides the result
                // panels, shows the hot words and routes Down from the input box and button to the
                // hot word grid. Typing non-empty text changes nothing until a search runs.
                if (TextUtils.isEmpty(edtSearchKey.getText().toString())) {
                    Logger.i(TAG, "搜索输入框afterTextChanged()，输入框中的内容为空");
                    displaySwitch = DISPLAY_SEARCH_HOME;
                    displayLinearLayout(lltCategory, false); // 设置显示出来的内容
                    displayLinearLayout(lltSearchResultDescribe, false);
                    displayLinearLayout(lltSearchResult, false);
                    displayLinearLayout(lltHotWord, true);
                    edtSearchKey.setNextFocusDownId(gvHotWord.getId());
                    btnSearch.setNextFocusDownId(gvHotWord.getId());
                }
            }

        });
    }

    /**
     * The first background call is always overwritten by one of the branches below.
     */
    private void setEditTextOnFocusChangeListener() {
        edtSearchKey.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                Logger.i(TAG, "edtSearchKey onFocusChange hasFocus:"
                        + hasFocus);
                edtSearchKey.setBackgroundResource(R.drawable.search_out_color);

                // While the box has focus and isDetailedShow() is false, the button's focus
                // listener is removed and the box uses search_out_color1; otherwise the listener
                // is restored and search_out_color is used.
                if (hasFocus && !isDetailedShow()) {
                    btnSearch.setOnFocusChangeListener(null);
                    edtSearchKey.setBackgroundResource(R.drawable.search_out_color1);
                } else {
                    btnSearch.setOnFocusChangeListener(btnSearchOnFocusChangeListener);
                    edtSearchKey.setBackgroundResource(R.drawable.search_out_color);
                }
            }
        });
    }

    /**
     * Created with the activity and attached only by setSearchEdtOnKeyListener.
     */
    private MyInputListener mil = new MyInputListener();

    private void setSearchEdtOnKeyListener() {
        edtSearchKey.setOnKeyListener(mil);
    }

    /**
     * 点击搜索的方法
     */
    private OnClickListener searchButtonListener = new OnClickListener() {
        // Focus moves to the button before the keyboard is hidden; the trimmed text becomes
        // strSearchKey and doSearch rejects it if empty.
        @Override public void onClick(View v) {
            v.requestFocus();
            hidenKeyBoard();
            strSearchKey = edtSearchKey.getText().toString().trim();
            doSearch();
        }
    };

    /**
     * Packet id of the first asset category built by loadCategoryData; while it is empty
     * requestSearchResult queues nothing and closes the dialog.
     */
    private String defaultPacketId = "";

    /**
     * 热词列表选中监听，改变选中项的文字颜色
     */
    private OnItemSelectedListener hotWordItemSelectListener = new OnItemSelectedListener() {
        // Tracks the highlighted hot word view: the previous one goes back to CORLOR_TEXT_HOTWORD
        // and the new one turns white. A null view is ignored.
        @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if (view == null) {
            } else {
                if (tvHotWordSelected == null) {
                    tvHotWordSelected = (TextView)view;
                    tvHotWordSelected.setTextColor(0xffffffff);
                } else {
                    tvHotWordSelected.setTextColor(CORLOR_TEXT_HOTWORD);
                    TextView itemView = (TextView)view;
                    itemView.setTextColor(0xffffffff);
                    tvHotWordSelected = (TextView)view;
                }
            }
        }

        @Override public void onNothingSelected(AdapterView<?> parent) {
        }

    };

    /**
     * 搜索结果列表点击事件
     */
    private OnItemClickListener mGridViewClickListener = new OnItemClickListener() {
        // The keyboard is hidden and the previously clicked view's background cleared before the
        // clicked view is recorded.
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            hidenKeyBoard();
            if (tvResultItemSelected != null) {
                tvResultItemSelected.setBackgroundResource(0);
            }
            tvResultItemSelected = (TextView)view;
            isReturn = true;
            // The attached adapter decides the action: media items open details through
            // showDetailed with a FilmListItem built by getFilmItem, and program items start the
            // player.
            if (gvSearchResult.getAdapter() == adpMediaAsset) {
                showDetailed(
                        getFilmItem((SearchListItem)parent.getAdapter().getItem(position)), 0,
                        gvSearchResult);
            } else {
                Logger.i(TAG, "搜索结果onItemClick()，节目单播放：SearchListItem：day");
                playProgramMovie((SearchLiveListItem)parent.getAdapter().getItem(position));
            }
        }
    };

    /**
     * 热词点击事件：将热词填入搜索框并搜索
     */
    private OnItemClickListener hotWordItemClickListener = new OnItemClickListener() {
        // The clicked view's text, trimmed, becomes both the box text and strSearchKey before
        // doSearch runs.
        @Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            hidenKeyBoard();
            // Clearing first fires afterTextChanged with an empty box, which switches to the home
            // state; doSearch then switches back to the result state.
            edtSearchKey.setText("");
            String strKey = ((TextView)v).getText().toString().trim();
            edtSearchKey.setText(strKey);
            Logger.i(TAG, "热词GridView onItemClick(),strKey：" + strKey);
            strSearchKey = strKey;
            doSearch();
        }
    };

    /**
     * 自动填入搜索并搜索
     */
    private void autoDoSearch(Intent intent) {
        // A null key or one that is only whitespace closes the loading dialog and searches
        // nothing; otherwise the trimmed key, for example "  abc " becoming "abc", fills the box
        // and is searched.
        String key = intent.getStringExtra("key");
        if (key == null) {
            dismissLoaddingDialog();
        } else {
            key = key.trim();
            if (key.length() == 0) {
                dismissLoaddingDialog();
            } else {
                edtSearchKey.setText(key);
                strSearchKey = key;
                Logger.i(TAG, "autoDoSearch(),key：" + key);
                doSearch();
            }
        }
    }

    /**
     * 点击搜索按钮后，直接到此函数：设置状态，判断本地是否有数据，是则直接请求媒资包 搜索结果， 否则先请求栏目数据再请求媒资包数据
     */
    private void doSearch() {
        // An empty key shows the prompt dialog and leaves the state unchanged.
        if (TextUtils.isEmpty(strSearchKey)) {
            Logger.i(TAG, "doSearch(),strSearchKey为空");
            showMsgDialog();
        } else {
            // From here on the screen is in the result state: hot words hide, focus goes to the
            // button and Down from the input box and button leads to the category row.
            strSearchKey = PinYinUtil.getFirstSpell(strSearchKey);
            displaySwitch = DISPLAY_SEARCH_RESULT;
            displayLinearLayout(lltHotWord, false);
            btnSearch.requestFocus();
            btnSearch.setNextFocusDownId(lltCategory.getId());
            edtSearchKey.setNextFocusDownId(lltCategory.getId());

            // Both result lists are emptied so rows from an earlier search do not show while the
            // new one loads.
            if (lstSearchResult != null) {
                lstSearchResult.clear();
                adpMediaAsset.notifyDataSetChanged();
            }

            if (searchLiveListItems != null) {
                searchLiveListItems.clear(); // 清空节目单数据
                adpTvBill.notifyDataSetChanged();
            }

            // hasDialog tells each response handler, and the empty packet id path, to dismiss the
            // loading dialog.
            if (!SearchActivity.this.isFinishing()) {
                showDialog(DIALOG_TYPE_PROGRESS, null);
            }
            hasDialog = true;

            Logger.i(TAG, "doSearch(),分类栏目个数：" + lltCategory.getChildCount());
            // Cached groups from GlobalLogic skip the category request. When getLocalCategoryData
            // returns false, because there is no cache or no asset category, requestCategory asks
            // the server and processSearchCategroyResult continues the chain.
            if (getLocalCategoryData()) {
                currentRequestPage = 0;
                requestSearchResult(defaultPacketId);
                Logger.i(TAG, "doSearch(),直接请求搜索结果数据");
            } else {
                requestCategory(); // 先请求栏目，请求完成之后再请求搜索结果
                Logger.i(TAG, "doSearch(),先请求分类栏目数据，再请求搜索结果数据");
            }
        }
    }

    /**
     * 向服务器请求分类栏目数据
     */
    private void requestCategory() {
        // Builds an IniEPGURLParams task from GlobalLogic's user id, device id and tokens; its
        // reply arrives as MSG_NUM_GET_CATEGORY and goes to processSearchCategroyResult.
        Logger.i(TAG, "requestCategory()");
        String user_id = GlobalLogic.getInstance().getUserId();
        String device_id = GlobalLogic.getInstance().getDeviceId();
        IniEPGURLParams task_s = new IniEPGURLParams(GlobalLogic.getInstance().getNnToken(), GlobalLogic.getInstance().getWebToken());
        task_s.getNns_user_id().setValue(user_id);
        task_s.getNns_device_id().setValue(device_id);
        ApiTask task = new ApiTask();
        task.setHandler(sHandler);
        task.setMessageNumber(MSG_NUM_GET_CATEGORY);
        task.setApi(task_s);
        task.setParser(new IniEPGUrlSAXParser<>());
        searchService.addTask(task);

    }

    /**
     * 从本地缓存的栏目信息中加载分类栏目并显示
     */
    private boolean getLocalCategoryData() {
        // Returns false when there are no cached groups, without touching the row; otherwise the
        // row is rebuilt and shown and loadCategoryData's result is returned. Showing works here
        // because doSearch has already set the result state.
        lstCategoryMetaDataGroup = GlobalLogic.getInstance().getN3A2MetaGroups();
        if (lstCategoryMetaDataGroup == null) {
            return false;
        } else {
            if (lltCategory.getChildCount() > 0) {
                lltCategory.removeAllViews(); // 删除子View
            }
            displayLinearLayout(lltCategory, true);
            return loadCategoryData();
        }
    }

    /**
     * 获取热词
     */
    private void getHotWordList() {
        // Requests hot words with result format 1 and a JSON parser; each retry from
        // processGetHotWords builds a new task.
        Logger.i(TAG, "getHotWordList()");
        paramsGetHotWords = new HotWordListParams(0, HOT_WORD_PAGE_SIZE);
        paramsGetHotWords.setResultFormat(1);
        ApiTask task = new ApiTask();
        task.setMessageNumber(MSG_NUM_GET_HOT_WORDS);
        task.setHandler(sHandler);
        task.setApi(paramsGetHotWords);
        task.setParser(new HotWordListSAXParserJson<>());
        searchService.addTask(task);
    }

    /**
     * 根据栏目packet_id请求搜索结果数据
     */
    private void requestSearchResult(String request_packet_id) {
        // A null or empty packet id ends the search here: the dialog is closed if open and nothing
        // is queued.
        if (request_packet_id == null || request_packet_id.length() == 0) {
            if (hasDialog) {
                dismissDialog(DIALOG_TYPE_PROGRESS);
                hasDialog = false;
            }
            Logger.i(TAG, "requestSearchResult(), request_packet_id is null or length=0");
        } else {
            String packet_id = request_packet_id;
            Logger.i(TAG,
                    "requestSearchResult(),current_page=" +
                            currentRequestPage +
                            ", packet_id:" +
                            packet_id);
            // Uses currentRequestPage, which callers reset to 0 before a new search, and asks for
            // at most 100 items; the reply is handled as a first page by processSearchMediaResult.
            paramsSearchMediaAsset = new SearchMediaAssetsItemParams(packet_id,
                    strSearchKey, currentRequestPage, MAX_COUNT_PER_SEARCH);
            ApiTask task = new ApiTask();
            task.setMessageNumber(MSG_NUM_SEARCH_MEDIA);
            task.setHandler(sHandler);
            task.setApi(paramsSearchMediaAsset);
            task.setParser(new SearchMediaAssetsItemSAXParser<>());
            searchService.addTask(task);
        }
    }

    /**
     * 设置快捷键的响应事件加载下一页
     */
    private boolean MovePageToNext(String packet_id) {
        // Returns true to consume the key when already on the last page or when a fetch was
        // queued, and false after showing a page that was already loaded.
        if (currentDisplayPage >= totalPage)//已经是最后一页了
        {
            Logger.i(TAG, "MovePageToNext(),已经是最后一页了");
            return true;
        } else {
            // The page number advances before any fetch, so the arrows update at once and the
            // fetched reply slices this new page.
            currentDisplayPage++;
            displaySearchResultPageArrow();
            if (gvSearchResult.getAdapter() == adpMediaAsset) {
                Logger.i(TAG, "MovePageToNext(),媒资包向下翻页");
                // currentDisplayPage has already been incremented, so this is the index just past
                // the page now shown. One server request returns at most 100 items, which is about
                // 7 pages of 14. A fetch is needed only when this index passes what has been
                // loaded and the server total is larger than what is loaded. Example: with 100
                // loaded, item_num 150 and page 8, 112 > 100 and 100 < 150, so the next server
                // page is requested.
                int currentDisplayIndex = currentDisplayPage * SEARCH_RESULT_PAGE_SIZE;
                int resultSize = lstSearchResult.size();
                // Both conditions are needed: the page must end past the loaded items and the
                // server must hold more. With 28 loaded and item_num 28, page 2 ends at 28, which
                // is not past 28, so the loaded slice is shown.
                if (currentDisplayIndex > resultSize && resultSize < searchInfo.item_num) {
                    getNextPageOfMediaAsset(packet_id);
                    return true;
                } else {
                    List<SearchListItem> list = getMediaAssetDataToDisplayInCurPage();
                    adpMediaAsset.setSearchListItem(list);
                    setSearchResultInfo(lstSearchResult.size(), searchInfo.item_num);
                    Logger.i(TAG, "MovePageToNext(),媒资包currentDisplayPage:" + currentDisplayPage);
                    return false;
                }
            } else {
                Logger.i(TAG, "MovePageToNext(),节目单向下翻页");
                // Same test as the media branch with the conditions swapped: 100 loaded of 120,
                // page 8 ends at 112 > 100, so the next program page is requested.
                if (searchLiveListItems.size() < searchProgramInfo.item_num &&
                        (currentDisplayPage * SEARCH_RESULT_PAGE_SIZE >
                            searchLiveListItems.size())) {
                    getNextPageOfTvBill();
                    return true;
                } else {
                    List<SearchLiveListItem> list = getTvBillDataToDisplayInCurPage();
                    Logger.i(TAG, "MovePageToNext(),getTvBillDataToDisplayInCurPage list："
                            + list.toString());
                    adpTvBill.setSearchLiveListItem(list);
                    setSearchResultInfo(searchLiveListItems.size(), searchProgramInfo.item_num);
                    Logger.i(TAG, "MovePageToNext(),节目单currentDisplayPage:" + currentDisplayPage);
                    return false;
                }
            }
        }
    }

    /**
     * 设置快捷键的响应事件加返回上一页
     */
    private boolean MovePageToPrev() {
        // Pages before the current one are already in the list, so going back only re-slices and
        // updates the count text; on page 1 it returns true to swallow the key.
        if (currentDisplayPage <= 1)//已经是第一页了
        {
            Logger.i(TAG, "MovePageToPrev(),已经是第一页了");
            return true;
        } else {
            currentDisplayPage--;
            displaySearchResultPageArrow();
            if (gvSearchResult.getAdapter() == adpMediaAsset) {
                getPrevPageOfMediaAsset();
            } else {
                getPrevPageOfTvBill();
            }
            return false;
        }
    }

    /**
     * 播放电视单节目
     */
    private void playProgramMovie(SearchLiveListItem item) {
        // Packs the program's day, begin time, length and video data into a PlayerIntentParams
        // under the PINTENT extra and starts Mplayer, kept out of recents.
        Logger.i(TAG, "playProgramMovie()");
        Intent intent = new Intent().setClass(sContext, Mplayer.class);
        PlayerIntentParams playerInfo = new PlayerIntentParams();
        playerInfo.nns_index = 0;
        playerInfo.nns_day = item.day;
        playerInfo.nns_beginTime = item.time_begin;
        playerInfo.nns_timeLen = item.time_len;
        VideoInfo mVideoInfo = new VideoInfo();
        mVideoInfo.videoId = item.video_id; // 播放单元的视频id
        mVideoInfo.videoType = item.video_type;
        mVideoInfo.name = item.desc;

        playerInfo.nns_videoInfo = mVideoInfo; // 节目单的视频id
        intent.putExtra("PINTENT", playerInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        sContext.startActivity(intent);
    }

    /**
     * 减小代码冗余，当键盘点击事件中返回时执行的方法
     */
    private void processOnKeyReturn() {
        // displaySwitch changes before the panels are updated because displayLinearLayout decides
        // visibility from it.
        Logger.i(TAG, "processOnKeyReturn()，返回搜索主界面");
        displaySwitch = DISPLAY_SEARCH_HOME;
        displayLinearLayout(lltCategory, false); // 设置要显示出来的内容
        displayLinearLayout(lltSearchResultDescribe, false);
        displayLinearLayout(lltSearchResult, false);
        displayLinearLayout(lltHotWord, true);
        edtSearchKey.requestFocus();
        // Clearing the text also runs the watcher's empty-box branch, which repeats the same home
        // setup.
        edtSearchKey.setText("");
        edtSearchKey.setNextFocusDownId(lltHotWord.getId());
        btnSearch.setNextFocusDownId(lltHotWord.getId());
    }

    /**
     * 左、右翻页箭头的点击事件
     */
    public void onFlipOver(View view) {
        // Handles the two arrow ids and ignores any other view; the right arrow reads the selected
        // category's packet_id the same way onKey does.
        if (view.getId() == R.id.iv_search_left) {
            MovePageToPrev();
        } else if (view.getId() == R.id.iv_search_right) {
            String packet_id = (String)tvCategoryItemSelected.getTag();
            MovePageToNext(packet_id);
        }
    }

    /**
     * 由搜索结果项生成FilmListItem
     */
    private FilmListItem getFilmItem(SearchListItem item) {
        // Copies each display, score and billing field one to one; ui_style maps to uiStyle.
        FilmListItem f = new FilmListItem();
        f.film_name = item.name;
        f.item_id = item.item_id;
        f.video_id = item.video_id;
        f.big_img_url = item.big_img_url;
        f.normal_img_url = item.normal_img_url;
        f.small_img_url = item.small_img_url;
        f.video_type = item.video_type;
        f.play_count = item.play_count;
        f.user_score = item.user_score;
        f.uiStyle = item.ui_style;
        f.point = item.point;
        f.billing = item.billing;
        f.corner_mark = item.corner_mark;
        Logger.i(TAG, "getFilmItem()," +
                item.video_type +
                ",item.video_id:" +
                item.video_id);

        return f;
    }

    /**
     * 隐藏软键盘
     */
    private void hidenKeyBoard() {
        // Hides the soft keyboard using the input box's window token.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtSearchKey.getWindowToken(), 0);
    }

    private void reportSearchKeyForStatistics() {
        paramsReportSearchKey = new HotWordListTotalParams(strSearchKey);
        ApiTask task = new ApiTask();
        task.setMessageNumber(MSG_NUM_REPORT_HOT_WORD);
        task.setHandler(sHandler);
        task.setApi(paramsReportSearchKey);
        task.setParser(new TotalVisitCountSAXParser<>());
        searchService.addTask(task);
        Logger.i(TAG, "reportSearchKeyForStatistics(),上报搜索关键字for热词统计");
    }

    /**
     * 电视单时间的转换 格式示例：“06/20  07:08”
     */
    private String splitTimeString(String time) {
        // Takes characters 4-5 and 6-7, then 8-9 and 10-11 of the joined day and begin time, so
        // "abcdefghijkl" gives "ef/gh  ij:kl"; a string shorter than 12 characters throws, which
        // getView catches.
        return time.substring(4, 6) +
                "/" +
                time.substring(6, 8) +
                "  " +
                time.substring(8, 10) +
                ":" +
                time.substring(10, 12);
    }

    /**
     * 显示节目单上一页的数据
     */
    private void getPrevPageOfTvBill() {
        // Shows currentDisplayPage, already moved back by MovePageToPrev, from loaded program
        // items without a request.
        List<SearchLiveListItem> list = getTvBillDataToDisplayInCurPage();
        adpTvBill.setSearchLiveListItem(list);
        int maxCount = searchProgramInfo.item_num;
        setSearchResultInfo(searchLiveListItems.size(), maxCount);
    }

    /**
     * 向服务器请求节目单下一页的数据
     */
    private void getNextPageOfTvBill() {
        // The dialog opens before the task is queued; currentRequestPage is pre-incremented, so
        // after a first request with page 0 the first fetch asks for page 1, and a null reply
        // decrements it back.
        showDialog(DIALOG_TYPE_PROGRESS, null);
        hasDialog = true;
        paramsSearchTvBill = new SearchPlayBillItemParams(strSearchKey,
                ++currentRequestPage, MAX_COUNT_PER_SEARCH);
        ApiTask task = new ApiTask();
        task.setMessageNumber(MSG_NUM_SEARCH_TVBILL_WITH_PAGENUM);
        task.setHandler(sHandler);
        task.setApi(paramsSearchTvBill);
        task.setParser(new SearchPlayBillItemSAXParser<>());
        searchService.addTask(task);
        Logger.i(TAG,
                "getNextPageOfTvBill(),向服务器请求下页数据 currentRequestPage:" +
                        currentRequestPage);
    }

    /**
     * 显示媒资包上一页的数据
     */
    private void getPrevPageOfMediaAsset() {
        // Shows currentDisplayPage, already moved back by MovePageToPrev, from loaded media items
        // without a request.
        List<SearchListItem> list = getMediaAssetDataToDisplayInCurPage();
        adpMediaAsset.setSearchListItem(list);
        int maxCount = searchInfo.item_num;
        setSearchResultInfo(lstSearchResult.size(), maxCount);
    }

    /**
     * 向服务器请求媒资包下一页的数据
     */
    private void getNextPageOfMediaAsset(String packet_id) {
        // Pre-increments currentRequestPage for the next media server page of the selected
        // category; the reply goes to processSearchMediaResultWithPageNum.
        showDialog(DIALOG_TYPE_PROGRESS, null);
        hasDialog = true;
        paramsSearchMediaAsset = new SearchMediaAssetsItemParams(packet_id,
                strSearchKey, ++currentRequestPage, MAX_COUNT_PER_SEARCH);
        ApiTask task = new ApiTask();
        task.setMessageNumber(MSG_NUM_SEARCH_MEDIA_WITH_PAGENUM);
        task.setHandler(sHandler);
        task.setApi(paramsSearchMediaAsset);
        task.setParser(new SearchMediaAssetsItemSAXParser<>());
        searchService.addTask(task);
        Logger.i(TAG,
                "getNextPageOfMediaAsset(),向服务器请求下页数据 currentRequestPage:" +
                        currentRequestPage);
    }

    // 搜索输入框的按键监听
    private class MyInputListener implements OnKeyListener {

        /**
         * Back pressed in the input box calls endApp only when launched from outside; false is
         * returned either way, so the key still reaches other handlers.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isFromOut) {
                    endApp();
                }
            }
            return false;
        }
    }

    /**
     * 显示错误对话框
     */
    private void showErrorDialog() {
        // Starts an ApplicationException set to show its dialog; the category, media and program
        // failure paths use it.
        ApplicationException exception = new ApplicationException(sContext, "1002012");
        exception.setDialogType(8);
        exception.setShowDialog(true);
        exception.start();
    }

    /**
     * 弹出对话框，提示输入搜索关键字
     */
    private void showMsgDialog() {
        // Prompt shown for an empty search key; its button closes it and puts focus back in the
        // input box.
        CommDialog mDialog = new CommDialog(this, R.style.dialogNoTitle);
        mDialog.setMessage("请输入需要搜索的内容");
        mDialog.setType(CommDialog.TYPE_BUTTON_OK);
        mDialog.setTitle("提示  按“返回”键取消");
        mDialog.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                edtSearchKey.requestFocus();
                Logger.i(TAG, "对话框onClick(),关闭");
            }
        });

        mDialog.show();

    }

    /**
     * 热词列表的适配器
     */
    private class HotWordListAdapter extends BaseAdapter {

        /**
         * Returns zero until hotWordList is set, which keeps the panel hidden through
         * displayLinearLayout.
         */
        @Override public int getCount() {
            return hotWordList == null ? 0 : hotWordList.hotWordList.size();
        }

        @Override public Object getItem(int position) {
            // Returns the position, not the word; the click listener reads the word from the
            // view's text instead.
            return position;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = new SearchItem(sContext);
                textView.setGravity(Gravity.LEFT);
            } else {
                textView = (TextView)convertView;
            }
            try {
                // A leading space pads each word; if the lookup throws, the exception is caught
                // and the view keeps whatever text it had.
                textView.setText(" " + hotWordList.hotWordList.get(position).name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            textView.setEllipsize(TruncateAt.MARQUEE);
            return textView;
        }
    }

    /**
     * 节目单搜索结果列表的适配器
     */
    private class SearchLiveAdapter extends BaseAdapter {

        /**
         * Holds the current page slice; setSearchLiveListItem replaces it rather than copying into
         * it.
         */
        private List<SearchLiveListItem> items = new ArrayList<SearchLiveListItem>();

        @Override public int getCount() {
            return items.size();
        }

        @Override public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * A non-null list replaces the items, a null list clears the current ones in place, and
         * either way the grid is refreshed.
         */
        public void setSearchLiveListItem(List<SearchLiveListItem> list) {
            Logger.i(TAG, "setSearchLiveListItem()");
            if (list != null) {
                items = list;
                Logger.i(TAG, "setSearchLiveListItem：items：" + items.toString());
            } else {
                items.clear();
            }
            Logger.i(TAG, "setSearchLiveListItem(),当前适配器：" +
                    gvSearchResult.getAdapter().getClass().getName());
            adpTvBill.notifyDataSetChanged();
            Logger.i(TAG, "setSearchLiveListItem(), after notity, size of adpTvBill: " +
                    items.size());
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            SearchItem textView;
            if (convertView == null) {
                textView = new SearchItem(sContext);
                textView.setGravity(Gravity.LEFT);
            } else {
                textView = (SearchItem)convertView;
            }
            try {
                // The day and begin time are joined and formatted by splitTimeString; video_name
                // is appended after a slash only when it is not empty.
                String time = items.get(position).day + items.get(position).time_begin;
                Logger.i(TAG, "节目单getView(),时间：" + time);
                if (!TextUtils.isEmpty(items.get(position).video_name)) {
                    textView.setText(splitTimeString(time) +
                            "  " +
                            items.get(position).desc +
                            "/" +
                            items.get(position).video_name);
                } else {
                    textView.setText(splitTimeString(time) + "  " + items.get(position).desc);
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(24));
                textView.setSingleLine(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every row gets the same width, set through App.OperationHeight(380), whether the
            // view is new or recycled.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(App.OperationHeight(380),
                    AbsListView.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(lp);
            textView.setEllipsize(TruncateAt.MARQUEE);
            textView.setGravity(Gravity.LEFT);
            return textView;
        }
    }

    /**
     * 媒资包搜索结果列表的适配器
     */
    private class SearchAdapter extends BaseAdapter {

        /**
         * Holds the current media page slice, replaced whole by setSearchListItem.
         */
        List<SearchListItem> items = new ArrayList<SearchListItem>();

        @Override public int getCount() {
            return items.size();
        }

        /**
         * A non-null list replaces the items, a null list clears the current ones in place, and
         * the grid is refreshed either way.
         */
        public void setSearchListItem(List<SearchListItem> list) {
            if (list != null) {
                this.items = list;
            } else {
                items.clear();
            }
            adpMediaAsset.notifyDataSetChanged();
            Logger.i(TAG,
                    "setSearchListItem(),after notifyDataSetChanged, size: " + items.size());

        }

        @Override public Object getItem(int position) {
            return items.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                textView = new SearchItem(sContext);
                textView.setGravity(Gravity.LEFT);
            } else {
                textView = (TextView)convertView;
            }

            try {
                // A failed lookup is caught, leaving a recycled view with its old text.
                textView.setText(items.get(position).name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(App.OperationHeight(380),
                    AbsListView.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(lp);
            textView.setEllipsize(TruncateAt.MARQUEE);
            return textView;
        }
    }

    /**
     * Once the service reports ready, creates InitApiData for this activity and waits for its
     * OnApiOk callback.
     */
    private class OnServiceOK implements App.OnServiceOKListener {

        @Override
        public void onServiceOK() {
            InitApiData api = new InitApiData(SearchActivity.this);
            api.setOnApiOkListener(new OnApiOk());

        }
    }

    private class OnApiOk implements InitApiData.onApiOKListener {

        /**
         * Only result 1 starts loading through getData; other results leave the screen without
         * data, and onNeedFinishActivity closes it.
         */
        @Override
        public void onApiOk(int result) {
			/* api初始化完成 */
            if (result == 1) {
                getData();
            }
        }

        @Override
        public void onNeedFinishActivity() {
            finish();
        }

        @Override
        public void onGetApiDataError() {

        }

    }
}
