/*
 * Builds a focusable filter panel: a titled, scrollable column in which each label category gets
 * its own grid of options, fetched through the app's DownLoadService and prefixed with a "不限"
 * entry. fillCategory discards old grids, creates one NewCustomGridView per LabelSort and queues
 * one request per grid, whose message number carries the grid's 1-based position so mHandler can
 * find the grid to fill when the parsed items arrive. Picking an option records its id under the
 * category name in selecteLabelResult and hands the comma-joined ids of all categories to the
 * LabelItemSelectedListener. When the panel regains focus, focus goes back to the grid that last
 * held it. The inner FilterViewItem and LabelsAdapter carry out the same fetch-and-select flow
 * with a CustomFocusGridView whose cells are CommTextViews.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.ApiTask;
import com.dalnorix.core.domain.LabelSort;
import com.dalnorix.core.domain.LabelSortItem;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.params.GetSortLabelItemParams;
import com.dalnorix.core.parser.sax.GetSortLabelItemSAXParser;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.widget.gridview.ContentProperties;
import com.dalnorix.hunan.widget.gridview.NewCustomGridView;
import com.dalnorix.hunan.widget.gridview.PagerProperties;
import com.dalnorix.hunan.widget.gridview.Properties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewFilterView extends LinearLayout {

    private static final String TAG = NewFilterView.class.getSimpleName();

    /**
     * Context kept for inflating layouts, loading drawables and creating grids and cells.
     */
    private Context mContext;
    private TextView mTitle;
    private LinearLayout mRoot;

    /**
     * Told by each fillCategory call whether any categories arrived.
     */
    private LoadFinishListener listener;

    public LoadFinishListener getListener() {
        return listener;
    }

    private ScrollView scrollFilter;


    /**
     * fillCategory passes true for a non-empty category list and false for an empty one; a null
     * list reports nothing.
     */
    public interface LoadFinishListener{
        void onFinish(boolean success );

    }

    public void setOnFinishiListener(LoadFinishListener listener){
        this.listener = listener;
    }

    /**
     * The panel itself is focusable, so when focus lands on it, it passes focus on to a grid
     * inside it.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);


        // lastSelecteView is the grid that most recently lost focus (or, for FilterViewItem grids,
        // last changed focus or selection).
        if(gainFocus) {
            if (lastSelecteView != null) {
                lastSelecteView.requestFocus();
                Logger.i("FilterView", "lastSelecteView[2]:"+ lastSelecteView);
            }

            // On devices where DeviceInfo.isBDYB() holds, this request runs after the one above,
            // so the first grid ends up with focus instead.
            if (DeviceInfo.isBDYB() && gridViews != null && gridViews.size() > 0) {
                gridViews.get(0).requestFocus();
            }
        }

        Logger.i("FilterView","onFocusChanged:" + gainFocus);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the panel, as INVISIBLE or GONE, scrolls it back to the top, so it reopens at the
        // first category.
        if (visibility != VISIBLE) {
            resetScroll();
        }
    }

    /**
     * scrollFilter is assigned in initViews, which both constructors call.
     */
    public void resetScroll() {
        scrollFilter.scrollTo(0 , 0);
    }
    /**
     * Built once in initProperties and handed to every grid that fillCategory creates.
     */
    private ContentProperties filterContentProperties;
    private PagerProperties filterPagerProperties;

    public NewFilterView(Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }

    public NewFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews();
    }


    public LabelSortItem getSelectedLabelSortItem() {
        return selectedLabelSortItem;
    }

    public void setSelectedLabelSortItem(LabelSortItem selectedLabelSortItem) {
        this.selectedLabelSortItem = selectedLabelSortItem;
    }

    private LabelSortItem selectedLabelSortItem;

    /**
     * Package id sent with every label-item request; fillCategory overwrites it with each
     * non-empty packId.
     */
    private String pack_id;

    public String getPack_id() {
        return pack_id;
    }

    public void setPack_id(String pack_id) {
        this.pack_id = pack_id;
    }

    /**
     * Counter for the view ids of FilterViewItem grids; it is pre-incremented, so the first id
     * handed out is 1001.
     */
    private int gridId = 1000;


    /**
     * Sizes are design pixels scaled through App.Operation/OperationHeight, so the panel, scroll
     * area and title share the same scaled width of 243.
     */
    private void initViews() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setFocusable(true);
        this.setBackgroundResource(R.drawable.fliter_bg);
        LayoutInflater.from(mContext).inflate(R.layout.widget_filterview_new,this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(App.OperationHeight(243), LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);

        scrollFilter = (ScrollView) findViewById(R.id.scroll_filter);
        scrollFilter.getLayoutParams().width = App.OperationHeight(243);
        scrollFilter.getLayoutParams().height = App.OperationHeight(430);

        mRoot = (LinearLayout)findViewById(R.id.ll_filter_root);
        // Runs before any grid exists, because fillCategory hands these property objects to every
        // grid it creates.
        initProperties();
        mTitle = (TextView) findViewById(R.id.txt_title);



        ViewGroup.LayoutParams params = mTitle.getLayoutParams();
        params.width = App.OperationHeight(243);
        params.height = App.OperationHeight(52);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(30));
        mTitle.setText("筛选");
        mTitle.setBackgroundResource(R.drawable.fliter_label_bg);
        mTitle.setGravity(Gravity.CENTER);
    }

    /**
     * The pager row is the header that shows a category's name; making it unfocusable keeps D-pad
     * focus on the option cells.
     */
    private void initProperties() {
        //设置PagerProperties 默认配置，用于初始化
        filterPagerProperties = new PagerProperties();
        filterPagerProperties.setPagerType(PagerProperties.PagerType.TOP);
        filterPagerProperties.setPagerFocusable(false);
        filterPagerProperties.setItemWidth(App.Operation(241));
        filterPagerProperties.setItemHeight(App.Operation(60));
        filterPagerProperties.setTextAlign(Paint.Align.LEFT);
        filterPagerProperties.setItemTypeFaceStyle(Typeface.BOLD);
        filterPagerProperties.setItemTextSize(App.Operation(24));
        filterPagerProperties.setItemTextColor(0xFFD3D3D3);

        // The header background bitmap is rendered at the same 241×60 size as the header item.
        filterPagerProperties.setBackground(GeneralUtils.drawable2Bitmap(getResources().getDrawable(R.drawable.movie_space_hline_new), App.Operation(241), App.Operation(60)));


        //设置ContentProperties 默认配置，用于初始化
        filterContentProperties = new ContentProperties();
        filterContentProperties.setItemOrientation(Properties.ItemOrientation.HORIZONTAL);
        filterContentProperties.setTextAlign(Paint.Align.CENTER);
        filterContentProperties.setItemTextSize(App.Operation(22));
        filterContentProperties.setItemWidth(App.Operation(74));
        filterContentProperties.setItemHeight(App.Operation(45));
        filterContentProperties.setItemNormalTextColor(0xFF616161);
        filterContentProperties.setItemSelectedTextColor(Color.WHITE);
        filterContentProperties.setItemFocusedTextColor(Color.WHITE);
        // Options are laid out three per row; mHandler's height formula depends on this column
        // count.
        filterContentProperties.setColumnCount(3);
        filterContentProperties.setItemFocusedBackground(GeneralUtils.drawable2Bitmap(mContext.getResources().getDrawable(R.drawable.fliter_label_focus),App.OperationWidth(243), App.OperationHeight(45)));
        filterContentProperties.setItemSelectedBackground(GeneralUtils.drawable2Bitmap(mContext.getResources().getDrawable(R.drawable.fliter_label_click),App.OperationWidth(243), App.OperationHeight(45)));

        // Called for each cell while it is drawn; it may change the passed rects and holders in
        // place to alter that cell's layout.
        filterContentProperties.setItemDrawingListener(new Properties.OnItemDrawingListener() {
            @Override
            public void onItemDraw(Rect itemRect, Rect picRect, Rect titleRect, Rect detailRect, Rect bgRect, Paint.Align textAlign, int textSize, int textColor,
                                   int detailTextSize, int detailTextColor, Properties.BitmapHolder bgNormal, Properties.BitmapHolder bgFocused,
                                   Bitmap image, SpannableStringBuilder title, SpannableStringBuilder description, int position, Properties.BooleanHolder picVisable, Properties.BooleanHolder forceMarquee, Object tag) {

                // Non-numeric labels are laid out in a box two Chinese characters wide, marquee when longer
                if(!isNumber(title.toString())){
                    // A name of three or more characters, such as "科幻片", does not fit the
                    // two-character box, so it scrolls as a marquee instead.
                    if(title.length()>2){
                        forceMarquee.setValue(true);
                    }

                    Paint mPaint = new Paint();
                    mPaint.setAntiAlias(true);
                    mPaint.setTextSize(textSize);
                    // The box width is the measured width of "不限" at the cell's text size.
                    int twoChineseWidth = (int)Math.ceil(mPaint.measureText("不限"));
                    // Centres the box on the original cell: if the cell's centre x is 100 and the
                    // box is 44 px wide, the cell moves to left 78.
                    itemRect.offsetTo(itemRect.centerX()-twoChineseWidth /2,itemRect.top);
                    titleRect.offsetTo(itemRect.left,titleRect.top);
                    // The title's left edge now equals the cell's left edge, so the cell shrinks
                    // to exactly the box width (78 to 122 in the example); numeric names keep the
                    // full cell width.
                    itemRect.right = titleRect.left + twoChineseWidth;
                }
            }
        });

    }


    /**
     * Null until the first fillCategory; kept in the same order as the labels, and each grid's
     * index plus one is the number encoded in its request messages.
     */
    private List<NewCustomGridView> gridViews ;
    /**
     * Category name mapped to the chosen option id; a category that is absent from the map stands
     * for "不限".
     */
    private Map<String, String> selecteLabelResult = new HashMap<String, String>();


    /**
     * The grid must already be in gridViews: indexOf returns -1 for an unknown grid, so gridId
     * becomes 0 and no request is made.
     */
    public void loadLabelData(LabelSort mLabelSort, final NewCustomGridView newCustomGridView) {

        int gridId = gridViews.indexOf(newCustomGridView) + 1;
        if(gridId > 0) {
            if (mLabelSort != null) {
                DownLoadService service = App.getInstance().getTaskService();
                ApiTask task = new ApiTask();

                // Request built from the current pack_id and the category's label_id.
                Api api = new GetSortLabelItemParams(pack_id, mLabelSort.label_id, 0, 20);
                task.setApi(api);

                // A plain Handler binds to the Looper of the calling thread. The wrapper drops
                // replies for a grid that a later fillCategory has removed, so a late response
                // cannot fill a grid that was replaced.
                task.setHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (gridViews != null && gridViews.contains(newCustomGridView)) {
                            mHandler.handleMessage(msg);
                        }
                    }
                });
                task.setParser(new GetSortLabelItemSAXParser());
                // message number encodes the 1-based position of the grid view
                task.setMessageNumber(MESSAGE_GET_LABEL_ITEM * gridId);
                // The reply arrives later, so until then the grid shows only its header at its
                // initial height.
                service.addTask(task);
            }
        }

    }

    /**
     * The listener is told before packId is checked, so a non-empty list with an empty packId
     * reports true but builds nothing.
     */
    public void fillCategory(final List<LabelSort> labels, String packId) {
        if (listener != null && labels != null) {
            if (labels.size() > 0) {
                listener.onFinish(true);
            } else {
                listener.onFinish(false);
            }
        }
        if (labels == null || labels.size() == 0 || TextUtils.isEmpty(packId) ) {
            return;
        }
        pack_id = packId;

        // Old grids are detached and forgotten, and all selections are cleared, so ids from a
        // previous package never mix with the new ones.
        if (gridViews == null) {
            gridViews = new ArrayList<NewCustomGridView>();
        } else {
            for (NewCustomGridView oldGrid : gridViews) {
                mRoot.removeView(oldGrid);
            }
            gridViews.clear();
        }
        selecteLabelResult.clear();


        for (LabelSort labelSort : labels) {
            final NewCustomGridView newGridView = new NewCustomGridView(mContext);
            // Each grid starts at a scaled height of 400; mHandler resizes it to fit once its
            // items arrive.
            LayoutParams layoutParams = new LinearLayout.LayoutParams(App.Operation(243), App.Operation(400));
            layoutParams.leftMargin = App.Operation(15);
            newGridView.setLayoutParams(layoutParams);
            newGridView.setPagerProperties(filterPagerProperties);
            newGridView.setContentProperties(filterContentProperties);
            // The only page carries the category name, which onItemSelected reads back with
            // getPage(0) and uses as the key in selecteLabelResult.
            newGridView.addPage(labelSort.type_name);
            newGridView.setOnFocusChangeListener(

                    new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // Remembering the grid that lost focus lets onFocusChanged send focus
                            // back there when the panel is re-entered.
                            if (!hasFocus) {
                                lastSelecteView = v;
                            }
                        }
                    }
            );
            newGridView.setOnItemSelectedItemListener(new NewCustomGridView.OnItemSelectedListener() {
                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onItemSelected(int position) {

                    // Position 0 is the "不限" item that mHandler inserts before the fetched
                    // options.
                    LabelSortItem item = (LabelSortItem) newGridView.getItem(position);
                    String labelName = (String) newGridView.getPage(0);
                    // Choosing "不限" drops the category from the result; for example, choosing an
                    // option with id 88 under a category and then "不限" leaves that category out of
                    // the string.
                    if ("不限".equals(item.name)) {
                        selecteLabelResult.remove(labelName);
                    } else {
                        selecteLabelResult.put(labelName, item.id);
                    }
                    // The listener always receives the combined ids of every category, not just
                    // the one that changed.
                    if (mListener != null) {
                        mListener.OnSelectedLabel(getLabelParmsString());
                    }
                    newGridView.setSelectedItem(position);
                }
            });
            // It must be added before loadLabelData runs, because that method locates the grid
            // with indexOf.
            gridViews.add(newGridView);
            loadLabelData(labelSort,newGridView);
            mRoot.addView(newGridView);

        }

    }

    /**
     * Moves every grid back to item 0 ("不限") and empties the result; mListener is not called, so
     * the caller has to refresh its own query.
     */
    public void clearnSelected() {
        selecteLabelResult.clear();
        if (gridViews == null) {
            Logger.i(TAG, "clearnSelected gridViews is null");
        } else {
            if ( gridViews.size() > 0 ) {
                // The first grid is told to place focus on item 0 when it next takes focus.
                gridViews.get(0).setPreDefineFocusItem(0);
            }
            for ( NewCustomGridView customGridView : gridViews ) {
                if (customGridView != null ) {
                    customGridView.clearFocus();
                    customGridView.setSelectedItem(0);
                    customGridView.invalidate();
                }
            }

        }
    }



    /**
     * HashMap iteration order is unspecified: {类型→12, 地区→7} can give "12,7" or "7,12". An empty
     * map gives "".
     */
    private String getLabelParmsString() {
        StringBuffer sb = new StringBuffer();
        Set<Map.Entry<String, String>> sets = selecteLabelResult.entrySet();

        for (Map.Entry<String, String> entry : sets) {
            sb.append(entry.getValue()).append(",");
        }
        // Removes the trailing comma left by the loop.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return new String(sb);
    }

    /**
     * Receives the combined id string after each choice; set through setLabelItemSelectedListener.
     */
    private LabelItemSelectedListener mListener;


    /**
     * Multiplied by a grid's 1-based position to form the message number of that grid's request.
     */
    public static final int MESSAGE_GET_LABEL_ITEM = 1;

    /**
     * Runs only through the wrapper handler that loadLabelData installs, which first checks that
     * the grid is still listed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Decodes the grid's index: for the third grid, what = 1×3 = 3, so gridId = 3/1 − 1 =
            // 2.
            int gridId = msg.what/MESSAGE_GET_LABEL_ITEM -1;
            NewCustomGridView gridView = gridViews.get(gridId);

            // Divides by the position again, 3 / (2 + 1) = 1, which reaches the
            // MESSAGE_GET_LABEL_ITEM case.
            switch (msg.what / (gridId + 1)) {
                case MESSAGE_GET_LABEL_ITEM:
                    if (msg.obj != null) {

                        // The parser's list is changed in place: "不限" goes in at index 0, so a
                        // selection index of 0 always means no restriction.
                        List<LabelSortItem> items = (List<LabelSortItem>) msg.obj;
                        LabelSortItem item = new LabelSortItem();
                        item.name = "不限";
                        items.add(0, item);
                        // Rows times the cell height plus the 60-unit header: for 7 fetched items
                        // plus "不限", ceil(8/3) = 3 rows give 3×45 + 60 = 195 before scaling.
                        int height = App.Operation(45) * (int)Math.ceil(items.size()/3.0) + App.Operation(60);

                        ViewGroup.LayoutParams params = gridView.getLayoutParams();
                        // Falls back to new params when the grid has none yet.
                        if (params == null) {
                            params = new LayoutParams(App.Operation(243), height);
                        } else {
                            params.height = height;
                        }
                        gridView.setLayoutParams(params);
                        Logger.i("FilterView", "size:" + items.size() + "运算后的高：" + height);


                        // Each item is stored as the cell's data under its name, which lets
                        // onItemSelected cast getItem back to LabelSortItem.
                        for (LabelSortItem item1 : items) {
                            gridView.addItem(item1.name, item1);

                        }

                        // Highlights "不限" initially, matching an empty entry for this category in
                        // selecteLabelResult.
                        gridView.setSelectedItem(0);

                        gridView.invalidate();


                    }
                    break;
            }

        }
    };


    /**
     * A single category row made of a name label, a divider and a CustomFocusGridView backed by
     * LabelsAdapter; setLabelSort and mHandler use the views and adapter that itemInit creates.
     */
    class FilterViewItem extends LinearLayout {
        public static final int MESSAGE_GET_LABEL_ITEM = 1;

        /**
         * Each row sends its own request, so the plain message number is enough to route the
         * reply.
         */
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_GET_LABEL_ITEM:
                        if (msg.obj != null) {

                            List<LabelSortItem> items = (List<LabelSortItem>) msg.obj;
                            LabelSortItem item = new LabelSortItem();
                            item.name = "不限";
                            items.add(0, item);
                            int price = 45;
                            // Unlike the outer handler, the whole sum is scaled: 8 items give
                            // ceil(8/3)×45 + 5 + 5 = 145 before scaling, with no header row.
                            int height = App.OperationHeight((int)Math.ceil(items.size()/3f) *price + 5 + 5);
                            FilterViewItem.this.mGridView.getLayoutParams().height = height;
                            Logger.i("FilterView","size:"+items.size()+"运算后的高："+ height);
                            // The adapter now holds the parser's list, including the inserted
                            // "不限".
                            adapter.setItems(items);
                            mGridView.setSelection(0);
                        }
                        break;
                }

            }
        };
        private TextView mLabelName;
        private CustomFocusGridView mGridView;

        private com.dalnorix.hunan.widget.CommTextView mySelectedViews;

        private LabelsAdapter adapter;


        /**
         * Pressing right on the grid moves focus to the given view; passing null points it at the
         * grid's own id, so focus stays put. This relies on the unique ids set in itemInit.
         */
        public void setGridViewRightFocusView ( View view) {
            if (view != null ) {
                mGridView.setNextFocusRightId(view.getId());
                Logger.i("FilterView","设置下个焦点对像id:"+ view.getId());
            } else {
                mGridView.setNextFocusRightId(mGridView.getId());
                Logger.i("FilterView","设置下个焦点对像id:"+ mGridView.getId());
            }
        }

        /**
         * Acts only when some cell had been marked; it unmarks that cell and marks the grid's
         * first child cell.
         */
        public void clearnSelected ( ) {
            if (mySelectedViews != null ) {
                mySelectedViews.setClick(false);
                if (mGridView.getChildCount() > 0 ) {
                    mySelectedViews = (com.dalnorix.hunan.widget.CommTextView) mGridView.getChildAt(0);
                    mySelectedViews.setClick(true);
                }
            }
        }


        public FilterViewItem(Context context) {
            super(context);
        }

        public FilterViewItem(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Sends the same kind of request as loadLabelData, using the current pack_id, and shows
         * the category name. A null LabelSort only clears the stored field.
         */
        public void setLabelSort(LabelSort labelSort) {
            mLabelSort = labelSort;
            if (mLabelSort != null) {
                DownLoadService service = App.getInstance().getTaskService();
                ApiTask task = new ApiTask();

                Api api = new GetSortLabelItemParams(pack_id, labelSort.label_id, 0, 20);
                task.setApi(api);

                task.setHandler(mHandler);
                task.setParser(new GetSortLabelItemSAXParser());
                task.setMessageNumber(MESSAGE_GET_LABEL_ITEM);
                service.addTask(task);
                mLabelName.setText(labelSort.type_name);
                mLabelName.setGravity(Gravity.CENTER);
            }
        }

        private LabelSort mLabelSort;

        public CustomFocusGridView getmGridView() {
            return mGridView;
        }

        public void setmGridView(CustomFocusGridView mGridView) {
            this.mGridView = mGridView;
        }

        /**
         * Inflates the row and applies scaled sizes to the name, the divider and the grid, then
         * wires selection, focus and click handling.
         */
        private void itemInit() {
            LayoutInflater.from(NewFilterView.this.mContext).inflate(R.layout.widget_filterview_item, this);

            this.setOrientation(LinearLayout.VERTICAL);

            mLabelName = (TextView) findViewById(R.id.txt_filter_label_name);
            mLabelName.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(24));
            mLabelName.setTextColor(0xFFD3D3D3);
            ((LayoutParams) mLabelName.getLayoutParams()).leftMargin = App.OperationHeight(30);
            ((LayoutParams) mLabelName.getLayoutParams()).topMargin = App.OperationHeight(15);


            TextPaint paint = mLabelName.getPaint();
            paint.setFakeBoldText(true);


            View  view2 = findViewById(R.id.filter_item_space_line);
            view2.getLayoutParams().height = App.OperationHeight(2);
            view2.getLayoutParams().width = App.OperationHeight(241);
            ((LayoutParams)view2.getLayoutParams()).bottomMargin = App.OperationHeight(10);
            ((LayoutParams)view2.getLayoutParams()).topMargin = App.OperationHeight(10);
            mGridView = (CustomFocusGridView) findViewById(R.id.gv_filter_grid);
            // setNextFocusRightId looks views up by id, so each row's grid needs a distinct id
            // from the panel-wide counter.
            mGridView.setId(++gridId);



            LayoutParams lp = (LayoutParams) mGridView.getLayoutParams();
            lp.width = App.OperationHeight(234);
            lp.leftMargin = App.OperationHeight(12);


            adapter =  new LabelsAdapter();
            // The adapter's getView marks the first cell as clicked while no cell is marked yet.
            mGridView.setAdapter(adapter);

            mGridView.setLeftFocus(true);

            // Records which grid and position the D-pad highlight is on, for onFocusChanged to
            // return to.
            mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    lastSelectePostion = position;
                    lastSelecteView = mGridView;
                    Logger.i("FilterView","切换当前选中:"+String.valueOf(mGridView));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Recorded on both gaining and losing focus.
            mGridView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    lastSelecteView = (GridView) v;
                }
            });

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only CommTextView cells count; any other view is ignored.
                    if (view instanceof com.dalnorix.hunan.widget.CommTextView) {
                        //如果选中的是是否一个view，表示此次点击有效。无需再执行操作
                        if ( mySelectedViews == view ) {
                            // Clicking the already marked cell changes nothing and sends no new
                            // notification.
                            return;
                        }
                        if ( mySelectedViews != null ) {
                            mySelectedViews.setClick(false);
                        }
                        mySelectedViews = (com.dalnorix.hunan.widget.CommTextView)view;
                        ((com.dalnorix.hunan.widget.CommTextView)view).setClick(true);

                        Logger.d("选定一个选项："+(mySelectedViews.getText()));
                    } else {
                        return;
                    }

                    // Item 0 is the "不限" entry the handler inserted.
                    LabelSortItem item = (LabelSortItem) parent.getAdapter().getItem(position);
                    // Keyed by type_name, the same value the NewCustomGridView path stores as its
                    // page title, so both paths share keys.
                    if ("不限".equals(item.name)) {
                        selecteLabelResult.remove(mLabelSort.type_name);
                    } else {
                        selecteLabelResult.put(mLabelSort.type_name, item.id);
                    }
                    // Reports the combined ids of all categories.
                    if (mListener != null) {
                        mListener.OnSelectedLabel(getLabelParmsString());
                    }
                }
            });

        }
    }

    /**
     * Supplies CommTextView cells for FilterViewItem grids from a list of LabelSortItem.
     */
    class LabelsAdapter extends BaseAdapter {

        List<LabelSortItem> items = new ArrayList<LabelSortItem>();


        public List<LabelSortItem> getItems() {
            return items;
        }

        /**
         * Keeps the caller's list reference; null empties the current list. Either way, the grid
         * is told to refresh.
         */
        public void setItems(List<LabelSortItem> items) {
            if (items != null) {
                this.items = items;
            } else {
                this.items.clear();
            }
            this.notifyDataSetChanged();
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

            com.dalnorix.hunan.widget.CommTextView tv = null;


            // The cell is built once and reused on later calls; styling that depends on the name
            // is applied below on every bind.
            if (convertView == null) {
                tv = new com.dalnorix.hunan.widget.CommTextView(mContext);
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22));
                tv.setShadowLayer(3, 1, 1, Color.BLACK);
                tv.setDeflautTextColor(0xFF616161);
                tv.setSelectedTextColor(Color.WHITE);

                tv.setSelectedBackgroundId(R.drawable.fliter_label_focus);
                tv.setClickBackgroundId(R.drawable.fliter_label_click);

                tv.setLayoutParams(new AbsListView.LayoutParams(
                        App.OperationHeight(74), App.OperationHeight(45)));
            } else {
                tv = (CommTextView) convertView;
            }

            String  name = items.get(position).name;
            tv.setPadding(0,0,0,0);
            // Numeric names such as years use the smaller size, 19 instead of 22.
            if (isNumber(name)) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(19));
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.Operation(22));
                // Names longer than two characters get 17 units of padding on each side, which
                // narrows the space for the marquee text.
                if (name.length() > 2) {

                    tv.setPadding(App.OperationHeight(17), 0, App.OperationHeight(17), 0);
                }
            }
            tv.setText(name);

            // the first item ("no limit") starts out as the selected one
            if (position == 0 ) {
                // Marks "不限" as the default choice, but only while the row has no marked cell, so
                // rebinding never overrides a user's pick.
                if (!tv.isClick()) {

                    // The adapter's parent is the grid; its parent is the row when the grid sits
                    // directly inside a FilterViewItem.
                    if (parent.getParent() instanceof FilterViewItem) {
                        FilterViewItem  view1  =  (FilterViewItem) parent.getParent();
                        if (view1.mySelectedViews == null) {
                            view1.mySelectedViews = tv;
                            view1.mySelectedViews.setClick(true);

                        }
                    }

                }
            }
            return tv;
        }
    }

    /**
     * Parses with Integer.valueOf: "2019" and "-5" are numbers, while "1.5", "3000000000" (beyond
     * int range) and null throw NumberFormatException and give false.
     */
    private boolean isNumber(String name) {
        boolean isNumber = false;
        try {
            Integer.valueOf(name);
            isNumber = true;
        } catch (NumberFormatException ex) {

        }
        return isNumber;
    }

    /**
     * Shared by both grid kinds and read by onFocusChanged.
     */
    private View lastSelecteView;
    private int lastSelectePostion;

    public void setLabelItemSelectedListener(LabelItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Only FilterViewItem children of mRoot are updated; the NewCustomGridView children that
     * fillCategory adds are skipped.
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

    /**
     * Receives the comma-joined ids of all chosen options, or "" when every category is "不限".
     */
    public interface LabelItemSelectedListener {
        void OnSelectedLabel(String string);
    }

}
