/*
 * Shows the device's launchable apps in a paged grid of 7 columns by 3 rows and passes a click on
 * a cell to that cell's icon. onCreate fills a package filter, then loads and sorts the launcher
 * activities into appInfos, then builds the grid. Its AppAdapter shows one 21-item page at a time.
 * The D-pad key listener turns pages when the selection is on a page's top or bottom row and moves
 * the selection to the matching cell of the new page. After each page change, refreshPageIcon
 * updates the page indicator that initPageIcon built once.
 */
package com.dalnorix.hunan;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.adapter.PageAdapter;
import com.dalnorix.hunan.domain.LauncherAppInfo;
import com.dalnorix.hunan.widget.ImgViewAndTextView;
import com.dalnorix.hunan.widget.ShortcutIcon;
import com.dalnorix.hunan.widget.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LauncherAppsActivity extends BaseActivity {
    public static final String TAG = "AppsActivity";
    /**
     * Columns per grid row; the key handling below uses it to step between a page's top row
     * (positions 0–6) and its bottom row (14–20).
     */
    private static final int COLUMNS_NUM = 7;
    /**
     * Items per page: three full rows of COLUMNS_NUM. Because of this, adding or subtracting
     * COLUMNS_NUM * 2 (14) maps a cell to the same column on the opposite edge row.
     */
    private static final int PAGE_SISE = 21;

    private RelativeLayout ll_apps;
    private LinearLayout layout_current_page;
    private GridView gv_page;
    private ImageView iv_snapshot;
    private LinearLayout pageIconContainer;
    private TextView tvTitle;

    private AppAdapter mAppAdapter;

    /**
     * Last clicked cell, set in grdItemClickListener; null until the first click.
     */
    private ShortcutIcon selectedIcon = null;
    /**
     * Filled by loadApplications before init hands it to the adapter, so its order is the order
     * shown in the grid.
     */
    private List<LauncherAppInfo> appInfos = new ArrayList<LauncherAppInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadApplications, which consults filterList through isFilter.
        initFilterList();
        setContentView(R.layout.launcheractivity_apps);
        // Apps are loaded before init, so the adapter gets the full list and the page count that
        // initPageIcon reads is already final.
        loadApplications();
        init();
        title.setType(TitleView.TYPE_CATEGROY);
        title.setTitleNameCN("应用中心");
        title.setTitleNameEN("Apps");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Package names hidden from the grid. They are matched exactly, so a package that only shares
     * a prefix with one of them is still shown.
     */
    private List<String> filterList = new ArrayList<String>();

    private void initFilterList() {
        filterList.add("com.dalnorix.cn");
        filterList.add("mstar.tvsetting.ui");
        filterList.add("com.dalnorix.setting.service");
        filterList.add("com.dalnorix.audio");
        filterList.add("pic.view");
        filterList.add("com.android.development");
    }

    private final void init() {
        View view = findViewById(R.id.ll_apps_root);
        // The background bitmap is looked up by key in the shared BitmapCache rather than loaded
        // from resources.
        view.setBackgroundDrawable(new BitmapDrawable(getResources(),
                BitmapCache.getInstance(this).getBitmapFromCache("movelist_bg.jpg")));

        ll_apps = (RelativeLayout) findViewById(R.id.ll_apps);
        ((LinearLayout.LayoutParams) ll_apps.getLayoutParams()).topMargin = App.OperationHeight(100);
        gv_page = (GridView) findViewById(R.id.gv_page);
        gv_page.setOnItemClickListener(grdItemClickListener);
        gv_page.getLayoutParams().height = App.OperationHeight(552);
        gv_page.getLayoutParams().width = App.OperationWidth(1120);
        ((RelativeLayout.LayoutParams) gv_page.getLayoutParams()).topMargin = App.OperationHeight(40);
        gv_page.setNumColumns(COLUMNS_NUM);
        // The grid takes initial focus so that D-pad keys reach gvKeyListener.
        gv_page.requestFocus();
        gv_page.setOnKeyListener(gvKeyListener);
        iv_snapshot = (ImageView) findViewById(R.id.iv_snapshot);

        Log.i(TAG, "Appinfos.size--=" + appInfos.size());
        mAppAdapter = new AppAdapter(PAGE_SISE);
        mAppAdapter.setItems(appInfos);
        gv_page.setAdapter(mAppAdapter);
        // Pointing down focus at the grid itself keeps focus inside it when Down is pressed on the
        // last row; page turns are handled by gvKeyListener instead.
        gv_page.setNextFocusDownId(gv_page.getId());
        pageIconContainer = (LinearLayout) findViewById(R.id.rl_bottom);
        pageIconContainer.getLayoutParams().width = App.Operation(80.0F);
        pageIconContainer.setGravity(Gravity.CENTER);
        ((RelativeLayout.LayoutParams) pageIconContainer.getLayoutParams()).rightMargin = App.Operation(20.0F);
        // Indicator views are created once for the current page count, and refreshPageIcon then
        // marks the current page; refreshPageIcon relies on the children made here.
        initPageIcon();
        refreshPageIcon();
    }

    private static final int DIRECT_UP = 1, DIRECT_DOWN = 2;

    /**
     * Paged adapter: PageAdapter, given the page size, decides which items the grid sees, and
     * getView only builds or rebinds a cell.
     */
    class AppAdapter extends PageAdapter<LauncherAppInfo> {

        public AppAdapter(int pageSize) {
            super(pageSize);
        }

        @Override
        public View getView(final int position, View contView, ViewGroup parent) {
            // With no recycled view, a new ImgViewAndTextView is made at a base size of 149×174,
            // scaled through App. A recycled view is cast to ShortcutIcon and rebound, so every
            // cell this adapter creates must be a ShortcutIcon or the cast throws. Both paths pass
            // the index from pagePosition2Position along with the item.
            if (contView == null) {
                contView = new ImgViewAndTextView(LauncherAppsActivity.this, (LauncherAppInfo) getItem(position),
                        pagePosition2Position(position));
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(App.OperationWidth(149),
                        App.OperationHeight(174));
                contView.setLayoutParams(lp);
            } else {
                ((ShortcutIcon) contView).reSetIcon((LauncherAppInfo) getItem(position),
                        pagePosition2Position(position));
            }
            return contView;
        }
    }

    /**
     * @param direct 动画方向
     */
    private void startAnimation(final int direct) {
        gv_page.setDrawingCacheEnabled(true);
        final Bitmap snapshotBitmap = gv_page.getDrawingCache();// 获取缓存bitmap
        iv_snapshot.setImageBitmap(snapshotBitmap);// 设置bitmap
        iv_snapshot.setVisibility(View.VISIBLE);// 使图层可见
        gv_page.setVisibility(View.INVISIBLE);

        int lastSelected = 0;
        if (direct == DIRECT_UP) {
            lastSelected = gv_page.getSelectedItemPosition() - COLUMNS_NUM * 2;
            if (lastSelected > mAppAdapter.getCount()) {
                lastSelected = mAppAdapter.getCount() - 1;
            }
        } else if (direct == DIRECT_DOWN) {
            lastSelected = gv_page.getSelectedItemPosition();
            Log.i(TAG, " lastSelected  ==  " + lastSelected);
            lastSelected = lastSelected + COLUMNS_NUM * 2;
            if (lastSelected < 0) {
                lastSelected = 0;
            }
        }
        gv_page.setTag(lastSelected);

        iv_snapshot.post(new Runnable() {
            @Override
            public void run() {
                final int toY = iv_snapshot.getHeight();
                TranslateAnimation trans = new TranslateAnimation(0, 0, 0, direct == DIRECT_UP ? -toY
                        : toY);
                trans.setDuration(150);
                trans.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (direct == DIRECT_DOWN) {
                            mAppAdapter.toPreviousPage();
                        } else {
                            mAppAdapter.toNextPage();
                        }
                        gv_page.setSelection((Integer) gv_page.getTag());
                        refreshPageIcon();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iv_snapshot.setImageBitmap(null);// 释放bitmap
                        snapshotBitmap.recycle();
                        gv_page.setDrawingCacheEnabled(false);
                        iv_snapshot.setVisibility(View.INVISIBLE);// 使图层不可见
                    }
                });
                trans.setInterpolator(new DecelerateInterpolator());

                TranslateAnimation trans2 = new TranslateAnimation(0, 0, direct == DIRECT_UP ? toY : -toY,
                        0);
                trans2.setDuration(150);
                trans2.setInterpolator(new DecelerateInterpolator());
                trans2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        gv_page.setVisibility(View.VISIBLE);
                    }
                });

                iv_snapshot.startAnimation(trans);
                gv_page.startAnimation(trans2);
            }
        });
    }

    /**
     * Builds the page indicator in one of two forms. Above ten pages it is a single text view
     * reading current/count, e.g. 3/12. Otherwise it is one 15-unit dot per page, each with a
     * 7-unit top gap and the normal background. The form is fixed here, and refreshPageIcon
     * assumes the same page count later.
     */
    private void initPageIcon() {
        int count = mAppAdapter.getPageCount();
        int currentPage = mAppAdapter.getCurrentPage();

        if (count > 10) {
            TextView textcurren = new TextView(this);
            textcurren.setText(currentPage + "/" + count);
            textcurren.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationFolat(18.0F));

            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            pageIconContainer.addView(textcurren, textLp);
        } else {
            for (int i = 0; i < count; i++) {
                TextView icon = new TextView(this);
                icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationFolat(14.0F));
                icon.setTextColor(0xff000000);
                icon.setGravity(Gravity.CENTER);
                icon.setBackgroundResource(R.drawable.img_current_page);
                LinearLayout.LayoutParams icoParams = new LinearLayout.LayoutParams(App.Operation(15.0F),
                        App.Operation(15.0F));
                icoParams.setMargins(0, App.Operation(7.0F), 0, 0);
                pageIconContainer.addView(icon, icoParams);
            }
        }
    }

    /**
     * Updates the indicator for the adapter's current page, which is 1-based. The dot at index
     * currentPage-1 is enlarged to 20 units, given the selected background and labelled with its
     * number. Any dot still carrying text is the previously marked one, so it is first shrunk back
     * to 15, restored and cleared. For example, going from page 2 to page 3 resets child 1 and
     * marks child 2. Above ten pages, only the text of the single child is rewritten.
     */
    private void refreshPageIcon() {
        int count = mAppAdapter.getPageCount();
        int currentPage = mAppAdapter.getCurrentPage();

        if (count <= 10) {
            for (int i = 0; i < pageIconContainer.getChildCount(); i++) {
                TextView view = (TextView) pageIconContainer.getChildAt(i);
                if (!TextUtils.isEmpty(view.getText())) {
                    view.getLayoutParams().width = App.Operation(15.0F);
                    view.getLayoutParams().height = App.Operation(15.0F);
                    view.setBackgroundResource(R.drawable.img_current_page);
                    view.setText("");
                }

                if ((currentPage - 1) == i) {
                    view.setBackgroundResource(R.drawable.img_current_page_selected);
                    view.getLayoutParams().width = App.Operation(20.0F);
                    view.getLayoutParams().height = App.Operation(20.0F);
                    view.setText(String.valueOf(currentPage));
                }
            }
        } else {
            TextView view = (TextView) pageIconContainer.getChildAt(0);
            view.setText(currentPage + "/" + count);
        }
    }

    /**
     * Turns pages with the D-pad when the selection is on an edge row. Every other key is left to
     * the GridView by returning false.
     */
    private View.OnKeyListener gvKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on ACTION_DOWN, so each press is handled once.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                Logger.d(TAG, "onkey keycode:" + keyCode);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Top row (0–6): try the previous page and, if it changed, select the same
                        // column on its bottom row, e.g. position 3 becomes 17. The key is
                        // consumed even on the first page, so Up never moves focus out of the grid
                        // there.
                        if (gv_page.getSelectedItemPosition() < COLUMNS_NUM) {
                            boolean isfinish = mAppAdapter.toPreviousPage();
                            int lastSelected = gv_page.getSelectedItemPosition();
                            lastSelected = lastSelected + COLUMNS_NUM * 2;// 14
                            if (isfinish) {
                                if (lastSelected < 0) {
                                    lastSelected = 0;
                                }
                                refreshPageIcon();
                                gv_page.setSelection(lastSelected);
                            }
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Bottom row (14–20): try the next page and select the same column on its
                        // top row, e.g. position 20 becomes 6. If the next page is shorter, the
                        // index is clamped to its last item, so with 4 items 6 becomes 3. The key
                        // is consumed even on the last page.
                        if (gv_page.getSelectedItemPosition() > 13) {
                            boolean isfinish = mAppAdapter.toNextPage();
                            int lastSelected = gv_page.getSelectedItemPosition();
                            lastSelected = lastSelected - COLUMNS_NUM * 2;// 14
                            Log.i(TAG, "lastSelected   ==" + lastSelected);
                            if (isfinish) {
                                if (lastSelected >= mAppAdapter.getCount()) {
                                    lastSelected = mAppAdapter.getCount() - 1;
                                }
                                refreshPageIcon();
                                gv_page.setSelection(lastSelected);
                            }
                            return true;
                        }
                        break;
                }
            }

            return false;
        }

    };

    /**
     * Stores the clicked cell as selectedIcon and hands the click to it. The cast holds because
     * AppAdapter only produces ShortcutIcon cells.
     */
    private AdapterView.OnItemClickListener grdItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedIcon = (ShortcutIcon) view;
            Log.i(TAG, "ENTER selectedIcon:" + selectedIcon);
            selectedIcon.onClick(view);
        }
    };

    /**
     * Exact, case-sensitive match against filterList.
     */
    private boolean isFilter(String packageName) {
        return filterList.contains(packageName);
    }

    /**
     * Loads the list of installed launcher applications into appInfos.
     */
    private void loadApplications() {
        // Cleared first, so a repeated call does not duplicate entries.
        appInfos.clear();
        final PackageManager manager = getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Queries every activity that handles MAIN with LAUNCHER. GET_RESOLVED_FILTER fills
        // info.filter, which the HOME check below reads.
        final List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, PackageManager.GET_RESOLVED_FILTER);
        // Sorted by display label, so the grid is alphabetical except for the one entry moved to
        // the front below.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(manager));

        if (apps != null) {
            final int count = apps.size();

            for (int i = 0; i < count; i++) {
                LauncherAppInfo application = new LauncherAppInfo();
                ResolveInfo info = apps.get(i);

                application.title = info.loadLabel(manager).toString();
                Log.i(TAG, "application.title =" + application.title);
                // The launch intent targets this exact activity and starts it in a new task,
                // resetting that task if needed.
                application.setActivity(new ComponentName(
                                info.activityInfo.applicationInfo.packageName, info.activityInfo.name),
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                application.flags = info.activityInfo.applicationInfo.flags;
                application.icon = info.activityInfo.loadIcon(manager);
                application.packageName = info.activityInfo.applicationInfo.packageName;
                // Skips activities that also declare HOME, packages in filterList, and this app's
                // own package.
                if ((info.filter == null || !info.filter.hasCategory(Intent.CATEGORY_HOME))
                        && !isFilter(application.packageName)
                        && !application.packageName.equals(getPackageName())) {

                    // The file explorer gets a fixed label and the local_player drawable and is
                    // placed at index 0, ahead of the sorted entries.
                    if ("com.dalnorix.jiushi.fileexplorer".equals(application.packageName)) {
                        application.setTitle("本地播放");
                        application.setIcon(getResources().getDrawable(R.drawable.local_player));
                        appInfos.add(0, application);
                    } else {
                        appInfos.add(application);
                    }
                }

            }
            Log.i("", "Appinfos.size=" + appInfos.size() + ",count :" + count);
        }
    }
}
