/*
 * Shows a NewScoreView as a centered dialog and drives it from key presses. Left and right change
 * the score, and Enter or the center key reports the current score to the OnScoreOkListener.
 * setOnScoreOkListener also passes the same listener to the view.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.ui.UITools;

/**
 * 评分窗口
 */

public class NewScoreDialog extends BaseDialog {

    private Context mContext;
    private NewScoreView scoreView;

    public NewScoreDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initViews();
    }

    private void initViews() {
        scoreView = new NewScoreView(mContext, null);
        scoreView.setBackgroundResource(R.drawable.new_score_pg);
        setContentView(scoreView);
        // Changes to these attributes take effect only once they are written back with
        // setAttributes below.
        WindowManager.LayoutParams parames = getWindow().getAttributes();
        parames.height = App.OperationHeight(216);
        parames.gravity = Gravity.CENTER;
        UITools.setViewMargin(scoreView, App.Operation(70), 0, 0, 0);
        getWindow().setAttributes(parames);
    }

    /**
     * 设置评分
     *
     * @param score
     * @param info
     */
    public void setScoreInfo(int score, String info) {
        scoreView.setScoreInfo(score, info);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN events act here, and every key, handled or not, is still passed to
        // BaseDialog's onKeyDown.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    scoreView.minusScore();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    scoreView.addScore();
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:

                    // Confirming with no listener set does nothing beyond the call to super.
                    if (mOnScoreOkListener != null)
                        mOnScoreOkListener.onScoreOk(scoreView.getScore());
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnScoreOkListener(OnScoreOkListener l) {
        this.mOnScoreOkListener = l;
        scoreView.setOnScoreOkListener(l);
    }

    public interface OnScoreOkListener {
        public void onScoreOk(int score);
    }

    private OnScoreOkListener mOnScoreOkListener;

}
