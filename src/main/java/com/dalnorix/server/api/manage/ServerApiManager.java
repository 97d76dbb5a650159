/*
 * Turns each backend call into an HTTP task object and queues it on one shared engine. Callers get
 * the single instance from i(), call init() once to create the engine, and then call any API
 * method with request values and a listener. Each method builds the matching task from its
 * arguments, attaches the listener, and returns whatever the engine's addTask reports. None of
 * these methods waits for or returns the response itself. Only the two fixed-type search methods
 * and APIGetSpecialTopicPkgContent add values of their own; the rest pass their arguments through
 * unchanged.
 */
package com.dalnorix.server.api.manage;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.httpapi.core.SCHttpApiEngine;
import com.dalnorix.core.epgapi.params.AddCollectParams;
import com.dalnorix.core.epgapi.params.GetUserAuthV2Params;
import com.dalnorix.huawei.api.HWApiPlayAuthorizationTask;
import com.dalnorix.huawei.api.HWApiTransformIDTask;
import com.dalnorix.mgtv.api.MgtvApiGetMQTTClientInfoTask;
import com.dalnorix.sccms.api.SccmsApiAAAGetLicenseTask;
import com.dalnorix.sccms.api.SccmsApiAddPlayRecordTask;
import com.dalnorix.sccms.api.SccmsApiCheckUpdateTask;
import com.dalnorix.sccms.api.SccmsApiCheckValidByWebTokenTask;
import com.dalnorix.sccms.api.SccmsApiCheckWebTokenTask;
import com.dalnorix.sccms.api.SccmsApiConvertIDTask;
import com.dalnorix.sccms.api.SccmsApiGetAdInfoByAdPosListTask;
import com.dalnorix.sccms.api.SccmsApiGetCatchVideoRecordTask;
import com.dalnorix.sccms.api.SccmsApiGetChannelListV2Task;
import com.dalnorix.sccms.api.SccmsApiGetCollectRecordTask;
import com.dalnorix.sccms.api.SccmsApiGetCommonVideoIdTask;
import com.dalnorix.sccms.api.SccmsApiGetEpgIndexTask;
import com.dalnorix.sccms.api.SccmsApiGetInitMetaDataTask;
import com.dalnorix.sccms.api.SccmsApiGetPlayRecordTask;
import com.dalnorix.sccms.api.SccmsApiGetPlaybillTask;
import com.dalnorix.sccms.api.SccmsApiGetReplayRecommendDataTask;
import com.dalnorix.sccms.api.SccmsApiGetSecretKeysTask;
import com.dalnorix.sccms.api.SccmsApiGetUiPackageTask;
import com.dalnorix.sccms.api.SccmsApiGetUserAuthTask;
import com.dalnorix.sccms.api.SccmsApiGetUserAuthV2Task;
import com.dalnorix.sccms.api.SccmsApiGetWeatherInfoTask;
import com.dalnorix.sccms.api.SccmsApiN3A2GetEpgDataTask;
import com.dalnorix.sccms.api.SccmsApiRequestVideoPlayV2Task;
import com.dalnorix.jsdx.SccmsApiGetJSDXTokenIdTask;
import com.dalnorix.mgtv.api.MgtvApiCheckNetStateTask;
import com.dalnorix.mgtv.api.MgtvApiGetMessageBoardDataTask;
import com.dalnorix.mgtv.api.MgtvApiGetMsgBoardSendRespondTask;
import com.dalnorix.mgtv.api.MgtvApiGetSystemMessageTask;
import com.dalnorix.sccms.api.SccmsApiGetAdInfoTask;
import com.dalnorix.sccms.api.SccmsApiGetAssetsInfoByVideoIdTask;
import com.dalnorix.sccms.api.SccmsApiGetFilmListByLabelTask;
import com.dalnorix.sccms.api.SccmsApiGetHotWordsTask;
import com.dalnorix.sccms.api.SccmsApiGetMediaAssetsInfoTask;
import com.dalnorix.sccms.api.SccmsApiGetRelevantFilmsTask;
import com.dalnorix.sccms.api.SccmsApiGetSpecialTopicColumnTreeTask;
import com.dalnorix.sccms.api.SccmsApiGetSpecialTopicPkgContentLstTask;
import com.dalnorix.sccms.api.SccmsApiGetSpecialTopicPutTask;
import com.dalnorix.sccms.api.SccmsApiGetSpeedTestMissionInfoTask;
import com.dalnorix.sccms.api.SccmsApiGetVideoIdByMgtvAssetIdTask;
import com.dalnorix.sccms.api.SccmsApiGetVideoInfoV2Task;
import com.dalnorix.sccms.api.SccmsApiGetVideoLabelTypeTask;
import com.dalnorix.sccms.api.SccmsApiGetVideoListByLabelTask;
import com.dalnorix.sccms.api.SccmsApiGetVideoListTask;
import com.dalnorix.sccms.api.SccmsApiGetVideoScoreByUserIdTask;
import com.dalnorix.sccms.api.SccmsApiReportSpeedTestResultTask;
import com.dalnorix.sccms.api.SccmsApiRequestVideoPlayTask;
import com.dalnorix.sccms.api.SccmsApiSearchActorsAndDirectorsByPinyinTask;
import com.dalnorix.sccms.api.SccmsApiSearchVideoByPinyinTask;
import com.dalnorix.sccms.api.SccmsApiSetVideoScoreTask;

/**
 * 服务器接口管理，可直接添加对应的方法完成接口调用
 *
 */
public class ServerApiManager {
    /**
     * Log tag, used only by i() on the call that creates the instance.
     */
    private static final String TAG = "ServerApiManager";

    /**
     * Shared instance; it stays null until i() is first called, and nothing in this class sets it
     * back to null.
     */
    private static ServerApiManager apiManager = null;
    /**
     * Creates the instance lazily on the first call and returns the same object after that. It
     * does not call init(), so the caller must do that before using any API method.
     */
    public static ServerApiManager i() {
        if(apiManager == null){
            // Logged only on the call that actually creates the instance, so later calls to i()
            // write nothing.
            Logger.i(TAG, "i() first create");
            apiManager = new ServerApiManager();
        }
        return apiManager;
    }

    /**
     * True once i() has run at least once. It does not show whether init() has been called, so a
     * true result does not mean the engine exists yet.
     */
    public static boolean isInstanced() {
        return apiManager != null;
    }

    /**
     * Engine that every API method hands its task to. It stays null until init() runs, and any API
     * method called before that throws a NullPointerException at addTask.
     */
    private SCHttpApiEngine httpApiEngine = null;

    /**
     * Builds a fresh engine on every call and replaces any earlier one. It always returns true, so
     * its result carries no failure information.
     */
    public boolean init() {
        httpApiEngine = new SCHttpApiEngine();
        // The field already points at the new engine before this call, so if engine init throws,
        // later API calls still reach that engine.
        httpApiEngine.init(true);
        return true;
    }

    /**
     * APIGetRelevantFilms:                 获取相关影片列表
     */
    public int APIGetRelevantFilms(String nns_video_id, int nns_video_type, String nns_media_assets_id, String nns_category_id,
                                   int nns_page_index, int nns_page_size, SccmsApiGetRelevantFilmsTask.ISccmsApiGetRelevantFilmsTaskListener lsr) {
        // Arguments go to the constructor in signature order. There is no range check on page
        // index or page size here, so a zero or negative value reaches the task as given.
        SccmsApiGetRelevantFilmsTask task = new SccmsApiGetRelevantFilmsTask(nns_video_id, nns_video_type, nns_media_assets_id, nns_category_id,
                nns_page_index, nns_page_size);
        // The listener is attached before the task is queued, so the task already holds it when
        // the engine receives it. A null listener is passed on without a check.
        task.setListener(lsr);
        // Returns the engine's addTask result unchanged; this method never inspects it, and every
        // other API method here follows the same pattern.
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetSystemMessage                   获取信息推送（系统消息）
     */
    public int APIGetSystemMessage(String messageID, String handler, String version, String mac,
                         MgtvApiGetSystemMessageTask.IMgtvApiGetSystemMessageTaskListener lsr){
        // Builds the system-message request from the message id, handler, version and mac strings,
        // none of which are checked here.
        MgtvApiGetSystemMessageTask task = new MgtvApiGetSystemMessageTask(messageID, handler, version, mac);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     *  APIGetVideoInfoV2                     获取影片基本信息新
     */
    public int APIGetVideoInfoV2(String nns_video_id, int nns_video_type,
                       SccmsApiGetVideoInfoV2Task.ISccmsApiGetVideoInfoV2TaskListener lsr){
        // Only the video id and type are sent. The type is an int here, while APIGetUserAuth takes
        // its video type as a String.
        SccmsApiGetVideoInfoV2Task task = new SccmsApiGetVideoInfoV2Task(nns_video_id, nns_video_type);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     *  APIGetFilmListByLabel                  获取标签命中影片列表
     */
    public int APIGetFilmListByLabel(String nns_label_id, int nns_video_type, int nns_page_index, int nns_page_size,
                           String nns_sort_type,SccmsApiGetFilmListByLabelTask.ISccmsApiGetFilmListByLabelTaskListener lsr){
        // The sort type is a free-form string forwarded as is. The label id, video type and paging
        // values follow in constructor order.
        SccmsApiGetFilmListByLabelTask task = new SccmsApiGetFilmListByLabelTask(nns_label_id, nns_video_type, nns_page_index,
                nns_page_size, nns_sort_type);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     *  APISetVideoScore                      影片推荐打分上报
     */
    public int APISetVideoScore(String nns_media_assets_id, String nns_video_id, int nns_video_type, int nns_score,
                                SccmsApiSetVideoScoreTask.ISccmsApiSetVideoScoreTaskListener lsr){
        // The score is forwarded as an int with no bounds check in this method, so any allowed
        // range must be enforced before this call.
        SccmsApiSetVideoScoreTask task = new SccmsApiSetVideoScoreTask(nns_media_assets_id, nns_video_id, nns_video_type, nns_score);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     *  APIGetHotWords                        获取热词列表
     */
    public int APIGetHotWords(int page_index, int page_size, SccmsApiGetHotWordsTask.ISccmsApiGetHotWordsTaskListener lsr){
        // Paging values are the only input; no search filter is passed.
        SccmsApiGetHotWordsTask task = new SccmsApiGetHotWordsTask(page_index, page_size);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APISearchActorsAndDirectorsByPinyin
     *                 					根据完全拼音搜索演员/导演 包括演员和导演的nns_name和nns_pinyin.
     * @param nns_pinyin
     * @param lsr
     * @return
     */
    public int APISearchActorsAndDirectorsByPinyin(
            String nns_pinyin, SccmsApiSearchActorsAndDirectorsByPinyinTask.ISccmsApiSearchActorsAndDirectorsByPinyinTaskListener lsr){
        // The pinyin string is the only argument and reaches the task unchanged, with no trimming
        // or null check here.
        SccmsApiSearchActorsAndDirectorsByPinyinTask task = new SccmsApiSearchActorsAndDirectorsByPinyinTask(nns_pinyin);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APISearchVideoByPinyin
     *                 					根据完全拼音匹配包内影片搜索视频
     * @param nns_packet_id
     * @param nns_search_key
     * @param nns_page_index
     * @param nns_page_size
     * @param lsr
     * @return
     */
    public int APISearchVideoByPinyin(String nns_packet_id, String nns_search_key, int nns_page_index, int nns_page_size,
                                      SccmsApiSearchVideoByPinyinTask.ISccmsApiSearchVideoByPinyinTaskListener lsr){
        // Delegates to the six-argument overload with the search type fixed to "pinyin_likechar",
        // so this entry point and the general one share one construction path.
        return APISearchVideoByPinyin(nns_packet_id, nns_search_key, "pinyin_likechar", nns_page_index, nns_page_size, lsr);
    }

    /**
     * APISearchVideoByChinese
     *                 					根据模糊中文匹配包内影片搜索视频
     * @param nns_packet_id
     * @param nns_search_key
     * @param nns_page_index
     * @param nns_page_size
     * @param lsr
     * @return
     */
    public int APISearchVideoByChinese(String nns_packet_id, String nns_search_key, int nns_page_index, int nns_page_size,
                                       SccmsApiSearchVideoByPinyinTask.ISccmsApiSearchVideoByPinyinTaskListener lsr) {
        // Uses the same task class as the pinyin search; only the fixed search type
        // "name_likechar" differs. Unlike the five-argument pinyin overload, it builds the task
        // directly instead of delegating.
        SccmsApiSearchVideoByPinyinTask task = new SccmsApiSearchVideoByPinyinTask(nns_packet_id, nns_search_key, "name_likechar", nns_page_index,
                nns_page_size);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APISearchVideoByPinyin
     *                 					根据完全拼音匹配包内影片搜索视频
     * @param nns_packet_id
     * @param nns_search_key
     * @param search_type
     * @param nns_page_index
     * @param nns_page_size
     * @param lsr
     * @return
     */
    public int APISearchVideoByPinyin(String nns_packet_id, String nns_search_key, String search_type, int nns_page_index,
                                      int nns_page_size, SccmsApiSearchVideoByPinyinTask.ISccmsApiSearchVideoByPinyinTaskListener lsr){
        // This is the general form behind the five-argument pinyin search, and search_type comes
        // from the caller. Passing "name_likechar" here builds the same task as
        // APISearchVideoByChinese.
        SccmsApiSearchVideoByPinyinTask task = new SccmsApiSearchVideoByPinyinTask(nns_packet_id, nns_search_key, search_type, nns_page_index, nns_page_size);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetAssetsInfoByVideoId        获取影片可用资源列表
     * @param nns_video_id
     * @param lsr
     * @return
     */
    public int APIGetAssetsInfoByVideoId(String nns_video_id,
                                         SccmsApiGetAssetsInfoByVideoIdTask.ISccmsApiGetAssetsInfoByVideoIdTaskListener lsr){
        // Builds a request for a single video id, with nothing else sent.
        SccmsApiGetAssetsInfoByVideoIdTask task = new SccmsApiGetAssetsInfoByVideoIdTask(nns_video_id);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetVideoScoreByUserId        根据用户id获取用户对当前点播的影片打分评论.
     * @param nns_video_id
     * @param nns_user_id
     * @param lsr
     * @return
     */
    public int APIGetVideoScoreByUserId(String nns_video_id, String nns_user_id,
                                         SccmsApiGetVideoScoreByUserIdTask.ISccmsApiGetVideoScoreByUserIdTaskListener lsr){
        // Both the video id and the user id are forwarded unchecked, in that order.
        SccmsApiGetVideoScoreByUserIdTask task = new SccmsApiGetVideoScoreByUserIdTask(nns_video_id, nns_user_id);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetVideoIdByMgtvAssetId       根据MGTV的综合信息获取Video_id
     * @param nns_asset_id
     * @param nns_clip_id
     * @param nns_file_id
     * @param lsr
     * @return
     */
    public int APIGetVideoIdByMgtvAssetId(String nns_asset_id, String nns_clip_id, String nns_file_id,
                                          SccmsApiGetVideoIdByMgtvAssetIdTask.ISccmsApiGetVideoIdByMgtvAssetIdTaskListener lsr){
        // The three external ids are passed together to the constructor in asset, clip, file
        // order. APIGetCommonVideoId takes the same three plus a live id.
        SccmsApiGetVideoIdByMgtvAssetIdTask task = new SccmsApiGetVideoIdByMgtvAssetIdTask(nns_asset_id, nns_clip_id, nns_file_id);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetMediaAssetsInfo
     *                 					获取私有cdn资源列表
     * @param nns_packet_id
     * @param lsr
     * @return
     */
    public int APIGetMediaAssetsInfo(String nns_packet_id, SccmsApiGetMediaAssetsInfoTask.ISccmsApiGetMediaAssetsInfoTaskListener lsr){
        // The packet id is the only request value.
        SccmsApiGetMediaAssetsInfoTask task = new SccmsApiGetMediaAssetsInfoTask(nns_packet_id);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetVideoList
     *                 					获取影片列表
     * @param nns_packet_id
     * @param nns_category_id
     * @param nns_sort_type
     * @param nns_page_index
     * @param nns_page_size
     * @param lsr
     * @return
     */
    public int APIGetVideoList(String nns_packet_id, String nns_category_id, String nns_sort_type, int nns_page_index,
                               int nns_page_size, SccmsApiGetVideoListTask.ISccmsApiGetVideoListTaskListener lsr){
        // Constructor order is packet, category, sort type, page index, page size, which matches
        // this method's parameter order.
        SccmsApiGetVideoListTask task = new SccmsApiGetVideoListTask(nns_packet_id, nns_category_id, nns_sort_type, nns_page_index, nns_page_size);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetVideoListByLabel
     *                 					根据标签id获取影片列表
     * @param nns_packet_id
     * @param nns_category_id
     * @param nns_sort_type
     * @param nns_page_index
     * @param nns_page_size
     * @param nns_label_id
     * @param lsr
     * @return
     */
    public int APIGetVideoListByLabel(String nns_packet_id, String nns_category_id, String nns_sort_type, int nns_page_index,
                                      int nns_page_size,String nns_label_id, SccmsApiGetVideoListByLabelTask.ISccmsApiGetVideoListByLabelTaskListener lsr){
        // The label id comes last, after the paging values, in both this signature and the
        // constructor. In APIGetFilmListByLabel it comes first.
        SccmsApiGetVideoListByLabelTask task = new SccmsApiGetVideoListByLabelTask(nns_packet_id, nns_category_id, nns_sort_type, nns_page_index, nns_page_size, nns_label_id);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetVideoLabelType
     *                 					获取影片标签分类
     * @param nns_packet_id
     * @param lsr
     * @return
     */
    public int APIGetVideoLabelType(String nns_packet_id, SccmsApiGetVideoLabelTypeTask.ISccmsApiGetVideoLabelTypeTaskListener lsr){
        // The packet id is the only request value.
        SccmsApiGetVideoLabelTypeTask task = new SccmsApiGetVideoLabelTypeTask(nns_packet_id);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * ApiRequestVideoPlay                  向平台请求播放
     * @param nns_video_id
     * @param nns_video_type
     * @param nns_day
     * @param nns_begin
     * @param nns_time_len
     * @param nns_huawei_cid
     * @param lsr
     * @return
     */
    public int ApiRequestVideoPlay(String nns_video_id, int nns_video_type,String nns_packed_id,String nns_category_id,int nns_video_index, String nns_media_id,
                                   String nns_quality,String nns_day, String nns_begin, String nns_time_len, String nns_huawei_cid,
                                   SccmsApiRequestVideoPlayTask.ISccmsApiRequestVideoPlayTaskListener lsr){
        // Eleven request values are forwarded by position. Video type and index are ints, while
        // day, begin and time length are Strings, so the caller formats those before this call.
        SccmsApiRequestVideoPlayTask task = new SccmsApiRequestVideoPlayTask(nns_video_id, nns_video_type,nns_packed_id,nns_category_id,nns_video_index,nns_media_id,
                nns_quality, nns_day, nns_begin, nns_time_len, nns_huawei_cid);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetMessageBoardData:              获取留言板内容
     */
    public int APIGetMessageBoardData(MgtvApiGetMessageBoardDataTask.IMgtvApiGetMessageBoardDataTaskListener lsr){
        // Takes no request values; the task is built with its no-argument constructor.
        MgtvApiGetMessageBoardDataTask task = new MgtvApiGetMessageBoardDataTask();
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetMsgBoardSendRespond                  返回留言板信息提交的服务器返回结果
     */
    public int APIGetMsgBoardSendRespond(String url, MgtvApiGetMsgBoardSendRespondTask.IMgtvApiGetMsgBoardSendRespondTaskListener lsr) {
        // The caller supplies the complete url string; this method neither builds nor checks it.
        MgtvApiGetMsgBoardSendRespondTask task = new MgtvApiGetMsgBoardSendRespondTask(url);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetAdInfoData                  获取广告位信息
     */
    public int APIGetAdInfoData(String id, SccmsApiGetAdInfoTask.ISccmsApiGetAdInfoTaskListener lsr) {
        // The id string is the only request value.
        SccmsApiGetAdInfoTask task = new SccmsApiGetAdInfoTask(id);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetSpecialTopicPutData                  获取专题信息
     */
    public int APIGetSpecialTopicPutData(String nn_packet_id, String nn_packet_type, SccmsApiGetSpecialTopicPutTask.ISccmsApiGetSpecialTopicPutTaskListener lsr) {
        // Two-argument form without a special id; the overload below puts one in front of the same
        // two values.
        SccmsApiGetSpecialTopicPutTask task = new SccmsApiGetSpecialTopicPutTask(nn_packet_id,nn_packet_type);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetSpecialTopicPutData                  获取专题信息
     */
    public int APIGetSpecialTopicPutData(String special_id,String nn_packet_id, String nn_packet_type, SccmsApiGetSpecialTopicPutTask.ISccmsApiGetSpecialTopicPutTaskListener lsr) {
        // Same task class as the overload above, built through its three-argument constructor with
        // special_id first.
        SccmsApiGetSpecialTopicPutTask task = new SccmsApiGetSpecialTopicPutTask(special_id,nn_packet_id,nn_packet_type);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetSpecialTopicColumnTreeData        	获取栏目数据接口
     * @param nns_special_id
     * @param lsr
     * @return
     */
    public int APIGetSpecialTopicColumnTreeData(String nns_special_id,
                                         SccmsApiGetSpecialTopicColumnTreeTask.ISccmsApiGetSpecialTopicColumnTreeTaskListener lsr) {
        // The special id is the only request value.
        SccmsApiGetSpecialTopicColumnTreeTask task = new SccmsApiGetSpecialTopicColumnTreeTask(nns_special_id);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetSpecialTopicPkgContentLstData        		获取栏目数据接口
     * @param nns_special_id
     * @param lsr
     * @return
     */
    public int APIGetSpecialTopicPkgContentLstData(String nns_special_id,String nns_page_index,String nns_page_size,String nns_sort_type,String nns_include_category,
                                                SccmsApiGetSpecialTopicPkgContentLstTask.ISccmsApiGetSearchSpecialTopicPkgLstTaskListener lsr) {
        // Paging and sort values are Strings here, not ints as in the other list methods.
        // APIGetSpecialTopicPkgContent calls this method with fixed values.
        SccmsApiGetSpecialTopicPkgContentLstTask task = new SccmsApiGetSpecialTopicPkgContentLstTask(nns_special_id,nns_page_index,nns_page_size,nns_sort_type,nns_include_category);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetSpeedTestMissionInfo        		获取网络测速任务
     * @param lsr
     * @return
     */
    public int APIGetSpeedTestMissionInfo(SccmsApiGetSpeedTestMissionInfoTask.ISccmsApiGetSpeedTestMissionInfoTaskListener lsr) {
        // Takes no request values.
        SccmsApiGetSpeedTestMissionInfoTask task = new SccmsApiGetSpeedTestMissionInfoTask();
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIReportSpeedTestResult        		上报网络测速结果
     * @param nns_data
     * @param lsr
     * @return
     */
    public int APIReportSpeedTestResult(String nns_data,
                                        SccmsApiReportSpeedTestResultTask.ISccmsApiReportSpeedTestResultTaskListener lsr) {
        // nns_data is one string forwarded unchanged; any formatting of the measured results
        // happens before this call.
        SccmsApiReportSpeedTestResultTask task = new SccmsApiReportSpeedTestResultTask(nns_data);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * 以默认分页和排序参数获取专题包内容
     * @param nns_special_id
     * @param lsr
     * @return
     */
    public int APIGetSpecialTopicPkgContent(String nns_special_id,
                                                   SccmsApiGetSpecialTopicPkgContentLstTask.ISccmsApiGetSearchSpecialTopicPkgLstTaskListener lsr) {
        // By position this passes page index "0", page size "100", sort type "0" and an empty
        // string for nns_include_category, so callers of this method cannot change paging or
        // sorting.
        return APIGetSpecialTopicPkgContentLstData(nns_special_id,"0","100","0","",lsr);
    }

    /**
     * Takes only a listener; the task is built with no arguments.
     */
    public int APICheckMgtvNetState(MgtvApiCheckNetStateTask.IMgtvApiCheckNetStateTaskkListener lsr) {
        MgtvApiCheckNetStateTask task = new MgtvApiCheckNetStateTask();
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * 获取鉴权密钥
     * @param requestValue 请求参数
     * @param lsr 回调接口
     * @return
     */
    public int APIGetJSDXTokenId(String requestValue, SccmsApiGetJSDXTokenIdTask.ISccmsApiGetJSDXTokenIdTaskListener lsr){
        // requestValue is passed through unchanged as the only constructor argument.
        SccmsApiGetJSDXTokenIdTask task = new SccmsApiGetJSDXTokenIdTask(requestValue);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetEpgIndex                       获取EPG入口地址 (N1_A)
     */
    public int APIGetEpgIndex(SccmsApiGetEpgIndexTask.ISccmsApiGetEpgDataTaskListener lsr) {
        // Takes no request values.
        SccmsApiGetEpgIndexTask task = new SccmsApiGetEpgIndexTask();
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetSecretKeysTask                 获取加密密钥
     */
    public int APIGetSecretKeysTask(String decodeType, SccmsApiGetSecretKeysTask.ISccmsApiGetSecretKeysTaskListener lsr) {
        // decodeType is the only request value and is forwarded unchecked.
        SccmsApiGetSecretKeysTask task = new SccmsApiGetSecretKeysTask(decodeType);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APICheckUpdate                       检查升级
     */
    public int APICheckUpdate(SccmsApiCheckUpdateTask.ISccmsApiCheckUpdateTaskListener lsr) {
        // Takes no request values.
        SccmsApiCheckUpdateTask task = new SccmsApiCheckUpdateTask();
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetAdInfoByAdPosList              根据广告位获取广告 (the listener comes first here)
     */
    public int APIGetAdInfoByAdPosList(SccmsApiGetAdInfoByAdPosListTask.ISccmsApiGetAdInfoByAdPosListTaskListener lsr, String adPosId) {
        // Parameter order is listener first, then adPosId. Every other method here that takes
        // request values puts the listener last, so call sites need care.
        SccmsApiGetAdInfoByAdPosListTask task = new SccmsApiGetAdInfoByAdPosListTask(adPosId);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APICheckValidByWebToken              用户登录校验 (N200_A_4)
     */
    public int APICheckValidByWebToken(SccmsApiCheckValidByWebTokenTask.ISccmsApiCheckValidByWebTokenTaskListener lsr) {
        // Takes no request values; only the listener is supplied.
        SccmsApiCheckValidByWebTokenTask task = new SccmsApiCheckValidByWebTokenTask();
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APICheckWebToken                     刷新校验webtoken (N200_A_18)
     */
    public int APICheckWebToken(SccmsApiCheckWebTokenTask.ISccmsApiCheckWebTokenTaskListener lsr) {
        // Takes no request values; only the listener is supplied.
        SccmsApiCheckWebTokenTask task = new SccmsApiCheckWebTokenTask();
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIAAAGetLicense                     获取设备License (N212_A_1)
     */
    public int APIAAAGetLicense(String deviceId, SccmsApiAAAGetLicenseTask.ISccmsApiGetLicenseTaskListener lsr) {
        // deviceId is the only request value.
        SccmsApiAAAGetLicenseTask task = new SccmsApiAAAGetLicenseTask(deviceId);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIN3A2GetEpgData                    获取EPG元数据 (N3_A_2)
     */
    public int APIN3A2GetEpgData(SccmsApiN3A2GetEpgDataTask.ISccmsApiN3A2GetEpgDataTaskListener lsr) {
        // Takes no request values.
        SccmsApiN3A2GetEpgDataTask task = new SccmsApiN3A2GetEpgDataTask();
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetInitMetaData                   获取首页初始化元数据
     */
    public int APIGetInitMetaData(SccmsApiGetInitMetaDataTask.ISccmsApiGetInitMetaDataTaskListener lsr) {
        // Takes no request values.
        SccmsApiGetInitMetaDataTask task = new SccmsApiGetInitMetaDataTask();
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetUiPackage                      获取界面布局包
     */
    public int APIGetUiPackage(String uiVersion, String uiPackage, SccmsApiGetUiPackageTask.ISccmsApiGetUiPackageTaskListener lsr) {
        // uiVersion and uiPackage reach the constructor in that order.
        SccmsApiGetUiPackageTask task = new SccmsApiGetUiPackageTask(uiVersion, uiPackage);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetReplayRecommendData            获取回看推荐节目单 (N3_A_A_17)
     */
    public int APIGetReplayRecommendData(int nns_day_before, int nns_day_after, SccmsApiGetReplayRecommendDataTask.ISccmsApiGetReplayRecommendDataTaskListener lsr) {
        // The window is given as two int day counts, before and after, passed without range
        // checks.
        SccmsApiGetReplayRecommendDataTask task = new SccmsApiGetReplayRecommendDataTask(nns_day_before, nns_day_after);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetChannelListV2                  获取频道列表
     */
    public int APIGetChannelListV2(String nns_packet_id, String nns_category_id, SccmsApiGetChannelListV2Task.ISccmsApiGetChannelListV2TaskListener lsr) {
        // Packet and category ids reach the constructor in that order.
        SccmsApiGetChannelListV2Task task = new SccmsApiGetChannelListV2Task(nns_packet_id, nns_category_id);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetPlayRecord                     获取播放记录
     */
    public int APIGetPlayRecord(SccmsApiGetPlayRecordTask.ISccmsApiGetPlayRecordTaskListener lsr) {
        // Takes no request values.
        SccmsApiGetPlayRecordTask task = new SccmsApiGetPlayRecordTask();
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetCollectRecord                  获取收藏记录
     */
    public int APIGetCollectRecord(SccmsApiGetCollectRecordTask.ISccmsApiGetCollectRecordTaskListener lsr) {
        // Takes no request values.
        SccmsApiGetCollectRecordTask task = new SccmsApiGetCollectRecordTask();
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetCatchVideoRecord               获取追剧记录
     */
    public int APIGetCatchVideoRecord(SccmsApiGetCatchVideoRecordTask.ISccmsApiGetCatchVideoRecordTaskListener lsr) {
        // Takes no request values.
        SccmsApiGetCatchVideoRecordTask task = new SccmsApiGetCatchVideoRecordTask();
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIAddPlayRecord                     添加播放记录 (N3_A_A_5)
     */
    public int APIAddPlayRecord(AddCollectParams para, SccmsApiAddPlayRecordTask.ISccmsApiAddPlayRecordTaskListener lsr) {
        // Takes a prepared AddCollectParams object instead of separate values and hands it over as
        // the only constructor argument.
        SccmsApiAddPlayRecordTask task = new SccmsApiAddPlayRecordTask(para);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetPlaybill                       获取频道节目单 (N3_A_C_1)
     */
    public int APIGetPlaybill(String nns_video_id, int nns_day_before, int nns_day_after, SccmsApiGetPlaybillTask.ISccmsApiGetPlaybillTaskListener lsr) {
        // The channel's video id comes first, then the before and after day counts as ints.
        SccmsApiGetPlaybillTask task = new SccmsApiGetPlaybillTask(nns_video_id, nns_day_before, nns_day_after);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetUserAuth                       获取影片播放鉴权 (N200_A_2)
     */
    public int APIGetUserAuth(String nns_user_id, String nns_video_id, String nns_video_type, SccmsApiGetUserAuthTask.ISccmsApiGetUserAuthTaskListener lsr) {
        // Here nns_video_type is a String, while the play-request methods take it as an int, so
        // callers convert between the two.
        SccmsApiGetUserAuthTask task = new SccmsApiGetUserAuthTask(nns_user_id, nns_video_id, nns_video_type);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetUserAuthV2                     获取影片播放鉴权V2
     */
    public int APIGetUserAuthV2(GetUserAuthV2Params para, SccmsApiGetUserAuthV2Task.ISccmsApiGetUserAuthV2TaskListener lsr) {
        // Like APIAddPlayRecord, this takes one parameter object, GetUserAuthV2Params, as the only
        // constructor argument.
        SccmsApiGetUserAuthV2Task task = new SccmsApiGetUserAuthV2Task(para);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * ApiRequestVideoPlayV2                向平台请求播放V2
     */
    public int ApiRequestVideoPlayV2(String nns_video_id, int nns_video_type, String nns_packed_id, String nns_category_id, int nns_video_index, String nns_media_id,
                                     String nns_quality, String nns_day, String nns_begin, String nns_time_len, String nns_huawei_cid,
                                     SccmsApiRequestVideoPlayV2Task.ISccmsApiRequestVideoPlayV2TaskListener lsr) {
        // Takes the same eleven values in the same order as ApiRequestVideoPlay, but uses the V2
        // task and listener type. A caller switching versions must also switch listener interface.
        SccmsApiRequestVideoPlayV2Task task = new SccmsApiRequestVideoPlayV2Task(nns_video_id, nns_video_type, nns_packed_id, nns_category_id, nns_video_index,
                nns_media_id, nns_quality, nns_day, nns_begin, nns_time_len, nns_huawei_cid);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIConvertID                         影片ID转换为注入ID
     */
    public int APIConvertID(String nns_video_id, String nns_video_index, int nns_id_type, int nns_is_index, int nns_direction, SccmsApiConvertIDTask.ISccmsApiConvertIDTaskListener lsr) {
        // The video index is a String here, while the id type, is-index and direction values are
        // ints. All five go to the constructor in signature order.
        SccmsApiConvertIDTask task = new SccmsApiConvertIDTask(nns_video_id, nns_video_index, nns_id_type, nns_is_index, nns_direction);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APITransformID                       华为EPG注入ID转换
     */
    public int APITransformID(String id, int type, HWApiTransformIDTask.HWApiTransformIDTaskListener lsr) {
        // The id and an int type reach the constructor in that order.
        HWApiTransformIDTask task = new HWApiTransformIDTask(id, type);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIPlayAuthorization                 华为EPG播放鉴权
     */
    public int APIPlayAuthorization(String cid, String tid, String superId, int type, HWApiPlayAuthorizationTask.HWApiPlayAuthorizationTaskListener lsr) {
        // Order is cid, tid, superId, then the int type.
        HWApiPlayAuthorizationTask task = new HWApiPlayAuthorizationTask(cid, tid, superId, type);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetCommonVideoId                  获取通用影片ID
     */
    public int APIGetCommonVideoId(String nns_asset_id, String nns_clip_id, String nns_file_id, String nns_live_id, SccmsApiGetCommonVideoIdTask.ISccmsApiGetCommonVideoIdTaskListener lsr) {
        // The asset, clip, file and live ids reach the constructor in that order.
        SccmsApiGetCommonVideoIdTask task = new SccmsApiGetCommonVideoIdTask(nns_asset_id, nns_clip_id, nns_file_id, nns_live_id);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetWeatherInfo                    获取天气信息
     */
    public int APIGetWeatherInfo(String nns_city_id, SccmsApiGetWeatherInfoTask.ISccmsApiGetWeatherInfoTaskListener lsr) {
        // The city id is the only request value.
        SccmsApiGetWeatherInfoTask task = new SccmsApiGetWeatherInfoTask(nns_city_id);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }

    /**
     * APIGetSystemMessageV2                获取消息推送(MQTT)客户端信息
     */
    public int APIGetSystemMessageV2(String strategyNo, String version, String mac, MgtvApiGetMQTTClientInfoTask.IMgtvApiGetMQTTClientInfoTaskListener lsr) {
        // Despite the V2 name, this builds the MQTT client-info task, not the task used by
        // APIGetSystemMessage. It takes a strategy number in place of the message id and handler.
        MgtvApiGetMQTTClientInfoTask task = new MgtvApiGetMQTTClientInfoTask(strategyNo, version, mac);
        task.setListener(lsr);
        return httpApiEngine.addTask(task);
    }
}
