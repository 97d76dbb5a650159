/*
 * Builds one list row in code and binds it to a Reservation through setCollectItem: an invisible
 * holder with a selection icon, a focusable name, an unfocusable time text and a focusable delete
 * button. Clicking the name starts Mplayer with play parameters built from the bound reservation;
 * clicking delete only hands this row to the IRemoveItemListener. Focus paths are wired by
 * explicit next-focus ids, which setFristFocus and setLastFocus redirect for the top and bottom
 * rows. The static mIsPlayBack is shared by every row.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.Mplayer;
import com.dalnorix.hunan.MyMediaActivity;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.domain.Reservation;

/**
 * One row of the reservation list: a hidden selection box, the programme and channel name, the
 * reserved time and a delete button. The name carries the reservation's row id as its tag; a
 * click on it plays the reserved channel.
 */
public class ReservationItem extends LinearLayout {
	private static final String TAG = "ReservationItem";

	/**
	 * True while the focus was last on a name (not on a delete button), so the list can put the
	 * focus back on the same column after a row is removed.
	 */
	public static boolean mIsPlayBack = false;

	private LinearLayout layout;
	public HighLightTextView nameText;
	private HighLightTextView timeText;
	public HighLightTextView deleteText;
	private ImageView iv_sel;
	private Context mContext;
	/**
	 * Bound by setCollectItem; null until then, which the name click checks.
	 */
	private Reservation item;
	/**
	 * Selection state, kept in step with the iv_sel icon by setSelect and disSelect.
	 */
	private boolean isSelect = false;
	private IRemoveItemListener removeItemListener;

	public interface IRemoveItemListener {
		public void remove(View item);
	}

	/**
	 * Instance field, so it is 100 for each new row when initViews runs: the name gets id 1100,
	 * the delete button 100, and the field then becomes 101.
	 */
	public int id = 100;

	public ReservationItem(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public void setFristFocus() {
		// For the top row, up from the name or delete moves to the view with id 2001; right from
		// delete stays on delete.
		nameText.setNextFocusUpId(2001);
		deleteText.setNextFocusUpId(2001);
		deleteText.setNextFocusRightId(deleteText.getId());
	}

	/**
	 * canChangePage 1 sends focus down to id 2003, 2 to id 2002; otherwise focus stays.
	 */
	public void setLastFocus(int canChangePage) {
		if (canChangePage == 1) {
			nameText.setNextFocusDownId(2003);
			deleteText.setNextFocusDownId(2003);
			iv_sel.setNextFocusDownId(2003);
		} else if (canChangePage == 2) {
			nameText.setNextFocusDownId(2002);
			deleteText.setNextFocusDownId(2002);
			iv_sel.setNextFocusDownId(2002);
		} else {
			nameText.setNextFocusDownId(nameText.getId());
			deleteText.setNextFocusDownId(deleteText.getId());
			iv_sel.setNextFocusDownId(iv_sel.getId());
		}
	}

	private void initViews() {
		LinearLayout.LayoutParams nlp = new LinearLayout.LayoutParams(App.OperationWidth(100),
				App.OperationHeight(60));
		layout = new LinearLayout(mContext);
		nlp.leftMargin = App.OperationHeight(50);
		layout.setGravity(Gravity.CENTER);
		// INVISIBLE, not GONE, so the holder still takes its width and margin in the row.
		layout.setVisibility(View.INVISIBLE);
		layout.setFocusable(false);
		addView(layout, nlp);

		iv_sel = new ImageView(mContext);
		LinearLayout.LayoutParams salp = new LinearLayout.LayoutParams(App.OperationHeight(20),
				App.OperationHeight(20));
		iv_sel.setFocusable(false);
		iv_sel.setId(10001);
		iv_sel.setBackgroundResource(R.drawable.sel_all);
		layout.addView(iv_sel, salp);

		nameText = new HighLightTextView(mContext);
		nameText.setFocusable(true);
		nameText.setSingleLine(true);
		nameText.setId(id + 1000);
		nameText.setGravity(Gravity.CENTER);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
		nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		nameText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Records that the name column had focus; delete's listener clears it, and the
					// field is static, so it reflects whichever row took focus last.
					mIsPlayBack = true;
					if (mContext instanceof MyMediaActivity && ((MyMediaActivity) mContext).selView != null) {
						// Inside MyMediaActivity, left from the name goes to the activity's
						// selView, replacing the iv_sel target set during initViews.
						nameText.setNextFocusLeftId(((MyMediaActivity) mContext).selView.getId());
					}
					nameText.setBackgroundResource(R.drawable.replay_focus);
				} else {
					nameText.setBackgroundResource(0);
				}
			}
		});
		nameText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item == null) {
					return;
				}
				// Same fields as ReservationDialog.buildParams: playback fields copied and a new
				// VideoInfo from the reservation's ids and names, channel name as film_name.
				PlayerIntentParams info = new PlayerIntentParams();
				info.mode = 5;
				info.nns_index = item.getNns_index();
				info.nns_day = item.getDay();
				info.nns_beginTime = item.getBeginTime();
				info.nns_timeLen = item.getTimeLen();
				info.real_max_back_time_len = item.getReal_max_back_time_len();
				info.real_min_back_time_len = item.getReal_min_back_time_len();
				info.real_default_back_pos = item.getReal_default_back_pos();
				info.nns_videoInfo = new VideoInfo();
				info.nns_videoInfo.videoId = item.getVideoId();
				info.nns_videoInfo.videoType = item.getFilm_type();
				info.nns_videoInfo.name = item.getName();
				info.nns_videoInfo.film_name = item.getChannel();
				info.nns_videoInfo.categoryId = item.getCategoryId();
				info.nns_videoInfo.packageId = item.getPackageId();
				info.nns_videoInfo.huawei_cid = item.getHuawei_cid();
				Logger.i(TAG, "play reservation " + info);
				Intent intent = new Intent(mContext, Mplayer.class);
				// Mplayer receives the parameters under the "PINTENT" extra; the flag keeps that
				// activity out of the recents list.
				intent.putExtra("PINTENT", info);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				mContext.startActivity(intent);
			}
		});
		LinearLayout.LayoutParams nlp1 = new LinearLayout.LayoutParams(App.OperationWidth(305),
				App.OperationHeight(60));
		addView(nameText, nlp1);

		FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(App.OperationWidth(300), App.OperationHeight(60));
		timeText = new HighLightTextView(mContext);
		timeText.setFocusable(false);
		timeText.setGravity(Gravity.CENTER);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
		addView(timeText, tlp);

		// Set once here; the name's focus listener may overwrite it later with the activity's
		// selView id.
		nameText.setNextFocusLeftId(iv_sel.getId());

		FrameLayout.LayoutParams dlp = new FrameLayout.LayoutParams(App.OperationWidth(120),
				App.OperationHeight(50));
		deleteText = new HighLightTextView(mContext);
		deleteText.setFocusable(true);
		deleteText.setId(id);
		id = id + 1;
		deleteText.setGravity(Gravity.CENTER);
		deleteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
		deleteText.setText("删除");
		deleteText.setBackgroundResource(R.drawable.bt_del_bg);
		// Pointing right at itself keeps focus on delete when right is pressed.
		deleteText.setNextFocusRightId(deleteText.getId());
		deleteText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Clears the static flag so the next focus restore targets the delete column.
					mIsPlayBack = false;
					deleteText.setBackgroundResource(R.drawable.bt_del_bg_select);
				} else {
					deleteText.setBackgroundResource(R.drawable.bt_del_bg);
				}
			}
		});
		deleteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (removeItemListener != null) {
					// Only reports this row; removing it and its reservation is up to the
					// listener.
					removeItemListener.remove(ReservationItem.this);
				}
			}
		});
		addView(deleteText, dlp);
	}

	public TextView getNameText() {
		return nameText;
	}

	public void requestFocusOnNameLayout() {
		nameText.requestFocus();
	}

	public void setSelection() {
		// Moves focus to the delete button; it does not change the isSelect state.
		deleteText.requestFocus();
	}

	public void setCollectItem(Reservation reservation) {
		item = reservation;
		// The reservation's _id becomes the name's tag, so the record's id can be read back from
		// the name view.
		nameText.setTag(reservation.get_id());
		String name = reservation.getName();
		// With a channel the name reads "channel  programme"; with an empty or null channel just
		// the programme name.
		if (!TextUtils.isEmpty(reservation.getChannel())) {
			name = reservation.getChannel() + "  " + name;
		}
		nameText.setText(name);
		timeText.setText(formatTime(reservation.getDay(), reservation.getBeginTime()));
	}

	/**
	 * day is yyyyMMdd and begin HHmmss; shows yyyy-MM-dd HH:mm.
	 */
	private static String formatTime(String day, String begin) {
		// Each part is added only if long enough: begin "083000" with a null day gives "08:30",
		// and short values for both give an empty string.
		StringBuilder sb = new StringBuilder();
		if (day != null && day.length() >= 8) {
			sb.append(day.substring(0, 4)).append('-').append(day.substring(4, 6)).append('-')
					.append(day.substring(6, 8));
		}
		if (begin != null && begin.length() >= 4) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(begin.substring(0, 2)).append(':').append(begin.substring(2, 4));
		}
		return sb.toString();
	}

	public void setURemoveItemListener(IRemoveItemListener remove) {
		this.removeItemListener = remove;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect() {
		isSelect = true;
		// Flag and icon change together; isSelect reads the flag only.
		iv_sel.setBackgroundResource(R.drawable.sel_all_sel);
	}

	public void disSelect() {
		isSelect = false;
		iv_sel.setBackgroundResource(R.drawable.sel_all);
	}
}
