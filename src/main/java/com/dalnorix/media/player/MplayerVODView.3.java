package com.dalnorix.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.VideoIndex;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.dalnorix.hunan.uilogic.FilmItemPicProcessor;
import com.dalnorix.hunan.widget.AdvertisementView;
import com.dalnorix.hunan.widget.gridview.ContentProperties;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;
import com.dalnorix.hunan.widget.gridview.Properties;
import java.util.Formatter;
import java.util.Locale;

public class MplayerVODView extends RelativeLayout {

    private int episodeViewHeight = App.Operation(73);
    private int episodeViewWidth = App.OperationWidth(252);
    private static final int DEFAULT_EPISODE_VIEW_WIDTH = App.OperationWidth(252);
	private static final int DEFAULT_EPISODE_VIEW_HEIGHT = App.OperationHeight(73);

	private static final int DEFAULT_EPISODE_VIEW_WIDTH_V2 = App.OperationWidth(400);
	private static final int DEFAULT_EPISODE_VIEW_HEIGHT_V2 = App.OperationHeight(66);

    private Formatter mFormatter;
	private StringBuilder mFormatBuilder;

    private MplayerMenuView menuView;
    private MplayerSeekBar seekbar;
    private MplayerTitleView title;
    private MplayerNoticeView notice;
    private MplayerQuitView quitView;
    private MplayerRecommendView recommendView;
    private NewCustomGridView gvEpisode;

	private AdvertisementView advertise;

	private Context context;
	private int menuItemFlag = 0;
	private int posterWidth = 0;
	private int posterHeight = 0;
	private PlayerIntentParams pParams = null;

	private int displayViews = 0;
	private boolean isNeedToNotifyOpGuid = false;
	private int notifyOpGuidTimer = 0;


	private final class OnRecommendItemFocusChangeLsnr implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	}

	private final class OnEpisodeItemSelLsnr implements NewCustomGridView.OnItemSelectedListener {
        @Override
        public void onItemSelected(int position) {
            Logger.i("MplayerVODView", "OnEpisodeItemSelLsnr.onItemSelected() position:" + position);
            // Marks the item as selected in the grid before switching playback to that episode.
            gvEpisode.setSelectedItem(position);
			changeEpisodeToPlay(position);
        }

        @Override
        public void onPageSelected(int position) {

        }
	}

	private void initViews() {
		LayoutInflater inflate = LayoutInflater.from(context);
		inflate.inflate(R.layout.media_player_vod_view, this);

		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		// 用于显示各种通知信息，比如快退快进
		notice = (MplayerNoticeView) findViewById(R.id.mplayer_noitceview);
		notice.initSize(App.OperationHeight(15), App.OperationHeight(15),
				App.OperationHeight(50), App.OperationHeight(50));
		RelativeLayout.LayoutParams notice_lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		notice_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		notice_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		notice_lp.bottomMargin = App.OperationHeight(200);
		notice.setLayoutParams(notice_lp);
		notice.setVisibility(INVISIBLE);

		// 用于显示标题
		title = (MplayerTitleView) findViewById(R.id.mplayer_titleview);
		title.initMenuNoticeText(
				ActivityAdapter.STR_MPLAYER_PRESS,
				ActivityAdapter.STR_MPLAYER_SHOW_MENU,
				ActivityAdapter.STR_MPLAYER_KEY_MENU);
		int focusMode = 1;
		int marginLeft = App.OperationHeight(5);
		int width = App.OperationHeight(1280);
		int height = App.OperationHeight(306);

		// These two devices use focus mode 4; every other device keeps mode 1.
		if (DeviceInfo.isHLZH_SC()
				|| DeviceInfo.isJianPuZhai()
				)
		{
			focusMode = 4;
			marginLeft = App.OperationHeight(5);
		}
		title.initUIPara(focusMode,
				marginLeft, App.OperationHeight(5),
				width, height);

		RelativeLayout.LayoutParams title_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		title_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		title_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		title.setLayoutParams(title_lp);

		// 用于显示播放进度
		seekbar = (MplayerSeekBar) findViewById(R.id.mplayer_seekbar);
		focusMode = 1;
		marginLeft = App.OperationHeight(25);
		width = App.OperationHeight(1280);
		height = App.OperationHeight(306);

		
		if (DeviceInfo.isJianPuZhai()
				|| DeviceInfo.isHLZH_SC()
				)
		{
			focusMode = 4;
			marginLeft = App.OperationHeight(34);
			height = App.OperationHeight(100);
		}
		seekbar.initUIPara(focusMode,
				marginLeft, App.OperationHeight(25),
				width, height);

		// Uses the same width and height passed to initUIPara, so the 100-unit height on these
		// devices also sets the laid-out height.
		RelativeLayout.LayoutParams seekbar_lp = new RelativeLayout.LayoutParams(width, height);
		seekbar_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		seekbar_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		seekbar.setLayoutParams(seekbar_lp);
		// The advertisement must be created before the episode grid and the menu, because both
		// check whether it exists and then start their top margin below its 182-unit height.
		if((DeviceInfo.isHLZH_SC()||DeviceInfo.isJianPuZhai()) && AdvertisementView.checkAdvertise()){
			advertise = new AdvertisementView(context);
			RelativeLayout.LayoutParams adlp = new RelativeLayout.LayoutParams(App.OperationHeight(400), App.OperationHeight(182));
			adlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			adlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			advertise.setLayoutParams(adlp);
			advertise.setOnAdvertisementClickListener(new AdvertisementView.OnAdvertisementClickListener() {
				@Override
				public void onAdvertisementClick() {
				}
			});
			addView(advertise);
		}
		// 用于选集播放
		gvEpisode = (NewCustomGridView) findViewById(R.id.vod_episode_view);
		if (advertise != null) {
			gvEpisode.setAdvertisement(advertise);
		}
		ContentProperties cp = new ContentProperties();
		if (DeviceInfo.isJianPuZhai()
				|| DeviceInfo.isHLZH_SC()
				) {
			RelativeLayout.LayoutParams gvEpisode_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			gvEpisode_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			gvEpisode_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if (advertise != null) {
				// Equals the advertisement height, so the list begins right under it.
				gvEpisode_lp.topMargin = App.Operation(182);
			} else {
				gvEpisode_lp.topMargin = App.Operation(0);
			}
			gvEpisode_lp.bottomMargin = App.Operation(102);

			gvEpisode.setLayoutParams(gvEpisode_lp);
			cp.setItemWidth(DEFAULT_EPISODE_VIEW_WIDTH_V2);
			cp.setItemHeight(DEFAULT_EPISODE_VIEW_HEIGHT_V2);
			// episodeViewWidth must be updated here, before the divider bitmap and the item
			// drawing listener read it. Other devices keep the 252-unit width.
			episodeViewWidth = DEFAULT_EPISODE_VIEW_WIDTH_V2;
		} else {
			RelativeLayout.LayoutParams grid_lp = new RelativeLayout.LayoutParams(episodeViewWidth, episodeViewHeight);
			grid_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			gvEpisode.setLayoutParams(grid_lp);
			cp.setItemWidth(DEFAULT_EPISODE_VIEW_WIDTH);
			cp.setItemHeight(DEFAULT_EPISODE_VIEW_HEIGHT);
		}
		// 各状态背景
		cp.setItemNormalBackground(BitmapFactory.decodeResource(getResources(), R.drawable.esipode_in_player_normal_movie));
		cp.setItemFocusedBackground(BitmapFactory.decodeResource(getResources(), R.drawable.esipode_in_player_focus_movie));
		cp.setItemSelectedBackground(BitmapFactory.decodeResource(getResources(), R.drawable.esipode_in_player_selected_movie));

		// text size and color
		cp.setItemTextSize(App.Operation(26));
		// Alpha 0xb2 (178/255) leaves unfocused text at about 70% opacity.
		cp.setItemNormalTextColor(0xb2ffffff);
		cp.setItemFocusedTextColor(0xffffffff);
		cp.setItemSelectedTextColor(0xffffffff);
		cp.setTextAlign(Paint.Align.CENTER);
		// scroll bar
		NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.episode_scroll_bar);
		cp.setVerticalScrollBarImage(ninePatchDrawable);
		cp.setVerticalScrollBarEnabled(true);
		// divider
		ColorDrawable colorDrawable = new ColorDrawable(0x1effffff);
		cp.setHorizontalDivider(drawable2Bitmap(colorDrawable, episodeViewWidth, App.OperationHeight(1)));

		cp.setItemDrawingListener(new Properties.OnItemDrawingListener() {
			@Override
			public void onItemDraw(Rect rcItem, Rect rcPic, Rect rcTitle, Rect rcDetail,
								   Rect rcBackground, Paint.Align picAlign, int txtSize, int color, int detailTxtSize,
								   int detailTxtColor, Properties.BitmapHolder background, Bitmap itemPic,
								   SpannableStringBuilder title, SpannableStringBuilder detail,
								   int position, Properties.BooleanHolder forceHidePicture, Properties.BooleanHolder forceForwardFocus, Object itemObj) {

				if (!DeviceInfo.isJianPuZhai()
						&& !DeviceInfo.isHLZH_SC()
						)
				{
					// The first visible row gets a "top" background. Row firstVisible+6 and the
					// last item get a "bottom" one: with the first visible row at 10, row 16 is
					// the bottom. Other rows keep the backgrounds set in cp. Focus takes
					// precedence over selection.
					if (position == gvEpisode.getFirstVisibleItem()) {
						if (position == gvEpisode.getFocusedItemPosition()) {
							background.setValue(GeneralUtils.drawable2Bitmap(getResources().getDrawable(R.drawable.esipode_in_player_focus_moview_top), episodeViewWidth, DEFAULT_EPISODE_VIEW_HEIGHT));
						} else if (position == gvEpisode.getSelectedItemPosition()) {
							background.setValue(GeneralUtils.drawable2Bitmap(getResources().getDrawable(R.drawable.esipode_in_player_selected_moview_top), episodeViewWidth, DEFAULT_EPISODE_VIEW_HEIGHT));
						} else {
							background.setValue(GeneralUtils.drawable2Bitmap(getResources().getDrawable(R.drawable.esipode_in_player_normal_moview_top), episodeViewWidth, DEFAULT_EPISODE_VIEW_HEIGHT));
						}
					} else if (position == gvEpisode.getFirstVisibleItem() + 6 || position == gvEpisode.getItemCount() - 1) {
						if (position == gvEpisode.getFocusedItemPosition()) {
							background.setValue(GeneralUtils.drawable2Bitmap(getResources().getDrawable(R.drawable.esipode_in_player_focus_movie_bottom), episodeViewWidth, DEFAULT_EPISODE_VIEW_HEIGHT));
						} else if (position == gvEpisode.getSelectedItemPosition()) {
							background.setValue(GeneralUtils.drawable2Bitmap(getResources().getDrawable(R.drawable.esipode_in_player_selected_moview_bottom), episodeViewWidth, DEFAULT_EPISODE_VIEW_HEIGHT));
						} else {
							background.setValue(GeneralUtils.drawable2Bitmap(getResources().getDrawable(R.drawable.esipode_in_player_normal_movie_bottom), episodeViewWidth, DEFAULT_EPISODE_VIEW_HEIGHT));
						}
					}

					// itemObj must be a VideoIndex, and pParams must be set before the grid draws,
					// or this throws.
					VideoIndex video = (VideoIndex) itemObj;
					// Episodes already in the play record are drawn in blue, except for the
					// currently selected one.
					if (position != gvEpisode.getSelectedItemPosition()
							&& isPlayBack(pParams.nns_videoInfo.videoId, video.index))//播放历史过的集数字体蓝色
					{
						CharacterStyle cs1 = new ForegroundColorSpan(0xFF0078FF);
						title.setSpan(cs1, 0, title.length(), 0);
					}
					// uiStyle 3 narrows the item rectangle by 20 units on the left and 30 on the
					// right.
					if (pParams.nns_videoInfo.uiStyle == 3){
						rcItem.right -= App.Operation(30);
						rcItem.left += App.Operation(20);
					}
				} else {
					// On these devices the background reaches 148 units further left and 252
					// further right. Rows that are neither focused nor selected draw no background
					// at all.
					rcBackground.right += App.Operation(252);
					rcBackground.left -= App.Operation(148);
					if (position != gvEpisode.getFocusedItemPosition() 
							&& position != gvEpisode.getSelectedItemPosition()) {  //restore normal state and do not draw background
						background.setValue(null);
					} 
				}
			}
		});

		gvEpisode.setOnItemSelectedItemListener(new OnEpisodeItemSelLsnr());
		gvEpisode.setContentProperties(cp);
		// The episode list stays hidden until it is explicitly shown.
		setEpisodeVisibility(View.INVISIBLE);

		// 推出播放时显示
		quitView = new MplayerQuitView(context, ActivityAdapter.STR_MPLAYER_PRESS_AGAIN_TO_EXIT);
		MplayerQuitViewListener quitViewLsnr = new MplayerQuitViewListener();
		quitView.initSize(App.OperationHeight(5), App.OperationHeight(5),
				App.OperationHeight(300), App.OperationHeight(50));
		quitView.init(quitViewLsnr);
		RelativeLayout.LayoutParams quitView_lp = new RelativeLayout.LayoutParams(App.OperationHeight(300), App.OperationHeight(50));
		quitView_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		quitView_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		quitView_lp.bottomMargin = App.OperationHeight(200);
		quitView.setLayoutParams(quitView_lp);
		this.addView(quitView, quitView_lp);
		quitView.setVisibility(View.INVISIBLE);

        // view setting model on video
		menuView = new MplayerMenuView(context);
		MplayerMenuViewListener menuViewLsnr = new MplayerMenuViewListener();
		menuView.init(menuViewLsnr);
		if (advertise != null) {
			menuView.setAdvertisement(advertise);
		}

		// Bit 0x1 is on by default. Bit 0x2 is set only when screen ratio switching is enabled.
		// Bits 0x10, 0x20 and 0x40 are added on JianPuZhai only.
		menuItemFlag = 1;
		if (AppFuncCfg.FUNCTION_CHANGE_SCREEN_RATIO) {
			menuItemFlag |= 2;
		}
		if(DeviceInfo.isJianPuZhai()){
			// JianPuZhai clears bit 0x1, yet item 1 still gets its name, values and state below.
			menuItemFlag &= ~1;
			if (AppFuncCfg.FUNCTION_ENABLE_AUDIO_TRACK_MENU) {
				menuItemFlag |= 0x10;
			}

			if (AppFuncCfg.FUNCTION_ENABLE_SOUND_TRACK_MENU) {
				menuItemFlag |= 0x20;
			}

			if (AppFuncCfg.FUNCTION_ENABLE_SUBTITLE_MENU) {
				menuItemFlag |= 0x40;
			}
		}

		menuView.setItemFlag(menuItemFlag);
		menuView.setItemName(2, ActivityAdapter.STR_MPLAYER_SURFACEVIEW_SCALE);
		menuView.setItemValue(2,
				ActivityAdapter.STR_MPLAYER_SURFACEVIEW_SCALE_16X9,
				ActivityAdapter.STR_MPLAYER_SURFACEVIEW_SCALE_4X3);
		menuView.setItemName(1,
				ActivityAdapter.STR_MPLAYER_SKIP_HEADER_AND_TAIL);
		menuView.setItemValue(1,
				ActivityAdapter.STR_MPLAYER_SKIP_HEADER_AND_TAIL_ON,
				ActivityAdapter.STR_MPLAYER_SKIP_HEADER_AND_TAIL_OFF);

		// State 0 selects the first value given to setItemValue, here ON. Any other stored value,
		// including null, gives state 1 (OFF).
		if ("enable".equals(GlobalLogic.getInstance().getJumpVideoContentHeadAndTail())) {
			menuView.setItemState(1, 0);
		} else {
			menuView.setItemState(1, 1);
		}

		// Same rule: only "16v9" maps to state 0, the 16:9 value; anything else selects 4:3.
		if ("16v9".equals(GlobalLogic.getInstance().getVideoLayoutRatio())) {
			menuView.setItemState(2, 0);
		} else {
			menuView.setItemState(2, 1);
		}

		RelativeLayout.LayoutParams menuView_lp;
		if (!DeviceInfo.isJianPuZhai()
				&& !DeviceInfo.isHLZH_SC()
				) {
			menuView_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			menuView_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else {
			menuView_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			menuView_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			menuView_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if (advertise != null) {
				menuView_lp.topMargin = App.Operation(182);
			} else {
				menuView_lp.topMargin = App.Operation(0);
			}
			menuView_lp.bottomMargin = App.Operation(102);
			
			menuView.setBackgroundResource(R.color.menu_item_background_normal);
				
		}

		menuView.setLayoutParams(menuView_lp);
		this.addView(menuView, menuView_lp);
		setMenuViewVisibility(View.INVISIBLE);

		// 用于显示推荐的内容
		if (recommendView == null) {
			recommendView = new MplayerRecommendView(context);

			recommendView.setViewGrid(6, 1);
			recommendView.setDrawPlaceHolder(true);
			float scale = 1.0f;
			// scale is 1.0, so posters are 145 x 200 design units.
			posterWidth = App.Operation(145 * scale);
			posterHeight = App.Operation(200 * scale);
			recommendView.setItemGrid(App.Operation(183 * scale), App.Operation(295 * scale), App.Operation(8 * scale), posterWidth, posterHeight);
			recommendView.setItemPadding(App.Operation(19 * scale), App.Operation(38 * scale), App.Operation(19 * scale), App.Operation(8 * scale));
			recommendView.setId(R.id.film_list_view);
			recommendView.setTextSize(App.Operation(21 * scale));

			recommendView.setFocusable(true);
			recommendView.setCursorAlwaysVisible(true);
			recommendView.setItemPicProcessor(new FilmItemPicProcessor());

			// Left and right focus moves stay inside the recommendation view.
			recommendView.setNextFocusLeftId(recommendView.getId());
			recommendView.setNextFocusRightId(recommendView.getId());

			recommendView.setOnFocusChangeListener(new OnRecommendItemFocusChangeLsnr());
			recommendView.setOnItemClickListener(new OnRecommendItemClickLsnr());
		}

		RelativeLayout.LayoutParams recommendView_lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		recommendView_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		recommendView_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		recommendView_lp.width = App.Operation(1098);
		addView(recommendView, recommendView_lp);
		recommendView.setVisibility(View.INVISIBLE);
		// Bit field of views currently shown; other code changes individual bits, such as 0x100
		// below.
		displayViews = 5;

		// Operation guide notification is turned off on these three devices, and its timer always
		// starts at 0.
		if (DeviceInfo.isFJYD()
				|| DeviceInfo.isJianPuZhai()
				|| DeviceInfo.isHLZH_SC()
				) {
			isNeedToNotifyOpGuid = false;
		} else {
			isNeedToNotifyOpGuid = true;
		}
		notifyOpGuidTimer = 0;
	}

	/**
	 * True when a play record exists for this video and episode index, local records included.
	 */
	private boolean isPlayBack(String videoId, int index) {
		return UserCPLLogic.getInstance().isPlayRecordExistsIncludeLocal(videoId, index);
	}

	/**
	 * Non-opaque drawables get ARGB_8888 so their alpha is kept; opaque ones use the smaller
	 * RGB_565. The bounds cover the whole bitmap, so the drawable fills it. Width and height must
	 * be positive or createBitmap throws.
	 */
	public Bitmap drawable2Bitmap(Drawable drawable, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(
				width,
				height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	class MplayerQuitViewListener implements MplayerQuitView.IMplayerQuitViewListener {
		@Override
		public void onCancel() {
			Logger.i("MplayerVODView", "MplayerQuitViewListener.onCancel()");
			// Clears only bit 0x100 of displayViews, leaving the other bits, before doQuitPlay
			// runs.
			displayViews &= ~0x100;
			doQuitPlay();
		}
	}
}
