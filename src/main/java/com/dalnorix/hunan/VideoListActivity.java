/*
 * Shows the films of one content package as a browsable grid, with a category list on the left,
 * "new" and "hot" sort buttons, and a label filter panel. startData asks the server for filter
 * labels and the package's categories, first fetching the special-topic list when that feature is
 * on. The category reply picks the starting category, fills the list and calls
 * getFilmByCategoryId, which either lists special topics locally or requests the first page of
 * films. More pages are requested as the grid selection nears the end of what is loaded. Each
 * video-list listener captures a generation number so replies to superseded requests are dropped.
 * A loading counter, shared by startLoading, stopLoading and a background checker thread, decides
 * when the progress dialog opens and closes.
 */
package com.dalnorix.hunan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dalnorix.core.domain.CategoryItem;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.LabelSort;
import com.dalnorix.core.domain.MediaAssetsInfo;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.SpecialTopicPutInfo;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.ch.CHNetGuide;
import com.dalnorix.hunan.uilogic.CommonUiTools;
import com.dalnorix.hunan.widget.FilmListView;
import com.dalnorix.hunan.widget.LightTextView;
import com.dalnorix.hunan.widget.MyPorgressDialog;
import com.dalnorix.hunan.widget.NewFilterView;
import com.dalnorix.hunan.widget.SimpleTitleListView;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;
import com.dalnorix.sccms.api.SccmsApiGetMediaAssetsInfoTask;
import com.dalnorix.sccms.api.SccmsApiGetSpecialTopicPutTask;
import com.dalnorix.sccms.api.SccmsApiGetVideoLabelTypeTask;
import com.dalnorix.sccms.api.SccmsApiGetVideoListByLabelTask;
import com.dalnorix.sccms.api.SccmsApiGetVideoListTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.ui.UITools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressWarnings("deprecation")
public class VideoListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "VideoListActivity";
    private static final int ORIENTATION_VERTICAL = 0;
    private static final int ORIENTATION_HORIZONTAL = 1;
    /**
     * Column counts passed to the grid in resetUiStyle. Both layouts use two rows per screen, so a
     * page holds 4×2 = 8 wide posters or 5×2 = 10 tall ones, matching onePageSize.
     */
    private static final int HORIZONTAL_POSTER_COLUMN_SIZE = 4;
    private static final int VERTICAL_POSTER_COLUMN_SIZE = 5;
    private static final int DEFAULT_COLOR = 0xFF616161;
    private ImageView ivEmpty;

    private TextView tvNewFilm;
    private TextView tvHotFilm;
    /**
     * Which sort button (tvNewFilm or tvHotFilm) was last clicked. onFocusChange uses it to keep
     * the "clicked" background on the active sort after focus leaves. Null means no click yet,
     * which onFocusChange treats as the "new" button.
     */
    private View selectedTextView = null;

    private LightTextView selectedCategory = null;

    /**
     * Index into the category list that should appear selected. onGetCategoryItem sets it from the
     * reply, and CategoryListAdapter.getView reads it to flag the matching row.
     */
    private int selectedCategoryIndex = 0;
    /**
     * Label filter string from the filter panel. When non-empty, addTaskToGetVideoList calls the
     * by-label endpoint instead of the plain list endpoint. getFilmByCategoryId resets it to "".
     */
    private String filterStr = "";
    /**
     * Sort key sent to the server: "time" for the new button and "click" for the hot button.
     * Special topics are also matched against it through their nns_ex_data.
     */
    private String sortType = "time";

    private TextView tvFilmCount;
    private SimpleTitleListView categoryList;
    private FilmListView movieListView;
    private ImageButton ibtnExitFilter;
    private NewFilterView filterView;
    /**
     * Set by the filter panel's finish callback. It decides whether left from the grid and down
     * from the exit-filter button lead into the filter panel or stay on the exit button.
     */
    private boolean isHaveFilterData = false;
    private LinearLayout lltButtonsInLeftAera;
    /**
     * Category whose films are shown. An empty string means the special-topic pseudo category,
     * which is listed locally without paging.
     */
    private String currentSelCategoryId;
    /**
     * Category to return to when the filter panel is closed. It is saved when the filter button
     * switches the grid to category "1000".
     */
    private String latestSelCategoryId;

    private CategoryListAdapter categoryListAdapter;
    /**
     * Value of the intent's "Type" extra. 0 and 1 choose the initial page sizes in initViews, and
     * the value is also passed to the detail screen.
     */
    private int interfaceStyle = 0;

    private String categoryId;
    private MetadataInfo mMetadataInfo = null;
    /**
     * Posters per screen page, used only to compute filmPageCount. resetUiStyle sets it to 10 or 8
     * from the column count, and the topic list sets it to 4.
     */
    private int onePageSize = 10;
    /**
     * Number of items asked for per server request. It doubles as the prefetch distance in
     * onSelectionChanged: a new page is requested once the selection is within this many items of
     * the loaded end.
     */
    private int downloadPageSize = 0;
    /**
     * Zero-based page index sent with the next list request. It is reset to 0 for a fresh list and
     * advanced by onSelectionChanged for load-more requests.
     */
    private int currentDownLoadPage = 0; // 当前下载到了第几页
    /**
     * True while a load-more request is in flight, which blocks a second one. The list listeners
     * clear it, and on error they also step currentDownLoadPage back so the same page is asked for
     * again.
     */
    private boolean isDownloadingMore = false;
    /**
     * Bumped whenever a fresh list starts. Listeners compare their captured value with it and
     * ignore replies that belong to an older category, sort or filter.
     */
    private int videoListGeneration = 0;
    /**
     * Total results reported by the server, plus one when a special-topic banner is shown.
     * filmPageCount is derived from it, and onSelectionChanged compares it with the loaded item
     * count to decide whether more pages exist.
     */
    private int filmItemCount;
    private int filmPageCount;

    private int playBillOrientation = ORIENTATION_VERTICAL; // 0:竖屏, 1:横屏

    /**
     * Poster size in pixels set by resetUiStyle. It is written into compressed poster URLs so the
     * server returns images of the grid's size.
     */
    private int posterWidth = 0;
    private int posterHeight = 0;
    private Context mContext = this;
    private View ibtnFilter;


    /**
     * Special-topic entries for this package, loaded before the categories when the feature is on.
     * A non-empty list adds a topic pseudo category and lets onGetVideoList insert a topic banner.
     */
    private ArrayList<SpecialTopicPutInfo> specialTopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hardware acceleration is requested on the window before setContentView, so it covers the
        // views inflated next.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Logger.i(TAG, "VideoListActivity onCreate");

        setContentView(R.layout.activity_movlist_new);
        // init runs before startData because startData's requests and callbacks use views that
        // initViews looks up, such as filterView and categoryList.
        init(getIntent());
        startData(getIntent());
        // The checker thread is started only after the first startLoading calls, so its first pass
        // sees a nonzero count and leaves the dialog alone.
        checkLoadingCounter.start();
    }

    @Override
    protected void onDestroy() {
        Logger.i(TAG, "onDestroy()");
        // Clearing threadFlag ends the checker thread's loop within one 2-second sleep. Clearing
        // hasDialog keeps stale state from blocking a dialog.
        threadFlag = false;
        hasDialog = false;
        movieListView.destroy();
        super.onDestroy();
    }

    /**
     * Number of outstanding operations that want the progress dialog. The dialog is shown on the
     * 0→1 transition and dismissed on the 1→0 transition.
     */
    private int loadingCounter = 0;

    void startLoading() {
        Logger.d(TAG, "startLoading, isFinishing()=" + isFinishing() + ", loadingCounter=" + loadingCounter + ", hasDialog=" + hasDialog);
        // Short-circuit order matters here. While finishing, nothing is counted. Otherwise the
        // count always goes up, but only the call that finds it at 0 shows the dialog. For
        // example, two calls in a row go 0→1 (dialog shown), then 1→2 (no new dialog).
        if (!isFinishing() && loadingCounter++ == 0 && !hasDialog) {
            showDialog(DIALOG_TYPE_PROGRESS, null);
            hasDialog = true;
        }
    }

    void stopLoading() {
        Logger.d(TAG, "stopLoading, loadingCounter=" + loadingCounter + ", hasDialog=" + hasDialog);
        // The nonzero check keeps the count from going negative when stopLoading runs more often
        // than startLoading. Only the call that brings it from 1 to 0 dismisses the dialog.
        if (loadingCounter != 0 && --loadingCounter == 0) {
            hasDialog = false;
            try {

                // Activity.dismissDialog throws IllegalArgumentException when no dialog with this
                // id was shown through showDialog, so the call is wrapped and the failure only
                // logged.
                dismissDialog(DIALOG_TYPE_PROGRESS);
            } catch (Exception e) {
                Logger.i(TAG, "stopLoading dismissDilog Error:" + e.getMessage());
            }
        }
    }

    volatile boolean threadFlag = true;
    /**
     * Every 2 s, while the count is zero, this dismisses the progress dialog and any of
     * porgressDialogs still showing, so no dialog outlives the count. It stops itself after closing
     * one of porgressDialogs, or when onDestroy clears threadFlag.
     */
    Thread checkLoadingCounter = new Thread() {
        @Override
        public void run() {
            while (threadFlag) {
                // This read happens on the background thread. The count is checked again on the UI
                // thread below, because a startLoading call may run between the post and its
                // execution.
                if (loadingCounter == 0) {
                    VideoListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingCounter != 0) {
                                return;
                            }
                            hasDialog = false;
                            try {
                                dismissDialog(DIALOG_TYPE_PROGRESS);
                            } catch (Exception e) {
                                Logger.i(TAG, "stopLoading dismissDilog Error:" + e.getMessage());
                            }
                            for (MyPorgressDialog porgressDialog : porgressDialogs) {
                                if (porgressDialog.isShowing()) {
                                    porgressDialog.dismiss();
                                    Logger.d(TAG, "dismiss progressDialog " + porgressDialog.toString() + " on check thread");
                                    threadFlag = false;
                                }
                            }
                        }
                    });
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.i(TAG, "onNewIntent");
        // A new intent restarts the screen: this instance finishes and a fresh one is started with
        // the new extras, so every field starts from its default instead of mixing two packages.
        finish();
        intent.setClass(this, VideoListActivity.class);
        startActivity(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A focused button gets the "select" background. On losing focus, it gets the "click"
        // background if it is the active sort, or the plain background with grey text otherwise.
        if (v == tvNewFilm) {
            if (hasFocus) {
                tvNewFilm.setBackgroundResource(R.drawable.movie_new_hot_select);
                tvNewFilm.setTextColor(0xffffffff);
            } else {
                // The new button also counts as active while no sort button has been clicked,
                // because the default sortType is "time".
                if (selectedTextView == tvNewFilm || selectedTextView == null) {
                    tvNewFilm.setBackgroundResource(R.drawable.movie_new_hot_click);
                    tvNewFilm.setTextColor(0xffffffff);
                } else {
                    tvNewFilm.setBackgroundResource(R.drawable.movie_new_hot);
                    tvNewFilm.setTextColor(0xFF969696);
                }
            }
        }
        if (v == tvHotFilm) {
            if (hasFocus) {
                tvHotFilm.setBackgroundResource(R.drawable.movie_new_hot_select);
                tvHotFilm.setTextColor(0xffffffff);
            } else {
                if (selectedTextView == tvHotFilm) {
                    tvHotFilm.setBackgroundResource(R.drawable.movie_new_hot_click);
                    tvHotFilm.setTextColor(0xffffffff);
                } else {
                    tvHotFilm.setBackgroundResource(R.drawable.movie_new_hot);
                    tvHotFilm.setTextColor(0xFF969696);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicking the row already marked selected does nothing. Otherwise the old row's highlight
        // flag is moved to the clicked view.
        if (selectedCategory == view) {
            return;
        }
        selectedCategoryIndex = position;
        if (selectedCategory != null) {
            selectedCategory.setFlag(false);
            Logger.i(TAG, "categoryList onItemClick() selecteView:" + selectedCategory.getText());
        }
        selectedCategory = (LightTextView) view;
        selectedCategory.setFlag(true);

        CategoryItem item = (CategoryItem) categoryListAdapter.getItem(position);
        // Reloading is skipped when the clicked row's category is already shown, even after the
        // highlight moved.
        if (item.id.equals(currentSelCategoryId)) {
            return;
        }
        startLoading();
        resetUiStyle(item.uiStyle);
        getFilmByCategoryId(item.id);
    }

    private void init(Intent intent) {
        startLoading();
        // A detail overlay left open from the previous screen state is closed before the category
        // page is set up again.
        if (isDetailedShow()) {
            hideDetailed();
        }

        title.setType(TitleView.TYPE_CATEGROY);

        // The intent must carry a MetadataInfo under "MetaDataInfo", because its name and
        // packet_id are read right away for the title bar.
        interfaceStyle = intent.getIntExtra("Type", 0);
        mMetadataInfo = (MetadataInfo) intent.getSerializableExtra("MetaDataInfo");
        title.setTitleNameCN(mMetadataInfo.name);
        title.setTitleNameEN(GeneralUtils.conversionFirstLetter(mMetadataInfo.packet_id));

        initViews();
        String cmd = intent.getStringExtra("Cmd");
        Logger.i(TAG, "init() cmd:" + cmd);
        // An intent with Cmd = "Cmd" while the filter panel is open acts as a click on the
        // exit-filter button, returning to the normal category view.
        if ("Cmd".equals(cmd) && ibtnExitFilter != null && ibtnExitFilter.getVisibility() == View.VISIBLE) {
            if (btnFliterBackListener != null) {
                btnFliterBackListener.onClick(ibtnExitFilter);
            }
        }
    }

    private void startData(Intent intent) {
        // The extras are read again because startData also runs from onResume. categoryId from the
        // intent is the fallback used by onGetCategoryItem when no category name matches.
        mMetadataInfo = (MetadataInfo) intent.getSerializableExtra("MetaDataInfo");
        interfaceStyle = getIntent().getIntExtra("Type", 0);
        categoryId = getIntent().getStringExtra("CategoryId");
        title.setTitleNameCN(mMetadataInfo.name);
        title.setTitleNameEN(GeneralUtils.conversionFirstLetter(mMetadataInfo.packet_id));
        Logger.i(TAG, mMetadataInfo.toString());

        // The filter labels and the categories load in parallel, and each one holds its own
        // loading count until its listener answers.
        addTaskToGetFilterCategorys();
        // With special topics enabled, the topic list is fetched first and the category request
        // starts only on success. This way specialTopic is already set when onGetCategoryItem
        // decides whether to add the topic pseudo category.
        if (AppFuncCfg.FUNCTION_SPECIAL_TOPIC && AppFuncCfg.isMgVersion2) {
            ServerApiManager.i().APIGetSpecialTopicPutData(mMetadataInfo.packet_id, "asset", new SccmsApiGetSpecialTopicPutTask.ISccmsApiGetSpecialTopicPutTaskListener() {
                @Override
                public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                    Logger.e(TAG, "Load special topic data failed!! " + error.toString());
                    stopLoading();
                    showErrorDialog();
                }

                @Override
                public void onSuccess(ServerApiTaskInfo taskInfo, ArrayList<SpecialTopicPutInfo> result) {
                    Logger.e(TAG, "Load special topic data success!!");
                    specialTopic = result;
                    // Only the success path continues to the categories. On error, stopLoading and
                    // the error dialog end the chain, and the category list stays empty.
                    addTaskToGetCategoryMediaAsset(mMetadataInfo);
                }
            });
        } else {
            addTaskToGetCategoryMediaAsset(mMetadataInfo);
        }
    }

    private void initViews() {
        View view = findViewById(R.id.title_space_view);
        // Sizes below go through App.OperationHeight or App.Operation, which the layout uses to
        // scale values written for one screen height to the actual display.
        view.getLayoutParams().height = App.OperationHeight(75);

        lltButtonsInLeftAera = (LinearLayout) findViewById(R.id.movie_btn_Content);
        lltButtonsInLeftAera.setNextFocusDownId(R.id.img_btn_serach);
        lltButtonsInLeftAera.setNextFocusUpId(R.id.img_btn_serach);
        lltButtonsInLeftAera.setNextFocusLeftId(R.id.img_btn_serach);
        lltButtonsInLeftAera.setNextFocusRightId(R.id.img_btn_serach);
        // The container of the search and filter buttons stays focusable only while it holds
        // focus, as the listener at the end of this class shows.
        lltButtonsInLeftAera.setOnFocusChangeListener(new OnFocusChangeLsnrOflltButtonsInLeftAera());
        view.setFocusable(true);

        ibtnExitFilter = (ImageButton) findViewById(R.id.btn_flter_back);
        ibtnExitFilter.setNextFocusUpId(R.id.btn_flter_back);
        ibtnExitFilter.setNextFocusLeftId(R.id.btn_flter_back);
        UITools.setViewSize(ibtnExitFilter, 240, 60);
        // The listener is kept in a field so that init can call it directly to leave filter mode
        // when an intent asks for that.
        btnFliterBackListener = new OnClickLsnrOfibtnExitFilter();
        ibtnExitFilter.setOnClickListener(btnFliterBackListener);

        View btnSearch = findViewById(R.id.img_btn_serach);
        ViewGroup.LayoutParams lp = btnSearch.getLayoutParams();
        lp.width = App.OperationHeight(120);
        lp.height = App.OperationHeight(60);
        btnSearch.setOnClickListener(new OnClickLsnrOfbtnSearch());
        btnSearch.setNextFocusLeftId(R.id.img_btn_serach);

        ibtnFilter = findViewById(R.id.img_btn_filter);
        lp = ibtnFilter.getLayoutParams();
        lp.width = App.OperationHeight(120);
        lp.height = App.OperationHeight(60);
        ibtnFilter.setOnClickListener(new OnClickLsnrOfibtnFilter());

        filterView = (NewFilterView) findViewById(R.id.movie_filter_view);
        filterView.setLabelItemSelectedListener(new OnLabelItemSelectedLsnrOffilterView());
        filterView.setOnFinishiListener(new OnLoadFinishLsnrOffilterView());

        LinearLayout left = (LinearLayout) findViewById(R.id.ll_left_content);
        lp = left.getLayoutParams();
        lp.width = App.OperationHeight(243);
        left.setBackgroundColor(0xFF090909);

        categoryList = (SimpleTitleListView) findViewById(R.id.movie_category_list);
        categoryList.getLayoutParams().width = App.OperationHeight(243);
        categoryListAdapter = new CategoryListAdapter();
        categoryList.setOnItemSelectedItemListener(categoryItemClickListener);
        ((ViewGroup.MarginLayoutParams) categoryList.getLayoutParams()).topMargin = App.Operation(30);
        ((ViewGroup.MarginLayoutParams) categoryList.getLayoutParams()).bottomMargin = App.Operation(30);

        ImageView img_vline = (ImageView) findViewById(R.id.img_vline);
        RelativeLayout.LayoutParams rlLp = (RelativeLayout.LayoutParams) img_vline.getLayoutParams();
        rlLp.leftMargin = App.OperationHeight(233);
        rlLp.width = App.OperationHeight(36);
        rlLp.height = App.OperationHeight(649);
        rlLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        ivEmpty = (ImageView) findViewById(R.id.iv_empty);
        lp = ivEmpty.getLayoutParams();
        lp.height = App.OperationHeight(250);
        lp.width = App.OperationHeight(680);
        ((LinearLayout.LayoutParams) lp).topMargin = App.OperationHeight(100);
        // The empty-state image and the right-hand background come from BitmapCache by asset name
        // instead of from resources.
        ivEmpty.setImageDrawable(new BitmapDrawable(getResources(), BitmapCache.getInstance(this).getBitmapFromCache("gridview_empty.png")));

        tvFilmCount = (TextView) findViewById(R.id.txt_count);
        tvFilmCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
        tvFilmCount.setTextColor(0xffd1d1d1);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) tvFilmCount.getLayoutParams();
        lp1.leftMargin = App.OperationHeight(6);
        lp1.height = App.OperationHeight(63);
        tvFilmCount.setGravity(Gravity.CENTER);
        tvFilmCount.setText("加载中...");

        findViewById(R.id.movie_btn_space_hline).getLayoutParams().width = App.OperationHeight(241);
        findViewById(R.id.movie_btn_space_vline).getLayoutParams().height = App.OperationHeight(52);

        // On these devices the search and filter buttons are rebuilt as a vertical stack of text
        // rows. The new views reuse the ids img_btn_serach and img_btn_filter, so focus links that
        // name those ids still find them.
        if (DeviceInfo.isFJYD()) {
            lltButtonsInLeftAera.setOrientation(LinearLayout.VERTICAL);
            lltButtonsInLeftAera.removeAllViews();
            lltButtonsInLeftAera.getLayoutParams().width = -1;

            // It is declared as View but built as a LinearLayout, which is why each call below
            // casts it.
            View btnSearch_ = new LinearLayout(this);
            ((LinearLayout) btnSearch_).setFocusable(true);
            ((LinearLayout) btnSearch_).setBackgroundResource(R.drawable.text_bg_color_selector);
            ((LinearLayout) btnSearch_).setOnClickListener(new OnClickLsnrOfbtnSearch());
            ((LinearLayout) btnSearch_).setId(R.id.img_btn_serach);
            ((LinearLayout) btnSearch_).setNextFocusLeftId(R.id.img_btn_serach);
            ((LinearLayout) btnSearch_).setNextFocusUpId(R.id.img_btn_serach);
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(R.drawable.movie_seach_unfocus);
            ((ViewGroup) btnSearch_).addView(iv);
            TextView tv = new TextView(this);
            tv.setText("搜索      ");
            tv.setTextColor(0xffffffff);
            tv.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, App.OperationFolat(24));
            ((LinearLayout) btnSearch_).addView(tv);
            ((LinearLayout) btnSearch_).setGravity(Gravity.CENTER);
            ((LinearLayout.LayoutParams) (tv.getLayoutParams())).leftMargin = -App.Operation(30);
            LinearLayout.LayoutParams serachLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lltButtonsInLeftAera.addView(btnSearch_, serachLp);

            // ibtnFilter is reassigned to the new row, so later focus requests and menu-key clicks
            // act on the rebuilt button, not on the one from the layout.
            ibtnFilter = new LinearLayout(this);
            ((LinearLayout) ibtnFilter).setFocusable(true);
            ((LinearLayout) ibtnFilter).setBackgroundResource(R.drawable.text_bg_color_selector);
            ibtnFilter.setId(R.id.img_btn_filter);
            ibtnFilter.getLayoutParams();
            ibtnFilter.setOnClickListener(new OnClickLsnrOfibtnFilter());
            ibtnFilter.setNextFocusLeftId(R.id.img_btn_filter);
            iv = new ImageView(this);
            iv.setBackgroundResource(R.drawable.movie_filter_unfocus);
            ((ViewGroup) ibtnFilter).addView(iv);
            tv = new TextView(this);
            tv.setText("筛选      ");
            tv.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, App.OperationFolat(24));
            tv.setTextColor(0xffffffff);
            ((LinearLayout) ibtnFilter).addView(tv);
            ((LinearLayout) ibtnFilter).setGravity(Gravity.CENTER);
            ((LinearLayout.LayoutParams) (tv.getLayoutParams())).leftMargin = -App.Operation(30);
            lltButtonsInLeftAera.addView(ibtnFilter, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        LinearLayout rightContent = (LinearLayout) findViewById(R.id.movie_right_content);
        rightContent.setPadding(App.OperationHeight(40), 0, App.OperationHeight(27), App.OperationHeight(30));
        rightContent.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapCache.getInstance(this).getBitmapFromCache("movelist_bg.jpg")));

        tvNewFilm = (TextView) findViewById(R.id.tv_new);
        tvNewFilm.setBackgroundResource(R.drawable.movie_new_hot_click);
        tvNewFilm.setTextColor(0xffffffff);
        tvNewFilm.setShadowLayer(3, 1, 1, 0xff000000);
        tvNewFilm.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
        tvNewFilm.setOnFocusChangeListener(this);
        tvNewFilm.setNextFocusUpId(tvNewFilm.getId());
        tvNewFilm.getLayoutParams().width = App.Operation(78);
        tvNewFilm.getLayoutParams().height = App.Operation(53);
        tvNewFilm.setOnClickListener(new OnClickLsnrOftvNewFilm());

        tvHotFilm = (TextView) findViewById(R.id.tv_hot);
        tvHotFilm.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
        tvHotFilm.setFocusable(true);
        tvHotFilm.setOnFocusChangeListener(this);
        tvHotFilm.setTextColor(0xFF969696);
        tvHotFilm.setShadowLayer(3, 1, 1, 0xff000000);
        tvHotFilm.setNextFocusUpId(tvHotFilm.getId());
        tvHotFilm.getLayoutParams().width = App.Operation(78);
        tvHotFilm.getLayoutParams().height = App.Operation(53);
        tvHotFilm.setOnClickListener(new OnClickLsnrOftvHotFilm());

        movieListView = (FilmListView) findViewById(R.id.gv_moive_list2);
        // For the factory id checked here, the grid's picture cache limit is set to 50. This is a
        // static field, so it affects every FilmListView in the process.
        if (DeviceInfo.getFactory() == 900011007) {
            FilmListView.maxCachePicCount = 50;
        }

        movieListView.setFocusable(true);
        movieListView.setCursorAlwaysVisible(false);
        movieListView.setDrawPlaceHolder(false);
        movieListView.setNextFocusDownId(movieListView.getId());
        movieListView.setTextSize(App.Operation(23));
        movieListView.setOnSelectionChangedListener(new OnSelectionChangedLsnrOfmovieListView());
        movieListView.setOnItemClickListener(new OnClickLsnrOfmovieListView());

        // Scroll animation is turned off on all devices except the ones isFJYD selects. Fade-in of
        // posters is turned off everywhere.
        if (!DeviceInfo.isFJYD()) {
            movieListView.addFlags(FilmListView.FLAGS_NO_SCROLL_ANIMATION);
        }
        movieListView.addFlags(FilmListView.FLAGS_NO_FADE_IN_EFFECT);

        // These are starting values from the intent's Type. resetUiStyle later overrides
        // onePageSize from the selected category's uiStyle, but downloadPageSize stays 40 or 60
        // for the whole screen.
        if (interfaceStyle == 0) {
            playBillOrientation = ORIENTATION_VERTICAL;
            onePageSize = 10;
            downloadPageSize = 40;
            UITools.setViewMargin(tvNewFilm, App.Operation(20), 0, 0, 0);
            UITools.setViewMargin(tvFilmCount, 0, 0, App.Operation(35), 0);
        } else if (interfaceStyle == 1) {
            playBillOrientation = ORIENTATION_HORIZONTAL;
            onePageSize = 8;
            downloadPageSize = 60;
            UITools.setViewMargin(tvFilmCount, 0, 0, App.Operation(45), 0);
        }
    }

    private void resetUiStyle(int uiStyle) {
        Logger.i(TAG, "resertUiStyle() uiStyle:" + uiStyle);

        // Only the low 8 bits pick the poster shape. For example, the topic pseudo category built
        // from a category with uiStyle 3 has 0x103, and 0x103 & 255 = 3 selects horizontal
        // posters.
        playBillOrientation = getPicStyle(uiStyle & 255);
        // Each branch clears the grid before changing its geometry, because items added under the
        // old cell size would not fit the new grid.
        if (playBillOrientation == ORIENTATION_VERTICAL) {
            posterWidth = App.Operation(145);
            posterHeight = App.Operation(200);
            movieListView.removeAllItems();
            movieListView.setViewGrid(VERTICAL_POSTER_COLUMN_SIZE, 2);
            movieListView.setViewOffset(8, 10);
            movieListView.setItemGrid(App.Operation(189), App.Operation(270),
                    App.Operation(5), posterWidth, posterHeight);
            movieListView.setItemPadding(App.Operation(20), App.Operation(5), App.Operation(20), App.Operation(10));
            onePageSize = 10;
            UITools.setViewMargin(tvNewFilm, App.Operation(20), 0, 0, 0);
            UITools.setViewMargin(tvFilmCount, 0, 0, App.Operation(35), 0);
        } else {
            posterWidth = App.Operation(212);
            posterHeight = App.Operation(165);
            movieListView.removeAllItems();
            movieListView.setViewGrid(HORIZONTAL_POSTER_COLUMN_SIZE, 2);
            movieListView.setViewOffset(0, 10);
            movieListView.setItemGrid(App.Operation(234), App.Operation(230),
                    App.Operation(5), posterWidth, posterHeight);
            movieListView.setItemPadding(App.Operation(14), App.Operation(5), App.Operation(14), App.Operation(7));
            onePageSize = 8;
            UITools.setViewMargin(tvNewFilm, 0, 0, 0, 0);
            UITools.setViewMargin(tvFilmCount, 0, 0, App.Operation(45), 0);
        }
    }

    // UI styles 3, 5 and 6 use horizontal posters, all others vertical ones
    private int getPicStyle(int uiStyle) {
        switch (uiStyle) {
            case 3:
            case 5:
            case 6:
                return ORIENTATION_HORIZONTAL;
            default:
                return ORIENTATION_VERTICAL;
        }
    }

    private void setFilmCountInfo() {
        if (filmPageCount != 0) {
            int pos = movieListView.getCursorLine() / 2 + 1;
            tvFilmCount.setText(pos + "/"
                    + filmPageCount + "页     " + "共"
                    + String.valueOf(filmItemCount) + "个结果");
        } else {
            tvFilmCount.setText("共" + String.valueOf(filmItemCount) + "个结果");
        }
    }

    // Task
    private void addTaskToGetVideoList() {
        Logger.i(TAG, "addTaskToGetVideoList(), packet_id:" + mMetadataInfo.packet_id + ", selCategoryId:" + currentSelCategoryId
                + ", currentDownLoadPage:" + currentDownLoadPage + ", downloadPageSize:" + downloadPageSize);

        // A first-page request starts a new generation. The listener built just below captures the
        // new value, so replies still in flight for earlier lists are dropped.
        if (currentDownLoadPage == 0) {
            videoListGeneration++;
        }
        // The plain list endpoint is used without a label filter. With a filter, the by-label
        // endpoint receives the same category, sort and page arguments plus filterStr.
        if (TextUtils.isEmpty(filterStr)) {
            SccmsApiGetVideoListTask.ISccmsApiGetVideoListTaskListener lsr = new SccmsApiGetVideoListTaskListener();
            ServerApiManager.i().APIGetVideoList(mMetadataInfo.packet_id,
                    currentSelCategoryId, sortType, currentDownLoadPage, downloadPageSize, lsr);
        } else {
            SccmsApiGetVideoListByLabelTask.ISccmsApiGetVideoListByLabelTaskListener lsr = new SccmsApiGetVideoListByLabelTaskListener();
            ServerApiManager.i().APIGetVideoListByLabel(
                    mMetadataInfo.packet_id, currentSelCategoryId, sortType,
                    currentDownLoadPage, downloadPageSize, filterStr, lsr);
        }
    }

    private void addTaskToGetFilterCategorys() {
        // This holds one loading count until the label-type listener calls stopLoading on either
        // path.
        startLoading();
        SccmsApiGetVideoLabelTypeTask.ISccmsApiGetVideoLabelTypeTaskListener lsr = new SccmsApiGetVideoLabelTypeTaskListener();
        ServerApiManager.i().APIGetVideoLabelType(mMetadataInfo.packet_id, lsr);
    }

    private void addTaskToGetCategoryMediaAsset(MetadataInfo firstInfo) {
        startLoading();
        SccmsApiGetMediaAssetsInfoTask.ISccmsApiGetMediaAssetsInfoTaskListener lsr = new SccmsApiGetMediaAssetsInfoTaskListener();
        ServerApiManager.i().APIGetMediaAssetsInfo(firstInfo.packet_id, lsr);
    }

    private final class SccmsApiGetMediaAssetsInfoTaskListener implements
            SccmsApiGetMediaAssetsInfoTask.ISccmsApiGetMediaAssetsInfoTaskListener {

        @Override
        public void onError(ServerApiTaskInfo taskInfo,
                            ServerApiCommonError error) {
            // The count is released before the error dialog so the progress dialog does not stay
            // up behind it.
            stopLoading();
            showErrorDialog();
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, MediaAssetsInfo result) {
            // onGetCategoryItem continues the loading chain by calling getFilmByCategoryId, which
            // requests the first film page.
            stopLoading();
            Logger.i(TAG, "SccmsApiGetMediaAssetsInfoTaskListener onSuccess(), result:" + result.toString());
            onGetCategoryItem(result);
        }
    }

    private final class SccmsApiGetVideoLabelTypeTaskListener implements
            SccmsApiGetVideoLabelTypeTask.ISccmsApiGetVideoLabelTypeTaskListener {

        @Override
        public void onError(ServerApiTaskInfo taskInfo,
                            ServerApiCommonError error) {
            stopLoading();
            showErrorDialog();
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo,
                              List<LabelSort> result) {
            stopLoading();
            Logger.i(TAG, "SccmsApiGetVideoLabelTypeTaskListener onSuccess(), result:" + result.toString());
            filterView.fillCategory(result, mMetadataInfo.packet_id);
        }
    }

    private final class SccmsApiGetVideoListTaskListener implements
            SccmsApiGetVideoListTask.ISccmsApiGetVideoListTaskListener {
        /**
         * Field initializers run when the listener is created inside addTaskToGetVideoList, after
         * the generation bump, so this is the generation of the request it answers.
         */
        private final int generation = videoListGeneration;
        /**
         * Only first-page requests release a loading count. Load-more requests from
         * onSelectionChanged are made without startLoading, so calling stopLoading for them would
         * close a dialog another operation still needs.
         */
        private final boolean holdsLoading = currentDownLoadPage == 0;

        @Override
        public void onError(ServerApiTaskInfo taskInfo,
                            ServerApiCommonError error) {
            // The count is released before the staleness check, so a superseded request still
            // gives back its hold on the dialog.
            if (holdsLoading) {
                stopLoading();
            }
            if (generation != videoListGeneration) {
                return;
            }
            // A failed load-more steps the page index back so the next scroll asks for the same
            // page. A failed first page switches to the empty-state image.
            if (isDownloadingMore) {
                currentDownLoadPage--;
            } else {
                ivEmpty.setVisibility(View.VISIBLE);
                tvFilmCount.setVisibility(View.INVISIBLE);
                tvHotFilm.setVisibility(View.INVISIBLE);
                tvNewFilm.setVisibility(View.INVISIBLE);
                movieListView.setVisibility(View.INVISIBLE);
            }
            isDownloadingMore = false;
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, FilmItem result) {
            if (holdsLoading) {
                stopLoading();
            }
            if (generation != videoListGeneration) {
                return;
            }
            Logger.i(TAG, "SccmsApiGetVideoListTaskListener onSuccess(), result:" + result.toString());
            onGetVideoList(result);
            isDownloadingMore = false;
        }
    }

    private final class SccmsApiGetVideoListByLabelTaskListener implements
            SccmsApiGetVideoListByLabelTask.ISccmsApiGetVideoListByLabelTaskListener {
        private final int generation = videoListGeneration;
        private final boolean holdsLoading = currentDownLoadPage == 0;

        @Override
        public void onError(ServerApiTaskInfo taskInfo,
                            ServerApiCommonError error) {
            if (holdsLoading) {
                stopLoading();
            }
            if (generation != videoListGeneration) {
                return;
            }
            if (isDownloadingMore) {
                currentDownLoadPage--;
            } else {
                ivEmpty.setVisibility(View.VISIBLE);
                tvFilmCount.setVisibility(View.INVISIBLE);
                tvHotFilm.setVisibility(View.INVISIBLE);
                tvNewFilm.setVisibility(View.INVISIBLE);
                movieListView.setVisibility(View.INVISIBLE);
            }
            isDownloadingMore = false;
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, FilmItem result) {
            if (holdsLoading) {
                stopLoading();
            }
            if (generation != videoListGeneration) {
                return;
            }
            Logger.i(TAG, "SccmsApiGetVideoListByLabelTaskListener onSuccess(), result:" + result.toString());
            onGetVideoList(result);
            isDownloadingMore = false;
        }
    }

    private void onGetVideoList(FilmItem filmItems) {
        if (filmItems != null) {
            filmItemCount = filmItems.film_num;
            // Pages are rounded up. For example, 65 results at 10 per page gives ceil(6.5) = 7.
            filmPageCount = (int) Math.ceil(filmItemCount * 1.0f / onePageSize);//此处只需要计算出页数即可
            // A topic banner is considered only outside filter mode, which is when the exit-filter
            // button is hidden.
            if (specialTopic != null && specialTopic.size() != 0 && ibtnExitFilter.getVisibility() != View.VISIBLE) {
                ArrayList<SpecialTopicPutInfo> validItems = new ArrayList<SpecialTopicPutInfo>();
                for (SpecialTopicPutInfo topic : specialTopic) {
                    // A topic qualifies if its category_id is "1000" or the current category, and
                    // if its nns_ex_data is empty or equals the sort key, ignoring case.
                    if ((topic.category_id.equals("1000")
                            || topic.category_id.equals(
                            currentSelCategoryId))
                            && (TextUtils.isEmpty(topic.nns_ex_data) || topic.nns_ex_data.equalsIgnoreCase(sortType))) {
                        validItems.add(topic);
                    }
                }

                if (validItems.size() > 0) {
                    // The banner is added only while the grid is empty, which is the first page.
                    // One qualifying topic is picked at random.
                    if (movieListView.getItemCount() == 0) {
                        Random random = new Random();
                        random.setSeed(System.currentTimeMillis());
                        SpecialTopicPutInfo topic = validItems.get(random.nextInt(validItems.size()));
                        movieListView.addWideItem(topic.name, topic.img0,
                                topic, null, 0, 0);
                    }
                    // With a banner, the count grows by one and the page count is computed from
                    // one more than that. For example, film_num 65 gives 66 results and ceil(67 /
                    // 10) = 7 pages.
                    filmItemCount = filmItems.film_num + 1;
                    filmPageCount = (int) Math.ceil((filmItemCount + 1) * 1.0f / onePageSize);
                }
            }

            for (FilmListItem item : filmItems.filmList) {
                int idx;
                if (AppFuncCfg.FUNCTION_USE_COMPRESSED_POSTER) {
                    // The requested size is inserted as a directory before the file name. For
                    // example, ".../p/a.jpg" with 145x200 posters becomes ".../p/145x200/a.jpg".
                    int lastIndex = item.small_img_url.lastIndexOf("/");
                    String forePart = item.small_img_url.substring(0, lastIndex);
                    String tearPart = item.small_img_url.substring(lastIndex, item.small_img_url.length());

                    String urlWithSize = forePart + "/" + posterWidth + "x" + posterHeight + tearPart;
                    idx = movieListView.addItem(item.film_name, urlWithSize, item);
                } else {
                    idx = movieListView.addItem(item.film_name,
                            item.small_img_url, item);
                }

                // A flag overlay chosen by CommonUiTools from the item is drawn over the poster at
                // a small negative offset, so it sits over the corner.
                Bitmap coverBmp = CommonUiTools.getFlagBimtap(mContext, item);
                if (coverBmp != null) {
                    movieListView.setItemCover(idx, coverBmp, App.Operation(-4), App.Operation(-2));
                }
            }

            setFilmCountInfo();
            // The empty state depends on the total from the server, not on how many items this
            // page added.
            if (filmItemCount <= 0) {
                ivEmpty.setVisibility(View.VISIBLE);
                tvFilmCount.setVisibility(View.INVISIBLE);
                tvHotFilm.setVisibility(View.INVISIBLE);
                tvNewFilm.setVisibility(View.INVISIBLE);
                movieListView.setVisibility(View.INVISIBLE);
            } else {
                movieListView.setVisibility(View.VISIBLE);
                ivEmpty.setVisibility(View.GONE);
                tvFilmCount.setVisibility(View.VISIBLE);
                tvHotFilm.setVisibility(View.VISIBLE);
                tvNewFilm.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onGetCategoryItem(MediaAssetsInfo categoryInfo) {
        if (categoryInfo == null || categoryInfo.cList == null
                || categoryInfo.cList.size() == 0) {
            stopLoading();
            return;
        }
        // The start category is looked up first by name, matching the package's MetadataInfo name.
        // Only when no name matches is the intent's CategoryId used.
        boolean flag = false;
        int i = 0;
        for (; i < categoryInfo.cList.size(); i++) {
            if (categoryInfo.cList.get(i).name != null
                    && categoryInfo.cList.get(i).name
                    .equals(mMetadataInfo.name)) {
                flag = true;
                selectedCategoryIndex = i;
                break;
            }
        }
        if (!flag) {
            for (i = 0; i < categoryInfo.cList.size(); i++) {
                Logger.i(TAG, "onGetCategoryItem categoryInfo id=:"
                        + categoryInfo.cList.get(i).id + "     categoryId="
                        + categoryId);
                // Without a CategoryId, and also when no id matches, selectedCategoryIndex keeps
                // its current value, which starts at 0, so the first category is shown.
                if (categoryId == null) {
                    break;
                } else if (categoryInfo.cList.get(i).id != null
                        && categoryInfo.cList.get(i).id.equals(categoryId)) {
                    selectedCategoryIndex = i;
                    break;
                }
            }
        }
        CategoryItem item = categoryInfo.cList.get(selectedCategoryIndex);
        Logger.i(TAG, "onGetCategoryItem() Item name:" + item.name + ",metadata:" + mMetadataInfo.name + ",index:" + selectedCategoryIndex);

        // A pseudo category named "专题汇总" with an empty id is added at the end. The empty id sends
        // getFilmByCategoryId into the local topic listing.
        if (specialTopic != null && specialTopic.size() > 0) {
            CategoryItem categoryItem = new CategoryItem();
            categoryItem.id = "";
            categoryItem.name = "专题汇总";
            // Adding 0x100 keeps the selected category's low 8 style bits, so the topic page uses
            // the same poster shape after resetUiStyle masks with 255.
            categoryItem.uiStyle = item.uiStyle + 0x100;
            categoryInfo.cList.add(categoryItem);
        }

        for (CategoryItem categoryItem : categoryInfo.cList) {
            categoryList.addItem(categoryItem.name, categoryItem);
        }
        // The list is filled in reply order, so selectedCategoryIndex points at the same entry in
        // the list.
        categoryList.setSelectedItem(selectedCategoryIndex);

        categoryList.requestFocus();
        resetUiStyle(item.uiStyle);
        getFilmByCategoryId(item.id);
    }

    private void getFilmByCategoryId(String categoryId) {
        // A null id changes nothing and issues no request.
        if (categoryId == null) {
            return;
        }

        // 重设当前分类当前页码为0
        currentSelCategoryId = categoryId;
        filterStr = "";
        currentDownLoadPage = 0;
        isDownloadingMore = false;
        // Bumping the generation here makes any reply still in flight for the previous category
        // stale, even before the new request is made.
        videoListGeneration++;

        // The empty id is the special-topic pseudo category. Its items come from specialTopic
        // already in memory, so no request is made and the loading count is released here.
        if (TextUtils.isEmpty(currentSelCategoryId)) {
            movieListView.removeAllItems();
            List<SpecialTopicPutInfo> list = new ArrayList<SpecialTopicPutInfo>();
            // A topic is skipped when its nns_ex_data is set and does not match the sort key, so
            // the new and hot buttons filter topics too.
            for (SpecialTopicPutInfo topic : specialTopic) {
                if (!TextUtils.isEmpty(topic.nns_ex_data) && !topic.nns_ex_data.equalsIgnoreCase(sortType)) {
                    continue;
                }
                // Duplicates are dropped through List.contains, which depends on how
                // SpecialTopicPutInfo defines equals.
                if (!list.contains(topic)) {
                    list.add(topic);
                    movieListView.addWideItem(topic.name, topic.img0,
                            topic, null, 0, 0);
                }
            }
            if (movieListView.getItemCount() <= 0) {
                ivEmpty.setVisibility(View.VISIBLE);
                tvFilmCount.setVisibility(View.INVISIBLE);
                tvHotFilm.setVisibility(View.INVISIBLE);
                tvNewFilm.setVisibility(View.INVISIBLE);
                movieListView.setVisibility(View.INVISIBLE);
            } else {
                movieListView.setVisibility(View.VISIBLE);
                ivEmpty.setVisibility(View.GONE);
                tvFilmCount.setVisibility(View.VISIBLE);
                tvHotFilm.setVisibility(View.VISIBLE);
                tvNewFilm.setVisibility(View.VISIBLE);

                // Topics are wide items, four per screen page. For example, 9 topics gives ceil(9
                // / 4) = 3 pages.
                onePageSize = 4;
                filmItemCount = movieListView.getItemCount();
                filmPageCount = (int) Math.ceil(filmItemCount * 1.0f / onePageSize);
                setFilmCountInfo();
            }
            // This releases the count taken by the caller (category click, sort click or filter
            // exit), since this branch has no listener to do it.
            stopLoading();
        } else {
            // A non-empty id clears the grid and asks for page 0. The listener releases the
            // caller's loading count when the reply arrives.
            tvFilmCount.setText("加载中...");
            movieListView.removeAllItems();
            addTaskToGetVideoList();
        }
    }

    /**
     * Adapter for a LightTextView category list. Rows are recycled, and selectedCategory is moved
     * so exactly one visible row carries the highlight flag for selectedCategoryIndex.
     */
    class CategoryListAdapter extends BaseAdapter {

        private MediaAssetsInfo mCategoryInfo;

        /**
         * A new MediaAssetsInfo replaces the data and notifies the list so the rows are rebuilt.
         */
        public void setCategoryInfo(MediaAssetsInfo info) {
            mCategoryInfo = info;
            this.notifyDataSetChanged();
        }

        public String getPackageId() {
            return mCategoryInfo.package_id;
        }

        @Override
        public int getCount() {
            // With no info or no list, the count is 0, so getView and getItem are never asked for
            // a row.
            return mCategoryInfo != null && mCategoryInfo.cList != null ? mCategoryInfo.cList
                    .size()
                    : 0;
        }

        @Override
        public Object getItem(int position) {
            return mCategoryInfo.cList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LightTextView textView;
            if (convertView == null) {
                textView = new LightTextView(mContext);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(26));
                textView.setGravity(Gravity.CENTER);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(App.OperationHeight(250), App.OperationHeight(45));
                textView.setLayoutParams(lp);
            } else {
                textView = (LightTextView) convertView;
                // A recycled view may be the one flagged as selected. It is unflagged and released
                // so the row now bound to it is judged afresh below.
                if (textView == selectedCategory) {
                    selectedCategory.setFlag(false);
                    selectedCategory = null;
                }
            }
            textView.setText(mCategoryInfo.cList.get(position).name);
            textView.setGravity(Gravity.CENTER);
            // The highlight is given only if no other row holds it and this is the wanted
            // position.
            if (selectedCategory == null && position == selectedCategoryIndex) {
                selectedCategory = textView;
                selectedCategory.setFlag(true);
            }
            return textView;
        }
    }

    private View.OnClickListener btnFliterBackListener;

    NewCustomGridView.OnItemSelectedListener categoryItemClickListener = new NewCustomGridView.OnItemSelectedListener() {
        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onItemSelected(int position) {
            // Selecting a row in the category widget loads that category. Unlike onItemClick, it
            // does not skip a reload of the category already shown.
            CategoryItem item = (CategoryItem) categoryList.getItem(position);
            categoryList.setSelectedItem(position);
            startLoading();
            resetUiStyle(item.uiStyle);
            getFilmByCategoryId(item.id);
        }
    };

    private final class OnClickLsnrOftvHotFilm implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startLoading();
            // Switching sort restarts from page 0. The active button keeps the white text, and the
            // other gets the plain background and grey text.
            sortType = "click";
            currentDownLoadPage = 0;
            selectedTextView = tvHotFilm;
            tvNewFilm.setBackgroundResource(R.drawable.movie_new_hot);
            tvNewFilm.setTextColor(0xFF969696);
            tvHotFilm.setTextColor(0xffffffff);

            onFocusChange(tvHotFilm, true);
            movieListView.setNextFocusUpId(R.id.tv_new);
            // The topic page is rebuilt locally under the new sort. A normal category clears the
            // grid and asks for page 0 again.
            if (TextUtils.isEmpty(currentSelCategoryId)) {
                getFilmByCategoryId(currentSelCategoryId);
            } else {
                movieListView.removeAllItems();
                addTaskToGetVideoList();
                tvFilmCount.setText("加载中....");
            }
        }
    }

    private final class OnClickLsnrOftvNewFilm implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            startLoading();
            sortType = "time";
            currentDownLoadPage = 0;
            selectedTextView = tvNewFilm;
            tvHotFilm.setBackgroundResource(R.drawable.movie_new_hot);
            tvHotFilm.setTextColor(0xFF969696);
            tvNewFilm.setTextColor(0xffffffff);

            onFocusChange(tvNewFilm, true);
            tvFilmCount.setText("加载中....");

            movieListView.setNextFocusUpId(R.id.tv_hot);
            if (TextUtils.isEmpty(currentSelCategoryId)) {
                getFilmByCategoryId(currentSelCategoryId);
            } else {
                movieListView.removeAllItems();
                addTaskToGetVideoList();
            }
        }
    }

    private final class OnSelectionChangedLsnrOfmovieListView implements FilmListView.OnSelectionChangedListener {
        @Override
        public void onSelectionChanged(int position, Object item) {
            setFilmCountInfo();
            Logger.i(TAG, "onSelectionChanged position:" + position);
            if (TextUtils.isEmpty(currentSelCategoryId)) {
                return;
            }

            // A page is prefetched when the selection comes within downloadPageSize of the loaded
            // end and the server reported more items. For example, with 40 loaded out of 65 and
            // downloadPageSize 40, any selection qualifies and page 1 is requested.
            if (!isDownloadingMore && position + downloadPageSize >= movieListView.getItemCount() && movieListView.getItemCount() < filmItemCount) {
                isDownloadingMore = true;
                // Load-more requests do not touch the generation or the loading counter, because
                // currentDownLoadPage is nonzero when addTaskToGetVideoList and the listener's
                // initializers read it.
                ++currentDownLoadPage;
                addTaskToGetVideoList();
            }
        }
    }

    private final class OnClickLsnrOfmovieListView implements FilmListView.OnClickListener {
        @Override
        public void onClick(int clickedItem, Object itemData) {
            if (itemData instanceof SpecialTopicPutInfo) {
                SpecialTopicPutInfo topic = (SpecialTopicPutInfo) itemData;
                Intent intent = new Intent(mContext, SpecialActivity.class);
                intent.putExtra("special_info", topic);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            } else {
                FilmListItem item = (FilmListItem) itemData;
                if (AppFuncCfg.isMgVersion2) {

                    // The second argument is 0 when the intent's Type was 0 and 1 otherwise. The
                    // new-version detail screen also gets the package's MetadataInfo.
                    showDetailedV3(item, interfaceStyle == ORIENTATION_VERTICAL ? 0 : 1, movieListView, mMetadataInfo);
                } else {

                    showDetailed(item, interfaceStyle == ORIENTATION_VERTICAL ? 0 : 1, movieListView);
                }
            }
        }
    }

    private final class OnClickLsnrOfibtnFilter implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startLoading();
            filterView.setVisibility(View.VISIBLE);
            categoryList.setVisibility(View.INVISIBLE);
            lltButtonsInLeftAera.setVisibility(View.GONE);
            // Left from the grid goes into the filter panel only if it loaded labels. Otherwise it
            // goes to the exit button, so focus never lands on an empty panel.
            if (isHaveFilterData) {
                movieListView.setNextFocusLeftId(filterView.getId());
            } else {
                movieListView.setNextFocusLeftId(R.id.btn_flter_back);
            }
            ibtnExitFilter.setVisibility(View.VISIBLE);
            if(DeviceInfo.isBDYB() && isHaveFilterData){
            	filterView.requestFocus();
            }else{
            	ibtnExitFilter.requestFocus();
            }

            // The current category is saved for the exit button, then the grid switches to
            // category "1000", which matches the id accepted by the topic filter in
            // onGetVideoList.
            latestSelCategoryId = currentSelCategoryId;
            getFilmByCategoryId("1000");
        }
    }

    private final class OnClickLsnrOfibtnExitFilter implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startLoading();
            lltButtonsInLeftAera.setVisibility(View.VISIBLE);
            ibtnExitFilter.setVisibility(View.GONE);
            filterView.setVisibility(View.INVISIBLE);
            categoryList.setVisibility(View.VISIBLE);
            ibtnFilter.requestFocus();
            movieListView.setNextFocusLeftId(categoryList.getId());
            movieListView.removeAllItems();
            // This returns to the category shown before filter mode. getFilmByCategoryId clears
            // filterStr, so the list comes from the plain endpoint again.
            getFilmByCategoryId(latestSelCategoryId);
            // The panel's chosen labels are cleared so reopening the filter starts with no
            // selection.
            filterView.clearnSelected();
        }
    }

    private final class OnClickLsnrOfbtnSearch implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (AppFuncCfg.isMgVersion2) {
                Intent intent = new Intent(mContext, TimeSearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        }
    }

    private final class OnLabelItemSelectedLsnrOffilterView implements NewFilterView.LabelItemSelectedListener {
        @Override
        public void OnSelectedLabel(String str) {

            if (isFinishing()) {
                Logger.i(TAG, "OnLabelItemSelectedLsnrOffilterView(), isFinishing return false");
            } else {
                startLoading();
                // The category stays as it is, and the non-empty filterStr routes
                // addTaskToGetVideoList to the by-label endpoint from page 0.
                filterStr = str;
                currentDownLoadPage = 0;
                isDownloadingMore = false;
                tvFilmCount.setText("加载中...");
                movieListView.removeAllItems();
                addTaskToGetVideoList();
            }
        }
    }

    private final class OnLoadFinishLsnrOffilterView implements NewFilterView.LoadFinishListener {
        @Override
        public void onFinish(boolean haveData) {
            Logger.i(TAG, "OnLoadFinishLsnrOffilterView() haveData:" + haveData);
            isHaveFilterData = haveData;
            // Down from the exit button leads into the filter panel's scroll area only when it has
            // labels.
            if (haveData) {
                ibtnExitFilter.setNextFocusDownId(R.id.scroll_filter);
            } else {
                ibtnExitFilter.setNextFocusDownId(R.id.btn_flter_back);
            }

        }
    }

    private final class OnFocusChangeLsnrOflltButtonsInLeftAera implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The container becomes non-focusable as soon as it loses focus, so later D-pad moves
            // pass over it to its child buttons.
            v.setFocusable(hasFocus);
            Logger.i(TAG, "OnFocusChangeLsnrOflltButtonsInLeftAera.onFocusChange() hasFocus:" + hasFocus);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a network error on CH devices, showErrorDialog sets chNetRefreshflag. Returning to
        // this screen then rebuilds the layout and reloads everything, like onCreate but without
        // starting the checker thread again.
        if (DeviceInfo.isFactoryCH() && chNetRefreshflag) {
            chNetRefreshflag = false;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            Logger.i(TAG, "VideoListActivity onCreate");

            setContentView(R.layout.activity_movlist_new);
            init(getIntent());
            startData(getIntent());
        }
    }

    private void showErrorDialog() {
        ApplicationException exception = new ApplicationException(mContext, "1002007");
        exception.setDialogType(1);
        exception.setReport(true);
        // On CH devices the generic dialog is suppressed, and the network-guide page below takes
        // its place.
        exception.setShowDialog(!DeviceInfo.isFactoryCH());
        exception.start();

        // The guide gets the title shown in the title bar. chNetRefreshflag makes onResume reload
        // when the user comes back.
        if (DeviceInfo.isFactoryCH()) {
            CHNetGuide.showNetErrorInterface(mContext, title.getTitleNameEN(), title.getTitleNameCN());
            chNetRefreshflag = true;
        }
    }

    @Override
    protected void onMenuKeyDown() {
        super.onMenuKeyDown();
        if (DeviceInfo.isHuaWei()) {
            // On HuaWei devices the menu key opens the filter, unless filter mode is already on,
            // which is when the exit button is visible.
            if (ibtnFilter != null && ibtnExitFilter.getVisibility() != View.VISIBLE) {
                new OnClickLsnrOfibtnFilter().onClick(ibtnFilter);
            }
        }

    }
    
    @Override
    public void onBackPressed() {
    	// On BDYB devices, back first closes an open filter panel. Otherwise it calls
    	// gotoMainActivityIfFromOut and then the default back handling.
    	if(DeviceInfo.isBDYB() && filterView != null && filterView.getVisibility() == View.VISIBLE){
    		new OnClickLsnrOfibtnExitFilter().onClick(ibtnExitFilter);
    	}else{
    		 gotoMainActivityIfFromOut(false);
    	        super.onBackPressed();
    	}
    }

}
