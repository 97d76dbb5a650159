/*
 * Builds one message-board entry: a header row with the user id on the left and the time on the
 * right, the message text, and a split line. Parts are added only while they fit a height budget,
 * where viewTotalHeight is the height already used and screenHeight is the limit, both passed in
 * by the caller. When the header does not fit the layout stays empty, and the text is limited to
 * the lines that remain.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

public class MessageBoardInfoLayout extends LinearLayout {
	private static final String TAG = "MessageBoardInfoLayout";

	private String userId = "";
	private String infoTime = "";
	private String text = "";

	private static final int LLT_MSG_TIME_HEIGHT = 30;
	private static final int LLT_USERID_MSGTIME_TOPMARGIN = 20;

	private int viewTotalHeight = 0;
	private int screenHeight = 0;

	private Context mContext;

	public MessageBoardInfoLayout(Context context, String userId,
			String infoTime, String text, int viewTotalHeight, int screenHeight) {
		super(context);
		mContext = context;
		this.userId = userId;
		this.infoTime = infoTime;
		this.text = text;
		this.viewTotalHeight = viewTotalHeight;
		this.screenHeight = screenHeight;
		initViews();
	}

	private void initViews() {
		Logger.i(TAG, " initViews...");

		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lpIdTime = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				App.OperationHeight(LLT_MSG_TIME_HEIGHT));
        lpIdTime.topMargin =App.OperationHeight(LLT_USERID_MSGTIME_TOPMARGIN);

		LinearLayout userIdAndMsgTime = new LinearLayout(mContext);
		// The 50 reserved for the header matches its 30 height plus its 20 top margin before
		// scaling. If that would pass screenHeight, nothing is added. The sum only updates this
		// instance's copy.
		if ((viewTotalHeight + 50) <= screenHeight) {
			viewTotalHeight += 50;
			/* LinearLayout of userId and msgTime */
			addView(userIdAndMsgTime, lpIdTime);
			userIdAndMsgTime.setOrientation(LinearLayout.HORIZONTAL);

			/* userId and gravity left */
			LinearLayout.LayoutParams lpId = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					App.OperationHeight(LLT_MSG_TIME_HEIGHT));
			lpId.leftMargin = App.Operation(20);
			TextView tvUserId = new TextView(mContext);
			tvUserId.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.Operation(20));
			tvUserId.setTextColor(0xFF1978E0);
			tvUserId.setGravity(Gravity.LEFT);
			tvUserId.setText(userId);
			userIdAndMsgTime.addView(tvUserId, lpId);

			/* userTime and gravity right */
			LinearLayout.LayoutParams lpMsgTime = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					App.OperationHeight(LLT_MSG_TIME_HEIGHT));
			lpMsgTime.rightMargin = App.Operation(25);
			TextView tvMsgTime = new TextView(mContext);
			tvMsgTime.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.Operation(20));
			tvMsgTime.setTextColor(0xFF979797);
			tvMsgTime.setGravity(Gravity.RIGHT);
			tvMsgTime.setText(infoTime);
			userIdAndMsgTime.addView(tvMsgTime, lpMsgTime);

			/* message content */
			LinearLayout.LayoutParams lpMessage = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lpMessage.leftMargin = App.Operation(20);
			lpMessage.rightMargin = App.Operation(20);
			TextView tvmessage = new TextView(mContext);
			tvmessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.Operation(20));
			tvmessage.setTextColor(0xFF979797);
			tvmessage.getLineHeight();
			Logger.i(TAG,
					", tvmessage.getLineHeight :"
							+ tvmessage.getLineHeight());
			// Whole lines left in the budget, by integer division. With screenHeight 600,
			// viewTotalHeight 550 after the header and a line height of 24, 50 / 24 gives 2 lines.
			int lineNums = (screenHeight - viewTotalHeight)
					/ tvmessage.getLineHeight();
			// With no full line left, neither the text nor the split line is added.
			if (lineNums > 0) {
				tvmessage.setMaxLines(lineNums);
				tvmessage.setText(text);
				addView(tvmessage, lpMessage);

				Logger.d(TAG, "tvMsgTime.getMeasuredHeight() :"
						+ tvmessage.getMeasuredHeight()
						+ ", tvmessage.getLineCount() :"
						+ tvmessage.getLineCount() + ", tvmessage.getWidth() :"
						+ tvmessage.getWidth());

				/* split line */
				if ((viewTotalHeight + 12) < screenHeight) {
					// This budget check still counts only the header, because the text height is
					// not added to viewTotalHeight.
					LinearLayout.LayoutParams lpSplit = new LinearLayout.LayoutParams(
							App.Operation(1000),
							App.OperationHeight(2));
					lpSplit.topMargin = App.Operation(10);
					ImageView ivSplitLine = new ImageView(mContext);
					ivSplitLine.setScaleType(ImageView.ScaleType.FIT_XY);
					ivSplitLine
							.setImageResource(R.drawable.message_board_info_split);
					addView(ivSplitLine, lpSplit);
				}
			}
		}
	}

}
