/*
 * Shows a slide-in detail panel for one film: poster, name, description, a play/list/pay button, a
 * collect button and an episode list. setFilmItemAndShowV2 resets the per-film state, sends async
 * GlobalApiTask requests and slides the left panel in. Each reply comes back on mHandler under its
 * message code. Replies that arrive during the slide are stored and drawn when
 * MSG_DETAIL_ANIMATION_COMPLETE runs checkUpdateViews. Once video info, authorization and the
 * collect list are all present the buttons are filled, and a supplied play command intent then
 * leads, through an authorization check, straight to Mplayer. Clicks, keys and the episode rows
 * end in Mplayer launches, login or purchase web pages, or collect add/delete requests.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.FilmListPageInfo;
import com.dalnorix.core.domain.MediaInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.domain.VideoIndex;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.AddCollectParams;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.DialogActivity;
import com.dalnorix.hunan.Mplayer;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.SplashActivity;
import com.dalnorix.hunan.factory.DetailedFactory;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.system.provider.FJYDTokenErrorBroadcastTools;
import com.dalnorix.ui.UITools;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for the two function buttons and as item listener for the episode list.
 * All three constructors store mContext and call initViews, so every view field is assigned before
 * any other method runs.
 */
public class MediaDetailedView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {

	private static final String TAG = "MediaDetailedView";

	/**
	 * Message codes handed to GlobalApiTask; each reply reaches mHandler with this value in
	 * msg.what, so all codes in this class, including 2 to 6 declared further down, must stay
	 * distinct.
	 */
	private static final int MSG_GET_VIDEO_INFO = 0;
	protected static final int MSG_GET_IMAGE = 1;// 获取海报的Msg
	private static final int MSG_FIRST_VIDEO_MEDIALIST = 7;
	private static final int MSG_GET_USER_AUTH = 10;
	private static final int MSG_DETAIL_ANIMATION_COMPLETE = 11;
	private static final int MSG_CHECK_USER_VIDEO_AUTH_ONCMD = 12;
	private static final int MSG_DEL_COLLECT = 13;

	/**
	 * Vertical selects a MoviePlayBill poster and the narrower layout, horizontal a SitcomPoster
	 * and the wider one.
	 */
	public static final int ORIENTATION_VERTICAL = 0;
	public static final int ORIENTATION_HORIZONTAL = 1;

	private static final int txtColor = 0xff646464;

	private LinearLayout leftHolder;
	private TextView mediaName;
	private TextView mediaDescription;

	private LinearLayout leftBottomContent;

	private VideoInfo mVideoInfo;
	/**
	 * Poster view, replaced by a new instance every time a film is shown and re-added to
	 * playbillContent.
	 */
	private PlayBill mPlaybill;
	private FunctionButton mPlay, mCollect;
	private FrameLayout list_content;
	private LinearLayout btnContent;//左右按钮容器
	private EpisodesTextView btn_normal, btn_high;//左右按钮
	// 标清高清宣传
	private View flagHigh;
	private View flag3d;
	private View flagPay;

	private RelativeLayout playbillContent;
	/**
	 * Episodes from the index-list reply, null until it arrives; also passed to the player in
	 * PlayerIntentParams.
	 */
	private List<VideoIndex> mediaIndexItems;
	private LinearLayout loadingContent;

	/**
	 * Function button currently highlighted; key navigation and Enter act on it.
	 */
	private FunctionButton selecteItem = null;
	private ListView episodesList = null;

	private EpisodesListAdapter adapter = new EpisodesListAdapter();
	/**
	 * Set when this view gains focus; while true, dispatchKeyEvent swallows left/right presses. It
	 * is cleared only by hideIndexListPage when the list is already hidden.
	 */
	private boolean myFocus = false;
	/**
	 * True from the start of the slide-in until MSG_DETAIL_ANIMATION_COMPLETE; while set, replies
	 * are stored but not drawn.
	 */
	private boolean isDetailedViewInAnim = false;
	/**
	 * Together with isVideoInfoFilledOnView and isDetailDataReady, makes onEventDetailDataReady
	 * fire once per film, after both the info and the buttons are drawn.
	 */
	private boolean isBtnFilledOk = false;
	private boolean isVideoInfoFilledOnView = false;

	/**
	 * The view's quality flags, cleared for each film and set from the first episode's media types
	 * in processGetVideoInfoMsg; the handler keeps a separate pair of its own.
	 */
	private boolean hasHD = false;
	private boolean hasSTD = false;

	private OnPayListener mOnPayListener;
	private int orientation = ORIENTATION_VERTICAL;

	/**
	 * The index list is requested as page 0 with this size, so all episodes come back in one
	 * reply.
	 */
	private static final int PAGE_SIZE = 10000;
	private static final int MSG_GET_PLAY_LIST_OK = 6;

	private static final int MSG_ADD_COLLECT = 2;
	private static final int MSG_GET_COLLECT_LIST = 3;

	/**
	 * Collect operation in flight: null means none, "" an add, anything else the collect id being
	 * deleted. While it is non-null, collect clicks are ignored.
	 */
	private String currentDelVideoId;
	/**
	 * Detail view under the description; it receives overflow description text and the full video
	 * info.
	 */
	private DetailedView mDetaView;

	/**
	 * Records that showLoaddingDialog actually opened the progress dialog.
	 */
	private boolean hasDialog;

	/**
	 * Intent carrying an external command; when its "Cmd" extra is the play command, playback
	 * starts once the detail data is ready. It is null when the panel is shown through
	 * setmFilmItemAndShow.
	 */
	Intent cmdIntent;
	private FilmListItem mFilmItem = null;

	private static final int MSG_REQUEST_PAGE_NEXT = 4;
	private static final int MSG_REQUEST_PAGE_PREVIOUS = 5;
	/**
	 * Authorization state from the latest reply, -1 until one arrives for the current film; state
	 * 1 turns the play button into the VIP purchase button.
	 */
	private int authority = -1;
	/**
	 * Order URL from the authorization reply, used to build the purchase page link.
	 */
	private String url;
	private boolean isDetailDataReady = false;

	/**
	 * Bound to the thread that builds the view, so all reply handling and view updates run there.
	 * The mediaQuality, hasHD and hasSTD fields below belong to this handler, not to the outer
	 * view, and only setMediaQuality writes them.
	 */
	private Handler mHandler = new Handler() {
		private String mediaQuality;
		boolean hasHD = false;
		boolean hasSTD = false;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_GET_VIDEO_INFO:
				processGetVideoInfoMsg(msg);
				break;

			case MSG_FIRST_VIDEO_MEDIALIST:
				processFirstMediaListMsg(msg);
				break;

			case MSG_GET_PLAY_LIST_OK:
				processGetPlayListMsg(msg);
				break;

			case MSG_GET_COLLECT_LIST:
				processGetCollectListMsg(msg);
				break;

			// Runs 30 ms after the slide-in ends. It gives the film to the poster, clears the
			// animation flag and re-runs checkUpdateViews, so replies stored during the animation
			// are now drawn.
			case MSG_DETAIL_ANIMATION_COMPLETE:
				mPlay.showProgessBar();
				mCollect.showProgessBar();
				mPlaybill.setFilmItem(mFilmItem);
				isDetailedViewInAnim = false;
				checkUpdateViews();
				requestFocus();
				break;

			case MSG_GET_USER_AUTH:
				processGetUserAuthMsg(msg);
				break;
			case MSG_CHECK_USER_VIDEO_AUTH_ONCMD:
				processCheckUserVideoAuthOnCMD(msg);
				break;
			case MSG_ADD_COLLECT:
				processAddCollectMsg(msg);
				break;
			case MSG_DEL_COLLECT:
				processDelCollectMsg(msg);

			default:
				break;

			}
		}

		// Handles the delete-collect reply; arg1 200 counts as success. With no delete pending,
		// the reply is dropped.
		private void processDelCollectMsg(Message msg) {
			if(currentDelVideoId==null){
				return;
			}
			
			
			// On success the cached list is marked dirty and the entry removed locally before
			// refreshCollectButton reads it, so the title returns to 收藏.
			if (msg != null && msg.arg1 == 200) {
				// 更新collectList
				UserCPLLogic.getInstance().dirtyCollectList();
				// 删除收藏链表
				UserCPLLogic.getInstance().delectCollect(currentDelVideoId, true);
				// 修改收藏的 button
				UITools.ShowCustomToast(mContext, "  取消收藏成功。");
				refreshCollectButton();
				Logger.i(TAG, "processDelCollectMsg 删除收藏成功！collectId:" + currentDelVideoId);
			} else {

				UITools.ShowCustomToast(mContext, "  取消收藏失败。");
				Logger.i(TAG, "processDelCollectMsg 删除收藏失败！collectId:" + currentDelVideoId);
			}
			// Clearing the marker re-enables the collect button.
			currentDelVideoId = null;
			dismissLoadingDialog();
		}

		// Handles the authorization check from onEventDetailDataReady or mQWebListener. State 3 on
		// FJYD devices requests a token refresh and shows error 1002014. State 1 opens the login
		// page when nobody is logged in, otherwise the purchase page, which requires mContext to
		// be a DialogActivity. Any other state plays.
		private void processCheckUserVideoAuthOnCMD(Message msg) {
			if (msg.obj != null) {
				UserAuth userAuth = (UserAuth) msg.obj;
				authority = userAuth.getState();
				Logger.i(TAG, "MESSAGE_GET_USER_AUTH  userAuth:" + userAuth.toString());
				
				if (DeviceInfo.isFJYD() && userAuth.getState() == 3) {
					FJYDTokenErrorBroadcastTools.sendRefreshTokenBroadcastToTMApk();
					showErrorDialog("1002014");
					return;
				}
				
				if (userAuth.getState() == 1) {
					if (!GlobalLogic.getInstance().isUserLogined()) {
						((DialogActivity) mContext).showWebDialog(webUrlBuilder.getLoginUrl(), null);
					} else {
						((DialogActivity) mContext).showWebDialog(webUrlBuilder.getBuyUrl(userAuth.getOrder_url()),
								null);
					}
				} else {
					updateFunctionButton();
					Intent intent = new Intent().setClass(mContext, Mplayer.class);

					PlayerIntentParams playerInfo = new PlayerIntentParams();

					playerInfo.nns_index = 0;
					playerInfo.nns_videoInfo = mVideoInfo;
					// Extras pick the start episode, title suffix and resume position. videoIndex
					// must be a decimal integer string, since parseInt throws otherwise; without
					// it playback starts at index 0.
					String index = cmdIntent.getStringExtra("videoIndex");
					String title = cmdIntent.getStringExtra("video_index_name");
					if (!TextUtils.isEmpty(title)) {
						playerInfo.subfix_title = title;
					}
					Logger.i(TAG,"MESSAGE_GET_USER_AUTH  index:" + index);
					int vodeoIndex = 0;
					if (!TextUtils.isEmpty(index)) {
						vodeoIndex = Integer.parseInt(index);
						playerInfo.nns_index = vodeoIndex;
					}

					playerInfo.mode = 2;
					Logger.i(TAG,"playedTime:" + cmdIntent.getIntExtra("playedTime", 0));
					playerInfo.played_time = cmdIntent.getIntExtra("playedTime", 0);
					// Quality follows the STD/HD toggle, but becomes "" when the handler's own
					// hasHD and hasSTD are both false, which holds until setMediaQuality has run.
					if (btn_normal.isClick()) {
						playerInfo.mediaQuality = "STD";
					} else {
						playerInfo.mediaQuality = "HD";
					}
					if (!hasSTD && !hasHD) {
						playerInfo.mediaQuality = "";
					}
					playerInfo.nns_mediaIndexList = mediaIndexItems;
					intent.putExtra("PINTENT", playerInfo);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

					mContext.startActivity(intent);
				}

			}
		}

		// Index-list reply. A null obj only logs and leaves the loading indicator shown; otherwise
		// the list goes to the adapter and, if the episode panel is open, focus moves into it.
		private void processFirstMediaListMsg(Message msg) {
			if (msg.obj == null) {
				Logger.e(TAG, "processFirstMediaListMsg arg1:" + msg.arg1);
			} else {
				loadingContent.setVisibility(View.GONE);
				Logger.i(TAG, "processFirstMediaListMsg arg1:" + msg.arg1);
				mediaIndexItems = ((FilmListPageInfo) msg.obj).getFilmInfo();
				Logger.i(TAG, "processFirstMediaListMsg obj:" + mediaIndexItems.toString());
				adapter.setMediaIndex(mediaIndexItems);
				if (list_content.getVisibility() == View.VISIBLE) {
					episodesList.requestFocus();
				}
			}
		}

		// Caches the fetched collect list, then refills the buttons unless the slide-in is
		// running; updateFunctionButton itself waits until this list is ready.
		private void processGetCollectListMsg(Message msg) {
			if (msg.obj != null) {
				Logger.i(TAG, "获取我的收藏成功");
				UserCPLLogic.getInstance().refreshCollectList((ArrayList) msg.obj);
			}
			if (isDetailedViewInAnim == false)
				updateFunctionButton();
		}

		// Caches play records, then re-runs checkUpdateViews; the adapter colours rows from these
		// records.
		private void processGetPlayListMsg(Message msg) {
			Logger.i(TAG, "processGetPlayListMsg");
			if (msg.obj != null) {
				UserCPLLogic.getInstance().refreshPlayRecordList((ArrayList) msg.obj);
			}
			checkUpdateViews();
		}

		// Derives the quality label stored with a new collect entry. Flags are recomputed only
		// when the first episode has media info; otherwise the previous values stay. Example:
		// types STD and HD give HD, STD alone gives STD, LOW alone or none gives LOW.
		private void setMediaQuality() {
			if (mVideoInfo.indexList != null && mVideoInfo.indexList.size() > 0
					&& mVideoInfo.indexList.get(0) != null && mVideoInfo.indexList.get(0).mediaInfo != null) {
				ArrayList<MediaInfo> infos = mVideoInfo.indexList.get(0).mediaInfo;
				hasHD = false;
				hasSTD = false;
				mediaQuality = "";
				for (MediaInfo info : infos) {

					if ("HD".equalsIgnoreCase(info.type)) {
						hasHD = true;
					} else if ("STD".equalsIgnoreCase(info.type)) {
						hasSTD = true;
					} else if ("LOW".equalsIgnoreCase(info.type)) {
					}
				}
			}

			if (hasHD && hasSTD) {
				mediaQuality = "HD";
			} else if (hasHD && !hasSTD) {
				mediaQuality = "HD";
			} else if (!hasHD && hasSTD) {
				mediaQuality = "STD";
			} else {
				mediaQuality = "LOW";
			}
		}

		// Add-collect reply; success is arg1 200 with the new collect id in obj. The local list is
		// updated whenever the reply succeeds, but the toast, button refresh, marker reset and
		// dialog dismissal run only while currentDelVideoId is non-null, and it is "" during an
		// add.
		private void processAddCollectMsg(Message msg) {
			if (msg.obj != null && msg.arg1 == 200) {
				CollectListItem collect = new CollectListItem();
				collect.id = (String) msg.obj;
				collect.video_id = mFilmItem.video_id;
				collect.video_name = mFilmItem.film_name;
				collect.video_type = mVideoInfo.videoType;

				// 更新collectList
				UserCPLLogic.getInstance().dirtyCollectList();

				setMediaQuality();
				UserCPLLogic.getInstance().addCollect(collect, mVideoInfo, true, mediaQuality);

				if(currentDelVideoId==null){
					return;
				}
				
				
				UITools.ShowCustomToast(mContext, "  收藏成功。");
				Logger.i(TAG, "processAddCollectMsg 添加收藏成功!id=" + collect.id);

				refreshCollectButton();
			} else {

				if(currentDelVideoId==null){
					return;
				}
				
				UITools.ShowCustomToast(mContext, "  收藏失败,请重新收藏。");
				Logger.i(TAG, "processAddCollectMsg 添加收藏失败!");
				// A failed add is also raised as error 1002010 with dialog type 8 and no dialog
				// shown.
				ApplicationException applicationException = new ApplicationException(mContext, "1002010");
				applicationException.setDialogType(8);
				applicationException.setShowDialog(false);
				applicationException.start();
			}
			currentDelVideoId = null;
			dismissLoadingDialog();
		}

		// Authorization reply for the displayed film. Code 407 hides the panel, logs the user out
		// and starts SplashActivity to sign in again. Any other code stores the state and order
		// URL and replays a click made before the buttons were ready.
		private void processGetUserAuthMsg(Message msg) {
			Logger.i(TAG, "processGetUserAuthMsg 获取返回码=" + msg.arg1);

			if (msg.arg1 == 407) {
				Logger.e(TAG, "processGetUserAuthMsg relogin arg1=" + msg.arg1);
				hide();
				GlobalLogic.getInstance().userLogout();

				// relogin
				Intent intent = new Intent();
				intent.setClass(mContext, SplashActivity.class);
				mContext.startActivity(intent);
			} else {
				if (msg.obj != null) {
					UserAuth auth = (UserAuth) msg.obj;
					url = auth.getOrder_url();
					authority = auth.getState();
					Logger.i(TAG, "processGetUserAuthMsg auth:" + auth.toString());
					if (isDetailedViewInAnim == false)
						updateFunctionButton();
				}
				if (clickView != null) {
					Logger.i(TAG, "重新触发");
					onClick(clickView);
				}
			}

		}

		// Video-info reply. A null obj raises error 1002008 unless arg1 is 404. Otherwise package
		// and category ids go from the film item into the video info, and billing and corner mark
		// go back to the film item for the poster flags. The view's quality flags are then set
		// before checkUpdateViews tries to draw.
		private void processGetVideoInfoMsg(Message msg) {
			if (msg.obj == null) {
				Logger.e(TAG, "processGetVideoInfoMsg arg1:" + msg.arg1);
				if (msg.arg1 != 404) {
					ApplicationException applicationException = new ApplicationException(mContext,
							"1002008");
					applicationException.setShowDialog(true);
					applicationException.setDialogType(8);
					applicationException.start();
				}
			} else {
				mVideoInfo = (VideoInfo) msg.obj;

				mVideoInfo.packageId = mFilmItem.package_id;
				mVideoInfo.categoryId = mFilmItem.category_id;
				
				mFilmItem.billing = mVideoInfo.billing;
				mFilmItem.corner_mark = mVideoInfo.corner_mark;
				
				mPlaybill.setflagInfo(mFilmItem);
				
				Logger.e(TAG, "processGetVideoInfoMsg arg1:" + msg.arg1 + ", videoInfo:" + mVideoInfo.toString());
				if (mVideoInfo.indexList != null && mVideoInfo.indexList.size() > 0
						&& mVideoInfo.indexList.get(0) != null && mVideoInfo.indexList.get(0).mediaInfo != null) {
					ArrayList<MediaInfo> infos = mVideoInfo.indexList.get(0).mediaInfo;
					for (MediaInfo info : infos) {

						if ("HD".equalsIgnoreCase(info.type)) {
							// These view flags are only ever set true here; setFilmItemAndShowV2
							// resets them, so they describe the current film alone.
							MediaDetailedView.this.hasHD = true;
						} else if ("STD".equalsIgnoreCase(info.type)) {
							MediaDetailedView.this.hasSTD = true;
						} else if ("LOW".equalsIgnoreCase(info.type)) {
						}
					}
				}
				checkUpdateViews();
			}
		}
	};
	private Context mContext;
	/**
	 * Target focused after hide() finishes; when it is null, focus stays where it is and
	 * mVideoInfo is kept.
	 */
	private View nextFocus = null;
	/**
	 * When true, newly created episode rows let their titles wrap content up to a scaled 150 px.
	 */
	private boolean isBigList = false;

	/**
	 * @return the mFilmItem
	 */
	public FilmListItem getmFilmItem() {
		return mFilmItem;
	}

	/**
	 * Hides the list and the panel at once, cancelling running animations; unlike hide(), it
	 * leaves authority, clickView and focus alone, and it always returns false.
	 */
	public boolean hideAll() {
		list_content.clearAnimation();
		this.clearAnimation();
		list_content.setVisibility(View.GONE);
		this.setVisibility(View.GONE);
		return false;
	}

	/**
	 * Slides the episode list out over 100 ms if it is open, then slides the left panel out by the
	 * same scaled 395 it came in, then sets GONE. It returns true only when the list was visible
	 * and had to animate. authority and clickView are reset first, so a late authorization reply
	 * replays no click.
	 */
	public boolean hide() {
		Logger.i(TAG, "hide");
		authority = -1;
		clickView = null;
		return hideIndexListPage(100, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				TranslateAnimation trans = new TranslateAnimation(0, -App.OperationHeight(395), 0, 0);
				trans.setDuration(100);
				trans.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						MediaDetailedView.this.setVisibility(View.GONE);
						// mVideoInfo is cleared only when a focus target was given; focus then
						// returns there.
						if (nextFocus != null) {
							mVideoInfo = null;
							nextFocus.requestFocus();
							Logger.i(TAG, "nextFocus:" + nextFocus);
						}
					}
				});

				leftHolder.startAnimation(trans);
			}
		});
	}
	
	// 视图消失时重置
	@Override
	protected void onDetachedFromWindow() {
		// A collect reply arriving after detach finds null here and skips its toast and button
		// refresh.
		currentDelVideoId=null;
		super.onDetachedFromWindow();
	}

	/**
	 * Re-fetches authorization for the current film, and the collect list if it is not cached.
	 * mPlay.clear() empties the play button until the reply refills it.
	 */
	public void refresh() {
		mPlay.clear();
		GlobalApiTask.getInstance().N200A2_GeAuthorizeByVideoId(mHandler, MSG_GET_USER_AUTH, mFilmItem.video_id,
				mFilmItem.video_type);
		Logger.i(TAG, "refresh isCollectListReady:" + UserCPLLogic.getInstance().isCollectListReady());
		if (UserCPLLogic.getInstance().isCollectListReady() == false) {
			GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, MSG_GET_COLLECT_LIST);
		}
	}

	/**
	 * Shows the panel for filmItem; a null item is only logged. The orientation argument goes into
	 * the field, but uiStyle 1, 2 or 4 (vertical) and 3, 5 or 6 (horizontal) override the local
	 * copy that chooses poster and sizes. Example: HORIZONTAL with uiStyle 2 builds a
	 * MoviePlayBill while getOrientation still returns HORIZONTAL.
	 */
	public void setFilmItemAndShowV2(FilmListItem filmItem, int orientation, View nextFocus, Intent cmdIntent) {
		if(filmItem==null){
			Logger.e(TAG, "setFilmItemAndShowV2 filmItem == null ");
			return;
		}
		Logger.i(TAG, "setFilmItemAndShowV2 video_id=" + filmItem.video_id);
		this.nextFocus = nextFocus;
		requestFocus();

		mFilmItem = filmItem;
		this.cmdIntent = cmdIntent;
		mVideoInfo = null;
		authority = -1;
		mediaIndexItems = null;
		isDetailDataReady = false;
		isVideoInfoFilledOnView = false;
		isBtnFilledOk = false;
		hasHD = false;
		hasSTD = false;
		mediaName.setText(mFilmItem.film_name);

		this.orientation = orientation;
		Logger.i(TAG, "UIStyle:" + mFilmItem.uiStyle);
		switch (mFilmItem.uiStyle) {
		case 1:
		case 2:
		case 4:
			orientation = ORIENTATION_VERTICAL;
			break;
		case 3:
		case 5:
		case 6:
			orientation = ORIENTATION_HORIZONTAL;
			break;
		default:
			break;
		}
		if (orientation == ORIENTATION_VERTICAL) {
			mPlaybill = new MoviePlayBill(mContext);
			setVerticalSize(mFilmItem.uiStyle);
		} else {
			mPlaybill = new SitcomPoster(mContext);
			setHorizontalSize(mFilmItem.uiStyle);
		}

		// Passing null empties the adapter's held list in place; since setMediaIndex keeps lists
		// by reference, this empties the previous film's list object too.
		adapter.setMediaIndex(null);

		clearVideoInfoInView();
		mPlaybill.getTxtName().setVisibility(View.GONE);
		mPlaybill.setHigh(true);

		mPlaybill.setFilmItem(null);
		playbillContent.removeAllViews();
		playbillContent.addView(mPlaybill);
		// Replies for authorization, info, episodes and the uncached play or collect lists may
		// come back in any order. For that reason each drawing path first checks what is still
		// missing.
		GlobalApiTask.getInstance().N200A2_GeAuthorizeByVideoId(mHandler, MSG_GET_USER_AUTH, filmItem.video_id,
				filmItem.video_type);

		// The final request argument is 3 on TCL factory devices and 1 elsewhere.
		if (DeviceInfo.isFactoryTCL()) {
			GlobalApiTask.getInstance().N3AA3_GetVideoInfo(mHandler, MSG_GET_VIDEO_INFO, filmItem.video_id,
					filmItem.video_type, 0, 3);
		} else {
			GlobalApiTask.getInstance().N3AA3_GetVideoInfo(mHandler, MSG_GET_VIDEO_INFO, filmItem.video_id,
					filmItem.video_type, 0, 1);
		}

		GlobalApiTask.getInstance().N3AA12_GetVideoIndexList(mHandler, MSG_FIRST_VIDEO_MEDIALIST, filmItem.video_id,
				filmItem.video_type, 0, PAGE_SIZE);
		if (UserCPLLogic.getInstance().isPlayRecordListReady() == false) {
			GlobalApiTask.getInstance().N3AA6_GetPlayList(mHandler, MSG_GET_PLAY_LIST_OK);

		}
		if (UserCPLLogic.getInstance().isCollectListReady() == false) {
			GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, MSG_GET_COLLECT_LIST);
		}

		// Set before the animation starts, so replies that arrive before onAnimationStart are not
		// drawn either.
		isDetailedViewInAnim = true;
		MediaDetailedView.this.setVisibility(View.VISIBLE);
		TranslateAnimation trans = new TranslateAnimation(-App.OperationHeight(395), 0, 0, 0);
		trans.setInterpolator(new AccelerateInterpolator());
		trans.setDuration(300);
		trans.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isDetailedViewInAnim = true;
				Logger.i(TAG, "start onAnimationStart t:" + System.currentTimeMillis());
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				Logger.i(TAG, "start onAnimationRepeat");
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Logger.i(TAG, "start onAnimationEnd t:" + System.currentTimeMillis());
				Logger.i(TAG, "start onAnimationEnd x:" + MediaDetailedView.this.getLeft());

				// Completion is handled through the handler message 30 ms later, where the stored
				// data is drawn.
				mHandler.sendEmptyMessageDelayed(MSG_DETAIL_ANIMATION_COMPLETE, 30);
			}

		});
		leftHolder.startAnimation(trans);
	}

	/**
	 * Same as setFilmItemAndShowV2 with no command intent, so nothing plays automatically.
	 */
	public void setmFilmItemAndShow(FilmListItem filmItem, int orientation, View nextFocus) {
		setFilmItemAndShowV2(filmItem, orientation, nextFocus, null);
	}

	private int getPagefromIndex() {
		return 0;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Also counts locally stored play records, not only server ones.
	 */
	private boolean isPlayBack(String videoId, int videoIndex) {
		return UserCPLLogic.getInstance().isPlayRecordExistsIncludeLocal(videoId, videoIndex);
	}

	/**
	 * Only focus gain is recorded; focus loss does not clear myFocus.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (gainFocus) {
			myFocus = true;
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * Inflates widget_detailed into this view and sizes it with the App.Operation and
	 * OperationHeight scaled values. The STD/HD pair starts with STD chosen, and all flag badges
	 * start hidden.
	 */
	private void initViews() {
		final Context ctx = mContext;
		LayoutInflater.from(ctx).inflate(R.layout.widget_detailed, this);

		setBackgroundColor(0xb2000000);

		UITools.setViewSize(findViewById(R.id.space_view), 0, 102);
		UITools.setViewSize(findViewById(R.id.space_view2), 0, 62);

		leftHolder = (LinearLayout) findViewById(R.id.ll_left);
		playbillContent = (RelativeLayout) findViewById(R.id.miv_playbill);
		((ViewGroup.MarginLayoutParams) findViewById(R.id.left_content).getLayoutParams()).leftMargin = App
				.Operation(32.0f);
		leftBottomContent = (LinearLayout) findViewById(R.id.left_bottom_content);
		((ViewGroup.MarginLayoutParams) leftBottomContent.getLayoutParams()).leftMargin = App.Operation(40.0f);
		leftBottomContent.getLayoutParams().height = App.OperationHeight(200);

		((ViewGroup.MarginLayoutParams) findViewById(R.id.hold_right_top_content).getLayoutParams()).leftMargin = App
				.Operation(10.0f);
		// ----name-------
		mediaName = (TextView) findViewById(R.id.txt_detailed_name);
		mediaName.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(27));
		mediaName.setSingleLine(true);
		mediaName.setTextColor(0xffffffff);
		mediaName.setShadowLayer(0.3f, 1, 1, 0xff000000);
		mediaName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mediaName.setSelected(true);
		// -----des-------
		mediaDescription = (TextView) findViewById(R.id.txt_description);
		mediaDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(17));
		mediaDescription.setLineSpacing(1.0f, 1.2f);
		mediaDescription.setTextColor(txtColor);
		mPlay = (FunctionButton) findViewById(R.id.ib_play);
		mCollect = (FunctionButton) findViewById(R.id.ib_collect);

		episodesList = (ListView) findViewById(R.id.detailed_list_episodes);
		episodesList.setAdapter(adapter);
		episodesList.setOnItemClickListener(this);
		episodesList.setOnItemSelectedListener(this);
		// Focus stays in the list on down, left and right and moves up to the quality toggle;
		// fillVideoInfoOnView points up back at the list when only one quality exists.
		episodesList.setNextFocusDownId(R.id.detailed_list_episodes);
		episodesList.setNextFocusLeftId(R.id.detailed_list_episodes);
		episodesList.setNextFocusRightId(R.id.detailed_list_episodes);
		episodesList.setNextFocusUpId(R.id.btn_content);
		((CustomListView) episodesList).setFocusUpEnable(true);
		episodesList.getLayoutParams().width = App.Operation(350.0f);
		list_content = (FrameLayout) findViewById(R.id.left_list_content);
		btnContent = (LinearLayout) findViewById(R.id.btn_content);
		loadingContent = (LinearLayout) findViewById(R.id.detailed_loading_content);

		((ViewGroup.MarginLayoutParams) btnContent.getLayoutParams()).rightMargin = App.Operation(4.0f);
		btnContent.setNextFocusDownId(R.id.detailed_list_episodes);
		btnContent.setNextFocusLeftId(R.id.btn_content);
		btnContent.setNextFocusRightId(R.id.btn_content);
		btnContent.setNextFocusUpId(R.id.btn_content);
		btnContent.getLayoutParams().width = App.Operation(336.0f);
		btnContent.getLayoutParams().height = App.Operation(63.0f);

		// Gaining focus highlights STD; losing it clears both highlights.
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

		// Only key-up events of left and right are consumed, moving the highlight to STD or to a
		// visible HD; all other events, including their key-down, pass on.
		btnContent.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isConsumed = true;

				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_UP) {
					if (!btn_normal.isSelected()) {
						btn_normal.setSelected(true);
						btn_high.setSelected(false);
					}

				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_UP) {
					if (!btn_high.isSelected() && btn_high.getVisibility() == View.VISIBLE) {
						btn_normal.setSelected(false);
						btn_high.setSelected(true);
					}

				} else {
					isConsumed = false;

				}
				return isConsumed;
			}
		});

		// Enter on the container commits the highlighted half as the chosen quality.
		btnContent.setOnClickListener(episodelsBtnClick);

		btn_normal = (EpisodesTextView) findViewById(R.id.txt_list_normal);
		btn_normal.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(26.0f));
		btn_normal.getLayoutParams().width = App.Operation(168.0f);
		// Click state (isClick) is the chosen quality read at launch; selected state is only the
		// highlight.
		btn_normal.setClick(true);
		btn_high = (EpisodesTextView) findViewById(R.id.txt_list_high);
		btn_high.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(26.0f));
		btn_high.getLayoutParams().width = App.Operation(168.0f);

		// 标清高清宣传
		UITools.setViewSize(findViewById(R.id.sourceLayout), -2, 23);
		flag3d = findViewById(R.id.flag_3d);
		flag3d.setVisibility(View.GONE);
		UITools.setViewMargin(flag3d, 0, 0, App.Operation(10.0f), 0);
		flagHigh = findViewById(R.id.flag_high);
		flagHigh.setVisibility(View.GONE);
		UITools.setViewMargin(flagHigh, 0, 0, App.Operation(10.0f), 0);

		flagPay = findViewById(R.id.flag_pay);
		flagPay.setVisibility(View.GONE);
		UITools.setViewMargin(flagPay, 0, 0, App.Operation(10.0f), 0);

		mCollect.setOnClickListener(this);
		mPlay.setOnClickListener(this);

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
	 * Without a command intent nothing happens, and a command other than play_video is ignored. A
	 * play command requests authorization, and processCheckUserVideoAuthOnCMD acts on that reply;
	 * mVideoInfo is non-null here because the info was just drawn.
	 */
	private void onEventDetailDataReady() {
		Logger.i(TAG, "onEventDetailDataReady");
		if (cmdIntent != null) {
			String cmdString = cmdIntent.getStringExtra("Cmd");
			if(!"com.dalnorix.hunan.cmd.play_video".equals(cmdString)){
				Logger.i(TAG, "onEventDetailDataReady  CMD error,exit");
				return ;
			}
			GlobalApiTask.getInstance().N200A2_GeAuthorizeByVideoId(mHandler, MSG_CHECK_USER_VIDEO_AUTH_ONCMD,
					mVideoInfo.videoId, mVideoInfo.videoType);
		}
	}

	/**
	 * Draws only after the slide-in; this runs after each reply, but isDetailDataReady lets the
	 * ready event fire a single time per film.
	 */
	private void checkUpdateViews() {
		if (isDetailedViewInAnim == false) {
			fillVideoInfoOnView();
			updateFunctionButton();
			if (!isDetailDataReady && isVideoInfoFilledOnView && isBtnFilledOk) {
				isDetailDataReady = true;
				onEventDetailDataReady();
			}
		}
	}

	/**
	 * Puts the panel into its loading state: placeholder texts, empty buttons without progress
	 * bars, and hidden badges.
	 */
	private void clearVideoInfoInView() {
		mediaDescription.setText("加载中…");
		if (mDetaView != null) {
			mDetaView.clearn();
		}
		mediaName.setText("加载中…");
		mPlay.clear();
		mPlay.hideProgessBar();
		mCollect.clear();
		mCollect.hideProgessBar();

		flagHigh.setVisibility(View.GONE);
		flag3d.setVisibility(View.GONE);
		flagPay.setVisibility(View.GONE);
	}

	/**
	 * Does nothing while mVideoInfo is null. It fills the name, a missing poster URL, the quality
	 * toggle and the description. The toggle reads hasHD and hasSTD, which processGetVideoInfoMsg
	 * sets before calling here.
	 */
	private void fillVideoInfoOnView() {
		if (mVideoInfo != null) {
			mediaName.setText(mVideoInfo.name);

			isVideoInfoFilledOnView = true;

			if (TextUtils.isEmpty(mFilmItem.small_img_url)) {
				mFilmItem.small_img_url = mVideoInfo.imgSmallUrl;
				mPlaybill.setFilmItem(mFilmItem);
			}

			// 高清 标清
			if (mVideoInfo.indexList != null && mVideoInfo.indexList.size() > 0
					&& mVideoInfo.indexList.get(0) != null && mVideoInfo.indexList.get(0).mediaInfo != null) {
				ArrayList<MediaInfo> mediaInfo = mVideoInfo.indexList.get(0).mediaInfo;

				// Both qualities: two half-width buttons, focusable container reachable from the
				// list. HD only: one full-width HD button chosen and the container not focusable.
				// Otherwise: a full-width STD button chosen.
				if (hasHD && hasSTD) {
					episodesList.setNextFocusUpId(R.id.btn_content);
					btn_normal.getLayoutParams().width = App.Operation(168.0f);
					btn_high.getLayoutParams().width = App.Operation(168.0f);
					btn_normal.setVisibility(View.VISIBLE);
					btn_high.setVisibility(View.VISIBLE);
					btnContent.setEnabled(true);
					btnContent.setFocusable(true);
				} else if (hasHD && !hasSTD) {
					episodesList.setNextFocusUpId(R.id.detailed_list_episodes);
					btn_high.getLayoutParams().width = App.Operation(336.0f);
					btn_normal.setVisibility(View.GONE);
					btn_normal.setClick(false);
					btn_high.setVisibility(View.VISIBLE);
					btn_high.setClick(true);
					btnContent.setEnabled(false);
					btnContent.setFocusable(false);

				} else {// 默认
					episodesList.setNextFocusUpId(R.id.detailed_list_episodes);
					btn_normal.getLayoutParams().width = App.Operation(336.0f);
					btn_normal.setVisibility(View.VISIBLE);
					btn_normal.setClick(true);
					btn_high.setVisibility(View.GONE);
					btn_high.setClick(false);
					btnContent.setEnabled(false);
					btnContent.setFocusable(false);
				}
			}

			// Rows that fit are the height divided by the line height, rounded. Example: 145 px
			// over 24 px lines gives 6.04 plus 0.5, so 6 rows.
			int topTextMaxRows = (int) ((mediaDescription.getHeight() * 1.0f / mediaDescription.getLineHeight()) + 0.5f);
			String prefix = "剧情简介：";
			if (mFilmItem.uiStyle == 6 || mFilmItem.uiStyle == 3)
				prefix = "栏目简介：";
			String desc = mVideoInfo.desc.trim();
			// The whole description is set first so its line count can be measured; the overflow
			// slot below is cleared before it is recomputed.
			mediaDescription.setText(Html.fromHtml("<font color='white'>" + prefix + "</font>" + desc));
			mDetaView.setDescription("");
			int currentLine = mediaDescription.getLineCount();
			if (currentLine > topTextMaxRows) {
				// Both prefixes are five characters, so subtracting 5 maps the end offset in the
				// laid-out prefix plus description into desc. Example: if row 6 ends at 120, desc
				// is cut at 115 and desc.substring(115) moves to the detail view.
				int index = mediaDescription.getLayout().getLineVisibleEnd(topTextMaxRows - 1) - 5;
				// 溢出的部分交给下方详情视图显示
				if (index < desc.length()) {
					mDetaView.setDescription(desc.substring(index));
					desc = desc.substring(0, index);
					mediaDescription.setText(Html.fromHtml("<font color='white'>" + prefix + "</font>" + desc));
				}
			}

			mDetaView.fillData(mVideoInfo);
		}
	}

	/**
	 * True shows both halves and makes the list's up key reach the toggle; false shows a
	 * full-width STD only. Both reset the choice to STD.
	 */
	private void refreshBtnContent(boolean isHigh) {
		// 高清
		if (isHigh) {
			btn_normal.getLayoutParams().width = App.Operation(168.0f);
			btn_high.setVisibility(View.VISIBLE);
			episodesList.setNextFocusUpId(R.id.btn_content);
			btn_normal.setClick(true);
			btn_high.setClick(false);

		} else {
			episodesList.setNextFocusUpId(R.id.detailed_list_episodes);
			btn_normal.getLayoutParams().width = App.Operation(336.0f);
			btn_high.setVisibility(View.GONE);
			btn_normal.setClick(true);
			btn_high.setClick(false);

		}
	}

	/**
	 * Vertical layout: left_holder background, a 490 scaled panel and a 417 detail view. mDetaView
	 * is reused when its tag equals uiStyle and is rebuilt through DetailedFactory for another
	 * style. The tag must stay an Integer for the cast.
	 */
	public void setVerticalSize(int uiStyle) {
		leftHolder.setBackgroundDrawable(new BitmapDrawable(getResources(),
				BitmapCache.getInstance(mContext).getBitmapFromCache("left_holder.png")));
		leftHolder.getLayoutParams().width = App.Operation(490.0f);
		if (mDetaView == null) {
			mDetaView = DetailedFactory.getDetailedView(mContext, App.Operation(417.0f), uiStyle);
			mDetaView.setTag(uiStyle);
			leftBottomContent.addView(mDetaView);
		} else {
			int style = (Integer) mDetaView.getTag();
			if (style != uiStyle) {
				leftBottomContent.removeAllViews();
				mDetaView = DetailedFactory.getDetailedView(mContext, App.Operation(417.0f), uiStyle);
				mDetaView.setTag(uiStyle);
				leftBottomContent.addView(mDetaView);
			}
		}
		mediaDescription.getLayoutParams().width = App.OperationHeight(255);
		mediaDescription.getLayoutParams().height = App.OperationHeight(145);
		mediaDescription.setMaxWidth(App.OperationHeight(520));
		mediaName.setMaxWidth(App.OperationHeight(255));
		mediaName.getLayoutParams().width = App.Operation(255.0f);
		mPlay.getLayoutParams().width = App.OperationHeight(469);
		((ViewGroup.MarginLayoutParams) mPlay.getLayoutParams()).topMargin = App.OperationHeight(20);

		mCollect.getLayoutParams().width = App.OperationHeight(469);
		((ViewGroup.MarginLayoutParams) list_content.getLayoutParams()).leftMargin = App.Operation(450.0f);
		Logger.i(TAG, "setVerticalSize");
	}

	/**
	 * Horizontal counterpart: left_tv_holder background, a 550 panel, a 485 detail view and a
	 * shorter description area.
	 */
	public void setHorizontalSize(int uiStyle) {
		leftHolder.setBackgroundDrawable(new BitmapDrawable(getResources(), 
				BitmapCache.getInstance(mContext).getBitmapFromCache("left_tv_holder.png")));
		leftHolder.getLayoutParams().width = App.Operation(550.0f);

		if (mDetaView == null) {
			mDetaView = DetailedFactory.getDetailedView(mContext, App.Operation(485.0f), uiStyle);
			mDetaView.setTag(uiStyle);
			leftBottomContent.addView(mDetaView);
		} else {
			int style = (Integer) mDetaView.getTag();
			if (style != uiStyle) {
				leftBottomContent.removeAllViews();
				mDetaView = DetailedFactory.getDetailedView(mContext, App.Operation(485.0f), uiStyle);
				mDetaView.setTag(uiStyle);
				leftBottomContent.addView(mDetaView);
			}
		}
		mediaDescription.getLayoutParams().width = App.OperationHeight(255);
		mediaDescription.setMaxWidth(App.OperationHeight(500));
		mediaDescription.getLayoutParams().height = App.OperationHeight(105);
		mediaName.setMaxWidth(App.OperationHeight(255));
		mediaName.getLayoutParams().width = App.Operation(255.0f);
		((ViewGroup.MarginLayoutParams) mPlay.getLayoutParams()).topMargin = App.OperationHeight(45);

		mPlay.getLayoutParams().width = App.OperationHeight(534);

		mCollect.getLayoutParams().width = App.OperationHeight(534);
		((ViewGroup.MarginLayoutParams) list_content.getLayoutParams()).leftMargin = App.Operation(525.0f);
		Logger.i(TAG, "setHorizontalSize");
	}

	/**
	 * Returns until video info, an authorization state and the collect list are all present, so
	 * early replies simply wait; once they are, both buttons are filled and isBtnFilledOk is set.
	 */
	public void updateFunctionButton() {
		Logger.i(TAG, "updateFunctionButton check  authority:" + authority);
		if (mVideoInfo == null || authority == -1 || UserCPLLogic.getInstance().isCollectListReady()==false) {
			return;
		}
		Logger.i(TAG, "updateFunctionButton fill");
		String btnTxt = "播放";
		String iconFileNamePrefix = "function_play_";
		int tyep = 0;
		isBtnFilledOk = true;
		// Type 3 with a VIP title when authority is 1. Otherwise type 1 (episode list) for several
		// episodes or one episode with both qualities, and type 0 (play) for the rest. Example:
		// indexCount 1 with HD only gives 0.
		if (authority != 1) {
			if (mVideoInfo.indexCount > 1 || (mVideoInfo.indexCount == 1 && hasHD && hasSTD)) {
				btnTxt = "剧集列表";
				tyep = 1;
				iconFileNamePrefix = "function_list_";
			}
		} else { // 显示 充值
			btnTxt = "开通VIP";
			tyep = 3;
			iconFileNamePrefix = "function_pay_";
		}
		// Each icon set is three cached bitmaps named by prefix plus n, f and p.
		mPlay.setIcon(BitmapCache.getInstance(mContext).getBitmapFromCache(iconFileNamePrefix + "n.png"),
				BitmapCache.getInstance(mContext).getBitmapFromCache(iconFileNamePrefix + "f.png"),
				BitmapCache.getInstance(mContext).getBitmapFromCache(iconFileNamePrefix + "p.png"));
		mPlay.setTitleName(btnTxt);

		// With no pending click the highlight moves to play; with one, it stays on the clicked
		// button, which then regains focus.
		if (clickView == null) {
			if (selecteItem != null && mPlay != selecteItem) {
				selecteItem.setSelected(false);
			}
			mPlay.setSelected(true);
			selecteItem = mPlay;
		} else {
			selecteItem = (FunctionButton) clickView;
		}

		mPlay.setButtonType(tyep);

		mCollect.setIcon(BitmapCache.getInstance(mContext).getBitmapFromCache("function_colle_n.png"),
				BitmapCache.getInstance(mContext).getBitmapFromCache("function_colle_f.png"),
				BitmapCache.getInstance(mContext).getBitmapFromCache("function_colle_p.png"));

		if (containsCollect(mFilmItem.video_id)) {
			mCollect.setTitleName("取消收藏");
		} else {
			mCollect.setTitleName("收藏");
		}

		mCollect.setButtonType(2);
		if (clickView != null) {
			clickView.setSelected(true);
			clickView.requestFocus();
		}
	}

	// 刷新收藏
	private void refreshCollectButton() {
		if (containsCollect(mFilmItem.video_id)) {
			mCollect.setTitleName("取消收藏");
		} else {
			mCollect.setTitleName("收藏");
		}

	}

	private boolean containsCollect(String video_id) {
		return UserCPLLogic.getInstance().isCollectExists(video_id);
	}

	/**
	 * Button clicked before the buttons had titles, kept so processGetUserAuthMsg can replay the
	 * click; cleared once a click is handled.
	 */
	private View clickView;

	/**
	 * Leaving the list button closes an open episode list. If the highlighted button still has no
	 * title, the click is only remembered in clickView. Otherwise the clicked button becomes the
	 * highlight and acts by type.
	 */
	@Override
	public void onClick(View v) {
		Logger.e(TAG, "FunctionButton onClick");
		clickView = v;
		if (selecteItem != null && selecteItem != v) {
			selecteItem.setSelected(false);
			if (1 == selecteItem.getButtonType() && list_content.getVisibility() == View.VISIBLE) {
				hideIndexListPage(300, null);
			}
		}

		if (selecteItem != null && selecteItem.getTitleName() != null) {
			clickView = null;
			selecteItem = (FunctionButton) v;
			selecteItem.setSelectedFlag(false);
			selecteItem.setSelected(true);
			switch (selecteItem.getButtonType()) {
			case 0:

				Intent intent = new Intent().setClass(mContext, Mplayer.class);

				PlayerIntentParams playerInfo = new PlayerIntentParams();

				playerInfo.nns_index = 0;
				Logger.i(TAG, "mVideoInfo :" + mVideoInfo.toString());
				playerInfo.nns_videoInfo = mVideoInfo;

				if (mVideoInfo != null && mVideoInfo.indexList != null && mVideoInfo.indexList.size() > 0
						&& mVideoInfo.indexList.get(0).mediaInfo != null
						&& mVideoInfo.indexList.get(0).mediaInfo.size() > 0) {
					boolean hasHD = false;
					boolean hasSTD = false;
					for (MediaInfo mi : mVideoInfo.indexList.get(0).mediaInfo) {
						if ("STD".equalsIgnoreCase(mi.type)) {
							hasSTD = true;
						} else if ("HD".equalsIgnoreCase(mi.type)) {
							hasHD = true;
						}
					}
					// Quality for direct play: HD only gives HD, both or STD only give STD, and no
					// known type or an empty media list gives "".
					if (hasHD && !hasSTD) {
						playerInfo.mediaQuality = "HD";
					} else if (hasHD && hasSTD) {
						playerInfo.mediaQuality = "STD";
					} else if (!hasHD && hasSTD) {
						playerInfo.mediaQuality = "STD";
					} else {
						playerInfo.mediaQuality = "";
					}
				} else {
					Logger.e(TAG, "onClick FunctionButton.TYPE_PLAY 无可选清晰度信息,mediaList为空");
					playerInfo.mediaQuality = "";
				}
				playerInfo.mode = 2;
				intent.putExtra("PINTENT", playerInfo);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

				mContext.startActivity(intent);

				break;
			// The list button toggles the episode panel; setSelectedFlag marks it while the panel
			// is open.
			case 1:
				if (list_content.getVisibility() == View.VISIBLE) {
					hideIndexListPage(300, null);
				} else {
					selecteItem.setSelectedFlag(true);
					showIndexListPage();
				}
				break;

			case 2:
				// Ignored while another collect request is in flight. A 取消收藏 title means the film
				// is collected, so its collect id is looked up and deleted; otherwise "" marks an
				// add.
				if(currentDelVideoId!=null){
					return;
				}
				showLoaddingDialog();
				if ("取消收藏".equals(selecteItem.getTitleName())) {
					//从收藏List根据filmItem video_id 来 查找deleteId
					String collectId=UserCPLLogic.getInstance().findCollectIdbyVideoId(mFilmItem.video_id);
					currentDelVideoId = collectId;					
					GlobalApiTask.getInstance().N3AA7_DelCollect(mHandler, MSG_DEL_COLLECT,collectId);
				} else {
					currentDelVideoId = "";
					requestAddCollect();
				}
				break;

			// Opens the purchase page for the stored order URL, or the login page when nobody is
			// logged in. setOnPayListener must have been called before a pay button can be
			// clicked.
			case 3:
				Logger.i(TAG, "购买页面");
				String payUrl = webUrlBuilder.getBuyUrl(url);
				if (!GlobalLogic.getInstance().isUserLogined()) {
					payUrl = webUrlBuilder.getLoginUrl();
				}
				Logger.d(payUrl);
				mOnPayListener.showDialog(payUrl, mContext.getPackageName(), App.getActivityName(mContext), v, this);
				break;
			}
		}

	}

	/**
	 * Opens the progress dialog only when mContext is an unfinished DialogActivity; a failed cast
	 * leaves activity null and nothing is shown.
	 */
	private void showLoaddingDialog() {
		if (mContext != null) {
			DialogActivity activity = null;
			try {
				activity = (DialogActivity) mContext;
			} catch (Exception e) {
			}
			if (activity != null && !activity.isFinishing()) {
				activity.showDialog(DialogActivity.DIALOG_TYPE_PROGRESS, null);
				hasDialog = true;
			}
		}
	}

	private void dismissLoadingDialog() {
		DialogActivity activity = null;
		try {
			activity = (DialogActivity) mContext;
		} catch (Exception e) {
		}
		// Dismisses only a dialog this view opened itself. hasDialog stops it from dismissing
		// the progress dialog when it was never shown.
		if (activity != null && !activity.isFinishing() && hasDialog) {
			activity.dismissDialog(DialogActivity.DIALOG_TYPE_PROGRESS);
			hasDialog = false;
		}
	}

	/**
	 * Uses id, name and type from mVideoInfo, then sets video name, package and category from the
	 * film item; the reply arrives as MSG_ADD_COLLECT.
	 */
	private void requestAddCollect() {
		Logger.i(TAG, "requestAddCollect video_id:" + mVideoInfo.videoId);
		AddCollectParams api = new AddCollectParams(mVideoInfo.videoId, mVideoInfo.name, mVideoInfo.videoType,
				0);
		api.getVideo_name().setValue(mFilmItem.film_name);
		api.getPackage_id().setValue(mFilmItem.package_id);
		api.getCategory_id().setValue(mFilmItem.category_id);
		Logger.i(TAG, "addCollect:" + mVideoInfo.name + ",packageid:" + mFilmItem.package_id + ",categoryId:"
				+ mFilmItem.category_id);
		GlobalApiTask.getInstance().N3AA5_AddCollect(mHandler, MSG_ADD_COLLECT, api);
	}

	/**
	 * Makes the list visible, slides it in from its left offset over 300 ms and focuses it.
	 */
	private void showIndexListPage() {
		Logger.i(TAG, "showListPage");
		list_content.setVisibility(View.VISIBLE);

		TranslateAnimation trans = new TranslateAnimation((float) -list_content.getLeft(), 0, 0, 0);
		trans.setInterpolator(new AccelerateInterpolator());
		trans.setDuration(300);
		list_content.startAnimation(trans);
		episodesList.requestFocus();
	}

	/**
	 * With the list hidden, listener.onAnimationEnd is called at once with this view's current
	 * animation, which may be null, and myFocus is cleared. Otherwise the list slides out and true
	 * is returned.
	 */
	private boolean hideIndexListPage(long duration, final Animation.AnimationListener listener) {
		boolean ishide = false;
		if (list_content.getVisibility() != View.VISIBLE) {
			if (listener != null)
				listener.onAnimationEnd(MediaDetailedView.this.getAnimation());
			myFocus = false;
		} else {
			TranslateAnimation trans = new TranslateAnimation((float) 0, (float) -list_content.getLeft(), 0, 0);
			trans.setInterpolator(new AccelerateInterpolator());
			trans.setDuration(duration);
			trans.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// After the slide-out the highlight returns to play, focus goes to the panel,
					// and the list becomes INVISIBLE, so it keeps its layout space.
					if (selecteItem != null && selecteItem != mPlay) {
						selecteItem.setSelected(false);
					}
					selecteItem = mPlay;
					selecteItem.setSelected(true);
					MediaDetailedView.this.requestFocus();
					list_content.setVisibility(View.INVISIBLE);
				}
			});

			list_content.startAnimation(trans);
			ishide = true;
		}
		return ishide;
	}

	/**
	 * While myFocus is set, left/right key-down events stop here, before any child sees them.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && myFocus) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:

				break;
			default:
				break;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Down moves the highlight from play to a visible collect button, and up moves it back. Enter
	 * or center highlights play when nothing is selected, else clicks the highlight. Back clears
	 * the highlight and defers to the parent.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = true;
		if (myFocus && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (mPlay == selecteItem && keyCode != KeyEvent.KEYCODE_DPAD_UP) {
					if (mCollect.getVisibility() == View.VISIBLE) {
						selecteItem.setSelected(false);
						selecteItem = mCollect;
						selecteItem.setSelected(true);
					}
				} else if (mCollect == selecteItem && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
					selecteItem.setSelected(false);
					selecteItem = mPlay;
					selecteItem.setSelected(true);
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				if (selecteItem != null)
					selecteItem.setSelected(false);
				consume = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (selecteItem == null) {
					selecteItem = mPlay;
					selecteItem.setSelected(true);
				} else
					onClick(selecteItem);
				break;
			default:
				consume = super.onKeyDown(keyCode, event);
				break;
			}
		} else
			consume = super.onKeyDown(keyCode, event);

		return consume;
	}

	/**
	 * Implemented by the host to show the pay page; it gets the URL, package and activity name,
	 * the clicked view and this view as listener.
	 */
	public interface OnPayListener {
		public void showDialog(String url, String packageName, String activityName, View v, OnClickListener click);
	}

	public void setOnPayListener(OnPayListener l) {
		mOnPayListener = l;
	}

	/**
	 * Adapter over VideoIndex items whose rows are FunctionButtons of type 4.
	 */
	class EpisodesListAdapter extends BaseAdapter {
		List<VideoIndex> list = new ArrayList<VideoIndex>();

		public List<VideoIndex> getList() {
			return list;
		}

		public EpisodesListAdapter() {

		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * A non-null list is kept by reference; null clears the held list. Selection always
		 * returns to row 0.
		 */
		public void setMediaIndex(List<VideoIndex> items) {
			if (items == null)
				list.clear();
			else
				list = items;
			episodesList.setSelection(0);
			notifyDataSetInvalidated();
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
		 * New rows are not focusable, so the ListView keeps focus and selection; their width is
		 * the list width minus a scaled 12. Recycled rows go back to gray so a played colour does
		 * not carry over.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FunctionButton bt;
			if (convertView == null) {
				bt = new FunctionButton(mContext);
				bt.setFocusable(false);
				bt.setIcon(null, BitmapCache.getInstance(mContext).getBitmapFromCache("function_play_f.png"),
						BitmapCache.getInstance(mContext).getBitmapFromCache("function_play_p.png"));
				bt.setDefaultBackgroundId(0);
				bt.setButtonType(4);

				AbsListView.LayoutParams ap = new AbsListView.LayoutParams(episodesList.getWidth()
						- App.Operation(12.0f), App.Operation(47.0f));
				if (isBigList) {
					bt.getTitleView().getLayoutParams().width = LayoutParams.WRAP_CONTENT;
					bt.getTitleView().setMaxWidth(App.Operation(150.0f));
				}
				bt.setLayoutParams(ap);
			} else {
				bt = (FunctionButton) convertView;
				bt.setDefaultColor(Color.GRAY);
			}
			bt.setTag(position);
			// Each bind sets a fresh listener that reads the row position from the tag.
			bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int positi = (Integer) v.getTag();
					onItemClick(episodesList, v, positi, 0);
				}
			});
			// Checked on each bind, so rows recolour whenever the adapter is refreshed.
			if (isPlayBack(mFilmItem.video_id, list.get(position).index)) {
				bt.setDefaultColor(0xff22609d);
				Logger.i(TAG, "已经播放，改变默认颜色：" + list.get(position).name);
			}
			String title = list.get(position).name;
			// Untitled episodes get a 1-based number; position 0 shows 第1集.
			if (TextUtils.isEmpty(title))
				title = "第" + (position + 1) + "集";
			bt.setTitleName(title);

			return bt;
		}
	}

	/**
	 * Launches Mplayer at the chosen episode's index, with its name as title suffix and the whole
	 * index list. Quality is STD when STD is chosen, HD otherwise, and "" when the view's own
	 * flags are both false.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent().setClass(mContext, Mplayer.class);
		PlayerIntentParams playerInfo = new PlayerIntentParams();
		VideoIndex mi = (VideoIndex) adapter.getItem(position);
		playerInfo.subfix_title = mi.name;
		playerInfo.nns_index = mi.index;
		if (btn_normal.isClick()) {
			playerInfo.mediaQuality = "STD";
		} else {
			playerInfo.mediaQuality = "HD";
		}
		if (!hasSTD && !hasHD) {
			playerInfo.mediaQuality = "";
		}
		playerInfo.nns_videoInfo = mVideoInfo;
		playerInfo.nns_mediaIndexList = mediaIndexItems;

		Logger.i(TAG, "onItemClick playerInfo:" + playerInfo.toString());
		intent.putExtra("PINTENT", playerInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		mContext.startActivity(intent);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public MediaDetailedView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public MediaDetailedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	public MediaDetailedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews();
	}

	/**
	 * Rebinds the rows so played colours reflect records added while away.
	 */
	public void onResume() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * When HD's chosen state differs from its highlight, the choice swaps. Example: HD highlighted
	 * while STD is chosen makes HD chosen.
	 */
	private OnClickListener episodelsBtnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (btn_high.isClick() != btn_high.isSelected()) {
				if (btn_high.isClick()) {
					btn_normal.setClick(true);
					btn_high.setClick(false);
				} else {
					btn_normal.setClick(false);
					btn_high.setClick(true);
				}
			}
		}
	};
	/**
	 * When a web dialog closes, the command-path authorization check runs again, so
	 * processCheckUserVideoAuthOnCMD decides anew between playing and login or purchase;
	 * mVideoInfo must be non-null.
	 */
	WebDialog.onQuitWebListener mQWebListener = new WebDialog.onQuitWebListener() {

		@Override
		public void QuitWeb() {
			GlobalApiTask.getInstance().N200A2_GeAuthorizeByVideoId(mHandler, MSG_CHECK_USER_VIDEO_AUTH_ONCMD,
					mVideoInfo.videoId, mVideoInfo.videoType);
		}
	};

	/**
	 * 
	 * 显示错误对话框
	 * 
	 * @param errorCode
	 */
	private void showErrorDialog(String errorCode) {
		// Raised with dialog type 1 and shown as a dialog.
		ApplicationException applicationException = new ApplicationException(getContext(), errorCode);
		applicationException.setShowDialog(true);
		applicationException.setDialogType(1);
		applicationException.start();
	}
}
