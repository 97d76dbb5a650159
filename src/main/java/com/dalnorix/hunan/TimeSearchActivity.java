/*
 * Runs the search screen: a twelve-key on-screen keypad builds a short letter key, and each change
 * to the edit box starts a paged video search. Keys of two or more characters also start an actor
 * and director search, and results fill a poster grid, a row of role names and a result count; hot
 * words show while the key is empty. Text changes flow through the TextWatcher into doSearch,
 * which clears old results, picks the Chinese or pinyin query and stores each request's task id,
 * and the listener classes accept only responses whose id still matches. Fields such as searchKey,
 * lastSearchTextValue, hotWordIsHide and the two no-result flags are shared by the keypad
 * handlers, the back key and the callbacks. A ContentFactory chosen in onCreate supplies the
 * layout, letter popup and key adapter for the old or new look, and getData runs once the app
 * interface is ready, setting the content view before initviews looks up any view.
 */
package com.dalnorix.hunan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.HotWord;
import com.dalnorix.core.domain.HotWordList;
import com.dalnorix.core.domain.MetadataGoup;
import com.dalnorix.core.domain.MetadataGroupPageIndex;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.SearchListItem;
import com.dalnorix.core.domain.SearchStruct;
import com.dalnorix.core.domain.VideoRoleList;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.AppKiller;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.PinYinUtil;
import com.dalnorix.hunan.uilogic.CommonUiTools;
import com.dalnorix.hunan.uilogic.FilmItemPicProcessor;
import com.dalnorix.hunan.uilogic.InitApiData;
import com.dalnorix.hunan.widget.FilmListView;
import com.dalnorix.hunan.widget.KeyBoardBase;
import com.dalnorix.hunan.widget.KeyboardClicked;
import com.dalnorix.hunan.widget.NewHotWordGridView;
import com.dalnorix.hunan.widget.NewKeyBoardClicked;
import com.dalnorix.hunan.widget.SearchItem;
import com.dalnorix.hunan.widget.TimeSearchItem;
import com.dalnorix.hunan.widget.TimeSearchTView;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;
import com.dalnorix.sccms.api.SccmsApiGetHotWordsTask;
import com.dalnorix.sccms.api.SccmsApiSearchActorsAndDirectorsByPinyinTask;
import com.dalnorix.sccms.api.SccmsApiSearchVideoByPinyinTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;

import java.util.ArrayList;
import java.util.HashMap;

import net.sourceforge.pinyin4j.PinyinHelper;

public class TimeSearchActivity extends BaseActivity {

	public static final String TAG = "TimeSearchActivity";

	/**
	 * Twelve-key keypad: positions 0 to 8 are digit keys 1 to 9, position 9 clears the key, 10 is
	 * 0 and 11 deletes one character.
	 */
	private GridView gvSearchKeyboard;
	/**
	 * Holds the two labels of the digit key most recently built by the old adapter; every getView
	 * call for a digit key overwrites it.
	 */
	private TextsWrapper wrapper;

	private TextView tvSearchResultCount;

	private HorizontalScrollView horizlScrollView;

	private EditText etSearchKey;

	/**
	 * Shared with FilmListView_view; its matcher is set to searchKey each time a page of results
	 * arrives, so titles are highlighted against the key as it is at that moment.
	 */
	private FilmListItemTextColorizer filmListItemTextColorizer = new FilmListItemTextColorizer();

	private FilmListView FilmListView_view;

	private TextView tvSearchKey;

	/**
	 * The key being built by the keypad or chosen from hot words; callers update it first and then
	 * copy it into etSearchKey, whose watcher runs the search.
	 */
	private String searchKey = "";

	/**
	 * Last key passed to doSearch; the keypad handler compares it with searchKey so the edit box
	 * is rewritten, and a search started, only when the key changed.
	 */
	private String lastSearchTextValue = "";

	/**
	 * Handles a hot word being chosen. A hot word with a video id opens its detail page at once
	 * when FUNCTION_SEARCH_ISVERSION4 is set; any other hot word becomes the key and is searched
	 * with the Chinese query.
	 */
	private NewCustomGridView.OnItemSelectedListener onItemSelectedListener = new NewCustomGridView.OnItemSelectedListener() {

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onItemSelected(int position) {
			String videoId = ((HotWord) gvHotWord.getItem(position)).video_id;
			// 新版搜索中有节目id的热词直接进入详情
			if (!TextUtils.isEmpty(videoId) && AppFuncCfg.FUNCTION_SEARCH_ISVERSION4) {
				FilmListItem item = new FilmListItem();
				item.video_id = videoId;
				showDetailed(item, item.video_type == 0 ? 0 : 1, FilmListView_view);
			} else {
				showLoaddingDialog();
				// Emptying the edit box runs the watcher, which calls doSearch with an empty key
				// and shows hot words; the explicit doSearch below then starts the real search
				// with the hot word, while the box itself stays empty.
				etSearchKey.setText("");
				searchKey = ((HotWord) gvHotWord.getItem(gvHotWord.getFocusedItemPosition())).name.trim();
				Logger.i(TAG, "热词GridView onItemClick(),strSearchKey：" + searchKey);
				displaySearchKey(true, searchKey);
				// isFromHotWord decides where focus returns on back and whether results take
				// focus; searchKeyFromHotWord selects the Chinese query for this key and its later
				// pages, and makes the next digit or letter press start a fresh key.
				isFromHotWord = true;
				searchKeyFromHotWord = true;
				ActorsDirectorsNoResult = false;
				pinYinNoResult = false;
				doSearch(searchKey);
				hotWordLastPosition = position;
				// The search label takes focus while the hot word grid is about to be hidden; the
				// video callback makes it unfocusable again once results arrive.
				tvTempView.setFocusable(true);
				tvTempView.requestFocus();
			}
		}
	};

	private ImageView search_img;

	private Context sContext;

	/**
	 * The keypad handlers and autoDoSearch cut longer keys to their first 18 characters before
	 * writing them into the edit box.
	 */
	private int SEARCH_KEY_MAX_SIZE = 18;

	private NewHotWordGridView gvHotWord;

	private final int CORLOR_TEXT_HOTWORD = 0xFFA5A5A5;

	private TextView tvHotWord;

	private TextView tvActorsDirectors;

	private LinearLayout lltHotWord;

	private LinearLayout lltActorsAndDirectors;

	private LinearLayout lltFilmListView;

	private LinearLayout lltSearchResultCount;

	private TextView tvSearchKeyNoResult;

	private HotWordList hotWordList;

	private TextView tvTempView;

	private TextView searchTips1, searchTips2;

	private boolean isFromOut;

	/**
	 * 101 until the first keypad key view has been built and the one-time default selection made,
	 * then 201.
	 */
	private int firt_selected = 101;

	private LinearLayout root_views;

	/**
	 * currentPage is the page to request next, currentResultCount the number of results added to
	 * the grid so far and searchResultCount the total the server reported; onSelectionChanged uses
	 * all three to decide when to load more.
	 */
	private int currentPage = 0;

	private int currentResultCount = 0;

	private int searchResultCount = 0;

	/**
	 * Task id of the newest video request; responses with any other id are dropped. It is set to 0
	 * once a response is used and to -100 when delete finds an empty box, so a pending response no
	 * longer matches.
	 */
	private int searchVideoTaskId = 0;

	/**
	 * Task id of the newest actor and director request, compared the same way; deleting the last
	 * character sets it to -200 so a pending response is ignored.
	 */
	private int searchActorDirectorTaskId = 0;

	/**
	 * True while result panels are shown instead of hot words; the back key then returns to hot
	 * words instead of leaving the screen.
	 */
	private boolean hotWordIsHide = false;

	private boolean isFromHotWord = false;

	private KeyBoardBase keyboardClicked;

	/**
	 * Set by the video and role callbacks; searchResultIsEmpty reads both to choose between the
	 * no-result notice and the result panel.
	 */
	private boolean pinYinNoResult = false;

	private boolean ActorsDirectorsNoResult = false;

	/**
	 * Whether a role view has already become the up target of the film grid for the current role
	 * response; doSearch clears it before each role request.
	 */
	private boolean isSelectedDefFocus;

	private boolean searchKeyFromHotWord = false;

	private int hotWordLastPosition;

	/**
	 * Results requested per page; the next page is asked for once the selection comes within
	 * PAGE_SIZE / 2, that is 20 items, of the end of what has been loaded.
	 */
	private static final int PAGE_SIZE = 40;

	private ContentFactory contentFactory;

	/**
	 * Labels for keypad positions 0 to 8; chars[0] is empty so key 1 shows no letters, and keys at
	 * positions 1 to 8 open the letter popup from keyboardClicked.
	 */
	private String nums[] = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9" };

	private String chars[] = new String[] { "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ" };

	/**
	 * Scaled poster size set in initviews; it sizes the grid cells and is also written into
	 * compressed poster URLs.
	 */
	private int posterWidth = 0;
	private int posterHeight = 0;

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent may carry a new "key" to search. Before the views are built, getData
		// searches it once they are. cmd_is_from_out only ever sets isFromOut and never clears it.
		setIntent(intent);
		if (etSearchKey != null) {
			autoDoSearch(intent);
		}
		super.onNewIntent(intent);
		String cmd_is_from_out = intent.getStringExtra("cmd_is_from_out");
		if (!TextUtils.isEmpty(cmd_is_from_out)) {
			isFromOut = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The factory must exist before getData, which uses it to set the content view. When the
		// app interface is not ready, a loading dialog is shown and getData waits; autoDoSearch
		// dismisses the dialog when there is no key to search.
		if (AppFuncCfg.FUNCTION_SEARCH_ISVERSION4) {// 最新版本的搜索布局
			contentFactory = new NewContentFactory();
		} else {
			contentFactory = new OldContentFactory();
		}
		if (GlobalLogic.getInstance().isAppInterfaceReady()) {
			getData();
		} else {
			showLoaddingDialog();
			checkAppInterfaceReady();
		}
	}

	/**
	 * Text from the base class's air control hook is used only when the base does not handle it.
	 * Old results are cleared and the text goes into the edit box, whose watcher starts the
	 * search; the input is always reported as handled.
	 */
	@Override
	public boolean onAirControlTextInput(String text) {
		if (!super.onAirControlTextInput(text)) {
			if (FilmListView_view != null) {
				FilmListView_view.removeAllItems();
			}
			if (lltActorsAndDirectors != null) {
				lltActorsAndDirectors.removeAllViews();
			}
			searchKey = text;
			lastSearchTextValue = searchKey;
			etSearchKey.setText(text);
		}
		return true;
	}

	/**
	 * Needs the content view already set by the factory and sContext already assigned, because the
	 * letter popup and key adapter are built from it. Sizes come from App.Operation and
	 * App.OperationHeight; the method also wires focus and clicks and starts the hot word request.
	 */
	private void initviews() {
		title.setType(TitleView.TYPE_CATEGROY);
		title.setTitleNameCN("搜索");
		title.setTitleNameEN("Search");
		searchTips1 = (TextView) findViewById(R.id.search_tips_1);
		searchTips2 = (TextView) findViewById(R.id.search_tips_2);
		etSearchKey = (EditText) findViewById(R.id.edt_search_key);
		// 改变输入框的大小
		contentFactory.EditSize(etSearchKey, searchTips1, searchTips2);
		contentFactory.SetRootBg();
		etSearchKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(36));
		// From here on, every setText on etSearchKey runs doSearch with the box's whole text.
		setSearchEdtOnTextChangeListener();

		findViewById(R.id.llt_search_left).getLayoutParams().width = App.Operation(341);

		keyboardClicked = contentFactory.CreateKeyBoard(sContext);
		// Values picked in the popup come back through MonOnKeyValueSelected, which appends them
		// to the key.
		keyboardClicked.setOnKeyValueSelected(new MonOnKeyValueSelected());
		ImageView spaceLine = (ImageView) findViewById(R.id.key_space_line);
		((LayoutParams) spaceLine.getLayoutParams()).leftMargin = App.Operation(-10);
		((LayoutParams) spaceLine.getLayoutParams()).topMargin = App.Operation(70);

		tvSearchKeyNoResult = (TextView) findViewById(R.id.searchkey_no_result);
		tvSearchKeyNoResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(40));
		lltHotWord = (LinearLayout) findViewById(R.id.llt_hot_word);
		tvHotWord = (TextView) findViewById(R.id.tv_hot_word);
		LayoutParams tv_hot_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_hot_lp.topMargin = App.OperationHeight(105);
		tv_hot_lp.leftMargin = App.OperationHeight(42);
		tvHotWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(30));
		tvHotWord.setTextColor(CORLOR_TEXT_HOTWORD);
		tvHotWord.setLayoutParams(tv_hot_lp);

		gvHotWord = (NewHotWordGridView) findViewById(R.id.gv_hot_word);
		((LayoutParams) gvHotWord.getLayoutParams()).topMargin = App.Operation(45);

		contentFactory.GvHostLeft();
		gvHotWord.setFocusable(true);
		contentFactory.GvhotOnItemClickListener();
		// Hot words arrive asynchronously in MISccmsApiGetHotWordsTaskListener, which rebuilds
		// gvHotWord and switches the hot word panel on.
		ServerApiManager.i().APIGetHotWords(0, 14, new MISccmsApiGetHotWordsTaskListener());

		lltFilmListView = (LinearLayout) findViewById(R.id.llt_filmlist_view);

		lltSearchResultCount = (LinearLayout) findViewById(R.id.llt_searchresult_count);

		LayoutParams tv_result_lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv_result_lp.topMargin = App.Operation(95);
		tv_result_lp.leftMargin = App.Operation(42);
		lltSearchResultCount.setLayoutParams(tv_result_lp);

		tvTempView = (TextView) findViewById(R.id.tv_search_letter);
		tvTempView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(26));
		// This label, tvSearchKey and quotation_mark together read as 搜索 "key" above the results.
		tvTempView.setText("搜索 \"");
		tvSearchKey = (TextView) findViewById(R.id.tv_search_key);
		tvSearchKey.setMaxWidth(App.Operation(650));
		tvSearchKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(26));
		((TextView) findViewById(R.id.quotation_mark)).setText("\" ");
		((TextView) findViewById(R.id.quotation_mark)).setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(26));
		tvSearchResultCount = (TextView) findViewById(R.id.tv_searchresult_count);
		tvSearchResultCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(26));

		horizlScrollView = (HorizontalScrollView) findViewById(R.id.horizlscrollview);
		((LayoutParams) horizlScrollView.getLayoutParams()).topMargin = App.Operation(15);
		((LayoutParams) horizlScrollView.getLayoutParams()).leftMargin = App.Operation(42);
		horizlScrollView.getLayoutParams().height = App.Operation(35);

		// Pressing down from the role row moves into the film grid.
		horizlScrollView.setNextFocusDownId(R.id.filmlistview_view);

		lltActorsAndDirectors = (LinearLayout) findViewById(R.id.hsv_linearlayout);
		FilmListView_view = (FilmListView) findViewById(R.id.filmlistview_view);
		FilmListView_view.setItemTextColorizer(filmListItemTextColorizer);

		((LayoutParams) FilmListView_view.getLayoutParams()).topMargin = App.Operation(10);
		((LayoutParams) FilmListView_view.getLayoutParams()).leftMargin = App.Operation(20);

		posterWidth = App.Operation(145);
		posterHeight = App.Operation(200);
		FilmListView_view.setItemGrid(App.Operation(177), App.Operation(260), App.Operation(5), posterWidth,
				posterHeight);
		FilmListView_view.setItemPadding(App.Operation(16), App.Operation(3), App.Operation(16), App.Operation(5));
		FilmListView_view.setTextSize(App.Operation(23));
		FilmListView_view.setCursorAlwaysVisible(false);
		FilmListView_view.setItemPicProcessor(new FilmItemPicProcessor());
		FilmListView_view.removeAllItems();
		FilmListView_view.setViewGrid(5, 2);
		FilmListView_view.setFocusable(true);
		// Left leaves the grid for the keypad; right and down point back at the grid itself, so
		// focus stays inside it at those edges.
		FilmListView_view.setNextFocusLeftId(R.id.gv_search_keyboard);
		FilmListView_view.setNextFocusRightId(FilmListView_view.getId());
		FilmListView_view.setNextFocusDownId(FilmListView_view.getId());

		FilmListView_view.setOnSelectionChangedListener(new FilmListView.OnSelectionChangedListener() {

			@Override
			public void onSelectionChanged(int selection, Object itemData) {
				Log.i(TAG, " selection:" + selection + ", currentResultCount:" + currentResultCount
						+ ", search_films_num/2:20" + ", searchVideoTaskId:" + searchVideoTaskId
						+ ", currentResultCount-PAGE_SIZE/2 :" + (currentResultCount - PAGE_SIZE / 2)
						+ ", searchResultCount :" + searchResultCount);
				// Loads the next page once the selection is within 20 of the loaded count and the
				// server reported more. With 40 loaded and 95 in total, selecting item 20 asks for
				// page 40 / 40 = 1; once it arrives 80 are loaded and item 60 asks for page 2.
				// Each qualifying selection sends a new request and replaces searchVideoTaskId, so
				// only the newest response is added. The query kind follows searchKeyFromHotWord,
				// as in doSearch.
				if (selection >= (currentResultCount - PAGE_SIZE / 2) && currentResultCount < searchResultCount) {
					currentPage = currentResultCount / PAGE_SIZE;
					if (searchKeyFromHotWord) {
						searchVideoTaskId = ServerApiManager.i().APISearchVideoByChinese(getSearchAllPackageIds(),
								searchKey, currentPage, PAGE_SIZE, new MISccmsApiSearchVideoByPinyinTaskListener());
					} else {
						searchVideoTaskId = ServerApiManager.i().APISearchVideoByPinyin(getSearchAllPackageIds(),
								searchKey, currentPage, PAGE_SIZE, new MISccmsApiSearchVideoByPinyinTaskListener());
					}
				}
			}
		});

		FilmListView_view.setOnItemClickListener(new FilmListView.OnClickListener() {
			@Override
			public void onClick(int pt, Object itemData) {
				// The detail view is opened with 0 for video_type 0 and 1 for any other type.
				FilmListItem data = (FilmListItem) itemData;
				Log.i(TAG, "pt is : " + pt + ", id is : " + data.video_id);
				showDetailed(data, data.video_type == 0 ? 0 : 1, FilmListView_view);
			}
		});

		gvSearchKeyboard = (GridView) findViewById(R.id.gv_search_keyboard);
		gvSearchKeyboard.setPadding(App.Operation(23), App.Operation(36), App.Operation(23), 0);
		// 设置自动获取焦点
		gvSearchKeyboard.requestFocus();

		// Up from the keypad stays on the keypad.
		gvSearchKeyboard.setNextFocusUpId(R.id.gv_search_keyboard);
		gvSearchKeyboard.setVerticalSpacing(App.Operation(8));
		gvSearchKeyboard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// 添加了焦点侦听，键盘的焦点改变时，背景也改变

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					gvSearchKeyboard.setSelector(R.drawable.transparent);
				} else
					gvSearchKeyboard.setSelector(R.drawable.key_clicked);
			}
		});

		gvSearchKeyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isFromHotWord = false;
				// A key that came from a hot word is dropped when 1 or 0 is pressed, so the digit
				// starts a fresh key; letters do the same in MonOnKeyValueSelected, while clear
				// and delete act on the box as it is.
				if (searchKeyFromHotWord && (position == 0 || position == 10)) {
					searchKey = "";
					lastSearchTextValue = "";
					searchKeyFromHotWord = false;
				}
				Logger.i(TAG, "键盘onItemClick" + ",postion：" + position + ", textvalue:" + searchKey);
				// Positions 0 and 10 append a digit here; 9 and 11 return at once after clearing
				// or deleting; positions 1 to 8 only open the letter popup, so searchKey is
				// normally unchanged and the check below writes nothing.
				if (position == 0) {
					searchKey = searchKey + "1";
				} else if (position == 9) {
					clearSearchKey();
					return;
				} else if (position == 10) {
					searchKey = searchKey + "0";
				} else if (position == 11) {
					deleteOneLetter();
					return;
				} else {
					keyboardClicked.show(position, view);
					Log.i(TAG, "view  =" + view.getBottom());
				}
				Log.i(TAG, "searchKey : " + searchKey + ", lastSearchTextValue : " + lastSearchTextValue);
				// A 19-character key is cut to its first 18 before being written, and writing the
				// box runs doSearch through the watcher.
				if (!lastSearchTextValue.equals(searchKey) && searchKey != null) {
					if (searchKey.length() > SEARCH_KEY_MAX_SIZE) {
						searchKey = (String) searchKey.subSequence(0, SEARCH_KEY_MAX_SIZE);
						etSearchKey.setText(searchKey);
					} else {
						etSearchKey.setText(searchKey);
					}
				}
			}
		});

		// The adapter comes from the factory; its first getView call also makes the default keypad
		// selection.
		gvSearchKeyboard.setAdapter(contentFactory.CreateAdapter());

		// The spans colour only the example words inside the quotes white. In the first string,
		// characters 6 to 9 are 天天向上 and 20 to 23 are TTXS; in the second they are 7 to 10 and 17
		// to 20, because setSpan takes an exclusive end index.
		if (DeviceInfo.isFJYD()) {
			searchTips1.setText("支持影片/演员/导演首字母输入");
			SpannableString tips = new SpannableString("搜索   “天天向上”   输入   “TTXS”");
			tips.setSpan(new ForegroundColorSpan(Color.WHITE), 6, 10, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
			tips.setSpan(new ForegroundColorSpan(Color.WHITE), 20, 24, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
			searchTips2.setText(tips);
		} else {
			searchTips1.setText("支持影片、节目、演员、导演首字母输入");
			SpannableString tips = new SpannableString("例如：搜索 “天天向上” 输入 “TTXS”");
			tips.setSpan(new ForegroundColorSpan(Color.WHITE), 7, 11, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
			tips.setSpan(new ForegroundColorSpan(Color.WHITE), 17, 21, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
			searchTips2.setText(tips);
		}

	}

	/**
	 * Does nothing when the box is empty or holds only spaces. Otherwise it resets the key, shows
	 * hot words and hides the results; setText("") also runs doSearch with an empty key, which
	 * shows hot words as well and sends no request.
	 */
	private void clearSearchKey() {
		Log.i(TAG, "clearSearchKey  " + "length:" + etSearchKey.getText().toString().trim().length());
		if (etSearchKey.getText().toString().trim().length() != 0) {
			searchKey = "";
			etSearchKey.setText("");
			lastSearchTextValue = searchKey;
			displayHotWord(true);
			displayResultCount(false);
			displayFilmListView(false);
			displayEmptyNotice(false);
			hotWordIsHide = false;
			if (FilmListView_view != null) {
				FilmListView_view.removeAllItems();
			}
			if (lltActorsAndDirectors != null) {
				lltActorsAndDirectors.removeAllViews();
			}
		}
	}

	/**
	 * Works on the trimmed box text. With one character, the whole key is cleared and the pending
	 * role response invalidated. With none, as after a hot word search, which leaves the box
	 * empty, only the pending video response is invalidated. Otherwise the last character goes, so
	 * ttxs becomes ttx and the watcher searches again.
	 */
	private void deleteOneLetter() {
		int length = etSearchKey.getText().toString().trim().length();
		Log.i(TAG, "deleteOneLetter  " + "length:" + etSearchKey.getText().toString().trim().length()
				+ ", searchVideoTaskId :" + searchVideoTaskId);
		if (length == 1) {
			searchActorDirectorTaskId = -200; // 当长度为1、删除时直接将lltActorsAndDirectors隐藏
			clearSearchKey();
		} else if (length == 0) {
			searchVideoTaskId = -100;
		} else {
			if (FilmListView_view != null) {
				FilmListView_view.removeAllItems();
			}
			if (lltActorsAndDirectors != null) {
				lltActorsAndDirectors.removeAllViews();
			}
			if (length > 1) {
				searchKey = (String) etSearchKey.getText().toString().trim().subSequence(0, length - 1);
				etSearchKey.setText(searchKey);
				lastSearchTextValue = searchKey;
			}
		}
	}

	/**
	 * Joins the packet_id of every item in every group whose type is menu, each followed by |, so
	 * ids 11 and 12 give 11|12|. The result is empty when there is no such group. It is the first
	 * argument of every video search request in this class.
	 */
	public static String getSearchAllPackageIds() {
		String string = "";
		ArrayList<MetadataGoup> goups = GlobalLogic.getInstance().getN3A2MetaGroups();
		for (MetadataGoup goup : goups) {
			if ("menu".equals(goup.type)) {
				for (MetadataGroupPageIndex index : goup.meta_index_list) {
					for (MetadataInfo info : index.meta_item_list) {
						string += info.packet_id + "|";
					}
				}
			}
		}
		Logger.i(TAG, "getSearchAllPackageIds string:" + string);
		return string;
	}

	/**
	 * Delete removes one character and still passes the event on. Back, while results show,
	 * returns to hot words, empties the key and refocuses the hot word grid or keypad position 4
	 * (key 5), depending on where the search started. When the screen was opened from outside and
	 * no detail view is up, back goes to the main activity or ends the app, as
	 * FUNCTION_ENABLE_NEW_LAUNCHER_INTERACTION_RULES selects. Other cases go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "keycode : " + keyCode + ", keyevent : " + event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DEL:
			deleteOneLetter();
			break;
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) { // 响应返回事件
				if (hotWordIsHide) {
					if (FilmListView_view != null) {
						FilmListView_view.removeAllItems();
					}
					if (lltActorsAndDirectors != null) {
						lltActorsAndDirectors.removeAllViews();
					}
					displayHotWord(true);
					displayResultCount(false);
					displayFilmListView(false);
					displayEmptyNotice(false);
					hotWordIsHide = false;
					searchKey = "";
					lastSearchTextValue = "";
					// Writing the empty key also runs doSearch, which hides the key label and
					// sends no request.
					etSearchKey.setText(searchKey);
					tvSearchKey.setText(searchKey);
					Log.i(TAG,
							"isFromHotWord : " + isFromHotWord + ", hotWordLastPosition : " + hotWordLastPosition);
					if (isFromHotWord) {
						gvHotWord.requestFocus();
					} else {
						gvSearchKeyboard.requestFocus();
						gvSearchKeyboard.setSelection(4);
					}
					return true;
				} else if (isFromOut && !isDetailedShow()) {
					if (AppFuncCfg.FUNCTION_ENABLE_NEW_LAUNCHER_INTERACTION_RULES) {
						gotoMainActivityIfFromOut(true);
						return true;
					}
					AppKiller.getInstance().killApp();
					return true;
				}
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @description:监听输入框搜索event
	 */
	private void setSearchEdtOnTextChangeListener() {
		// Every change to the box, whether from the keypad, delete, clear, air input or an intent,
		// runs a search on the box's whole current text rather than on the searchKey field.
		etSearchKey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				displaySearchKey(true, etSearchKey.getText().toString());
				doSearch(etSearchKey.getText().toString());
				Logger.i(TAG, "搜索输入框onTextChanged()，" + " searchkey :" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Logger.i(TAG, "搜索输入框beforeTextChanged()，" + ":" + s);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	/**
	 * @param searchKey
	 * @description:根据输入进行按拼音进行搜索
	 */
	private void doSearch(String searchKey) {
		// Clears the grid and role row, resets paging and records the key in lastSearchTextValue.
		// An empty or all-space key shows hot words and sends nothing. Otherwise a page-0 video
		// request goes out, Chinese for a hot word key and pinyin otherwise, and keys of two or
		// more characters also start a role request. Panels switch to results here only when the
		// box holds exactly one character; longer keys keep what the first character set, and hot
		// word keys wait for the video callback.
		if (searchKey == null) {
			return;
		}
		if (FilmListView_view != null) {
			FilmListView_view.removeAllItems();
		}
		if (lltActorsAndDirectors != null) {
			lltActorsAndDirectors.removeAllViews();
		}
		lastSearchTextValue = searchKey;
		Log.i(TAG, " doSearch lastSearchTextValue : " + lastSearchTextValue + ", searchKey :" + searchKey);
		String s_new = searchKey.trim();
		int length = s_new.length();
		displayResultCount(false);
		if (length == 0) {
			Log.i(TAG, "do search length is :" + length);
			displayHotWord(true);
			displayFilmListView(false);
			displayEmptyNotice(false);
			displaySearchKey(false, "");
			hotWordIsHide = false;
		} else {
			currentResultCount = 0;
			currentPage = 0;
			if (length == 1) {
				// A one-character key gets no role row, so up from the grid stays on the grid.
				FilmListView_view.setNextFocusUpId(FilmListView_view.getId());
			}
			if (etSearchKey.getText().toString().trim().length() == 1) {
				displayHotWord(false);
				displayFilmListView(true);
				displayEmptyNotice(false);
				displaySearchKey(true, etSearchKey.getText().toString().trim());
				hotWordIsHide = true;
			}
			//点击热词为中文
			if (searchKeyFromHotWord) {
				searchVideoTaskId = ServerApiManager.i().APISearchVideoByChinese(getSearchAllPackageIds(), s_new,
						currentPage, PAGE_SIZE, new MISccmsApiSearchVideoByPinyinTaskListener());
			//点击英文搜索
			} else {
				searchVideoTaskId = ServerApiManager.i().APISearchVideoByPinyin(getSearchAllPackageIds(), s_new,
						currentPage, PAGE_SIZE, new MISccmsApiSearchVideoByPinyinTaskListener());
			}
			if (length > 1) {// 当搜索关键字大于等于2个，则查询相关演员、导演
				isSelectedDefFocus = false;
				searchActorDirectorTaskId = ServerApiManager.i().APISearchActorsAndDirectorsByPinyin(s_new,
						new MISccmsApiSearchActorsAndDirectorsByPinyinTaskListener());
			}
			Log.i(TAG, "doSearch():::" + s_new + ", searchVideoTaskId :" + searchVideoTaskId
					+ ", searchActorDirectorTaskId" + searchActorDirectorTaskId);
		}
	}

	/**
	 * Showing with a null key changes nothing; hiding also empties the label.
	 */
	private void displaySearchKey(Boolean isDisplay, String searchKey) {
		if (isDisplay) {
			if (searchKey != null) {
				tvSearchKey.setText(searchKey);
				tvSearchKey.setVisibility(View.VISIBLE);
			}
		} else {
			tvSearchKey.setText("");
			tvSearchKey.setVisibility(View.GONE);
		}
	}

	private void displayResultCount(boolean isDisplay) {
		if (isDisplay) {
			tvSearchResultCount.setVisibility(View.VISIBLE);
		} else {
			tvSearchResultCount.setVisibility(View.GONE);
		}
	}

	private void displayHotWord(boolean isDisplay) {
		if (isDisplay) {
			lltHotWord.setVisibility(View.VISIBLE);
		} else {
			lltHotWord.setVisibility(View.GONE);
		}
	}

	private void displayFilmListView(boolean isDisplay) {
		if (isDisplay) {
			lltFilmListView.setVisibility(View.VISIBLE);
		} else {
			lltFilmListView.setVisibility(View.GONE);
		}
	}

	private void displayEmptyNotice(boolean isDisplay) {
		if (isDisplay) {
			tvSearchKeyNoResult.setVisibility(View.VISIBLE);
		} else {
			tvSearchKeyNoResult.setVisibility(View.GONE);
		}
	}

	private void showErrorDialog() {
		ApplicationException exception = new ApplicationException(sContext, "1002012");
		exception.setDialogType(8);
		exception.setShowDialog(true);
		exception.start();
	}

	/**
	 * Chooses the panel from the two flags: no videos and no roles show the notice; no videos but
	 * some roles keep the result panel with only the film grid invisible; any videos show the
	 * panel normally.
	 */
	private void searchResultIsEmpty() {
		if (pinYinNoResult && ActorsDirectorsNoResult) {
			displayEmptyNotice(true);
			displayFilmListView(false);
		} else if (pinYinNoResult && !ActorsDirectorsNoResult) {
			displayFilmListView(true);
			displayEmptyNotice(false);
			FilmListView_view.setVisibility(View.INVISIBLE);
		} else {
			displayFilmListView(true);
			displayEmptyNotice(false);
		}
	}

	/**
	 * Reads the key extra of the intent. A missing or blank key only dismisses the loading dialog
	 * and focuses the keypad. Any other key goes through PinYinUtil.getFirstSpell, is cut to 18
	 * characters and written to the box, which starts the search; hot words are hidden before the
	 * result arrives.
	 */
	private void autoDoSearch(Intent intent) {
		String key = intent.getStringExtra("key");
		if (key == null) {
			dismissLoaddingDialog();
			if (gvSearchKeyboard != null) {
				gvSearchKeyboard.requestFocus();
			}
		} else {
			key = key.trim();
			if (key.length() == 0) {
				dismissLoaddingDialog();
				if (gvSearchKeyboard != null) {
					gvSearchKeyboard.requestFocus();
				}
			} else {
				key = PinYinUtil.getFirstSpell(key);
				displayHotWord(false);
				hotWordIsHide = true;
				if (key.length() > SEARCH_KEY_MAX_SIZE) {
					searchKey = (String) key.subSequence(0, SEARCH_KEY_MAX_SIZE);
					etSearchKey.setText(searchKey);
				} else {
					searchKey = key;
					etSearchKey.setText(key);
				}
				Logger.i(TAG, "autoDoSearch(),key：" + key);
				lastSearchTextValue = searchKey;
			}
		}
	}

	/**
	 * The grid is null when the views were never built, for example if the activity closed before
	 * the interface became ready.
	 */
	@Override
	protected void onDestroy() {
		if (FilmListView_view != null) {
			FilmListView_view.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Order matters: the factory sets the content view, sContext is assigned, initviews finds and
	 * wires the views, and only then can autoDoSearch write into the edit box.
	 */
	private void getData() {
		String cmd_is_from_out = getIntent().getStringExtra("cmd_is_from_out");
		if (!TextUtils.isEmpty(cmd_is_from_out)) {
			isFromOut = true;
		}
		contentFactory.LoadKeyBoardLayout(this);
		sContext = this;
		initviews();
		autoDoSearch(getIntent());
	}

	/**
	 * If the interface became ready in the meantime, getData runs now; otherwise OnServiceOK waits
	 * for the service and then for InitApiData, whose OnApiOk runs getData.
	 */
	private void checkAppInterfaceReady() {
		if (GlobalLogic.getInstance().isAppInterfaceReady()) {
			getData();
		} else {
			App.getInstance().setOnserviceOKListener(new OnServiceOK());
		}
	}

	private class OnServiceOK implements App.OnServiceOKListener {

		@Override
		public void onServiceOK() {
			InitApiData api = new InitApiData(TimeSearchActivity.this);
			api.setOnApiOkListener(new OnApiOk());
		}
	}

	/**
	 * Only a select value of 1 builds the screen; other values and data errors leave it unbuilt,
	 * and a finish request closes the activity.
	 */
	private class OnApiOk implements InitApiData.onApiOKListener {
		@Override
		public void onApiOk(int select) {
			if (select == 1) {
				getData();
			}
		}

		@Override
		public void onGetApiDataError() {

		}

		@Override
		public void onNeedFinishActivity() {
			finish();
		}
	}

	class TextsWrapper {
		TextView nums_text;
		TextView chars_text;
	}

	/**
	 * Highlights the part of a film title that matches the current key. Latin letters and digits
	 * match themselves, a Chinese character matches when any of its pinyin readings starts with
	 * the key letter, and spaces, tabs and characters with no pinyin are passed over without using
	 * a key letter. Ranges found are cached per title until the key changes.
	 */
	static class FilmListItemTextColorizer implements FilmListView.ItemTextColorizer {
		private int highlightColor = 0xFF2990FF;
		private String matcher;
		private HashMap<String, Range> cachedColors = new HashMap<String, Range>();

		/**
		 * Both ranges are inclusive; only setColors uses this, to decide which characters in a
		 * matched range get coloured.
		 */
		private static boolean isCJKChar(char c) {
			return (c >= '\u3400' && c <= '\u9FFF') // CJK字符集
					|| (c >= '\u3040' && c <= '\u3129') // 平假名和片假名字符集
			;
		}

		/**
		 * Colours positions from begin up to end, end excluded, but only Latin letters, digits and
		 * characters isCJKChar accepts; spaces and punctuation inside the range keep the colour
		 * the caller put there.
		 */
		private void setColors(String text, int[] colors, int begin, int end) {
			for (; begin < end; begin++) {
				char c = text.charAt(begin);
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || isCJKChar(c)) {
					colors[begin] = highlightColor;
				}
			}
		}

		/**
		 * Returns false, leaving default colours, when there is no key or the title is shorter
		 * than the key. A cached range is reused directly. Otherwise each start position is tried
		 * in turn on the lower-cased title; only successful matches are cached, so titles without
		 * a match are scanned again on every call.
		 */
		@Override
		public boolean getItemTextColors(int idx, Object itemData, String text, int[] colors, int defaultColor) {
			if (TextUtils.isEmpty(matcher)) {
				return false;
			}
			if (text.length() < matcher.length()) {
				return false;
			}
			Range cachedRange = cachedColors.get(text);
			if (cachedRange != null) {
				setColors(text, colors, cachedRange.begin, cachedRange.end);
				return true;
			}
			String target = text.toLowerCase();
			//待处理串的当前位置
			int idx2 = 0;
			//本次匹配的起始位置
			int baseIdx = idx2;
			// Example with key ab and title "x a b": from start 0, x does not equal a, so the next
			// start is 1. From 1 the space is skipped, a matches, another space is skipped and b
			// matches; at idx2 = 5 the offset 5 - 1 - 2 = 2 equals the key length, so range 1 to 5
			// is cached and only a and b are coloured.
			do {
				//用于处理空格
				int skipped = 0;
				do {
					// offset is the index of the next key letter to match: characters scanned
					// since the start minus the ones skipped.
					int offset = idx2 - baseIdx - skipped;
					//匹配完成
					if (offset >= matcher.length()) {
						setColors(text, colors, baseIdx, idx2);
						cachedColors.put(text, new Range(baseIdx, idx2));
						return true;
					}
					// The title ran out before the key did; the outer loop then stops, because
					// idx2 is past the last start it allows.
					if (idx2 >= target.length()) {
						break;
					}
					char m = matcher.charAt(offset);//当前请求的字母
					char t = target.charAt(idx2);//当前扫描到的待选字母
					boolean equal = false;
					// Three cases: blanks are skipped; lower-case letters, digits and any
					// character exactly equal to the key letter compare directly; everything else
					// goes to pinyin, where a character pinyin4j cannot read (null) is skipped.
					if (t == ' ' || t == '\t') {
						// 空格跳过一个字符，正在匹配的字母保持不变。
						skipped++;
						equal = true;
					} else if (t >= 'a' && t <= 'z' || t >= '0' && t <= '9' || m == t) {
						// 对于英文，可以直接匹配，对于中文，可以通过英文首字母匹配
						equal = m == t;
					} else {
						String[] ps = PinyinHelper.toHanyuPinyinStringArray(t);
						if (ps != null) {
							// 一个中文对应多个首字母，挨个匹配。
							// 如"长"可以对应"c"和"z"，"er"字母可以对应"长二代"，"重二代"
							for (String p : ps) {
								//ps中的拼音都是带有符号的拼音，拿第一个字符来匹配
								if (p.toLowerCase().charAt(0) == m) {
									equal = true;
									break;
								}
							}
						} else {
							// 没有拼音的字符跳过，正在匹配的字母保持不变。
							skipped++;
							equal = true;
						}
					}
					if (!equal) {
						// A mismatch restarts matching one character after the current start,
						// discarding what was matched or skipped.
						idx2 = baseIdx + 1;
						break;
					}
				} while (++idx2 >= 0);
				baseIdx = idx2;
			} while (idx2 <= target.length() - matcher.length());
			return false;
		}

		/**
		 * Lower-cases the key, since titles are compared lower-cased, and drops the cache only
		 * when the key really changed, so later pages for the same key reuse cached ranges. The
		 * key must not be null.
		 */
		public void setMatcher(String m) {
			m = m.toLowerCase();
			if (!m.equals(matcher)) {
				cachedColors = new HashMap<String, Range>();
				matcher = m;
			}
		}

		public void setHighlightColor(int c) {
			highlightColor = c;
		}

		/**
		 * Span of a title with begin included and end excluded, as passed to setColors.
		 */
		private static class Range {
			public int begin;
			public int end;

			public Range(int begin, int end) {
				this.begin = begin;
				this.end = end;
			}
		}
	}

	class MISccmsApiSearchVideoByPinyinTaskListener
			implements SccmsApiSearchVideoByPinyinTask.ISccmsApiSearchVideoByPinyinTaskListener {

		@Override
		public void onSuccess(ServerApiTaskInfo taskInfo, SearchStruct result) {

			Log.i(TAG, " taskInfo.getTaskId : " + taskInfo.getTaskId() + ", searchVideoTaskId : " + searchVideoTaskId
					+ ", searchResultCount : " + searchResultCount + ", result.item_num = " + result.item_num
					+ ", currentResultCount : " + currentResultCount);
			// Responses from superseded requests are ignored, as are results with no item list.
			if (taskInfo.getTaskId() == searchVideoTaskId) {
				if (result != null && result.sItemList != null) {
					FilmListView_view.setVisibility(View.VISIBLE);
					searchVideoTaskId = 0;
					tvSearchResultCount.setText("共" + result.item_num + "个结果");
					// Highlighting uses the current key, which for paging is the same key that
					// made the request.
					filmListItemTextColorizer.setMatcher(searchKey);
					for (SearchListItem shListItem : result.sItemList) {
						FilmListItem item = new FilmListItem();
						item.video_id = shListItem.video_id;
						item.video_type = shListItem.video_type;
						item.film_name = shListItem.name;
						item.small_img_url = shListItem.small_img_url;
						item.item_id = shListItem.item_id;
						item.uiStyle = shListItem.ui_style;
						item.corner_mark = shListItem.corner_mark;
						item.billing = shListItem.billing;
						int idx;
						// The poster size is inserted as a path segment before the file name:
						// a/b/c.jpg with posterWidth 145, posterHeight 200 and ui_style 3 becomes
						// a/b/145x100/c.jpg. Styles 1, 2 and 4 use the full height, styles 3, 5
						// and 6 use half, and any other style gets height 0. The URL must contain
						// a slash.
						if (AppFuncCfg.FUNCTION_USE_COMPRESSED_POSTER) {
							int lastIndex = item.small_img_url.lastIndexOf("/");
							String spec_str = item.small_img_url.substring(0, lastIndex);
							String spec_end = item.small_img_url.substring(lastIndex, item.small_img_url.length());
							int poster_h = 0;
							switch (item.uiStyle) {
							case 1:
							case 2:
							case 4:
								poster_h = posterHeight;
								break;
							case 3:
							case 5:
							case 6:
								poster_h = posterHeight / 2;
								break;
							}
							// 请求按海报尺寸压缩的图片
							String small_img_url = spec_str + "/" + posterWidth + "x" + poster_h + spec_end;
							idx = FilmListView_view.addItem(item.film_name, small_img_url, item);
						} else {
							idx = FilmListView_view.addItem(item.film_name, item.small_img_url, item);
						}

						// When CommonUiTools returns a flag bitmap for the item, it is drawn over
						// the poster at a small negative offset.
						Bitmap coverBimtap = CommonUiTools.getFlagBimtap(TimeSearchActivity.this, item);
						Logger.i(TAG, "MISccmsApiSearchVideoByPinyinTaskListener" + "  item : " + item);
						if (coverBimtap != null) {
							FilmListView_view.setItemCover(idx, coverBimtap, App.Operation(-4), App.Operation(-2));
						}
					}
					// If the key has been emptied since the request went out, the hot word view
					// comes back instead of results.
					if (searchKey.trim().length() == 0) {// 搜索词已清空时显示热词
						displayResultCount(false);
						displayHotWord(true);
						displayEmptyNotice(false);
						displayFilmListView(false);
						hotWordIsHide = false;
					}else {
						displayHotWord(false);
						hotWordIsHide = true;
						if (result.item_num > 0) {
							displayResultCount(true);
							displayFilmListView(true);
							if(isFromHotWord){
								FilmListView_view.requestFocus();
							}
							displayEmptyNotice(false);
							tvTempView.setFocusable(false);
							pinYinNoResult = false;
						} else {
							// No videos found. A one-character key never starts a role search, so
							// roles count as empty too and the notice shows; for longer keys the
							// flag keeps whatever the role callback last set.
							pinYinNoResult = true;
							if (etSearchKey.getText().toString().trim().length() == 1) {
								ActorsDirectorsNoResult = true;
							}
							searchResultIsEmpty();
							if(isFromHotWord){
								gvSearchKeyboard.setSelection(4);
								gvSearchKeyboard.requestFocus();
							}
						}
						// Paging bookkeeping: the server total, and a loaded count that grows by
						// this page, e.g. 40 then 80.
						searchResultCount = result.item_num;
						currentResultCount = result.sItemList.size() + currentResultCount;
						dismissLoaddingDialog();
					}
				}
			}
		}

		/**
		 * Any failure clears the id, hides the grid and shows the error dialog; the task id is not
		 * compared here.
		 */
		@Override
		public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
			Log.e(TAG, " MISccmsApiSearchVideoByPinyinTaskListener" + "  error : " + error + ", taskInfo : " + taskInfo);
			searchVideoTaskId = 0;
			FilmListView_view.setVisibility(View.INVISIBLE);
			dismissLoaddingDialog();
			showErrorDialog();
		}
	}

	class MISccmsApiSearchActorsAndDirectorsByPinyinTaskListener
			implements SccmsApiSearchActorsAndDirectorsByPinyinTask.ISccmsApiSearchActorsAndDirectorsByPinyinTaskListener {

		/**
		 * Adds one view per labelled actor, then one per labelled director whose name is not
		 * already a labelled actor. Actor ids are 1000 + index. Director ids also add i, which
		 * after the actor loop equals the actor count, so with 3 actors the directors start at
		 * 1003. Actor 0, or director 0 when no actor took it, becomes the up target of the film
		 * list and sends left to the keyboard.
		 */
		private void addActorsAndDierctors(ServerApiTaskInfo taskInfo, VideoRoleList result) {
			int i = 0;
			if (result.actorList != null) {
				for (i = 0; i < result.actorList.size(); i++) {
					if (result.actorList.get(i).hasLabel != 0) {
						tvActorsDirectors = new TimeSearchTView(sContext);
						tvActorsDirectors.setText(result.actorList.get(i).name);
						tvActorsDirectors.setTag(result.actorList.get(i).labelID);
						tvActorsDirectors.setId(i + 1000);
						if (i == 0) {
							isSelectedDefFocus = true;
							FilmListView_view.setNextFocusUpId(tvActorsDirectors.getId());
							tvActorsDirectors.setNextFocusLeftId(gvSearchKeyboard.getId());
						}
						lltActorsAndDirectors.addView(tvActorsDirectors);
					}
				}
			}
			if (result.directorList != null) {
				for (int j = 0; j < result.directorList.size(); j++) {
					boolean isRepeated = false; // 标记actorList与directorList是否重复
					if (result.directorList.get(j).hasLabel != 0) {
						if (result.actorList != null) {
							for (int k = 0; k < result.actorList.size(); k++) {
								if (result.actorList.get(k).hasLabel != 0 && result.actorList.get(k).name.equals(result.directorList.get(j).name)) {// actorList与directorList是否重复
									// A name that is both a labelled actor and director keeps one
									// view, the actor's (id 1000 + k), whose tag joins both label
									// ids as "actorId,directorId".
									lltActorsAndDirectors.findViewById(k + 1000).setTag(
											result.actorList.get(k).labelID + "," + result.directorList.get(j).labelID);
									isRepeated = true;
								}
							}
						}
						if (!isRepeated) {
							tvActorsDirectors = new TimeSearchTView(sContext);
							tvActorsDirectors.setText(result.directorList.get(j).name);
							tvActorsDirectors.setTag(result.directorList.get(j).labelID);
							tvActorsDirectors.setId(i + j + 1000);
							if ((j == 0) && (!isSelectedDefFocus)) {
								isSelectedDefFocus = true;
								FilmListView_view.setNextFocusUpId(tvActorsDirectors.getId());
								tvActorsDirectors.setNextFocusLeftId(gvSearchKeyboard.getId());
							}
							lltActorsAndDirectors.addView(tvActorsDirectors);
							Logger.i(TAG, "labelid:" + tvActorsDirectors.getTag() + ", name:"
									+ tvActorsDirectors.getText().toString().trim());
						}
					}
				}
			}
		}

		/**
		 * Hides the role row and keeps up from the grid on the grid, since there is no role view
		 * to move to.
		 */
		private void noResultHandler() {
			horizlScrollView.setVisibility(View.INVISIBLE);
			FilmListView_view.setNextFocusUpId(FilmListView_view.getId());
		}

		@Override
		public void onSuccess(ServerApiTaskInfo taskInfo, VideoRoleList result) {
			// Only the newest role request counts. The row is emptied first so views from an
			// earlier response are not kept.
			if (taskInfo.getTaskId() == searchActorDirectorTaskId) {
				if (lltActorsAndDirectors != null) {
					lltActorsAndDirectors.removeAllViews();
				}
				Log.i(TAG, " MISccmsApiSearchActorsAndDirectorsByPinyinTaskListener" + "  result : " + result
						+ ", taskInfo : " + taskInfo);
				// With both lists null, roles count as empty for searchResultIsEmpty. Otherwise
				// roles count as found and their views are added.
				if (result.actorList == null && result.directorList == null) {
					ActorsDirectorsNoResult = true;
					searchResultIsEmpty();
					noResultHandler();
				} else {
					// The key may have shrunk below two characters since the request went out; the
					// row then stays hidden even though views are still added to it.
					if (searchKey.trim().length() < 2) {
						horizlScrollView.setVisibility(View.INVISIBLE);
						FilmListView_view.setNextFocusUpId(FilmListView_view.getId());
					} else {
						horizlScrollView.setVisibility(View.VISIBLE);
					}
					ActorsDirectorsNoResult = false;
					searchResultIsEmpty();
					hotWordIsHide = true;
					addActorsAndDierctors(taskInfo, result);
				}
			}
		}

		@Override
		public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
			Log.e(TAG, " MISccmsApiSearchActorsAndDirectorsByPinyinTaskListener" + "  error : " + error + ", taskInfo : "
					+ taskInfo);
			// A failed role search hides the row but leaves ActorsDirectorsNoResult as it was.
			noResultHandler();
		}
	}

	class MISccmsApiGetHotWordsTaskListener implements SccmsApiGetHotWordsTask.ISccmsApiGetHotWordsTaskListener {

		@Override
		public void onSuccess(ServerApiTaskInfo taskInfo, HotWordList result) {
			// Stores the list and rebuilds gvHotWord from it. A null list shows the no-result
			// notice instead of hot words, and entries missing name, pinyin or video_id are left
			// out.
			hotWordList = result;
			Logger.i(TAG, " MISccmsApiGetHotWordsTaskListener" + "  onSuccess result : " + result);
			gvHotWord.clearData();
			if (result.hotWordList == null) {
				tvSearchKeyNoResult.setVisibility(View.VISIBLE);
				lltHotWord.setVisibility(View.GONE);
				lltFilmListView.setVisibility(View.GONE);
			} else {
				tvSearchKeyNoResult.setVisibility(View.GONE);
				lltHotWord.setVisibility(View.VISIBLE);
				lltFilmListView.setVisibility(View.GONE);
				for (HotWord hotWord : hotWordList.hotWordList) {
					if (hotWord.name != null && hotWord.pinyin != null && hotWord.video_id != null) {
						gvHotWord.addItem(hotWord.name, hotWord);
					}else {
						Logger.i(TAG, "onSuccess " + "hotWord.name==null || hotWord.pinyin==null || hotWord.video_id==null");
					}
				}
				gvHotWord.invalidate();

			}
		}

		@Override
		public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
			// A failure is only logged; gvHotWord keeps whatever it held.
			Log.e(TAG, " MISccmsApiGetHotWordsTaskListener" + "  error : " + error + ", taskInfo : " + taskInfo);
		}
	}

	private AdapterView.OnItemClickListener hotWordItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			showLoaddingDialog();
			etSearchKey.setText("");
			searchKey = ((TextView) view).getText().toString().trim();
			Logger.i(TAG, "热词GridView " + "onItemClick(),strSearchKey：" + searchKey);
			displaySearchKey(true, searchKey);
			isFromHotWord = true;
			searchKeyFromHotWord = true;
			ActorsDirectorsNoResult = false;
			pinYinNoResult = false;
			doSearch(searchKey);
			hotWordLastPosition = position;
			tvTempView.setFocusable(true);
			tvTempView.requestFocus();
		}
	};

	/**
	 * Receives the value picked in the popup for keys at positions 1 to 8. The popup closes, a hot
	 * word key is discarded so the value starts a new key, and the value is appended and cut to 18
	 * characters; writing the box runs the search.
	 */
	class MonOnKeyValueSelected implements KeyBoardBase.OnKeyValueSelected {

		@Override
		public void onKeyValueSelected(String value) {
			keyboardClicked.dismiss();
			if (searchKeyFromHotWord) {
				searchKey = "";
				lastSearchTextValue = "";
				searchKeyFromHotWord = false;
			}
			searchKey = searchKey + value;
			if (searchKey.length() > SEARCH_KEY_MAX_SIZE) {
				searchKey = (String) searchKey.subSequence(0, SEARCH_KEY_MAX_SIZE);
				etSearchKey.setText(searchKey);
			} else {
				etSearchKey.setText(searchKey);
			}
		}
	}

	/**
	 * The two subclasses differ in layout, letter popup, key adapter, sizes and background.
	 * LoadKeyBoardLayout must run first, since it sets the content view; the rest are called from
	 * initviews and reach views through the activity's fields, so GvHostLeft needs gvHotWord
	 * already found.
	 */
	private abstract class ContentFactory {

		public abstract void LoadKeyBoardLayout(Activity activity);

		public abstract KeyBoardBase CreateKeyBoard(Context context);

		public abstract BaseAdapter CreateAdapter();

		public abstract void EditSize(EditText _etSearchKey, TextView _SearchTips1, TextView _SearchTips2);

		public abstract void GvHostLeft();

		public abstract void SetRootBg();

		public abstract void GvhotOnItemClickListener();
	}

	private class OldContentFactory extends ContentFactory {

		@Override
		public void LoadKeyBoardLayout(Activity activity) {
			activity.setContentView(R.layout.time_search);
		}

		@Override
		public KeyBoardBase CreateKeyBoard(Context context) {
			return new KeyboardClicked(context);
		}

		/**
		 * Twelve keys: positions 0 to 8 are digit keys 1 to 9 with letters, 9 clears, 10 is zero
		 * and 11 deletes. Every call inflates a fresh view, so convertView is never reused.
		 */
		@Override
		public BaseAdapter CreateAdapter() {
			return new BaseAdapter() {
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(App.Operation(97), App.Operation(101));

				@Override
				public int getCount() {
					return 12;
				}

				@Override
				public Object getItem(int position) {
					return position;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View itemView = convertView;
					if (position != 9 && position != 10 && position != 11) {
						wrapper = new TextsWrapper();
						itemView = LayoutInflater.from(context).inflate(R.layout.time_search_item, null);
						wrapper.nums_text = (TextView) itemView.findViewById(R.id.grid_num);
						wrapper.nums_text.setText(nums[position]);
						wrapper.chars_text = (TextView) itemView.findViewById(R.id.grid_chars);
						wrapper.chars_text.setText(chars[position]);
						wrapper.nums_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(50));
						wrapper.chars_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(21));
					}
					if (position == 9) {
						itemView = LayoutInflater.from(context).inflate(R.layout.key_image, null);
						ImageView grid_image = (ImageView) itemView.findViewById(R.id.grid_image);
						grid_image.setBackgroundResource(R.drawable.key_del_all);
					} else if (position == 10) {
						itemView = LayoutInflater.from(context).inflate(R.layout.key_num_0, null);
						TextView key_num_0 = (TextView) itemView.findViewById(R.id.key_num_0);
						key_num_0.setText("0");
						key_num_0.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						key_num_0.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(50));
					}

					else if (position == 11) {
						itemView = LayoutInflater.from(context).inflate(R.layout.key_image, null);
						ImageView grid_image = (ImageView) itemView.findViewById(R.id.grid_image);
						grid_image.setBackgroundResource(R.drawable.key_delete);
					}

					// The first getView call, whichever key it is for, waits 300 ms and selects
					// position 4 (key 5) as the default; firt_selected then becomes 201, so this
					// happens once per activity.
					if (firt_selected == 101) {
						try {
							Thread.sleep(300);
							gvSearchKeyboard.setSelection(4);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						firt_selected = 201;
					}
					// Every key gets the same fixed, scaled cell size.
					itemView.setLayoutParams(lp);
					return itemView;
				}
			};
		}

		/**
		 * On isFJYD devices the box is shorter and the two tip lines stay visible; elsewhere the
		 * tips are hidden. The top padding of 30 and the right padding of 20 are passed unscaled.
		 */
		@Override
		public void EditSize(EditText _etSearchKey, TextView _SearchTips1, TextView _SearchTips2) {
			if (DeviceInfo.isFJYD()) {
				_etSearchKey.setPadding(0, 30, 20, 0);
				_etSearchKey.getLayoutParams().height = App.Operation(115);
			} else {
				_etSearchKey.setPadding(0, App.Operation(40), 20, 0);
				_etSearchKey.getLayoutParams().height = App.Operation(155);
				_SearchTips1.setVisibility(View.GONE);
				_SearchTips2.setVisibility(View.GONE);
			}
			((LayoutParams) _etSearchKey.getLayoutParams()).topMargin = App.Operation(75);
		}

		@Override
		public void GvHostLeft() {
			// gvHotWord的左边距设置
			((LayoutParams) gvHotWord.getLayoutParams()).leftMargin = App.Operation(72);
		}

		/**
		 * The background bitmap is looked up in BitmapCache by file name, so sContext must already
		 * be set.
		 */
		@Override
		public void SetRootBg() {
			root_views = (LinearLayout) findViewById(R.id.root_views);
			root_views.setBackgroundDrawable(new BitmapDrawable(getResources(),
					BitmapCache.getInstance(sContext).getBitmapFromCache("movelist_bg.jpg")));
		}

		@Override
		public void GvhotOnItemClickListener() {
			gvHotWord.setOnItemSelectedItemListener(onItemSelectedListener);
		}
	}

	/**
	 * Smaller keys, letter popup from NewKeyBoardClicked and a drawable background.
	 */
	private class NewContentFactory extends ContentFactory {

		@Override
		public void LoadKeyBoardLayout(Activity activity) {
			activity.setContentView(R.layout.new_time_search);
		}

		@Override
		public KeyBoardBase CreateKeyBoard(Context context) {
			return new NewKeyBoardClicked(context);
		}

		@Override
		public BaseAdapter CreateAdapter() {
			return new BaseAdapter() {
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(App.Operation(88), App.Operation(46));

				@Override
				public int getCount() {
					return 12;
				}

				@Override
				public Object getItem(int position) {
					return position;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Digit keys reuse convertView by casting it to TimeSearchItem; the three
					// special keys always inflate a new view.
					View itemView = convertView;
					if (position != 9 && position != 10 && position != 11) {
						if (itemView == null) {
							itemView = new TimeSearchItem(sContext);
						}
						((TimeSearchItem) itemView).setnums(nums[position]);
						((TimeSearchItem) itemView).setText(chars[position]);
					}

					if (position == 9) {
						itemView = LayoutInflater.from(context).inflate(R.layout.key_dele, null);
						TextView key_dele = (TextView) itemView.findViewById(R.id.grid_dele);
						key_dele.setText("清除");
						key_dele.setTextColor(0xffd4d4d6);
						key_dele.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(20));
						key_dele.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						itemView.setBackgroundResource(R.drawable.key_clicked_v4);
					} else if (position == 10) {
						itemView = LayoutInflater.from(context).inflate(R.layout.key_num_0, null);
						TextView key_num_0 = (TextView) itemView.findViewById(R.id.key_num_0);
						key_num_0.setText("0");
						key_num_0.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(20));
						itemView.setBackgroundResource(R.drawable.key_clicked_v4);
					} else if (position == 11) {
						itemView = LayoutInflater.from(context).inflate(R.layout.key_image, null);
						ImageView grid_image = (ImageView) itemView.findViewById(R.id.grid_image);
						grid_image.setBackgroundResource(R.drawable.key_dele_v4);
						itemView.setBackgroundResource(R.drawable.key_clicked_v4);
					}

					// Same one-time default selection as the old adapter, through the same
					// firt_selected field.
					if (firt_selected == 101) {
						try {
							Thread.sleep(300);
							gvSearchKeyboard.setSelection(4);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						firt_selected = 201;
					}
					itemView.setLayoutParams(lp);
					return itemView;
				}
			};
		}

		@Override
		public void EditSize(EditText _etSearchKey, TextView _SearchTips1, TextView _SearchTips2) {
			// Fixed, scaled box size; the tip lines keep the visibility the layout gives them.
			_etSearchKey.getLayoutParams().height = App.Operation(63);
			_etSearchKey.getLayoutParams().width = App.Operation(280);
			((LayoutParams) _etSearchKey.getLayoutParams()).topMargin = App.Operation(123);
		}

		@Override
		public void GvHostLeft() {
			// gvHotWord的左边距设置
			((LayoutParams) gvHotWord.getLayoutParams()).leftMargin = App.Operation(22);
		}

		@Override
		public void SetRootBg() {
			root_views = (LinearLayout) findViewById(R.id.root_views);
			root_views.setBackgroundResource(R.drawable.activity_bg);
		}

		@Override
		public void GvhotOnItemClickListener() {
			gvHotWord.setOnItemSelectedItemListener(onItemSelectedListener);
		}
	}

	private class HotWordListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hotWordList == null ? 0 : hotWordList.hotWordList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup extraView) {
			Log.i(TAG, "MISccmsApiGetHotWordsTaskListener" + "  onSuccess notifydata  view");
			TextView tv;
			if (convertView == null) {
				SearchItem searchItem = new SearchItem(sContext);
				tv = searchItem;
				tv.setTextColor(CORLOR_TEXT_HOTWORD);
				tv.setGravity(Gravity.LEFT);
			} else {
				tv = (TextView) convertView;
			}
			try {
				tv.setText(" " + hotWordList.hotWordList.get(pos).name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			return tv;
		}
	}
}
