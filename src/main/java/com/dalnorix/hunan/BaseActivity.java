package com.dalnorix.hunan;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.widget.MediaDetailedView;
import com.dalnorix.hunan.widget.TitleView;

/**
 * Base of the app's screens: wraps each page with the title bar, and shows a video's detail
 * overlay over it.
 */
public class BaseActivity extends DialogActivity {
	private static final String TAG = "BaseActivity";
	/** Cleared by the builds that check for upgrades elsewhere. */
	public static boolean UPGRADE_CHECK_ENABLED = true;

	protected TitleView title;
	/** BACK on this screen asks whether to quit the app. */
	protected boolean needEndApp = false;
	/** Set after the network guide was shown; the screen reloads on resume. */
	protected boolean chNetRefreshflag = false;

	private RelativeLayout baseRoot;
	private MediaDetailedView detailedView;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.activity_base);
		baseRoot = (RelativeLayout) findViewById(R.id.base_activity_root);
		View page = getLayoutInflater().inflate(layoutResID, baseRoot, false);
		baseRoot.addView(page, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		title = new TitleView(this);
		baseRoot.addView(title, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private MediaDetailedView getDetailedView() {
		if (detailedView == null) {
			detailedView = new MediaDetailedView(this);
			detailedView.setVisibility(View.GONE);
			// The overlay itself takes the keys: up / down move between play and collect.
			detailedView.setFocusable(true);
			ViewGroup root = baseRoot != null ? baseRoot : (ViewGroup) getWindow().getDecorView();
			root.addView(detailedView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return detailedView;
	}

	/** Shows the detail overlay of a film; nextFocus takes the focus back when it hides. */
	public void showDetailed(FilmListItem item, int orientation, View nextFocus) {
		Logger.i(TAG, "showDetailed " + item);
		getDetailedView().setmFilmItemAndShow(item, orientation, nextFocus);
	}

	/** As showDetailed, for a film asked for by an outside command. */
	public void showDetailedV2(FilmListItem item, int uiStyle, View nextFocus, Intent cmdIntent) {
		Logger.i(TAG, "showDetailedV2 " + item);
		getDetailedView().setFilmItemAndShowV2(item, uiStyle, nextFocus, cmdIntent);
	}

	/** Opens the detail page of a film of the given category. */
	public void showDetailedV3(FilmListItem item, int uiStyle, View nextFocus, MetadataInfo metadataInfo) {
		Intent intent = new Intent(this, NewDetailedPageActivity.class);
		intent.putExtra("videoId", item.video_id);
		intent.putExtra("videoType", item.video_type);
		intent.putExtra("uiStyle", uiStyle);
		intent.putExtra("mMetadataInfo", metadataInfo);
		startActivity(intent);
	}

	public void hideDetailed() {
		if (detailedView != null) {
			detailedView.hide();
		}
	}

	public boolean isDetailedShow() {
		return detailedView != null && detailedView.getVisibility() == View.VISIBLE;
	}

	protected void onMenuKeyDown() {
	}

	/** Whether the screen closes itself when it leaves the front. */
	public boolean isActivityAutoFinish() {
		return false;
	}

	@Override
	public void refreshViews() {
		super.refreshViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			onMenuKeyDown();
		} else if (keyCode == KeyEvent.KEYCODE_BACK && needEndApp) {
			endApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** BACK closes a showing detail overlay before the screen's own keys see it. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isDetailedShow()) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				hideDetailed();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (isActivityAutoFinish() && !isFinishing()) {
			finish();
		}
	}
}
