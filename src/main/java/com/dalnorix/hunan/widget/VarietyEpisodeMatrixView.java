/*
 * Shows the episodes of one video as a grid of tiles inside a vertical LinearLayout, handing
 * layout, scrolling and focus to an embedded FilmListView and painting each tile's overlay through
 * a draw callback. setFilmListPageInfo builds the list lazily on its first call, refills items
 * from the VideoIndex list, and records two maps between each item's position and its episode
 * index value. refreshSelectedItem then uses the last play record to select the matching tile.
 * mUiDisplayType picks between "m1" (poster image with dark overlay, date and description) and
 * "m2" (bitmap background with wrapped text), so it must be set before setFilmListPageInfo. Item
 * clicks go to OnPlayBillClickListener, and unhandled up/down and back keys are consumed in
 * dispatchKeyEvent.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.FilmListPageInfo;
import com.dalnorix.core.domain.VideoIndex;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.uilogic.CommonUiTools;
import com.dalnorix.hunan.uilogic.FilmItemPicProcessor;
import com.dalnorix.xul.XulRenderContext;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class VarietyEpisodeMatrixView extends LinearLayout {
	private static final String TAG = "VarietyEpisodeMatrixView";
	/**
	 * Sentinel start value for targetTopMargin; the shown code never assigns any other value.
	 */
	static final int invalidTargetTopMargin = 100000;
	private Context mContext;
	/**
	 * Only "m1" and "m2" add items in setFilmListPageInfo; any other value still fills both maps
	 * but leaves the list empty.
	 */
	private String mUiDisplayType = "m1";

	/**
	 * Set only when index_order is exactly "asc" or "desc"; any other value keeps the value from
	 * the previous call.
	 */
	private boolean mIsAsc = true;
	
	private String mVideoId = "";
	
	private FilmListPageInfo mFilmListPageInfo;
	private ArrayList<VideoIndex> mVideoIndexs;

	private ArrayList<FilmListItem> mItems;
	private FilmListView filmListView;
	private OnPlayBillClickListener mOnPlayBillClickListener;
	private DrawItemCallback mDrawItemCallback = null;

	/**
	 * initView runs after setFocusable(true) and turns focus off again, so key focus lands on the
	 * inner FilmListView rather than on this layout.
	 */
	public VarietyEpisodeMatrixView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setFocusable(true);
		mContext = context;

		initView();
		mEpisodeIconMap = new Hashtable<Integer, Integer>();
		mIconEpisodeMap = new Hashtable<Integer, Integer>();
	}

	/**
	 * The items passed here are only stored; the grid content comes from setFilmListPageInfo.
	 */
	public VarietyEpisodeMatrixView(Context context, ArrayList<FilmListItem> items) {
		super(context);
		mContext = context;
		setFocusable(true);
		mItems = items;
		mEpisodeIconMap = new Hashtable<Integer, Integer>();
		mIconEpisodeMap = new Hashtable<Integer, Integer>();
		initView();
	}

	public void setUiDisplayType(String type){
		this.mUiDisplayType = type;
	}
	int targetTopMargin = invalidTargetTopMargin;
	private int itemPicWidth = 145;
	private int itemPicHeight = 205;

	private TextPaint mDescPaint = null;

	private TextPaint mDateTextPaint = null;
	private Paint mSelectedFramBgPaint = null;
	private Paint mDateTextBgPaint = null;
	/**
	 * Read only by the back-key branch of dispatchKeyEvent; null means back is still consumed but
	 * nobody is notified.
	 */
	private EpisodeMatrixView.EpisodeViewPageSwitchListener mEpisodeViewPageSwitchListener = null;
	/**
	 * 视频索引与图标 的一一对应关系
	 * key: Integer [video idx in vault]
	 * value: Integer [icon idx]
	 */
	private Hashtable<Integer, Integer> mEpisodeIconMap = null;
	/**
	 * 图标与视频索引 的一一对应关系
	 * key: Integer [icon idx]
	 * value: Integer [video idx in vault]
	 */
	private Hashtable<Integer, Integer> mIconEpisodeMap = null;
	/**
	 * A null info returns before anything changes, so the previous grid stays. initList must run
	 * first because it creates filmListView and computes the poster size used for image URLs
	 * below. Example: three VideoIndex entries with index values 5, 6, 7 give item ids 0, 1, 2 and
	 * mEpisodeIconMap {5→0, 6→1, 7→2}. If two entries share an index value, the later position
	 * overwrites the first in mEpisodeIconMap, while mIconEpisodeMap keeps both positions.
	 */
	public void setFilmListPageInfo(FilmListPageInfo filmListInfo, String vodId) {
		if(null == filmListInfo) {
			Logger.i(TAG, "setFilmListPageInfo  null == filmListInfo");
			return;
		}

		initList();

		mVideoId = vodId;
		
		Logger.i(TAG, "filmListInfo.getIndex_order() = " + filmListInfo.getIndex_order());
		if ("asc".equals(filmListInfo.getIndex_order())) {
			mIsAsc = true;
		} else if ("desc".equals(filmListInfo.getIndex_order())) {
			mIsAsc = false;
		}

		mFilmListPageInfo = filmListInfo;
		mVideoIndexs = mFilmListPageInfo.getFilmInfo();
		filmListView.removeAllItems();

		if (null != XulRenderContext.getDefTypeFace()) {
			filmListView.setTextTypeFace(XulRenderContext.getDefTypeFace());
		}
		
        // FJYD devices also get the loop-cursor flag; every device gets no-cursor.
        if (DeviceInfo.isFJYD()) {
        	filmListView.addFlags(FilmListView.FLAGS_NO_CURSOR | FilmListView.FLAGS_LOOP_CURSOR);
        } else {
        	filmListView.addFlags(FilmListView.FLAGS_NO_CURSOR);
        }
        // The placeholder flag is cleared on every reload, after items were removed and before new
        // ones are added.
        filmListView.removeFlags(FilmListView.FLAGS_SHOW_PLACE_HOLDER);
		
		// Both maps are cleared together so positions from an older, longer list cannot linger.
		mEpisodeIconMap.clear();
		mIconEpisodeMap.clear();
		int indexsSize = mVideoIndexs.size();
		for (int i = 0; i < indexsSize; i++) {
			VideoIndex index = mVideoIndexs.get(i);
			FilmListItem filmListItem = new FilmListItem();
			filmListItem.id = i;


			mEpisodeIconMap.put(index.index, i);
			mIconEpisodeMap.put(i, index.index);
			Logger.i(TAG, "mUiDisplayType=" + mUiDisplayType);
			if(!TextUtils.isEmpty(mUiDisplayType)) {
				if ("m1".equals(mUiDisplayType)) {
						// posterWidth and posterHeight are nonzero here only because initList ran
						// at the top of this method.
						String urlWithSize = CommonUiTools.processCompressImageUrl(index.imgUrl, posterWidth, posterHeight);
						filmListView.addItem("", urlWithSize, filmListItem);
				}else if ("m2".equals(mUiDisplayType)) {
						// m2 tiles carry no image URL; the shared frame bitmap is passed instead,
						// and the callback paints the text background.
						filmListView.addItem("", "", filmListItem, mSeletedFrameBg, 0, 0);
				}
			}

		}
		
        Logger.i(TAG, "初始化时候，更新选中下标！");
        // Runs after the maps are filled, since the last play record is mapped to a position
        // through mEpisodeIconMap.
        refreshSelectedItem();

	}


	/**
	 * Each bitmap is decoded once, on the first call, and reused on later reloads.
	 */
	private void initBitmapResources(){
		if(mSeletedFrameBg == null) {
			mSeletedFrameBg = BitmapFactory.decodeResource(getResources(), R.drawable.variety_episode_foucs_frame);
		}
		if(mDescDefaultBg == null){
			mDescDefaultBg = BitmapFactory.decodeResource(getResources(), R.drawable.detail_desc_default_bg);
		}

		if(mDescSelectedBg == null){
			mDescSelectedBg = BitmapFactory.decodeResource(getResources(), R.drawable.detail_desc_selected_bg);
		}

		if(mDescWatchedBg == null){
			mDescWatchedBg = BitmapFactory.decodeResource(getResources(), R.drawable.detail_desc_watched_bg);
		}
	}

	/**
	 * Recomputed on each initList call and shared by the image URLs, the item grid and the
	 * loadBkgBitmap override.
	 */
	private int posterWidth = 0;
	private int posterHeight = 0;

	private void initView() {
		setFocusable(false);
		setOrientation(LinearLayout.VERTICAL);

	}


	/**
	 * Paints, bitmaps, the callback and the list view are each created once; only the poster size
	 * is recomputed on repeat calls.
	 */
	private void initList() {
		initPaint();
		initBitmapResources();
		if(mDrawItemCallback == null) {
			mDrawItemCallback = new DrawItemCallback();
		}
		posterWidth = App.Operation(197);
		posterHeight = App.Operation(147);
		if (filmListView == null) {
			filmListView = new FilmListView(mContext){


				// Ignores the requested size and name and always loads the buffer picture at the
				// current poster size.
				@Override
				public Bitmap loadBkgBitmap(int picWidth, int picHeight, String imgName) {
					return super.loadBkgBitmap(posterWidth, posterHeight, "variety_episode_buffer_pic.png");
				}
			};
			filmListView.setViewGrid(5, 3);
			filmListView.setDrawPlaceHolder(true);

			filmListView.setOnDrawItemListener(mDrawItemCallback);

			filmListView.setItemGrid(
					App.Operation(224),
					App.Operation(183),
					App.Operation(8),
					posterWidth,
					posterHeight);
			filmListView.setItemPadding(App.Operation(19), App.Operation(8), App.Operation(19), App.Operation(8));
			// The vertical offset includes posterHeight on top of a fixed 30 units passed through
			// App.Operation.
			filmListView.setViewOffset(App.Operation(0), App.Operation(30) + posterHeight);
			filmListView.setId(R.id.film_list_view);
			filmListView.setTextSize(App.Operation(21));
			filmListView.setFocusable(true);
			filmListView.setCursorAlwaysVisible(false);
			filmListView.setItemPicProcessor(new FilmItemPicProcessor());

			// Left and right focus point back at the list itself, so horizontal keys cannot move
			// focus out of it.
			filmListView.setNextFocusLeftId(filmListView.getId());
			filmListView.setNextFocusRightId(filmListView.getId());
			// The object passed on is the FilmListItem added in setFilmListPageInfo, whose id is
			// the tile position.
			filmListView.setOnItemClickListener(new FilmListView.OnClickListener() {
				@Override
				public void onClick(int idx, Object item) {
					if (mOnPlayBillClickListener != null) {
						mOnPlayBillClickListener.onPlayBillClick(item);
					}
				}
			});

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = App.Operation(60);
        lp.leftMargin = App.Operation(80);
        lp.bottomMargin = App.Operation(40);
			addView(filmListView, lp);
		}

	}

	/**
	 * Needs filmListView, which exists only after setFilmListPageInfo has run with non-null info;
	 * the same holds for destory.
	 */
	public void setFocusUpId(int id){
		filmListView.setNextFocusUpId(id);
	}

	public void setOnPlayBillClickListener(OnPlayBillClickListener l) {
		mOnPlayBillClickListener = l;
	}

	public interface OnPlayBillClickListener {
		void onPlayBillClick(Object data);
	}

	public void destory() {
		filmListView.destroy();
	}
	/**
	 * Holds scratch objects reused on every tile draw; _textWidthBuf has room for 32 character
	 * widths of a date prefix.
	 */
	private class DrawItemCallback implements  FilmListView.OnDrawItemListener{
		float[] _textWidthBuf = new float[32];
		Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF tmpRcF = new RectF();
		float roundRadius = App.Operation(5);
		float selectBorderSize = App.Operation(4);
		private DrawItemCallback(){
			borderPaint.setStyle(Paint.Style.STROKE);
		}

		@Override
		public void onDrawItem(int idx, Object itemData, Canvas canvas, Rect rcItem, Rect rcPic, FilmListView.ListViewDrawingPhase drawPhase) {
			// Acts only in the post-draw phase, so the overlay is painted over whatever
			// FilmListView drew for the tile.
			if(FilmListView.ListViewDrawingPhase.ITEM_POST_DRAW_PHASE.equals(drawPhase)) {
				Logger.i(TAG, "ITEM_POST_DRAW_PHASE");
				String text = mVideoIndexs.get(idx).desc;
				String date = mVideoIndexs.get(idx).index_name;
				Logger.i(TAG, "text=" + text);
				String dateText = getDateText(date);
				int currentFocusedIdx = filmListView.getSelectedItem();
				int maxLineLen = 30;
				int charactorPerLine = 8;
				int maxLineIdx = charactorPerLine;
				// totalLine is the number of 8-character rows, rounded up and capped at 4: a
				// 19-character text gives 2 full rows plus a remainder of 3, so 3 rows.
				int totalLine = text.length() / charactorPerLine;
				int remainder = text.length() % charactorPerLine;
				if(remainder > 0){
					++totalLine;
				}
				if(totalLine > 4){
					totalLine = 4;
				}
				// Looks up the episode index value stored for this tile position.
				Integer episodeIndex = mIconEpisodeMap.get(idx);
				if(rcPic != null) {
					if ("m2".equals(mUiDisplayType)) {
						// In m2 the last drawable index is the text's last index, at most 30, then
						// capped to MAX_TEXT_NUM - 1 = 25.
						int endLineIdx = Math.min(text.length() - 1, maxLineLen);
						int startLineIdx = 0;
						if (!(endLineIdx < MAX_TEXT_NUM)) {
							endLineIdx = MAX_TEXT_NUM - 1;
						}
						// The focused tile gets full text alpha and the selected background; other
						// tiles get alpha 153 (60%) over the watched or default background.
						if (currentFocusedIdx == idx) {
							mDescPaint.setAlpha(255);
							//绘制选中状态
							canvas.drawBitmap(mDescSelectedBg, null, rcPic, mDecEpisodeBgPaint);
						} else {
							if (-1 != episodeIndex && isAlreadyPlayed(episodeIndex)) {
								mDescPaint.setAlpha((int) (255 * 0.6f));
								//绘制已经看过的背景
								canvas.drawBitmap(mDescWatchedBg, null, rcPic, mDecEpisodeBgPaint);
							} else {
								mDescPaint.setAlpha((int) (255 * 0.6f));
								//绘制默认背景
								canvas.drawBitmap(mDescDefaultBg, null, rcPic, mDecEpisodeBgPaint);
							}
						}

						{
							//上面是绘制背景 下面是绘制文图
							int rowIdx = 1;
							int textStartXOffset = 28;

							if (DeviceInfo.isFJYD()) {
								maxLineLen = 21;
							}

							String _text = text;
							// Text longer than maxLineLen (30, or 21 on FJYD) is cut and "..."
							// appended, and endLineIdx grows by 3 so the loop can reach the added
							// dots. On FJYD a 40-character text becomes 21 characters plus "...",
							// and rows start at offsets 0, 8, 16 while rows and endLineIdx allow.
							if (text.length() > maxLineLen) {
								_text = text.substring(0, maxLineLen);
								_text = _text + "...";
								endLineIdx += 3;
							}

							while (rowIdx <= totalLine && startLineIdx <= endLineIdx) {
								canvas.drawText(
										_text,
										startLineIdx,
										Math.min(startLineIdx + charactorPerLine, _text.length()),
										rcPic.left + App.Operation(textStartXOffset),
										rcPic.top + App.Operation(40) + (rowIdx - 1) * App.Operation(24),
										mDescPaint);
								startLineIdx += charactorPerLine;
								++rowIdx;
							}

							if (DeviceInfo.isFJYD()) {
								//绘制日期
								if (!TextUtils.isEmpty(dateText)) {
									float baseXOffset = 0;
									int dateTextXOffset = 0;
									int dateTextYOffset = 0;
									int shadowTextXOffsetSizeBigger = 80;//单个日期
									// spiltIdx splits dateText at the character with code 26376.
									// The part before it is drawn at size 48, and the rest is
									// drawn at size 16, shifted right by the prefix width summed
									// from getTextWidths and raised 4 units.
									int spiltIdx = dateText.indexOf(26376);
									String monthDesc = dateText.substring(0, spiltIdx);

									// A prefix of two or more characters moves the date 100 units
									// in from the right edge instead of 80.
									if (!TextUtils.isEmpty(monthDesc) && monthDesc.length() >= 2) {
										shadowTextXOffsetSizeBigger = 100;//两个以上的日期
									}

									dateTextXOffset = rcPic.right - App.Operation(shadowTextXOffsetSizeBigger);
									dateTextYOffset = rcPic.bottom - App.Operation(10);
									mDateTextPaint.setTextSize(App.Operation(48));
									mDateTextPaint.getTextWidths(dateText, 0, spiltIdx, _textWidthBuf);
									canvas.drawText(dateText, 0, spiltIdx,
											dateTextXOffset,
											dateTextYOffset,
											mDateTextPaint);
									for (int i = 0; i < spiltIdx; ++i) {
										baseXOffset += _textWidthBuf[i];
									}

									mDateTextPaint.setTextSize(App.Operation(16));
									canvas.drawText(dateText, spiltIdx, dateText.length(),
											dateTextXOffset + baseXOffset,
											dateTextYOffset - App.Operation(4),
											mDateTextPaint);
								}
							}
						}
					} else if ("m1".equals(mUiDisplayType)) {
						// In m1 the date sits near the bottom-left, and an unfocused tile's dark
						// band starts 36 units above the picture's bottom.
						int dateTextXOffset = rcPic.left + App.Operation(12);
						int dateTextYOffset = rcPic.bottom - App.Operation(10);
						int dateTextBgOffset = rcPic.bottom - App.Operation(36);
						// A focused tile is filled with the selected mask, outlined with a 4-unit
						// blue border, and its description is drawn one character at a time, each
						// 20 units right of the previous.
						if (currentFocusedIdx == idx) {
							dateTextBgOffset = rcPic.top;
							dateTextXOffset = rcPic.right - App.Operation(120);
							mDateTextBgPaint.setColor(POSTER_SELECTER_SELECTED_BG_MASK);
							tmpRcF.set(rcPic);

							canvas.drawRoundRect(tmpRcF, roundRadius, roundRadius, mDateTextBgPaint);
							borderPaint.setColor(0xFF1595EF);
							borderPaint.setStrokeWidth(selectBorderSize);
							canvas.drawRoundRect(tmpRcF, roundRadius, roundRadius, borderPaint);

							//绘制剧情描述
							int rowIdx = 1;
							int textStartXOffset = App.Operation(20);
							int line_word_count = 0;

							int endLineIdx = text.length() - 1;
							int startLineIdx = 0;
							boolean bOutofSize = false;
							// Texts of 27 or more characters are cut to indices 0..25 and flagged
							// so an ellipsis follows.
							if (!(endLineIdx < MAX_TEXT_NUM)) {
								endLineIdx = MAX_TEXT_NUM - 1;
								bOutofSize = true;
							}
							while (rowIdx <= totalLine && startLineIdx <= endLineIdx) {
								//一行一行绘制文字
								line_word_count = 0;
								// maxLineIdx grows by 8 after each row, so each row takes the next
								// 8 characters; a 12-character text draws 0..7 on row 1 and 8..11
								// on row 2.
								while (startLineIdx <= endLineIdx && startLineIdx < maxLineIdx) {
									String ch = text.substring(startLineIdx, startLineIdx + 1);
									canvas.drawText(
											ch,
											rcPic.left + textStartXOffset + line_word_count * textStartXOffset,
											rcPic.top + App.Operation(40) + (rowIdx - 1) * App.Operation(24),
											mDescPaint);
									++line_word_count;
									++startLineIdx;
								}
								maxLineIdx += charactorPerLine;
								++rowIdx;
							}
							// rowIdx has already moved one past the last drawn row, hence rowIdx -
							// 2; line_word_count still holds that row's character count, which
							// places the dots after its last character.
							if (bOutofSize) {
								canvas.drawText(
										"...",
										rcPic.left + textStartXOffset + App.Operation(21) * line_word_count,
										rcPic.top + App.Operation(40) + (rowIdx - 2) * App.Operation(24),
										mDescPaint);
							}
						} else {

							// An unfocused tile is dimmed entirely, then redrawn darker inside a
							// clip from dateTextBgOffset down; save/restore keeps the clip from
							// affecting later drawing.
							tmpRcF.set(rcPic);
							mDateTextBgPaint.setColor(POSTER_DEFAULT_BG_MASK);
							//for bg
							canvas.drawRoundRect(tmpRcF, roundRadius, roundRadius, mDateTextBgPaint);

							mDateTextBgPaint.setColor(POSTER_FOCUS_BG_COLOR);
							canvas.save();
							canvas.clipRect(rcPic.left, dateTextBgOffset, rcPic.right, rcPic.bottom);
							canvas.drawRoundRect(tmpRcF, roundRadius, roundRadius, mDateTextBgPaint);
							canvas.restore();
						}
						//绘制日期
						if (!TextUtils.isEmpty(dateText) && currentFocusedIdx != idx) {

							float baseXOffset = 0;
							int spiltIdx = dateText.indexOf(26376);
							mDateTextPaint.setTextSize(App.Operation(48));
							mDateTextPaint.getTextWidths(dateText, 0, spiltIdx, _textWidthBuf);
							canvas.drawText(dateText, 0, spiltIdx,
									dateTextXOffset,
									dateTextYOffset,
									mDateTextPaint);
							for (int i = 0; i < spiltIdx; ++i) {
								baseXOffset += _textWidthBuf[i];
							}
							mDateTextPaint.setTextSize(App.Operation(16));
							canvas.drawText(dateText, spiltIdx, dateText.length(),
									dateTextXOffset + baseXOffset,
									dateTextYOffset - App.Operation(4),
									mDateTextPaint);
						}
					}
				}
			}
		}
	}


	private Paint mDecEpisodeBgPaint = null;
	/**
	 * ARGB colours whose top byte sets the alpha of each overlay.
	 */
	private static final int POSTER_FOCUS_BG_COLOR = 0x80000000;
	private static final int POSTER_DEFAULT_BG_MASK = 0x5F000000;
	private static final int POSTER_SELECTER_SELECTED_BG_MASK = 0xAF3A73AD;
	/**
	 * Caps how many description characters either mode draws.
	 */
	private static final int MAX_TEXT_NUM = 26;

	/**
	 * Each paint is created and configured once; repeat calls keep existing paints and any later
	 * changes to them, such as alpha or text size.
	 */
	private void initPaint(){
		if(mDescPaint == null) {
			mDescPaint = new TextPaint();
			mDescPaint.setAntiAlias(true);
			mDescPaint.setTextSize(App.Operation(18));
			mDescPaint.setFakeBoldText(true);
			mDescPaint.setShadowLayer(2.5f, 0.5f, 0.5f, Color.BLACK);
			mDescPaint.setColor(Color.WHITE);
		}


		if(mDecEpisodeBgPaint == null){
			mDecEpisodeBgPaint = new Paint();
			mDecEpisodeBgPaint.setAntiAlias(true);
		}

		if(mDateTextPaint == null) {
			mDateTextPaint = new TextPaint();
			mDateTextPaint.setAntiAlias(true);
			mDateTextPaint.setColor(Color.WHITE);
			mDateTextPaint.setFakeBoldText(true);
			mDateTextPaint.setTextSkewX(-0.25f);

			mDateTextPaint.setShadowLayer(3.5f, 0.5f, 0.5f, Color.BLACK);
		}

		if(mSelectedFramBgPaint == null) {
			mSelectedFramBgPaint = new Paint();
			mSelectedFramBgPaint.setAntiAlias(true);
		}

		if(mDateTextBgPaint == null) {
			mDateTextBgPaint = new Paint();
			mDateTextBgPaint.setAntiAlias(true);
			mDateTextBgPaint.setColor(0x80000000);
		}

	}

	/**
	 * 使用内置逻辑更新选中下标！
	 */
	public void refreshSelectedItem() {
		// The last play record for mVideoId is an episode index value, not a position. A record of
		// 6 with map {5→0, 6→1} selects tile 1; negative or unmapped values leave the selection
		// unchanged.
		int lastSelectIdx = UserCPLLogic.getInstance().GetLastPlayRecord(mVideoId);
		Logger.i(TAG, "refreshSelectedItem lastPlayedIndex=" + lastSelectIdx);
		if(0 <= lastSelectIdx && filmListView != null &&
				null != mEpisodeIconMap &&
				mEpisodeIconMap.size()>0 &&
				mEpisodeIconMap.containsKey(lastSelectIdx)) {
			filmListView.setSelectedItem(mEpisodeIconMap.get(lastSelectIdx));
			filmListView.postInvalidate();
		}

	}

	private boolean isAlreadyPlayed(int idx){
		// Asks UserCPLLogic whether a play record exists for this video and episode index, local
		// records included.
		boolean isPlayed = UserCPLLogic.getInstance().isPlayRecordExistsIncludeLocal(mVideoId, idx);
		Logger.i(TAG, "isAlreadyPlayed idx=" + idx + " isPlayed=" + isPlayed);
		return isPlayed;
	}

	private Bitmap mSeletedFrameBg = null;
	private Bitmap mDescDefaultBg = null;
	private Bitmap mDescSelectedBg = null;
	private Bitmap mDescWatchedBg = null;

	/**
	 * Returns an empty string for empty input and for lengths other than 8 or 6. An 8-character
	 * value reads month digits at 4–5 and day digits at 6–7; a 6-character value reads 2–3 and
	 * 4–5. A leading zero in the month is dropped, and a first month digit other than 0 or 1 adds
	 * no month digits. The literal month character is then appended, followed by the two day
	 * digits.
	 */
	private String getDateText(String date) {
		String dateText = "";
		if(TextUtils.isEmpty(date)) {
			Logger.i(TAG, "getDateText TextUtils.isEmpty(date) = true");
			return dateText;
		}

		//标准格式
		String monthDesc = "";
		if (8 == date.length()) {
			String m1_char = date.substring(4, 5);
			String m2_char = date.substring(5, 6);
			Logger.i(TAG, "date=" + date);
			if ("0".equals(m1_char)) {
				monthDesc += m2_char;
			} else if ("1".equals(m1_char)) {
				monthDesc += m1_char;
				monthDesc += m2_char;
			}

			monthDesc += "月";
			dateText += monthDesc;

			dateText += date.substring(6, 8);
		} else if(6 == date.length()){ //月 缩短格式
			String m1_char = date.substring(2, 3);
			String m2_char = date.substring(3, 4);
			Logger.i(TAG, "date=" + date);
			if ("0".equals(m1_char)) {
				monthDesc += m2_char;
			} else if ("1".equals(m1_char)) {
				monthDesc += m1_char;
				monthDesc += m2_char;
			}

			monthDesc += "月";
			dateText += monthDesc;

			dateText += date.substring(4, 6);

		} else if(6 == date.length()){
			String m1_char = date.substring(0, 1);
			String m2_char = date.substring(1, 2);
			Logger.i(TAG, "date=" + date);
			if ("0".equals(m1_char)) {
				monthDesc += m2_char;
			} else if ("1".equals(m1_char)) {
				monthDesc += m1_char;
				monthDesc += m2_char;
			}

			monthDesc += "月";
			dateText += monthDesc;

			dateText += date.substring(2, 4);
		}

		return dateText;
	}

	public void setPageSwitchListener(EpisodeMatrixView.EpisodeViewPageSwitchListener listener){
		mEpisodeViewPageSwitchListener = listener;
	}

	/**
	 * Scans mEpisodeIconMap for the key whose value equals iconIdx. Returns -1 for a negative
	 * index, an empty or missing map, or no match.
	 */
	private Integer getEpisodeIndex(int iconIdx){
		if(iconIdx < 0 || null == mEpisodeIconMap || mEpisodeIconMap.size() <= 0){
			return -1;
		}
		Set<Integer> keySet = mEpisodeIconMap.keySet();
		Iterator<Integer> iterator = keySet.iterator();
		while (iterator.hasNext()){
			Integer episodeKey = iterator.next();
			Integer value = mEpisodeIconMap.get(episodeKey);
			if(value !=null && value == iconIdx){
				Logger.i(TAG, "found key=" + episodeKey);
				return episodeKey;
			}
		}
		return -1;
	}

	//键盘响应处理
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = super.dispatchKeyEvent(event);
		if(!ret) {
			if (View.VISIBLE == getVisibility()) {
				//如果是向上或者向下按键直接消耗
				if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode() || KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
					ret = true;
				} else if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
					if (mEpisodeViewPageSwitchListener != null){
						mEpisodeViewPageSwitchListener.restoreDetailedPage();
					}
					ret = true;
				}
			}
		}
		return ret;
	}
}
