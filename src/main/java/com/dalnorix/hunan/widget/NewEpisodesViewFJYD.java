/*
 * Shows a dialog that lists a video's episodes page by page and starts the player for the episode
 * the user picks. setVideoIndex is the entry point. It maps each episode by its index, sets up the
 * quality buttons, and hands the order, total count and last played index to the ehsvFJYD scroll
 * view. Picking a page ends in setEpisodesButton, which fills both the grid adapter and
 * episodeButton with the episodes in that range. Flags such as needChangePage, setFocusLast and
 * needSetPlayedFocus carry state between the key listener, delayed focus runnables and adapter
 * getView calls. Clicking an episode builds a PlayerIntentParams from mInfo, mItems and packageId
 * and starts Mplayer.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.FilmListPageInfo;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.VideoIndex;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.Mplayer;
import com.dalnorix.hunan.NewDetailedPageActivity;
import com.dalnorix.hunan.R;
import com.dalnorix.ui.UITools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Dialog whose own onClick handles only the standard and high quality buttons. Page and episode
 * clicks go through the inner listener classes.
 */
public class NewEpisodesViewFJYD extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "NewEpisodesView";

    /**
     * Used to build views and intents. The grid item click casts it to NewDetailedPageActivity, so
     * that path needs the dialog to be created from that activity.
     */
    private Context mContext;
    private LinearLayout rootView;
    private LinearLayout ll_episodes;
    private HorizontalScrollView svEpisodes;

    /**
     * Grid of the current page's episodes. On the listed device types its key listener also drives
     * paging at the left and right edges.
     */
    private GridView gv_episodes;
    /**
     * Holds focus while a page is being rebuilt. All four next-focus ids point back at itself, so
     * the D-pad cannot move focus away until setInitButtonFocus makes it unfocusable.
     */
    private ImageButton btn_focus;

    // 从父Activity中传过来的视频信息
    public VideoInfo mInfo;

    /**
     * Written into mInfo.packageId each time an episode is launched.
     */
    private String packageId;

    /**
     * Set to true only after a grid item click starts the player. Callers read and clear it
     * through the accessors at the end.
     */
    private boolean isClickPause;

    /**
     * Maps VideoIndex.index to the episode, so setEpisodesButton can look up a range by number. If
     * two entries share an index, the later one in mItems replaces the earlier.
     */
    private HashMap<Integer, VideoIndex> indexSet;
    /**
     * Full episode list of the current film page. It is passed to the player as
     * nns_mediaIndexList.
     */
    private ArrayList<VideoIndex> mItems;

    /**
     * Index from the play record for mInfo.videoId. It is reset to -1 at the start of every
     * setVideoIndex call.
     */
    private int lastPlayIndex;
    private ImageButton btnHigh;
    private ImageButton btnStd;

    private int pageSize = 20;
    /**
     * Forwarded to the player as the "exit_app" extra.
     */
    private boolean exitApp = false;
    /**
     * Gates edge paging in the key listener. EpisodesOnClickListener clears it when a page switch
     * starts, and the runnable posted in setEpisodesButton sets it again 10 ms later.
     */
    private boolean needChangePage = true;
    /**
     * Set to true when the left key pages backwards, so that setInitButtonFocus selects the last
     * grid child instead of the adapter's position.
     */
    private boolean setFocusLast = false;

    private EpisodesAdapder adapter;
    private String specialKey;

    /**
     * Either "STD" or "HD". Only OnEpisodeButtonClickListener passes it to the player, as
     * mediaQuality.
     */
    private String qualith = "STD";
    private ImageButton selectedButton;

    /**
     * Set to true once setFJYDVideoIndex has run, and returned by showed().
     */
    private boolean isShowed;

    /**
     * When false, launches add the free play time and the buy URL extras.
     */
    private boolean isFree;
    private String bugUrl;

    /**
     * Created the first time focus is taken away. It records root children that were focusable so
     * they can be made focusable again.
     */
    private ArrayList<View> focusableViewList = null;

    /**
     * False only when the film list order is "desc". It decides how page ranges are walked and how
     * group labels are parsed.
     */
    private boolean isAsc = true;

    public boolean showed() {
        return isShowed;
    }

    public boolean isExitApp() {
        return exitApp;
    }

    public void setExitApp(boolean exitApp) {
        this.exitApp = exitApp;
    }

    public void setSpecialKey(String key) {
        this.specialKey = key;
    }

    public LinearLayout getRootView() {
        return this.rootView;
    }

    /**
     * initView runs inside the constructor, so every view field is set before any setter or
     * setVideoIndex is called.
     */
    public NewEpisodesViewFJYD(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initView();
    }

    /**
     * Inflates the layout, sizes the window and its children with App.Operation values, wires
     * focus and key handling, and swaps the ehsv placeholder for a new
     * EpisodesHorizontalScrollViewFJYD.
     */
    private void initView() {
        setContentView(R.layout.new_episodes_view);

        // Sets the dialog window's height and width from design values of 427 and 1120 passed
        // through App.OperationHeight.
        WindowManager.LayoutParams parames = getWindow().getAttributes();
        parames.height = App.OperationHeight(427);
        parames.width = App.OperationHeight(1120);
        getWindow().setAttributes(parames);

        rootView = (LinearLayout) findViewById(R.id.episodes_view_root);
        LinearLayout layout_quality = (LinearLayout) findViewById(R.id.ll_quality);
        LinearLayout.LayoutParams ll_p = (LinearLayout.LayoutParams) layout_quality.getLayoutParams();

        btnStd = (ImageButton) findViewById(R.id.btn_std);
        ll_p.topMargin = App.Operation(70);
        ll_p.leftMargin = App.Operation(74);

        btnStd.setText("标  清");
        btnStd.setDefaultBackGroundId(R.drawable.btn_new_high);
        btnStd.setFocusBackGroundId(R.drawable.btn_new_heigh_focus);
        btnStd.setPressedBackGroundId(R.drawable.btn_new_heigh_click);
        btnStd.setPressedFlag(false);
        btnStd.setFocusable(true);
        // Both quality buttons start hidden. Later, setQuality only makes them visible, and
        // setFJYDVideoIndex decides per device type.
        btnStd.setVisibility(View.GONE);
        btnStd.setNextFocusRightId(R.id.btn_high);
        btnStd.setNextFocusLeftId(R.id.btn_std);
        btnStd.setOnClickListener(this);
        btnStd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        btnStd.setPadding(App.Operation(34), 0, 0, 0);
        UITools.setViewSize(btnStd, 142, 73);

        btnHigh = (ImageButton) findViewById(R.id.btn_high);
        btnHigh.setDefaultBackGroundId(R.drawable.btn_new_high);
        btnHigh.setFocusBackGroundId(R.drawable.btn_new_heigh_focus);
        btnHigh.setPressedBackGroundId(R.drawable.btn_new_heigh_click);
        btnHigh.setText("高  清");
        btnHigh.setNextFocusRightId(R.id.btn_high);
        btnStd.setPressedFlag(false);
        btnHigh.setFocusable(true);
        btnHigh.setOnClickListener(this);
        btnHigh.setVisibility(View.GONE);
        btnHigh.setNextFocusLeftId(R.id.btn_std);
        btnHigh.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        btnHigh.setPadding(App.Operation(34), 0, 0, 0);
        UITools.setViewSize(btnHigh, 142, 73);

        btn_focus = (ImageButton) findViewById(R.id.btn_focus);
        btn_focus.setFocusable(true);
        // btn_focus takes the initial focus and keeps it until setInitButtonFocus hands focus to
        // the grid.
        btn_focus.requestFocus();
        btn_focus.setNextFocusLeftId(R.id.btn_focus);
        btn_focus.setNextFocusRightId(R.id.btn_focus);
        btn_focus.setNextFocusUpId(R.id.btn_focus);
        btn_focus.setNextFocusDownId(R.id.btn_focus);
        UITools.setViewSize(btn_focus, 142, 73);
        svEpisodes = (HorizontalScrollView) findViewById(R.id.sv_episodes);
        svEpisodes.setHorizontalScrollBarEnabled(false);
        LinearLayout.LayoutParams ll_sv = (LinearLayout.LayoutParams) svEpisodes
                .getLayoutParams();
        ll_sv.leftMargin = App.Operation(80);
        ll_sv.topMargin = App.Operation(45);
        ll_sv.rightMargin = App.Operation(80);

        ll_episodes = (LinearLayout) findViewById(R.id.ll_episodes);

        ImageView iv_space = (ImageView) findViewById(R.id.episode_space_line);
        LinearLayout.LayoutParams iv_sp = (LinearLayout.LayoutParams) iv_space.getLayoutParams();
        iv_sp.leftMargin = App.Operation(80);
        iv_sp.rightMargin = App.Operation(70);
        iv_sp.topMargin = App.Operation(-8);

        gv_episodes = (GridView) findViewById(R.id.gv_episodes);
        gv_episodes.setHorizontalSpacing(App.Operation(5));
        gv_episodes.setVerticalSpacing(5);
        gv_episodes.setNextFocusLeftId(gv_episodes.getId());
        gv_episodes.setNextFocusRightId(gv_episodes.getId());

        // The custom key handling is installed only on these three device types. Other devices get
        // the grid's default navigation.
        if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT() || DeviceInfo.isBDYB()) {
            gv_episodes.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down events are inspected. Every path returns false, except a down
                    // press beyond position 9, so the grid still handles the key itself.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        int selp = gv_episodes.getSelectedItemPosition();
                        Logger.i(TAG, "gv_episodes.onKey selp:" + selp);

                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            int pos = gv_episodes.getSelectedItemPosition();
                            // A down press while positions 10 or higher are selected is swallowed,
                            // which stops downward movement from there.
                            if (pos > 9)
                                return true;
                        }

                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {//向右按
                            // A right press on the last child while paging is allowed moves to the
                            // next page-group button in ll_episodes. If no child has the pressed
                            // flag, nothing changes.
                            if (selp == gv_episodes.getChildCount() - 1 && needChangePage) {//最后一个剧集按右键

                                setFocusLast = false;

                                for (int i = 0; i < ll_episodes.getChildCount(); i++) {
                                    ImageButton btn = (ImageButton) ll_episodes.getChildAt(i);
                                    if (btn.isPressedFlag()) {
                                        btn_focus.setFocusable(true);
                                        // Focus is parked on btn_focus before the page is rebuilt.
                                        // The delayed runnable in setInitButtonFocus moves it back
                                        // to the grid.
                                        btn_focus.requestFocus();

                                        if (i + 1 < ll_episodes.getChildCount()) {//不是最后一个button
                                            btn.setPressedFlag(false);
                                            ImageButton btn1 = (ImageButton) ll_episodes.getChildAt(i + 1);
                                            btn1.setPressedFlag(true);

                                            // Scrolls the group strip so the newly pressed group
                                            // button is in view.
                                            svEpisodes.scrollTo(btn1.getLeft(), btn1.getBottom());

                                            // The reset flag makes onClick go through
                                            // setEpisodesButtonAndResetFocus, so the rebuilt grid
                                            // regains focus at the adapter's selected position.
                                            EpisodesOnClickListener l = new EpisodesOnClickListener();//模拟点击下一个剧集分组
                                            l.setReseetFocus(true);
                                            l.onClick(btn1);
                                            break;
                                        } else {
                                            btn.setPressedFlag(false);
                                            ImageButton btn1 = (ImageButton) ll_episodes.getChildAt(0);
                                            btn1.setPressedFlag(true);

                                            svEpisodes.scrollTo(btn1.getLeft(), btn1.getBottom());

                                            EpisodesOnClickListener l = new EpisodesOnClickListener();//模拟点击第一个剧集分组
                                            l.setReseetFocus(true);
                                            l.onClick(btn1);
                                            break;
                                        }
                                    }
                                }
                            }

                            // Moves right across the boundary between positions 9 and 10. For
                            // example, with 15 children and 9 selected, the selection becomes 10.
                            if (selp == 9 && gv_episodes.getChildCount() > 10) {
                                gv_episodes.setSelection(10);
                            }
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {//向左按
                            // A left press on the first child while paging is allowed goes to the
                            // previous group, wrapping to the last group.
                            if (selp == 0 && needChangePage) {//第一个剧集按左键
                                for (int i = 0; i < ll_episodes.getChildCount(); i++) {
                                    ImageButton btn = (ImageButton) ll_episodes.getChildAt(i);
                                    if (btn.isPressedFlag()) {
                                        btn_focus.setFocusable(true);
                                        btn_focus.requestFocus();
                                        // Makes the rebuilt previous page select its last child,
                                        // so left navigation continues from the end.
                                        setFocusLast = true;

                                        if (i - 1 >= 0) {//不是第一个button
                                            btn.setPressedFlag(false);
                                            ImageButton btn1 = (ImageButton) ll_episodes.getChildAt(i - 1);
                                            btn1.setPressedFlag(true);

                                            svEpisodes.scrollTo(btn1.getLeft(), btn1.getBottom());

                                            EpisodesOnClickListener l = new EpisodesOnClickListener();//模拟点击上一个剧集分组
                                            l.setReseetFocus(true);//重置到最后一个
                                            l.onClick(btn1);
                                            break;
                                        } else {
                                            btn.setPressedFlag(false);
                                            ImageButton btn1 = (ImageButton) ll_episodes.getChildAt(ll_episodes.getChildCount() - 1);//变到最后一个剧集分组
                                            btn1.setPressedFlag(true);

                                            svEpisodes.scrollTo(btn1.getLeft(), btn1.getBottom());

                                            EpisodesOnClickListener l = new EpisodesOnClickListener();//模拟点击最后一个剧集分组
                                            l.setReseetFocus(true);
                                            l.onClick(btn1);
                                            break;
                                        }
                                    }
                                }
                            }
                            // The mirror of the right-key case: position 10 moves back to 9.
                            if (selp == 10) {
                                gv_episodes.setSelection(9);
                            }
                        }
                    }
                    // Returning false leaves the grid's normal handling of the key in place.
                    return false;
                }
            });
        }

        // The cell tag is the VideoIndex that the adapter set in getView.
        gv_episodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.i(TAG, "OnEpisodeButtonClickListener onClick");
                VideoIndex mi = (VideoIndex) view.getTag();
                // An index of -1 marks a placeholder that setEpisodesButton creates for a missing
                // episode on other device types. Such cells only show a toast.
                if (mi.index == -1) {
                    UITools.ShowCustomToast(mContext, "节目暂缺。");
                } else {
                    Intent intent = new Intent().setClass(mContext, Mplayer.class);
                    intent.putExtra("exit_app", exitApp);

                    PlayerIntentParams playerInfo = new PlayerIntentParams();
                    if (TextUtils.isEmpty(specialKey) == false) {
                        intent.putExtra("SpecialKey", specialKey);
                    }

                    playerInfo.subfix_title = mi.name;
                    playerInfo.nns_index = mi.index;
                    playerInfo.nns_videoInfo = mInfo;
                    // mInfo is the same VideoInfo object passed to setVideoIndex, so this
                    // assignment also changes the caller's object.
                    playerInfo.nns_videoInfo.packageId = packageId;
                    playerInfo.nns_mediaIndexList = mItems;
                    intent.putExtra("PINTENT", playerInfo);
                    Logger.i(TAG, "onItemClick to mPlayer desc:" + mi.desc);

                    // Non-free content also gets the free play time and the buy URL. PINTENT is
                    // put again with the same object.
                    if (!isFree) {
                        Long freePlayTime = GlobalEnv.getInstance().getFreePlaTimePercent();
                        intent.putExtra("freePlayTime", freePlayTime);
                        intent.putExtra("PINTENT", playerInfo);
                        intent.putExtra("buyUrl", bugUrl);
                    }

                    ((NewDetailedPageActivity) mContext).startActivityForResult(intent, 16777217);
                    // Marks that the player was launched from this grid, so the host can query it
                    // later through isClickPause.
                    isClickPause = true;
                }
            }
        });

        LinearLayout.LayoutParams ll_sv1 = (LinearLayout.LayoutParams) gv_episodes
                .getLayoutParams();

        ll_sv1.leftMargin = App.Operation(70);
        ll_sv1.rightMargin = App.Operation(70);
        ll_sv1.topMargin = App.Operation(20);

        // Starting with an empty list keeps getCount valid before any data arrives.
        adapter = new EpisodesAdapder();
        adapter.setItems(new ArrayList<VideoIndex>());
        gv_episodes.setAdapter(adapter);

        // Both stay hidden here. changeEpisodesNames shows svEpisodes again when there are at
        // least 4 episodes.
        svEpisodes.setVisibility(View.GONE);
        gv_episodes.setVisibility(View.GONE);

        View view = findViewById(android.R.id.content);

        // The first child of the content frame is the layout root that holds the ehsv placeholder.
        ViewGroup root = (ViewGroup) ((ViewGroup) view).getChildAt(0);

        // 用自定义的横向滚动视图替换布局中的ehsv
        View ehsv = findViewById(R.id.ehsv);

        // The replacement is added at the placeholder's old index, so the vertical order of the
        // layout is unchanged.
        int index = root.indexOfChild(ehsv);
        root.removeView(ehsv);

        ehsvFJYD = new EpisodesHorizontalScrollViewFJYD(getContext());

        root.addView(ehsvFJYD, index, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams ll_sv2 = (LinearLayout.LayoutParams) ehsvFJYD
                .getLayoutParams();
        ll_sv2.height = App.Operation(60);
        ll_sv2.leftMargin = App.Operation(80);
        ll_sv2.rightMargin = App.Operation(70);
        ll_sv2.topMargin = App.Operation(45);

        // Up from the scroll view goes to btnStd.
        ehsvFJYD.setNextFocusUpId(btnStd.getId());

        // episodeButton receives the same page items as the grid in setEpisodesButton and takes
        // the first focus in setInitButtonFocus.
        episodeButton = (EpisodeButtonView) findViewById(R.id.episode_button);
        LinearLayout.LayoutParams ll_sv3 = (LinearLayout.LayoutParams) episodeButton
                .getLayoutParams();
        ll_sv3.leftMargin = App.Operation(75);
        ll_sv3.rightMargin = App.Operation(60);
        ll_sv3.topMargin = App.Operation(20);
        ll_sv3.bottomMargin = App.Operation(50);

    }

    /**
     * Created in initView in place of the ehsv view from the layout. setFJYDVideoIndex gives it
     * the order, episode count and last played index.
     */
    EpisodesHorizontalScrollViewFJYD ehsvFJYD;

    // /功能描述：处理标清高清按钮的切换
    @Override
    public void onClick(View v) {
        // Stores the choice both in qualith and globally as "high" or "std". setQuality reads the
        // global value back when the next video is set.
        Logger.i(TAG, "onClick");
        if (v == btnHigh) {
            btnHigh.setPressedFlag(true);
            btnStd.setPressedFlag(false);
            qualith = "HD";
            GlobalLogic.getInstance().setQuality("high");
        } else if (v == btnStd) {
            btnStd.setPressedFlag(true);
            btnHigh.setPressedFlag(false);
            qualith = "STD";
            GlobalLogic.getInstance().setQuality("std");
        }
    }

    // /*
    // 功能描述：设置画质按钮可见属性
    // 参数说明：hasHigh - 是否有高清画质
    // hasStd - 是否有标准画质
    // 返回值：none
    // */
    public void setQuality(boolean hasHigh, boolean hasStd) {
        // Visibility is only ever turned on here. The pressed button follows the global quality if
        // that quality exists. Otherwise standard is pressed when btnStd is visible, or high
        // otherwise. For example, a global "high" with hasHigh false and hasStd true presses
        // standard and sets "STD".
        if (hasStd) {
            btnStd.setVisibility(View.VISIBLE);
        }
        if (hasHigh) {
            btnHigh.setVisibility(View.VISIBLE);
        }
        btnStd.setPressedFlag(false);
        btnHigh.setPressedFlag(false);
        String quality = GlobalLogic.getInstance().getQuality();
        if ("std".equals(quality) && hasStd) {
            btnStd.setPressedFlag(true);
            btnHigh.setPressedFlag(false);
            qualith = "STD";
        } else if ("high".equals(quality) && hasHigh) {
            btnHigh.setPressedFlag(true);
            btnStd.setPressed(false);
            qualith = "HD";
        } else {
            qualith = "STD";
            if (btnStd.getVisibility() == View.VISIBLE) {
                btnStd.setPressedFlag(true);
            } else {
                btnHigh.setPressedFlag(true);
                qualith = "HD";
            }
        }
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public void setBuyUrl(String bugUrl) {
        this.bugUrl = bugUrl;
    }

    /**
     * Set to true by each setVideoIndex call. It is used up by the first getView that renders the
     * last played episode.
     */
    private boolean needSetPlayedFocus;

    /**
     * Entry point for new data. It resets the paging state, stores the film list, then builds the
     * index map, the scroll view data and, on one device type, the quality buttons.
     */
    public void setVideoIndex(FilmListPageInfo filmListInfo, VideoInfo info) {
        setFocusLast = false;
        needSetPlayedFocus = true;
        lastPlayIndex = -1;
        mFilmListInfo = filmListInfo;//fjyd 用
        Logger.i(TAG, "setVideoIndex mFilmListInfo:" + mFilmListInfo);
        // Returns early if either argument is null or either list is empty. mFilmListInfo is
        // already updated and lastPlayIndex stays -1.
        if (filmListInfo == null || info == null || info.indexList.size() == 0
                || filmListInfo.getFilmInfo().size() == 0) {
            return;
        }

        mItems = filmListInfo.getFilmInfo();
        mInfo = info;
        // Reads the last played index before the adapter renders, because getView compares each
        // item against it.
        lastPlayIndex = isPlayBack(mInfo.videoId);

        indexSet = new HashMap<Integer, VideoIndex>();
        Iterator<VideoIndex> iterator = mItems.iterator();
        while (iterator.hasNext()) {
            VideoIndex videoIndex = iterator.next();
            indexSet.put(videoIndex.index, videoIndex);
        }

        ll_episodes.removeAllViews();

        setFJYDVideoIndex(filmListInfo, info);

        boolean hasHD = false, hasStd = false;
        // Only this device type checks media types, and it checks only the first index's media
        // list. A "hd" type sets hasHD, and any other type sets hasStd. An empty list calls
        // setQuality with both false.
        if (DeviceInfo.isBDYB()) {
            if (info.indexList.get(0).mediaInfo != null && info.indexList.get(0).mediaInfo.size() > 0) {
                VideoIndex index = info.indexList.get(0);
                Iterator<MediaInfo> it = index.mediaInfo.iterator();

                while (it.hasNext()) {
                    MediaInfo mediaInfo = it.next();
                    if ("hd".equals(mediaInfo.type)) {
                        hasHD = true;
                    } else {
                        hasStd = true;
                    }
                }
                setQuality(hasHD, hasStd);
            } else {//媒体信息为空时
                setQuality(hasHD, hasStd);
            }
        }
    }

    /**
     * On BDYB both quality buttons are hidden. Elsewhere btnStd becomes a non-focusable "剧集列表"
     * label. It then sets the order, passes data to ehsvFJYD and schedules focus.
     */
    private void setFJYDVideoIndex(FilmListPageInfo filmListInfo, VideoInfo info) {
        isShowed = true;
        if (DeviceInfo.isBDYB()) {
            btnHigh.setVisibility(View.GONE);
            btnStd.setVisibility(View.GONE);
            btnHigh.setFocusable(true);
            btnStd.setFocusable(true);
        } else {
            btnHigh.setVisibility(View.GONE);
            btnStd.setVisibility(View.VISIBLE);
            btnStd.setText("剧集列表");
            btnStd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            btnStd.setPadding(App.Operation(17), 0, 0, 0);
            btnStd.setFocusable(false);
        }

        mItems = filmListInfo.getFilmInfo();
        Logger.i(TAG, "setFJYDVideoIndex mItems。size:" + mItems.size());

        int index = mItems.get(0).index;//第一个元素的index

        // Any order other than "desc", including null, is treated as ascending.
        if ("desc".equals(filmListInfo.getIndex_order())) {
            isAsc = false;
        } else {
            isAsc = true;
        }

        // The first argument is the descending flag, the inverse of isAsc.
        ehsvFJYD.setData(isAsc ? false : true, info.indexCount, lastPlayIndex, NewEpisodesViewFJYD.this);

        // Calls ehsvFJYD.onKeyDown with the center key code and a null event.
        ehsvFJYD.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);

        setInitButtonFocus();
    }

    /**
     * Read by the adapter's getView through changeEpisodesNames.
     */
    private FilmListPageInfo mFilmListInfo;

    /**
     * Rebuilds the page, then schedules focus back to the grid. The key-driven paging path uses
     * it.
     */
    private void setEpisodesButtonAndResetFocus(int fristNum, int lastNum) {
        setEpisodesButton(fristNum, lastNum);

        setInitButtonFocus();
    }

    EpisodeButtonView episodeButton;

    /**
     * Has an effect only on BDYB. False records root children that are focusable and disables
     * them. True makes the recorded views and both quality buttons focusable again.
     */
    private void setOtherViewFocusable(boolean isFocusable) {
        if (DeviceInfo.isBDYB()) {
            int childCount = rootView.getChildCount();
            if (!isFocusable && focusableViewList == null) {
                focusableViewList = new ArrayList<View>();
            }
            if (isFocusable) {
                if (focusableViewList.size() > 0) {
                    for (View view : focusableViewList) {
                        view.setFocusable(true);
                    }
                }
            } else {
                for (int i = 0; i < childCount; i++) {
                    View child = rootView.getChildAt(i);
                    if (child != null) {
                        if (child.isFocusable()) {
                            focusableViewList.add(child);
                        }
                        child.setFocusable(false);
                    }
                }
            }

            if (btnHigh != null) {
                btnHigh.setFocusable(isFocusable);
            }
            if (btnStd != null) {
                btnStd.setFocusable(isFocusable);
            }
        }
    }

    /**
     * 升序时取 [fristNum, lastNum) 的剧集，降序时取 fristNum 到 lastNum（含）的剧集
     */
    public void setEpisodesButton(int fristNum, int lastNum) {
        // For example, the descending label "11-20" arrives here as (19, 10) and yields indices 19
        // down to 10. The ascending case (0, 10) yields indices 0 to 9.
        Logger.i(TAG, "setEpisodesButton  fristNum" + fristNum + "  lastNum:" + lastNum);

        // Focus elsewhere is disabled while the page is rebuilt. The runnable posted below
        // restores it.
        setOtherViewFocusable(false);

        ArrayList<VideoIndex> item = new ArrayList<VideoIndex>();
        if (isAsc) {
            for (int i = fristNum; i < lastNum; i++) {
                VideoIndex videoIndex = indexSet.get(i);
                if (videoIndex == null) {
                    // On these device types a missing index is dropped, so a page can hold fewer
                    // items than its range.
                    if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT() || DeviceInfo.isBDYB()) {
                        //去掉
                        continue;
                    } else {
                        // Elsewhere a placeholder with index -1 is shown. For example, a missing i
                        // of 4 is labelled "第5集".
                        videoIndex = new VideoIndex();
                        videoIndex.index = -1;
                        videoIndex.name = "第" + (i + 1) + "集";
                    }
                }
                item.add(videoIndex);
            }
        } else {
            for (int i = fristNum; i >= lastNum; i--) {
                VideoIndex videoIndex = indexSet.get(i);
                if (videoIndex == null) {
                    if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT() || DeviceInfo.isBDYB()) {
                        //去掉
                        continue;
                    } else {
                        videoIndex = new VideoIndex();
                        videoIndex.index = -1;
                        videoIndex.name = "第" + (i + 1) + "集";
                    }
                }
                item.add(videoIndex);
            }
        }

        // Selection resets to 0. getView may move it to the last played episode while the grid
        // renders.
        adapter.setItems(item);
        adapter.setSelectPosition(0);
        adapter.notifyDataSetChanged();

        //使用了自定义的View
        episodeButton.setItems(item, lastPlayIndex, this);

        ehsvFJYD.setNextFocusDownId(R.id.episode_button);

        // Posted to the calling thread's looper. After 10 ms, edge paging is allowed again and
        // focus is restored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                needChangePage = true;
                setOtherViewFocusable(true);
            }
        }, 10);
    }

    /**
     * episodeButton takes focus at once. After 50 ms the grid takes focus and selects either its
     * last child or the adapter's position, then btn_focus stops being focusable.
     */
    private void setInitButtonFocus() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "Handler 1adapter.getSelectedPosition():" + adapter.getSelectedPosition());

                gv_episodes.requestFocus();
                if (setFocusLast) {
                    gv_episodes.setSelection(gv_episodes.getChildCount() - 1);
                } else {
                    gv_episodes.setSelection(adapter.getSelectedPosition());
                }

                btn_focus.setFocusable(false);

            }
        }, 50);
        episodeButton.requestFirstFocus();
    }

    /**
     * Returns the last played index recorded for the video. This is the value setVideoIndex stores
     * in lastPlayIndex.
     */
    private int isPlayBack(String videoId) {
        int lastIndex = UserCPLLogic.getInstance().GetLastPlayRecord(videoId);

        Logger.i(TAG, "isPlayBack videoId:" + videoId + " lastIndex:" + lastIndex);
        return lastIndex;
    }

    /**
     * True when a play record exists for this video and episode index. The adapter uses it to
     * colour played cells.
     */
    public static boolean isPlayBack(String videoId, int index) {
        return UserCPLLogic.getInstance().isPlayRecordExistsIncludeLocal(videoId, index);
    }

    /**
     * Hides the group strip and its divider line only when both mInfo.indexCount and the page's
     * item count are below 4. Returns true in that case. For example, 3 episodes in total with 3
     * items hides them.
     */
    public boolean changeEpisodesNames(FilmListPageInfo infos, int pos, TextView tv) {
        boolean changePageFlag = false;
        if (mInfo.indexCount < 4 && infos.getFilmInfo().size() < 4) {
            svEpisodes.setVisibility(View.GONE);
            findViewById(R.id.episode_space_line).setVisibility(View.GONE);
            changePageFlag = true;
        } else {
            svEpisodes.setVisibility(View.VISIBLE);
            findViewById(R.id.episode_space_line).setVisibility(View.VISIBLE);
        }
        return changePageFlag;
    }

    /**
     * Builds a group button. When it gains focus on the listed device types, it fires
     * EpisodesOnClickListener, so moving focus onto a group switches the page.
     */
    private ImageButton getDefultImageButton(String string) {
        ImageButton btn = new ImageButton(mContext) {

            @Override
            protected void RefreshViews() {
                super.RefreshViews();
                // Buttons marked as played keep white text while selected and otherwise use the
                // played colour.
                if (isPlayed) {
                    if (isSelected()) {
                        name.setTextColor(Color.WHITE);
                    } else {
                        name.setTextColor(0xff22609d);
                    }
                }
            }

            @Override
            protected void onFocusChanged(boolean gainFocus, int direction,
                                          Rect previouslyFocusedRect) {
                super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
                if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT() || DeviceInfo.isBDYB()) {
                    if (gainFocus) {
                        Logger.i(TAG, "onFocusChanged  gainFocus :needChangePage:" + needChangePage);
                        if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT() || DeviceInfo.isBDYB()) {//模拟点击选择分页
                            new EpisodesOnClickListener().onClick(this);
                        }
                    }
                }
            }

        };
        btn.HideIcon();
        btn.setDefaultBackGroundId(R.drawable.btn_episode);
        btn.setFocusBackGroundId(R.drawable.btn_episode_focus);
        btn.setPressedBackGroundId(R.drawable.btn_episode_click);
        btn.setGravity(Gravity.CENTER);
        btn.setText(string);
        btn.setPressedFlag(false);
        btn.setFocusable(true);

        return btn;
    }

    /**
     * Handles a page-group button: marks it as the only pressed group and turns its label into a
     * range for setEpisodesButton.
     */
    class EpisodesOnClickListener implements View.OnClickListener {
        private boolean needResetFocus = false;

        public void setReseetFocus(boolean needResetFocus) {
            this.needResetFocus = needResetFocus;
        }

        @Override
        public void onClick(View v) {
            // 判断是降序还是升序来进行设置

            // 分页期间不响应按键翻页
            needChangePage = false;

            //设置是被点击的那个panel选中。
            for (int i = 0; i < ll_episodes.getChildCount(); i++) {
                ((ImageButton) ll_episodes.getChildAt(i)).setPressedFlag(false);
            }
            ((ImageButton) v).setPressedFlag(true);

            // An ascending label takes its start from the Integer tag and its end from the text
            // after "-". For example, tag 0 with text "1-10" loads [0, 10). A text that does not
            // parse throws out of this branch.
            ImageButton btn = (ImageButton) v;

            //分页处理了升序还是降序情况。
            if (isAsc) {
                int minEpisodeNum = (Integer) v.getTag();
                int num = Integer.parseInt(btn.getText().split("-")[1]);
                if (needResetFocus) {
                    setEpisodesButtonAndResetFocus(minEpisodeNum, num);
                } else {
                    setEpisodesButton(minEpisodeNum, num);
                }
            } else {
                // A descending label "a-b" is read as min a and max b and converted to 0-based
                // (b-1, a-1). A parse failure is caught and only printed.
                String[] nums = btn.getText().split("-");
                try {
                    int numMax = Integer.parseInt(nums[1]);
                    int numMin = Integer.parseInt(nums[0]);
                    // The focus-reset variant is used only on the listed device types.
                    if (!DeviceInfo.isFJYD() && !DeviceInfo.isJLLT() && !DeviceInfo.isBDYB()) {
                        setEpisodesButton(numMax - 1, numMin - 1);
                    } else {
                        if (needResetFocus) {
                            setEpisodesButtonAndResetFocus(numMax - 1, numMin - 1);
                        } else {
                            setEpisodesButton(numMax - 1, numMin - 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Grid cell text. It switches between normal, focused and played colours and backgrounds.
     */
    class EpisTextView extends TextView {

        private int TEXT_COLOR = 0xff888888;
        private int FOCUS_COLOR = 0xffffffff;
        private int PLAYEDCOLOR = 0xff22609d;

        public EpisTextView(Context context) {
            super(context);
            initViews();
        }

        private boolean isPlayed;

        /**
         * Applies the played colour at once. setSelected and onFocusChanged use the flag later
         * when selection or focus is lost.
         */
        public void setPlayed(boolean isPlayed) {
            this.isPlayed = isPlayed;
            this.setTextColor(PLAYEDCOLOR);
        }

        private void initViews() {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(19));
            getPaint().setFakeBoldText(true);
            setShadowLayer(0.3f, 1, 1, Color.BLACK);
            setGravity(Gravity.CENTER);
            setSingleLine();
            setGravity(Gravity.CENTER);
            this.setTextColor(TEXT_COLOR);
            setFocusable(true);

            setBackgroundResource(R.drawable.btn_index_bg);
        }

        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                setBackgroundResource(R.drawable.btn_index_focus);
                setTextColor(FOCUS_COLOR);
            } else {
                if (isPlayed) {
                    setBackgroundResource(R.drawable.btn_index_bg);
                    setTextColor(PLAYEDCOLOR);
                } else {
                    setBackgroundResource(R.drawable.btn_index_bg);
                    setTextColor(TEXT_COLOR);
                }
            }
            super.setSelected(selected);
        }

        @Override
        protected void onFocusChanged(boolean focused, int direction,
                                      Rect previouslyFocusedRect) {
            if (focused) {
                setBackgroundResource(R.drawable.btn_index_focus);
                setTextColor(FOCUS_COLOR);
            } else {
                if (isPlayed) {
                    setBackgroundResource(R.drawable.btn_index_bg);
                    setTextColor(PLAYEDCOLOR);
                } else {
                    setBackgroundResource(R.drawable.btn_index_bg);
                    setTextColor(TEXT_COLOR);
                }
            }
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }

    }

    /**
     * Grid adapter over the current page's items. It also holds the position that
     * setInitButtonFocus selects.
     */
    class EpisodesAdapder extends BaseAdapter {

        private ArrayList<VideoIndex> tItems;
        private int selectPosition;

        public void setItems(ArrayList<VideoIndex> items) {
            this.tItems = items;
        }

        @Override
        public int getCount() {
            return tItems.size();
        }

        @Override
        public Object getItem(int arg0) {
            return tItems.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Returns the episode index when the item exists, otherwise the position itself.
            return (tItems != null && tItems.size() > 0 && tItems.get(arg0) != null) ? tItems.get(arg0).index : arg0;
        }

        public int getSelectedPosition() {
            return selectPosition;
        }

        public void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
        }

        @Override
        public View getView(int arg0, View v, ViewGroup arg2) {
            // Builds a new cell on every call and ignores the recycled view. Each call also
            // attaches a new click listener.
            EpisTextView btn = new EpisTextView(mContext);

            // Cells are not focusable, so the grid's own selection drives focus and key
            // navigation.
            btn.setFocusable(false);
            btn.setTag(tItems.get(arg0));
            if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT() || DeviceInfo.isBDYB()) {
                // Re-evaluates the group strip visibility for every rendered cell on these device
                // types.
                changeEpisodesNames(mFilmListInfo, tItems.get(arg0).index, btn);
            }

            // uiStyle 3 prefers index_name, falling back to name, and uses smaller text and a
            // 108-wide cell instead of 101.
            if (mInfo.uiStyle == 3) {
                String name = tItems.get(arg0).index_name;
                if (TextUtils.isEmpty(name)) {
                    name = tItems.get(arg0).name;
                }
                btn.setText(name);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(17));
                AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                        App.Operation(108), App.Operation(50));
                btn.setLayoutParams(p);
            } else {
                btn.setText(tItems.get(arg0).name);
                AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                        App.Operation(101), App.Operation(50));
                btn.setLayoutParams(p);
            }

            if (isPlayBack(mInfo.videoId, tItems.get(arg0).index)) {
                btn.setPlayed(true);
                Logger.i(TAG, "已经播放，改变默认颜色：" + tItems.get(arg0).name);
            }

            // The first render of the last played episode selects it. Any later render of that
            // cell resets the selection to 0.
            if (lastPlayIndex == tItems.get(arg0).index && lastPlayIndex != -1) {
                //只在第一次定位到上次播放的剧集，之后复位到0
                if (needSetPlayedFocus) {
                    selectPosition = arg0;
                    needSetPlayedFocus = false;
                } else {
                    selectPosition = 0;
                }
                Logger.i(TAG, "getView lastPlayIndex:" + lastPlayIndex + "  tItems.get(arg0).index" + tItems.get(arg0).index + " arg0:" + arg0);
            }
            btn.setOnClickListener(new OnEpisodeButtonClickListener());
            return btn;
        }

    }

    /**
     * Episode launch that also passes qualith as mediaQuality. Unlike the grid item click, it does
     * not check for index -1, starts the player with plain startActivity and leaves isClickPause
     * unchanged.
     */
    class OnEpisodeButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Logger.i(TAG, "OnEpisodeButtonClickListener onClick");
            Intent intent = new Intent().setClass(mContext, Mplayer.class);
            intent.putExtra("exit_app", exitApp);
            if (TextUtils.isEmpty(specialKey) == false) {
                intent.putExtra("SpecialKey", specialKey);
            }

            PlayerIntentParams playerInfo = new PlayerIntentParams();
            VideoIndex mi = (VideoIndex) v.getTag();
            playerInfo.subfix_title = mi.name;
            playerInfo.nns_index = mi.index;
            playerInfo.nns_videoInfo = mInfo;
            playerInfo.nns_videoInfo.packageId = packageId;
            playerInfo.nns_mediaIndexList = mItems;
            playerInfo.mediaQuality = qualith;
            intent.putExtra("PINTENT", playerInfo);

            if (!isFree) {
                Long freePlayTime = GlobalEnv.getInstance().getFreePlaTimePercent();
                intent.putExtra("freePlayTime", freePlayTime);
                intent.putExtra("PINTENT", playerInfo);
                intent.putExtra("buyUrl", bugUrl);
            }

            Logger.i(TAG, "onItemClick to mPlayer");
            // Keeps the player activity out of the recent-tasks list.
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

            mContext.startActivity(intent);
        }

    }

    /**
     * Scrolls svEpisodes to the given view's left and bottom, only when both are non-null.
     */
    class scrollProcess implements Runnable {
        View view;

        public scrollProcess(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (view != null && svEpisodes != null) {
                svEpisodes.scrollTo(view.getLeft(), view.getBottom());
            }
        }
    }

    public String getPackageId() {
        return this.packageId;
    }

    /**
     * Stored for the next launch, when it is written into mInfo.packageId.
     */
    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public boolean isClickPause() {
        return isClickPause;
    }

    /**
     * Lets the host clear the flag after handling a player launch.
     */
    public void setClickPause(boolean isClickPause) {
        this.isClickPause = isClickPause;
    }

    /**
     * Callback that carries one Boolean telling whether the activity should finish.
     */
    public static interface OnNeedFinishActivityListener {
        void onNeedFinish(Boolean isNeedFinish);
    }

}
