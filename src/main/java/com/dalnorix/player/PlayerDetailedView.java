/*
 * Shows the episode list for the current video inside the player, with a row of standard/high
 * quality buttons above it. setPlayIntentParams must be called first: it resets the quality flags,
 * lays out the quality buttons, and either uses the episode list it was given or requests one
 * through GlobalApiTask. Requests answer through mHandler, which sends each reply to
 * processFirstMediaListMsg or refreshDefinition by message code. refreshPlayingIndex scrolls to
 * the episode matching nns_index, and a row click writes the chosen episode and quality into the
 * shared PlayerIntentParams before handing it to the PlayTaskListener.
 */
package com.dalnorix.player;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.FilmListPageInfo;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.VideoIndex;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.widget.EpisodesTextView;
import com.dalnorix.hunan.widget.FunctionButton;
import com.dalnorix.ui.UITools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayerDetailedView extends BasePlayerWidget implements AdapterView.OnItemClickListener {

	private static final String TAG = "PlayerDetailed";
	/**
	 * Sent as page_size with page_no 0, so one request asks for up to 10000 episodes at once.
	 */
	private static final int PAGE_SIZE = 10000;
	private LinearLayout btnContent;
	private EpisodesTextView btn_high;
	private EpisodesTextView btn_normal;
	/**
	 * initViews replaces this instance in the constructor before any list is bound.
	 */
	private EpisodesListAdapter adapter = new EpisodesListAdapter();
	int currentItem = 0;
	/**
	 * Row position found by refreshPlayingIndex; the delayed scroll reads it only when it runs.
	 */
	int selectPosition = 0;
	/**
	 * hasHD and hasSTD are set only from media-info types and cleared only in setPlayIntentParams;
	 * when both are true the quality row becomes focusable.
	 */
	boolean hasHD = false;
	boolean hasSTD = false;

	private ListView episodesList;
	private List<VideoIndex> mediaIndexItems;
	private List<MediaInfo> mediaInfos;

	private static final int MSG_FIRST_VIDEO_MEDIALIST = 7;
	private static final int MSG_GET_MEDIA_INFOS = 8;

	/**
	 * No Looper is passed, so replies run on the thread that built this view, with the payload in
	 * msg.obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FIRST_VIDEO_MEDIALIST:
				processFirstMediaListMsg(msg);
				break;

			case MSG_GET_MEDIA_INFOS:
				refreshDefinition(msg);
				break;

			default:
				break;
			}
		}
	};

	private PlayTaskListener mPlayTaskListener;
	private PlayerIntentParams mPlayerIntentParams;
	private Context mContext;
	/**
	 * Clicking the container makes the highlighted button the clicked one and stores "std" or
	 * "high" in GlobalLogic; the individual button clicks below change only the clicked state.
	 */
	private OnClickListener episodelsBtnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (btn_normal.isSelected()) {
				btn_normal.setClick(true);
				btn_high.setClick(false);
				GlobalLogic.getInstance().setQuality("std");// 画质选择
			} else {
				btn_normal.setClick(false);
				btn_high.setClick(true);
				GlobalLogic.getInstance().setQuality("high");// 画质选择
			}

		}
	};
	/**
	 * Left moves the highlight to the standard button and right moves it to the high button, on
	 * key release only.
	 */
	private OnKeyListener mKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean ret = true;

			// The press events of these keys reach the else branch and return false; the
			// self-pointing next-focus ids set in initViews keep focus inside the container.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					&& event.getAction() == KeyEvent.ACTION_UP) {
				if (!btn_normal.isSelected()) {
					btn_normal.setSelected(true);
					btn_high.setSelected(false);
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
					&& event.getAction() == KeyEvent.ACTION_UP) {
				if (!btn_high.isSelected()) {
					btn_normal.setSelected(false);
					btn_high.setSelected(true);
				}
			} else {
				ret = false;
			}

			return ret;
		}
	};
	/**
	 * When true, getView sizes row titles to their content, capped at 150 scaled pixels.
	 */
	private boolean isBigList = false;

	public PlayerDetailedView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	/**
	 * Builds the view tree. The quality container starts unfocusable and becomes focusable when
	 * the list gains focus and both qualities exist.
	 */
	private void initViews() {
		setOrientation(VERTICAL);
		setBackgroundDrawable(new BitmapDrawable(getResources(),
				BitmapCache.getInstance(mContext).getBitmapFromCache(
						"player_widget_detailed_bg.png")));
		setPadding(App.OperationHeight(2), App.OperationHeight(2),
				App.OperationHeight(2), App.OperationHeight(2));
		adapter = new EpisodesListAdapter();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.player_detailed, null);
		episodesList = (ListView) view.findViewById(R.id.player_list_episodes);
		episodesList.setAdapter(adapter);
		episodesList.setOnItemClickListener(this);
		episodesList.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && hasHD && hasSTD) {
					btnContent.setFocusable(true);
				}
			}
		});
		btn_normal = (EpisodesTextView) view
				.findViewById(R.id.player_txt_list_normal);
		UITools.setViewSize(btn_normal, 168, 55);
		btn_normal.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				App.Operation(26F));
		// Standard is the clicked default until initUIHdStd or refreshDefinition picks the
		// quality.
		btn_normal.setClick(true);
		btn_high = (EpisodesTextView) view
				.findViewById(R.id.player_txt_list_high);
		UITools.setViewSize(btn_high, 168, 55);
		btn_high.setTextSize(TypedValue.COMPLEX_UNIT_PX, App
				.Operation(26F));
		btnContent = (LinearLayout) view.findViewById(R.id.player_btn_content);

		// Down leads to the list; left, right and up point back at the container, so the D-pad
		// can't leave it in those directions.
		btnContent.setNextFocusDownId(R.id.player_list_episodes);
		btnContent.setNextFocusLeftId(R.id.player_btn_content);
		btnContent.setNextFocusRightId(R.id.player_btn_content);
		btnContent.setNextFocusUpId(R.id.player_btn_content);
		btnContent.setFocusable(false);
		// "Selected" means highlighted while the container has focus and is separate from "click".
		// Losing focus clears both highlights, and gaining it always starts on standard.
		btnContent.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					btn_normal.setSelected(true);
				} else {
					btn_normal.setSelected(false);
					btn_high.setSelected(false);
				}

			}
		});
		btnContent.setOnKeyListener(mKeyListener);
		btnContent.setOnClickListener(episodelsBtnClick);
		addView(view);
		btn_high.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_high.setClick(true);
				btn_normal.setClick(false);
			}
		});

		btn_normal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btn_high.setClick(false);
				btn_normal.setClick(true);
			}
		});

	}

	/**
	 * If msg.obj is null, the request failed or returned nothing; arg1 is logged and the adapter
	 * keeps the empty list set by setPlayIntentParams.
	 */
	private void processFirstMediaListMsg(Message msg) {
		if (null == msg.obj) {
			Logger.e(TAG, "processFirstMediaListMsg arg1:" + msg.arg1);
			return;
		}
		Logger.i(TAG, "processFirstMediaListMsg arg1:" + msg.arg1);
		FilmListPageInfo filmInfo = (FilmListPageInfo) msg.obj;
		mediaIndexItems = filmInfo.getFilmInfo();
		adapter.setMediaIndex(mediaIndexItems);
		refreshPlayingIndex();
	}

	/**
	 * When DeviceInfo.isFJYD or isJLLT is true, the row becomes a single "剧集列表" label and returns
	 * early with both flags false, so onItemClick later sends an empty quality. Otherwise it scans
	 * the media types of the first index, ignoring case, and picks one of three layouts. For
	 * example, types "hd" and "STD" give two buttons, and HD alone gives a single wide high
	 * button.
	 */
	private void initUIHdStd() {
		if (DeviceInfo.isFJYD() || DeviceInfo.isJLLT()) {
			btn_normal.setVisibility(View.VISIBLE);
			btn_normal.setText("剧集列表");
			btn_high.setVisibility(View.GONE);
			return;
		}
		// 更新清晰度的UI
		ArrayList<MediaInfo> mediaList=null;
		if (mPlayerIntentParams.nns_videoInfo.indexList!=null &&
				mPlayerIntentParams.nns_videoInfo.indexList.size()>0 &&
				mPlayerIntentParams.nns_videoInfo.indexList.get(0)!=null &&
				mPlayerIntentParams.nns_videoInfo.indexList.get(0).mediaInfo!=null) {
			mediaList = mPlayerIntentParams.nns_videoInfo.indexList.get(0).mediaInfo;
			Iterator<MediaInfo> iterator = mediaList.iterator();
			while (iterator.hasNext()) {
				MediaInfo mediaInfo = iterator.next();
				if ("HD".equalsIgnoreCase(mediaInfo.type)) {
					hasHD = true;
				} else if ("STD".equalsIgnoreCase(mediaInfo.type)) {
					hasSTD = true;
				} else if ("LOW".equalsIgnoreCase(mediaInfo.type)) {
				}
			}
		}
		if (hasHD && hasSTD) {
			episodesList.setNextFocusUpId(R.id.player_btn_content);
			// Two 168-unit buttons take the same width as the 336-unit single button in the other
			// branches.
			btn_normal.getLayoutParams().width = App.Operation(168F);
			btn_high.getLayoutParams().width = App.Operation(168F);
			btn_normal.setVisibility(View.VISIBLE);
			btn_high.setVisibility(View.VISIBLE);
			btnContent.setEnabled(true);
			btnContent.setFocusable(true);
			// The quality already in the params chooses the initial button: "HD" in any case means
			// high, and anything else means standard.
			if ("HD".equalsIgnoreCase(mPlayerIntentParams.mediaQuality)) {
				btn_normal.setClick(false);
				btn_high.setClick(true);
			}else {
				btn_normal.setClick(true);
				btn_high.setClick(false);
			}
			
		} else if (hasHD && !hasSTD) {
			episodesList.setNextFocusUpId(R.id.player_list_episodes);
			btn_high.getLayoutParams().width = App.Operation(336F);
			btn_high.setVisibility(View.VISIBLE);
			btn_high.setClick(true);
			btn_normal.setVisibility(View.GONE);
			btn_normal.setClick(false);
			btnContent.setEnabled(false);
			btnContent.setFocusable(false);
		} else {
			episodesList.setNextFocusUpId(R.id.player_list_episodes);
			btn_normal.getLayoutParams().width = App.Operation(336F);
			btn_normal.setVisibility(View.VISIBLE);
			btn_normal.setClick(true);
			btn_high.setVisibility(View.GONE);
			btn_high.setClick(false);
			btnContent.setEnabled(false);
			btnContent.setFocusable(false);
		}
	}

	/**
	 * Clears the flags and cached list before rebuilding, so nothing carries over from the
	 * previous video.
	 */
	@Override
	protected void setPlayIntentParams(PlayerIntentParams playIntentParams) {
		mPlayerIntentParams = playIntentParams;
		mPlayerIntentParams.played_time = 0L;
		mediaIndexItems = null;
		hasHD = false;
		hasSTD = false;
		if (null == mPlayerIntentParams || null == mPlayerIntentParams.nns_videoInfo) {
			return;
		}
		initUIHdStd();
		Logger.i(TAG, "setPlayIntentParams 开始刷新分集列表    mPlayerIntentParams:" + mPlayerIntentParams.toString());
		if (null == mPlayerIntentParams.nns_mediaIndexList
				|| mPlayerIntentParams.nns_mediaIndexList.size() <= 0) {
			Logger.i(TAG, "setPlayIntentParams 请求分集列表");
			adapter.setMediaIndex(new ArrayList<VideoIndex>());
			requestFilmInfoIndexList();
		} else {
			Logger.i(TAG, "setPlayIntentParams mediaList被set到adapter中");
			// setMediaIndex keeps this list by reference, so the adapter and the params share one
			// list object.
			adapter.setMediaIndex(mPlayerIntentParams.nns_mediaIndexList);
			refreshPlayingIndex();
		}
	}

	/**
	 * A negative curIndex keeps the current nns_index. Redrawing the rows also refreshes the
	 * played-record colours before scrolling again.
	 */
	public void updateUI(int curIndex) {
		if (null == adapter) {
			return;
		}
        if(null != mPlayerIntentParams) {
            if (curIndex >= 0) {
                mPlayerIntentParams.nns_index = curIndex;
            }
        }
		adapter.notifyDataSetChanged();
		refreshPlayingIndex();
	}
	
	@Override
	protected void setOnPlayTaskListener(PlayTaskListener l) {
		mPlayTaskListener = l;
	}

	/**
	 * Requests the media variants only while none are cached. The reply arrives as
	 * MSG_GET_MEDIA_INFOS in refreshDefinition.
	 */
	private void getMediaIndexInfos() {
		if (null == mediaInfos) {
			GlobalApiTask.getInstance().N3AA13_GetVideoIndexInfo(mHandler,
					MSG_GET_MEDIA_INFOS,
					mPlayerIntentParams.nns_videoInfo.videoId,
					mPlayerIntentParams.nns_videoInfo.videoType,
					0);
		}
	}

	/**
	 * Hiding makes the container unfocusable so the D-pad can't land on hidden buttons. Showing
	 * does not restore this; the list's focus listener does.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		if (visibility != View.VISIBLE) {
			btnContent.setFocusable(false);
		}
	}

	/**
	 * Applies the same three layouts as initUIHdStd, using fetched media infos. The flags are only
	 * ever set to true here, so a quality found earlier stays on. The "3d" type is compared with
	 * case and changes nothing.
	 */
	@SuppressWarnings("unchecked")
	private void refreshDefinition(Message msg) {
		if (null == msg.obj) {
			Logger.e(TAG, "refreshDefinition arg1:" + msg.arg1);
			return;
		}
		mediaInfos = (ArrayList<MediaInfo>) msg.obj;
		if (mediaInfos != null) {
			Logger.i(TAG, "xxxxx - " + mediaInfos.toString());
		}
		
		Iterator<MediaInfo> iterator = mediaInfos.iterator();
		while (iterator.hasNext()) {
			MediaInfo mediaInfo = iterator.next();
			if ("HD".equalsIgnoreCase(mediaInfo.type)) {
				hasHD = true;
			} else if ("STD".equalsIgnoreCase(mediaInfo.type)) {
				hasSTD = true;
			} else if ("LOW".equalsIgnoreCase(mediaInfo.type)) {
			} else if ("3d".equals(mediaInfo.type)) {
			}
		}
		if (hasHD && hasSTD) {
			episodesList.setNextFocusUpId(R.id.player_btn_content);
			btn_normal.getLayoutParams().width = App.Operation(168F);
			btn_high.getLayoutParams().width = App.Operation(168F);
			btn_normal.setVisibility(View.VISIBLE);
			btn_high.setVisibility(View.VISIBLE);
			btnContent.setEnabled(true);
			btnContent.setFocusable(true);
			if ("HD".equalsIgnoreCase(mPlayerIntentParams.mediaQuality)) {
				btn_normal.setClick(false);
				btn_high.setClick(true);
			}else {
				btn_normal.setClick(true);
				btn_high.setClick(false);
			}
			
		} else if (hasHD && !hasSTD) {
			episodesList.setNextFocusUpId(R.id.player_list_episodes);
			btn_high.getLayoutParams().width = App.Operation(336F);
			btn_high.setVisibility(View.VISIBLE);
			btn_high.setClick(true);
			btn_normal.setVisibility(View.GONE);
			btn_normal.setClick(false);
			btnContent.setEnabled(false);
			btnContent.setFocusable(false);
		} else {
			episodesList.setNextFocusUpId(R.id.player_list_episodes);
			btn_normal.getLayoutParams().width = App.Operation(336F);
			btn_normal.setVisibility(View.VISIBLE);
			btn_normal.setClick(true);
			btn_high.setVisibility(View.GONE);
			btn_high.setClick(false);
			btnContent.setEnabled(false);
			btnContent.setFocusable(false);
		}

	}

	/**
	 * Linear scan of the bound list. For example, indices 1, 2 and 3 with nns_index 3 give
	 * selectPosition 2, and the scroll runs 200 ms later.
	 */
	private void refreshPlayingIndex() {
		if (mPlayerIntentParams == null) {
			return;
		}

		selectPosition = 0;
		Iterator<VideoIndex> iter = adapter.getList().iterator();
		while (iter.hasNext()) {
			VideoIndex index = iter.next();
			// This walks the adapter's list, so a list that came from the index request is
			// covered as well.
			// selectPosition ends as the row whose index equals nns_index. If no row matches, the
			// selection is left unchanged.
			if (index.index == mPlayerIntentParams.nns_index) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						episodesList.setSelection(selectPosition);
					}
				}, 200);
				return;
			}
			selectPosition++;
		}
	}
	
	
	/**
	 * Each row is a FunctionButton; rows that already have a play record are coloured, and rows
	 * without a name get a numbered title.
	 */
	private class EpisodesListAdapter extends BaseAdapter {

		List<VideoIndex> list = new ArrayList<VideoIndex>();
		/**
		 * Shadows the outer selectPosition. getView and setMediaIndex update only this copy.
		 */
		private int selectPosition;
        private int direction = -1;

		public List<VideoIndex> getList() {
			return list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * A null argument clears the current list in place; if that list is shared with the
		 * params, the params' list is emptied as well.
		 */
		public void setMediaIndex(List<VideoIndex> items) {
			if (null == items) {
				list.clear();
			} else {
				list = items;
			}
            direction = -1;
			selectPosition = 0;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

        /**
         * One LayoutParams object, 47 scaled pixels high, shared by every row.
         */
        AbsListView.LayoutParams ap = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				App.Operation(47F));
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			FunctionButton button;
			if (convertView == null) {
				button = new FunctionButton(mContext);
				button.setFocusable(false);
				button.setIcon(
						null,
						BitmapCache.getInstance(mContext).getBitmapFromCache(
								"function_play_f.png"),
						BitmapCache.getInstance(mContext).getBitmapFromCache(
								"function_play_p.png"));
				button.setDefaultBackgroundId(0);
				button.setButtonType(4);
				if (isBigList) {
					button.getTitleView().getLayoutParams().width = AbsListView.LayoutParams.WRAP_CONTENT;
					button.getTitleView().setMaxWidth(App.Operation(150F));
				}
			} else {
				button = (FunctionButton) convertView;
				// A recycled row is reset to grey, so the played colour of its previous position
				// doesn't carry over.
				button.setDefaultColor(0xff888888);
			}
			button.setLayoutParams(ap);

			// The tag is rewritten on each bind, so a recycled view's click goes to its current
			// position.
			button.setTag(position);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int positi = (Integer) v.getTag();
					onItemClick(episodesList, v, positi, 0);
				}
			});
			
			// Episodes that have a play record, local or not, are drawn in blue.
			if (isPlayBack(mPlayerIntentParams.nns_videoInfo.videoId, list.get(position).index)) {
				button.setDefaultColor(0xff22609D);
			}
			if (list.get(position).index == mPlayerIntentParams.nns_index) {
				selectPosition = position;
			}
			// An empty name falls back to a 1-based label: position 0 becomes "第1集".
			String playName = list.get(position).name;
			if (TextUtils.isEmpty(playName)) {
				playName = "第" + (position +1) + "集";
			}
			button.setTitleName(playName);
			return button;
		}

	}

	/**
	 * If focus is already inside this view, it returns true without redispatching, so the focused
	 * child, such as a list row, keeps focus.
	 */
	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		if (hasFocus()) {
			return true;
		}
		return super.requestFocus(direction, previouslyFocusedRect);
	}

	/**
	 * Always asks for page 0 with PAGE_SIZE; the reply goes to processFirstMediaListMsg.
	 */
	private void requestFilmInfoIndexList() {
		if (null == mPlayerIntentParams || mPlayerIntentParams.nns_videoInfo == null) {
			return;
		}
		int page_no = 0;
		int page_size = PAGE_SIZE;
		
		Logger.i(TAG, "requestFilmInfoIndexList video_id:" + mPlayerIntentParams.nns_videoInfo.videoId + " page_no:" + page_no + " page_size:" + page_size);
		GlobalApiTask.getInstance()
				.N3AA12_GetVideoIndexList(mHandler, MSG_FIRST_VIDEO_MEDIALIST,
						mPlayerIntentParams.nns_videoInfo.videoId,
						mPlayerIntentParams.nns_videoInfo.videoType,
						page_no, page_size);
	}
	
	private boolean isPlayBack(String videoid,int episode){
		return UserCPLLogic.getInstance().isPlayRecordExistsIncludeLocal(videoid,episode);
	}

	/**
	 * Updates the shared params in place. Quality is "STD" when standard is clicked and "HD"
	 * otherwise, or empty when neither flag was found. Resetting played_time to 0 starts the
	 * episode from the beginning. With no listener set, the params change but nothing plays.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VideoIndex mi = (VideoIndex) adapter.getItem(position);
		mPlayerIntentParams.subfix_title = mi.name;
		mPlayerIntentParams.nns_index = mi.index;
		mPlayerIntentParams.mediaQuality = btn_normal.isClick() ? "STD" : "HD";
		if (!hasHD && !hasSTD) {
			mPlayerIntentParams.mediaQuality = "";
		}
		mPlayerIntentParams.played_time = 0L;
		if (null != mPlayTaskListener) {
			mPlayTaskListener.playTask(this, mPlayerIntentParams);
		}
	}
}
