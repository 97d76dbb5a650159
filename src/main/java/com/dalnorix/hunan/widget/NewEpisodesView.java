/*
 * Shows a dialog for picking an episode of one video and a playback quality, then starts the
 * Mplayer activity with a PlayerIntentParams extra describing the choice. After construction the
 * caller feeds it through setVideoIndex, which maps the episode list by episode number, shows the
 * quality buttons the first index supports and hands the episode count and last-played index to
 * the range strip. setEpisodesButton then fills the episode button row and the grid adapter with
 * one range of episodes. The setters for free status, buy URL, time map, package id and special
 * key only store values that the click handlers read when building the intent, so they take effect
 * on the next click.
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

import com.dalnorix.core.domain.FilmListPageInfo;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.TimeMapList;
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

/**
 * Handles clicks only for the two quality buttons; range buttons and episode cells use the inner
 * listener classes below.
 */
public class NewEpisodesView extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "NewEpisodesView";
    /**
     * Stored by setVideoIndex and only logged here.
     */
    private FilmListPageInfo mFilmListInfo;
    /**
     * Shared with the player: both click paths write packageId into this same object before
     * passing it on, so the caller's VideoInfo is changed too.
     */
    public VideoInfo mInfo;
    /**
     * Full episode list from the page info, passed to the player as nns_mediaIndexList.
     */
    private ArrayList<VideoIndex> mItems;
    /**
     * Episodes per range in ascending order, e.g. a range starting at 40 with indexCount 45 ends
     * at min(60, 45) = 45.
     */
    private int pageSize = 20;
    /**
     * Forwarded unchanged as the "exit_app" extra.
     */
    private boolean exitApp=false;
    private HorizontalScrollView svEpisodes;
    private LinearLayout ll_episodes;
    private GridView gv_episodes;
    private ImageButton btn_focus;
    /**
     * Either "STD" or "HD", kept in step with the GlobalLogic quality "std"/"high" by onClick and
     * setQuality, and sent as mediaQuality.
     */
    private String qualith="STD";
    private int lastPlayNum=0;
    private TimeMapList timeMapList;
    public interface OnNeedFinishActivityListener{
        public void onNeedFinish(Boolean isFinish);
    }

    private ImageButton btnStd;
    private ImageButton btnHigh;
    /**
     * Written into mInfo.packageId at click time, not when set.
     */
    private String packageId;
    private String specialKey;
    //定义是否点击播放
    private boolean isClickPause;

    public boolean isExitApp() {
        return exitApp;
    }
    public void setExitApp(boolean exitApp) {
        this.exitApp = exitApp;
    }
    public void setSpecialKey(String specialKey) {
        this.specialKey = specialKey;
    }
    EpisodesHorizontalScrollView ehsv;
    EpisodeButtonView episodeButton;
    /**
     * Last played episode number from UserCPLLogic, or -1 when setVideoIndex has not found one;
     * the adapter compares it with each cell's index.
     */
    private int lastPlayIndex;
    /**
     * Chooses the loop direction in setEpisodesButton and how range buttons turn their label into
     * numbers.
     */
    private boolean isAsc = true;
    private EpisodesAdapder adapter;
    /**
     * mContext is kept for the click handlers and the adapter, which build intents and views from
     * it long after construction.
     */
    public NewEpisodesView(Context context ,int theme) {
        super(context, theme);
        mContext=context;
        initView();
    }
    /**
     * Sizes the window and builds all child views once; quality buttons and the episode scroll row
     * stay hidden until data arrives, and btn_focus holds the first focus until setInitButtonFocus
     * releases it.
     */
    private void initView(){
        setContentView(R.layout.new_episodes_view);
        // Window size is scaled through App.OperationHeight rather than given in raw pixels.
        WindowManager.LayoutParams parames=getWindow().getAttributes();
        parames.height=App.OperationHeight(427);
        parames.width=App.OperationHeight(1120);
        getWindow().setAttributes(parames);

        LinearLayout layout_quality=(LinearLayout)findViewById(R.id.ll_quality);
        LinearLayout.LayoutParams ll_p=(LinearLayout.LayoutParams)layout_quality.getLayoutParams();
        //标清按钮
        btnStd=(ImageButton)findViewById(R.id.btn_std);
        ll_p.topMargin=App.Operation(70);
        ll_p.leftMargin=App.Operation(94);
        btnStd.setText("标  清");
        btnStd.setDefaultBackGroundId(R.drawable.btn_new_high);
        btnStd.setFocusBackGroundId(R.drawable.btn_new_heigh_focus);
        btnStd.setPressedBackGroundId(R.drawable.btn_new_heigh_click);
        btnStd.setPressedFlag(false);
        btnStd.setFocusable(true);
        // Hidden until setQuality finds the matching media type.
        btnStd.setVisibility(View.GONE);
        btnStd.setNextFocusRightId(R.id.btn_high);
        btnStd.setOnClickListener(this);
        btnStd.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        btnStd.setPadding(App.Operation(34), 0, 0, 0);
        UITools.setViewSize(btnStd, 142, 73);

        btnHigh=(ImageButton)findViewById(R.id.btn_high);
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
        //首次获取Focus
        btn_focus=(ImageButton)findViewById(R.id.btn_focus);
        // Placeholder focus target so nothing else grabs focus before the episode data is loaded.
        btn_focus.setFocusable(true);
        btn_focus.requestFocus();
        UITools.setViewSize(btn_focus, 142, 73);

        svEpisodes=(HorizontalScrollView)findViewById(R.id.sv_episodes);
        svEpisodes.setHorizontalScrollBarEnabled(false);
        LinearLayout.LayoutParams ll_sv=(LinearLayout.LayoutParams) svEpisodes.getLayoutParams();
        ll_sv.leftMargin=App.Operation(100);
        ll_sv.rightMargin=App.Operation(100);
        ll_episodes=(LinearLayout)findViewById(R.id.ll_episodes);

        ImageView iv_space = (ImageView)findViewById(R.id.episode_space_line);
        LinearLayout.LayoutParams iv_sp = (LinearLayout.LayoutParams)iv_space.getLayoutParams();
        iv_sp.leftMargin = App.Operation(100);
        iv_sp.rightMargin = App.Operation(90);
        iv_sp.topMargin = App.Operation(-8);

        gv_episodes = (GridView)findViewById(R.id.gv_episodes);
        gv_episodes.setHorizontalSpacing(App.Operation(5));
        gv_episodes.setVerticalSpacing(5);
        // Pointing left and right focus at the grid itself keeps D-pad moves inside the grid
        // instead of leaving it sideways.
        gv_episodes.setNextFocusLeftId(gv_episodes.getId());
        gv_episodes.setNextFocusRightId(gv_episodes.getId());
        // Grid item path: the cell's tag is the VideoIndex set in getView, and the player is
        // started for a result through the host activity.
        gv_episodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {

                Logger.i(TAG, "OnEpisodeButtonClickListener onClick isFree:" + isFree);
                VideoIndex mi = (VideoIndex) v.getTag();
                // An index of -1 marks a missing episode, so a toast is shown and no player is
                // started.
                if (mi.index == -1) {
                    UITools.ShowCustomToast(mContext, "节目暂缺。");
                    return;
                }
                Intent intent = new Intent().setClass(mContext, Mplayer.class);
                intent.putExtra("exit_app",exitApp);
                PlayerIntentParams playerInfo = new PlayerIntentParams();
                if(!TextUtils.isEmpty(specialKey)){
                    intent.putExtra("SpecialKey", specialKey);
                }
                playerInfo.subfix_title = mi.name;
                playerInfo.nns_index = mi.index;
                playerInfo.nns_videoInfo = mInfo;
                playerInfo.nns_videoInfo.packageId=packageId;
                playerInfo.nns_mediaIndexList = mItems;
                playerInfo.mediaQuality = qualith;
                playerInfo.nns_timeMap = timeMapList;
                intent.putExtra("PINTENT", playerInfo);
                Logger.i(TAG, "onItemClick to mPlayer desc:" + mi.desc);
                // Paid content adds the free-play time from GlobalEnv and the buy URL; free
                // content gets neither extra.
                if (!isFree) {
                    Long freePlayTime = GlobalEnv.getInstance().getFreePlaTimePercent();
                    intent.putExtra("freePlayTime", freePlayTime);
                    intent.putExtra("PINTENT", playerInfo);
                    intent.putExtra("buyUrl", bugUrl);
                }

                ((NewDetailedPageActivity)mContext).startActivityForResult(intent, 16777217);
                isClickPause = true;
            }
        });
        LinearLayout.LayoutParams ll_sv1 = (LinearLayout.LayoutParams)gv_episodes.getLayoutParams();
        ll_sv1.leftMargin = App.Operation(90);
        ll_sv1.rightMargin = App.Operation(90);
        ll_sv1.topMargin = App.Operation(20);
        // An empty list lets getCount work before the first setEpisodesButton, since getCount does
        // not check for null.
        adapter = new EpisodesAdapder();
        adapter.setItems(new ArrayList<VideoIndex>());
        gv_episodes.setAdapter(adapter);

        ehsv = (EpisodesHorizontalScrollView)findViewById(R.id.ehsv);
        LinearLayout.LayoutParams ll_sv2 = (LinearLayout.LayoutParams)ehsv.getLayoutParams();
        ll_sv2.height = App.Operation(60);
        ll_sv2.leftMargin = App.Operation(100);
        ll_sv2.topMargin = App.Operation(45);
        ll_sv2.rightMargin = App.Operation(90);
        // Moving up from the range strip lands on the standard quality button.
        ehsv.setNextFocusUpId(btnStd.getId());

        episodeButton = (EpisodeButtonView)findViewById(R.id.episode_button);
        LinearLayout.LayoutParams ll_sv3 = (LinearLayout.LayoutParams)episodeButton.getLayoutParams();
        ll_sv3.leftMargin = App.Operation(90);
        ll_sv3.rightMargin = App.Operation(90);
        ll_sv3.topMargin = App.Operation(20);
        ll_sv3.bottomMargin = App.Operation(50);

        svEpisodes.setVisibility(View.GONE);
        gv_episodes.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        Logger.i(TAG,"onClick");
        if (v==btnHigh) {
            btnHigh.setPressedFlag(true);
            btnStd.setPressedFlag(false);
            qualith="HD";
            GlobalLogic.getInstance().setQuality("high");
        } else if (v == btnStd) {
            btnStd.setPressedFlag(true);
            btnHigh.setPressedFlag(false);
            qualith="STD";
            GlobalLogic.getInstance().setQuality("std");
        }
    }

    private boolean isFree;
    private String bugUrl;
    /**
     * Visibility is only ever switched on here, so a button shown by an earlier call stays
     * visible. The pressed button is the saved preference if that type exists, otherwise standard
     * when it is visible, else high. Example: high=false, std=false on a fresh dialog skips both
     * checks; btnStd is still GONE, so btnHigh is pressed and qualith becomes "HD".
     */
    public void setQuality(boolean high,boolean std){
        if(std){
            btnStd.setVisibility(View.VISIBLE);
        }
        if(high){
            btnHigh.setVisibility(View.VISIBLE);
        }
        btnStd.setPressedFlag(false);
        btnHigh.setPressedFlag(false);
        String quality=GlobalLogic.getInstance().getQuality();
        if("std".equals(quality)&&std){
            btnStd.setPressedFlag(true);
            btnHigh.setPressedFlag(false);
            qualith="STD";
        }else if("high".equals(quality)&&high){
            btnHigh.setPressedFlag(true);
            btnStd.setPressed(false);
            qualith="HD";
        }else{
            qualith="STD";
            if(btnStd.getVisibility()==View.VISIBLE){

                btnStd.setPressedFlag(true);
            }else{
                btnHigh.setPressedFlag(true);
                qualith="HD";
            }
        }
    }
    /**
     * Defaults to false, so the paid extras are added on click unless setFree(true) was called.
     */
    public void setFree(boolean isFree){
        this.isFree=isFree;
    }
    public void setBuyUrl(String buyUrl){
        this.bugUrl=buyUrl;
    }
    public void setTimeList(TimeMapList timeLi){
        this.timeMapList=timeLi;
    }
    /**
     * Episode number to VideoIndex, so a range can be looked up by number; a later entry with the
     * same index replaces an earlier one.
     */
    private HashMap<Integer,VideoIndex> indexSet;
    /**
     * Becomes true only after setVideoIndex has gone through all of its steps with non-empty data.
     */
    private boolean isShowed;
    public boolean showed(){
        return isShowed;
    }
    /**
     * A null info only resets lastPlayIndex. A null vi or empty indexList returns after the map is
     * built, leaving quality buttons, ranges and isShowed as they were. Quality comes from the
     * first index alone: a media type of "hd" sets hd, any other type sets std, and no media gives
     * setQuality(false, false).
     */
    public void setVideoIndex(final FilmListPageInfo info, VideoInfo vi) {
        lastPlayIndex=-1;
        mFilmListInfo = info;
        Logger.i(TAG, "setVideoIndex mFilmListInfo:" + mFilmListInfo);

        if (info != null) {
            mItems = info.getFilmInfo();
            mInfo = vi;
            indexSet = new HashMap<Integer, VideoIndex>();
            for(VideoIndex videoIndex:mItems){
                indexSet.put(videoIndex.index, videoIndex);
            }
            if (vi == null||vi.indexList==null||vi.indexList.size()==0)
                return;
            boolean std=false,hd=false;
            isAsc = true;
            if(vi.indexList.get(0).mediaInfo!=null&&vi.indexList.get(0).mediaInfo.size()>0){
                VideoIndex vi1=vi.indexList.get(0);
                for (MediaInfo mi : vi1.mediaInfo) {
                    if("hd".equals(mi.type)){
                        hd=true;
                    }else{
                        std=true;
                    }
                }
                setQuality(hd, std);
            }else{
                setQuality(hd, std);
            }

            // Clears range buttons from an earlier call before the strip is rebuilt.
            ll_episodes.removeAllViews();
            lastPlayIndex = UserCPLLogic.getInstance().GetLastPlayRecord(vi.videoId);
            Logger.i(TAG, "setVideoIndex last play index is:" + lastPlayIndex);
            // A "desc" order flips isAsc and tells the range strip to count down; either branch
            // then sends a centre key press, with a null event, to the strip.
            if ("desc".equals(info.getIndex_order())) {
                isAsc = false;
                ehsv.setData(true, vi.indexCount, lastPlayIndex,this);
                ehsv.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
            } else {
                isAsc = true;
                ehsv.setData(false, vi.indexCount, lastPlayIndex,this);
                ehsv.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
            }
            setInitButtonFocus();
            isShowed=true;
        }
    }

    /**
     * Ascending takes the half-open range [fristNum, lastNum), e.g. (0, 20) gives 0 to 19;
     * descending walks from fristNum down to lastNum inclusive, e.g. (39, 20) gives 39 to 20.
     * Numbers missing from indexSet are skipped. The same list goes to the button row and the
     * grid.
     */
    public void setEpisodesButton(int fristNum,int lastNum){
        Logger.i(TAG,"setEpisodesButton  fristNum"+ fristNum+"  lastNum:"+lastNum);
        ArrayList<VideoIndex> item=new ArrayList<VideoIndex>();
        if (isAsc) {
            for (int i = fristNum; i < lastNum; i++) {
                VideoIndex vi = indexSet.get(i);
                if (vi != null) {
                    item.add(vi);
                }
            }
        } else {
            for (int i = fristNum; i >= lastNum; i--) {
                VideoIndex vi = indexSet.get(i);
                if (vi != null) {
                    item.add(vi);
                }
            }
        }
        episodeButton.setItems(item, lastPlayIndex, this);
        ehsv.setNextFocusDownId(1714500115);
        adapter.setItems(item);
        // Reset before the refresh; getView moves it to the last-played cell if that cell is in
        // this range.
        adapter.selectPosition = 0;
        adapter.notifyDataSetChanged();
    }
    /**
     * The Handler uses the calling thread's looper and runs the grid part 100 ms later, after
     * getView has had a chance to update selectPosition; episodeButton gets its focus request at
     * once, before that.
     */
    private void setInitButtonFocus(){
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            public void run() {
                if (selectedButton != null) {
                    Logger.i(TAG, "scrollTo :" + selectedButton.getLeft());
                    svEpisodes.scrollTo(selectedButton.getLeft(), selectedButton.getBottom());
                }
                Logger.i(TAG,"Handler 1adapter.getSelectedPosition():"+adapter.selectPosition);
                gv_episodes.requestFocus();
                gv_episodes.setSelection(adapter.selectPosition);
                // Once the grid has focus, the placeholder can no longer take it back.
                btn_focus.setFocusable(false);
            }
        }, 100);
        episodeButton.requestFirstFocus();
    }

    //播放记录
    public static boolean isPlayBack(String videoId, int index){
        return UserCPLLogic.getInstance().isPlayRecordExistsIncludeLocal(videoId, index);
    }
    private ImageButton selectedButton;

    /**
     * Builds a centred episode-style button; the override recolours the name only when the
     * inherited played flag is set, white while selected and blue otherwise.
     */
    private ImageButton getDefultImageButton(String text){
        ImageButton btn=new ImageButton(mContext){
            @Override
            protected void RefreshViews() {
                super.RefreshViews();
                if(isPlayed){
                    if(isSelected()){
                        name.setTextColor(Color.WHITE);
                    }else{
                        name.setTextColor(0xFF22609D);
                    }
                }
            }
        };
        btn.HideIcon();
        btn.setDefaultBackGroundId(R.drawable.btn_episode);
        btn.setFocusBackGroundId(R.drawable.btn_episode_focus);
        btn.setPressedBackGroundId(R.drawable.btn_episode_click);
        btn.setGravity(Gravity.CENTER);
        btn.setText(text);
        btn.setPressedFlag(false);
        btn.setFocusable(true);
        return btn;
    }

    /**
     * Grid cell text. setSelected and onFocusChanged apply the same rule: highlighted cells get
     * the focus background and white text, others get the played blue or the default gray.
     */
    public static class EpisTextView extends TextView{
        private boolean isPlayed;
        private int DEFAULT_COLOR=Color.GRAY;
        private int FOCUS_COLOR=Color.WHITE;
        private int PLAYEDCOLOR=0xFF22609D;
        public EpisTextView(Context context) {
            super(context);
            initViews();
        }
        /**
         * Sets the flag and colours the text at once, without waiting for a selection or focus
         * change.
         */
        public void setPlayed(boolean isPlayed){
            this.isPlayed=isPlayed;
            setTextColor(PLAYEDCOLOR);
        }
        private void initViews(){
            // Text size in raw pixels, scaled by App.Operation.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(19));
            getPaint().setFakeBoldText(true);
            setShadowLayer(0.3f, 1, 1, 0xFF000000);
            setGravity(Gravity.CENTER);
            setSingleLine();
            setGravity(Gravity.CENTER);
            setTextColor(DEFAULT_COLOR);
            setFocusable(true);
            setBackgroundResource(R.drawable.btn_index_bg);
        }

        @Override
        public void setSelected(boolean selected) {
            if(selected){
                    setBackgroundResource(R.drawable.btn_index_focus);
                    setTextColor(FOCUS_COLOR);
            }else{
                if(isPlayed){
                    setBackgroundResource(R.drawable.btn_index_bg);
                    setTextColor(PLAYEDCOLOR);
                }else{
                    setBackgroundResource(R.drawable.btn_index_bg);
                    setTextColor(DEFAULT_COLOR);
                }
            }
            super.setSelected(selected);
        }

        @Override
        protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
            if(focused){
                    setBackgroundResource(R.drawable.btn_index_focus);
                    setTextColor(FOCUS_COLOR);
            }else{
                if(isPlayed){
                    setBackgroundResource(R.drawable.btn_index_bg);
                    setTextColor(PLAYEDCOLOR);
                }else{
                    setBackgroundResource(R.drawable.btn_index_bg);
                    setTextColor(DEFAULT_COLOR);
                }
            }
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }
    private Context mContext;

    /**
     * Range button handler: clears the pressed flag on every child of ll_episodes and marks only
     * the clicked one. Ascending reads the first episode from the tag and caps the end at
     * indexCount. Descending parses a label such as "21-40" into setEpisodesButton(39, 20); any
     * parse or split failure is caught and printed, leaving the grid unchanged.
     */
    class EpisodesOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            for(int i=0;i<ll_episodes.getChildCount();i++){
                ((ImageButton)ll_episodes.getChildAt(i)).setPressedFlag(false);
            }
            ((ImageButton)v).setPressedFlag(true);
            ImageButton btn = (ImageButton) v;

            if (isAsc) {
                int minEpisodeNum = (Integer) v.getTag();
                int num = Math.min(pageSize + minEpisodeNum, mInfo.indexCount);
                setEpisodesButton(minEpisodeNum, num);
            } else {
                String[] nums = btn.getText().split("-");
                try {
                    int numMax = Integer.parseInt(nums[1]);
                    int numMin = Integer.parseInt(nums[0]);
                    setEpisodesButton(numMax - 1, numMin - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Supplies grid cells for the current range; selectPosition is written by getView and read by
     * setInitButtonFocus.
     */
    class EpisodesAdapder extends BaseAdapter{
        private int selectPosition;
        private ArrayList<VideoIndex> tItems;

        public void setItems(ArrayList<VideoIndex> items) {
            tItems = items;
        }

        @Override
        public int getCount() {
            return tItems.size();
        }

        @Override
        public Object getItem(int position) {
            return tItems.get(position);
        }

        /**
         * Falls back to the position when the list is empty or the entry is null.
         */
        @Override
        public long getItemId(int position) {
            if (tItems == null || tItems.size() <= 0 || tItems.get(position) == null) {
                return position;
            }
            return tItems.get(position).index;
        }

        /**
         * A new cell is built on every call, ignoring convertView. The tag carries the VideoIndex
         * for both click paths, and the cell is not focusable, so the grid keeps the focus.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            EpisTextView btn = new EpisTextView(mContext);
            btn.setFocusable(false);
            btn.setTag(tItems.get(position));
            btn.setText(tItems.get(position).name);
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(App
                    .Operation(101), App.Operation(50));
            btn.setLayoutParams(p);
            if (isPlayBack(mInfo.videoId, tItems.get(position).index)) {
                btn.setPlayed(true);
            }
            // The -1 check stops a missing play record from matching an episode numbered -1.
            if (lastPlayIndex == tItems.get(position).index&&lastPlayIndex!=-1) {
                selectPosition = position;
                Logger.i(TAG,"getView lastPlayIndex:"+lastPlayIndex+"  tItems.get(arg0).index"+tItems.get(position).index+" arg0:"+position);
            }
            // A click on the cell itself goes to this listener rather than the grid's item
            // listener.
            btn.setOnClickListener(new OnEpisodeButtonClickListener());
            return btn;
        }


    }
    public boolean isClickPause() {
        return isClickPause;
    }
    public void setClickPause(boolean isClickPause) {
        this.isClickPause = isClickPause;
    }
    /**
     * Same intent as the grid's item listener, but it starts the player with startActivity on
     * mContext, adds FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS and leaves isClickPause unchanged.
     */
    public class OnEpisodeButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Logger.i(TAG, "OnEpisodeButtonClickListener onClick");
            Intent intent = new Intent().setClass(mContext, Mplayer.class);
            intent.putExtra("exit_app",exitApp);
            if(!TextUtils.isEmpty(specialKey)){
                intent.putExtra("SpecialKey", specialKey);
            }
            PlayerIntentParams playerInfo = new PlayerIntentParams();
            VideoIndex mi = (VideoIndex) v.getTag();
            playerInfo.subfix_title = mi.name;
            playerInfo.nns_index = mi.index;
            playerInfo.nns_videoInfo = mInfo;
            playerInfo.nns_videoInfo.packageId=packageId;
            playerInfo.nns_mediaIndexList = mItems;
            playerInfo.mediaQuality = qualith;
            playerInfo.nns_timeMap = timeMapList;
            //当前业务是否是付费
            if (!isFree) {
                Long freePlayTime = GlobalEnv.getInstance().getFreePlaTimePercent();
                intent.putExtra("freePlayTime", freePlayTime);
                intent.putExtra("PINTENT", playerInfo);
                intent.putExtra("buyUrl", bugUrl);
            }
            // PINTENT is put whether or not the content is free.
            intent.putExtra("PINTENT", playerInfo);
            Logger.i(TAG, "onItemClick to mPlayer");
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mContext.startActivity(intent);
        }
    }
    /**
     * Read at click time and written into mInfo.packageId.
     */
    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

};
