/*
 * Shows a score as five stars followed by a text label, each star worth two of ten points. Star
 * taps, setScoreInfo, addScore and minusScore share mScore, and repainting goes through
 * setScoreInfo, which gives each star the selected or default drawable. Only a tap also reports
 * the score to the OnScoreOkListener. setSmallStar switches to a compact, non-clickable style
 * whose drawables appear at the next setScoreInfo call.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

import java.util.ArrayList;

public class NewScoreView extends LinearLayout{
	private static final String TAG = "NewScoreView";
	private ArrayList<ImageView> imgViews;
	private int defultImg = R.drawable.new_score_star;
	private int selectImg = R.drawable.new_score_star_select;
	private int mScore;//评分值 起步为2 满分10
	private TextView tv_score;
	private NewScoreDialog.OnScoreOkListener mOnScoreOkListener;
	private String mInfo;
	private Context mContext;

	public NewScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imgViews=new ArrayList<ImageView>();
		mContext = context;
		initViews();
	}

	private void initViews() {
		// The five stars are added first, so indices 0..4 match the lit-star count in
		// setScoreInfo; tv_score follows as the sixth child.
		for (int i = 0; i < 5; i++) {
			ImageView img=getDefultImageView();
			addView(img);
			imgViews.add(img);
			img.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					for (int j = 0; j < imgViews.size(); j++) {
						// Matches the tapped star by identity; the third star (j = 2) gives mScore
						// 6 and three lit stars.
						if (img == imgViews.get(j))
						{
							// each star is worth two points
							mScore = 2 * (j + 1);
							// Reuses the label from the last setScoreInfo call; only taps notify
							// the listener, not setScoreInfo, addScore or minusScore.
							setScoreInfo(mScore, mInfo);
							if (mOnScoreOkListener != null)
							{
								mOnScoreOkListener.onScoreOk(mScore);
							}
							Logger.i(TAG, "onClick mScore:" + mScore);
						}
					}
				}
			});
		}
		tv_score = new TextView(mContext);
		tv_score.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.OperationFolat(24F));
		tv_score.setSingleLine();
		LayoutParams ll_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_p.leftMargin = App.Operation(30F);
		ll_p.topMargin = App.Operation(- 5F);
		tv_score.setLayoutParams(ll_p);
		addView(tv_score);
		
		this.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Replaces the first star's params to widen its left margin from 20 to 56, which offsets
		// the whole row.
		ll.leftMargin = App.Operation(56F);
		imgViews.get(0).setLayoutParams(ll);
	}

	private ImageView getDefultImageView() {
		ImageView img=new ImageView(mContext);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.leftMargin = App.Operation(20F);
		img.setLayoutParams(ll);
		return img;
	}
	
	public void setSmallStar()
	{
		for (int i = 0; i < 5; i++) {
			ImageView iv = imgViews.get(i);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.leftMargin = App.Operation(0F);
			iv.setLayoutParams(ll);
			iv.setClickable(false);
		}
		defultImg = R.drawable.new_score_star_small;
		selectImg = R.drawable.new_score_star_small_selected;
		tv_score.setTextColor(0xFFFF8900);
		LayoutParams ll_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll_p.leftMargin = App.Operation(10F);
		ll_p.topMargin = App.Operation(- 3F);
		tv_score.setLayoutParams(ll_p);
	}
	
	public void setScoreInfo(int score,String info){
		mScore = score;
		mInfo = info;
		// Integer division maps score to lit stars, so 7 gives 3; scores above 11 or below -1 push
		// star outside 0..5 and imgViews.get throws IndexOutOfBoundsException.
		int star=score/2;
		Logger.i(TAG, "setScoreInfo star:" + star);
		for (int i = 0; i < star; i++) {
			imgViews.get(i).setBackgroundResource(selectImg);
		}
		for (int i = star; i < 5; i++) {
			imgViews.get(i).setBackgroundResource(defultImg);
		}
		tv_score.setText(info);
	}

	public void addScore()
	{
		mScore += 2;
		// From 10 the sum 12 is undone without repainting, which caps the score at 10.
		if (mScore > 10)
		{
			mScore -= 2;
		}
		else
		{
			setScoreInfo(mScore, mInfo);
		}
	}
	
	public void minusScore()
	{
		mScore -= 2;
		// A drop below the floor of 2, including one from the unset initial 0, resets mScore to 2
		// without repainting.
		if (mScore < 2)
		{
			mScore = 2;
		}
		else
		{
			setScoreInfo(mScore, mInfo);
		}
	}
	
	public int getScore()
	{
		return mScore;
	}
	
	public void setOnScoreOkListener(NewScoreDialog.OnScoreOkListener l)
	{
		mOnScoreOkListener = l;
	}
}
