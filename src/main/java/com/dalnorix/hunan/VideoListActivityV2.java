/*
 * Drives a poster-grid page that lists the videos of one media package, with a category bar, a
 * label filter page and time or popularity sorting, all laid out by a XUL page. Server callbacks
 * fill two pending input streams that the XUL page reads through xulGetAppData. One carries
 * category XML built from the media-asset categories; the other carries filter-group XML, built
 * once every label type's items have arrived. After the page renders, xulOnRenderIsReady binds the
 * FilmListView, checks the starting category and requests its first chunk of films; later chunks
 * are fetched as the selection nears the end of the loaded items. Requests share a
 * reference-counted progress dialog, and paging state (current category, filter string, sort type,
 * download page) lives in fields that the load methods reset before a new request goes out.
 */
package com.dalnorix.hunan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.ApiTask;
import com.dalnorix.core.domain.CategoryItem;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.LabelSort;
import com.dalnorix.core.domain.LabelSortItem;
import com.dalnorix.core.domain.MediaAssetsInfo;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.SpecialTopicPutInfo;
import com.dalnorix.core.epgapi.Api;
import com.dalnorix.core.epgapi.params.GetSortLabelItemParams;
import com.dalnorix.core.exception.ApplicationException;
import com.dalnorix.core.parser.sax.GetSortLabelItemSAXParser;
import com.dalnorix.core.service.DownLoadService;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.dalnorix.hunan.uilogic.CommonUiTools;
import com.dalnorix.hunan.widget.FilmListView;
import com.dalnorix.hunan.widget.LightTextView;
import com.dalnorix.sccms.api.SccmsApiGetMediaAssetsInfoTask;
import com.dalnorix.sccms.api.SccmsApiGetSpecialTopicPutTask;
import com.dalnorix.sccms.api.SccmsApiGetVideoLabelTypeTask;
import com.dalnorix.sccms.api.SccmsApiGetVideoListByLabelTask;
import com.dalnorix.sccms.api.SccmsApiGetVideoListTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.ui.UITools;
import com.dalnorix.xul.IXulExternalView;
import com.dalnorix.xul.Prop.XulData;
import com.dalnorix.xul.Wrapper.XulGroupAreaWrapper;
import com.dalnorix.xul.XulArea;
import com.dalnorix.xul.XulPage;
import com.dalnorix.xul.XulPendingInputStream;
import com.dalnorix.xul.XulRenderContext;
import com.dalnorix.xul.XulView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VideoListActivityV2 extends BaseActivity implements View.OnClickListener {
    private static final String TAG = VideoListActivityV2.class.getSimpleName();

    /**
     * Column counts passed to FilmListView.setViewGrid together with two rows, giving pages of 4 ×
     * 2 = 8 horizontal or 5 × 2 = 10 vertical posters, which is why onePageSize is set to 8 or 10
     * alongside them.
     */
    private static final int HORIZONTAL_POSTER_COLUMN_SIZE = 4;
    private static final int VERTICAL_POSTER_COLUMN_SIZE = 5;
    /**
     * Poster orientation values held in playBillOrientation; getPicStyle maps the low byte of a
     * category's uiStyle onto one of them, and startData picks one from the launching intent's
     * Type extra.
     */
    private static final int ORIENTATION_HORIZONTAL = 1;
    private static final int ORIENTATION_VERTICAL = 0;

    /**
     * Highlighted text view in CategoryListAdapter; the adapter gives the flag to a view only
     * while this is null, so at most one view carries it, and it is cleared when that view is
     * recycled.
     */
    private LightTextView selectedCategory = null; // 选中的类别
    /**
     * Position of the highlighted category; onGetCategoryItem sets it to the category whose name
     * equals the metadata name and leaves its previous value (initially 0) when none matches.
     */
    private int selectedCategoryIndex = 0; // 选中的类别位置
    /**
     * Comma-joined label item ids sent with the by-label request; an empty string makes
     * addTaskToGetVideoList use the plain category list instead. getFilmByCategoryId and
     * switchToFilterPage clear it.
     */
    private String filterStr = ""; // 标签id
    /**
     * Either "time" or "click", set by the two order commands; it is sent with every list request
     * and is also matched, ignoring case, against a special topic's nns_ex_data to decide whether
     * the topic is shown.
     */
    private String sortType = "time";

    /**
     * Value of the intent's Type extra; 0 selects the vertical layout in startData and passes
     * detail style 0 on click, while any non-zero value passes detail style 1.
     */
    private int interfaceStyle = 0;

    /**
     * Launch data from the MetaDataInfo extra; its packet_id scopes every server request, its name
     * becomes the title and picks the category in onGetCategoryItem, and its category_id picks the
     * initially checked XUL category.
     */
    private MetadataInfo mMetadataInfo = null; // 获取电影名称

    /**
     * Posters per screen page, used to turn item counts into page counts; resetUiStyle sets 10 or
     * 8 and the special-topic category sets 4.
     */
    private int onePageSize = 10;
    /**
     * Items requested per download: 40 for Type 0, 60 for Type 1 and 0 for any other Type. It is
     * also the look-ahead distance in OnSelectionChangedLsnrOfmovieListView.
     */
    private int downloadPageSize = 0;
    /**
     * Download page index: 0 on every fresh load, incremented before a load-more request and
     * decremented again if that request fails, so the next scroll retries the same page.
     */
    private int currentDownLoadPage = 0; // 当前要下载的页数
    /**
     * True while a load-more request is outstanding; it blocks further look-ahead requests and
     * tells the error callbacks to roll back the page index instead of showing an error state.
     */
    private boolean isDownloadingMore = false; // 是否正在下载更多数据
    private List<CategoryItem> categoryItems;
    private ArrayList<SpecialTopicPutInfo> specialTopic;
    /**
     * Id of the category whose films are listed; an empty string marks the special-topic category
     * added by addSpecials, which is filled locally from specialTopic rather than from the server.
     */
    private String currentSelCategoryId;

    /**
     * Totals shown by setFilmCountInfo; onGetVideoList derives them from the server's film_num
     * plus any inserted topic, and a filmItemCount of 0 or less switches to the empty-state tip.
     */
    private int filmPageCount;
    private int filmItemCount;

    private int playBillOrientation = ORIENTATION_VERTICAL;

    /**
     * Poster size passed to setItemGrid and to processCompressImageUrl, so image requests match
     * the cell size of the current orientation.
     */
    private int posterWidth = 0;
    private int posterHeight = 0;
    private FilmListView movieListView;

    private XulView xulFilmListView;
    private Context mContext = this;

    /**
     * Number of startLoading calls not yet matched by stopLoading; the progress dialog opens on
     * the first and is dismissed when the count drops back to 0.
     */
    private int loadingCounter = 0;
    /**
     * String.format patterns for the page and result line; both take one %s, and both are replaced
     * with the film_list_view data strings page_info_format and result_info_format once the page
     * renders.
     */
    private String pageInfoFormat = "%s页    ";
    private String resultInfoFormat = "共%s个结果";

    /**
     * Maps a label type id to the chosen label item id; each group has at most one entry, because
     * applying a group's choice replaces its entry and picking the no-label item removes it.
     */
    Map<String, String> filterTypeAndIdMap = new HashMap<>();

    /**
     * The increment is only evaluated when the activity is not finishing, and the dialog opens
     * only on the 0 → 1 step while hasDialog is false. Example: two startLoading calls give a
     * count of 2 and one dialog; one stopLoading leaves 1 and keeps it; the second reaches 0 and
     * dismisses it.
     */
    void startLoading() {
        Logger.d(TAG, "startLoading, isFinishing()=" + isFinishing() + ", loadingCounter=" + loadingCounter + ", hasDialog=" + hasDialog);
        if (!isFinishing() && (loadingCounter++) == 0 && !hasDialog) {
            showDialog(DIALOG_TYPE_PROGRESS, null);
            hasDialog = true;
        }
    }

    /**
     * The non-zero guard keeps the count from going below 0 when a callback stops loading without
     * a matching start, as load-more responses do; a failing dismissDialog is only logged.
     */
    void stopLoading() {
        Logger.d(TAG, "stopLoading, loadingCounter=" + loadingCounter + ", hasDialog=" + hasDialog);
        if (loadingCounter != 0 && --loadingCounter == 0) {
            hasDialog = false;
            try {
                dismissDialog(DIALOG_TYPE_PROGRESS);
            } catch (Exception e) {
                Logger.i(TAG, "stopLoading dismissDilog Error:" + e.getMessage());
            }
        }
    }

    /**
     * Full reload for a category: it counts one loading step, which the list callbacks or the
     * special-topic branch of getFilmByCategoryId later end, applies the category's poster layout,
     * clears the grid and then requests page 0 with the filter dropped.
     */
    private void loadFilmItemsByCategory(CategoryItem categoryItem) {
        Logger.i(TAG, "loadFilmItemsByCategory");
        startLoading();
        resetUiStyle(categoryItem.uiStyle);
        if (movieListView != null) {
            movieListView.removeAllItems();
        }
        getFilmByCategoryId(categoryItem.id);
    }

    /**
     * Reload after a sort change within the current category; it keeps filterStr and the category
     * id and only restarts paging at page 0.
     */
    private void loadFilmItemsByOrder() {
        Logger.i(TAG, "loadFilmItemsByOrder");
        startLoading();
        if (movieListView != null) {
            movieListView.removeAllItems();
        }
        currentDownLoadPage = 0;
        addTaskToGetVideoList();
    }

    /**
     * Reload for a new label filter within the current category; an empty filter makes
     * addTaskToGetVideoList fall back to the unfiltered list.
     */
    private void loadFilmItemsByFilter(String filter) {
        Logger.i(TAG, "loadFilmItemsByFilter");
        filterStr = filter;
        startLoading();
        if (movieListView != null) {
            movieListView.removeAllItems();
        }
        currentDownLoadPage = 0;
        addTaskToGetVideoList();
    }

    /**
     * Handles the usr_cmd click commands sent by the XUL page. For internal_switch_content the
     * userdata is the category position written by convertCategoryData2Xml; for
     * internal_apply_filter it is "typeId" or "typeId,itemId" from convertFilterData2Xml. Every
     * action, handled or not, still goes on to the base class.
     */
    @Override
    protected boolean xulDoAction(XulView view, String action, String type, String command, Object userdata) {
        if (action.equals("click") && type.equals("usr_cmd")) {
            if (command.equals("internal_switch_content")) {
                int position = Integer.parseInt(userdata.toString());
                Logger.i(TAG, "xulDoAction internal_switch_content position=" + position);
                loadFilmItemsByCategory(categoryItems.get(position));
            } else if (command.equals("internal_do_search")) {
                // Opens the time search page; only on FJYD devices is the packet_id passed along.
                Intent it = new Intent(mContext, TimeSearchActivity.class);
                if (DeviceInfo.isFJYD()) {
                    it.putExtra("packet_id", mMetadataInfo.packet_id);
                }
                it.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(it);
            } else if (command.equals("internal_do_filter")) {
                switchToFilterPage();
            } else if (command.equals("internal_apply_filter")) {
                // A single part means the group's no-label item was picked (its id is null, so
                // convertFilterData2Xml wrote only the type id), and that group's filter is
                // removed. Example: "12,34" stores 12 → 34, and a later "12" drops it.
                String[] filterTypeAndId = userdata.toString().split(",");
                if (filterTypeAndId.length == 1) {
                    filterTypeAndIdMap.remove(filterTypeAndId[0]);
                } else {
                    filterTypeAndIdMap.put(filterTypeAndId[0], filterTypeAndId[1]);
                }
                // Joins the chosen item ids with commas, e.g. {12 → 34, 15 → 7} gives "34,7" or
                // "7,34", since HashMap iteration order is unspecified.
                String filterString = "";
                for (Map.Entry<String, String> oneFilterTypeAndId : filterTypeAndIdMap.entrySet()) {
                    if (!TextUtils.isEmpty(filterString)) {
                        filterString = filterString + ",";
                        filterString = filterString + oneFilterTypeAndId.getValue();
                    } else {
                        filterString = oneFilterTypeAndId.getValue();
                    }
                }
                loadFilmItemsByFilter(filterString);
            } else if ("internal_switch_time_order".equals(command)) {
                sortType = "time";
                setNewButtonSelected(true);
                setHotButtonSelected(false);
                // An empty-string category id is the special-topic category, whose list is rebuilt
                // locally under the new sort; otherwise the server list is fetched again in the
                // new order.
                if (TextUtils.isEmpty(currentSelCategoryId)) {
                    getFilmByCategoryId(currentSelCategoryId);
                } else {
                    loadFilmItemsByOrder();
                }
            } else if ("internal_switch_hot_order".equals(command)) {
                sortType = "click";
                setHotButtonSelected(true);
                setNewButtonSelected(false);
                if (TextUtils.isEmpty(currentSelCategoryId)) {
                    getFilmByCategoryId(currentSelCategoryId);
                } else {
                    loadFilmItemsByOrder();
                }
            }
        }
        return super.xulDoAction(view, action, type, command, userdata);
    }

    /**
     * Opens the filter page. It hides the normal content, returns every filter group to its first
     * item and empties filterTypeAndIdMap so screen and map agree, and pushes focus from the
     * checked category so switchBackFromFilterPage can pop back to it. It then lists the films of
     * a widened category with no filter. Nothing happens past hiding if page_content_filter is
     * missing.
     */
    private void switchToFilterPage() {
        XulView pageContentNormal = xulFindViewById("page_content_normal");
        XulView pageContentFilter = xulFindViewById("page_content_filter");
        if (pageContentNormal != null) {
            pageContentNormal.setStyle("display", "none");
            pageContentNormal.resetRender();
        }
        if (pageContentFilter != null) {
            if (pageContentFilter instanceof XulArea) {
                ArrayList<XulView> filterGroups = XulPage.findItemsByClass((XulArea) pageContentFilter, "page_content_filter_group");
                if (filterGroups != null) {
                    for (XulView group : filterGroups) {
                        XulGroupAreaWrapper groupWrapper = XulGroupAreaWrapper.fromXulView(group);
                        if (groupWrapper != null) {
                            // Clearing all items and checking the first ("no label") item resets
                            // every filter group to its initial checked state, matching the
                            // cleared filterTypeAndIdMap below.
                            groupWrapper.setAllUnchecked();
                            ArrayList<XulView> groupItems = groupWrapper.getAllGroupItems();
                            if (groupItems != null && !groupItems.isEmpty()) {
                                groupWrapper.setChecked(groupItems.get(0));
                            }
                        }
                    }
                }
            }
            filterTypeAndIdMap.clear();
            pageContentFilter.setStyle("display", "block");
            pageContentFilter.resetRender();
            XulView groupView = xulFindViewById("page_content_normal_group");
            XulView selectedItem = null;
            XulGroupAreaWrapper groupWrapper = XulGroupAreaWrapper.fromXulView(groupView);
            if (groupWrapper != null) {
                ArrayList<XulView> checkedItems = groupWrapper.getAllCheckedItems();
                if (checkedItems != null) {
                    selectedItem = checkedItems.get(0);
                }
            }
            xulPushFocus(selectedItem, pageContentFilter);
            // Picks the category the filter page searches. On these two device types, an id of 7
            // or more characters is cut to its first 4, e.g. "1000123" becomes "1000"; on every
            // other device it becomes "1000". A "1000" id also stops onGetVideoList from inserting
            // a special topic.
            if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
                if (!TextUtils.isEmpty(currentSelCategoryId) && currentSelCategoryId.length() >= 7) {
                    currentSelCategoryId = currentSelCategoryId.substring(0, 4);
                }
            } else {
                currentSelCategoryId = "1000";
            }
            // The first filter-page request is the unfiltered list; it keeps the poster layout of
            // the category that was active, since resetUiStyle is not called on this path.
            filterStr = "";
            currentDownLoadPage = 0;
            loadFilmItemsByFilter(filterStr);
        }
    }

    /**
     * Closes the filter page if it is showing and returns true so dispatchKeyEvent swallows BACK.
     * It restores the normal page, pops focus to where switchToFilterPage pushed it and reloads
     * the checked category, which also discards the widened category id and the filter.
     */
    private boolean switchBackFromFilterPage() {
        boolean handled = false;
        XulView pageContentFilter = xulFindViewById("page_content_filter");
        // Only a display style other than "none" counts as showing, so the filter page must carry
        // display none for BACK to reach the base class.
        if (pageContentFilter != null && !"none".equals(pageContentFilter.getStyleString("display"))) {
            XulView pageContentNormal = xulFindViewById("page_content_normal");
            if (pageContentNormal != null) {
                pageContentNormal.setStyle("display", "block");
                pageContentNormal.resetRender();
            }
            if (pageContentFilter != null) {
                pageContentFilter.setStyle("display", "none");
                pageContentFilter.resetRender();
            }
            xulPopFocus();
            loadFilmItemsBySelectedCategory();
            handled = true;
        }
        return handled;
    }

    /**
     * Reads the position stored as userdata on the first checked category item; a missing userdata
     * or value falls back to 0, and the position indexes categoryItems as written by
     * convertCategoryData2Xml.
     */
    private void loadFilmItemsBySelectedCategory() {
        XulView groupView = xulFindViewById("page_content_normal_group");
        XulGroupAreaWrapper groupWrapper = XulGroupAreaWrapper.fromXulView(groupView);
        if (groupWrapper != null) {
            ArrayList<XulView> checkedItems = groupWrapper.getAllCheckedItems();
            if (checkedItems != null) {
                XulData userdata = checkedItems.get(0).getData("userdata");
                int position = Integer.parseInt((userdata == null || userdata.getValue() == null) ? "0" : userdata.getValue()
                        .toString());
                loadFilmItemsByCategory(categoryItems.get(position));
            }
        }
    }

    private void setHotButtonSelected(boolean selected) {
    }

    private void setNewButtonSelected(boolean selected) {
    }

    /**
     * Only the key-down of BACK is intercepted, so BACK on the filter page returns to the list
     * instead of being handled by the base class; other keys and actions pass straight through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (switchBackFromFilterPage()) {
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Created lazily on first use and shared by both XML conversions.
     */
    private DocumentBuilder xmlBuilder;
    private Transformer xmlTransformer;

    /**
     * Serializes the categories as <data><page_content> with one <item> each, holding the name,
     * the action internal_switch_content and userdata with the item's list position. It stores the
     * list in categoryItems, even when null is later returned, so those positions can be resolved.
     * It returns null if the builder or transformer cannot be created or the transform fails.
     */
    private InputStream convertCategoryData2Xml(List<CategoryItem> categoryItems) {
        this.categoryItems = categoryItems;
        if (this.xmlBuilder == null) {
            try {
                this.xmlBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                return null;
            }
        }
        if (this.xmlTransformer == null) {
            try {
                this.xmlTransformer = TransformerFactory.newInstance().newTransformer();
            } catch (TransformerConfigurationException e) {
                e.printStackTrace();
                return null;
            }
        }

        Document categoryDataXml = this.xmlBuilder.newDocument();
        Element rootDataElement = categoryDataXml.createElement("data");
        categoryDataXml.appendChild(rootDataElement);
        Element rootDataPageContent = categoryDataXml.createElement("page_content");
        rootDataElement.appendChild(rootDataPageContent);

        int i = 0;
        for (CategoryItem categoryItem : categoryItems) {
            Element eleItem = categoryDataXml.createElement("item");
            rootDataPageContent.appendChild(eleItem);

            Element eleName = categoryDataXml.createElement("name");
            eleName.appendChild(categoryDataXml.createTextNode(categoryItem.name));
            eleItem.appendChild(eleName);

            Element eleAction = categoryDataXml.createElement("action");
            eleAction.appendChild(categoryDataXml.createTextNode("internal_switch_content"));
            eleItem.appendChild(eleAction);

            // The running index becomes the userdata, e.g. the third category gets "2", which
            // xulDoAction parses back with Integer.parseInt.
            Element eleParam = categoryDataXml.createElement("userdata");
            eleParam.appendChild(categoryDataXml.createTextNode(i + ""));
            i++;
            eleItem.appendChild(eleParam);
        }

        InputStream ess = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Source xmlSource = new DOMSource(categoryDataXml);
            Result outputTarget = new StreamResult(baos);
            this.xmlTransformer.transform(xmlSource, outputTarget);
            ess = new ByteArrayInputStream(baos.toByteArray());
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        return ess;
    }

    /**
     * Serializes the label data as <data><page_filter>, with one <group> per label type holding
     * its type_name and one <item> per label holding name, the action internal_apply_filter and
     * userdata. Groups follow the map's iteration order, which mHandler sets to the server order
     * of the label types. Returns null on builder, transformer or transform failure.
     */
    private InputStream convertFilterData2Xml(Map<LabelSort, List<LabelSortItem>> filterData) {
        if (this.xmlBuilder == null) {
            try {
                this.xmlBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                return null;
            }
        }
        if (this.xmlTransformer == null) {
            try {
                this.xmlTransformer = TransformerFactory.newInstance().newTransformer();
            } catch (TransformerConfigurationException e) {
                e.printStackTrace();
                return null;
            }
        }

        Document categoryDataXml = this.xmlBuilder.newDocument();
        Element rootDataElement = categoryDataXml.createElement("data");
        categoryDataXml.appendChild(rootDataElement);
        Element rootDataPageContent = categoryDataXml.createElement("page_filter");
        rootDataElement.appendChild(rootDataPageContent);

        for (Map.Entry<LabelSort, List<LabelSortItem>> filterItem : filterData.entrySet()) {
            LabelSort groupItem = filterItem.getKey();
            List<LabelSortItem> labelSortItems = filterItem.getValue();

            Element group = categoryDataXml.createElement("group");
            rootDataPageContent.appendChild(group);

            Element groupName = categoryDataXml.createElement("name");
            groupName.appendChild(categoryDataXml.createTextNode(groupItem.type_name));
            group.appendChild(groupName);

            for (LabelSortItem labelItem : labelSortItems) {
                Element eleItem = categoryDataXml.createElement("item");
                group.appendChild(eleItem);

                Element eleName = categoryDataXml.createElement("name");
                eleName.appendChild(categoryDataXml.createTextNode(labelItem.name));

                Element eleAction = categoryDataXml.createElement("action");
                eleAction.appendChild(categoryDataXml.createTextNode("internal_apply_filter"));
                eleItem.appendChild(eleAction);

                Element eleParam = categoryDataXml.createElement("userdata");
                String data;
                // A null item id, as on the inserted no-label entry, yields just the type id;
                // otherwise the result is "typeId,itemId", which internal_apply_filter splits on
                // the comma.
                data = groupItem.label_id + (labelItem.id == null ? "" : ("," + labelItem.id));
                eleParam.appendChild(categoryDataXml.createTextNode(data));
                eleItem.appendChild(eleParam);

                // The name element is appended after action and userdata, so it comes last in each
                // item.
                eleItem.appendChild(eleName);
            }
        }

        InputStream ess = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Source xmlSource = new DOMSource(categoryDataXml);
            Result outputTarget = new StreamResult(baos);
            this.xmlTransformer.transform(xmlSource, outputTarget);
            ess = new ByteArrayInputStream(baos.toByteArray());
        } catch (TransformerException e) {
            e.printStackTrace();
        }

        return ess;
    }

    /**
     * Handed to the XUL page by xulGetAppData before any data exists; setBaseStream later supplies
     * the category XML and the filter XML respectively, when the server responses arrive.
     */
    XulPendingInputStream categoryPendingStream = new XulPendingInputStream();
    XulPendingInputStream filterLabelPendingStream = new XulPendingInputStream();

    /**
     * Serves the two internal data paths from the pending streams and defers every other path to
     * the base class.
     */
    @Override
    protected InputStream xulGetAppData(String path) {
        if ("internal/page_content".equals(path)) {
            return categoryPendingStream;
        } else if ("internal/page_filter".equals(path)) {
            return filterLabelPendingStream;
        }
        return super.xulGetAppData(path);
    }

    /**
     * Label types in server order and, per type, its items with a leading no-label entry; labels
     * also maps a handler message's index back to its type.
     */
    List<LabelSort> labels;
    Map<LabelSort, List<LabelSortItem>> allLabelItems;

    /**
     * Runs after the XUL page renders. It binds the FilmListView behind film_list_view and finds
     * the category whose id equals the metadata category_id, using index 0 if none matches or data
     * is missing. It then checks and focuses that category item and loads its films. Exceptions
     * are only logged, and the closing stopLoading still runs to end one pending loading step.
     */
    @Override
    protected void xulOnRenderIsReady() {
        try {
            xulFilmListView = xulFindViewById("film_list_view");

            if (xulFilmListView != null) {
                IXulExternalView externalView = xulFilmListView.getExternalView();

                this.movieListView = (FilmListView) externalView;
                this.movieListView.setFocusable(true);
                this.movieListView.setCursorAlwaysVisible(false);
                this.movieListView.setDrawPlaceHolder(false);
                if (XulRenderContext.getDefTypeFace() != null) {
                    movieListView.setTextTypeFace(XulRenderContext.getDefTypeFace());
                }
                this.movieListView.setOnSelectionChangedListener(new OnSelectionChangedLsnrOfmovieListView());
                this.movieListView.setOnItemClickListener(new OnClickLsnrOfmovieListView());

                int index = 0;
                if (mMetadataInfo != null && categoryItems != null) {
                    String categoryId = mMetadataInfo.category_id;
                    Logger.i(TAG, "categoryId -- >" + categoryId);
                    if (!TextUtils.isEmpty(categoryId)) {
                        int i = 0;
                        for (CategoryItem categoryItem : categoryItems) {
                            if (categoryId.equals(categoryItem.id)) {
                                index = i;
                                break;
                            }
                            i++;
                        }
                    }
                }

                Logger.i(TAG, "index -- >" + index);

                if (categoryItems != null && categoryItems.size() > 0) {
                    XulView groupView = xulFindViewById("page_content_normal_group");
                    XulGroupAreaWrapper groupWrapper = XulGroupAreaWrapper.fromXulView(groupView);
                    if (groupWrapper != null) {
                        ArrayList<XulView> items = groupWrapper.getAllGroupItems();
                        if (items != null) {
                            XulView selectedItem = items.get(index);
                            groupWrapper.setChecked(selectedItem);
                            xulRequestFocus(selectedItem);
                            loadFilmItemsByCategory(categoryItems.get(index));
                        }
                    }
                }

                // Replaces the default count patterns with those from the page data.
                pageInfoFormat = xulFilmListView.getDataString("page_info_format");
                resultInfoFormat = xulFilmListView.getDataString("result_info_format");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopLoading();
    }

    private XulView pageDetailsInfo;

    /**
     * Shows the metadata name as title, with a letter string derived from packet_id by
     * GeneralUtils.conversionFirstLetter, blanked on the JianPuZhai and HLZH_SC device types. Any
     * exception, such as missing metadata, is logged and xulUpdateTitle is skipped.
     */
    private void updateTitle() {
        try {
            String assetPageTitle = mMetadataInfo.name;
            Logger.i(TAG, "asset_page_title=" + assetPageTitle);
            String title_letter = GeneralUtils
                    .conversionFirstLetter(mMetadataInfo.packet_id);

            if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
                title_letter = "";
            }
            xulUpdateTitle(assetPageTitle, title_letter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables hardware acceleration for the window, loads the "VideoList" XUL page, then starts
     * the server requests and sets the title; startData must run before updateTitle because it
     * fills mMetadataInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        Logger.i(TAG, "VideoListActivity onCreate");

        initXul("VideoList", true);

        startData(getIntent());
        updateTitle();
    }

    @Override
    protected void onDestroy() {
        Logger.i(TAG, "onDestroy()");
        threadFlag = false;
        hasDialog = false;
        super.onDestroy();
    }

    /**
     * Replaces this instance instead of reusing it: it finishes and starts a fresh
     * VideoListActivityV2 with the new intent, so startData reads the new extras from scratch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Logger.i(TAG, "onNewIntent");
        finish();
        intent.setClass(this, VideoListActivityV2.class);
        startActivity(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Reads launch data and starts the server requests. The label-type request goes out at once.
     * When the special-topic function is on, the category request waits for the special-topic
     * response, so addSpecials can see specialTopic. A special-topic failure ends loading and
     * shows the error dialog without requesting categories.
     */
    private void startData(Intent intent) {

        mMetadataInfo = (MetadataInfo) intent.getSerializableExtra("MetaDataInfo");
        // Type 0 gives vertical posters, 10 per page and 40 per download; Type 1 gives horizontal,
        // 8 and 60; any other Type keeps the field defaults, including a download size of 0. The
        // Type comes from getIntent(), not from the intent parameter.
        interfaceStyle = getIntent().getIntExtra("Type", 0);
        if (interfaceStyle == 0) {
            playBillOrientation = ORIENTATION_VERTICAL;
            onePageSize = 10;
            downloadPageSize = 40;
        } else if (interfaceStyle == 1) {
            playBillOrientation = ORIENTATION_HORIZONTAL;
            onePageSize = 8;     // 每一页的数量
            downloadPageSize = 60;
        }
        Logger.i(TAG, "asset_page_" + mMetadataInfo.toString());
        addTaskToGetFilterCategorys();

        startLoading();
        if (AppFuncCfg.FUNCTION_SPECIAL_TOPIC) {
            ServerApiManager.i().APIGetSpecialTopicPutData(mMetadataInfo.packet_id, "asset",
                    new SccmsApiGetSpecialTopicPutTask.ISccmsApiGetSpecialTopicPutTaskListener() {
                        @Override
                        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                            Logger.e(TAG, "Load special topic data failed!! " + error.toString());
                            stopLoading();
                            showErrorDialog();
                        }

                        @Override
                        public void onSuccess(ServerApiTaskInfo taskInfo,
                                              ArrayList<SpecialTopicPutInfo> result) {
                            Logger.e(TAG, "Load special topic data success!!");
                            specialTopic = result;
                            addTaskToGetCategoryMediaAsset(mMetadataInfo);
                        }
                    });
        } else {
            addTaskToGetCategoryMediaAsset(mMetadataInfo);
        }
    }

    /**
     *
     * @param uiStyle the low byte selects the poster orientation
     */
    private void resetUiStyle(int uiStyle) {

        Logger.i(TAG, "resertUiStyle() uiStyle:" + uiStyle);

        // Only the low byte picks the layout, so the special category's uiStyle of 0x100 plus the
        // first category's style gets that category's layout, e.g. 0x103 & 0xFF = 3, horizontal.
        // Each branch clears the grid, sets a two-row grid, cell and poster sizes scaled through
        // App.Operation, and onePageSize to the cells per page.
        playBillOrientation = getPicStyle(uiStyle & 0xFF);

        if (playBillOrientation == ORIENTATION_VERTICAL) {
            posterWidth = App.Operation(145f);
            posterHeight = App.Operation(200f);
            movieListView.removeAllItems();
            this.movieListView.setViewGrid(VERTICAL_POSTER_COLUMN_SIZE, 2);
            this.movieListView.setViewOffset(8, 10);
            this.movieListView.setItemGrid(App.Operation(189f), App.Operation(270f), App.Operation(5f), posterWidth, posterHeight);
            this.movieListView.setItemPadding(App.Operation(20f), App.Operation(5f), App.Operation(20f), App.Operation(10f));
            onePageSize = 10;
        } else {
            posterWidth = App.Operation(212f);
            posterHeight = App.Operation(165f);
            movieListView.removeAllItems();
            this.movieListView.setViewGrid(HORIZONTAL_POSTER_COLUMN_SIZE, 2);
            this.movieListView.setViewOffset(0, 10);
            this.movieListView.setItemGrid(App.Operation(234f), App.Operation(230f), App.Operation(5f), posterWidth, posterHeight);
            this.movieListView.setItemPadding(App.Operation(14f), App.Operation(5f), App.Operation(14f), App.Operation(7f));
            onePageSize = 8;
        }
    }

    /**
     * Styles 1, 2 and 4 are vertical and 3, 5 and 6 horizontal; 0 and any other value fall back to
     * vertical.
     */
    private int getPicStyle(int uiStyle) {
        switch (uiStyle) {
            case 1:
            case 2:
            case 4:
                return ORIENTATION_VERTICAL;
            case 3:
            case 5:
            case 6:
                return ORIENTATION_HORIZONTAL;
            default:
                break;
        }
        return ORIENTATION_VERTICAL;
    }

    /**
     * Switches between the film grid and the empty-state tip; the grid is also disabled while it
     * is hidden.
     */
    private void showEmptyTips(boolean isShow) {

        XulView pageDetailsEmptyTips = xulFindViewById("page_details_empty_tips");
        XulView filmListView = xulFindViewById("film_list_view");

        if (filmListView != null) {
            filmListView.setEnabled(!isShow);
            filmListView.setStyle("display", isShow ? "none" : "block");
            filmListView.resetRender();
        }

        if (pageDetailsEmptyTips != null) {
            pageDetailsEmptyTips.setStyle("display", isShow ? "block" : "none");
            pageDetailsEmptyTips.resetRender();
        }
    }

    private void setFilmCountInfo() {
        String text;
        if (filmPageCount != 0) {
            text = String.format(pageInfoFormat, movieListView.getCursorLine() / 2 + 1 + "/" + filmPageCount) + String.format(resultInfoFormat, String.valueOf(filmItemCount));
        } else {
            text = String.format(resultInfoFormat, String.valueOf(filmItemCount));
        }

        if (pageDetailsInfo == null) {
            pageDetailsInfo = xulFindViewById("page_details_info");
        }

        if (pageDetailsInfo != null) {
            pageDetailsInfo.setAttr("text", text);
            pageDetailsInfo.resetRender();
        }
    }

    /**
     * 根据当前类别、排序和标签获取视频列表
     */
    private void addTaskToGetVideoList() {
        Logger.i(TAG, "addTaskToGetVideoList(), packet_id:" + mMetadataInfo.packet_id + ", selCategoryId:" + currentSelCategoryId + ", currentDownLoadPage:" + currentDownLoadPage + ", downloadPageSize:" + downloadPageSize);

        // An empty filterStr uses the plain category list; otherwise the by-label request carries
        // the comma-joined item ids. Both pass the same category, sort, page index and page size,
        // and their listeners end the loading step.
        if (TextUtils.isEmpty(filterStr)) {
            SccmsApiGetVideoListTask.ISccmsApiGetVideoListTaskListener lsr = new SccmsApiGetVideoListTaskListener();
            ServerApiManager.i().APIGetVideoList(mMetadataInfo.packet_id, currentSelCategoryId, sortType,
                    currentDownLoadPage, downloadPageSize, lsr);
        } else {
            SccmsApiGetVideoListByLabelTask.ISccmsApiGetVideoListByLabelTaskListener lsr = new SccmsApiGetVideoListByLabelTaskListener();
            ServerApiManager.i().APIGetVideoListByLabel(mMetadataInfo.packet_id, currentSelCategoryId, sortType,
                    currentDownLoadPage, downloadPageSize, filterStr, lsr);
        }
    }

    /**
     * 获取类型和标签
     */
    private void addTaskToGetFilterCategorys() {
        Logger.i(TAG, "addTaskToGetFilterCategorys");
        // The listener requests each label type's items, and the filter XML is built once all of
        // them have arrived.
        SccmsApiGetVideoLabelTypeTask.ISccmsApiGetVideoLabelTypeTaskListener lsr = new SccmsApiGetVideoLabelTypeTaskListener();
        ServerApiManager.i().APIGetVideoLabelType(mMetadataInfo.packet_id, lsr);
    }

    /**
     * 获取分类目录
     */
    private void addTaskToGetCategoryMediaAsset(MetadataInfo firstMMI) {
        Logger.i(TAG, "addTaskToGetCategoryMediaAsset");
        SccmsApiGetMediaAssetsInfoTask.ISccmsApiGetMediaAssetsInfoTaskListener lsr = new SccmsApiGetMediaAssetsInfoTaskListener();
        // The listener appends the special-topic category and feeds the category XML to the XUL
        // page.
        ServerApiManager.i().APIGetMediaAssetsInfo(firstMMI.packet_id, lsr);
    }

    boolean threadFlag = true;

    //  获取视频列表后的海报显示
    private void onGetVideoList(FilmItem filmItem) {

        // Appends one downloaded chunk to the grid and refreshes counts and visibility. The page
        // count is film_num divided by onePageSize, rounded up, e.g. 42 films at 10 per page give
        // 5.
        if (filmItem != null) {

            filmItemCount = filmItem.film_num;
            filmPageCount = (int) Math.ceil(filmItemCount * 1.0f / onePageSize);
            // 推荐专题
            if (specialTopic != null && specialTopic.size() != 0
                    && !"1000".equals(currentSelCategoryId)) {
                ArrayList<SpecialTopicPutInfo> topicList = new ArrayList<SpecialTopicPutInfo>();
                for (SpecialTopicPutInfo specialTopicPutInfo : specialTopic) {
                    // Keeps topics placed on the "1000" category or on the current one whose
                    // nns_ex_data is empty or equals the sort type; the enclosing check skips all
                    // of this while the current category is "1000".
                    if ((specialTopicPutInfo.category_id.equals("1000") || specialTopicPutInfo.category_id.equals(currentSelCategoryId))
                            && (TextUtils.isEmpty(specialTopicPutInfo.nns_ex_data) || specialTopicPutInfo.nns_ex_data.equalsIgnoreCase(sortType))) {
                        topicList.add(specialTopicPutInfo);
                    }
                }

                if (topicList.size() > 0) {
                    // Only an empty grid, that is the first chunk, gets a topic, so load-more
                    // chunks add none. One matching topic is chosen at random, or the first on
                    // FJYD devices, and shown as a wide item.
                    if (movieListView.getItemCount() == 0) {
                        Random r = new Random();
                        int index = r.nextInt(topicList.size());

                        if (DeviceInfo.isFJYD()) {
                            index = 0;
                        }
                        r.setSeed(System.currentTimeMillis());
                        SpecialTopicPutInfo topic = topicList.get(index);
                        movieListView.addWideItem(topic.name, topic.img0, topic, null, 0, 0);
                    }

                    // With matching topics the item count gains 1, and the page count is computed
                    // from film_num + 2; e.g. 19 films at 10 per page give 20 items and ceil(21 /
                    // 10) = 3 pages.
                    filmItemCount = filmItem.film_num + 1;
                    filmPageCount = (int) Math.ceil((filmItemCount + 1)
                            * 1.0f / onePageSize);
                }
            }

            // Each poster URL is rewritten for the current poster size. The corner mark comes from
            // a local bitmap when the new-corner option is off, or from corner_mark_img_url when
            // it is on and the URL is set, offset by the same scaled amounts in both cases.
            for (FilmListItem item : filmItem.filmList) {
                String imgUrl = CommonUiTools.processCompressImageUrl(item.small_img_url, posterWidth, posterHeight);
                int idx = movieListView.addItem(item.film_name, imgUrl, item);
                if (!AppFuncCfg.enableNewCorner()) {
                    Bitmap flagBitmap = CommonUiTools.getFlagBimtap(mContext, item);
                    if (flagBitmap != null) {
                        movieListView.setItemCover(idx, flagBitmap,
                                App.Operation(-4.0f), App.Operation(-2.0f));
                    }
                } else if (!TextUtils.isEmpty(item.corner_mark_img_url)){
                    movieListView.setItemCoverUrl(idx, item.corner_mark_img_url,
                            App.Operation(-4.0f), App.Operation(-2.0f));
                }
            }

            // A count of 0 or less hides the grid and shows the empty tip.
            setFilmCountInfo();
            if (xulFilmListView != null) {
                xulFilmListView.setStyle("display", filmItemCount <= 0 ? "none" : "block");
                xulFilmListView.resetRender();
            }
            showEmptyTips(filmItemCount <= 0);
        }
    }

    /**
     * Picks the category whose name equals the metadata name (otherwise selectedCategoryIndex
     * keeps its value), appends the special-topic category when topics exist, applies the picked
     * category's layout and loads it. An empty or missing category list does nothing.
     */
    private void onGetCategoryItem(MediaAssetsInfo categoryItem) {

        if (categoryItem == null || categoryItem.cList == null || categoryItem.cList.size() == 0) {
            return;
        }

        for (int i = 0; i < categoryItem.cList.size(); i++) {
            if (categoryItem.cList.get(i).name.equals(mMetadataInfo.name)) {
                selectedCategoryIndex = i;
                break;
            }
        }
        CategoryItem firstItem = categoryItem.cList.get(selectedCategoryIndex);
        Logger.i(TAG, "onGetCategoryItem() Item name:" + firstItem.name + ",metadata:" + mMetadataInfo.name + ",index:" + selectedCategoryIndex);

        if (specialTopic != null && specialTopic.size() > 0) {
            CategoryItem specialItem = new CategoryItem();
            specialItem.id = "";
            specialItem.name = ActivityAdapter.STR_VIDEOLIST_SPECIAL_NAME;
            specialItem.uiStyle = 0x100 + firstItem.uiStyle;
            categoryItem.cList.add(specialItem);
        }

        resetUiStyle(firstItem.uiStyle); // 设置ui样式
        getFilmByCategoryId(
                firstItem.id);
    }

    /**
     * 根据电影分类id获取该分类下的电影列表
     */
    private void getFilmByCategoryId(final String selCategoryId) {
        // Switches the current category and restarts paging, dropping any label filter. A null id
        // returns without touching state. An empty id builds the special-topic list locally from
        // the topics that match the sort, ending the loading step here since no request is made;
        // any other id requests page 0 from the server.
        if (selCategoryId == null) {
            return;
        }
        Logger.i(TAG, "categoryId=" + selCategoryId);
        currentSelCategoryId = selCategoryId;
        filterStr = "";
        currentDownLoadPage = 0;
        isDownloadingMore = false;
        if (TextUtils.isEmpty(currentSelCategoryId)) {
            movieListView.removeAllItems();
            for (SpecialTopicPutInfo topic : specialTopic) {
                if (TextUtils.isEmpty(topic.nns_ex_data) || topic.nns_ex_data.equalsIgnoreCase(sortType)) {
                    movieListView.addWideItem(topic.name, topic.img0, topic, null, 0, 0);
                }
            }

            if (movieListView.getItemCount() <= 0) {
                showEmptyTips(true);
                if (xulFilmListView != null) {
                    xulFilmListView.setStyle("display", "none");
                    xulFilmListView.resetRender();
                }

                filmItemCount = 0;
                filmPageCount = 0;
                setFilmCountInfo();
            } else {
                if (xulFilmListView != null) {
                    xulFilmListView.setStyle("display", "block");
                    xulFilmListView.resetRender();
                }
                showEmptyTips(false);
                // Topics are counted four per page, e.g. 6 topics give ceil(6 / 4) = 2 pages.
                onePageSize = 4;
                filmItemCount = movieListView.getItemCount();
                filmPageCount = (int) Math.ceil(filmItemCount * 1.0f / onePageSize);
                setFilmCountInfo();
            }
            stopLoading();
        } else {
            movieListView.removeAllItems();
            addTaskToGetVideoList();
        }
    }

    /**
     * Raises the error with a fixed code, dialog type 11 and reporting on; on factory CH devices
     * no dialog is shown.
     */
    private void showErrorDialog() {
        ApplicationException e = new ApplicationException(mContext, "1002007");
        e.setDialogType(11);
        e.setReport(true);
        if (DeviceInfo.isFactoryCH()) {
            e.setShowDialog(false);
        } else {
            e.setShowDialog(true);
        }
        e.start();
        if (DeviceInfo.isFactoryCH()) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static final int MESSAGE_GET_LABEL_ITEM = 1;

    /**
     * Binds category names to fixed-size centered text views, reusing convertView when one is
     * given. setCategoryInfo must be called before getItem or getPackageId; getCount returns 0
     * until then.
     */
    class CategoryListAdapter extends BaseAdapter {
        private MediaAssetsInfo mCategoryInfo;

        public void setCategoryInfo(MediaAssetsInfo info) {
            mCategoryInfo = info;
            notifyDataSetChanged();
        }

        public String getPackageId() {
            return mCategoryInfo.package_id;
        }

        @Override
        public int getCount() {
            if (mCategoryInfo != null && mCategoryInfo.cList != null) {
                return mCategoryInfo.cList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return mCategoryInfo.cList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LightTextView categoryTextView;
            if (convertView == null) {
                categoryTextView = new LightTextView(mContext);
                categoryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.OperationHeight(26));
                categoryTextView.setGravity(Gravity.CENTER);

                AbsListView.LayoutParams lps = new AbsListView.LayoutParams(App.OperationHeight(250), App.OperationHeight(45));
                categoryTextView.setLayoutParams(lps);
            } else {
                categoryTextView = (LightTextView) convertView;
                // A recycled view that held the highlight loses it before being rebound, so the
                // flag cannot follow the view to another position; the view bound at
                // selectedCategoryIndex then takes it if no other view holds it.
                if (categoryTextView == selectedCategory) {
                    selectedCategory.setFlag(false);
                    selectedCategory = null;
                }
            }
            categoryTextView.setText(mCategoryInfo.cList.get(position).name);
            categoryTextView.setGravity(Gravity.CENTER);
            if (selectedCategory == null && position == selectedCategoryIndex) {
                selectedCategory = categoryTextView;
                selectedCategory.setFlag(true);
            }
            return categoryTextView;
        }
    }

    /**
     * Queues a request for one label type's items through the download service, with results sent
     * to mHandler. The message number is MESSAGE_GET_LABEL_ITEM times the 1-based index, so it
     * carries the type's position; an index of 0 or less, or a null type, sends nothing.
     */
    public void loadLabelData(LabelSort mLabelSort, int index) {
        if (index > 0 && mLabelSort != null) {
            DownLoadService service = App.getInstance().getTaskService();
            ApiTask task = new ApiTask();
            Api api = new GetSortLabelItemParams(mMetadataInfo.packet_id, mLabelSort.label_id, 0, 20);
            task.setApi(api);
            task.setHandler(mHandler);
            task.setParser(new GetSortLabelItemSAXParser<List<LabelSortItem>>());
            task.setMessageNumber(MESSAGE_GET_LABEL_ITEM * index);
            service.addTask(task);
        }
    }

    /**
     * Collects label item lists as they arrive. msg.what is the 1-based index, so index = what -
     * 1, and a what of 0 is ignored. For the third type, what is 3, index is 2, and 3 / 3 = 1
     * matches MESSAGE_GET_LABEL_ITEM. Each list gets a no-label entry at the front, which becomes
     * its group's first, default item.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int index = msg.what / (MESSAGE_GET_LABEL_ITEM) - 1;
            if (index == -1) {
                return;
            }

            switch (msg.what / (index + 1)) {
                case MESSAGE_GET_LABEL_ITEM:
                    if (msg.obj != null) {
                        List<LabelSortItem> labelItems = (List<LabelSortItem>) msg.obj;
                        LabelSortItem noLabel = new LabelSortItem();
                        noLabel.name = ActivityAdapter.STR_VIDEOLIST_NO_LABEL;
                        labelItems.add(0, noLabel);
                        if (allLabelItems == null) {
                            allLabelItems = new LinkedHashMap<LabelSort, List<LabelSortItem>>();
                        }
                        allLabelItems.put(labels.get(index), labelItems);
                        // The LinkedHashMap holds lists in arrival order, and only when every
                        // label type has one is it refilled in the order of labels and handed to
                        // the filter stream.
                        if (allLabelItems.size() == labels.size()) {
                            // 按标签类型的原始顺序重新排列
                            Map<LabelSort, List<LabelSortItem>> tempLabelItems = new HashMap<>(allLabelItems);
                            allLabelItems.clear();
                            for (int i = 0; i < tempLabelItems.size(); i++) {
                                allLabelItems.put(labels.get(i), tempLabelItems.get(labels.get(i)));
                            }
                            filterLabelPendingStream.setBaseStream(convertFilterData2Xml(allLabelItems));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Failures end a loading step and show the error dialog. On success, the special-topic
     * category is appended before the list becomes category XML, so XUL positions and
     * categoryItems both include it.
     */
    private final class SccmsApiGetMediaAssetsInfoTaskListener implements
            SccmsApiGetMediaAssetsInfoTask.ISccmsApiGetMediaAssetsInfoTaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo,
                            ServerApiCommonError error) {
            stopLoading();
            showErrorDialog();
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo,
                              MediaAssetsInfo result) {
            Logger.i(TAG, "SccmsApiGetMediaAssetsInfoTaskListener onSuccess(), result:" + result.toString());
            addSpecials(result);
            categoryPendingStream.setBaseStream(convertCategoryData2Xml(result.cList));
        }
    }

    /**
     * Appends a category named STR_VIDEOLIST_SPECIAL_NAME with an empty id when topics exist. It
     * gets 0x100 plus the first category's uiStyle, so resetUiStyle lays it out like that
     * category, e.g. first style 3 gives 0x103, horizontal. An empty or missing list is left
     * unchanged.
     */
    private void addSpecials(MediaAssetsInfo categoryItem) {
        if (categoryItem == null || categoryItem.cList == null || categoryItem.cList.size() == 0) {
            return;
        }

        CategoryItem firstItem = categoryItem.cList.get(0);

        if (specialTopic != null && specialTopic.size() > 0) {
            CategoryItem specialItem = new CategoryItem();
            specialItem.id = "";
            specialItem.name = ActivityAdapter.STR_VIDEOLIST_SPECIAL_NAME;
            specialItem.uiStyle = 0x100 + firstItem.uiStyle;
            categoryItem.cList.add(specialItem);
        }

    }

    // 获取 类别下的视频列表
    private final class SccmsApiGetVideoListTaskListener implements
            SccmsApiGetVideoListTask.ISccmsApiGetVideoListTaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            stopLoading();
            // A failed load-more steps the page index back so the next look-ahead asks for the
            // same page; a failed first load shows a network-error toast and hides the grid.
            if (isDownloadingMore) {
                currentDownLoadPage--;
            } else {
                UITools.ShowLongToast(VideoListActivityV2.this, ActivityAdapter.STR_VIDEOLIST_TIPS_NETWORK_ERR);
                if (xulFilmListView != null) {
                    xulFilmListView.setStyle("display", "none");
                    xulFilmListView.resetRender();
                }
            }
            isDownloadingMore = false;
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, FilmItem result) {
            stopLoading();
            Logger.i(TAG, "SccmsApiGetVideoListTaskListener onSuccess(), result:" + result.toString());
            // An empty list zeroes film_num so the empty tip shows even if the server reported a
            // count; isDownloadingMore is cleared only after the items have been added.
            if (result != null && result.filmList != null && result.filmList.size() <= 0) {
                result.film_num = 0;
            }
            onGetVideoList(result);
            isDownloadingMore = false;
        }
    }

    // 获取 类别下按标签筛选的视频列表
    private final class SccmsApiGetVideoListByLabelTaskListener implements
            SccmsApiGetVideoListByLabelTask.ISccmsApiGetVideoListByLabelTaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            stopLoading();
            // Unlike the plain list, a failed first filtered load shows the empty state with zero
            // counts and no toast.
            if (isDownloadingMore) {
                currentDownLoadPage--;
            } else {
                filmItemCount = 0;
                filmPageCount = 0;
                setFilmCountInfo();
                showEmptyTips(true);
                if (xulFilmListView != null) {
                    xulFilmListView.setStyle("display", "none");
                    xulFilmListView.resetRender();
                }
            }
            isDownloadingMore = false;
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, FilmItem result) {
            stopLoading();
            Logger.i(TAG, "SccmsApiGetVideoListByLabelTaskListener onSuccess(), result:" + result.toString());
            if (result != null && result.filmList != null && result.filmList.size() <= 0) {
                result.film_num = 0;
            }
            onGetVideoList(result);
            isDownloadingMore = false;
        }
    }

    /**
     * Failures end a loading step and show the error dialog. Types are numbered from 1 for
     * loadLabelData, so a message number of 0 is never produced; with no types, an empty stream is
     * set so the pending filter stream still gets a base stream.
     */
    private final class SccmsApiGetVideoLabelTypeTaskListener implements
            SccmsApiGetVideoLabelTypeTask.ISccmsApiGetVideoLabelTypeTaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            stopLoading();
            showErrorDialog();
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, List<LabelSort> result) {
            Logger.i(TAG, "SccmsApiGetVideoLabelTypeTaskListener onSuccess(), result:" + result.toString());
            if (result != null && !result.isEmpty()) {
                int i = 1;
                labels = result;
                for (LabelSort mLabelSort : result) {
                    loadLabelData(mLabelSort, i++);
                }
            } else {

                filterLabelPendingStream.setBaseStream(new ByteArrayInputStream("".getBytes()));
            }
        }
    }

    /**
     * Refreshes the page text on each move and asks for the next chunk when the selection is
     * within downloadPageSize items of the loaded end, more films exist and no load-more is
     * running. The special-topic category, with its empty id, is never extended. Example: 40 of
     * 100 loaded with downloadPageSize 40, position 0 gives 40 + 0 ≥ 40, so page 1 is requested at
     * once.
     */
    private final class OnSelectionChangedLsnrOfmovieListView implements FilmListView.OnSelectionChangedListener {
        @Override
        public void onSelectionChanged(int position, Object selected) {
            setFilmCountInfo();
            Logger.i(TAG, "onSelectionChanged position:" + position);
            if (!TextUtils.isEmpty(currentSelCategoryId) && !isDownloadingMore && (downloadPageSize + position) >= movieListView.getItemCount() && (movieListView.getItemCount() < filmItemCount)) {
                isDownloadingMore = true;
                currentDownLoadPage++;
                addTaskToGetVideoList();
            }
        }
    }

    /**
     * Topic items open SpecialActivity with the topic as special_info; any other item is treated
     * as a FilmListItem and opened by showDetailedV3 with style 0 for Type 0 and 1 otherwise.
     */
    private final class OnClickLsnrOfmovieListView implements FilmListView.OnClickListener {
        @Override
        public void onClick(int position, Object data) {
            if (data instanceof SpecialTopicPutInfo) {
                SpecialTopicPutInfo topic = (SpecialTopicPutInfo) data;
                Intent mIntent = new Intent(mContext, SpecialActivity.class);
                mIntent.putExtra("special_info", topic);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(mIntent);
            } else {
                FilmListItem filmListItem = (FilmListItem) data;
                showDetailedV3(filmListItem, interfaceStyle == 0 ? 0 : 1, movieListView, mMetadataInfo);
            }
        }
    }

    /**
     * On the listed device types gotoMainActivityIfFromOut(false) runs first, then the default
     * back handling.
     */
    @Override
    public void onBackPressed() {
        if (DeviceInfo.isZW() || DeviceInfo.isFactoryTCL()
                || DeviceInfo.isTclBox() || DeviceInfo.isSWT_V15() || DeviceInfo.isQUANZHI()) {
            gotoMainActivityIfFromOut(false);
        }
        super.onBackPressed();
    }

}
