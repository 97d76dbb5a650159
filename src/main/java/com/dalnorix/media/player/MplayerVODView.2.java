package com.dalnorix.media.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.VideoIndex;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.MplayerV2;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.dalnorix.hunan.uilogic.CommonUiTools;
import com.dalnorix.hunan.widget.AdvertisementView;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.hunan.widget.gridview.ContentProperties;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;
import com.dalnorix.player.MediaPlayerAdapter;
import com.dalnorix.sccms.api.SccmsApiGetRelevantFilmsTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;

import java.util.ArrayList;

/**
 * Player overlay for on-demand video. It holds the episode list, recommendations, menu, notice and
 * seek bar, and drives them through MediaPlayerCore. Call bindPlayInfo before startToPlay, because
 * startToPlay reads pParams.
 */
public class MplayerVODView extends RelativeLayout {
	private static final int DEFAULT_EPISODE_VIEW_WIDTH = App.OperationWidth(252);
	private static final int DEFAULT_VARIETY_VIEW_WIDTH = App.OperationWidth(368);
	private static final int DEFAULT_EPISODE_VIEW_WIDTH_V2 = App.OperationWidth(400);

	private MediaPlayerCore mpCore = null;
	private MplayerMenuView menuView;
	private NewCustomGridView gvEpisode;
	private int episodeViewHeight = App.Operation(73.0F);
	private int episodeViewWidth = App.OperationWidth(252);
	private int posterWidth = 0;
	private int posterHeight = 0;
	private PlayerIntentParams pParams = null;
	private MplayerNoticeView notice;
	private MplayerTitleView title;
	private MplayerRecommendView recommendView;
	private Dialog webDialog;

	private Context context;
	private int displayViews = 0;
	private boolean isEventStopPlayer = false;
	private MplayerSeekBar seekbar;

	private ArrayList<FilmListItem> recommendFilms = null;

	private MplayerV2.IMplayerV2Listener lsnr = null;

	private CommDialog mDialog;

	private AdvertisementView advertise;// 广告图片

	private MediaPlayerAdapter.OnInfoListener mInfoListener = new MediaPlayerAdapter.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayerAdapter mp, int what, int extra) {

			// Returning false leaves info events unconsumed.
			return false;
		}
	};

	private class SccmsApiGetRelevantFilms implements SccmsApiGetRelevantFilmsTask.ISccmsApiGetRelevantFilmsTaskListener {
		@Override
		public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
			Logger.i("MplayerVODView", "SccmsApiGetRelevantFilms  onError error:" + error);
		}

		@Override
		public void onSuccess(ServerApiTaskInfo taskInfo, FilmItem result) {
			Logger.i("MplayerVODView", "SccmsApiGetRelevantFilms  onSuccess result:" + result);
			// This replaces any earlier list and rebuilds the recommend view from it.
			recommendFilms = result.filmList;
			loadRecommendData();
		}
	}

	public int bindPlayInfo(PlayerIntentParams pParams) {
		if (pParams == null) {
			return -1;
		}
		Logger.i("MplayerVODView", "bindPlayInfo() pParams:" + pParams.toString());
		Logger.i("MplayerVODView", "bindPlayInfo :VideoInfo:" + pParams.nns_videoInfo.is_charge + ","
				+ pParams.nns_videoInfo.is_recommend + "," + pParams.nns_videoInfo.is_trylook);
		this.pParams = pParams;
		loadEpisodeData();

		// Recommendations are requested only for non-ad playback and not on FJYD. The reply
		// arrives in SccmsApiGetRelevantFilms, which fills the recommend view.
		if (!pParams.isAd && !DeviceInfo.isFJYD()) {
			ServerApiManager.i().APIGetRelevantFilms(pParams.nns_videoInfo.videoId, pParams.nns_videoInfo.videoType,
					pParams.nns_videoInfo.packageId, pParams.nns_videoInfo.categoryId, 0, 6,
					new SccmsApiGetRelevantFilms());
		}
		return 0;
	}

	private void checkMediaQuality() {
		Logger.i("MplayerVODView", "checkMediaQuality()");
		if (DeviceInfo.isFJYD()) {
			return;
		}
		// Only the first index's media list is checked. The quality menu item is added only when
		// it offers an HD stream.
		if (pParams.nns_videoInfo.indexList != null && pParams.nns_videoInfo.indexList.size() > 0
				&& pParams.nns_videoInfo.indexList.get(0) != null
				&& pParams.nns_videoInfo.indexList.get(0).mediaInfo != null) {
			ArrayList<MediaInfo> media = pParams.nns_videoInfo.indexList.get(0).mediaInfo;
			boolean isHasHD = false;
			for (int i = 0; i < media.size(); i++) {
				if ("HD".equalsIgnoreCase(media.get(i).type)) {
					isHasHD = true;
					break;
				}
			}

			// 8 为清晰度菜单项
			if (isHasHD) {
				menuView.addItemFlag(8);
				menuView.setItemName(8, ActivityAdapter.STR_MPLAYER_QUALITY);
				menuView.setItemValue(8, ActivityAdapter.STR_MPLAYER_QUALITY_HD,
						ActivityAdapter.STR_MPLAYER_QUALITY_SD);
			}
			// With no menu items flagged, the title's menu hint texts are cleared.
			if (menuView.getItemFlag() == 0) {
				title.initMenuNoticeText("", "", "");
			}
		}
	}

	private void loadEpisodeData() {
		if (pParams == null || pParams.nns_mediaIndexList == null) {
			Logger.i("MplayerVODView", "loadEpisodeData() pParams or nns_mediaIndexList is null");
			return;
		}
		Logger.i("MplayerVODView", "loadEpisodeData() nns_mediaIndexList:" + pParams.nns_mediaIndexList.toString());
		// A list with zero or one entry builds no episode grid, so a single-episode title shows no
		// selector.
		if (pParams.nns_mediaIndexList.size() <= 1) {
			return;
		}
		// This stays -1 when no entry's index equals nns_index, and that value is then passed to
		// setSelectedItem and makeItemRowVisible.
		int currentIndex = -1;
		Logger.i(
				"MplayerVODView",
				"wwwww=====>>" + "pParams.nns_videoInfo.uiStyle=" + pParams.nns_videoInfo.uiStyle
						+ "pParams.nns_videoInfo.index_ui_type=" + pParams.nns_videoInfo.index_ui_type);
		int size = pParams.nns_mediaIndexList.size();
		// Index UI types m1 and m2 label rows by desc and use the wider, left-aligned variety
		// layout. All other types label rows by name and use the centred layout.
		if ("m1".equals(pParams.nns_videoInfo.index_ui_type) || "m2".equals(pParams.nns_videoInfo.index_ui_type)) {
			for (int i = 0; i < pParams.nns_mediaIndexList.size(); i++) {
				String itemName = "";
				if (DeviceInfo.isFJYD()) {
					itemName = pParams.nns_mediaIndexList.get(i).name + " " + pParams.nns_mediaIndexList.get(i).desc;
				} else {
					itemName = pParams.nns_mediaIndexList.get(i).desc;
				}
				Logger.i("MplayerVODView", "wwwww=====>>" + "pParams.nns_mediaIndexList.get(i).name="
						+ pParams.nns_mediaIndexList.get(i).name + "pParams.nns_videoInfo.index_ui_type="
						+ pParams.nns_videoInfo.index_ui_type);
				gvEpisode.addItem(itemName, pParams.nns_mediaIndexList.get(i));
				if (pParams.nns_mediaIndexList.get(i).index == pParams.nns_index) {
					currentIndex = i;
				}
			}
			changeEpisodeView2Variety();
		} else {
			for (int i = 0; i < pParams.nns_mediaIndexList.size(); i++) {
				Logger.i("MplayerVODView", "wwwww=====>>" + "pParams.nns_mediaIndexList.get(i).name="
						+ pParams.nns_mediaIndexList.get(i).name + "pParams.nns_videoInfo.index_ui_type="
						+ pParams.nns_videoInfo.index_ui_type);
				if (!DeviceInfo.isFJYD()) {
					String itemName = pParams.nns_mediaIndexList.get(i).name;
					if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {// 用序号格式作为分集标题
						// On these device types the label becomes a 1-based number, so index 0 is
						// shown as "1".
						itemName = String.format(ActivityAdapter.STR_NEWDETAILED_SUBINDEX_FORMAT,
								String.valueOf(pParams.nns_mediaIndexList.get(i).index + 1));
					}
					gvEpisode.addItem(itemName, pParams.nns_mediaIndexList.get(i));
				} else {
					gvEpisode.addItem(pParams.nns_mediaIndexList.get(i).name, pParams.nns_mediaIndexList.get(i));
				}
				if (pParams.nns_mediaIndexList.get(i).index == pParams.nns_index) {
					currentIndex = i;
				}
			}
			changeEpisodeView2Normal();
		}
		LayoutParams lp = (LayoutParams) gvEpisode.getLayoutParams();
		if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {// 分集列表铺满
			episodeViewHeight = LayoutParams.MATCH_PARENT;
			gvEpisode.setBackgroundResource(R.color.menu_item_background_normal);

			ContentProperties contentProperties = gvEpisode.getContentProperties();
			// With an advertisement present, the list starts 182 below the top and uses shorter
			// rows (72 instead of 88), so it fits under the ad.
			if (advertise != null) {
				lp.topMargin = 182;
				contentProperties.setItemHeight(App.Operation(72.0F));
			} else {
				lp.topMargin = 0;
				contentProperties.setItemHeight(App.Operation(88.0F));
			}

		} else {
			// The height follows the row count up to 7 rows, each 73 high plus 2. For example, 5
			// rows give 5 * 73 + 2 = 367 before scaling. From 8 rows on, the height is capped at
			// 513 and the grid scrolls.
			if (size < 8) {
				episodeViewHeight = App.Operation(size * 73 + 2);
			} else {
				episodeViewHeight = App.OperationHeight(513);
			}
		}
		lp.height = episodeViewHeight;

		gvEpisode.setLayoutParams(lp);
		gvEpisode.setSelectedItem(currentIndex);
		// This brings the current episode's row into view within the 7 visible rows.
		gvEpisode.makeItemRowVisible(currentIndex, 7);
		gvEpisode.invalidate();

	}

	private void loadRecommendData() {
		Logger.i("MplayerVODView", "loadRecommendData()");
		if (recommendView == null) {
			Logger.i("MplayerVODView", "loadRecommendData() recommendView is null");
			return;
		}
		recommendView.removeAllItems();
		// recommendFilms is filled by the relevant-films callback before this runs.
		for (int i = 0; i < recommendFilms.size(); i++) {
			FilmListItem film = recommendFilms.get(i);
			int itemHeight = posterHeight;
			// Films with uiStyle 3, 5 or 6 request a poster half as tall. For example, a
			// posterHeight of 300 asks for 150.
			switch (film.uiStyle) {
			case 3:
			case 5:
			case 6:
				itemHeight = posterHeight / 2;
				break;
			default:
				itemHeight = posterHeight;
				break;
			}

			String imgUrl = CommonUiTools.processCompressImageUrl(film.small_img_url, posterWidth, itemHeight);
			int index = recommendView.addItem(film.film_name, imgUrl, film);
			// With the new corner style off, the corner comes from a local flag bitmap. With it
			// on, only films that have a corner URL get one.
			if (!AppFuncCfg.enableNewCorner()) {
				Bitmap cornerBitmap = CommonUiTools.getFlagBimtap(context, film);
				if (cornerBitmap != null) {
					recommendView.setItemCover(index, cornerBitmap, App.Operation(-4.0F), App.Operation(-2.0F));
				}
			} else {
				if (!TextUtils.isEmpty(film.corner_mark_img_url)) {
					String corner_mark_img_url = film.corner_mark_img_url;
					recommendView.setItemCoverUrl(index, corner_mark_img_url, App.Operation(-4.0F), App.Operation(-2.0F));
				}
			}
		}
	}

	public int bindMediaPlayerCore(MediaPlayerCore mpCore) {
		if (mpCore == null) {
			Logger.i("MplayerVODView", "bindMediaPlayerCore() mpCore is null");
			return -1;
		}
		this.mpCore = mpCore;
		// The view's listeners replace any already set on this core, so one core serves one view
		// at a time.
		this.mpCore.setOnPreparedListener(mPreparedListener);
		this.mpCore.setOnInfoListener(mInfoListener);
		this.mpCore.setOnErrorListener(mErrorListener);
		this.mpCore.setOnCompletionListener(mCompletionListener);
		this.mpCore.setOnSeekCompleteListener(mSeekCompleteListener);
		seekbar.init(new MplayerSeekBarListener(), 100, 15, 500);
		return 0;
	}

	private void changeEpisodeView2Variety() {
		Logger.i("MplayerVODView", "wwwww=====>>" + "changeEpisodeView2Variety()"
				+ " pParams.nns_videoInfo.uiStyle=" + pParams.nns_videoInfo.uiStyle);
		LayoutParams lp = (LayoutParams) gvEpisode.getLayoutParams();
		if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
			lp.width = DEFAULT_EPISODE_VIEW_WIDTH_V2;
			episodeViewWidth = DEFAULT_EPISODE_VIEW_WIDTH_V2;
		} else {
			lp.width = DEFAULT_VARIETY_VIEW_WIDTH;
			episodeViewWidth = DEFAULT_VARIETY_VIEW_WIDTH;
		}
		// The divider bitmap is drawn at episodeViewWidth, so the width must be set before the
		// divider is built.
		gvEpisode.setLayoutParams(lp);
		ContentProperties contentProperties = gvEpisode.getContentProperties();
		// 绘制弹窗的分隔线
		ColorDrawable dividerD = new ColorDrawable(0x2dffffff);
		contentProperties.setHorizontalDivider(drawable2Bitmap(dividerD, episodeViewWidth, App.OperationHeight(1)));
		contentProperties.setItemWidth(episodeViewWidth);
		contentProperties.setTextAlign(Paint.Align.LEFT);
	}

	private void changeEpisodeView2Normal() {
		Logger.i("MplayerVODView", "wwwww=====>>" + "changeEpisodeView2Normal"
				+ " pParams.nns_videoInfo.uiStyle=" + pParams.nns_videoInfo.uiStyle);
		LayoutParams lp = (LayoutParams) gvEpisode.getLayoutParams();
		if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
			lp.width = DEFAULT_EPISODE_VIEW_WIDTH_V2;
			episodeViewWidth = DEFAULT_EPISODE_VIEW_WIDTH_V2;
		} else {
			lp.width = DEFAULT_EPISODE_VIEW_WIDTH;
			episodeViewWidth = DEFAULT_EPISODE_VIEW_WIDTH;
		}
		gvEpisode.setLayoutParams(lp);
		ContentProperties contentProperties = gvEpisode.getContentProperties();
		// 绘制弹窗的分隔线
		ColorDrawable dividerD = new ColorDrawable(0x2dffffff);
		contentProperties.setHorizontalDivider(drawable2Bitmap(dividerD, episodeViewWidth, App.OperationHeight(1)));
		contentProperties.setItemWidth(episodeViewWidth);
		contentProperties.setTextAlign(Paint.Align.CENTER);
	}

	public int startToPlay() {
		Logger.i("MplayerVODView", "startToPlay()");
		if (pParams.nns_mediaIndexList != null) {
			int size = pParams.nns_mediaIndexList.size();
			Logger.i("MplayerVODView",
					"jpz====>>" + "startToPlay() pParams.nns_mediaIndexList.size()=" + pParams.nns_mediaIndexList.size());
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					VideoIndex tempVideoIndex = pParams.nns_mediaIndexList.get(i);
					// Entries with an empty name leave subfix_title unchanged.
					if (tempVideoIndex.index == pParams.nns_index && !TextUtils.isEmpty(tempVideoIndex.name)) {
						pParams.subfix_title = tempVideoIndex.name;
						if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {// 用序号格式作为播放器标题
							// This uses nns_index + 1, so the title is 1-based, like the episode
							// labels.
							pParams.subfix_title = String.format(ActivityAdapter.STR_NEWDETAILED_SUBINDEX_FORMAT,
									String.valueOf(pParams.nns_index + 1));
						}
						Logger.i("MplayerVODView", "jpz====>>startToPlay() pParams.subfix_title=" + pParams.subfix_title);
					}
				}
			}
		}
		// Loading is shown and the seek bar reset before authentication starts playback of the
		// video id.
		displayLoadingInfo(View.VISIBLE);
		seekbar.reset();
		doAuthenticationByVideoId(pParams.nns_videoInfo.videoId);
		return 0;
	}

	public void hideAllViews() {
		// displayViews is a bit set, with one bit per overlay that is showing. Each bit is cleared
		// after its view is hidden, so a second call does not notify the listener again. The
		// notice view is hidden every time, whatever the bits say.
		if ((displayViews & 0x10) > 0) {
			lsnr.onErrorNoticeViewDisplay(View.INVISIBLE, "", "", false);
			displayViews &= ~0x10;
		}
		if ((displayViews & 0x200) > 0) {
			lsnr.onOrderNoticeViewDisplay(View.INVISIBLE, false);
			displayViews &= ~0x200;
		}
		if ((displayViews & 0x02) > 0) {
			lsnr.onLoadingViewDisplay(View.INVISIBLE);
			lsnr.onSpeedTextDisplay(View.INVISIBLE, "");
			displayViews &= ~0x02;
		}
		if ((displayViews & 0x40) > 0) {
			setMenuViewVisibility(View.INVISIBLE);
			displayViews &= ~0x40;
		}
		if ((displayViews & 0x08) > 0) {
			setEpisodeVisibility(View.INVISIBLE);
			displayViews &= ~0x08;
		}
		if ((displayViews & 0x80) > 0) {
			recommendView.setVisibility(View.INVISIBLE);
			displayViews &= ~0x80;
		}
		if ((displayViews & 0x400) > 0) {
			lsnr.onWebDialogDisplay(View.INVISIBLE, null);
			displayViews &= ~0x400;
		}
		notice.setVisibility(View.INVISIBLE);
	}

	/**
	 * 删除播放窗口
	 */
	public int destroy() {
		Logger.i("MplayerVODView", "destroy()");
		// Overlays are hidden and the seek bar released before playback stops. Dialogs are
		// dismissed last.
		hideAllViews();
		seekbar.unInit();

		// The flag is set before the stop calls run, so the stop counts as event-driven while they
		// execute.
		isEventStopPlayer = true;
		onEventStopPlayer();
		stopToPlay();
		if (recommendView != null) {
			recommendView.destroy();
		}
		if (webDialog != null) {
			webDialog.dismiss();
		}
		if (mDialog != null) {
			mDialog.dismiss();
		}
		return 0;
	}
}
