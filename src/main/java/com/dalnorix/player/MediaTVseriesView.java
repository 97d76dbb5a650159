/*
 * Builds a vertical, scrollable list with one button per episode from the player parameters, and
 * reports the chosen episode to a Handler. Each click moves the selected state to the clicked
 * button. It then writes the zero-based episode and the STD quality into the shared
 * PlayerIntentParams object and sends that object as message 6. At construction, the button at the
 * current nns_index starts selected and focused.
 */
package com.dalnorix.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.widget.FunctionButton;
import com.dalnorix.hunan.widget.FunctionButtonFactory;

public class MediaTVseriesView extends LinearLayout {
    private Context mContext;
    private FunctionButton selecteIndexItem = null;
    private int indexCount = 0;
    private Handler mHandler;
    private PlayerIntentParams playerInfo;

    //构造函数
    public MediaTVseriesView(Context context, Handler mHandler, PlayerIntentParams p) {
        super(context);
        mContext = context;
        this.mHandler = mHandler;
        playerInfo = p;
        // The episode count is read before init, because init creates one button per episode.
        indexCount = p.nns_videoInfo.indexCount;

        init();
    }

    //初始化
    private void init() {

        this.setBackgroundResource(R.drawable.media_controll_series);
        this.setOrientation(LinearLayout.VERTICAL);

        LayoutParams scParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        LayoutParams lisParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        ScrollView scView = new ScrollView(mContext);
        addView(scView, scParams);

        LinearLayout listContent = new LinearLayout(mContext);
        listContent.setOrientation(LinearLayout.VERTICAL);
        listContent.setBackgroundColor((Color.TRANSPARENT));
        scView.addView(listContent, scParams);

        for (int i = 0; i < indexCount; i++) {

            // Buttons are labelled from 1 (i + 1) while their ids start at 1000, so id minus 1000
            // gives the zero-based position.
            FunctionButton functionButton = FunctionButtonFactory.getInstance(mContext).getFunctionButton(4, i + 1);
            functionButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (selecteIndexItem != null)
                        selecteIndexItem.setSelected(false);
                    selecteIndexItem = (FunctionButton) arg0;
                    selecteIndexItem.setSelected(true);

                    // Each click sends two messages with what 6: this empty one first, then one
                    // carrying playerInfo below.
                    mHandler.sendEmptyMessage(6);
                    // Example: the third button has id 1002, so nns_index becomes 2.
                    playerInfo.nns_index = selecteIndexItem.getId() - 1000;
                    playerInfo.mediaQuality = "STD";
                    Message msg = mHandler.obtainMessage();
                    msg.what = 6;
                    msg.obj = playerInfo;
                    mHandler.sendMessage(msg);
                    Logger.d(" ---> 选中分片   请求播放    选中分集为 = " + (selecteIndexItem.getId() - 1000));
                }
            });
            functionButton.setFocusable(true);
            functionButton.setId(i + 1000);
            listContent.addView(functionButton, lisParams);
        }

        // Child positions follow the loop order, so nns_index must lie between 0 and indexCount -
        // 1 for a button to be found and selected.
        selecteIndexItem = (FunctionButton) listContent.getChildAt(playerInfo.nns_index);
        selecteIndexItem.setSelected(true);
        selecteIndexItem.requestFocus();
        scView.setVisibility(View.VISIBLE);

    }


}
