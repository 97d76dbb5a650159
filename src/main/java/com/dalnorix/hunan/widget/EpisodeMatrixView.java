/*
 * Draws a grid of episode tiles, ten to a line, that the D-pad moves through, and starts playback
 * of the chosen episode. The host must call setTotalDisplayViewNumber before initViews, because
 * initViews reads mTotalPage. initViews loads the episode list, makes the last-played episode the
 * selection and scrolls to its line; onDraw then paints a window of up to five lines, shifted by
 * mYPos. onKeyDown moves mSelectedIndex by one tile or by one line and calls refreshPageUpView or
 * refreshPageDownView, which keep mPage, mYPos and the scroll-bar offset mContentTopOffset in
 * step; ENTER hands the selected episode to the player activity. Where DeviceInfo.isFJYD() is
 * true, a move past an edge wraps around instead of being ignored.
 */
package com.dalnorix.hunan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.FilmListPageInfo;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.TimeMapList;
import com.dalnorix.core.domain.VideoIndex;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.dalnorix.ui.UITools;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * mSelectedIndex is a position in mVideoIndexs, not an episode number; episode numbers are
 * VideoIndex.index, and tiles show them as index + 1.
 */
public class EpisodeMatrixView extends View {
    private static final String TAG = EpisodeMatrixView.class.getSimpleName();

    /**
     * Delay in milliseconds before HideScrollBarTask hides the scroll bar again after it was
     * drawn.
     */
    private static final long HIDE_SCROLL_BAR_DURATION = 3000;

    /**
     * Animation codes read by DrawAnimationTask.run; with any other value, run does nothing.
     */
    private static final int DRAW_PAGE_UP_ANIMATION = 0;
    private static final int DRAW_PAGE_DOWN_ANIMATION = 1;

    /**
     * With one line per page, a "page" is a single row of ten tiles, so page numbers and line
     * numbers are the same thing.
     */
    private static final int VIEW_NUM_PER_LINE = 10;
    private static final int LINES_PER_PAGE = 1;
    private static final int NUM_OF_EPISDOE_VIEW_PER_PAGE = VIEW_NUM_PER_LINE * LINES_PER_PAGE;    //横向10个，纵向1行

    /**
     * Episode-count limit used by needToDisplayFullScreenEpisodeView.
     */
    private static final int TOTAL_SMALL_EPISODE_VIEW_NUM = 20;

    /**
     * Tile size in the units passed to App.Operation; the row pitch is
     * App.Operation(EPISODE_ICON_HEIGHT) + App.Operation(IN_BETWEEN_MARGIN_V).
     */
    private static final int EPISODE_ICON_WIDTH = 88;
    private static final int EPISODE_ICON_HEIGHT = 50;

    private static final float EPISODE_NUM_TEXT_ALPHA = 0.7f;

    /**
     * The column pitch is App.Operation(EPISODE_ICON_WIDTH) + App.Operation(IN_BETWEEN_MARGIN_H),
     * as computed in getDrawX.
     */
    private static final int IN_BETWEEN_MARGIN_H = 20;    // 横向间距
    private static final int IN_BETWEEN_MARGIN_V = 30;    // 纵向间距

    private Context mContext = null;
    /**
     * BACK calls restoreDetailedPage on this listener; with no listener set, BACK is reported as
     * unhandled so it goes on to other handlers.
     */
    public interface EpisodeViewPageSwitchListener {
        void restoreDetailedPage();
        void turnToFullScreenEpisodePage();
    };
    private EpisodeViewPageSwitchListener mPageSwitchListener = null;

    /**
     * Set by updateLastPlayedIndex and used as a key into mEpisodeIconSet, so it is compared with
     * VideoIndex.index values; it stays -1 until a record is read.
     */
    private int mLastPlayIndex = -1;
    /**
     * Counts every entry loaded by initViews, so duplicate episode indexes are counted once each.
     */
    private int mTotalIndexNum = 0; //剧集总集数
    /**
     * Starts as the video's indexCurrent; only refreshPageDownView changes it, raising a negative
     * value to 0.
     */
    private int mCurrentMaxIndex = 0;
    /**
     * Can differ from mTotalIndexNum; onDraw draws the smaller of the two, and the up, down and
     * left keys bound moves by this value.
     */
    private int mTotalDisplayViewNum = 0;   //总共需要显示的剧集View的个数
    /**
     * Vertical shift added to every row in getDrawY; the paging code sets it to minus a whole
     * number of row pitches, so it slides earlier lines above the top.
     */
    private int mYPos = 0;
    private String mQuality = "";

    /**
     * Keyed by VideoIndex.index; a repeated index keeps only the last entry.
     */
    private HashMap<Integer, VideoIndex> mVideoIndexSet = null;  //剧集列表
    /**
     * Maps VideoIndex.index to that entry's position in mVideoIndexs, which turns a last-played
     * episode number into a tile position.
     */
    private HashMap<Integer, Integer> mEpisodeIconSet = null;   //剧集View列表

    private FilmListPageInfo mFilmListInfo = null;
    private VideoInfo mVideoInfo = null;
    private List<VideoIndex> mVideoIndexs = null;
    private String mPackageId = "";
    private int mSelectedIndex = 0;
    private TimeMapList mTimeMapList = null;
    private boolean mIsAsc = false; //剧集按升序还是降序排列
    /**
     * Vertical position of the scroll-bar thumb in content pixels; initViews resets it and the
     * paging methods add or subtract fixed steps.
     */
    private int mContentTopOffset = 0;  //滚动条滑块y坐标
    /**
     * Set by HideScrollBarTask on the timer thread; drawScrollBar clears it and skips exactly one
     * draw.
     */
    boolean mHideScrollBar = false;  //隐藏滚动条
    Timer mScrollBarHideTimer = null;    //隐藏滚动条的定时器

    /**
     * Zero-based line that holds the selection; refreshPageUpView, refreshPageDownView and the
     * turnTo methods keep it in step with mSelectedIndex.
     */
    private int mPage = 0; //当前是第几页
    private int mCurrentMediaType = -1;
    /**
     * Number of ten-tile lines, rounded up; the threshold of more than five lines switches on
     * scrolling.
     */
    private int mTotalPage = 0; //总页数

    private TextPaint mEpisodeRangTextPaint = null;
    private Paint mBgPaint = null;
    private TextPaint mEpisodeNumTextPaint = null;

    /**
     * Decoded lazily and kept, so calling initViews again reuses them instead of decoding again.
     */
    private Bitmap mDefaultBg = null;
    private Bitmap mFocusBg = null;
    private Bitmap mSeperatorBg = null;
    private Bitmap mAlreadyPlayedBg = null;
    private Bitmap mUpArrowBg = null;

    /**
     * Both constructors make the view focusable and clickable so it receives key events, and they
     * fill it with near-opaque black.
     */
    public EpisodeMatrixView(Context context) {
        super(context);
        mContext = context;
        setFocusable(true);
        setClickable(true);
        setBackgroundColor(0xef000000);
    }

    public EpisodeMatrixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setFocusable(true);
        setClickable(true);
        setBackgroundColor(0xef000000);
    }

    public void setPageSwitchListener(EpisodeViewPageSwitchListener listener) {
        mPageSwitchListener = listener;
    }

    private void playAnimation(int animationType, int startPos, int endPos, int startContentTopOffset, int endContentTopOffset) {
    }

    /**
     * Sets the number of tiles to show and derives the number of lines by rounding up: 23 gives 2
     * with remainder 3, so 3 pages; 20 gives exactly 2; 7 gives 0 with remainder 7, so 1; 0 gives
     * 0.
     */
    public void setTotalDisplayViewNumber(int totalDisplayViewNumber) {
        mTotalDisplayViewNum = totalDisplayViewNumber;
        mTotalPage = mTotalDisplayViewNum / NUM_OF_EPISDOE_VIEW_PER_PAGE;
        int r = mTotalDisplayViewNum % NUM_OF_EPISDOE_VIEW_PER_PAGE;
        // An exact multiple keeps the quotient as the page count.
        if (mTotalPage > 0 && r == 0) {

        } else if (mTotalPage > 0 && r > 0) {
            mTotalPage ++;
        } else if (mTotalPage == 0 && r > 0) {
            mTotalPage = 1;
        } else {

            mTotalPage = 0;
        }

        Logger.i(TAG, "mTotalPage = " + mTotalPage);
    }

    /**
     * Returns false without touching any state if either argument is null. Otherwise it rebuilds
     * the lookup maps from filmListInfo and returns true only when videoInfo has a non-empty
     * indexList, in which case the selection and scroll position are also restored and a redraw is
     * requested.
     */
    public boolean initViews(FilmListPageInfo filmListInfo, final VideoInfo videoInfo) {
        boolean ret = false;

        if (null == filmListInfo || null == videoInfo) {
            Logger.i(TAG, "initViews filmListInfo为空或者info为空！");
            return ret;
        }

        Logger.i(TAG, "initViews filmListInfo=" + filmListInfo.toString() + " videoInfo=" + videoInfo.toString());

        ret = true;

        // Focus and click are set again here so that a view reused for new data still takes keys.
        setFocusable(true);
        setClickable(true);
        initView();

        // Only the exact strings "asc" and "desc" change the order flag; any other value keeps
        // whatever it held before.
        if ("asc".equals(filmListInfo.getIndex_order()))
            mIsAsc = true;
        else if ("desc".equals(filmListInfo.getIndex_order()))
            mIsAsc = false;

        mFilmListInfo = filmListInfo;
        mVideoInfo = videoInfo;
        mVideoIndexs = filmListInfo.getFilmInfo();
        // New maps replace those from any earlier call, so the previous episode list is dropped
        // completely.
        mVideoIndexSet = new HashMap<Integer, VideoIndex>();
        mEpisodeIconSet = new HashMap<Integer, Integer>();

        // Taken before any paging call can clamp it.
        mCurrentMaxIndex = mVideoInfo.indexCurrent;

        int idx = 0;
        Logger.i(TAG, "initViews mFilmListInfo=" + mFilmListInfo.toString());
        Logger.i(TAG, "initViews mVideoInfo=" + mVideoInfo.toString());
        // idx is the running list position; each entry maps its episode index to idx, so the map
        // value matches the argument later passed to mVideoIndexs.get.
        for (VideoIndex videoIndex : mVideoIndexs) {
            Logger.i(TAG, "导入分集" + videoIndex.index);
            mVideoIndexSet.put(videoIndex.index, videoIndex);

            mEpisodeIconSet.put(videoIndex.index, idx++);
        }

        mTotalIndexNum = idx;
        Logger.i(TAG, "mTotalIndexNum=" + mTotalIndexNum);

        // With an empty indexList, the maps and mTotalIndexNum have already been replaced, but the
        // selection, page and offsets keep their old values and no redraw is requested.
        if (mVideoInfo == null || mVideoInfo.indexList == null || mVideoInfo.indexList.size() == 0) {
            Logger.i(TAG, "mVideoInfo 数据为空！");
            ret = false;
        } else {
            // Resets the thumb to its base position before initParams adds the offset for the
            // restored page; without this reset, repeated calls would keep adding to it.
            mContentTopOffset = App.Operation(IN_BETWEEN_MARGIN_V) * 15;//initParams()中会调整属性

            // initParams needs the maps built above and mVideoInfo set, because it looks up the
            // last-played record through them.
            initParams();

            redrawView();
        }

        return ret;
    }

    /**
     * Decodes each tile and arrow bitmap once; on FJYD devices, the default and already-played
     * backgrounds come from their own drawables, while focus, separator and arrow images are
     * shared.
     */
    private void initBitmapResources() {
        if (DeviceInfo.isFJYD()) {
            if (null == mDefaultBg) {
                mDefaultBg = BitmapFactory.decodeResource(getResources(), R.drawable.fjyd_detail_episode_default_bg);
            }
            if (null == mAlreadyPlayedBg) {
                mAlreadyPlayedBg = BitmapFactory.decodeResource(getResources(), R.drawable.fjyd_detail_episode_already_played_bg);
            }
        } else {
            if (null == mDefaultBg) {
                mDefaultBg = BitmapFactory.decodeResource(getResources(), R.drawable.detail_episode_default_bg);
            }
            if (null == mAlreadyPlayedBg) {
                mAlreadyPlayedBg = BitmapFactory.decodeResource(getResources(), R.drawable.detail_episode_already_played_bg);
            }
        }

        if (null == mFocusBg) {
            mFocusBg = BitmapFactory.decodeResource(getResources(), R.drawable.detail_episode_focus_bg);
        }

        if (null == mSeperatorBg) {
            mSeperatorBg = BitmapFactory.decodeResource(getResources(), R.drawable.detail_expand_4080_seperator);
        }

        if (null == mUpArrowBg) {
            mUpArrowBg = BitmapFactory.decodeResource(getResources(), R.drawable.detail_episode_page_up_arrow);
        }
    }

    /**
     * Creates the three paints only on first use: a translucent range paint, an opaque bitmap
     * paint and a centred white number paint whose colour onDraw changes for each tile.
     */
    private void initPaint() {
        if (null == mEpisodeRangTextPaint) {
            mEpisodeRangTextPaint = new TextPaint();
            mEpisodeRangTextPaint.setAntiAlias(true);
            mEpisodeRangTextPaint.setTextSize(App.Operation(30));
            mEpisodeRangTextPaint.setColor(0x80ffffff);
        }

        if (null == mBgPaint) {
            mBgPaint = new Paint();
            mBgPaint.setAntiAlias(true);
            mBgPaint.setAlpha(255);
        }

        if (null == mEpisodeNumTextPaint) {
            mEpisodeNumTextPaint = new TextPaint();
            mEpisodeNumTextPaint.setAntiAlias(true);
            mEpisodeNumTextPaint.setTextSize(App.Operation(22));
            mEpisodeNumTextPaint.setColor(Color.WHITE);
            mEpisodeNumTextPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    /**
     * Paints must exist before bitmaps in no particular order, but both must be ready before
     * onDraw, which uses them without null checks.
     */
    private void initView() {
        initPaint();
        initBitmapResources();
    }

    /**
     * True only when at most 20 tiles are shown and the last-played episode number (index + 1) is
     * both past the shown tiles and at least 20; for example, 10 tiles with last index 24 gives 25
     * > 10 and 25 >= 20, so true. It only reports this and does not call the listener.
     */
    public boolean needToDisplayFullScreenEpisodeView() {
        boolean needToDisplay = false;

        if (mTotalDisplayViewNum <= TOTAL_SMALL_EPISODE_VIEW_NUM) {
            updateLastPlayedIndex();//获取上次播放集数
            if (mLastPlayIndex+1 > mTotalDisplayViewNum && (mLastPlayIndex+1) >= TOTAL_SMALL_EPISODE_VIEW_NUM) {
                needToDisplay = true;
            }
        }

        return needToDisplay;
    }

    /**
     * Re-reads the last-played record and selects its tile, or the first tile if the episode is
     * not in the list, then re-aligns the page; it is meant to be called after playback changes
     * the record.
     */
    public void refreshSelectedIndex() {
        updateLastPlayedIndex();//获取上次播放集数
        Logger.i(TAG, "上次播放的集数是" + (mLastPlayIndex+1));
        if (null != mEpisodeIconSet && mEpisodeIconSet.size() > 0) {
            // Looks up by episode index, so a last-played episode missing from the loaded list
            // falls back to position 0.
            Integer idx = mEpisodeIconSet.get(mLastPlayIndex/*下标从零开始*/);
            if (null != idx) {
                setSelectedIndex(idx);
            } else {
                setSelectedIndex(0);
            }
        } else {
            setSelectedIndex(0);
        }

        boolean needToPageUp = false;
        boolean needToPageDown = false;

        // With more than five lines, the page-up path is forced, so the five-line window is
        // re-centred even when mPage already matches the selection.
        if (mTotalPage > 5) {
            needToPageUp = true;
        } else {
            needToPageUp = false;
        }

        // Both paging helpers take a one-based position; refreshPageDownView runs only if the
        // forced or changed page-up path did nothing.
        needToPageUp = refreshPageUpView(mSelectedIndex+1, needToPageUp);
        if (!needToPageUp) {
            needToPageDown = refreshPageDownView(mSelectedIndex+1);
        }

        redrawView();
    }

    private void initParams() {
        updateLastPlayedIndex();//获取上次播放集数
        if (null != mEpisodeIconSet && mEpisodeIconSet.size() > 0) {
            Integer idx = mEpisodeIconSet.get(mLastPlayIndex/*下标从零开始*/);
            if (null != idx) {
                setSelectedIndex(idx);

                // The position is converted to one-based so the last tile of a line stays on that
                // line: position 14 gives 15 / 10 = 1 remainder 5, so page 1; position 19 gives 20
                // / 10 = 2 remainder 0, so it is lowered to page 1.
                int q = (mSelectedIndex+1) / NUM_OF_EPISDOE_VIEW_PER_PAGE;
                int r = (mSelectedIndex+1) % NUM_OF_EPISDOE_VIEW_PER_PAGE;

                if (q > 0 && r == 0 ) {
                    q -= 1;
                }

                mPage = q;
                // onDraw draws two lines above the page line (see its first-line shift), so with
                // six or more lines the window centres on mPage, but it stops at total - 3 near
                // the end so the last line stays at the bottom of five. With 8 lines and page 7, 8
                // > 6, so mYPos is minus five row pitches.
                if (mTotalPage >= 6) {
                    if ((mPage+1) <= (mTotalPage-2)) {
                        // The operator is "=" followed by unary minus, so this assigns a negative
                        // value.
                        mYPos =- (mPage * (LINES_PER_PAGE * App.Operation(EPISODE_ICON_HEIGHT) +
                                LINES_PER_PAGE * App.Operation(IN_BETWEEN_MARGIN_V)));
                        mContentTopOffset += mPage * (LINES_PER_PAGE * 4 * App.Operation(EPISODE_ICON_HEIGHT) +
                                LINES_PER_PAGE * 4 * App.Operation(IN_BETWEEN_MARGIN_V));
                    } else {
                        mYPos = -((mTotalPage-3) * (LINES_PER_PAGE * App.Operation(EPISODE_ICON_HEIGHT) +
                            LINES_PER_PAGE * App.Operation(IN_BETWEEN_MARGIN_V)));
                        mContentTopOffset += mPage * (LINES_PER_PAGE * 4 * App.Operation(EPISODE_ICON_HEIGHT) +
                            LINES_PER_PAGE * 4 * App.Operation(IN_BETWEEN_MARGIN_V));
                    }
                }
            } else {
                setSelectedIndex(0);
                mYPos = 0;
                mPage = 0;
            }
        } else {
            setSelectedIndex(0);
            mYPos = 0;
            mPage = 0;
        }
    }

    /**
     * Leaves mLastPlayIndex unchanged when no video has been set.
     */
    private void updateLastPlayedIndex() {
        if (mVideoInfo != null) {
            mLastPlayIndex = UserCPLLogic.getInstance().GetLastPlayRecord(mVideoInfo.videoId);
        }
    }

    /**
     * Static wrapper so that drawing code can test any video and episode pair; it counts local
     * records as well as stored ones.
     */
    public static boolean isAlreadyPlayed(String videoId, int index) {
        boolean ret = false;
        if (UserCPLLogic.getInstance().isPlayRecordExistsIncludeLocal(videoId, index)) {
            ret = true;
        }
        return ret;
    }

    public void setPackageId(String packageId) {
        mPackageId = packageId;
    }

    /**
     * The value logged is the previous one, since the log runs before the assignment.
     */
    public void setCurrentMediaType(int mediaType) {
        Logger.i(TAG, "mCurrentMediaType=" + mCurrentMediaType);
        mCurrentMediaType = mediaType;
    }

    public void setTimeList(TimeMapList timeMapList) {
        mTimeMapList = timeMapList;
    }

    /**
     * Plays the tile at mSelectedIndex, treating it as a list position, and starts the activity
     * returned by ActivityAdapter with the episode, the whole index list, the time map and a
     * quality string.
     */
    private void startToPlay() {
        Logger.i(TAG, "startToPlay");

        if (null != mVideoIndexs) {
            Logger.i(TAG, "mSelectedIndex=" + mSelectedIndex);
            // mSelectedIndex must stay below mVideoIndexs.size(); the key handlers keep it within
            // the tile counts.
            VideoIndex mi = mVideoIndexs.get(mSelectedIndex);

            if (null != mi) {
                Logger.i(TAG, "mi = " + mi.toString());

                // An index of -1 marks a placeholder episode; a toast is shown and nothing is
                // launched.
                if (mi.index == -1) {
                    UITools.ShowCustomToast(mContext, "节目暂缺。");
                } else {
                    PlayerIntentParams playerInfo = new PlayerIntentParams();

                    playerInfo.subfix_title = mi.name;//分集名称
                    playerInfo.nns_index = mi.index;  //分集号
                    playerInfo.nns_videoInfo = mVideoInfo;
                    // nns_videoInfo is the same object as mVideoInfo, so this assignment also
                    // stores the package id on the view's own VideoInfo.
                    playerInfo.nns_videoInfo.packageId = mPackageId;
                    playerInfo.nns_mediaIndexList = mVideoIndexs;
                    playerInfo.nns_timeMap = mTimeMapList;
                    boolean hasStd = false;
                    boolean hasHD = false;

                    // Available qualities are read from the first entry of indexList only: any
                    // media of type "hd" sets hasHD, and any other type sets hasStd.
                    if (null != mVideoInfo && null != mVideoInfo.indexList && mVideoInfo.indexList.size() > 0) {
                        VideoIndex index = mVideoInfo.indexList.get(0);
                        if (null != index && null != index.mediaInfo && index.mediaInfo.size() > 0) {
                            VideoIndex vi = mVideoInfo.indexList.get(0);
                            for (MediaInfo info : vi.mediaInfo) {
                                if ("hd".equals(info.type))
                                    hasHD = true;
                                else
                                    hasStd = true;
                            }
                        }
                    }

                    setQuality(hasHD, hasStd);

                    playerInfo.mediaQuality = mQuality;

                    // The false extra is the player's exit-app flag, per the comment on the line
                    // below.
                    Intent intent = new Intent(mContext, ActivityAdapter.getInstance().getMPlayer());
                    intent.putExtra(ActivityAdapter.getInstance().MPlayer_INTENT_EXIT_APP, false); //是否退出app
                    intent.putExtra(ActivityAdapter.getInstance().MPlayer_INTENT_FLAG, playerInfo);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * Walks the tiles in list order, gives each one a line and a column, and draws background and
     * label only for tiles whose row position is not above the top, up to 50 tiles, which is five
     * full lines.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        Logger.i(TAG, "onDraw!");
        if (null == canvas) {
            Logger.i(TAG, "onDraw null == canvas");
            return;
        }

        // Draws no more tiles than were loaded, even if a larger display count was set.
        int totalViewNum = mTotalIndexNum;

        if (mTotalIndexNum > mTotalDisplayViewNum) {
            totalViewNum = mTotalDisplayViewNum;
        }

        boolean needToShowCharacter = false;
        // On FJYD devices, for media type 1 with one to three tiles, the tiles show fixed text
        // labels from ActivityAdapter instead of numbers.
        if (DeviceInfo.isFJYD() && 1 == mCurrentMediaType && totalViewNum > 0 && totalViewNum <= 3) {
            needToShowCharacter = true;
        }
        
        int lineNum = 2;
        int columnCount = 0;
        int offset = App.Operation(100);
        int displayCount = 0;
        boolean needToOffset = false;
        for(int i=0;i < totalViewNum; i++) {
            if (0 != i && (i % VIEW_NUM_PER_LINE) == 0) {
                columnCount = 0;
                lineNum++;
            }

            // getDrawY gives minus the offset for lines scrolled above the top, so those tiles are
            // skipped but still advance the line and column counters.
            if (getDrawY(lineNum) >= 0 && displayCount < 50) {
                //首次绘制时调整起始行
                if (!needToOffset) {
                    if (i >0  || (i == 0 && getDrawY(lineNum) == 0)) {
                        lineNum += 2;
                    } else if (i == 0 && getDrawY(lineNum) == (App.Operation(EPISODE_ICON_HEIGHT) +
                            App.Operation(IN_BETWEEN_MARGIN_V))) {

                        lineNum += 1;
                    }
                    needToOffset = true;
                }

                //绘制背景
                if (hasFocus() && i == mSelectedIndex) {
                    // The tile's top is one vertical gap above the row position; x adds a fixed
                    // left margin of App.Operation(100) to the column pitch.
                    RectF rectF = new RectF(getDrawX(columnCount)+offset,
                            getDrawY(lineNum)- App.Operation(IN_BETWEEN_MARGIN_V),
                            getDrawX(columnCount)+offset+App.Operation(EPISODE_ICON_WIDTH),
                            getDrawY(lineNum)- App.Operation(IN_BETWEEN_MARGIN_V) +App.Operation(EPISODE_ICON_HEIGHT));
                    canvas.drawBitmap(mFocusBg, null, rectF, mBgPaint);
                    // The number paint is shared, so each branch must set its colour before the
                    // text is drawn.
                    mEpisodeNumTextPaint.setColor(Color.WHITE);
                } else {
                    // Checks the play record with the episode index, not the list position.
                    if (isAlreadyPlayed(mVideoInfo.videoId,
                            mVideoIndexs.get(i).index)) {
                        RectF rectF = new RectF(getDrawX(columnCount)+offset,
                                getDrawY(lineNum)- App.Operation(IN_BETWEEN_MARGIN_V),
                                getDrawX(columnCount)+offset+App.Operation(EPISODE_ICON_WIDTH),
                                getDrawY(lineNum)- App.Operation(IN_BETWEEN_MARGIN_V) +App.Operation(EPISODE_ICON_HEIGHT));
                        canvas.drawBitmap(mAlreadyPlayedBg, null, rectF, mBgPaint);

                        if (DeviceInfo.isFJYD()) {
                            mEpisodeNumTextPaint.setColor(0xff747474);
                        } else {
                            mEpisodeNumTextPaint.setColor(Color.GRAY);
                        }
                    } else {
                        RectF rectF = new RectF(getDrawX(columnCount)+offset,
                                getDrawY(lineNum) -App.Operation(IN_BETWEEN_MARGIN_V),
                                getDrawX(columnCount)+offset+App.Operation(EPISODE_ICON_WIDTH),
                                getDrawY(lineNum)- App.Operation(IN_BETWEEN_MARGIN_V) +App.Operation(EPISODE_ICON_HEIGHT));
                        canvas.drawBitmap(mDefaultBg, null, rectF, mBgPaint);
                        mEpisodeNumTextPaint.setColor(Color.WHITE);
                    }
                }

                // With two tiles, the first uses the first-episode label and the second uses the
                // same label as the last of three; one tile gets the one-episode-in-all label.
                if (needToShowCharacter) {
                    if (2 == totalViewNum) {
                        if (0 == i) {
                            canvas.drawText(
                                    ActivityAdapter.STR_NEWDETAILED_FIRST_EPISODE_STR,
                                    getDrawX(columnCount)+offset+ App.Operation(88/2),
                                    getDrawY(lineNum)- App.Operation(IN_BETWEEN_MARGIN_V) +App.Operation(32),
                                    mEpisodeNumTextPaint);
                        } else if (1 == i) {
                            canvas.drawText(
                                    ActivityAdapter.STR_NEWDETAILED_THIRD_EPISODE_STR,
                                    getDrawX(columnCount)+offset+ App.Operation(88/2),
                                    getDrawY(lineNum)- App.Operation(IN_BETWEEN_MARGIN_V) +App.Operation(32),
                                    mEpisodeNumTextPaint);
                        }
                    } else if (3 == totalViewNum) {
                        if (0 == i) {
                            canvas.drawText(
                                    ActivityAdapter.STR_NEWDETAILED_FIRST_EPISODE_STR,
                                    getDrawX(columnCount)+offset+ App.Operation(88/2),
                                    getDrawY(lineNum)- App.Operation(IN_BETWEEN_MARGIN_V) +App.Operation(32),
                                    mEpisodeNumTextPaint);
                        } else if (1 == i) {
                            canvas.drawText(
                                    ActivityAdapter.STR_NEWDETAILED_MIDDLE_EPIODE_STR,
                                    getDrawX(columnCount)+offset+ App.Operation(88/2),
                                    getDrawY(lineNum)- App.Operation(IN_BETWEEN_MARGIN_V) +App.Operation(32),
                                    mEpisodeNumTextPaint);
                        } else if (2 == i) {
                            canvas.drawText(
                                    ActivityAdapter.STR_NEWDETAILED_THIRD_EPISODE_STR,
                                    getDrawX(columnCount)+offset+ App.Operation(88/2),
                                    getDrawY(lineNum)- App.Operation(IN_BETWEEN_MARGIN_V) +App.Operation(32),
                                    mEpisodeNumTextPaint);
                        }
                    } else if (1 == totalViewNum) {
                        canvas.drawText(
                                ActivityAdapter.STR_NEWDETAILED_ONE_EPISODE_IN_ALL_STR,
                                getDrawX(columnCount) + offset + App.Operation(88/2),
                                getDrawY(lineNum) - App.Operation(IN_BETWEEN_MARGIN_V) + App.Operation(32),
                                mEpisodeNumTextPaint);
                    }
                } else {
                    // Tiles show the episode index plus one, centred horizontally and 32 units
                    // below the tile's top.
                    canvas.drawText(String.valueOf(mVideoIndexs.get(i).index+1),
                            getDrawX(columnCount)+offset+ App.Operation(88/2),
                            getDrawY(lineNum)- App.Operation(IN_BETWEEN_MARGIN_V) +App.Operation(32),
                            mEpisodeNumTextPaint);
                }

                // Counts only drawn tiles; it enforces the 50-tile cap.
                displayCount ++;
            }

            // Advances for skipped tiles too, so columns stay aligned once drawing starts.
            columnCount ++;
        }

        super.onDraw(canvas);
    }

    /**
     * Left edge of a column relative to the left margin: the column number times the column pitch,
     * and 0 for column 0.
     */
    private int getDrawX(int columnCount) {
        int xPos = 0;

        if (columnCount>0) {
            xPos = App.Operation(EPISODE_ICON_WIDTH) * columnCount
                    + App.Operation(IN_BETWEEN_MARGIN_H) * columnCount;
        }

        return xPos;
    }

    /**
     * Top of a line: mYPos plus the line number times the row pitch; line numbers of 0 or less
     * return mYPos unchanged.
     */
    private int getDrawY(int lineNum) {
        int yPos = mYPos;

        if (lineNum>0) {
            yPos += App.Operation(EPISODE_ICON_HEIGHT) * lineNum
                    + App.Operation(IN_BETWEEN_MARGIN_V) * lineNum;
        }

        return yPos;
    }

    /**
     * Takes a one-based position and moves mPage to its line if it differs, then, when the page
     * changed and lies before the last two lines or when forceUpdate is set, sets mYPos to that
     * line and steps the thumb down. Returns whether either happened.
     */
    private boolean refreshPageUpView(int selectedIndex, boolean forceUpdate) {
        Logger.i(TAG, "refreshPageUpView idx = " + selectedIndex);
        boolean ret = false;
        int q = selectedIndex / NUM_OF_EPISDOE_VIEW_PER_PAGE;
        int r = selectedIndex % NUM_OF_EPISDOE_VIEW_PER_PAGE;


        // Always true for a non-negative position; negative input leaves mPage untouched.
        if (q >= 0 && r >=0) {
            if (mPage != q) {
                if (r > 0) {
                    mPage = q;
                } else {
                    mPage = q - 1;
                }

                ret = true;
            }
        }

        if ((ret && mPage < (mTotalPage - 2)) || forceUpdate) {
            int fromY = mYPos;
            int fromOffsetY = mContentTopOffset;
            int val = mPage;
            // A forced update near the end is limited to total - 3 so the five-line window does
            // not scroll past the last line; with 8 lines and page 7, val becomes 5.
            if (mPage >= (mTotalPage-2) && (forceUpdate)) {
                val = mTotalPage-3;
            }
            mYPos = -(LINES_PER_PAGE * App.Operation(EPISODE_ICON_HEIGHT) +
                    LINES_PER_PAGE * App.Operation(IN_BETWEEN_MARGIN_V)) * val;
            // The thumb moves by four tile heights plus one gap on each update, whatever the
            // number of lines moved.
            mContentTopOffset += LINES_PER_PAGE * 4 * App.Operation(EPISODE_ICON_HEIGHT) +
                    App.Operation(IN_BETWEEN_MARGIN_V);
        }

        return ret || forceUpdate;
    }

    /**
     * Mirror of refreshPageUpView for upward moves: it moves mPage to the line of the one-based
     * position and, if the page changed and lies before the last two lines, sets mYPos to minus
     * that many row pitches and steps the thumb up. It has no forced mode, and it returns whether
     * mPage was assigned.
     */
    private boolean refreshPageDownView(int selectedIndex) {
        Logger.i(TAG, "refreshPageDownView idx = " + selectedIndex);
        boolean ret = false;
        int q = selectedIndex / NUM_OF_EPISDOE_VIEW_PER_PAGE;
        int r = selectedIndex % NUM_OF_EPISDOE_VIEW_PER_PAGE;

        // A position at the end of a line always reports a change, even when mPage already held
        // that line; both branches give q - 1 except when mPage is 0, where they keep 0.
        if (q > 0 && r == 0 ) {
            if (mPage > 0) {
                mPage = q - 1;
                ret = true;
            } else {
                mPage = 0;
                ret = true;
            }
        } else if (q >= 0 && r >0) {
            if (mPage != q) {
                mPage = q;
                ret = true;
            }
        }

        // Pages in the last two lines keep the current mYPos, so the window stays bottom-aligned
        // while moving up through them.
        if (ret && mPage < (mTotalPage-2)) {
            int fromY = mYPos;
            int fromOffsetY = mContentTopOffset;
            mYPos = -(mPage * (LINES_PER_PAGE * App.Operation(EPISODE_ICON_HEIGHT) +
                    LINES_PER_PAGE * App.Operation(IN_BETWEEN_MARGIN_V)));
            mContentTopOffset -= (LINES_PER_PAGE * 4 * App.Operation(EPISODE_ICON_HEIGHT)+
                    App.Operation(IN_BETWEEN_MARGIN_V)) ;
            if (mCurrentMaxIndex < 0) {
             mCurrentMaxIndex = 0;
            }
        }

        return ret;
    }

    /**
     * Jumps from the first line to the same column of the last line, or to the last episode if
     * that line is shorter; with selection 3, 5 lines and 38 episodes, 3 + 40 = 43 is clamped to
     * 37. More than five lines forces a recentre; otherwise mPage is just set to the last line.
     */
    private void turnToLastPage(int selectedIndex) {
        Logger.i(TAG, "turnToLastPage currentIndex=" + selectedIndex);
        int m = selectedIndex + (mTotalPage - 1) * VIEW_NUM_PER_LINE;
        if (m+1 > mTotalIndexNum && mTotalIndexNum > 0) {
            m = mTotalIndexNum-1;
        }
        Logger.i(TAG, "turnToLastPage lastPageIndex=" + m);
        setSelectedIndex(m);

        boolean needToPageUp = false;
        if (mTotalPage > 5) {
            needToPageUp = true;
        }

        if (!needToPageUp) {
            mPage = mTotalPage-1;
        } else {
            needToPageUp = refreshPageUpView(m+1, needToPageUp);
        }
        redrawView();
    }

    private void turnToFirstPage(int selectedIndex) {
        Logger.i(TAG, "turnToFirstPage currentIndex=" + selectedIndex);
        int m = selectedIndex % (VIEW_NUM_PER_LINE);
        Logger.i(TAG, "turnToFirstPage firstPageIndex=" + m);
        setSelectedIndex(m);

        boolean needToPageDown = false;
        if (mTotalPage > 5) {
            needToPageDown = true;
        }

        if (!needToPageDown) {
            mPage = 0;
        } else {
            needToPageDown = refreshPageDownView(m+1);
        }
        redrawView();
    }

    /**
     * Wraps left off column 0 to the last tile of the same line, or to the last episode if the
     * line is short; for example 20 goes to 29, or to 24 with 25 episodes.
     */
    private void turnToRightmostEpisode(int selectedIndex) {
        Logger.i(TAG, "turnToRightmostEpisode currentIndex=" + selectedIndex);
        int m = selectedIndex + (VIEW_NUM_PER_LINE - 1);
        if (m > (mTotalIndexNum - 1)) {
            m = mTotalIndexNum - 1;
        }
        Logger.i(TAG, "turnToRightmostEpisode rightSizeIndex=" + m);
        setSelectedIndex(m);

        redrawView();
    }

    /**
     * Wraps right off the end of a line to column 0 of the same line by rounding down to a
     * multiple of ten; for example 29 goes to 20.
     */
    private void turnToLeftmostEpisode(int selectedIndex) {
        Logger.i(TAG, "turnToLeftmostEpisode currentIndex=" + selectedIndex);
        int m = selectedIndex / VIEW_NUM_PER_LINE;
        m *= VIEW_NUM_PER_LINE;
        Logger.i(TAG, "turnToLeftmostEpisode leftSideIndex=" + m);
        setSelectedIndex(m);

        redrawView();
    }

    /**
     * Every key except BACK without a listener and unlisted keys returns true, so the view
     * consumes D-pad and select keys even when the selection cannot move.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Logger.i(TAG, "KEYCODE_BACK");
                if (null != mPageSwitchListener) {
                    mPageSwitchListener.restoreDetailedPage();
                    handled = true;
                } else {
                    handled = false;
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
                startToPlay();
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                startToPlay();
                handled = true;
                break;
            // Moves one line up if that position exists. From the first line, FJYD devices wrap to
            // the last line; other devices stay put.
            case KeyEvent.KEYCODE_DPAD_UP: {  //当前的选择项 - 10
                Logger.i(TAG, "KEYCODE_DPAD_UP");
                int num2 = mSelectedIndex - VIEW_NUM_PER_LINE;
                if (num2 >= 0 && num2 < mTotalDisplayViewNum) {
                    setSelectedIndex(num2);
                    refreshPageDownView(num2 + 1);
                    redrawView();
                } else if (num2 < 0) {  /*selectedIndex - 10 < 0，处于第一行*/
                    if (DeviceInfo.isFJYD()) {
                        turnToLastPage(mSelectedIndex);
                    } else {
                        setSelectedIndex(mSelectedIndex);
                    }
                }

                handled = true;
                break;
            }
            // Moves one line down if that tile exists; otherwise it checks whether a shorter line
            // exists below.
            case KeyEvent.KEYCODE_DPAD_DOWN: {  //当前的选择项 + 10
                Logger.i(TAG, "KEYCODE_DPAD_DOWN");
                int num1 = mSelectedIndex + VIEW_NUM_PER_LINE;
                if (num1 >= 0 && num1 < (mTotalDisplayViewNum)) {
                    setSelectedIndex(num1);
                    refreshPageUpView(num1+1, false);
                    redrawView();
                } else if (num1 >= 0 && num1 >= mTotalDisplayViewNum) {
                    int newLine = (num1 + 1) / VIEW_NUM_PER_LINE;
                    int m = (num1 + 1) % VIEW_NUM_PER_LINE;
                    if (0 == m) {
                        newLine -= 1;
                    }
                    int firstIdxInLine = (newLine)* VIEW_NUM_PER_LINE;
                    Logger.i(TAG, "newLine=" + newLine + " firstIdxInLine=" + firstIdxInLine);
                    if (firstIdxInLine >= 0 && firstIdxInLine < (mTotalDisplayViewNum)) {
                        if (DeviceInfo.isFJYD()) {
                            setSelectedIndex(mTotalIndexNum-1);
                            refreshPageUpView(mTotalIndexNum, false);
                        } else {
                            setSelectedIndex(firstIdxInLine);
                            refreshPageUpView(firstIdxInLine+1, false);
                        }
                        redrawView();
                    } else {
                        if (DeviceInfo.isFJYD()) {
                            turnToFirstPage(mSelectedIndex);
                        } else {
                            setSelectedIndex(mSelectedIndex);
                        }
                    }
                }

                handled = true;
                break;
            }
            // Moves one tile left. page is the line holding mSelectedIndex - 1, so the move is
            // allowed within a line, or across to the previous line only when that line is mPage;
            // otherwise FJYD devices wrap within the line.
            case KeyEvent.KEYCODE_DPAD_LEFT: {  //当前的选择项 - 1
                Logger.i(TAG, "KEYCODE_DPAD_LEFT");
                if ( (mSelectedIndex - 1)>=0 && (mSelectedIndex - 1) <= (mTotalDisplayViewNum-1)) {
                    int page = mSelectedIndex / VIEW_NUM_PER_LINE;
                    int r = mSelectedIndex % VIEW_NUM_PER_LINE;
                    if (0 == r) {
                        page -= 1;
                    }
                    if (page == mPage || r != 0) {
                        setSelectedIndex(mSelectedIndex - 1);
                        redrawView();
                    } else {
                        if (DeviceInfo.isFJYD()) {
                            turnToRightmostEpisode(mSelectedIndex);
                        } else {
                            setSelectedIndex(mSelectedIndex);
                        }
                    }

                } else {
                    // Reached from position 0 or when the selection is beyond the display count;
                    // FJYD devices then wrap to the end of the line.
                    Logger.i(TAG, "mPage=" + mPage + " mTotalDisplayViewNum=" + mTotalDisplayViewNum);
                    if (DeviceInfo.isFJYD()) {
                        turnToRightmostEpisode(mSelectedIndex);
                    } else {
                        setSelectedIndex(mSelectedIndex);
                    }
                }

                handled = true;
                break;
            }
            // Moves one tile right, bounded by the loaded count rather than the display count.
            case KeyEvent.KEYCODE_DPAD_RIGHT: {  //当前的选择项 +1
                Logger.i(TAG, "KEYCODE_DPAD_RIGHT");
                if (mSelectedIndex + 1 <= mTotalIndexNum-1) {
                    int page = (mSelectedIndex + 1 + 1) / VIEW_NUM_PER_LINE;
                    int r = (mSelectedIndex + 1 + 1) % VIEW_NUM_PER_LINE;
                    if (0 == r) {
                        page -= 1;
                    }

                    if (page == mPage || r == 0) {
                        setSelectedIndex(mSelectedIndex + 1);
                        redrawView();
                    } else {
                        if (DeviceInfo.isFJYD()) {
                            turnToLeftmostEpisode(mSelectedIndex);
                        } else {
                            setSelectedIndex(mSelectedIndex);
                        }
                    }

                } else {
                    if (DeviceInfo.isFJYD()) {
                        turnToLeftmostEpisode(mSelectedIndex);
                    } else {
                        setSelectedIndex(mSelectedIndex);
                    }
                }

                handled = true;
                break;
            }
            default:
                handled = false;
                break;
        }

        return handled;
    }

    private void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
    }

    private void redrawView() {
        invalidate();
    }

    /**
     * Picks the quality string for the player from the global preference: "STD" when the
     * preference is "std" and standard media exist, "HD" when it is "high" and HD exists, and
     * "STD" in every other case, including a null preference.
     */
    public void setQuality(boolean hasHigh, boolean hasStd) {
        String quality = GlobalLogic.getInstance().getQuality();
        Logger.i(TAG,"setQuality quality =" + quality+ " hasStd=" + hasStd +" hasHD="+hasHigh);
        if ("std".equals(quality) && hasStd) {
            mQuality = "STD";
        } else if ("high".equals(quality) && hasHigh) {
            mQuality = "HD";
        } else {
            //默认给STD
            mQuality = "STD";
        }
    }

    /**
     * Draws a nine-patch thumb at the right edge of clipRect and restarts the hide timer each
     * time; the next draw after the timer fires clears the flag and shows nothing.
     */
    private void drawScrollBar(Canvas canvas, Rect clipRect) {
        if (mHideScrollBar) {
            mHideScrollBar = false;
            return;
        } else {
            //重新启动定时器
            if (mScrollBarHideTimer != null) {
                mScrollBarHideTimer.cancel();
                mScrollBarHideTimer.purge();
            }
            // A new Timer replaces the cancelled one on each visible draw, so the bar hides three
            // seconds after the last draw that showed it.
            mScrollBarHideTimer = new Timer();
            mScrollBarHideTimer.schedule(new HideScrollBarTask(), HIDE_SCROLL_BAR_DURATION);
        }

        canvas.save();
        canvas.clipRect(clipRect);
        NinePatchDrawable slipDrawable = (NinePatchDrawable) this.getResources().getDrawable(R.drawable.replay_scroll_bar);
        if (slipDrawable != null) {
            int scrollHeight = 0;
            int realHeight = clipRect.height();
            // Content height is the clip height times the number of 80-tile blocks, rounded up;
            // for 80 tiles or fewer it equals the clip height and nothing is drawn.
            int numOfPage = (mTotalDisplayViewNum) / 80;
            int remainingPage = (mTotalDisplayViewNum) % 80 >0 ? 1:0;
            int contentHeight = (numOfPage + remainingPage)* realHeight;
            Logger.i(TAG, "numOfPage=" + numOfPage + " remainingPage=" + remainingPage);
            Logger.i(TAG, "totalHeight=" + contentHeight + " pageHeight=" + realHeight);
            if (contentHeight <= realHeight) {
                canvas.restore();
                return;
            }
            //绘制滚动条滑块
            scrollHeight = (realHeight* realHeight)/ contentHeight;
            scrollHeight -= App.Operation(16);
            // mContentTopOffset is scaled from content to clip coordinates and moved up by
            // App.Operation(8) to leave room at the top.
            int offsetTop = clipRect.top + mContentTopOffset * realHeight /contentHeight - App.Operation(8);
            int offsetRight = App.Operation(8);
            int slipDrawableWidth = slipDrawable.getIntrinsicWidth();
            Rect rect = new Rect(clipRect.right - slipDrawableWidth - offsetRight  ,offsetTop , clipRect.right - offsetRight, offsetTop + scrollHeight);
            slipDrawable.setBounds(rect);
            slipDrawable.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Runs on the Timer's thread, so it uses postInvalidate, which may be called off the UI
     * thread, to ask for the redraw that hides the bar.
     */
    class HideScrollBarTask extends TimerTask {
        @Override
        public void run() {

            EpisodeMatrixView.this.mHideScrollBar = true;
            EpisodeMatrixView.this.postInvalidate();
        }
    }

    /**
     * Moves mYPos and mContentTopOffset from start to end values in ten steps, 40 ms apart,
     * posting a redraw after each step. Because it sleeps, running it on the UI thread would block
     * drawing for up to 400 ms.
     */
    private class DrawAnimationTask implements Runnable {
        private int mAnimationType = -1;
        private int mStartPos = 0;
        private int mEndPos = 0;
        private int mScrollBarStartOffset = 0;
        private int mScrollBarEndOffset = 0;

        private final int LOOP_TIMES = 10;
        private final int SLEEP_TIME_INTERVAL = 40; //单位：ms

        public void setAnimationType(int animationType) {
            mAnimationType = animationType;
        }

        public void setPos(int startPos, int endPos) {
            mStartPos = startPos;
            mEndPos = endPos;
        }

        public void setContentTopOffsets(int startOffset, int endOffset) {
            mScrollBarStartOffset = startOffset;
            mScrollBarEndOffset = endOffset;
        }

        @Override
        public void run() {
            Logger.i(TAG, "DrawAnimationTask run");
            if (DRAW_PAGE_UP_ANIMATION == mAnimationType) {
                // Page-up positions grow more negative, so the distance is the growth in
                // magnitude; for a start of 0 and an end of -240, each step subtracts 24.
                int value = Math.abs(mEndPos)-Math.abs(mStartPos);
                int quotient = value / LOOP_TIMES;
                int remainder = value % LOOP_TIMES;

                int offsetValue = Math.abs(mScrollBarEndOffset)-Math.abs(mScrollBarStartOffset);
                int offsetQuotient = offsetValue / LOOP_TIMES;
                int offsetRemainder = offsetValue % LOOP_TIMES;

                int offset = quotient;
                int scrollBarOffset = offsetQuotient;

                // The loop stops early once the start reaches the end; if the distance is under
                // ten, the step is 0, and the loop just waits before the final snap.
                for (int i=0; i<LOOP_TIMES; i++) {
                    if (mStartPos <= mEndPos) {
                        break;
                    } else {
                        mStartPos -= offset;
                        mYPos = mStartPos;
                    }

                    mScrollBarStartOffset += scrollBarOffset;
                    mContentTopOffset = mScrollBarStartOffset;

                    postInvalidate();

                    try {
                        Thread.sleep(SLEEP_TIME_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Snapping to the exact end values absorbs the remainder that integer steps leave
                // behind.
                mYPos = mEndPos;
                mContentTopOffset = mScrollBarEndOffset;
                postInvalidate();
            } else if (DRAW_PAGE_DOWN_ANIMATION == mAnimationType) {
                // Page-down runs the same steps in the opposite direction, adding to the position
                // and subtracting from the thumb offset until the end is reached.
                int value = Math.abs(mStartPos)-Math.abs(mEndPos);
                int quotient = value / LOOP_TIMES;
                int remainder = value % LOOP_TIMES;

                int offsetValue = Math.abs(mScrollBarStartOffset)-Math.abs(mScrollBarEndOffset);
                int offsetQuotient = offsetValue / LOOP_TIMES;
                int offsetRemainder = offsetValue % LOOP_TIMES;

                int offset = quotient;
                int scrollBarOffset = offsetQuotient;

                for (int i=0; i<LOOP_TIMES; i++) {
                    if (mStartPos >= mEndPos) {
                        break;
                    } else {
                        mStartPos += offset;
                        mYPos = mStartPos;
                    }

                    mScrollBarStartOffset -= scrollBarOffset;
                    mContentTopOffset = mScrollBarStartOffset;

                    postInvalidate();

                    try {
                        Thread.sleep(SLEEP_TIME_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                mYPos = mEndPos;
                mContentTopOffset = mScrollBarEndOffset;
                postInvalidate();
            }
        }
    }
}
