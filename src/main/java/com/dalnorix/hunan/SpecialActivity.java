/*
 * Shows a special-topic screen: it works out the topic from the launching intent, downloads a wide
 * background poster and the topic's content list, and fills a horizontal FilmListView with the
 * items. The intent is read in one of three ways: a command with a subjectId, a MetadataInfo extra
 * whose packet_id is looked up, or a serialized SpecialTopicPutInfo. Each server request and image
 * download wraps itself in startLoading/stopLoading, which share one counter so that a single
 * progress dialog covers every pending load. Moving the list selection pans the background.
 * Clicking an item opens NewDetailedPageActivity, and for "auto" topics it first registers a
 * continuous-playing logic for that page.
 */
package com.dalnorix.hunan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.ImageTask;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.SpecialTopicPkgCntLstInfo;
import com.dalnorix.core.domain.SpecialTopicPkgCntLstStruct;
import com.dalnorix.core.domain.SpecialTopicPutInfo;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.DomainUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.widget.FilmListView;
import com.dalnorix.player.SpecialContinuousPlayingLogic;
import com.dalnorix.player.SpecialPlayerParamsService;
import com.dalnorix.sccms.api.SccmsApiGetSpecialTopicPkgContentLstTask;
import com.dalnorix.sccms.api.SccmsApiGetSpecialTopicPutTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.ui.UITools;

import java.util.ArrayList;
import java.util.UUID;

public class SpecialActivity extends BaseActivity {
	static final public String INTENT_SPECIAL_INFO = "special_info";
	/**
	 * The value 4 equals View.INVISIBLE, so the title is hidden but still takes up its layout
	 * space.
	 */
	final private static int TITLE_VISIBLE = 4;
	final private static String TAG = SpecialActivity.class.getSimpleName();
	/**
	 * When true, the list keeps its cursor fixed and its view offset moves by two cells; when
	 * false, cursor animation is enabled instead.
	 */
	private static boolean FIXED_CURSOR_MODE = false;
	/**
	 * The background's translation from the last animation, so the next pan starts from where the
	 * previous one stopped.
	 */
	private float lastX;
	/**
	 * The background is made this wide, and whatever exceeds App.SCREEN_WIDTH is panned across as
	 * the selection moves.
	 */
	private int backgroundMaxWidth = App.Operation(1880);
	private ImageView image_bg;
	private DownLoadService mDownLoadService;
	SpecialTopicPutInfo specialTopicInfo;

	private TextView tv_title;
	private TextView tv_content;
	private FilmListView filmListView;
	private SpecialTopicPkgCntLstInfo mSpecialInfo;

	MetadataInfo metadataInfo;
	/**
	 * Counts the loads still pending; every startLoading must be matched by exactly one
	 * stopLoading, or the dialog stays up or closes too early.
	 */
	private int loadingCounter = 0;
	/**
	 * The poster size is set in initViews and used by processSpecialTopicContent to build
	 * compressed poster URLs.
	 */
	private int posterWidth = 0;
	private int posterHeight = 0;

	void startLoading() {
		if (isFinishing()) {
			// 如果当前Activity正在结束，则不允许显示Loading
			return;
		}
		// The post-increment means only the call that moves the counter from 0 to 1 shows the
		// dialog; later calls only raise the count.
		if (loadingCounter++ == 0) {
			if (!hasDialog) {
				showDialog(DIALOG_TYPE_PROGRESS, null);
				hasDialog = true;
			}
		}
	}

	void stopLoading() {
		// This guard keeps an extra stopLoading from driving the counter below zero.
		if (loadingCounter == 0) return;// 如果显示次数为0，则不允许再关闭
		if (--loadingCounter == 0) {// 结束调用
			hasDialog = false;
			try {
				// dismissDialog throws if the dialog was never shown, so the exception is caught
				// and only logged.
				dismissDialog(DIALOG_TYPE_PROGRESS);
			} catch (Exception e) {
				Logger.i(TAG, "stopLoading dismissDilog Error:" + e.getMessage());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special);

		// Views and poster sizes must exist before loadData, because its callbacks add items to
		// filmListView.
		initViews();

		loadData();
	}

	private void loadData() {
		mDownLoadService = App.getInstance().getTaskService();


		Intent intent = getIntent();
		if("com.dalnorix.hunan.cmd.show_special_top".equals(intent.getStringExtra("Cmd"))) {
			String subjectId = intent.getStringExtra("subjectId");
			if(TextUtils.isEmpty(subjectId)) {
				Logger.e(TAG, "processSpecialTop subjectId not found");
				return;
			}
			String subjectName = intent.getStringExtra("subjectName");
			// play_type is forced to "auto" here, so showDetailedV3 will register continuous
			// playback for items opened from this screen.
			if (specialTopicInfo == null) {
				specialTopicInfo = new SpecialTopicPutInfo();
			}
			specialTopicInfo.id = subjectId;
			specialTopicInfo.name = subjectName;
			specialTopicInfo.play_type = "auto";
			String backgroundUrl = specialTopicInfo.poster;
			// The topic data is requested only when no poster URL is known yet.
			if (TextUtils.isEmpty(backgroundUrl) || specialTopicInfo.poster == null) {
				ServerApiManager.i().APIGetSpecialTopicPutData(specialTopicInfo.id, null, "asset", new SccmsApiGetSpecialTopicPutTask.ISccmsApiGetSpecialTopicPutTaskListener() {
					@Override

					public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
						Logger.e(TAG, "Load special topic data failed!! " + error.toString());
						showErrorDialog("1002007");
					}

					@Override
					public void onSuccess(ServerApiTaskInfo taskInfo, ArrayList<SpecialTopicPutInfo> result) {
						Logger.e(TAG, "Load special topic data success!!result=" + result);

						// Exactly one record is accepted; an empty result or two or more records
						// shows the error dialog.
						if (result == null || result.size() == 0 || result.size() >= 2) {
							showErrorDialog("1002007");
							return;
						}
						// The id returned by the server replaces the subjectId from the intent
						// before the content is requested.
						specialTopicInfo.id = result.get(0).id;
						addTaskToGetSpecialTopicPkgContent(specialTopicInfo.id);
						loadBackground(result.get(0).poster);
					}
				});
			}
		} else {
			// On this path specialTopicInfo is never assigned, so showDetailedV3 skips the
			// continuous-playing setup.
			metadataInfo = (MetadataInfo) intent.getSerializableExtra("MetadataInfo");
			if (metadataInfo != null) {
				ServerApiManager.i().APIGetSpecialTopicPutData(metadataInfo.packet_id, null, "asset", new SccmsApiGetSpecialTopicPutTask.ISccmsApiGetSpecialTopicPutTaskListener() {
					@Override
					public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
						Logger.e(TAG, "Load special topic data failed!! " + error.toString());
						showErrorDialog("1002007");
					}

					@Override
					public void onSuccess(ServerApiTaskInfo taskInfo, ArrayList<SpecialTopicPutInfo> result) {
						Logger.e(TAG, "Load special topic data success!!result=" + result);

						if (result == null || result.size() == 0 || result.size() >= 2) {
							showErrorDialog("1002007");
							return;
						}

						addTaskToGetSpecialTopicPkgContent(result.get(0).id);
						loadBackground(result.get(0).poster);
					}
				});
			} else {
				// Assumes the extra is present; the content and background requests both use its
				// id and poster.
				specialTopicInfo = (SpecialTopicPutInfo) intent.getSerializableExtra(INTENT_SPECIAL_INFO);
				addTaskToGetSpecialTopicPkgContent(specialTopicInfo.id);
				String backgroundUrl = specialTopicInfo.poster;
				loadBackground(backgroundUrl);
			}
		}
	}

	public void loadBackground(String backgroundUrl) {
		// Loading starts before the empty-URL check, so the early return has to stop it again to
		// keep the counter balanced.
		startLoading();

		Logger.i(TAG, "loadBackground url:" + backgroundUrl);
		if (TextUtils.isEmpty(backgroundUrl)) {
			stopLoading();
			showErrorDialog("1002007");
			return;
		}
		ImageTask task = new ImageTask();
		task.setUrl(backgroundUrl);
		task.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The loading count goes down whether or not the download produced a bitmap.
				stopLoading();

				Bitmap bit = (Bitmap) msg.obj;
				Logger.i(TAG, "handleMessage bit=" + bit);
				if (bit != null) {
					image_bg.setBackgroundDrawable(new BitmapDrawable(bit));
				} else {
					Logger.e(TAG, "download background error!!");
					showErrorDialog("1002007");
				}
			}
		});
		mDownLoadService.addHighTask(task);
	}

	// 获取专题包内容
	private void addTaskToGetSpecialTopicPkgContent(String nns_special_id) {
		// The counter is raised here, and both onError and onSuccess of the listener lower it
		// again.
		startLoading();

		GetSpecialTopicPkgContentListener lsr = new GetSpecialTopicPkgContentListener();
		ServerApiManager.i().APIGetSpecialTopicPkgContent(nns_special_id, lsr);
	}

	class GetSpecialTopicPkgContentListener implements SccmsApiGetSpecialTopicPkgContentLstTask.ISccmsApiGetSearchSpecialTopicPkgLstTaskListener {

		@Override
		public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
			Logger.e(TAG, "APIGetSpecialTopicPkgContent failed!! " + error.toString());
			stopLoading();
			showErrorDialog("1002007");
		}

		@Override
		public void onSuccess(ServerApiTaskInfo taskInfo, SpecialTopicPkgCntLstInfo result) {
			Logger.e(TAG, "APIGetSpecialTopicPkgContent success!! result = " + result);
			stopLoading();
			processSpecialTopicContent(result);
		}
	}
	//处理专题包内容
	private void processSpecialTopicContent(SpecialTopicPkgCntLstInfo result) {
		// A null result or a null item list counts as a failure; an empty list simply adds no
		// items.
		if(result != null && result.sTopicPkgCntLstStructs != null) {
			mSpecialInfo = result;
			if (AppFuncCfg.FUNCTION_USE_COMPRESSED_POSTER) {
				for (SpecialTopicPkgCntLstStruct item : result.sTopicPkgCntLstStructs) {
					// Inserts a size folder before the file name: for example img2 ".../p/a.jpg"
					// with a 180x250 poster becomes ".../p/180x250/a.jpg". img2 must contain a
					// "/", otherwise the substring call fails.
					int lastIndex = item.img2.lastIndexOf("/");
					String forePart = item.img2.substring(0, lastIndex);
					String tearPart = item.img2.substring(lastIndex, item.img2.length());
					String urlWithSize = forePart + "/" + posterWidth + "x" + posterHeight + tearPart;
					filmListView.addItem(item.name, urlWithSize, item);
				}
			} else {
				for (SpecialTopicPkgCntLstStruct item : result.sTopicPkgCntLstStructs) {
					filmListView.addItem(item.name, item.img2, item);
				}
			}
		}else {
			Logger.e(TAG, "processSpecialTopicContent result || result.sTopicPkgCntLstStructs==null");
			showErrorDialog("1002007");
		}
	}

	private void showErrorDialog(String type) {
		ApplicationException exception = new ApplicationException(this, type);
		exception.setDialogType(1);
		exception.setReport(true);
		// The dialog is shown only when DeviceInfo.isFactoryCH() is false; reporting is requested
		// in both cases.
		exception.setShowDialog(!DeviceInfo.isFactoryCH());
		exception.start();
	}

	private void initViews() {
		if (title != null) {
			title.setVisibility(TITLE_VISIBLE);
		}
		image_bg = (ImageView) findViewById(R.id.image_bg);
		// The image view is widened to backgroundMaxWidth so that startBackgroundAnimation has
		// room to translate it.
		image_bg.getLayoutParams().width = backgroundMaxWidth;
		UITools.setViewMargin(findViewById(R.id.ll_container), 0, App.Operation(176), 0, 0);

		tv_title = (TextView) findViewById(R.id.txt_title);
		tv_title.setTextColor(0xFFEAB22F);
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationFolat(50));
		tv_title.setVisibility(View.INVISIBLE);
		UITools.setViewMargin(tv_title, App.Operation(116), 0, 0, 0);

		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationFolat(20));
		tv_content.setTextColor(0xFFFFFFFF);
		tv_content.setEllipsize(TextUtils.TruncateAt.END);
		tv_content.setVisibility(View.INVISIBLE);
		UITools.setViewSize(tv_content, 373, 100);
		UITools.setViewMargin(tv_content, App.Operation(117), App.Operation(10), 0, 0);

		filmListView = (FilmListView) findViewById(R.id.flv);
		filmListView.addFlags(FilmListView.FLAGS_HORIZONTAL_SCROLL);
		filmListView.setViewGrid(1000, 1);
		if (FIXED_CURSOR_MODE){
			filmListView.addFlags(FilmListView.FLAGS_FIXED_CURSOR_POS);
		}else{
			filmListView.addFlags(FilmListView.FLAGS_ENABLE_CURSOR_ANIMATION);
		}
		filmListView.setOnItemClickListener(new FilmListView.OnClickListener() {
			@Override
			public void onClick(int clickedItem, Object itemData) {
			SpecialTopicPkgCntLstStruct item = (SpecialTopicPkgCntLstStruct) itemData;
			gotoDetailedPage(item);
			}
		});
		filmListView.setItemPicProcessor(new FilmListView.ItemPicProcessor() {
			@Override
			public void preloadMeasure(int idx, Object itemData, Rect size) {

			}

			@Override
			public Bitmap postloadProcess(int idx, Object itemData, int requestWidth, int requestHeight, Bitmap bmp) {
				return bmp;
			}

			@Override
			public Bitmap postloadCacheProcess(int idx, Object itemData, int requestWidth, int requestHeight, Bitmap bmp) {
				return bmp;
			}

			@Override
			public void destroy() {

			}

			@Override
			public String getCachePrefix(int idx, Object itemData) {
				return "special";
			}
		});
		// Each cell is cx by cy. The poster is the cell minus padding on both sides, and
		// App.Operation(68) is added to cy and removed again from posterHeight, so the poster
		// height depends only on the first term of cy.
		int cx = App.Operation(209.83607f);
		int cy = (int) (App.Operation(1280) * 200 / 145 / 6.1f + App.Operation(68));
		int padding = App.Operation(14);
		posterWidth = cx - padding * 2;
		posterHeight = cy - padding * 2 - App.Operation(68);
		filmListView.setItemGrid(cx, cy, padding, posterWidth, posterHeight);
		// Centers five cells within the App.Operation(1280) width; in fixed-cursor mode the offset
		// moves two more cells over, so the cursor sits on the middle one.
		int xOffset = (App.Operation(1280) - cx * 5) / 2;
		if (FIXED_CURSOR_MODE){
			filmListView.setViewOffset(cx * 2 + xOffset, App.Operation(4));
		}else{
			filmListView.setViewOffset(xOffset, App.Operation(4));
		}
		filmListView.setTextSize(App.Operation(28));
		filmListView.setOnSelectionChangedListener(new FilmListView.OnSelectionChangedListener() {
			@Override
			public void onSelectionChanged(int selection, Object itemData) {
				startBackgroundAnimation(selection);
			}
		});
	}

	private void startBackgroundAnimation(int position) {
		int maxPosition = filmListView.getItemCount();
		int offsetX = backgroundMaxWidth - App.SCREEN_WIDTH;
		// Spreads the overflow evenly over the items: with an overflow of 600 and 7 items, disX is
		// 100, so selection 3 gives dstX -300 and the last item shows the right edge. With one
		// item or none, disX is 0, which avoids dividing by zero.
		float disX = maxPosition > 1 ? offsetX * 1.0f / (maxPosition - 1) : 0;
		float dstX = -(position * disX);

		// Starting from lastX continues from the current offset, and setFillAfter keeps the image
		// at dstX once the 100 ms animation ends.
		TranslateAnimation trans = new TranslateAnimation(lastX, dstX, 0, 0);
		trans.setDuration(100);// 动画持续的时间为100毫秒
		trans.setFillAfter(true);// 动画执行完后，是否停留在执行完的状态
		image_bg.startAnimation(trans);// 用ImageView显示动画效果
		lastX = dstX;
	}
	@Override
	public void finish() {
		super.finish();
		// The list is destroyed after super.finish, and only if initViews has already found it.
		if (filmListView != null)
		filmListView.destroy();
	}
	private void gotoDetailedPage(SpecialTopicPkgCntLstStruct item) {
		FilmListItem filmListItem = DomainUtils.specialTopicPkgCntLstStruct2FilmListItem(item);
		showDetailedV3(filmListItem, 0);
	}

	public void showDetailedV3(FilmListItem item, int orientation) {
		Intent intent = new Intent();
		intent.setClass(this, NewDetailedPageActivity.class);
		intent.putExtra("videoId", item.video_id);
		intent.putExtra("videoType", item.video_type);
		intent.putExtra("uiStyle", item.uiStyle);

		// mSpecialInfo is set by processSpecialTopicContent, which runs before any item can be
		// clicked. The playing logic is stored under a fresh random key, and that key is passed as
		// the SpecialKey extra.
		if (specialTopicInfo != null && specialTopicInfo.play_type.equals("auto")) {
			String uuid = UUID.randomUUID().toString();
			final SpecialContinuousPlayingLogic special = new SpecialContinuousPlayingLogic(mSpecialInfo.sTopicPkgCntLstStructs);
			SpecialPlayerParamsService.getInstance().addSpecialContinuousPlayingLogic(uuid, special);
			intent.putExtra("SpecialKey", uuid);
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(intent);
	}

}
