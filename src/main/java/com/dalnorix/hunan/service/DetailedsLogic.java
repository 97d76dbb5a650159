/*
 * Fetches a video's details, its playback authorization and episode index list, and submits a
 * user's rating. Each public method stores its success callback in a field, then asks
 * GlobalApiTask to run the request, passing mHandler and a message code. Replies come back as
 * Messages on the main looper, where handleMessage picks the stored callback by that code. There
 * is one callback field per kind of request, so a second call of the same kind before the first
 * reply replaces the callback, and the earlier caller gets nothing.
 */
package com.dalnorix.hunan.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.FilmListPageInfo;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.interfaces.ErrorCallBack;
import com.dalnorix.hunan.interfaces.SuccessCallBack;
import com.dalnorix.ui.UITools;

import java.util.ArrayList;

public class DetailedsLogic {
    protected static final String TAG = DetailedsLogic.class.getSimpleName();
    /**
     * Each code goes into a request as its Message.what value and selects a branch in
     * handleMessage, so the codes must stay distinct.
     */
    private static final int VIDEO_INFO_MSG = 0X01;
    private static final int VIDEO_INDEX_LIST = 0X02;
    private static final int MSG_GET_USER_AUTH = 0X03;
    private static final int MSG_ADD_USER_SCORE = 0X04;
    private static final int MSG_GET_HOT_FILM_LIST = 0X05;

    /**
     * Receives exceptions raised while a reply is cast or delivered; when it is null, those
     * failures are dropped silently.
     */
    private ErrorCallBack mErrorCallBack = null;

    public DetailedsLogic() {
    }

    public DetailedsLogic(ErrorCallBack errorCallBack) {
        mErrorCallBack = errorCallBack;
    }

    public void setErrorCallBack(ErrorCallBack callback) {
        mErrorCallBack = callback;
    }

    private SuccessCallBack<VideoInfo> videoInfoCallBack;
    private SuccessCallBack<UserAuth> userAuthCallBack;
    private SuccessCallBack<FilmListPageInfo> videoindexListCallBack;
    private SuccessCallBack<Integer> onAddUserScoreCallback;
    private SuccessCallBack<ArrayList<FilmListItem>> GetHotFilmListCallBack;

    /**
     * Bound to the main looper, so every success or error callback runs on the UI thread,
     * whichever thread sends the reply.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_INFO_MSG:
                    // A reply object of the wrong type, or an exception thrown inside the
                    // callback, is caught here and passed on with the exception message and
                    // msg.arg1.
                    try {
                        VideoInfo videoInfo = (VideoInfo) msg.obj;
                        if (videoInfoCallBack != null) videoInfoCallBack.getDataSuccess(videoInfo);
                    } catch (Exception e) {
                        if (mErrorCallBack != null) mErrorCallBack.getDataError(e.getMessage(), msg.arg1);
                    }
                    break;
                case VIDEO_INDEX_LIST:
                    try {
                        FilmListPageInfo pageInfo = ((FilmListPageInfo) msg.obj);
                        if (videoindexListCallBack != null) videoindexListCallBack.getDataSuccess(pageInfo);
                    } catch (Exception e) {
                        if (mErrorCallBack != null) mErrorCallBack.getDataError(e.getMessage(), msg.arg1);
                    }
                    break;
                case MSG_GET_USER_AUTH:
                    try {
                        UserAuth auth = (UserAuth) msg.obj;
                        if (userAuthCallBack != null) userAuthCallBack.getDataSuccess(auth);
                    } catch (Exception e) {
                        if (mErrorCallBack != null) mErrorCallBack.getDataError(e.getMessage(), msg.arg1);
                    }
                    break;
                case MSG_ADD_USER_SCORE:
                    // The if-else below is nested in this null check, so the failure toast appears
                    // only when a callback is set. A success code of 200 in arg1 delivers null,
                    // not the score.
                    if (onAddUserScoreCallback != null)
                        if (msg.arg1 == 200) {
                            onAddUserScoreCallback.getDataSuccess(null);
                        } else {
                            Logger.e(TAG, "add user score error");
                            UITools.ShowCustomToast(App.getAppContext(), "评分失败。");
                        }
                    break;
                case MSG_GET_HOT_FILM_LIST:
                    // Unlike the branches above, this cast has no try block, so mErrorCallBack is
                    // never notified here.
                    Logger.i(TAG, "hot film list:" + msg.obj);
                    if (GetHotFilmListCallBack != null)
                        GetHotFilmListCallBack.getDataSuccess((ArrayList<FilmListItem>) msg.obj);
                    break;
            }

        }
    };

    /**
     * 获取视频信息
     */
    public void getVideoInfo(String video_id, int imgSize, int start, int count, SuccessCallBack<VideoInfo> callBack) {
        // The callback must be stored before the request is sent, so that handleMessage can find
        // it when the reply arrives.
        videoInfoCallBack = callBack;
        GlobalApiTask.getInstance().N3AA3_GetVideoInfo(mHandler, VIDEO_INFO_MSG, video_id, imgSize, start, count);
    }

    /**
     * 获取视频信息
     */
    public void getVideoInfo(String video_id, SuccessCallBack<VideoInfo> callBack) {
        // TCL factory devices ask for 3 items from position 0, and all other devices ask for 1.
        // Image size is 0 in both cases.
        if (DeviceInfo.isFactoryTCL()) getVideoInfo(video_id, 0, 0, 3, callBack);
        else getVideoInfo(video_id, 0, 0, 1, callBack);
    }

    public void getVideoInfo(String video_id, int imgSize, SuccessCallBack<VideoInfo> callBack) {
        if (DeviceInfo.isFactoryTCL()) getVideoInfo(video_id, imgSize, 0, 3, callBack);
        else getVideoInfo(video_id, imgSize, 0, 1, callBack);
    }

    public int checkAuthorize(SuccessCallBack<UserAuth> callBack, String video_id, int start) {
        userAuthCallBack = callBack;
        // Returns GlobalApiTask's result unchanged. The success callback is stored before this
        // call, just as in getVideoInfo.
        return GlobalApiTask.getInstance().N200A2_GeAuthorizeByVideoId(mHandler, MSG_GET_USER_AUTH, video_id, start);
    }

    public int checkAuthorize(SuccessCallBack<UserAuth> callBack, String video_id) {
        // Starts at position 0.
        return checkAuthorize(callBack, video_id, 0);
    }


    /**
     * 获取视频索引列表，从 start 指定的位置开始请求
     */
    public int getVideoIndexList(String video_id, int imgSize, int start, int count, SuccessCallBack<FilmListPageInfo> callBack) {
        videoindexListCallBack = callBack;
        return GlobalApiTask.getInstance().N3AA12_GetVideoIndexList(mHandler, VIDEO_INDEX_LIST, video_id, imgSize,
                start, count);
    }


    /**
     * 获取视频索引列表
     */
    public int getVideoIndexList(String video_id, SuccessCallBack<FilmListPageInfo> callBack) {
        // A count of 10000 from position 0 requests the whole index list in a single page.
        return getVideoIndexList(video_id, 0, 0, 10000, callBack);
    }


    public int getVideoIndexList(String video_id, int imgSize, SuccessCallBack<FilmListPageInfo> callBack) {
        return getVideoIndexList(video_id, imgSize, 0, 10000, callBack);
    }

    /**
     * 添加用户打分
     */
    public void addUserScore(String cms_id, String video_id, int score, SuccessCallBack<Integer> callback) {
        onAddUserScoreCallback = callback;
        // GlobalApiTask takes the score before video_id, which is the reverse of this method's
        // parameter order.
        GlobalApiTask.getInstance().N3D4_AddUserScore(mHandler, MSG_ADD_USER_SCORE, cms_id, score, video_id);
    }

}
