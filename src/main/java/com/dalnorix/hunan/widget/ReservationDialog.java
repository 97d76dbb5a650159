/*
 * Shows a reminder window listing every stored reservation whose reserved time equals a given
 * value, one focusable row each. The list is kept in mReservations, filled from ReservationService
 * by setReservation (replace) or addReservation (append without duplicates), and rendered by
 * refreshList. Rows are only built once onCreate has made the list layout; before that the calls
 * just fill the list. Clicking a row dismisses the dialog and passes buildParams' result to the
 * listener.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.domain.Reservation;
import com.dalnorix.hunan.service.ReservationService;

import java.util.ArrayList;
import java.util.List;

/**
 * Reminder shown when reserved programmes are due: one row per programme reserved for the given
 * time. Choosing a row closes the dialog and hands the listener the play parameters of that
 * channel; back closes it.
 */
public class ReservationDialog extends BaseDialog {
	private static final String TAG = "ReservationDialog";

	public interface ReservationOnClickListener {
		void onReservationClick(PlayerIntentParams mPlayerIntentParams);
	}

	private Context mContext;
	private ReservationOnClickListener mListener;
	private List<Reservation> mReservations = new ArrayList<Reservation>();
	private LinearLayout mListLayout;

	public ReservationDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public void setListener(ReservationOnClickListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the reservations due at the given time, in place of those shown before.
	 */
	public void setReservation(long time) {
		mReservations.clear();
		addReservation(time);
	}

	/**
	 * Adds the reservations due at the given time that are not shown yet.
	 */
	public void addReservation(long time) {
		List<Reservation> all = ReservationService.getinstance().getAllReservation();
		if (all != null) {
			for (Reservation reservation : all) {
				// Matches the reserved time exactly; contains keeps a reservation from being
				// listed twice when addReservation runs again for the same time.
				if (reservation.getReservation_time() == time && !contains(reservation)) {
					mReservations.add(reservation);
				}
			}
		}
		Logger.i(TAG, "reservations at " + time + ": " + mReservations.size());
		// Rebuilds the rows now if the dialog is created; otherwise onCreate does it.
		refreshList();
	}

	private boolean contains(Reservation reservation) {
		for (Reservation r : mReservations) {
			// Same object, or an equal non-null _id on the listed entry; a listed entry with a
			// null _id matches only itself.
			if (r == reservation || (r.get_id() != null && r.get_id().equals(reservation.get_id()))) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds the view tree in code: a title above mListLayout, which refreshList fills.
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xee1b1b1b);
		root.setPadding(App.Operation(30), App.Operation(20), App.Operation(30), App.Operation(20));

		TextView title = new TextView(mContext);
		title.setText("预约提醒  您预约的节目即将开始，按“确定”键观看");
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(24));
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mListLayout = new LinearLayout(mContext);
		mListLayout.setOrientation(LinearLayout.VERTICAL);
		root.addView(mListLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);

		// Window width comes from App.OperationWidth(600) and height wraps the rows.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = App.OperationWidth(600);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		// Renders any reservations added before the dialog was created, since refreshList skipped
		// them while mListLayout was null.
		refreshList();
	}

	private void refreshList() {
		if (mListLayout == null) {
			return;
		}
		// Each refresh drops all rows and builds them again from mReservations, so row views never
		// outlive a list change.
		mListLayout.removeAllViews();
		for (final Reservation reservation : mReservations) {
			TextView row = new TextView(mContext);
			row.setText(formatTime(reservation.getBeginTime()) + "  " + reservation.getChannel() + "  "
					+ reservation.getName());
			row.setTextColor(Color.WHITE);
			row.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22));
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setSingleLine(true);
			row.setPadding(App.Operation(10), 0, App.Operation(10), 0);
			row.setFocusable(true);
			// Focus is shown only by this background swap on the row itself.
			row.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					v.setBackgroundColor(hasFocus ? 0xff2a7fd4 : Color.TRANSPARENT);
				}
			});
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses before calling the listener, so the dialog closes whether or not a
					// listener is set.
					dismiss();
					if (mListener != null) {
						mListener.onReservationClick(buildParams(reservation));
					}
				}
			});
			mListLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					App.Operation(50)));
		}
		// Focus goes to the first row so a click key acts on the top row at once; with no rows
		// nothing is focused.
		if (mListLayout.getChildCount() > 0) {
			mListLayout.getChildAt(0).requestFocus();
		}
	}

	/**
	 * begin is HHmmss; shows HH:mm.
	 */
	private static String formatTime(String begin) {
		if (begin == null || begin.length() < 4) {
			return "";
		}
		// For example "143000" gives "14:30"; null or anything under four characters gives an
		// empty string.
		return begin.substring(0, 2) + ":" + begin.substring(2, 4);
	}

	/**
	 * The reserved channel is played live (mode 5) with the timeshift limits stored with it.
	 */
	private static PlayerIntentParams buildParams(Reservation reservation) {
		// Copies the reservation's playback fields and builds a fresh VideoInfo from its ids; the
		// channel name goes into film_name and the programme name into name.
		PlayerIntentParams params = new PlayerIntentParams();
		params.mode = 5;
		params.nns_index = reservation.getNns_index();
		params.nns_day = reservation.getDay();
		params.nns_beginTime = reservation.getBeginTime();
		params.nns_timeLen = reservation.getTimeLen();
		params.real_max_back_time_len = reservation.getReal_max_back_time_len();
		params.real_min_back_time_len = reservation.getReal_min_back_time_len();
		params.real_default_back_pos = reservation.getReal_default_back_pos();
		params.nns_videoInfo = new VideoInfo();
		params.nns_videoInfo.videoId = reservation.getVideoId();
		params.nns_videoInfo.videoType = reservation.getFilm_type();
		params.nns_videoInfo.name = reservation.getName();
		params.nns_videoInfo.film_name = reservation.getChannel();
		params.nns_videoInfo.categoryId = reservation.getCategoryId();
		params.nns_videoInfo.packageId = reservation.getPackageId();
		params.nns_videoInfo.huawei_cid = reservation.getHuawei_cid();
		return params;
	}
}
