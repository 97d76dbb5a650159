/*
 * Shows a paged list of reservations, five rows per page. Above the list sit a clear-all button
 * and a header row; below it are previous and next buttons and an "n/total" label. setReservations
 * is the main render path: it sorts and stores the list, rebuilds the rows for the requested page,
 * enables or disables the pager buttons, and wires each row's remove callback, which deletes
 * through ReservationService and renders again. Pager clicks, row removal and the clear-all
 * confirmation all loop back into setReservations, sharing the page field as state. The host
 * context is cast to MyMediaActivity to move focus to its selected button and to swap its content
 * for an empty image when nothing is left.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.MyMediaActivity;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.domain.Reservation;
import com.dalnorix.hunan.service.ReservationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ReservationsScrollLayout extends LinearLayout {
    private static final String TAG = "ReservationsScrollLayout";
    /**
     * Rows per page; getPageNumber, changeButton, checkPageButtonEnable and the row loop in
     * setReservations all derive their counts and index ranges from it.
     */
    private static final int PAGESIZE = 5;
    private Context mContext;
    private LinearLayout lisCountView;
    private HighLightTextView del_all;
    private HighLightTextView tv_prev;
    /**
     * Toggled only by the select-all header's click handler; its value picks which of the four
     * select-all icons is shown.
     */
    public boolean isSelAll;
    private HighLightTextView tv_number;
    private HighLightTextView tv_next;
    /**
     * Set to the name text of the row at list index 0, so it changes only when page 0 is rendered
     * and keeps its earlier value while other pages are shown.
     */
    public View focuseItem;
    private ImageView iv_sel;
    private ArrayList<ReservationItem> items;
    private TextView selText;
    /**
     * Next view id for a row; it is incremented for every row built and never reset, so ids keep
     * growing across re-renders. The page label takes 10000 plus this value while it is still 0.
     */
    private int id = 0;
    /**
     * Appended with every id handed to a row and never trimmed.
     */
    private LinkedList<Integer> idList = new LinkedList<Integer>();
    /**
     * setReservations does not write this field, so callers pass this.page and change it
     * themselves (pager clicks, the remove callback, changePage) to keep both in step.
     */
    private int page = 0;//当前页，第一页从0开始
    /**
     * Background used for pager buttons; openButton sets the normal drawable and closeButton the
     * greyed one.
     */
    private int defultbg = R.drawable.bt_del_bg;
    /**
     * Last row built by the most recent render that produced rows; closeButton recomputes its
     * focus code when a focused pager button is disabled.
     */
    private ReservationItem lastItem;
    /**
     * List last passed to setReservations, held by reference; it is sorted in place there and
     * cleared in place by the clear-all dialog.
     */
    private List<Reservation> reservations;

    public ReservationsScrollLayout(Context context, int version) {
        super(context);
        mContext = context;
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        items = new ArrayList<ReservationItem>();
        // The clear-all button must exist before initTitleButton runs, because the list
        // container's up-focus target reads del_all's id; the calls also fix the child order:
        // button, header, list, pager.
        initDelAllButton();
        initTitleButton();
        initPageButton();
    }

    /**
     * 初始化列表标题按钮
     */
    private void initTitleButton() {
        // Header row spans the width at a scaled height of 60.
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, App.OperationHeight(60));
        LinearLayout sortLayout = new LinearLayout(mContext);
        sortLayout.setFocusable(false);
        sortLayout.setBackgroundResource(R.drawable.user_manage_collect_sort_bg);
        new LinearLayout.LayoutParams(
                App.OperationWidth(232), App.OperationHeight(60));
        //全选标题
        initSelectAllButton(sortLayout);
        //栏目标题
        TextView nameText = new TextView(mContext);
        nameText.setGravity(Gravity.CENTER);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(22));
        nameText.setTextColor(Color.WHITE);
        nameText.getPaint().setFakeBoldText(true);
        nameText.setText("节目");
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
                App.OperationWidth(350), App.OperationHeight(50));
        sortLayout.addView(nameText, tlp);

        //栏目标题
        TextView tvName = new TextView(mContext);
        tvName.setGravity(Gravity.CENTER);
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(22));
        tvName.setTextColor(Color.WHITE);
        tvName.getPaint().setFakeBoldText(true);
        tvName.setText("频道");
        // The left padding shifts the channel title right inside its 270-wide slot.
        tvName.setPadding(App.Operation(120.0F), 0, 0, 0);
        LinearLayout.LayoutParams tlp1 = new LinearLayout.LayoutParams(
                App.OperationWidth(270), App.OperationHeight(50));
        sortLayout.addView(tvName, tlp1);
        //操作标题
        TextView opText = new TextView(mContext);
        LinearLayout.LayoutParams tlp2 = new LinearLayout.LayoutParams(
                App.OperationWidth(260), App.OperationHeight(50));
        opText.setGravity(Gravity.CENTER);
        opText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(22));
        opText.setTextColor(Color.WHITE);
        opText.getPaint().setFakeBoldText(true);
        opText.setText("操作");
        sortLayout.addView(opText, tlp2);
        addView(sortLayout, slp);
        ViewGroup.LayoutParams lislp = new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                App.OperationHeight(300));
        // Fixed-height container (scaled 300) that holds the current page's rows, at most PAGESIZE
        // of them.
        lisCountView = new LinearLayout(mContext) {
            @Override
            public void removeView(View view) {
                super.removeView(view);
            }
        };
        lisCountView.setOrientation(LinearLayout.VERTICAL);
        // Pressing up from the list moves focus to the clear-all button.
        lisCountView.setNextFocusUpId(del_all.getId());
        lisCountView.setOrientation(LinearLayout.VERTICAL);
        addView(lisCountView, lislp);
    }

    /**
     * 初始化分页按钮
     */
    private void initPageButton() {
        LinearLayout ll_bottom = new LinearLayout(mContext);
        ll_bottom.setOrientation(LinearLayout.HORIZONTAL);
        ll_bottom.setGravity(Gravity.CENTER);
        ll_bottom.setId(1234);
        LinearLayout.LayoutParams llpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                App.OperationHeight(200));
        addView(ll_bottom, llpp);

        tv_prev = new HighLightTextView(mContext);
        tv_prev.setFocusable(true);
        tv_prev.setSingleLine();
        tv_prev.setSingleLine(true);
        tv_prev.setId(2002);
        tv_prev.setGravity(Gravity.CENTER);
        tv_prev.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                App.OperationHeight(20));
        tv_prev.setText("上一页");
        tv_prev.setFocusable(true);
        tv_prev.setBackgroundResource(defultbg);
        // Down from this button targets itself, so focus cannot leave the pager downward.
        tv_prev.setNextFocusDownId(tv_prev.getId());

        tv_number = new HighLightTextView(mContext);
        tv_number.setFocusable(true);
        tv_number.setSingleLine();
        tv_number.setSingleLine(true);
        tv_number.setId(10000 + id);
        tv_number.setGravity(Gravity.CENTER);
        tv_number.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                App.OperationHeight(20));
        tv_number.setTextColor(Color.WHITE);
        // Made non-focusable after the earlier setFocusable(true), so the D-pad skips the label
        // between the two buttons.
        tv_number.setFocusable(false);

        tv_next = new HighLightTextView(mContext);
        tv_next.setFocusable(true);
        tv_next.setSingleLine();
        tv_next.setSingleLine(true);
        tv_next.setId(2003);
        tv_next.setGravity(Gravity.CENTER);
        tv_next.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                App.OperationHeight(20));
        tv_next.setText("下一页");
        tv_next.setFocusable(true);
        tv_next.setBackgroundResource(defultbg);
        tv_next.setNextFocusDownId(tv_next.getId());

        tv_prev.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The left target is refreshed on every focus change from the activity's current
                // selView, so left always follows whatever view the activity holds at that moment.
                v.setNextFocusLeftId(((MyMediaActivity) mContext).selView
                        .getId());
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.bt_del_bg_select);
                } else {
                    // When focus leaves, a still-focusable button shows the normal background and
                    // a disabled one the greyed background.
                    if (v.isFocusable())
                        v.setBackgroundResource(R.drawable.bt_del_bg);
                    else
                        v.setBackgroundResource(R.drawable.bt_del_bg_enable);
                }
            }
        });
        tv_next.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.bt_del_bg_select);
                } else {
                    if (v.isFocusable())
                        v.setBackgroundResource(R.drawable.bt_del_bg);
                    else
                        v.setBackgroundResource(R.drawable.bt_del_bg_enable);
                }
            }
        });
        // Right from the next button targets itself, so focus stays in the pager.
        tv_next.setNextFocusRightId(tv_next.getId());
        LinearLayout.LayoutParams llpp1 = new LinearLayout.LayoutParams(
                App.OperationHeight(100), App.OperationHeight(50));
        ll_bottom.addView(tv_prev, llpp1);
        ll_bottom.addView(tv_number, llpp1);
        ll_bottom.addView(tv_next, llpp1);
        //向上翻页
        tv_prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored on the first page; the pre-decrement changes the page field before the
                // render uses it.
                if (page != 0) {
                    setReservations(reservations, --page);
                }
            }
        });
        //向下翻页
        tv_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: 12 reservations give 3 pages, so the click renders a new page only
                // while page is 0 or 1.
                int num = getPageNumber();
                if (page < num - 1) {
                    setReservations(reservations, ++page);
                }
            }
        });
    }

    /**
     * 初始化全选按钮
     */
    private void initSelectAllButton(LinearLayout sortLayout) {
        LinearLayout ll_sa = new LinearLayout(mContext);
        // The select-all group is laid out but invisible, keeping its 100-wide slot so the column
        // titles stay aligned.
        ll_sa.setVisibility(View.INVISIBLE);
        ll_sa.setFocusable(false);
        LinearLayout.LayoutParams tslp = new LinearLayout.LayoutParams(
                App.OperationWidth(100), App.OperationHeight(50));
        tslp.leftMargin = App.OperationHeight(80);
        ll_sa.setOrientation(LinearLayout.HORIZONTAL);
        ll_sa.setGravity(Gravity.CENTER);
        sortLayout.addView(ll_sa, tslp);
        iv_sel = new ImageView(mContext);
        LinearLayout.LayoutParams salp = new LinearLayout.LayoutParams(
                App.OperationHeight(20), App.OperationHeight(20));
        iv_sel.setBackgroundResource(R.drawable.sel_all);
        ll_sa.addView(iv_sel, salp);

        ll_sa.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setNextFocusLeftId(((MyMediaActivity) mContext).selView
                        .getId());
                if (hasFocus) {
                    // Four icon states: focused or not, crossed with selected or not.
                    if (!isSelAll) {
                        iv_sel.setBackgroundResource(R.drawable.sel_all_focuse);
                    } else
                        iv_sel.setBackgroundResource(R.drawable.sel_all_click);
                } else {
                    if (!isSelAll)
                        iv_sel.setBackgroundResource(R.drawable.sel_all);
                    else
                        iv_sel.setBackgroundResource(R.drawable.sel_all_sel);
                }
            }
        });
        ll_sa.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reaches only the rows now in the list container, which is the current
                // page; rows built by later renders are not updated here.
                if (!isSelAll) {
                    iv_sel.setBackgroundResource(R.drawable.sel_all_click);
                    isSelAll = true;
                    if (lisCountView != null) {
                        for (int i = 0; i < lisCountView.getChildCount(); i++) {
                            // The cast holds because setReservations adds only ReservationItem
                            // children to this container.
                            ReservationItem uo = (ReservationItem) lisCountView.getChildAt(i);
                            uo.setSelect();
                        }
                    }

                } else {
                    iv_sel.setBackgroundResource(R.drawable.sel_all_focuse);
                    isSelAll = false;
                    if (lisCountView != null) {
                        for (int i = 0; i < lisCountView.getChildCount(); i++) {
                            ReservationItem uo = (ReservationItem) lisCountView.getChildAt(i);
                            uo.disSelect();
                        }
                    }
                }
            }
        });
        selText = new TextView(mContext);
        selText.setGravity(Gravity.CENTER);
        selText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(22));
        selText.setTextColor(Color.WHITE);
        selText.getPaint().setFakeBoldText(true);
        selText.setText("全选");
        LinearLayout.LayoutParams selp = new LinearLayout.LayoutParams(
                -2, App.OperationHeight(50));
        selp.leftMargin = App.OperationHeight(2);
        ll_sa.addView(selText, selp);
        ll_sa.setFocusable(true);
    }

    /**
     * 初始化全部清空按钮
     */
    private void initDelAllButton() {
        //全部清空按钮
        del_all = new HighLightTextView(mContext);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                App.OperationHeight(160), App.OperationHeight(50));
        // The large scaled left margin of 840 places the button toward the right edge.
        llp.leftMargin = App.OperationHeight(840);
        llp.topMargin = App.OperationHeight(15);
        llp.bottomMargin = App.OperationHeight(15);
        del_all.setText("全部清空");
        del_all.setId(2001);
        del_all.setFocusable(true);
        del_all.setBackgroundResource(defultbg);
        del_all.setGravity(Gravity.CENTER);
        del_all.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Like the pager buttons, left from here goes to the activity's current selView.
                del_all.setNextFocusLeftId(((MyMediaActivity) mContext).selView.getId());
                if (hasFocus) {
                    del_all.setBackgroundResource(R.drawable.bt_del_bg_select);
                } else {
                    del_all.setBackgroundResource(R.drawable.bt_del_bg);
                }
            }
        });
        del_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < lisCountView.getChildCount(); i++) {
                    ReservationItem uoi = (ReservationItem) lisCountView.getChildAt(i);
                    if (uoi.isSelect()) {
                        break;
                    }
                }
                // The dialog opens on every click; clearing happens only in its positive handler.
                showDialog("确认清空所有内容？");
            }
        });
        //将布局添加到父布局
        addView(del_all, llp);
    }

    /**
     * Disables tv: greyed background, grey text, not focusable. If tv held focus, other is enabled
     * first, the last row's focus code is recomputed and focus moves to other, so focus is not
     * left on a view that can no longer hold it. This path reads lastItem, which is set at the end
     * of setReservations.
     */
    private void closeButton(TextView tv, TextView other) {
        // defultbg follows whichever of closeButton/openButton ran last. The clear-all button
        // keeps its own unfocused background.
        defultbg = R.drawable.bt_del_bg_enable;
        if (tv.isFocused()) {
            openButton(other);
            //当禁用了当前选择焦点后，改变最后一个item的下一页焦点
            lastItem.setLastFocus(checkPageButtonEnable());
            //将焦点转到另外一个还有焦点的按钮
            other.requestFocus();
        }
        tv.setBackgroundResource(R.drawable.bt_del_bg_enable);
        tv.setTextColor(0xff444444);
        tv.setFocusable(false);
    }

    /**
     * Re-enables tv: a focused button keeps the selected background, an unfocused one gets the
     * normal background and text colour 0xff646464, and the button becomes focusable again.
     */
    public void openButton(TextView tv) {
        defultbg = R.drawable.bt_del_bg;
        if (tv.isFocused())
            tv.setBackgroundResource(R.drawable.bt_del_bg_select);
        else {
            tv.setBackgroundResource(defultbg);
            tv.setTextColor(0xff646464);
        }
        tv.setFocusable(true);
    }


    public void setPageNum(String text) {
        tv_number.setText(text);
    }

    /**
     * If the page has no rows, it is re-rendered when it still exists, the page steps back when it
     * does not, and on page 0 the activity shows its empty state; a page with rows is simply
     * re-rendered.
     */
    private void changePage() {
        if (lisCountView.getChildCount() == 0) {
            if (page < getPageNumber()) {
                setReservations(reservations, page);
            } else if (page > 0) {
                setReservations(reservations, --page);
            } else {
                //请选择类型标签页
                ((MyMediaActivity) mContext).selectedButton.requestFocus();
                ((MyMediaActivity) mContext).right_content.setVisibility(GONE);
                ((MyMediaActivity) mContext).imgEmpty.setVisibility(VISIBLE);
            }
        } else {
            setReservations(reservations, page);
        }
    }

    /**
     * Ceiling division by PAGESIZE: 10 items give 2 pages, 11 give 3, 0 give 0.
     */
    public int getPageNumber() {
        int total = reservations.size();
        int i;
        if (total % PAGESIZE == 0) {
            i = total / PAGESIZE;
        } else {
            i = total / PAGESIZE + 1;
        }
        Logger.i(TAG, "getPageNumber page:" + page + "  pageNum:" + i);
        return i;
    }

    /**
     * Prev is disabled on page 0; next stays enabled only while page + 1 < pageNum. Example: 12
     * items on page 2 enable prev and disable next; with 0 or 1 pages both are disabled.
     */
    private void changeButton(int page) {
        int total = reservations.size();
        int pageNum;
        if (total % PAGESIZE == 0)
            pageNum = total / PAGESIZE;
        else
            pageNum = (total / PAGESIZE) + 1;
        // Order matters: closing prev may first open next to move focus there, and the next step
        // can then close next again.
        if (page == 0) {
            Logger.i(TAG, "关闭了上一页");
            closeButton(tv_prev, tv_next);
        } else {
            Logger.i(TAG, "打开了上一页");
            openButton(tv_prev);
        }
        if (page + 1 < pageNum) {
            Logger.i(TAG, "打开了下一页");
            openButton(tv_next);
        } else {
            Logger.i(TAG, "关闭了下一页");
            closeButton(tv_next, tv_prev);
        }
    }

    /**
     * Returns a code for the last row's focus: 0 when there are at most 5 reservations (next is
     * also forced off), 1 when next is focusable, 2 when only prev is, otherwise 0. Example: 7
     * items on page 1 leave next disabled and prev enabled, so the result is 2.
     */
    private int checkPageButtonEnable() {
        int canChangePage = 0;
        if (reservations.size() < PAGESIZE + 1) {
            tv_next.setBackgroundResource(R.drawable.bt_del_bg_enable);
            tv_next.setTextColor(0xff444444);
            tv_next.setFocusable(false);
        } else {
            if (tv_next.isFocusable())
                canChangePage = 1;
            else if (tv_prev.isFocusable())
                canChangePage = 2;
        }
        return canChangePage;
    }

    public void setReservations(List<Reservation> reservations, int page) {
        // An empty list shows the activity's empty state and moves focus, but execution continues,
        // so old rows are still cleared and the label reads "1/0".
        if (reservations == null || reservations.size() == 0) {
            ((MyMediaActivity) mContext).right_content.setVisibility(GONE);
            ((MyMediaActivity) mContext).imgEmpty.setVisibility(VISIBLE);
            ((MyMediaActivity) mContext).selectedButton.requestFocus();
        }
        // Sorts the caller's list in place by Reservation's natural ordering before it is stored.
        Collections.sort(reservations);
        this.reservations = reservations;
        // Old rows are dropped before rebuilding, so children only ever belong to the page being
        // rendered.
        lisCountView.removeAllViews();
        boolean first = false;
        ReservationItem uItem = null;
        int num = getPageNumber();
        // Buttons are updated before the rows are built, so any closeButton call here still sees
        // lastItem from the previous render.
        changeButton(page);
        setPageNum((page + 1) + "" + "/" + num);
        // The index range is page*5 up to page*5+4, capped by size; for example, page 2 of 12
        // items builds indices 10 and 11.
        for (int i = page * PAGESIZE; i < (page * PAGESIZE + PAGESIZE)
                && i < reservations.size(); i++) {
            Reservation reservation = reservations.get(i);
            uItem = new ReservationItem(mContext);
            uItem.setCollectItem(reservation);
            // i is an index into the whole list, so this is true only on page 0.
            if (i == 0) {
                focuseItem = uItem.nameText;
            }
            uItem.setId(id);
            idList.add(id);
            id++;
            // Right from a row targets the row itself.
            uItem.setNextFocusRightId(uItem.getId());
            uItem.setURemoveItemListener(new ReservationItem.IRemoveItemListener() {
                @Override
                public void remove(View v) {
                    // Finds the removed row's position i1 among the current page's rows, then
                    // stops after handling the first match.
                    int num = lisCountView.getChildCount();
                    for (int i1 = 0; i1 < num; i1++) {
                        if (v.equals(lisCountView.getChildAt(i1))) {
                            ReservationItem item = (ReservationItem) v;
                            TextView textView = item.getNameText();
                            // The row's name text carries the reservation id as a Long tag, which
                            // is passed to the service for deletion.
                            Long id = (Long) textView.getTag();
                            ReservationService.getinstance().removeReservation(id);
                            // Rebuilds the current page from the stored list; the checks below
                            // then decide where focus goes.
                            setReservations(ReservationsScrollLayout.this.reservations, ReservationsScrollLayout.this.page);
                            Logger.i(TAG, "setReservations lisCountView.size=" + lisCountView.getChildCount());
                            if (lisCountView.getChildCount() == 0) {
                                if (ReservationsScrollLayout.this.page < getPageNumber()) {
                                    setReservations(ReservationsScrollLayout.this.reservations, ReservationsScrollLayout.this.page);
                                } else if (ReservationsScrollLayout.this.page > 0) {
                                    setReservations(ReservationsScrollLayout.this.reservations, --ReservationsScrollLayout.this.page);
                                    // This branch runs only when the page's single row was
                                    // removed, so i1 is 0 and focus lands on the first row of the
                                    // previous page.
                                    ReservationItem ac = (ReservationItem) lisCountView.getChildAt(i1);
                                    // The static flag chooses between focusing the name area and
                                    // the row's own selection handling.
                                    if (ReservationItem.mIsPlayBack) {
                                        ac.requestFocusOnNameLayout();
                                    } else {
                                        ac.setSelection();
                                    }
                                } else {
                                    Logger.i(TAG, "setReservations changePad");
                                    //请选择类型标签
                                    ((MyMediaActivity) mContext).selectedButton.requestFocus();
                                    ((MyMediaActivity) mContext).right_content.setVisibility(GONE);
                                    ((MyMediaActivity) mContext).imgEmpty.setVisibility(VISIBLE);
                                }
                            } else {
                                //else 改变焦点位置
                                ReservationItem ac = (ReservationItem) lisCountView.getChildAt(i1);
                                if (ac != null) {
                                    if (ReservationItem.mIsPlayBack) {
                                        ac.requestFocusOnNameLayout();
                                    } else {
                                        ac.setSelection();
                                    }
                                } else {
                                    ReservationItem ac1 = (ReservationItem) lisCountView.getChildAt(i1 - 1);
                                    if (ac1 != null) {
                                        if (ReservationItem.mIsPlayBack) {
                                            ac1.requestFocusOnNameLayout();
                                        } else {
                                            ac1.setSelection();
                                        }
                                    } else {
                                        //请选择类型标签页
                                        ((MyMediaActivity) mContext).selectedButton.requestFocus();
                                    }
                                }
                            }
                            break;
                        }
                    }
                    Log.e("Account", "删除了View");
                }
            });
            lisCountView.addView(uItem);
            if (!first) {
                first = true;
                // Only the first row built on the page gets first-row focus handling.
                uItem.setFristFocus();
            }
        }
        // With a single row, up from prev targets a fixed id; otherwise -1 (View.NO_ID) clears the
        // override so the default focus search applies.
        if (lisCountView.getChildCount() == 1) {
            tv_prev.setNextFocusUpId(11000);
        } else {
            tv_prev.setNextFocusUpId(-1);
        }
        // Right from prev goes to next only while next is enabled; otherwise it stays on prev.
        if (tv_next.isFocusable()) {
            tv_prev.setNextFocusRightId(tv_next.getId());
        } else {
            tv_prev.setNextFocusRightId(tv_prev.getId());
        }
        // Computed after the buttons and rows are settled; the code is handed to the last row,
        // which is remembered in lastItem.
        int canChangePage = checkPageButtonEnable();

        // uItem is null when the page has no rows, and lastItem then keeps the row from an earlier
        // render.
        if (uItem != null) {
            Logger.d(TAG, "设置了最后一行  canChangePage" + canChangePage);
            uItem.setLastFocus(canChangePage);
            lastItem = uItem;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        // BACK is consumed on both key down and key up and returns focus to the activity's
        // selected button, so it never dispatches to the children of this layout.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Logger.i(TAG, "keyCode==KeyEvent.KEYCODE_BACK) return focus");
            ((MyMediaActivity) mContext).selectedButton.requestFocus();
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Builds a confirmation dialog whose positive button clears everything.
     */
    public void showDialog(String msg) {
        ExitDialog exitDialog = new ExitDialog(mContext, R.style.dialogNoTitle);
        exitDialog.setMessage(msg);
        exitDialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            private void delDataFromPad() {
                for (int i = 0; i < items.size(); i++) {
                    lisCountView.removeView(items.get(i));
                }
            }

            public void onClick(DialogInterface dialog, int which) {
                if (lisCountView != null) {
                    // Clears the stored list in place, which is the same object last passed to
                    // setReservations, then clears the service and renders page 0, reaching the
                    // empty state.
                    reservations.clear();
                    ReservationService.getinstance().clearnReservation();
                    setReservations(reservations, 0);
                }
            }
        });
        exitDialog.show();
    }

    /**
     * Builds a message dialog whose positive button only dismisses it.
     */
    public void showNeelSelDialog(String msg) {
        ExitDialog exitDialog = new ExitDialog(mContext, R.style.dialogNoTitle);
        exitDialog.setMessage(msg);
        exitDialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (lisCountView != null) {
                    dialog.dismiss();
                }
            }
        });
        exitDialog.show();
    }

    /**
     * Callback contract that receives the Reservation whose details should be shown.
     */
    public interface OrderDetailedListener {
        void showUserDetail(Reservation reservation);
    }

}
