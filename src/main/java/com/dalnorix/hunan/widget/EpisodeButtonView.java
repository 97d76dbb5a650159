/*
 * Builds the episode buttons for a list of VideoIndex items as stacked horizontal rows: the first
 * ten items go in the top row and every later item goes in a second row. setItems stores the
 * items, the last-played index and one of two owner views, then rebuilds both rows. Which owner
 * was supplied (checked by isFJYD) decides each button's key listeners, width, played mark and
 * click listener. requestFirstFocus and itemRequestFocus then move focus into the rows, so they
 * only find buttons after setItems has run.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalnorix.core.domain.VideoIndex;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;

import java.util.ArrayList;

public class EpisodeButtonView extends LinearLayout {
    /**
     * Each button's id is this base plus the item's position in items, so neighbouring items have
     * consecutive ids that the focus links in buildItem rely on.
     */
    public static final int BUTTON_START_INDEX = 1714500115;
    /**
     * Number of buttons in the first row; the literal 10 in SingleLineEpisodeButton.setData must
     * stay equal to it.
     */
    private static final int MAX_ITEM_NUM = 10;
    private ArrayList<VideoIndex> items;
    /**
     * -1 means nothing was played; otherwise it is compared with VideoIndex.index, not with a list
     * position.
     */
    private int lastPlayIndex;
    private NewEpisodesView newEpisodesView;
    /**
     * Only the owner passed to the latest setItems overload is assigned; isFJYD tests whether this
     * one is non-null.
     */
    private NewEpisodesViewFJYD newEpisodesViewFJYD;

    public EpisodeButtonView(Context context) {
        super(context);
        init();
    }

    public EpisodeButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setItems(ArrayList<VideoIndex> items, int lastPlayIndex, NewEpisodesView newEpisodesView) {
        this.items = items;
        this.lastPlayIndex = lastPlayIndex;
        this.newEpisodesView = newEpisodesView;
        addItemView();
    }

    public void setItems(ArrayList<VideoIndex> items, int lastPlayIndex, NewEpisodesViewFJYD newEpisodesViewFJYD) {
        this.items = items;
        this.lastPlayIndex = lastPlayIndex;
        this.newEpisodesViewFJYD = newEpisodesViewFJYD;
        addItemView();
    }

    private boolean isFJYD() {
        return null != newEpisodesViewFJYD;
    }

    /**
     * Rebuilds from scratch, so repeated setItems calls never stack rows; with 14 items the top
     * row gets positions 0-9 and the second row 10-13, and an empty list yields one empty row.
     */
    private void addItemView() {
        removeAllViews();
        SingleLineEpisodeButton sleb = new SingleLineEpisodeButton(getContext());
        sleb.setData(1, Math.min(items.size(), MAX_ITEM_NUM));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                            ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same layout params object is reused for the second row; both rows span the full
        // width.
        addView(sleb, lp);

        if (items.size() > MAX_ITEM_NUM) {
            SingleLineEpisodeButton sleb2 = new SingleLineEpisodeButton(getContext());
            sleb2.setData(2, items.size() - MAX_ITEM_NUM);
            addView(sleb2, lp);
        }
    }

    /**
     * getChildAt returns null when a row does not exist, which request ignores, so both rows can
     * be tried unconditionally.
     */
    public void requestFirstFocus() {
        request((SingleLineEpisodeButton) getChildAt(0));
        request((SingleLineEpisodeButton) getChildAt(1));

        Logger.d("lx", "requestFirstFocus");
    }

    /**
     * With a last-played index, scans this row for the button whose tag matches it and focuses
     * that one; with -1 it focuses the first button of the top row regardless of which row was
     * passed.
     */
    private void request(SingleLineEpisodeButton sleb) {
        if (sleb != null) {
            if (lastPlayIndex != -1) {
                for (int i = 0; i < sleb.getChildCount(); i++) {
                    NewEpisodesView.EpisTextView tv = (NewEpisodesView.EpisTextView) sleb.getChildAt(i);
                    VideoIndex videoIndex = (VideoIndex) tv.getTag();
                    if (lastPlayIndex == videoIndex.index) {
                        tv.requestFocus();
                        return;
                    }
                }
            } else {
                SingleLineEpisodeButton sleb1 = (SingleLineEpisodeButton) getChildAt(0);
                if (sleb1 != null) {
                    View v = sleb1.getChildAt(0);
                    if (v != null) {
                        v.requestFocus();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Runs after the current event and any pending layout, so it also works right after the rows
     * are rebuilt or while a key event is still being handled.
     */
    public void itemRequestFocus(final int index) {
        Logger.d("lx", "itemRequestFocus, index=" + index);
        post(new Runnable() {
            @Override
            public void run() {
                // Maps a list position to a row: position 13 goes to child 3 of the second row.
                if (index < MAX_ITEM_NUM) {
                    SingleLineEpisodeButton sleb = (SingleLineEpisodeButton) getChildAt(0);
                    try {
                        sleb.getChildAt(index).requestFocus();
                    } catch (NullPointerException e) {
                    }
                } else {
                    SingleLineEpisodeButton sleb = (SingleLineEpisodeButton) getChildAt(1);
                    try {
                        sleb.getChildAt(index - MAX_ITEM_NUM).requestFocus();
                    } catch (NullPointerException e) {
                    }
                }
            }
        });
    }

    /**
     * One horizontal row of episode buttons; it reads the enclosing view's items and owners while
     * building.
     */
    private class SingleLineEpisodeButton extends LinearLayout {
        public SingleLineEpisodeButton(Context context) {
            super(context);
            init();
        }

        public SingleLineEpisodeButton(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        void init() {
            setOrientation(LinearLayout.HORIZONTAL);
        }

        public void setData(int row, int itemNum) {
            removeAllViews();

            for (int i = 0; i < itemNum; i++) {
                // Converts the row-relative slot to a list position, e.g. row 2, slot 3 gives
                // position 13.
                int index = i + (row - 1) * 10;
                addView(buildItem(index));
            }
        }

        /**
         * Only works for a position that exists in items.
         */
        private NewEpisodesView.EpisTextView buildItem(final int index) {
            final VideoIndex videoIndex = items.get(index);
            NewEpisodesView.EpisTextView btn = new NewEpisodesView.EpisTextView(getContext());
            btn.setId(BUTTON_START_INDEX + index);
            // The tag carries the VideoIndex that request reads back to find the last-played
            // button.
            btn.setTag(videoIndex);
            btn.setText(videoIndex.name);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(16.0F));

            int width;

            // The FJYD owner's edge buttons pass left and right presses to its ehsvFJYD view and
            // then wrap focus to the other end of the list.
            if (isFJYD()) {
                // A single button is both first and last, so it handles both directions.
                if (items.size() == 1) {
                    btn.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                newEpisodesViewFJYD.ehsvFJYD.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
                                itemRequestFocus(items.size() - 1);
                            }
                            else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                newEpisodesViewFJYD.ehsvFJYD.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                                itemRequestFocus(0);
                            }

                            // Returning false lets normal focus handling still run after the
                            // forwarded key.
                            return false;
                        }
                    });
                }
                else if (index == 0) {
                    btn.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                newEpisodesViewFJYD.ehsvFJYD.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
                                itemRequestFocus(items.size() - 1);
                            }

                            return false;
                        }
                    });
                }
                else if (index == items.size() - 1) {
                    btn.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                newEpisodesViewFJYD.ehsvFJYD.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                                itemRequestFocus(0);
                            }

                            return false;
                        }
                    });
                }

                // Links the last button of the top row and the first button of the second row by
                // their consecutive ids, so left and right cross between the rows.
                if (index == MAX_ITEM_NUM - 1) {
                    btn.setNextFocusRightId(btn.getId() + 1);
                }
                else if (index == MAX_ITEM_NUM) {
                    btn.setNextFocusLeftId(btn.getId() - 1);
                }

                width = App.Operation(97.0F);

                // Marks the button as played when the owner reports playback for this video and
                // episode index.
                if (NewEpisodesViewFJYD.isPlayBack(newEpisodesViewFJYD.mInfo.videoId, videoIndex.index)) {
                    btn.setPlayed(true);
                }

                // A new click listener instance is created from the owner for every button.
                btn.setOnClickListener(newEpisodesViewFJYD.new OnEpisodeButtonClickListener());
            } else {
                width = App.Operation(94.0F);

                if (NewEpisodesView.isPlayBack(newEpisodesView.mInfo.videoId, videoIndex.index)) {
                    btn.setPlayed(true);
                }

                btn.setOnClickListener(newEpisodesView.new OnEpisodeButtonClickListener());
            }


            // Width comes from the branch above; height is the same for both owners.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, App.Operation(50.0F));
            btn.setLayoutParams(lp);

            return btn;
        }
    }
}
