package com.dalnorix.media.player;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.FilmItem;
import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.domain.InjectingID;
import com.dalnorix.core.domain.PlayAuthorization;
import com.dalnorix.core.domain.PlayInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.TransformID;
import com.dalnorix.core.domain.UserAuth;
import com.dalnorix.core.domain.UserAuthV2;
import com.dalnorix.core.domain.UserKey;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.report.enums.BufferEnum;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.huawei.api.HWApiPlayAuthorizationTask;
import com.dalnorix.huawei.api.HWApiTransformIDTask;
import com.dalnorix.hunan.MplayerV2;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.dalnorix.hunan.widget.CommDialog;
import com.dalnorix.hunan.widget.WebDialogBase;
import com.dalnorix.mgtv.boss.webUrlBuilder;
import com.dalnorix.sccms.api.SccmsApiConvertIDTask;
import com.dalnorix.sccms.api.SccmsApiGetRelevantFilmsTask;
import com.dalnorix.sccms.api.SccmsApiGetUserAuthTask;
import com.dalnorix.sccms.api.SccmsApiGetUserAuthV2Task;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.system.provider.FJYDTokenErrorBroadcastTools;

import java.util.ArrayList;

public class MplayerVODView extends RelativeLayout {

    private MediaPlayerCore mpCore = null;
    private PlayerIntentParams pParams = null;
    private PlayInfo pInfo = null;
    private int displayViews = 0;      // 用于记录各个面板的状态。
    private int nextEpisodeIndex = 0;
    private int playStatusFlag = 0;
    private Context context;
    private String playUrl = "";
    private int currentPlayPos = 0;
    private CommDialog mDialog;
    //推荐
    private ArrayList<FilmListItem> recommendFilms = null;
    private MplayerDataCollector mdc;   // 数据采集器。

    // 中心接口，执行状态监听器，监听某些事件
    private MplayerV2.IMplayerV2Listener lsnr = null;
    private Dialog webDialog;
    private class SccmsApiGetUserAuthV2TaskListener implements SccmsApiGetUserAuthV2Task.ISccmsApiGetUserAuthV2TaskListener {
        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, UserAuthV2 result) {
            //检测token状态
            if (result == null || result.state == null) {
                addPlayRequestTask();
            } else {
                // When the error view can't be shown, neither the token check nor the play request
                // runs.
                if (checkErrorNoticeViewCanDisplay()) {
                    // Defaults to "normal" when the list has no "token_status" key. If several
                    // entries carry that key, the last one wins.
                    String token_status = "normal";
                    if (result.list != null) {
                        for (UserKey key : result.list) {
                            if (key != null) {
                                if (key.key.equals("token_status"))
                                    token_status = key.value;
                            }
                        }
                    }

                    processTokenStatus(result.state.state, token_status);
                    addPlayRequestTask();
                }
            }
        }

        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i("MplayerVODView", "authentication onError()");
            // Any failure of this request is reported as 1002005.
            doAuthFailedLogic("1002005");
        }
    }

    private class SccmsApiGetRelevantFilms implements SccmsApiGetRelevantFilmsTask.ISccmsApiGetRelevantFilmsTaskListener{
        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, FilmItem result) {
            Logger.i("MplayerVODView", "SccmsApiGetRelevantFilms  onSuccess result:" + result);
            // On error below, only a log is written and recommendFilms keeps its previous value.
            recommendFilms = result.filmList;
            loadRecommendData();

        }

        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i("MplayerVODView", "SccmsApiGetRelevantFilms  onError error:" + error);

        }
    }

    private void doBuyVipLogic(final String videoId, UserAuth result) {
        Logger.i("MplayerVODView", "doBuyVipLogic()");
        if (result == null) {
            addPlayRequestTask();
        } else {
            // State 1 means the video must be bought. Any other state plays directly.
            if (1 != result.getState()) {
                Logger.i("MplayerVODView", "this  video is free!!!");
                addPlayRequestTask();
            } else {
                webDialog = ((MplayerV2) getContext()).showWebDialog(webUrlBuilder.getBuyUrl(result.getOrder_url()), new WebDialogBase.onQuitWebListener() {
                    @Override
                    public void QuitWeb() {
                        // Once the purchase page closes, authorization is asked again. State 1
                        // still means the purchase did not go through.
                        ServerApiManager.i().APIGetUserAuth(GlobalLogic.getInstance().getUserId(), videoId, "0", new SccmsApiGetUserAuthTask.ISccmsApiGetUserAuthTaskListener() {
                            @Override
                            public void onSuccess(ServerApiTaskInfo taskInfo, UserAuth result) {
                                if (result == null) {
                                    addPlayRequestTask();
                                } else {
                                    if (1 != result.getState()) {
                                        addPlayRequestTask();
                                    } else {
                                        // On these devices a state that is still 1 closes the
                                        // player. Elsewhere it shows error 1003004.
                                        if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC()) {
                                            //健朴仔用户已经退出现在的登陆操作
                                            Logger.e("MplayerVODView", "isJianPuZhai user has quit this opreation !");
                                            finishPlayerAndQuit();
                                        } else {
                                            Logger.e("MplayerVODView", "buy vip error");
                                            doAuthFailedLogic("1003004");
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                                Logger.i("MplayerVODView", "authentication onError()");
                                doAuthFailedLogic("1002005");
                            }
                        });
                    }
                });
                // The cancel listener is set only when a dialog was returned. Cancelling it closes
                // the player.
                if (webDialog != null) {
                    webDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            String logStr = "user has quit this opreation !";
                            Logger.e("MplayerVODView", logStr);
                            finishPlayerAndQuit();
                        }
                    });
                }
            }
        }
    }

    private void doUserLoginLogic(final String videoId, final UserAuth result) {
        Logger.i("MplayerVODView", "doUserLoginLogic()");
        if (result == null) {
            addPlayRequestTask();
        } else {
            // State 1 asks the user to log in or buy first. Other states play directly.
            if (1 == result.getState()) {
                if (checkErrorNoticeViewCanDisplay()) {
                    mDialog = new CommDialog(getContext(), R.style.dialogNoTitle);
                    mDialog.setMessage(ActivityAdapter.STR_MPLAYER_BUY_VOD_TIPS);
                    mDialog.setType(1);
                    mDialog.setTitle(ActivityAdapter.STR_UPGRADE_TITLE_NOTICE + "  " + ActivityAdapter.STR_MPLAYER_EXIT_NOTICE);
                    mDialog.setNegativeButton(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cleared first so that a reference to an earlier web dialog is not
                            // kept if no new one is shown.
                            webDialog = null;
                            // A logged-in user goes straight to the purchase flow with the
                            // existing result. Otherwise the user logs in first and authorization
                            // is checked again.
                            if (!GlobalLogic.getInstance().isUserLogined()) {
                                webDialog = ((MplayerV2)getContext()).showWebDialog(webUrlBuilder.getLoginUrl(), new WebDialogBase.onQuitWebListener() {
                                    @Override
                                    public void QuitWeb() {
                                        ServerApiManager.i().APIGetUserAuth(GlobalLogic.getInstance().getUserId(), videoId, "0", new SccmsApiGetUserAuthTask.ISccmsApiGetUserAuthTaskListener() {
                                            @Override
                                            public void onSuccess(ServerApiTaskInfo taskInfo, UserAuth result) {
                                                doBuyVipLogic(videoId, result);
                                            }

                                            @Override
                                            public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                                                Logger.i("MplayerVODView", "authentication onError()");
                                                doAuthFailedLogic("1002005");
                                            }
                                        });
                                    }
                                });
                                if (webDialog != null) {
                                    webDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            String logStr = "user has quit this opreation !";
                                            Logger.e("MplayerVODView", logStr);
                                            finishPlayerAndQuit();
                                        }
                                    });
                                }
                            } else {
                                doBuyVipLogic(videoId, result);
                            }
                        }
                    });
                    mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                            boolean isConsumed = false;
                            // Only the ACTION_DOWN of Back is consumed, and it closes the player.
                            // All other keys are passed on.
                            if ((KeyEvent.KEYCODE_BACK == event.getKeyCode()) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                                String logStr = "user has quit this opreation !";
                                Logger.e("MplayerVODView", logStr);
                                finishPlayerAndQuit();
                                isConsumed = true;
                            }
                            return isConsumed;
                        }
                    });
                    mDialog.show();
                }
            } else {
                Logger.i("MplayerVODView", "this  video is free!!!");
                addPlayRequestTask();
            }
        }
    }

    private void doAuthFailedLogic(String code) {
        Logger.i("MplayerVODView", "doAuthFailedLogic()");
        if (checkErrorNoticeViewCanDisplay()) {
            // Center views are hidden before the error notice so they don't cover it. Bit 0x10
            // marks the notice as shown.
            hideCenterViews();
            String errExMsg = "MplayerVODView.doAuthFailedLogic.onError error:";
            lsnr.onErrorNoticeViewDisplay(0, code, errExMsg, true);
            displayViews |= 0x10;
        }
    }

    private void addHuaWeiPlayTask() {
        Runnable huaWeiApiTask = new Runnable() {
            boolean isCidSuccess = false;
            boolean isSuperIdSuccess = false;
            boolean running = true;
            public String importId;
            public String contentID;
            public String superID = "";//这个ID获取失败，不影响播放
            public String filmImportId;
            PlayAuthorization authRet;

            @Override
            public void run() {
                indexInjectionID();
                mainInjectionID();
            }

            void indexInjectionID() {
                ServerApiManager.i().APIConvertID(pParams.nns_videoInfo.videoId, pParams.nns_index + "", 1, 1, 0, new SccmsApiConvertIDTask.ISccmsApiConvertIDTaskListener() {

                    @Override
                    public void onSuccess(ServerApiTaskInfo taskInfo, InjectingID result) {
                        if (result != null && result.items != null && result.items.size() >= 1 && result.items.get(0) != null) {
                            importId = result.items.get(0).importId;
                            handleSuccess(1);
                        } else {
                            handleError(1, "将VideoId转换成注入Id结果数据异常", false);
                        }
                    }

                    @Override
                    public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                        Logger.d("MplayerVODView", "将VideoId转换成注入Id失败");
                        handleError(1, error.toString(), false);
                    }
                });
            }

            private void mainInjectionID() {
                ServerApiManager.i().APIConvertID(pParams.nns_videoInfo.videoId, "", 1, 0, 0, new SccmsApiConvertIDTask.ISccmsApiConvertIDTaskListener() {

                    @Override
                    public void onSuccess(ServerApiTaskInfo taskInfo, InjectingID result) {
                        if (result != null && result.items != null && result.items.size() >= 1 && result.items.get(0) != null) {
                            filmImportId = result.items.get(0).importId;
                            handleSuccess(2);
                        } else {
                            handleError(2, "将VideoId转换成主媒资注入Id结果数据异常", false);
                        }
                    }

                    @Override
                    public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                        Logger.d("MplayerVODView", "将VideoId转换成主媒资注入Id失败");
                        handleError(2, error.toString(), false);
                    }
                });
            }

            private void importId2HuaweiCid() {
                ServerApiManager.i().APITransformID(importId, 0, new HWApiTransformIDTask.HWApiTransformIDTaskListener() {

                    @Override
                    public void onSuccess(ServerApiTaskInfo taskInfo, TransformID result) {
                        // The content id is taken only when the first entry exists and its
                        // ReturnCode is "0". Anything else ends the task as a non-auth error.
                        if (result != null && result.ResultList != null && result.ResultList.size() >= 1 && result.ResultList.get(0) != null && "0".equals(result.ResultList.get(0).ReturnCode)) {
                            contentID = result.ResultList.get(0).ContentID;
                        } else {
                            handleError(3, "将注入ID转换成华为的Cid结果数据异常", false);
                            return;
                        }
                        handleSuccess(3);
                    }

                    @Override
                    public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                        // 4xx codes (400 to 499) are treated as an expired token. Other codes end
                        // the task without that handling.
                        boolean isAuthFailed = error.getHttpCode() >= 400 && error.getHttpCode() < 500;
                        handleError(3, error.toString(), isAuthFailed);
                    }
                });
            }

            private void importId2HuaweiSuperId() {
                ServerApiManager.i().APITransformID(filmImportId, 0, new HWApiTransformIDTask.HWApiTransformIDTaskListener() {

                    @Override
                    public void onSuccess(ServerApiTaskInfo taskInfo, TransformID result) {
                        // A null first entry, or a non-"0" ReturnCode, is only logged. Step 4
                        // still succeeds and superID keeps its earlier value.
                        if (result != null && result.ResultList != null && result.ResultList.size() >= 1) {
                            if (result.ResultList.get(0) != null) {
                                if ("0".equals(result.ResultList.get(0).ReturnCode)) {
                                    superID = result.ResultList.get(0).ContentID;
                                } else {
                                    String errorMsg = "华为的superID结果成功，数据失败";
                                    Logger.i("MplayerVODView", errorMsg);
                                }
                            }
                        } else {
                            String errorMsg = "将注入ID转换成华为的superID结果数据异常";
                            Logger.i("MplayerVODView", errorMsg);
                        }
                        handleSuccess(4);
                    }

                    @Override
                    public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                        String errorMsg = "华为的superID结果数据异常";
                        Logger.i("MplayerVODView", errorMsg);
                        // do not return.
                        handleSuccess(4);
                    }
                });
            }

            private void authPlayFromHuawei() {
                String tid = GlobalEnv.getInstance().findHuaWeiTid(pParams.nns_videoInfo.packageId);
                ServerApiManager.i().APIPlayAuthorization(contentID, tid, superID, 0, new HWApiPlayAuthorizationTask.HWApiPlayAuthorizationTaskListener() {

                    @Override
                    public void onSuccess(ServerApiTaskInfo taskInfo, PlayAuthorization result) {
                        // Success needs at least one url. An empty list ends the task as a
                        // non-auth error.
                        if (result != null && result.urls != null && result.urls.size() >= 1) {
                            authRet = result;
                        } else {
                            handleError(5, "请求播放时返回的数据结果异常", false);
                            return;
                        }
                        handleSuccess(5);
                    }

                    @Override
                    public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                        boolean isAuthFailed = error.getHttpCode() >= 400 && error.getHttpCode() < 500;
                        handleError(5, error.toString(), isAuthFailed);
                    }
                });
            }

            public PlayInfo transformHuaweiAuthtoPlayInfo(PlayAuthorization result) {
                PlayInfo pInfo = new PlayInfo();
                // If there is no first url, the exception is caught and a PlayInfo without a url
                // from the result is returned. onSuccess() then rejects it as an empty address.
                try {
                    pInfo.playUrl = result.urls.get(0).playurl;
                } catch (Exception e) {
                    Logger.e("MplayerVODView", "load indexVideo's playUrl Failed !");
                }
                return pInfo;

            }

            // Guarded by the task's monitor because request callbacks may arrive on other threads.
            // Only the first error counts: it clears running, so later results from the other
            // chain are ignored.
            synchronized void handleError(int api, String info, boolean isAuthFailed) {
                Logger.e("MplayerVODView", "API:" + api + " auth failed:" + isAuthFailed + "  - " + info);
                if (running) {
                    running = false;
                    onError(isAuthFailed);
                }
            }

            // Two chains run side by side: 1 (index import id) then 3 (content id), and 2 (main
            // import id) then 4 (superID). Whichever of 3 and 4 finishes second starts 5, the play
            // authorization. Results that arrive after the task has stopped are only logged.
            synchronized void handleSuccess(int api) {
                if (!running) {
                    Logger.e("MplayerVODView", "is not running - " + api);
                } else {
                    switch (api) {
                    case 1:
                        importId2HuaweiCid();
                        break;
                    case 2:
                        importId2HuaweiSuperId();
                        break;
                    case 3:
                        isCidSuccess = true;
                        break;
                    case 4:
                        isSuperIdSuccess = true;
                        break;
                    case 5:
                        // running is cleared before onSuccess(). Otherwise the check below would
                        // see both flags still set and start authorization again after every step
                        // 5.
                        running = false;
                        onSuccess();
                        break;
                    }
                    if (isCidSuccess && isSuperIdSuccess && running) {
                        authPlayFromHuawei();
                    }
                }
            }

            // Only an HTTP 4xx from step 3 or 5 acts here: it sends the token-refresh broadcast
            // and closes the player.
            void onError(boolean isAuthFailed) {
                if (isAuthFailed) {
                    Logger.i("MplayerVODView", "Token 失效");
                    FJYDTokenErrorBroadcastTools.sendRefreshTokenBroadcastToTMApk();
                    finishPlayerAndQuit();
                }
            }

            void onSuccess() {
                pInfo = transformHuaweiAuthtoPlayInfo(authRet);
                nextEpisodeIndex = getNextEpisodeIndex();
                setTimeNodeList();
                mpCore.stop();
                UserCPLLogic.getInstance().setLastPlayMgtvFileId(pInfo.fileId);
                playUrl = pInfo.playUrl;
                mdc.onPlayerCreate(playUrl);    // 采集 Player 创建事件
                mdc.onPlayerBufferBegin(BufferEnum.BUFFER_AUTH, currentPlayPos);
                String cdn = "";
                // The cdn tag is "mgtv" only when IsOtherCdn is 0 and videoType is 0. In every
                // other case it stays "".
                if (pInfo.IsOtherCdn == 0) {
                    if (pParams.nns_videoInfo.videoType == 0) {
                        cdn = "mgtv";
                    }
                }
                // The literal text "null" counts as empty, just as a blank string does. Either one
                // reports 1003005 instead of resolving the url.
                if (TextUtils.isEmpty(playUrl) || "null".equalsIgnoreCase(playUrl)) {
                    String errmsg = "SccmsApiRequestVideoPlayTaskListener.onSuccess() 播放地址空";
                    Logger.e("MplayerVODView", errmsg);
                    mdc.onError("1003005");
                    if (checkErrorNoticeViewCanDisplay()) {
                        String errExMsg = "url:" + pInfo.playUrl + ", pinfo.state:" + pInfo.state;
                        lsnr.onErrorNoticeViewDisplay(0, "1003005", errExMsg, true);
                        hideCenterViews();
                        // Bit 0x10 records that an error notice is on screen.
                        displayViews |= 0x10;
                    }
                } else {
                    GeneralUtils.getLocationUrl(context, formatUrl(pInfo.playUrl), cdn, new LocationObserver());
                }
            }
        };
        // Called directly, not on a new thread. run() only issues the two conversion requests, and
        // their callbacks drive the rest.
        huaWeiApiTask.run();

    }
    /******************************************************************************************/
    public void showNetDisconnectedDialog() {
        // While bit 0x80 is set, both this method and dismissNetDisconnectedDialog() do nothing.
        if ((displayViews & 0x80) > 0) {
            return;
        }
        hideAllViews();
        lsnr.onErrorNoticeViewDisplay(0, "1001002", "", true);
        displayViews = displayViews | 0x10;

        // Only the first call since the last dismiss records the status. Later calls, made after
        // ctrlPausePlay(), don't overwrite it.
        if (setLastPlayStustimes == 0) {
            lastPlayStatus = playStatusFlag;
        }
        setLastPlayStustimes++;
        ctrlPausePlay();
    }

    private int lastPlayStatus = 1;
    private int setLastPlayStustimes = 0;
    public void dismissNetDisconnectedDialog() {
        if ((displayViews & 0x80) > 0) {
            return;
        }

        hideAllViews();

        // Playback resumes unless the recorded status is 2. Both fields are then reset, so a
        // dismiss without an earlier show also resumes.
        if (lastPlayStatus != 2) {
            ctrlStartPlay();
        }
        lastPlayStatus = 1;
        setLastPlayStustimes = 0;
    }

    private String checkTitleLength(String title) {
        // Titles longer than 18 characters keep their first 18 characters plus "...". For example,
        // a 20-character title becomes 21 characters. Null and short titles come back unchanged.
        if (!TextUtils.isEmpty(title) && title.length() > 18) {
            String temp = title.subSequence(0, 18).toString();
            temp += "...";
            return temp;
        }
        return title;
    }
}
