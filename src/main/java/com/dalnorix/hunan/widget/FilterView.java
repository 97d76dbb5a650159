/*
 * Shows a filter panel with one row per label category, each row holding a grid of options.
 * fillCategory builds a FilterViewItem for each LabelSort, and each item queues a download task
 * that posts that label's options back to the item's Handler. The Handler puts a "不限" entry first,
 * sizes the grid and fills a LabelsAdapter. Clicking an option updates selecteLabelResult and
 * sends the comma-joined ids to LabelItemSelectedListener. Grid listeners keep lastSelecteView and
 * lastSelectePostion current, so focus can go back to the same cell when the panel regains focus.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnorix.core.domain.ApiTask;
import com.dalnorix.core.domain.LabelSort;
import com.dalnorix.core.domain.LabelSortItem;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.params.GetSortLabelItemParams;
import com.dalnorix.core.parser.sax.GetSortLabelItemSAXParser;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class FilterView extends LinearLayout {
    /**
     * Keys are a label's type_name and values are the id of the option chosen in that row.
     * Choosing "不限" removes the key, so only real constraints are sent. Two rows with the same
     * type_name share one entry.
     */
    private Map<String, String> selecteLabelResult = new HashMap<String, String>();

    private LinearLayout mRoot;
    private TextView mTitle;
    private Context mContext;
    private ScrollView scrollFilter;

    /**
     * Shared counter for grid ids. It is pre-incremented, so the first grid gets 1001 and the next
     * 1002. It is never reset, so ids keep rising across refills.
     */
    private int gridId = 1000;
    private LabelItemSelectedListener mListener;
    /**
     * Read by every FilterViewItem.setLabelSort when it builds its request, so it must be set
     * before the rows are created; fillCategory sets it first.
     */
    private String pack_id;


    public LabelSortItem getSelectedLabelSortItem() {
        return selectedLabelSortItem;
    }

    public void setSelectedLabelSortItem(LabelSortItem selectedLabelSortItem) {
        this.selectedLabelSortItem = selectedLabelSortItem;
    }

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    private LabelSortItem selectedLabelSortItem;

    public LoadFinishListener getListener() {
        return listener;
    }

    public void setOnFinishiListener(LoadFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Told whether fillCategory received any labels at all.
     */
    private LoadFinishListener listener;

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews();
    }

    public FilterView(Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }

    /**
     * The grid and position that focus returns to. The grid listeners set them, and fillCategory
     * points lastSelecteView at the first row's grid.
     */
    private int lastSelectePostion;
    private GridView lastSelecteView;

    /**
     * 当整个widget获取到焦点，比如onKey事件左右按，需要跳转到子View，这个方法会被调用
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // With no rows filled this is null, and focus stays on the panel itself. Focus is
            // requested before setSelection so the restored position is applied to the focused
            // grid.
            if (lastSelecteView != null) {
                lastSelecteView.requestFocus();
                lastSelecteView.setSelection(lastSelectePostion);
                Logger.i("FilterView", "lastSelecteView[2]:" + lastSelecteView);
            }

        }
        Logger.i("FilterView", "onFocusChanged:" + gainFocus);

    }

    public void resetScroll() {
        scrollFilter.scrollTo(0, 0);
    }

    /**
     * Any hide, INVISIBLE or GONE, scrolls back to the top, so the next show starts at the first
     * category.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            resetScroll();
        }
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setFocusable(true);
        this.setBackgroundResource(R.drawable.fliter_bg);
        LayoutInflater.from(mContext).inflate(R.layout.widget_filterview, this);
        // The same scaled width of 243 is reused for the title and the scroll view so that all
        // three line up.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(App.OperationHeight(243), FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);

        mTitle = (TextView) this.findViewById(R.id.txt_title);
        mTitle.getLayoutParams().width = App.OperationHeight(243);
        mTitle.getLayoutParams().height = App.OperationHeight(52);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(30));
        mTitle.setText("筛选");
        mTitle.setBackgroundResource(R.drawable.fliter_label_bg);
        mTitle.setGravity(Gravity.CENTER);

        scrollFilter = (ScrollView) this.findViewById(R.id.scroll_filter);
        scrollFilter.getLayoutParams().width = App.OperationHeight(243);
        scrollFilter.getLayoutParams().height = App.OperationHeight(460);

        View view1 = this.findViewById(R.id.filter_space_line_up);
        view1.getLayoutParams().width = App.OperationHeight(242);
        view1.getLayoutParams().height = App.OperationHeight(2);

        view1 = this.findViewById(R.id.filter_space_line_bottom);
        view1.getLayoutParams().width = App.OperationHeight(242);
        view1.getLayoutParams().height = App.OperationHeight(2);
        // Container for the FilterViewItem rows; fillCategory, clearnSelected and
        // setFilterGridView all walk its children.
        mRoot = (LinearLayout) this.findViewById(R.id.ll_filter_root);
    }

    public void fillCategory(List<LabelSort> labels, String pack_id) {
        // The listener hears true for any non-empty list, even when an empty pack_id makes the
        // method return before any row is built. A null list notifies nothing.
        if (listener != null && labels != null) {
            if (labels.size() > 0) {
                listener.onFinish(true);
            } else {
                listener.onFinish(false);
            }
        }
        if (labels == null || labels.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(pack_id)) {
            return;
        }
        this.pack_id = pack_id;
        // Rebuilding drops the old rows, their choices and the remembered focus grid before new
        // rows are added.
        mRoot.removeAllViews();
        selecteLabelResult.clear();
        lastSelecteView = null;
        for (LabelSort labelSort : labels) {
            FilterViewItem item = new FilterViewItem(mContext);
            // Only the first row's grid becomes the initial focus target, and it gets
            // R.id.fiter_category_first in place of its counter id.
            if (lastSelecteView == null) {
                lastSelecteView = item.getmGridView();
                lastSelecteView.setId(R.id.fiter_category_first);
                Logger.i("FilterView", "lastSelecteView[1]:" + lastSelecteView);
            }
            // This only queues the request. Options arrive later through the item's Handler, so
            // every grid is still empty when fillCategory returns.
            item.setLabelSort(labelSort);
            mRoot.addView(item);
        }
    }

    /**
     * Puts each row back on its first cell and empties the choices. LabelItemSelectedListener is
     * not called.
     */
    public void clearnSelected() {
        int size = mRoot.getChildCount();
        for (int i = 0; i < size; i++) {
            if (mRoot.getChildAt(i) instanceof FilterViewItem) {
                FilterViewItem item = (FilterViewItem) mRoot.getChildAt(i);
                item.clearnSelected();
            }
        }
        selecteLabelResult.clear();
    }

    /**
     * Joins the chosen ids with commas and cuts the trailing comma. For example, {A→"12", B→"7"}
     * gives "12,7" or "7,12" in HashMap order, and an empty map gives "".
     */
    private String getLabelParmsString() {
        Set<Entry<String, String>> sets = selecteLabelResult.entrySet();
        StringBuffer sb = new StringBuffer();
        for (Entry<String, String> entry : sets) {
            sb.append(entry.getValue()).append(",");
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    public void setLabelItemSelectedListener(LabelItemSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * True only for strings that Integer.valueOf accepts, such as "2015" or "-5". Empty, null,
     * decimal and out-of-int-range strings all throw NumberFormatException and give false.
     */
    private boolean isNumber(String str) {
        boolean flag = false;
        try {
            Integer.valueOf(str);
            flag = true;
        } catch (NumberFormatException e) {
            flag = false;
        }
        return flag;

    }

    /**
     * Sends each existing row's right key to the given view's id. It only reaches rows that
     * already exist, so it must be called again after fillCategory rebuilds.
     */
    public void setFilterGridView(View moiveGridView) {
        int size = mRoot.getChildCount();
        for (int i = 0; i < size; i++) {
            if (mRoot.getChildAt(i) instanceof FilterViewItem) {
                FilterViewItem item = (FilterViewItem) mRoot.getChildAt(i);
                item.setGridViewRightFocusView(moiveGridView);
            }
        }
    }


    public interface LabelItemSelectedListener {
        public void OnSelectedLabel(String parms);
    }

    public interface LoadFinishListener {
        public void onFinish(boolean flag);
    }

    /**
     * One category row: a name label above a grid of options. As an inner class it reads and
     * writes the outer pack_id, gridId, selecteLabelResult, mListener and focus fields.
     */
    class FilterViewItem extends LinearLayout {
        /**
         * Code given to the task in setLabelSort; the Handler only reacts to messages carrying it.
         */
        public static final int MESSAGE_GET_LABEL_ITEM = 1;
        private CustomFocusGridView mGridView;
        private TextView mLabelName;
        /**
         * The cell currently marked as clicked. The adapter sets it to cell 0 on first bind, and
         * clicks and clearnSelected move it.
         */
        private CommTextView mySelectedViews;
        private LabelSort mLabelSort;
        private LabelsAdapter adapter;

        private Handler mHandler = new Handler() {

            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_GET_LABEL_ITEM:
                        // 筛选条件大项
                        if (msg.obj != null) {
                            List<LabelSortItem> sortItems = (List<LabelSortItem>) msg.obj;
                            LabelSortItem item = new LabelSortItem();
                            item.name = "不限";
                            // The added entry has no id; clicking it removes this row's key
                            // instead of storing an id.
                            sortItems.add(0, item);

                            // 根据返回的筛选条件的子项数目、设置筛选适配器容器高度
                            int height = App.OperationHeight(45 * (int) Math.ceil((sortItems.size() / 3f)) + 10);
                            mGridView.getLayoutParams().height = height;
                            Logger.i("FilterView", "size:" + sortItems.size() + "运算后的高：" + height);
                            // The adapter keeps this same list, including the prepended entry,
                            // rather than a copy.
                            adapter.setItems(sortItems);
                            mGridView.setSelection(0);
                        }
                        break;

                    default:
                        break;
                }
            }
        };

        public void setGridViewRightFocusView(View view) {
            if (view != null) {
                mGridView.setNextFocusRightId(view.getId());
                Logger.i("FilterView", "设置下个焦点对像id:" + view.getId());
            } else {
                // With no target view, pressing right keeps focus on this grid.
                mGridView.setNextFocusRightId(mGridView.getId());
                Logger.i("FilterView", "设置下个焦点对像id:" + mGridView.getId());
            }
        }

        public void clearnSelected() {
            // Does nothing until some cell has been marked. Child 0 is the first laid-out cell,
            // which is the "不限" cell while the grid shows from its top.
            if (mySelectedViews != null) {
                mySelectedViews.setClick(false);
                if (mGridView.getChildCount() > 0) {
                    mySelectedViews = (CommTextView) mGridView.getChildAt(0);
                    mySelectedViews.setClick(true);
                }
            }
        }

        public FilterViewItem(Context context) {
            super(context);
            itemInit();
        }

        public FilterViewItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            itemInit();
        }

        public void setLabelSort(LabelSort labelSort) {
            this.mLabelSort = labelSort;
            // A null labelSort queues no request and leaves the name blank. Otherwise the result
            // is parsed and posted to mHandler under MESSAGE_GET_LABEL_ITEM.
            if (labelSort != null) {
                DownLoadService service = App.getInstance().getTaskService();
                ApiTask task = new ApiTask();
                Api api = new GetSortLabelItemParams(pack_id, labelSort.label_id, 0, 20);
                task.setApi(api);
                task.setHandler(mHandler);
                task.setParser(new GetSortLabelItemSAXParser<>());
                task.setMessageNumber(MESSAGE_GET_LABEL_ITEM);
                service.addTask(task);

                mLabelName.setText(labelSort.type_name);
                mLabelName.setGravity(Gravity.CENTER);

            }

        }

        public CustomFocusGridView getmGridView() {
            return mGridView;
        }

        public void setmGridView(CustomFocusGridView mGridView) {
            this.mGridView = mGridView;
        }

        private void itemInit() {
            LayoutInflater.from(mContext).inflate(R.layout.widget_filterview_item, this);
            setOrientation(VERTICAL);
            mLabelName = (TextView) this.findViewById(R.id.txt_filter_label_name);
            mLabelName.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(24));
            mLabelName.setTextColor(0xffd3d3d3);
            ((LinearLayout.LayoutParams) mLabelName.getLayoutParams()).leftMargin = App.OperationHeight(30);
            ((LinearLayout.LayoutParams) mLabelName.getLayoutParams()).topMargin = App.OperationHeight(15);

            TextPaint paint = mLabelName.getPaint();
            paint.setFakeBoldText(true);

            View view2 = this.findViewById(R.id.filter_item_space_line);
            view2.getLayoutParams().height = App.OperationHeight(2);
            view2.getLayoutParams().width = App.OperationHeight(241);
            ((LinearLayout.LayoutParams) view2.getLayoutParams()).bottomMargin = App.OperationHeight(10);
            ((LinearLayout.LayoutParams) view2.getLayoutParams()).topMargin = App.OperationHeight(10);

            mGridView = (CustomFocusGridView) this.findViewById(R.id.gv_filter_grid);
            // Each grid takes a distinct id from the shared counter so that focus ids can tell the
            // grids apart.
            mGridView.setId(++gridId);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
            lp.width = App.OperationHeight(234);
            lp.leftMargin = App.OperationHeight(12);

            adapter = new LabelsAdapter();

            // 设置筛选条件、子项适配器容器
            mGridView.setAdapter(adapter);

            mGridView.setLeftFocus(true);

            // 选中监听
            mGridView.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Keeps the grid and cell for FilterView.onFocusChanged to restore.
                    lastSelectePostion = position;
                    lastSelecteView = mGridView;
                    Logger.i("FilterView", "切换当前选中:" + mGridView);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            mGridView.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Runs on both gain and loss, so the grid that last lost focus is remembered.
                    // The position can be AdapterView.INVALID_POSITION (-1) when no cell is
                    // selected.
                    lastSelecteView = (GridView) v;
                    lastSelectePostion = lastSelecteView.getSelectedItemPosition();

                }
            });

            // 点击监听
            mGridView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (view instanceof CommTextView) {
                        // A repeat click on the already-marked cell changes nothing and does not
                        // notify the listener.
                        if (mySelectedViews != view) {
                            if (mySelectedViews != null) {
                                mySelectedViews.setClick(false);
                            }
                            mySelectedViews = (CommTextView) view;
                            mySelectedViews.setClick(true);
                            Logger.d("选定一个选项：" + mySelectedViews.getText());
                            LabelSortItem item = (LabelSortItem) parent.getAdapter().getItem(position);
                            if (("不限").equals(item.name)) {
                                selecteLabelResult.remove(mLabelSort.type_name);
                            } else {
                                // Stored under the row's type_name, so a later choice in the same
                                // row replaces the earlier one.
                                selecteLabelResult.put(mLabelSort.type_name, item.id);
                            }
                            if (mListener != null) {
                                // The listener always receives every row's choice joined together,
                                // not only the one that just changed.
                                mListener.OnSelectedLabel(getLabelParmsString());
                            }
                        }
                    }
                }
            });
        }


    }

    /**
     * Feeds LabelSortItems to a row's grid as CommTextView cells; it uses the outer mContext and
     * isNumber.
     */
    class LabelsAdapter extends BaseAdapter {
        List<LabelSortItem> items = new ArrayList<LabelSortItem>();

        public List<LabelSortItem> getItems() {
            return items;
        }

        public void setItems(List<LabelSortItem> items) {
            // A null list empties the current list; any other list is adopted as-is.
            if (items != null)
                this.items = items;
            else
                this.items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CommTextView txt = null;
            // New cells get a fixed scaled size of 74x45 and the colour and background settings;
            // recycled cells keep them.
            if (convertView == null) {
                txt = new CommTextView(mContext);
                txt.setGravity(Gravity.CENTER);
                txt.setSingleLine();
                txt.setEllipsize(TruncateAt.MARQUEE);
                txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22f));
                txt.setShadowLayer(3, 1, 1, Color.BLACK);
                txt.setDeflautTextColor(0xff616161);
                txt.setSelectedTextColor(0xffffffff);
                txt.setSelectedBackgroundId(R.drawable.fliter_label_focus);
                txt.setClickBackgroundId(R.drawable.fliter_label_click);
                txt.setLayoutParams(new AbsListView.LayoutParams(App.OperationHeight(74), App.OperationHeight(45)));
            } else
                txt = (CommTextView) convertView;

            String str = items.get(position).name;
            // Padding is reset on every bind because a recycled cell may still carry the padding
            // of a longer label.
            txt.setPadding(0, 0, 0, 0);

            // Numbers get 19 in place of 22. Non-numbers longer than two characters get side
            // padding of 17. For example, "2015" is drawn at 19, and "不限" at 22 with no padding.
            if (isNumber(str)) {
                txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(19f));
            } else {
                txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22f));
                if (str.length() > 2) {
                    txt.setPadding(App.OperationHeight(17), 0, App.OperationHeight(17), 0);
                }

            }
            txt.setText(str);
            // On binding cell 0, the row's first cell is marked as chosen if nothing is marked
            // yet, so "不限" starts out selected. This only applies when the grid's parent is a
            // FilterViewItem.
            if (position == 0) {
                if (!txt.isClick()) {
                    if (parent.getParent() instanceof FilterViewItem) {
                        FilterViewItem item = (FilterViewItem) parent.getParent();
                        if (item.mySelectedViews == null) {
                            item.mySelectedViews = txt;
                            item.mySelectedViews.setClick(true);

                        }
                    }
                }
            }

            return txt;

        }

    }
}
