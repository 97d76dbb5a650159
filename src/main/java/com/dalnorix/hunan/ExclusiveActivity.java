/*
 * Shows one special topic as a poster gallery above a film grid. The topic is reached through a
 * MetadataInfo extra whose packet_id names it. onCreate builds and sizes the views, then loadData
 * chains two server requests: the first turns the packet_id into exactly one topic id, and the
 * second fetches that topic's items, which processSpecialTopicContent sorts into the gallery or
 * the film list by category. A progress dialog is counted up and down around the second request
 * through startLoading and stopLoading. Clicking an item in either view opens another special page
 * or that item's detail screen.
 */
package com.dalnorix.hunan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.SpecialTopicPkgCntLstInfo;
import com.dalnorix.core.domain.SpecialTopicPkgCntLstStruct;
import com.dalnorix.core.domain.SpecialTopicPutInfo;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.utils.DomainUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.widget.FilmListView;
import com.dalnorix.hunan.widget.GalleryView;
import com.dalnorix.hunan.widget.TitleView;
import com.dalnorix.sccms.api.SccmsApiGetSpecialTopicPkgContentLstTask;
import com.dalnorix.sccms.api.SccmsApiGetSpecialTopicPutTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;

import java.util.ArrayList;

public class ExclusiveActivity extends BaseActivity {
    protected static final String TAG = ExclusiveActivity.class.getSimpleName();
    public static final String INTENT_SPECIAL_INFO = "special_info";
    private GalleryView gallery;
    private FilmListView movieListView;
    private MetadataInfo mMetadataInfo;
    /**
     * Number of content requests still in flight; the progress dialog stays up while this is above
     * zero.
     */
    private int loadingCounter = 0;
    /**
     * Passed to showDetailed as 0 when zero and as 1 for any other value.
     */
    private int interfaceStyle = 0;

    void startLoading() {
        if (isFinishing()) {
            return;
        }
        // Post-increment, so only the 0 to 1 step shows the dialog; hasDialog also blocks a second
        // showDialog(DIALOG_TYPE_PROGRESS) if the shared flag is already set.
        if ((loadingCounter++) == 0) {
            if(!hasDialog){
                showDialog(DIALOG_TYPE_PROGRESS, null);
                hasDialog = true;
            }
        }
    }

    /**
     * The zero guard keeps the counter from going negative. For example, startLoading returns
     * early without counting while the activity is finishing, and a later callback's stopLoading
     * then simply returns.
     */
    void stopLoading() {
        if (loadingCounter == 0) {
            return;
        }
        // Pre-decrement, so a count of 2 drops to 1 and leaves the dialog up; only the step from 1
        // to 0 clears hasDialog and dismisses it.
        if (--loadingCounter == 0) {
            hasDialog = false;
            // dismissDialog can throw if the dialog was never shown, for example when startLoading
            // returned early; that case is only logged.
            try {
                dismissDialog(DIALOG_TYPE_PROGRESS);
            } catch (Exception e) {
                Logger.i(TAG, "stopLoading dismissDilog Error:" + e.getMessage());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dujiashoubo);
        initView();
        // initView may already have called finish(), and in that case the views were never set up,
        // so loading must not start.
        if (mMetadataInfo == null || isFinishing()) {
            return;
        }
        loadData(mMetadataInfo.packet_id);
    }

    private void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            title.setType(TitleView.TYPE_CATEGROY);
            // A missing extra or an empty packet_id ends the activity, because loadData has no
            // topic to ask for.
            mMetadataInfo = (MetadataInfo) intent.getSerializableExtra("MetaDataInfo");
            if (mMetadataInfo == null || TextUtils.isEmpty(mMetadataInfo.packet_id)) {
                finish();
                return;
            }
            title.setTitleNameCN(mMetadataInfo.name);
            title.setTitleNameEN("");

            ScrollView scroll = (ScrollView) findViewById(R.id.djsb_scroll);
            LinearLayout.LayoutParams scrolllp = new LinearLayout.LayoutParams(App.OperationHeight(1160),
                    LinearLayout.LayoutParams.MATCH_PARENT);
            scrolllp.gravity = Gravity.CENTER_HORIZONTAL;
            scrolllp.topMargin = App.OperationHeight(132);
            scrolllp.bottomMargin = App.OperationHeight(40);
            scroll.setLayoutParams(scrolllp);
            gallery = (GalleryView) findViewById(R.id.dujiashoubo_gallery);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(App.OperationHeight(1133),
                    App.OperationWidth(275));
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            gallery.setLayoutParams(lp);
            // data is the SpecialTopicPkgCntLstStruct passed to addPosterItem; type "special"
            // opens a nested topic page, and any other type is converted to a FilmListItem for the
            // detail screen.
            gallery.setOnItemClickListener(new GalleryView.OnItemClickLister() {
                @Override
                public void onItemClick(int id, Object data) {
                    Log.i(TAG, "" + id);
                    SpecialTopicPkgCntLstStruct stpcs = ((SpecialTopicPkgCntLstStruct) data);
                    if ("special".equals(stpcs.type)) {
                        showSpecialPage(stpcs.packet_id);
                    } else {
                        FilmListItem item = DomainUtils.specialTopicPkgCntLstStruct2FilmListItem((SpecialTopicPkgCntLstStruct) data);

                        showDetailed(item, interfaceStyle == 0 ? 0 : 1, movieListView);
                    }
                }
            });
            gallery.setFocusable(true);

            movieListView = (FilmListView) findViewById(R.id.gv_moive_list3);
            LinearLayout.LayoutParams movieLp = new LinearLayout.LayoutParams(App.OperationHeight(1150),
                    App.OperationHeight(550));
            movieLp.topMargin = App.OperationHeight(15);
            movieListView.setLayoutParams(movieLp);
            // Focus wiring for directional keys: up from the list goes to the gallery, down from
            // the gallery goes to the list, and down from the list targets itself so focus stops
            // at the bottom.
            movieListView.setNextFocusUpId(gallery.getId());
            gallery.setNextFocusDownId(movieListView.getId());
            movieListView.setFocusable(true);
            movieListView.setCursorAlwaysVisible(false);
            movieListView.setDrawPlaceHolder(false);
            movieListView.setNextFocusDownId(movieListView.getId());
            movieListView.setTextSize(App.Operation(23.0F));
            // The list is emptied before it is laid out as a 6 by 1 grid, so items only come from
            // processSpecialTopicContent.
            movieListView.removeAllItems();
            movieListView.setViewGrid(6, 1);
            movieListView.setViewOffset(8, 10);
            movieListView.setItemGrid(App.Operation(189.0F), App.Operation(270.0F), App.Operation(5.0F), App.Operation(145.0F), App.Operation(200.0F));
            movieListView.setItemPadding(App.Operation(20.0F), App.Operation(5.0F), App.Operation(20.0F), App.Operation(10.0F));
            // Same dispatch as the gallery; itemData is the struct given as the third argument to
            // addItem.
            movieListView.setOnItemClickListener(new FilmListView.OnClickListener() {
                @Override
                public void onClick(int clickedItem, Object itemData) {
                    SpecialTopicPkgCntLstStruct stpcs = ((SpecialTopicPkgCntLstStruct) itemData);
                    if ("special".equals(stpcs.type)) {
                        showSpecialPage(stpcs.packet_id);
                    } else {
                        FilmListItem item = DomainUtils.specialTopicPkgCntLstStruct2FilmListItem((SpecialTopicPkgCntLstStruct) itemData);
                        showDetailed(item, interfaceStyle == 0 ? 0 : 1, movieListView);
                    }
                }
            });
        }
    }

    private void loadData(String packetid) {
        // May be null when the launching intent does not carry INTENT_SPECIAL_INFO.
        specialTopicInfo = (SpecialTopicPutInfo) getIntent().getSerializableExtra(INTENT_SPECIAL_INFO);

        if (mMetadataInfo != null) {
            // No progress dialog is shown for this first request; only the follow-up content
            // request counts toward loadingCounter.
            ServerApiManager.i().APIGetSpecialTopicPutData(mMetadataInfo.packet_id, null, "asset",
                    new SccmsApiGetSpecialTopicPutTask.ISccmsApiGetSpecialTopicPutTaskListener() {
                        @Override
                        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                            Logger.e(TAG, "Load special topic data failed!! " + error.toString());
                            showErrorDialog("1002007");
                        }

                        @Override
                        public void onSuccess(ServerApiTaskInfo taskInfo, ArrayList<SpecialTopicPutInfo> result) {
                            Logger.e(TAG, "Load special topic data success!!result=" + result);
                            // exactly one special topic is expected
                            if (result == null || result.size() == 0 || result.size() >= 2) {
                                showErrorDialog("1002007");
                                return;
                            }
                            // The single topic's id drives the second request, which fills the
                            // views.
                            addTaskToGetSpecialTopicPkgContent(result.get(0).id);
                        }
                    });
        }
    }

    /**
     * Pairs with the startLoading in addTaskToGetSpecialTopicPkgContent; both callbacks call
     * stopLoading first, so the count is balanced whether the request fails or succeeds.
     */
    class GetSpecialTopicPkgContentListener implements SccmsApiGetSpecialTopicPkgContentLstTask.ISccmsApiGetSearchSpecialTopicPkgLstTaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            stopLoading();
            showErrorDialog("1002007");
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, SpecialTopicPkgCntLstInfo result) {
            stopLoading();
            processSpecialTopicContent(result);
        }
    }

    private void addTaskToGetSpecialTopicPkgContent(String nns_special_id) {
        // Counted before the request is issued, so the dialog is already up when either callback
        // runs.
        startLoading();
        final GetSpecialTopicPkgContentListener lsr = new GetSpecialTopicPkgContentListener();

        ServerApiManager.i().APIGetSpecialTopicPkgContent(nns_special_id, lsr);
    }

    /**
     * Every failure in this activity uses code "1002007"; when DeviceInfo.isFactoryCH() is true
     * the dialog is suppressed, but the error is still marked for reporting.
     */
    private void showErrorDialog(String type) {
        ApplicationException exception = new ApplicationException(ExclusiveActivity.this, type);
        exception.setDialogType(1);
        exception.setReport(true);
        exception.setShowDialog(!DeviceInfo.isFactoryCH());
        exception.start();
    }

    SpecialTopicPutInfo specialTopicInfo;

    private void processSpecialTopicContent(SpecialTopicPkgCntLstInfo result) {
        // A null list counts as a failure, while an empty list does not and leaves both views
        // empty.
        if (result == null || result.sTopicPkgCntLstStructs == null) {
            Logger.e(TAG, "processSpecialTopicContent result || result.sTopicPkgCntLstStructs==null");
            showErrorDialog("1002007");
            return;
        }

        // category 1000002 goes to the film list, 1000001 to the poster gallery
        for (SpecialTopicPkgCntLstStruct item : result.sTopicPkgCntLstStructs) {
            // An item whose category is neither value is left out of both views.
            if (item.category_id.equals("1000002")) {
                movieListView.addItem(item.name, item.img2, item);
            }
            if (item.category_id.equals("1000001")) {
                gallery.addPosterItem(item.img2, null, item);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Called before super so it runs while the activity is still open.
        gotoMainActivityIfFromOut(false);
        super.onBackPressed();
    }

    /**
     * A null or empty packet_id does nothing; otherwise a MetadataInfo with only packet_id set is
     * passed on, the new screen is kept out of the recents list, and any launch failure is printed
     * instead of thrown.
     */
    private void showSpecialPage(String packet_id) {
        if (!TextUtils.isEmpty(packet_id)) {
            try {
                Intent intent = new Intent(ExclusiveActivity.this, SpecialActivity.class);
                MetadataInfo info = new MetadataInfo();
                info.packet_id = packet_id;
                intent.putExtra("MetadataInfo", info);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
