/*
 * Builds a scrollable vertical column of 20 numbered FunctionButtons with arrow-key focus links
 * and single selection. A click clears the selected state of the button clicked before and marks
 * the clicked one; selecteIndexItem holds the current choice. The constructor does all the work
 * through init, which ends with the first button focused.
 */
package com.dalnorix.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.widget.FunctionButton;
import com.dalnorix.hunan.widget.FunctionButtonFactory;

public class MediaVODControlView extends LinearLayout {

    private Context mContext;

    private Handler mHandler;

    private int indexCount;

    private PlayerIntentParams playerInfo;
    /**
     * Points at the button last clicked. init sets it to the first button without marking that
     * button selected.
     */
    private FunctionButton selecteIndexItem = null;


    public MediaVODControlView(Context context, Handler h, PlayerIntentParams playerInfo) {
        super(context);
        this.mContext = context;
        mHandler = h;
        this.playerInfo = playerInfo;
        // Must be set before init(), which reads it as the number of buttons to create.
        this.indexCount = 20;
        init();
    }

    private void init() {

        setBackgroundResource(R.drawable.media_controll_series);
        setOrientation(VERTICAL);

        LinearLayout.LayoutParams scrollParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout.LayoutParams lisParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        // A ScrollView takes a single child, so the buttons go into listContent inside it.
        ScrollView scrollView = new ScrollView(mContext);
        addView(scrollView, scrollParams);
        LinearLayout listContent = new LinearLayout(mContext);
        listContent.setOrientation(VERTICAL);
        listContent.setBackgroundColor(Color.TRANSPARENT);
        scrollView.addView(listContent, scrollParams);
        for (int i = 0; i < indexCount; i++) {
            // The second argument is the button's number, 1 to 20; the same value 4 is passed for
            // every button.
            FunctionButton button = FunctionButtonFactory.getInstance(mContext).getFunctionButton(4, i + 1);
            button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    //如果之前有则取消选中状态
                    if (selecteIndexItem != null) {
                        // Clearing the previous button first keeps at most one button selected.
                        // The click changes only selection state and writes a log line.
                        selecteIndexItem.setSelected(false);
                    }
                    selecteIndexItem = (FunctionButton) v;

                    selecteIndexItem.setSelected(true);

                    Logger.d(" ---> 选中分片   请求播放 ");
                }
            });
            button.setFocusable(true);
            // IDs 1000 to 1019 let the focus links below name their neighbours.
            button.setId(i + 1000);
            listContent.addView(button, lisParams);
        }
        for (int i = 0; i < listContent.getChildCount(); i++) {

            // Up and left move to the previous button, down and right to the next, clamped at both
            // ends. For example, index 0 links up to 1000 and down to 1001, and index 19 links up
            // to 1018 and down to 1019, which is itself.
            int upIndex = Math.max(i - 1, 0);
            int downIndex = Math.min(i + 1, listContent.getChildCount() - 1);
            View view = listContent.getChildAt(i);
            view.setNextFocusDownId(listContent.getChildAt(downIndex).getId());
            view.setNextFocusRightId(listContent.getChildAt(downIndex).getId());
            view.setNextFocusLeftId(listContent.getChildAt(upIndex).getId());
            view.setNextFocusUpId(listContent.getChildAt(upIndex).getId());
        }

        // The first button takes focus, but its selected state is set only by a click.
        selecteIndexItem = (FunctionButton) listContent.getChildAt(0);
        selecteIndexItem.requestFocus();
        scrollView.setVisibility(View.VISIBLE);
    }

}
