/*
 * Shows a user's favorites or play history as a five-row paged list. It has a header row, a
 * clear-all button, a select-all toggle, and previous/next buttons around a page counter.
 * setCollectInfos is the central rebuild: it stores the list, refills lisCountView with
 * AccountCollectItem rows for the current page, and resets button focusability. Paging, deletion
 * and broadcasts all end in it. Deletions go to GlobalApiTask with mHandler, and the reply message
 * updates the list, UserCPLLogic and the rows. The favorites type also listens for local
 * broadcasts that add or remove entries. The Context must be a MyMediaActivity, because it is cast
 * to one for focus, dialogs and empty-state views.
 */
package com.dalnorix.hunan.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.MyMediaActivity;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.service.SystemTimeManager;
import com.dalnorix.ui.UITools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccountScrollLayout extends LinearLayout {

    private static final String TAG = "AccountScrollLayout";
    /**
     * Rows per page; page p shows list indices p*5 through p*5+4, so page 2 of 12 items shows
     * indices 10 and 11.
     */
    private static final int PAGESIZE = 5;
    /**
     * Name text of the absolute first item when page 0 is built, or of the last item whose details
     * were opened; public so the owner can return focus to it.
     */
    public View focuseItem;
    private TextView selText;
    private ImageView iv_sel;
    private int defultbg = R.drawable.bt_del_bg;
    /**
     * Select-all state, flipped by the select-all click; it picks one of four icons in that
     * button's focus listener and is reset to false after a successful clear-all.
     */
    public boolean isSelAll;
    private HighLightTextView tv_next;
    private HighLightTextView tv_number;
    private HighLightTextView tv_prev;
    private HighLightTextView tv_del_all;
    /**
     * Assigned directly from setCollectInfos with no copy, so removals and inserts here change the
     * caller's list object too.
     */
    private List<CollectListItem> collectInfos;
    /**
     * Zero-based index of the page currently shown.
     */
    private int page = 0;
    /**
     * Pipe-joined ids for the bulk delete request, rebuilt from scratch on each clear-all
     * confirmation.
     */
    private String item_ids;
    private Context mContext;
    /**
     * Item whose single delete request is in flight; delDataFromView uses its id to update
     * UserCPLLogic after success.
     */
    private CollectListItem tempCollectInfo;

    /**
     * Callback codes handed to GlobalApiTask with mHandler; the reply comes back with the same
     * code in msg.what and the result code in msg.arg1.
     */
    private static final int MSG_DEL_PLAYLIST = 11, MSG_DEL_COLLECTION = 12;
    private static final int MSG_DEL_PLAYLIST_ALL = 13, MSG_DEL_COLLECTION_ALL = 14;

    /**
     * A Handler built with no Looper binds to the thread that constructs this view, so all delete
     * results are applied on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Single and bulk variants share one routine each; those routines test msg.what or
            // uiType where the two list types differ.
            switch (msg.what) {
                case MSG_DEL_PLAYLIST:
                    delDataFromView(msg);
                    break;
                case MSG_DEL_COLLECTION:
                    delDataFromView(msg);
                    break;
                case MSG_DEL_PLAYLIST_ALL:
                    delAllFromView(msg);
                    break;
                case MSG_DEL_COLLECTION_ALL:
                    delAllFromView(msg);
                    break;
                default:
                    break;
            }
        }

        // Bulk-delete result. On 200 it empties the list, returns to page 0 and tells UserCPLLogic
        // which set was cleared. processPage then calls setCollectInfos with the empty list,
        // because the old rows are still attached, and that shows the empty image.
        private void delAllFromView(Message msg) {
            int requestCode = msg.arg1;
            ((MyMediaActivity) mContext).dismissLoaddingDialog();
            if (requestCode == 200) {
                collectInfos.clear();
                page = 0;
                if (msg.what == MSG_DEL_COLLECTION_ALL) {
                    UserCPLLogic.getInstance().deleteAllCollect(true);
                }
                if (msg.what == MSG_DEL_PLAYLIST_ALL) {
                    UserCPLLogic.getInstance().deleteAllPlayRecord(true);
                }
                processPage();
                // Select-all icon and flag return to the unselected state because no rows remain
                // to be selected.
                iv_sel.setBackgroundResource(R.drawable.sel_all);
                // With an empty list this takes its first branch and greys out the next-page
                // button.
                checkPageButtonEnable();
                isSelAll = false;
            } else {
                // On failure the list and rows are left as they were.
                UITools.ShowCustomToast(mContext, "  删除失败");
            }
        }

        // Single-delete result. On 200 it finds the row recorded in removeView, removes its item,
        // rebuilds the page and moves focus to a neighbouring row. It then removes the same entry
        // from UserCPLLogic by tempCollectInfo's id.
        private void delDataFromView(Message msg) {
            int requestCode = msg.arg1;
            Logger.i(TAG, "delDataFromView requestCode:" + requestCode);
            ((MyMediaActivity) mContext).dismissLoaddingDialog();
            if (requestCode == 200) {
                // Stepping back first keeps the rebuild from landing on an empty page: with 6
                // items, page 1 holds only the sixth, and after removal 5 items fit on page 0.
                if (lisCountView.getChildCount() == 1 && page > 0) {
                    page--;//back to previous page
                }
                // removeView was set by the row's remove listener; rows are compared by identity.
                for (int i = 0; i < lisCountView.getChildCount(); i++) {
                    Logger.i(TAG, removeView.toString() + "  -->" + lisCountView.getChildAt(i) + "---->" + (removeView == lisCountView.getChildAt(i)));
                    if (removeView != null
                            && removeView == lisCountView.getChildAt(i)) {
                        // The row's tag is its CollectListItem, so remove(Object) drops exactly
                        // that entry.
                        collectInfos.remove(removeView.getTag());
                        // After this rebuild lisCountView holds new rows, so getChildAt(i) below
                        // is the row that moved into the removed slot. getChildAt returns null
                        // when i is past the end.
                        setCollectInfos(collectInfos, page);
                        // Focus goes to the row now at the same position, else to the one before
                        // it, else back to the activity's selected button when the page is empty.
                        AccountCollectItem ac = (AccountCollectItem) lisCountView.getChildAt(i);
                        if (ac != null) {
                            ac.setSelection();
                            Logger.i(TAG, "ac.setSelection()");
                        } else {
                            AccountCollectItem ac1 = (AccountCollectItem) lisCountView.getChildAt(i - 1);
                            if (ac1 != null) {
                                Logger.i(TAG, "ac.setSelection()-1");
                                ac1.setSelection();
                            } else {//页面没有内容时把焦点还给选中的按钮
                                Logger.i(TAG, "setCollectInfos 没有内容，返回焦点" + i);
                                ((MyMediaActivity) mContext).selectedButton.requestFocus();
                            }
                        }
                        // Only one row can match, so the search stops here.
                        break;
                    }
                }
                // The local store is updated only after the view, and only on a 200 result.
                if (uiType == UITYPE_COLLECT) {
                    Logger.i(TAG, "setRemoveItemListener remove collection");
                    UserCPLLogic.getInstance().delectCollect(tempCollectInfo.id, true);
                } else if (uiType == UITYPE_PLAY_RECORD) {
                    Logger.i(TAG, "setRemoveItemListener remove play_recode");
                    UserCPLLogic.getInstance().deletePlayRecord(tempCollectInfo.id, true);
                }
            } else {
                UITools.ShowCustomToast(mContext, "  删除失败");
            }
        }
    };
    /**
     * Row awaiting the delete reply; it is static, so one value is shared by every instance of
     * this class.
     */
    private static View removeView;
    private IShowDetailedListener showDetailedListener;
    /**
     * Last row built by setCollectInfos; it receives setLastFocus with the page-button state.
     */
    private AccountCollectItem collectItem;
    /**
     * Container for the current page's rows only; select-all and refreshItem act on these rows,
     * not on the whole list.
     */
    private LinearLayout lisCountView;
    private static final int UITYPE_COLLECT = 1;
    private static final int UITYPE_PLAY_RECORD = 2;
    /**
     * 1 for favorites, 2 for play history; it selects the date header text, the delete API and the
     * UserCPLLogic method.
     */
    private int uiType;
    private DelCollectionRecevier delCollectionRecevier;

    /**
     * Type should be UITYPE_COLLECT or UITYPE_PLAY_RECORD. Only favorites registers the broadcast
     * receiver, and unregisterReceiver must be called to detach it.
     */
    public AccountScrollLayout(Context context, int Type) {
        super(context);
        uiType = Type;

        Logger.i(TAG, "uiType=" + uiType);
        mContext = context;
        initViews();
        if (Type == UITYPE_COLLECT) {
            Logger.i(TAG, "AccountScrollLayout registRecerver");
            // regist collection delete signal broadcast receiver
            delCollectionRecevier = new DelCollectionRecevier();
            IntentFilter filter = new IntentFilter();
            // Matches by action; the receiver then tells add and delete apart by the "Cmd" extra.
            filter.addAction("com.dalnorix.hunan.logic_event.user_cpl");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(
                    delCollectionRecevier, filter);
        }
    }

    /**
     * Views are stacked vertically in call order: clear-all button, then header and list, then the
     * page bar.
     */
    private void initViews() {
        this.setFocusable(true);
        this.setOrientation(LinearLayout.VERTICAL);
        initDelAllButton();
        initTitleView();
        initPageButtons();
    }

    /**
     * Builds the header row (select-all, name, date, operation) and then adds the list container
     * beneath it.
     */
    private void initTitleView() {
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                App.OperationHeight(60));
        LinearLayout sortLayout = new LinearLayout(mContext);
        sortLayout.setFocusable(false);
        sortLayout.setBackgroundResource(R.drawable.user_manage_collect_sort_bg);

        @SuppressWarnings("unused")
        LinearLayout.LayoutParams playNumberlp = new LinearLayout.LayoutParams(
                App.OperationWidth(232), App.OperationHeight(60));

        //选择全部按钮
        initSelectAllButton(sortLayout);

        TextView nameText = new TextView(mContext);
        nameText.setGravity(Gravity.CENTER);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(22));
        nameText.setTextColor(Color.WHITE);
        nameText.getPaint().setFakeBoldText(true);
        nameText.setText("名称");
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(
                App.OperationWidth(300), App.OperationHeight(50));//300
        sortLayout.addView(nameText, tlp);

        /*
        * 时间按钮
        * */
        LinearLayout.LayoutParams tlp1 = new LinearLayout.LayoutParams(
                App.OperationWidth(300), App.OperationHeight(50));//300

        TextView timeText = new TextView(mContext);
        timeText.setGravity(Gravity.CENTER);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(22));
        timeText.setTextColor(Color.WHITE);
        timeText.getPaint().setFakeBoldText(true);
        //如果页面类型为1，则是收藏页，如果类型为2，则是播放记录
        if (uiType == UITYPE_COLLECT)
            timeText.setText("收藏日期");
        else if (uiType == UITYPE_PLAY_RECORD)
            timeText.setText("播放日期");
        // The date column header reads collection date or play date by uiType; any other type
        // leaves it blank.
        sortLayout.addView(timeText, tlp1);

        TextView opText = new TextView(mContext);
        LinearLayout.LayoutParams tlp2 = new LinearLayout.LayoutParams(
                App.OperationWidth(120), App.OperationHeight(50));//120
        opText.setGravity(Gravity.CENTER);
        opText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(22));
        opText.setTextColor(Color.WHITE);
        opText.getPaint().setFakeBoldText(true);
        opText.setText("操作");
        sortLayout.addView(opText, tlp2);
        addView(sortLayout, slp);
        // The list area has a fixed scaled height instead of wrapping its rows.
        ViewGroup.LayoutParams lislp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                App.OperationHeight(300));
        lisCountView = new LinearLayout(mContext) {
            @Override
            public void removeView(View view) {
                super.removeView(view);
            }
        };
        lisCountView.setOrientation(LinearLayout.VERTICAL);
        addView(lisCountView, lislp);
    }

    /**
     * Bottom bar of previous, counter and next. Focus routes are set by the fixed ids given here.
     */
    private void initPageButtons() {
        LinearLayout ll_bottom = new LinearLayout(mContext);
        ll_bottom.setOrientation(LinearLayout.HORIZONTAL);
        ll_bottom.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llpp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, App.OperationHeight(200));
        addView(ll_bottom, llpp);

        tv_prev = new HighLightTextView(mContext);
        tv_prev.setFocusable(true);
        tv_prev.setSingleLine();
        tv_prev.setSingleLine(true);
        tv_prev.setId(0X7d2);
        tv_prev.setGravity(Gravity.CENTER);
        tv_prev.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
        tv_prev.setText("上一页");
        tv_prev.setFocusable(true);
        tv_prev.setBackgroundResource(defultbg);
        // Down from previous resolves to itself, so focus cannot leave the bar downward.
        tv_prev.setNextFocusDownId(tv_prev.getId());

        tv_number = new HighLightTextView(mContext);
        tv_number.setFocusable(true);
        tv_number.setSingleLine();
        tv_number.setSingleLine(true);
        tv_number.setId(0X2710);
        tv_number.setGravity(Gravity.CENTER);
        tv_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
        tv_number.setTextColor(Color.WHITE);
        // The counter is display only, so D-pad movement skips it.
        tv_number.setFocusable(false);

        tv_next = new HighLightTextView(mContext);
        tv_next.setFocusable(true);
        tv_next.setSingleLine();
        tv_next.setSingleLine(true);
        tv_next.setId(0X7d3);
        tv_next.setGravity(Gravity.CENTER);
        tv_next.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(20));
        tv_next.setText("下一页");
        tv_next.setFocusable(true);
        tv_next.setNextFocusDownId(tv_next.getId());

        tv_next.setBackgroundResource(defultbg);

        // Left is re-pointed at the activity's selView on every focus change. When unfocused, the
        // background shows whether the button is currently enabled, which is tracked by its
        // focusability.
        tv_prev.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setNextFocusLeftId(((MyMediaActivity) mContext).selView.getId());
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

        tv_next.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Up from next goes to the last row of the page; row ids are their absolute
                    // list indices.
                    View tempV = lisCountView.getChildAt(lisCountView.getChildCount() - 1);
                    if (tempV != null)
                        tv_next.setNextFocusUpId(tempV.getId());
                    v.setBackgroundResource(R.drawable.bt_del_bg_select);
                } else {
                    if (v.isFocusable())
                        v.setBackgroundResource(R.drawable.bt_del_bg);
                    else
                        v.setBackgroundResource(R.drawable.bt_del_bg_enable);
                }
            }
        });

        // Right from next stays on next, since nothing lies beyond it.
        tv_next.setNextFocusRightId(tv_next.getId());
        LinearLayout.LayoutParams llpp1 = new LinearLayout.LayoutParams(
                App.OperationHeight(100), App.OperationHeight(50));
        ll_bottom.addView(tv_prev, llpp1);
        ll_bottom.addView(tv_number, llpp1);
        ll_bottom.addView(tv_next, llpp1);

        tv_prev.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Bounded at page 0; a click on the first page does nothing.
                if (page != 0) {
                    page--;
                    setCollectInfos(collectInfos, page);
                }
            }
        });

        tv_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Bounded at the last page: 12 items make 3 pages, so next works only while page
                // is below 2.
                if (page < getPageNumber() - 1) {
                    page++;
                    setCollectInfos(collectInfos, page);
                    View tempV = lisCountView.getChildAt(lisCountView.getChildCount() - 1);
                    if (tempV != null)
                        tv_next.setNextFocusUpId(tempV.getId());
                }
            }
        });
    }

    /**
     * Builds the select-all toggle; it is created invisible yet made focusable at the end.
     */
    private void initSelectAllButton(LinearLayout sortLayout) {
        LinearLayout ll_sel_all = new LinearLayout(mContext);
        ll_sel_all.setVisibility(View.INVISIBLE);
        ll_sel_all.setFocusable(false);

        // selView is null-checked here, but the focus listener below reads it without a check.
        if (((MyMediaActivity) mContext).selView != null)
            ll_sel_all.setNextFocusLeftId(((MyMediaActivity) mContext).selView.getId());
        LinearLayout.LayoutParams tslp = new LinearLayout.LayoutParams(
                App.OperationWidth(100), App.OperationHeight(50));
        tslp.leftMargin = App.OperationHeight(50);
        ll_sel_all.setOrientation(LinearLayout.HORIZONTAL);
        ll_sel_all.setGravity(Gravity.CENTER);

        iv_sel = new ImageView(mContext);
        LinearLayout.LayoutParams salp = new LinearLayout.LayoutParams(
                App.OperationHeight(20), App.OperationHeight(20));

        iv_sel.setBackgroundResource(R.drawable.sel_all);
        ll_sel_all.addView(iv_sel, salp);

        ll_sel_all.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Logger.i(TAG, "onFocusChange id=" + ((MyMediaActivity) mContext).selView.getId());
                    v.setNextFocusLeftId(((MyMediaActivity) mContext).selView.getId());
                    // Four icons: focused or not, crossed with selected or not.
                    if (!isSelAll) {
                        iv_sel.setBackgroundResource(R.drawable.sel_all_focuse);
                    } else {
                        iv_sel.setBackgroundResource(R.drawable.sel_all_click);
                    }
                } else {
                    if (!isSelAll) {
                        iv_sel.setBackgroundResource(R.drawable.sel_all);
                    } else {
                        iv_sel.setBackgroundResource(R.drawable.sel_all_sel);
                    }
                }
            }
        });

        ll_sel_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //针对选择全部按钮的设置
                if (!isSelAll) { //全选 ，页面所有内容都被选中
                    iv_sel.setBackgroundResource(R.drawable.sel_all_click);
                    isSelAll = true;
                    if (lisCountView != null) {
                        for (int i = 0; i < lisCountView.getChildCount(); i++) {
                            AccountCollectItem ll = (AccountCollectItem) lisCountView.getChildAt(i);
                            ll.setSelect();
                        }
                    }
                } else { //全部不选, 所有内容不选中
                    iv_sel.setBackgroundResource(R.drawable.sel_all_focuse);
                    isSelAll = false;
                    if (lisCountView != null) {
                        for (int i = 0; i < lisCountView.getChildCount(); i++) {
                            AccountCollectItem ll = (AccountCollectItem) lisCountView.getChildAt(i);
                            ll.disSelect();
                        }
                    }
                }
            }
        });
        sortLayout.addView(ll_sel_all, tslp);

        selText = new TextView(mContext);
        selText.setGravity(Gravity.CENTER);
        selText.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(22));
        selText.setTextColor(Color.WHITE);
        selText.getPaint().setFakeBoldText(true);
        selText.setText("全选");
        LinearLayout.LayoutParams selp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, App.OperationHeight(50));
        selp.leftMargin = App.OperationHeight(2);
        ll_sel_all.addView(selText, selp);
        ll_sel_all.setFocusable(true);
    }

    /**
     * Clear-all button, placed at the top right by its large left margin.
     */
    private void initDelAllButton() {
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                App.OperationHeight(160), App.OperationHeight(50));
        llp.leftMargin = App.OperationHeight(840);
        llp.topMargin = App.OperationHeight(15);
        llp.bottomMargin = App.OperationHeight(15);
        tv_del_all = new HighLightTextView(mContext);
        tv_del_all.setText("全部清空");
        tv_del_all.setId(0X7d1);
        tv_del_all.setFocusable(true);
        tv_del_all.setBackgroundResource(R.drawable.bt_del_bg);
        tv_del_all.setGravity(Gravity.CENTER);

        item_ids = "";
        tv_del_all.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) { //全部删除按钮
                tv_del_all.setNextFocusLeftId(((MyMediaActivity) mContext).selView.getId());
                if (hasFocus) {
                    tv_del_all.setBackgroundResource(R.drawable.bt_del_bg_select);
                } else {
                    tv_del_all.setBackgroundResource(R.drawable.bt_del_bg);
                }
            }
        });
        // The confirm dialog opens on every click; confirming deletes every entry in collectInfos,
        // not only the selected rows.
        tv_del_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { //全部删除按钮
                for (int i = lisCountView.getChildCount() - 1; i >= 0; i--) {
                    AccountCollectItem ll = (AccountCollectItem) lisCountView.getChildAt(i);
                    if (ll.isSelect())
                        break;
                }
                showDialog("确认清空所有内容？");
            }
        });
        addView(tv_del_all, llp);
    }

    public void setPageNum(String str) {
        tv_number.setText(str);
    }

    /**
     * Returns 0, 1 or 2 for the last row's setLastFocus. With 5 items or fewer next is greyed and
     * 0 is returned; otherwise 1 when next is enabled, 2 when only previous is, else 0. Example:
     * 12 items on page 0 give 1, and on page 2 give 2.
     */
    private int checkPageButtonEnable() {
        int ret = 0;
        //是否能够获取焦点
        if (collectInfos.size() < PAGESIZE + 1) {  // 如果总页数为1,则“下一页”enable 为false
            tv_next.setBackgroundResource(R.drawable.bt_del_bg_enable);
            tv_next.setTextColor(Color.DKGRAY);
            tv_next.setFocusable(false);
        } else if (tv_next.isFocusable()) {
            ret = 1;  //focus at next page bt
        } else if (tv_prev.isFocusable()) {
            ret = 2;  //focus at prev page bt;
        }
        return ret;
    }

    /**
     * Redisplays after a list change. With no rows attached it reloads the current page if it
     * still exists, else the page before, else shows the empty state. With rows attached it just
     * rebuilds the current page.
     */
    private void processPage() {
        Logger.i(TAG, "processPage childCount:" + lisCountView.getChildCount());
        if (lisCountView.getChildCount() == 0) {//页面没有内容时，
            //如果页码小于总页数，则刷新当前页面
            if (page < getPageNumber()) {
                setCollectInfos(collectInfos, page);
            } else if (page > 0) {//页码不够，上翻一页
                setCollectInfos(collectInfos, --page);
            } else {//页面没有内容时把焦点还给选中的按钮
                Logger.i(TAG, "processPage 没有内容，返回焦点");
                ((MyMediaActivity) mContext).selectedButton.requestFocus();
                ((MyMediaActivity) mContext).right_content.setVisibility(View.GONE);
                ((MyMediaActivity) mContext).imgEmpty.setVisibility(View.VISIBLE);
                Logger.i(TAG, "processPage sendEmptyMessageDelayed count:" + lisCountView.getChildCount());
            }
        } else {
            setCollectInfos(collectInfos, page);
        }
    }

    /**
     * 删除上一页或下一页按钮的焦点
     */
    private void closeButton(TextView tv, TextView setFocusable) {
        if (tv.isFocused()) {
            setFocusable.setFocusable(true);
            setFocusable.requestFocus();
        }
        tv.setBackgroundResource(R.drawable.bt_del_bg_enable);
        tv.setTextColor(Color.DKGRAY);
        tv.setFocusable(false);
    }

    /**
     * 开启上一页或下一页按钮的焦点
     */
    public void openButton(TextView tv) {
        tv.setFocusable(true);
        if (tv.isFocused()) {
            tv.setBackgroundResource(R.drawable.bt_del_bg_select);
        } else {
            tv.setBackgroundResource(R.drawable.bt_del_bg);
            tv.setTextColor(Color.rgb(0x64, 0x64, 0x64));
        }
    }

    /**
     * 获取最大页数
     */
    public int getPageNumber() {
        int total = collectInfos.size();
        int i = 0;
        if (total % PAGESIZE == 0) {
            i = total / PAGESIZE;
        } else {
            i = total / PAGESIZE + 1;
        }
        Logger.i(TAG, "getPageNumber page:" + page + "  pageNum:" + i);
        return i;
    }

    /**
     * Uses the same ceiling as getPageNumber. Previous closes on page 0 and next closes on the
     * last page, so a single page closes both.
     */
    private void changeButton(int page) {
        int total = collectInfos.size();
        int pageNum = 0;
        if (total % PAGESIZE == 0) {
            pageNum = total / PAGESIZE;
        } else {
            pageNum = total / PAGESIZE + 1;
        }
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
     * 设置收藏或播放记录页面数据
     *
     * @param CollectInfos 数据集
     * @param page         页码
     */
    public void setCollectInfos(List<CollectListItem> CollectInfos, int page) {
        collectInfos = CollectInfos;

        // Cleared first so rows from the previous page never remain alongside the new ones.
        lisCountView.removeAllViews();
        if (CollectInfos == null || CollectInfos.size() == 0) {
            Logger.i(TAG, "setCollectInfos 没有内容，返回焦点");
            ((MyMediaActivity) mContext).selectedButton.requestFocus();
            ((MyMediaActivity) mContext).right_content.setVisibility(View.GONE);
            ((MyMediaActivity) mContext).imgEmpty.setVisibility(View.VISIBLE);
            Logger.i(TAG, "processPage sendEmptyMessageDelayed count:" + lisCountView.getChildCount());
        } else {
            Logger.i(TAG, "setCollectInfos  CollectInfos:" + CollectInfos.toString() + "  page:" + page);

            boolean first = false;
            int num = getPageNumber();
            if (page < 0) {
                page = 0;
            }
            changeButton(page);
            // Counter text is one-based, for example "2/3" for page index 1 of 3.
            setPageNum((page + 1) + "/" + num);
            for (int i = page * PAGESIZE; i < (page * PAGESIZE) + PAGESIZE && i < CollectInfos.size(); i++) {
                final CollectListItem collectInfo = CollectInfos.get(i);
                collectItem = new AccountCollectItem(mContext);

                // i is an absolute index, so only page 0's first row sets focuseItem and routes up
                // to the clear-all button.
                if (i == 0) {
                    focuseItem = collectItem.nameText;
                    collectItem.setNextFocusUpId(tv_del_all.getId());
                }
                // Ids equal absolute list indices, which next-page uses to route its up focus to
                // the last row.
                collectItem.setId(i);
                collectItem.setCollectItem(collectInfo);
                collectItem.setTag(collectInfo);

                // On delete: records the row and item, shows loading, and sends the single-delete
                // request; mHandler later gets MSG_DEL_COLLECTION or MSG_DEL_PLAYLIST.
                collectItem.setRemoveItemListener(new AccountCollectItem.IRemoveItemListener() {

                    @Override
                    public void remove(View v) {
                        Logger.i(TAG, "RemoveItemListener  id:" + v.getId());
                        removeView = v;
                        tempCollectInfo = collectInfo;
                        ((MyMediaActivity) mContext).showLoaddingDialog();
                        if (uiType == UITYPE_COLLECT) {
                            Logger.i(TAG, "setRemoveItemListener remove collection");
                            GlobalApiTask.getInstance().N3AA7_DelCollect(mHandler, MSG_DEL_COLLECTION, collectInfo.id);
                        } else if (uiType == UITYPE_PLAY_RECORD){
                            Logger.i(TAG, "setRemoveItemListener remove play_recode");
                            GlobalApiTask.getInstance().N3AA7_DelPlayList(mHandler, MSG_DEL_PLAYLIST, collectInfo.id);
                        }
                    }
                });
                collectItem.setShowDetailedListener(new AccountCollectItem.IShowDetailedListener() {

                    @Override
                    public void showDetailed(AccountCollectItem v) {
                        if (showDetailedListener != null) {
                            focuseItem = v.nameText;
                            Logger.i(TAG, "collectInfo.online===" + collectInfo.online);
                            if (collectInfo.online == 0) {
                                CommDialog mDialog = new CommDialog(getContext(), R.style.dialogNoTitle);
                                mDialog.setMessage("该影片已下线，请选择其他影片观看");
                                mDialog.setType(CommDialog.TYPE_BUTTON_OK);
                                mDialog.setTitle("提示  按“返回”键取消");
                                mDialog.setNegativeButton(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                mDialog.show();
                            } else
                                showDetailedListener.showDetail(collectInfo);

                        }
                    }
                });
                lisCountView.addView(collectItem);
                // Only the first row added on this page is given the first-focus setup.
                if (!first) {
                    first = true;
                    collectItem.setFristFocus();
                }
            }

            // A single row gives previous a fixed up target; -1 equals View.NO_ID, which clears
            // any explicit target.
            if (lisCountView.getChildCount() == 1) {//当前页只有一项时指定上移焦点
                tv_prev.setNextFocusUpId(1100);
            } else {
                tv_prev.setNextFocusUpId(-1);
            }

            // Right from previous reaches next only when next is enabled, otherwise it stays on
            // previous.
            if (tv_next.isFocusable()) {
                tv_prev.setNextFocusRightId(tv_next.getId());
            } else {
                tv_prev.setNextFocusRightId(tv_prev.getId());
            }
            // Called after changeButton so it reads the button focusability that was just set.
            int canChangePage = checkPageButtonEnable();
            if (collectItem != null) {
                collectItem.setLastFocus(canChangePage);
            }
        }
    }

    /**
     * 刷新当前页一项内容
     */
    public void refreshItem(ArrayList<CollectListItem> PlayListList) {
        for (int i = 0; i < PlayListList.size(); i++) {
            for (int j = 0; j < lisCountView.getChildCount(); j++) {
                AccountCollectItem cItem = (AccountCollectItem) lisCountView.getChildAt(j);
                if (cItem.equals(PlayListList.get(i))) {
                    cItem.setCollectItem(PlayListList.get(i));
                }
            }
        }
    }

    public void setShowDetailedListener(IShowDetailedListener show) {
        showDetailedListener = show;
    }

    public static interface IShowDetailedListener {
        public void showDetail(CollectListItem collectInfo);
    }

    /**
     * The field is nulled after unregistering, so repeat calls do nothing.
     */
    public void unregisterReceiver() {
        if (delCollectionRecevier != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                    delCollectionRecevier);
            delCollectionRecevier = null;
        }
    }

    /**
     * Handles two Cmd values from the user CPL event: delete removes an entry by video id, and add
     * inserts a new entry at the front.
     */
    class DelCollectionRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String cmdString = intent.getStringExtra("Cmd");
            Logger.i(TAG, "DelCollectionRecevier  onReceive  cmdString:" + cmdString);
            if ("com.dalnorix.hunan.cmd.notify_delete_collect".equals(cmdString)) {
                Logger.i(TAG, "DelCollectionRecevier  onReceive  cmdString is right del");

                String videoId = intent.getStringExtra("VideoId");

                boolean isdeleted = false;
                // Removes the first entry whose video_id matches. The break right after remove
                // leaves the for-each before its iterator can throw
                // ConcurrentModificationException.
                for (CollectListItem item : collectInfos) {
                    if (item.video_id.equals(videoId)) {
                        collectInfos.remove(item);
                        isdeleted = true;
                        Logger.i(TAG, "delete item:" + item.video_id + "," + collectInfos.size());
                        break;
                    }
                }
                // An unknown video id changes nothing and keeps the current rows.
                if (!isdeleted)
                    return;

                lisCountView.removeAllViews();
                int pageCount = getPageNumber();

                // The list became empty: the empty state is shown, but focus moves only when the
                // detail view is not open.
                if (pageCount == 0) {
                    if (!((MyMediaActivity) mContext).isDetailedShow())
                        ((MyMediaActivity) mContext).selectedButton.requestFocus();
                    ((MyMediaActivity) mContext).right_content.setVisibility(View.GONE);
                    ((MyMediaActivity) mContext).imgEmpty.setVisibility(View.VISIBLE);
                    return;
                }

                // Clamps to the last remaining page: 6 items on page 1 drop to 5, giving 1 page,
                // so page becomes 0.
                if (pageCount <= page)
                    page = pageCount - 1;

                setCollectInfos(collectInfos, page);
            } else if ("com.dalnorix.hunan.cmd.notify_add_collect".equals(cmdString)) {
                // Adds are ignored until setCollectInfos has given this view a list.
                if (collectInfos == null)
                    return;
                Logger.i(TAG, "DelCollectionRecevier  onReceive cmdString:" + cmdString);

                String collectId = intent.getStringExtra("CollectId");
                String videoId = intent.getStringExtra("VideoId");
                String videoName = intent.getStringExtra("VideoName");

                CollectListItem collect = new CollectListItem();
                collect.id = collectId;
                collect.video_id = videoId;
                collect.video_name = videoName;
                // The add date comes from server time, formatted as year-month-day.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String collect_time = sdf.format(new Date(SystemTimeManager.getCurrentServerTime()));
                collect.add_time = collect_time;

                //查找重复
                boolean needAdd = true;
                // An entry with the same video_id blocks the add; the scan covers the whole list.
                for (int i = 0; i < collectInfos.size(); i++) {
                    Logger.i(TAG, "DelCollectionRecevier ==" + (collectInfos.get(i).video_id == videoId));
                    if (collectInfos.get(i).video_id.equals(videoId)) {
                        needAdd = false;
                    }
                }
                Logger.i(TAG, "DelCollectionRecevier needAdd : " + needAdd);

                if (needAdd) {
                    Logger.i(TAG, "DelCollectionRecevier collect : " + collect.toString());

                    // When exactly 30 entries exist, the last one is dropped before inserting at
                    // index 0, so the size stays 30 and the new item appears first.
                    if (collectInfos.size() == 30) { //还是只显示30条的收藏
                        collectInfos.remove(collectInfos.size() - 1); // 把最旧的移除
                    }
                    collectInfos.add(0, collect);
                }
                if (collectInfos.size() == 0) {
                    ((MyMediaActivity) mContext).right_content.setVisibility(View.GONE);
                    ((MyMediaActivity) mContext).imgEmpty.setVisibility(View.VISIBLE);
                } else {
                    ((MyMediaActivity) mContext).right_content.setVisibility(View.VISIBLE);
                    ((MyMediaActivity) mContext).imgEmpty.setVisibility(View.GONE);
                }
                Logger.i(TAG, "DelCollectionRecevier collectInfos : " + collectInfos.toString());
                // The current page is rebuilt so the new item shows when page 0 is displayed.
                setCollectInfos(collectInfos, page);
                Logger.i(TAG, "add item:" + videoId + "," + collectInfos.size());
            }
        }
    }

    public int getType() {
        return uiType;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.i(TAG, "keyCode==KeyEvent.KEYCODE_BACK) return focus");
            ((MyMediaActivity) mContext).selectedButton.requestFocus();
            ret = true;
        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    /**
     * On confirm, joins every id in the list from last to first with "|", so ids a, b, c become
     * "c|b|a", then sends one bulk delete request by uiType.
     */
    public void showDialog(String msg) {
        ExitDialog exitDialog = new ExitDialog(mContext, R.style.dialogNoTitle);
        exitDialog.setMessage(msg);
        exitDialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (lisCountView != null) {
                    ((MyMediaActivity) mContext).showLoaddingDialog();
                    item_ids = "";
                    for (int i = collectInfos.size() - 1; i >= 0; i--) {
                        String id = collectInfos.get(i).id;
                        // The first id has no leading separator.
                        if (TextUtils.isEmpty(item_ids))
                            item_ids = id;
                        else item_ids = item_ids + "|" + id;
                    }
                    if (uiType == UITYPE_COLLECT)
                        GlobalApiTask.getInstance().N3AA7_DelCollect(mHandler, MSG_DEL_COLLECTION_ALL, item_ids);
                    else GlobalApiTask.getInstance().N3AA7_DelPlayList(mHandler, MSG_DEL_PLAYLIST_ALL, item_ids);

                }
            }
        });
        exitDialog.show();
    }

    /**
     * Confirmation dialog whose positive button only dismisses it.
     */
    public void showNeelSelDialog(String msg) {
        ExitDialog exitDialog = new ExitDialog(mContext, R.style.dialogNoTitle);
        exitDialog.setMessage(msg);
        exitDialog.setPositiveButtonListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (lisCountView != null) {
                    dialog.dismiss();
                }
            }
        });
        exitDialog.show();
    }
}
