/*
 * An Android screen that shows a poster grid of films and opens a film's detail page when one is
 * clicked. initData picks one of three sources from the intent. A named actor is first searched by
 * pinyin initials to find a label. A label can also be given directly, and either way the label's
 * films are loaded into movieListView by MISccmsApiGetFilmListByLabelTaskListener. Otherwise a VIP
 * list id is queued on DownLoadService, and its result reaches mHandler and gridAdapter. Shared
 * fields such as labelID, currentItemCount, maxPage and selectitem tie the loaders, the page
 * counter text and the two sort buttons together.
 */
package com.dalnorix.hunan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.domain.ApiTask;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.VideoRoleList;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.params.GetVipListParams1;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.parser.sax.GetFilmItemSAXParser;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.core.utils.PinYinUtil;
import com.dalnorix.hunan.domain.MovieAdapter;
import com.dalnorix.hunan.uilogic.CommonUiTools;
import com.dalnorix.hunan.uilogic.FilmItemPicProcessor;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.hunan.widget.FilmListView;
import com.dalnorix.hunan.widget.MoviePlayBill;
import com.dalnorix.hunan.widget.PlayBill;
import com.dalnorix.hunan.widget.SitcomPoster;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.sccms.api.SccmsApiGetFilmListByLabelTask;
import com.dalnorix.sccms.api.SccmsApiSearchActorsAndDirectorsByPinyinTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.ui.UITools;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP视频列表界面
 */
public class VIPListActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener {

    private static final String TAG = "VIPListActivity";
    public static final int[] PAGE_SIZE = new int[]{84, 60};
    /**
     * Chooses the poster widget the adapter builds: 0 gives MoviePlayBill and 1 gives
     * SitcomPoster. It must be one of these two, or getView and getViewByLevel dereference a null
     * poster.
     */
    private int type = 0;
    private FilmListView movieListView;
    private MoiveGridAdapter gridAdapter = new MoiveGridAdapter();
    /**
     * When true, mHandler appends incoming films instead of replacing them. Every handled message
     * and every label load error reset it to false.
     */
    private boolean pagein = false;
    /**
     * Pre-incremented for each ApiTask, so the first task gets message number 101 and each later
     * one a new number.
     */
    private int MSG_AUTO_INCREMENT = 100;
    /**
     * Guards showDialog so only one error dialog opens. Each new label load path sets it back to
     * false.
     */
    private boolean isShowDialog;
    /**
     * Total result count shown in txtCount. The handler path takes it from film_num, and the label
     * path from the size of filmList.
     */
    private int currentItemCount = 0;
    private TextView txtCount;
    private int currentPage;
    /**
     * Number of pages of onePageSize items. A value of 0 (no results) switches txtCount to the
     * count-only text.
     */
    private int maxPage;
    private ImageView imgEmpty = null;
    /**
     * Label used by the sort buttons. It is set from the intent or copied from labelId after the
     * actor search.
     */
    private String labelID;
    private Context sContext;
    /**
     * Scratch result of the actor search: one label id, or "actor,director" ids joined by a comma.
     */
    private String labelId;
    private String actorName;
    private String actorCnName;
    /**
     * True while a label load started by the actor search is pending. It stops onError from
     * opening the failure dialog for that load.
     */
    private boolean isIntent;
    /**
     * False until the first label load succeeds, so only that load moves focus into the list.
     * Later sort reloads leave focus on the buttons.
     */
    private boolean isLoadSuccess;
    private DownLoadService mDownLoadService;

    /**
     * Equals the 6 by 2 grid set in resetUiStyle. For example, 30 results give ceil(30/12) = 3
     * pages.
     */
    private int onePageSize = 12;
    private View content;
    /**
     * Scaled poster size, filled in by initViews. It is used for the grid cells and for the size
     * segment of compressed poster URLs.
     */
    private int posterWidth = 0;
    private int posterHeight = 0;

    private TextView tv_new;
    private TextView tv_hot;
    /**
     * Sort button currently in effect. onFocusChange uses it to keep the "clicked" look on that
     * button after focus leaves.
     */
    private View selectitem;

    /**
     * Receives the parsed FilmItem of the VIP list task queued by addFilmItemTask.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Any message ends the loading dialog and shows the content area, even one without a
            // result.
            dismissLoaddingDialog();
            content.setVisibility(View.VISIBLE);
            if (msg.obj != null) {
                FilmItem filmItems = (FilmItem) msg.obj;
                if (pagein) {
                    gridAdapter.addFilmItems(filmItems.filmList);
                } else {
                    gridAdapter.setFilmItems(filmItems.filmList);
                }
                // film_num is the server's total, which can differ from the size of the list just
                // received.
                currentItemCount = filmItems.film_num;
                if (currentItemCount <= 0) {
                    imgEmpty.setVisibility(View.VISIBLE);
                } else {
                    imgEmpty.setVisibility(View.GONE);
                }
            }
            pagein = false;
            if (msg.obj == null) {
                // A missing result hides the empty image rather than showing it.
                imgEmpty.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 提示弹窗
     */
    public void showDialog(String msg) {
        // A second call while a dialog is already up does nothing.
        if (!isShowDialog) {
            dismissLoaddingDialog();

            CommDialog mDialog = new CommDialog(this, R.style.dialogNoTitle);
            mDialog.setMessage(msg);
            mDialog.setType(CommDialog.TYPE_BUTTON_OK);
            mDialog.setTitle("提示");
            /**
             * 对话框按键监听
             */
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 绑定BACK键退出提示框
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // BACK both closes the dialog and finishes the activity, so an error
                        // always leads out of this screen. Returning false leaves the key event
                        // unconsumed.
                        switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_BACK:
                            dialog.dismiss();
                            finish();
                            break;
                        }

                    }
                    return false;
                }

            });
            /**
             * 取消按键监听
             */
            mDialog.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The OK button ends the screen the same way BACK does.
                    dialog.dismiss();
                    finish();
                }
            });

            mDialog.show();
            isShowDialog = true;
        }
    }

    @Override
    public boolean isActivityAutoFinish() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The same instance is reused: initData runs again on the new intent without rebuilding
        // the views.
        super.onNewIntent(intent);
        initData(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viplist);
        sContext = this;
        // initViews must run before initData, which uses imgEmpty, content and title.
        initViews();
        showLoaddingDialog();
        // The service must be set before initData, because addFilmItemTask queues its task on it.
        mDownLoadService = App.getInstance().getTaskService();

        initData(getIntent());

    }

    private void initData(Intent intent) {
        // Cleared on every intent, so a previous actor's name cannot leak into the search match.
        actorCnName = "";
        // Actor mode needs both cmdstring "actorinfo" and a non-empty name.
        if (!TextUtils.isEmpty(intent.getStringExtra("name")) && "actorinfo".equals(intent.getStringExtra("cmdstring"))) {
            actorCnName = intent.getStringExtra("name");
            // The search uses pinyin initials. onSuccess then matches results exactly against the
            // original name in actorCnName.
            actorName = PinYinUtil.getFirstSpell(actorCnName);

            actorName = actorName.trim();
            int length = actorName.length();
            // If the name yields no initials, no search is made and the empty state is shown at
            // once.
            if (length == 0) {
                dismissLoaddingDialog();
                imgEmpty.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
            } else {
                ServerApiManager.i().APISearchActorsAndDirectorsByPinyin(actorName, new MIISccmsApiSearchActorsAndDirectorsByPinyinTaskListener());
            }

        } else {
            // Direct label mode: the "actor" extra is only the title text, and the label comes
            // from "labelID". The list is sorted by "time", with the same arguments the sort
            // buttons use.
            isShowDialog = false;
            String actor = intent.getStringExtra("actor");
            title.setType(TitleView.TYPE_CATEGROY);
            mDownLoadService = App.getInstance().getTaskService();
            if (actor != null) {
                title.setTitleNameCN(actor);
                labelID = intent.getStringExtra("labelID");
                ServerApiManager.i().APIGetFilmListByLabel(labelID, 0, 0, 400, "time", new MISccmsApiGetFilmListByLabelTaskListener());
            } else {
                // Without an "actor" extra, "item_id" is used as the VIP list id, and the result
                // arrives through mHandler.
                addFilmItemTask(intent.getStringExtra("item_id"), "0");
            }
        }
    }

    private void addFilmItemTask(String vipId, String filterSortID) {
        Api api = new GetVipListParams1(vipId, "0", "20");
        IXmlParser<FilmItem> parser = new GetFilmItemSAXParser<FilmItem>();
        ApiTask task = new ApiTask();
        task.setApi(api);
        task.setParser(parser);
        // The handler and the unique message number tie the task's result back to mHandler.
        task.setHandler(mHandler);
        task.setMessageNumber(++MSG_AUTO_INCREMENT);
        mDownLoadService.addTask(task);
    }

    /**
     * title: 初始化Views
     */
    private void initViews() {
        String name = "movelist_bg.jpg";
        // The background image is read from BitmapCache by file name.
        findViewById(R.id.root).setBackgroundDrawable(
                new BitmapDrawable(getResources(), BitmapCache.getInstance(this).getBitmapFromCache(name)));

        View view = findViewById(R.id.title_space_view);
        ViewGroup.LayoutParams lp =  view.getLayoutParams();
        // Sizes are design units scaled for the screen by App.OperationHeight and App.Operation.
        lp.height = App.OperationHeight(75);

        ViewGroup.LayoutParams viewSpaceLp = findViewById(R.id.view_space).getLayoutParams();
        viewSpaceLp.height = App.OperationHeight(25);

        imgEmpty = (ImageView) findViewById(R.id.iv_empty);
        lp = imgEmpty.getLayoutParams();
        lp.height = App.OperationHeight(392);
        lp.width = App.OperationHeight(812);
        ((LinearLayout.LayoutParams)lp).topMargin = App.OperationHeight(100);

        name = "gridview_empty.png";
        imgEmpty.setImageDrawable(new BitmapDrawable(getResources(), BitmapCache
                .getInstance(this).getBitmapFromCache(name)));

        posterWidth = App.Operation(145);
        posterHeight = App.Operation(200);

        movieListView = (FilmListView) findViewById(R.id.gv_moive_list);
        movieListView.setTextSize(App.Operation(23));
        content = findViewById(R.id.vip_content);
        UITools.setViewMargin(findViewById(R.id.vip_content),App.Operation(30),0,App.Operation(30),0);
        UITools.setViewMargin(findViewById(R.id.vip_head),App.Operation(15),0,0,0);

        tv_new = (TextView) findViewById(R.id.tv_new);
        // tv_new starts in the "clicked" look, matching selectitem = tv_new and the "time" sort of
        // the first label load.
        tv_new.setBackgroundResource(R.drawable.movie_new_hot_click);
        tv_new.setTextColor(0xFFFFFFFF);
        tv_new.setShadowLayer(3,1,1,0xFF000000);

        tv_new.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.OperationHeight(20));
        tv_new.setOnFocusChangeListener(this);
        tv_new.setOnClickListener(this);
        // Pointing up-focus at itself keeps focus from leaving the button upward.
        tv_new.setNextFocusUpId(tv_new.getId());
        selectitem = tv_new;
        tv_new.getLayoutParams().width = App.Operation(78);
        tv_new.getLayoutParams().height = App.Operation(53);

        tv_hot = (TextView) findViewById(R.id.tv_hot);
        tv_hot.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.OperationHeight(20));
        tv_hot.setFocusable(true);
        tv_hot.setOnFocusChangeListener(this);
        tv_hot.setOnClickListener(this);
        tv_hot.setTextColor(0xFF969696);
        tv_hot.setShadowLayer(3,1,1,0xFF000000);
        tv_hot.setNextFocusUpId(tv_hot.getId());
        tv_hot.getLayoutParams().width = App.Operation(78);
        tv_hot.getLayoutParams().height = App.Operation(53);


        txtCount = (TextView) findViewById(R.id.txt_count);
        txtCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.OperationHeight(20));
        txtCount.setTextColor(0xFFD1D1D1);
        ViewGroup.LayoutParams parmas = txtCount.getLayoutParams();
        ((LinearLayout.LayoutParams)parmas).leftMargin = App.OperationHeight(6);
        parmas.height = App.OperationHeight(63);
        txtCount.setGravity(Gravity.CENTER);
        // Placeholder text until a label load writes the page and count text.
        txtCount.setText("加载中...");

        resetUiStyle();
    }

    /**
     * 重置UI风格
     */
    private void resetUiStyle() {
        movieListView.removeAllItems();
        // Six columns by two rows gives the 12 items per page held in onePageSize.
        movieListView.setViewGrid(6, 2);
        movieListView.setItemGrid(App.Operation(203), App.Operation(285), App.Operation(10), posterWidth, posterHeight);
        movieListView.setItemPadding(App.Operation(29), App.Operation(10), App.Operation(29), App.Operation(19));
        movieListView.setFocusable(true);
        movieListView.setItemPicProcessor(new FilmItemPicProcessor());
        // Pressing up from the grid goes to tv_hot until a sort button is clicked.
        movieListView.setNextFocusUpId(tv_hot.getId());
        movieListView.setCursorAlwaysVisible(false);

        movieListView.setOnItemClickListener(new FilmListView.OnClickListener() {
            @Override
            public void onClick(int clickedItem, Object itemData) {
                // Item data is the FilmListItem passed to addItem in the label listener.
                FilmListItem item = (FilmListItem) itemData;
                Intent intent = new Intent();
                intent.setClass(VIPListActivity.this, NewDetailedPageActivity.class);
                // Passes the "exit_app" flag from the starting intent on to the detail page.
                intent.putExtra("exit_app", getIntent().getBooleanExtra("exit_app", false));
                intent.putExtra("videoId", item.video_id);
                intent.putExtra("videoType", item.video_type);
                intent.putExtra("uiStyle", item.uiStyle);
                intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });

        movieListView.setOnSelectionChangedListener(new FilmListView.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int position, Object itemData) {
                if (maxPage == 0) {
                    txtCount.setText("共" + String.valueOf(currentItemCount) + "个结果");
                } else {
                    // Page number is worked out from the position. For example, position 13 with
                    // 12 per page gives 13/12 + 1 = 2, shown as "2/3页".
                    txtCount.setText((position / onePageSize) + 1 + "/" + maxPage + "页     " + "共" + String.valueOf(currentItemCount) + "个结果");
                }
                Logger.i(TAG, "onSelectionChanged position:" + position);
                // currentPage goes up on each selection change while the list holds fewer items
                // than currentItemCount.
                if (movieListView.getItemCount() < currentItemCount) {
                    currentPage++;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the list view's resources once the activity is destroyed.
        movieListView.destroy();
    }

    /**
     * Holds the film list behind the handler path. setFilmItems replaces it, and addFilmItems
     * appends to it.
     */
    class MoiveGridAdapter extends MovieAdapter implements View.OnClickListener {
        private List<FilmListItem> items = new ArrayList<FilmListItem>();

        public void setFilmItems(List<FilmListItem> items) {
            if (items != null) {
                // Keeps the caller's list itself, not a copy, so later addFilmItems calls add to
                // that same list.
                this.items = items;
            } else {
                // A null list empties the current one instead of storing null, so getCount never
                // sees null.
                this.items.clear();
            }
            // Replacing the data invalidates it, while appending only reports a change.
            notifyDataSetInvalidated();
        }

        public void addFilmItems(List<FilmListItem> items) {
            if (items != null) {
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new poster is built on every call and convertView is not reused.
            PlayBill playBill = null;
            if (type == 0) {
                playBill = new MoviePlayBill(VIPListActivity.this);
            } else if (type == 1) {
                playBill = new SitcomPoster(VIPListActivity.this);
            }

            convertView = playBill;
            convertView.setOnClickListener(this);
            ((PlayBill) convertView).setFilmItem(items.get(position));

            return convertView;
        }

        @Override
        public View getViewByLevel(int position, boolean isHigh) {
            PlayBill playBill = null;
            if (type == 0) {
                playBill = new MoviePlayBill(VIPListActivity.this);
            } else if (type == 1) {
                playBill = new SitcomPoster(VIPListActivity.this);
            }
            playBill.setOnClickListener(this);
            playBill.setHigh(isHigh);
            playBill.setFilmItem(items.get(position));
            return playBill;
        }

        @Override
        public void onClick(View v) {
        }
    }

    class MIISccmsApiSearchActorsAndDirectorsByPinyinTaskListener implements SccmsApiSearchActorsAndDirectorsByPinyinTask.ISccmsApiSearchActorsAndDirectorsByPinyinTaskListener {

        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Log.e(TAG, " MISccmsApiSearchActorsAndDirectorsByPinyinTaskListener  error : " + error + ", taskInfo : " + taskInfo);
            dismissLoaddingDialog();
            imgEmpty.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, VideoRoleList result) {
            // Starts empty, so a search with no exact name match loads the label "".
            labelId = "";
            // Only actors with a label and exactly the searched Chinese name count. When several
            // match, the last one wins.
            if (result.actorList != null) {
                for (int i = 0; i < result.actorList.size(); i++) {
                    if (result.actorList.get(i).hasLabel != 0) {
                        if (result.actorList.get(i).name.equals(actorCnName)) {
                            labelId = result.actorList.get(i).labelID;
                        }
                    }
                }
            }

            // Runs after the actor loop, so a director match overwrites an actor-only match.
            if (result.directorList != null) {
                for (int j = 0; j < result.directorList.size(); j++) {
                    // Reset for each director, so only that director's actor match counts.
                    boolean isRepeated = false;
                    if (result.directorList.get(j).hasLabel != 0) {
                        if (result.actorList != null) {
                            for (int k = 0; k < result.actorList.size(); k++) {
                                // If one name is both an actor and a director and equals the
                                // searched name, both labels are joined. For example, A1 and D1
                                // give "A1,D1".
                                if (result.actorList.get(k).name.equals(result.directorList.get(j).name) && result.actorList.get(k).name.equals(actorCnName)) {
                                    labelId = result.actorList.get(k).labelID + "," + result.directorList.get(j).labelID;
                                    isRepeated = true;
                                }
                            }
                        }
                        // Without a matching actor, a director with exactly the searched name sets
                        // labelId alone.
                        if (!isRepeated) {
                            if (result.directorList.get(j).name.equals(actorCnName)) {
                                labelId = result.directorList.get(j).labelID;
                            }
                        }
                    }

                }
            }
            isShowDialog = false;
            String actor = actorName;
            title.setType(TitleView.TYPE_CATEGROY);
            mDownLoadService = App.getInstance().getTaskService();
            Log.e(TAG, "labelId : " + labelId);
            // actorName was set and trimmed in initData before the search, so this branch is
            // taken.
            if (actor != null) {
                title.setTitleNameCN(actorCnName);
                // Marks this load as coming from the search, so a failure shows only the empty
                // image.
                isIntent = true;
                // Copies the found label into labelID so the sort buttons reload the same label.
                labelID = labelId;
                ServerApiManager.i().APIGetFilmListByLabel(labelId, 0, 0, 400, "time",
                        new MISccmsApiGetFilmListByLabelTaskListener());
            }

        }

    }

    /**
     * Shared by the direct label path, the actor search path and both sort buttons. Each success
     * rebuilds the whole grid.
     */
    class MISccmsApiGetFilmListByLabelTaskListener implements SccmsApiGetFilmListByLabelTask.ISccmsApiGetFilmListByLabelTaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "MISccmsApiGetFilmListByLabelTaskListener onError error:" + error);
            pagein = false;
            dismissLoaddingDialog();
            imgEmpty.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            // The failure dialog appears only for loads not started by the actor search. Closing
            // it finishes the activity.
            if (!isIntent) {
                showDialog("加载失败，请稍后再试。");
            }
            isIntent = false;
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, FilmItem result) {
            Logger.i(TAG, "MISccmsApiGetFilmListByLabelTaskListener onSuccess result:" + result);
            isIntent = false;
            dismissLoaddingDialog();
            imgEmpty.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            FilmItem filmItems = result;
            // Here the count is the size of the returned list, not film_num.
            currentItemCount = result.filmList.size();
            if (currentItemCount == 0) {
                pagein = false;
                imgEmpty.setVisibility(View.VISIBLE);
                // An empty result hides the grid and shows the empty image, then still runs the
                // steps below.
                content.setVisibility(View.GONE);
            }

            // Clearing first makes a sort switch replace the grid instead of adding to it.
            movieListView.removeAllItems();

                for (FilmListItem item : filmItems.filmList) {
                    int idx = -1;
                    if (AppFuncCfg.FUNCTION_USE_COMPRESSED_POSTER) {
                        // The URL must contain "/". The size segment goes in front of the file
                        // name: "img/p/a.jpg" with 145 by 200 becomes "img/p/145x200/a.jpg".
                        int separatorIdx = item.small_img_url.lastIndexOf("/");
                        String urlForExtractSize = item.small_img_url.substring(0, separatorIdx);
                        String urlForExtractExt = item.small_img_url.substring(separatorIdx, item.small_img_url.length());

                        int poster_height = 0;
                        // Styles 1, 2 and 4 use the full poster height, and 3, 5 and 6 use half of
                        // it (200 gives 100). Any other style gets height 0.
                        switch(item.uiStyle){
                            case 1:
                            case 2:
                            case 4:
                                poster_height = posterHeight;
                                break;
                            case 3:
                            case 5:
                            case 6: {
                                poster_height = posterHeight / 2;
                                break;
                            }
                        }

                        String posterPicUrl = urlForExtractSize + "/" + posterWidth + "x" + poster_height + urlForExtractExt;
                        idx = movieListView.addItem(item.film_name, posterPicUrl, item);
                    } else {
                        idx = movieListView.addItem(item.film_name, item.small_img_url, item);
                    }

                    // An optional flag bitmap for the item is drawn over its poster at a small
                    // negative offset.
                    Bitmap coverBmp = CommonUiTools.getFlagBimtap(VIPListActivity.this,
                            item);
                    if (coverBmp != null) {
                        movieListView.setItemCover(idx, coverBmp, App
                                .Operation(-4), App.Operation(-2));
                    }
                }

            if (!isLoadSuccess) {
                // Only the first successful load moves focus into the grid.
                movieListView.requestFocus();
            }
            isLoadSuccess = true;
            // Float division before ceil: 25 results give ceil(25/12f) = 3 pages, and 0 results
            // give 0.
            maxPage = (int) Math.ceil(currentItemCount * 1f / onePageSize);
            if (maxPage != 0) {
                // The page shown is the page of the list's current selection.
                txtCount.setText((movieListView.getSelectedItem() / onePageSize) + 1 + "/"
                        + maxPage + "页" + "     共" + String.valueOf(currentItemCount) + "个结果");
            } else {
                txtCount.setText("共" + String.valueOf(currentItemCount) + "个结果");
            }
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each button has three looks: focused, current sort ("clicked") and idle. tv_new also
        // counts a null selectitem as current, while tv_hot does not.
        if (v == tv_new) {
            if (hasFocus) {
                tv_new.setBackgroundResource(R.drawable.movie_new_hot_select);
                tv_new.setTextColor(0xFFFFFFFF);
            } else {
                if (selectitem != tv_new && selectitem != null ) {
                    tv_new.setBackgroundResource(R.drawable.movie_new_hot);
                    tv_new.setTextColor(0xFF969696);
                } else {
                    tv_new.setBackgroundResource(R.drawable.movie_new_hot_click);
                    tv_new.setTextColor(0xFFFFFFFF);
                }
            }

        }
        if (v == tv_hot) {
            if (hasFocus) {
                tv_hot.setBackgroundResource(R.drawable.movie_new_hot_select);
                tv_hot.setTextColor(0xFFFFFFFF);
            } else {
                if (selectitem != tv_hot) {
                    tv_hot.setBackgroundResource(R.drawable.movie_new_hot);
                    tv_hot.setTextColor(0xFF969696);
                } else {
                    tv_hot.setBackgroundResource(R.drawable.movie_new_hot_click);
                    tv_hot.setTextColor(0xFFFFFFFF);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The loading dialog stays up until the label listener's onSuccess or onError dismisses
        // it.
        showLoaddingDialog();
        if (v == tv_new) {
            // After choosing tv_new, pressing up from the grid goes to tv_hot, and the tv_hot
            // branch does the reverse.
            movieListView.setNextFocusUpId(tv_hot.getId());
            selectitem = v;
            // Only the other button's background is reset here. Its text color is updated when it
            // loses focus.
            tv_hot.setBackgroundResource(R.drawable.movie_new_hot);
            // Applies the focused look right away. selectitem was set first, so a later focus loss
            // keeps the "clicked" look.
            onFocusChange(tv_new, true);
            // tv_new reloads the same label sorted by "time", and tv_hot by "click". Both use
            // labelID, from the intent or the actor search.
            ServerApiManager.i().APIGetFilmListByLabel(labelID, 0, 0, 400, "time", new MISccmsApiGetFilmListByLabelTaskListener());
        } else if (v == tv_hot) {
            movieListView.setNextFocusUpId(tv_new.getId());
            selectitem = v;
            tv_new.setBackgroundResource(R.drawable.movie_new_hot);
            onFocusChange(tv_hot, true);
            ServerApiManager.i().APIGetFilmListByLabel(labelID, 0, 0, 400, "click", new MISccmsApiGetFilmListByLabelTaskListener());
        }
    }
}
