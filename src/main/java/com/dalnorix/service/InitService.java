/*
 * Runs the app's start-up sequence as a started and bound service. The steps are: wait for the
 * helper services, check the network, fetch the N1A1 entry data, optionally check for a new
 * version, validate the user, load EPG metadata, queue banner and icon images, warm the bitmap
 * cache, and fetch three user lists. Each step sends an async request, and the reply arrives on
 * mHandler, which calls the next step. Progress lives in static fields (currentState, errorCode,
 * needUpgrade, isRunning), so it outlives a single service instance and can be replayed to a UI
 * that binds later through uiIsStarted. Failed steps are re-posted to reTryHandler. After
 * completion, an hourly timer may start the whole sequence again.
 */
package com.dalnorix.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.ImageTask;
import com.dalnorix.core.domain.MetadataGoup;
import com.dalnorix.core.domain.MetadataGroupPageIndex;
import com.dalnorix.core.domain.MetadataInfo;
import com.dalnorix.core.domain.RecordList;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.domain.Version;
import com.dalnorix.core.epgapi.GlobalApiTask;
import com.dalnorix.core.epgapi.params.CheckVersionUpdataParams;
import com.dalnorix.core.http.BitmapCache;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.MainActivity;
import com.dalnorix.hunan.service.SystemTimeManager;
import com.dalnorix.hunan.widget.MainPageBanner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class InitService extends Service {
    private static final String TAG = InitService.class.getSimpleName();

    /**
     * Each code is used in two ways. On mHandler it tags an API or image reply, with the HTTP-like
     * status in arg1 and the payload in obj. On reTryHandler it is an empty delayed self-message
     * that re-runs the matching request step.
     */
    private static final int MSG_N1A1 = 1000;
    private static final int MSG_CHECK_UPDATE = 1001;
    private static final int MSG_CHECK_USERINFO = 1002;
    private static final int MSG_USER_LOGIN = 1003;
    private static final int MSG_GET_META_INFO = 1004;
    private static final int MSG_CHECK_NET = 1005;
    private static final int MSG_PRE_DECODEIMG = 1006;
    private static final int MSG_WAIT_SERIVICE = 1007;
    private static final int MSG_COMPLETED = 1008;
    private 	static final int MSG_GET_LASTPOSTER = 1009;
    private static final int MSG_GET_POSTER = 1010;
    private static final int MSG_CATEGORY_ICON = 1011;
    /**
     * Handled on mHandler by reporting ERROR_SMART_CARD through the normal error path.
     */
    public static final int MSG_NEED_SMARTCARD = 1016;
    private  static final int MSG_GET_PLAYLIST = 1012;
    private  static final int MSG_GET_COLLECTLIST = 1013;
    private  static final int MSG_GET_AFTERPLAYLIST = 1014;
    private static final int MSG_REQUEST_TIMER = 1015;

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, so the refresh timer fires once an hour.
     */
    private static final long RECHECK_TIME = 60 * 60 * 1000;
    /**
     * Retry budget per failing step, used only after a UI has attached and only for the device
     * types checked in each step.
     */
    private static final int RETRYTIME = 10;
    public static boolean isSendBroadcast = false;

    /**
     * Fixed error codes handed to CallBack.doErrorLogic. The numbers run 10000 to 10009 for
     * specific failures, and 19999 is the fallback.
     */
    public static class Error {
        public static final ErrorCode ERROR_SETTING_SERVICE = new ErrorCode(10000, "Setting服务未能正常启动,不能进入应用");
        public static final ErrorCode ERROR_TASK_SERVICE = new ErrorCode(10001, "Task服务未能正常启动");
        public static final ErrorCode ERROR_NETSTATE = new ErrorCode(10002, "当前设备没有连接网络");
        public static final ErrorCode ERROR_CONNECT_FAILED = new ErrorCode(10003, "获取EPG各个入口地址失败");
        public static final ErrorCode ERROR_MAC = new ErrorCode(10004, "MAC地址异常");
        public static final ErrorCode ERROR_IP_LIMITED = new ErrorCode(10005, "IP地址受限");
        public static final ErrorCode ERROR_GET_USERINFO = new ErrorCode(10006, "登录失败");
        public static final ErrorCode ERROR_GET_EPGDATA = new ErrorCode(10007, "获取EPG数据失败");
        public static final ErrorCode ERROR_HANDLE_OLDVERSION = new ErrorCode(10008, "处理旧版本MAC地址错误");
        public static final ErrorCode ERROR_SMART_CARD = new ErrorCode(10009, "有没获取到智能卡号");
        public static final ErrorCode OTHER_ERROR = new ErrorCode(19999, "未知错误");
    }

    /**
     * Server time taken at the last completed run, read through getStartTime. It stays 0 before
     * the first completion and after onDestroy or restartService.
     */
    private static long startTime = 0;
    /**
     * Guard that stops startMainLogic from starting a second run while one is in progress. It is
     * cleared only on completion, on an error, in onDestroy and in restartService, so a step left
     * waiting or retrying keeps it set.
     */
    private static boolean isRunning = false;

    /**
     * One counter shared by the network, N1A1, login and EPG steps. Each step resets it to
     * RETRYTIME when it stops retrying, so one step's spent budget does not carry into the next.
     */
    private static int HMDRetryTime = RETRYTIME;
    /**
     * IDS_WAIT_DOFJYD and IDS_WAIT_DOJSDX are pause points: the service's own chain stops there
     * and hands control to the callback. IDS_ERROR may hold a deferred error that has not yet been
     * reported.
     */
    public static enum InitDataState {
        IDS_PREPARED,
        IDS_START,
        IDS_WAIT_SETTING_SERVICE,
        IDS_CHECK_NET_STATE,
        IDS_GET_INTERFACES_URL,
        IDS_CHECK_UPDATE,
        IDS_CHECK_USERINFO,
        IDS_GET_EPG_DATA,
        IDS_PRE_DECODEIMG,
        IDS_INIT_COMPLETED,
        IDS_WAIT_DOFJYD,
        IDS_WAIT_DOJSDX,
        IDS_ERROR;
    }

    /**
     * Static so that a UI binding to a fresh instance can still see how far the sequence got.
     */
    private static InitDataState currentState = InitDataState.IDS_PREPARED;
    /**
     * Last error recorded by processErrorByCode or deferErrorByCode. skipThisUpgrade reports it
     * after a deferral.
     */
    private static ErrorCode errorCode = Error.OTHER_ERROR;

    /**
     * While true, most callbacks except doUpgrade are held back. Errors are deferred instead of
     * reported, and completion does not mark the app as initialised.
     */
    private static boolean needUpgrade = false;
    private static Version newVersion = null;
    /**
     * True until a UI calls uiIsStarted with a callback, and set back to true in onUnbind and
     * onDestroy. While true, the network, N1A1, login and EPG failures retry every second with no
     * limit.
     */
    private static boolean reTryIfUiNotStart = true;
    /**
     * Callback registered by the bound UI. It is null when no UI is attached, and every use checks
     * for that.
     */
    private static CallBack mcb;
    private IBinder ibinder = new LocalBinder();
    /**
     * User returned by the last successful validation. It is kept so doJSDXLogic can be replayed
     * with it later.
     */
    private static UserInfo info = null;

    /**
     * The last group whose type is "recom" in the EPG reply. It is an instance field, so a new
     * service instance starts with null and skips straight to pre-decoding.
     */
    private MetadataGoup bannerInfo = null;
    /**
     * Image tasks keyed by the id that addHighTask returns. The poster handlers look tasks up with
     * msg.arg2, so each reply's arg2 must equal that id.
     */
    private SparseArray<ImageTask> bannerBillTask = new SparseArray<ImageTask>();
    private SparseArray<ImageTask> iconTask = new SparseArray<ImageTask>();

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built the service. Messages carry no data, and each one simply re-runs a request step.
     */
    private Handler reTryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_N1A1:
                        getUrls();
                        break;
                    case MSG_CHECK_UPDATE:
                        update();
                        break;
                    case MSG_CHECK_USERINFO:
                    case MSG_USER_LOGIN:
                        checkUserInfo();
                        break;
                    case MSG_GET_META_INFO:
                        getEpgData();
                        break;
                    case MSG_CHECK_NET:
                        processCheckNetLogic();
                        break;
                    case MSG_WAIT_SERIVICE:
                        processWaitSettingService();
                        break;
                    case MSG_REQUEST_TIMER:
                        processRequest();
                        break;
                    default:
                        break;

                }
            }
        }
    };
    /**
     * Hourly tick. It restarts the whole sequence only when App.isNeedRequestEpg() is true.
     * Otherwise it re-arms itself for another hour, and a completed run re-arms it as well.
     */
    private void processRequest(){
        Logger.i(TAG,"定时刷新！！！！");
        if(App.isNeedRequestEpg()){
            startMainLogic();
        }else{
            reTryHandler.sendEmptyMessageDelayed(MSG_REQUEST_TIMER, RECHECK_TIME);
        }

    }
    /**
     * Receives replies from GlobalApiTask and from image tasks, and sends each reply to the step
     * that consumes it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_N1A1:
                        processN1A1(msg);
                        break;
                    case MSG_CHECK_UPDATE:
                        processUpdate(msg);
                        break;
                    case MSG_CHECK_USERINFO:
                    case MSG_USER_LOGIN:
                        processUserLogin(msg);
                        break;
                    case MSG_GET_META_INFO:
                        processEPGData(msg);
                        break;
                    case MSG_GET_LASTPOSTER:
                        processTheLastPoster(msg);
                        break;
                    case MSG_GET_POSTER:
                        processPoster(msg);
                        break;
                    case MSG_CATEGORY_ICON:
                        processCategoryIcon(msg);
                        break;
                    case MSG_NEED_SMARTCARD:
                        processErrorByCode(Error.ERROR_SMART_CARD);
                        break;
                    case MSG_GET_PLAYLIST:
                        processGetPlayList(msg);
                        break;
                    case MSG_GET_COLLECTLIST:
                        processGetCollectList(msg);
                        break;
                    case MSG_GET_AFTERPLAYLIST:
                        processGetAfterPlayList(msg);
                        break;
                    default:
                        break;
                }
            } else {
                // A null message is treated as an unknown error unless an upgrade is pending.
                if (!needUpgrade) {
                    processErrorByCode(Error.OTHER_ERROR);
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        return ibinder;
    }

    /**
     * The static progress survives an unbind. Only the callback link is dropped, and retries go
     * back to being unlimited until a UI binds again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        mcb = null;
        needUpgrade = false;
        reTryIfUiNotStart = true;
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * Lets a caller in the same process get this instance and call uiIsStarted or skipThisUpgrade
     * directly.
     */
    public class LocalBinder extends Binder {
        public InitService getService() {
            return InitService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG, "InitService onCreate()!!!");
    }

    /**
     * There are three cases. If EPG data is flagged as needed, a run starts, unless isRunning
     * blocks it. If the interfaces are already loaded, only the banner and asset steps run again.
     * Otherwise a run starts from IDS_PREPARED, or progress code 100 is broadcast when a run has
     * already begun.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i(TAG, "InitService onStartCommand()!!!");
        Logger.i(TAG, "CurrentState:" + currentState);
        if (App.isNeedRequestEpg()) {
            startMainLogic();
        } else if (GlobalLogic.getInstance().isAppInterfaceReady()) {
            addTaskToGetPosterByPageNum(0);
        } else {
            if (currentState == InitDataState.IDS_PREPARED) {
                startMainLogic();
            } else {
                reportInitState(100);
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Replays the current state to a newly attached UI. A pending upgrade takes priority over
     * everything else. In IDS_ERROR the sequence restarts instead of reporting the error. In any
     * other state nothing is sent, and the next step will call back on its own.
     */
    public void uiIsStarted(CallBack cb) {
        if (null != cb) {
            reTryIfUiNotStart = false;
            mcb = cb;
            if (needUpgrade) {
                mcb.doUpgrade(newVersion);
            } else {
                if (currentState == InitDataState.IDS_WAIT_DOFJYD) {
                    mcb.doFJYDLogin();
                } else if (currentState == InitDataState.IDS_WAIT_DOJSDX) {
                    mcb.doJSDXLogic(info);
                } else if (currentState == InitDataState.IDS_INIT_COMPLETED) {
                    mcb.doTheNextThings();
                } else if (currentState == InitDataState.IDS_ERROR) {
                    startMainLogic();
                }
            }
        }
    }

    /**
     * Called when the user declines the upgrade. It releases whatever callback was held back while
     * needUpgrade was true. A deferred error is reported now, and the state drops to IDS_PREPARED
     * so a later start can run again.
     */
    public void skipThisUpgrade() {
        needUpgrade = false;
        newVersion = null;
        Logger.i(TAG, "Skipped this update!!!");
        if (null != mcb) {
            Logger.i(TAG, "CurrentState:" + currentState);
            if (currentState == InitDataState.IDS_INIT_COMPLETED) {
                App.setInitCompleted(true);
                mcb.doTheNextThings();
            } else if (currentState == InitDataState.IDS_WAIT_DOFJYD) {
                mcb.doFJYDLogin();
            } else if (currentState == InitDataState.IDS_WAIT_DOJSDX) {
                mcb.doJSDXLogic(info);
            } else if (currentState == InitDataState.IDS_ERROR) {
                mcb.doErrorLogic(errorCode);
                currentState = InitDataState.IDS_PREPARED;
            }
        }
    }

    /**
     * Entry point of a run. The first step is chosen by AppFuncCfg.FUNCTION_SETTING_SERVICE.
     * Progress code 0 is broadcast before any work starts.
     */
    private void startMainLogic() {
        Logger.i(TAG, "State：" + currentState);
        if (isRunning) {
            Logger.i(TAG, "服务已经启动");
        } else {
            isRunning = true;
            currentState = InitDataState.IDS_START;
            reportInitState(0);
            if (!AppFuncCfg.FUNCTION_SETTING_SERVICE) {
                processCheckNetLogic();
            } else {
                processWaitSettingService();
            }
        }
    }

    /**
     * Polls every 500 ms until App reports the services complete. After that, a missing setting
     * service or task service is an error; the setting service is checked first.
     */
    private void processWaitSettingService() {
        currentState = InitDataState.IDS_WAIT_SETTING_SERVICE;
        Logger.i(TAG, "State：" + currentState);
        reportInitState(1);
        if (!App.getInstance().isServiceComplete()) {
            reTryHandler.sendEmptyMessageDelayed(MSG_WAIT_SERIVICE, 500);
        } else {
            if (App.getInstance().getSettingService() == null) {
                Logger.e(TAG, "doWaitService getSettingService() == null");
                processErrorByCode(Error.ERROR_SETTING_SERVICE);
            } else if (App.getInstance().getTaskService() == null) {
                Logger.e(TAG, "doWaitService getTaskService() == null");
                processErrorByCode(Error.ERROR_TASK_SERVICE);
            } else {
                processCheckNetLogic();
            }
        }
    }

    /**
     * checkNetState returns a negative value only when there is no usable network, so a network
     * that is still connecting counts as online.
     */
    private void processCheckNetLogic() {
        currentState = InitDataState.IDS_CHECK_NET_STATE;
        Logger.i(TAG, "State:" + currentState);
        reportInitState(2);
        int netState = checkNetState();
        // Before a UI attaches, this polls every second with no limit.
        if (reTryIfUiNotStart && netState < 0) {
            reTryHandler.sendEmptyMessageDelayed(MSG_CHECK_NET, 1000);
        } else {
            // After a UI attaches, only isHMDH7 or isJiuShi devices retry. For example, with the
            // network down the counter goes 10, 9, ... 0 over about ten seconds, then the next
            // call falls through, resets it to 10 and reports the error.
            if (netState < 0 && (DeviceInfo.isHMDH7() || DeviceInfo.isJiuShi()) && HMDRetryTime > 0) {
                HMDRetryTime--;
                Logger.e(TAG, "海美迪H7盒子重试检查网络，还剩" + HMDRetryTime + "次");
                reTryHandler.sendEmptyMessageDelayed(MSG_CHECK_NET, 1000);
            } else {
                HMDRetryTime = RETRYTIME;
                if (netState >= 0) {
                    getUrls();
                } else {
                    // When FUNCTION_MAIN_SETTING_PAGE is off, an offline device still goes on to
                    // the N1A1 request instead of failing here.
                    if (AppFuncCfg.FUNCTION_MAIN_SETTING_PAGE) {
                        processErrorByCode(Error.ERROR_NETSTATE);
                    }else{
                        getUrls();
                    }
                }
            }
        }
    }
    /**
     * Returns 1 if the active network is connected, 0 if it is only connecting, and -1 if there is
     * no active network or it is neither.
     */
    private int checkNetState() {
        int result = -1;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            if (mNetworkInfo.isConnected()) {
                result =  1;
            } else if(mNetworkInfo.isConnectedOrConnecting()) {
                result =  0;
            }
        }

        return result;
    }
    /**
     * Does not send the request itself. It registers a listener with App, and the N1A1 request and
     * progress code 3 happen only when App calls onServiceOK.
     */
    private void getUrls(){
        App.getInstance().setOnserviceOKListener(new App.OnServiceOKListener() {
            @Override
            public void onServiceOK() {
                currentState = InitDataState.IDS_GET_INTERFACES_URL;
                Logger.i(TAG, "State:" + String.valueOf(currentState));
                reportInitState(3);
                GlobalApiTask.getInstance().N1A1(mHandler, MSG_N1A1);
            }
        });

    }
    /**
     * Success needs arg1 == 200 and obj to be an Integer above 0. For example, a null obj throws
     * while being unboxed for the comparison; the catch turns that into isMsgDataError = true, and
     * the step is retried or fails.
     */
    private void processN1A1(Message msg) {
        Logger.i(TAG, "processN1A1Msg code:" + msg.arg1);
        boolean isMsgDataError = false;
        try {
            Integer result = (Integer)msg.obj;
            isMsgDataError = (result > 0 ? false : true);
        }catch (Exception e){
            e.printStackTrace();
            isMsgDataError = true;
        }
        Logger.i(TAG, "processN1A1Msg isMsgDataError:" + isMsgDataError);

        // On success, time is synchronised before the next request. FUNCTION_CHECK_UPDATE decides
        // whether the version check runs or is skipped in favour of user validation.
        if (msg.arg1 == 200 && !isMsgDataError) {
            HMDRetryTime = RETRYTIME;
            SystemTimeManager.getInstance().SynchronizedTime();
            if (AppFuncCfg.FUNCTION_CHECK_UPDATE) {
                update();
            } else {
                checkUserInfo();
            }
        } else if (reTryIfUiNotStart) {
            reTryHandler.sendEmptyMessageDelayed(MSG_N1A1, 1000);
        } else {
            // Unlike the network step, this bounded retry applies to isHMDH7 devices only.
            if (DeviceInfo.isHMDH7() && HMDRetryTime > 0) {
                HMDRetryTime--;
                Logger.e(TAG, "海美迪H7盒子重试主入口，还剩" + HMDRetryTime + "次");
                reTryHandler.sendEmptyMessageDelayed(MSG_N1A1, 1000);
            } else {
                processErrorByCode(Error.ERROR_CONNECT_FAILED);
            }
        }
    }

    private void update() {
        currentState = InitDataState.IDS_CHECK_UPDATE;
        Logger.i(TAG, "State:" + currentState);
        reportInitState(4);
        CheckVersionUpdataParams params = new CheckVersionUpdataParams(DeviceInfo.getMGTVVersion(),
                DeviceInfo.getMac(), "", "", GlobalLogic.getInstance().getUserId());
        GlobalApiTask.getInstance().
                N22A_CheckVersionUpdata(mHandler, MSG_CHECK_UPDATE, params);
    }

    /**
     * Every path, including bad status, a wrong payload type and no usable version, ends in
     * checkUserInfo. A version check therefore never blocks start-up.
     */
    protected void processUpdate(Message msg) {
        if (msg.arg1 == 200 && null != msg.obj) {
            try {
                Version version = (Version) msg.obj;
                if (version.appVersion == null) {
                    checkUserInfo();
                } else {
                    // An upgrade is offered only when appVersion exists, its state is 0 and its
                    // url is non-empty.
                    if (version.appVersion.state != 0) {
                        checkUserInfo();
                    } else {
                        if (TextUtils.isEmpty(version.appVersion.url)) {
                            checkUserInfo();
                        } else {
                            // The upgrade is offered at once if a UI is attached, and validation
                            // still continues underneath. Later steps see needUpgrade and hold
                            // back their own callbacks or errors.
                            needUpgrade = true;
                            newVersion = version;
                            if (null != mcb) {
                                mcb.doUpgrade(newVersion);
                            }
                            checkUserInfo();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                needUpgrade = false;
                newVersion = null;
                checkUserInfo();
            }
        } else {
            checkUserInfo();
        }
    }

    /**
     * For isFJYD or isYNYD devices, this class sends no validation request. The chain halts at
     * IDS_WAIT_DOFJYD, and doFJYDLogin is called now, or later from uiIsStarted or
     * skipThisUpgrade.
     */
    private void checkUserInfo() {
        currentState = InitDataState.IDS_CHECK_USERINFO;
        Logger.i(TAG, "State:" + currentState);
        reportInitState(5);
        if (DeviceInfo.isFJYD() || DeviceInfo.isYNYD()) {
            currentState = InitDataState.IDS_WAIT_DOFJYD;
            if (mcb != null && !needUpgrade) {
                mcb.doFJYDLogin();
            }
        } else {
            GlobalApiTask.getInstance().N200A4_CheckValidByWebtoken(mHandler, MSG_CHECK_USERINFO,
                    GlobalLogic.getInstance().getWebToken(), DeviceInfo.getMac());
        }
    }

    /**
     * Status 550 maps to a MAC error and 552 to an IP limit. Any other status with a null obj is
     * treated as a retryable failure. While an upgrade is pending, errors are only recorded so the
     * upgrade prompt is not replaced.
     */
    private void processUserLogin(Message msg) {
        Logger.i(TAG, "processCheckUserInfo code:" + msg.arg1 + "  msg:" + msg.obj);
        if (msg.arg1 == 550) {
            if (!needUpgrade) {
                processErrorByCode(Error.ERROR_MAC);
            } else {
                deferErrorByCode(Error.ERROR_MAC);
            }
        } else if (msg.arg1 == 552) {
            if (!needUpgrade) {
                processErrorByCode(Error.ERROR_IP_LIMITED);
            } else {
                deferErrorByCode(Error.ERROR_IP_LIMITED);
            }
        } else if (msg.obj == null && reTryIfUiNotStart) {
            // Retries go to MSG_CHECK_USERINFO, which on reTryHandler re-runs checkUserInfo and so
            // sends the request again.
            reTryHandler.sendEmptyMessageDelayed(MSG_CHECK_USERINFO, 1000);
        } else {
            if (msg.obj == null && DeviceInfo.isHMDH7() && HMDRetryTime > 0) {
                HMDRetryTime--;
                Logger.e(TAG, "海美迪H7盒子重试用户登录，还剩" + HMDRetryTime + "次");
                reTryHandler.sendEmptyMessageDelayed(MSG_CHECK_USERINFO, 1000);
            } else {
                HMDRetryTime = RETRYTIME;
                if (msg.obj == null) {
                    if (!needUpgrade) {
                        processErrorByCode(Error.ERROR_GET_USERINFO);
                    } else {
                        deferErrorByCode(Error.ERROR_GET_USERINFO);
                    }
                } else {
                    info = (UserInfo) msg.obj;
                    Logger.i(TAG, "UserInfo " + info);
                    // Status "40001" fails only when no upgrade is pending. With an upgrade
                    // pending, the user is logged in and loading continues.
                    if (info.status.equals("40001") && !needUpgrade) {
                        processErrorByCode(Error.ERROR_HANDLE_OLDVERSION);
                    } else {
                        GlobalLogic.getInstance().userLogin(info);
                        // For isJSDX devices, the chain stops at IDS_WAIT_DOJSDX and the user
                        // object goes to doJSDXLogic. Other devices go straight on to loading EPG
                        // data.
                        if (DeviceInfo.isJSDX()) {
                            currentState = InitDataState.IDS_WAIT_DOJSDX;
                            Logger.i(TAG, "State:" + currentState);
                            if (mcb != null && !needUpgrade) {
                                mcb.doJSDXLogic(info);
                            }
                        } else {
                            getEpgData();
                        }
                    }
                }
            }
        }
    }

    private void getEpgData() {
        currentState = InitDataState.IDS_GET_EPG_DATA;
        Logger.i(TAG, "State:" + currentState);
        reportInitState(6);
        GlobalApiTask.getInstance().N3A2_GetEpg(mHandler, MSG_GET_META_INFO,
                GlobalLogic.getInstance().getWebToken(), GlobalLogic.getInstance().getNnToken(),
                GlobalLogic.getInstance().getUserId(), GlobalLogic.getInstance().getDeviceId(), DeviceInfo.getMac());
    }

    /**
     * Follows the same retry pattern as the login step. When obj is still null and an upgrade is
     * pending, no error is reported or recorded, and the chain goes no further.
     */
    protected void processEPGData(Message msg) {
        Logger.i(TAG, "processN3A2Msg code:" + msg.arg1);
        if (msg.obj == null && reTryIfUiNotStart) {
            reTryHandler.sendEmptyMessageDelayed(MSG_GET_META_INFO, 1000);
        } else {
            if (msg.obj == null && DeviceInfo.isHMDH7() && HMDRetryTime > 0) {
                HMDRetryTime--;
                Logger.e(TAG, "海美迪H7盒子重试获取EPG数据，还剩" + HMDRetryTime + "次");
                reTryHandler.sendEmptyMessageDelayed(MSG_GET_META_INFO, 1000);
            } else {
                HMDRetryTime = RETRYTIME;
                if (msg.obj == null) {
                    if (!needUpgrade) {
                        processErrorByCode(Error.ERROR_GET_EPGDATA);
                    }
                } else {
                    ArrayList<MetadataGoup> metadataInfos = (ArrayList<MetadataGoup>) msg.obj;
                    for (MetadataGoup group : metadataInfos) {
                        // Every item with an image in every page of a "menu" group gets a
                        // high-priority icon download. The replies are cached by
                        // processCategoryIcon.
                        if ("menu".equals(group.type)) {
                            if (group.meta_index_list != null) {
                                for (MetadataGroupPageIndex page : group.meta_index_list) {
                                    if (page.meta_item_list != null) {
                                        for (MetadataInfo info : page.meta_item_list) {
                                            if (!TextUtils.isEmpty(info.img_url)) {
                                                ImageTask task = new ImageTask();
                                                task.setHandler(mHandler);
                                                task.setMessageNumber(MSG_CATEGORY_ICON);
                                                task.setUrl(info.img_url);
                                                iconTask.put(App.getInstance().getTaskService().addHighTask(task), task);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // If several groups have type "recom", the last one in the list becomes
                        // the banner source.
                        if ("recom".equals(group.type)) {
                            bannerInfo = group;
                        }
                    }
                    // The interfaces are marked ready before the banner images load. A later
                    // onStartCommand then skips the network and login steps and goes straight to
                    // addTaskToGetPosterByPageNum.
                    GlobalLogic.getInstance().setAppInterfaceReady();
                    GlobalLogic.getInstance().setN3A2MetaGroups(metadataInfos);

                    // "startFlag" in the "data" preferences acts as a one-shot switch. When set,
                    // all records are fetched once and the flag is cleared; commit writes
                    // synchronously.
                    if (DeviceInfo.isTclBox() && !GlobalLogic.getInstance().isUserLogined()) {
                        SharedPreferences sharedata = getSharedPreferences("data", Context.MODE_PRIVATE);
                        boolean startFlag = sharedata.getBoolean("startFlag", false);
                        if (startFlag) {
                            RecordList.getInstance().getAllRecordList();
                            SharedPreferences.Editor sharedata1 = sharedata.edit();
                            sharedata1.putBoolean("startFlag", false);
                            sharedata1.commit();
                        }
                    }

                    reportInitState(7);
                    addTaskToGetPosterByPageNum(0);
                }
            }
        }
    }

    /**
     * Sends the step number through BroadCastTools using the application context. The codes used
     * in this class run from 0 (start) to 10 (completed), plus 100 for an already started run.
     */
    private void reportInitState(int state) {
        BroadCastTools.sendBroadcast(getApplicationContext(), state);
    }

    /**
     * Every path must end in preDecodeNativeImg, either directly or through the last-poster reply.
     * Without it, the playlist steps and completion would never run.
     */
    private void addTaskToGetPosterByPageNum(int page) {
        reportInitState(8);
        if (bannerInfo != null) {
            if (bannerInfo.meta_index_list != null && bannerInfo.meta_index_list.size() > page) {
                MetadataGroupPageIndex groupPage = bannerInfo.meta_index_list.get(page);
                if (groupPage.meta_item_list == null) {
                    preDecodeNativeImg();
                } else {
                    int size = groupPage.meta_item_list.size();

                    if (size == 0) {
                        preDecodeNativeImg();
                    } else {
                        // Scan banner orders up to the first duplicate or out-of-range one
                        Set<Integer> orderVals = new HashSet<Integer>();
                        int i;
                        for (i = 0; i < 7 && i < size; i++) {
                            MetadataInfo info = groupPage.meta_item_list.get(i);
                            int order = info.order - 1;
                            if (orderVals.contains(new Integer(order)) || order >= 7) {
                                break;
                            }

                            orderVals.add(new Integer(order));
                        }
                        // At most seven posters are queued. Index 0 uses img_url at the big size,
                        // and the rest use img_url1 at the small size. For example, with size 3,
                        // item 0 is big, item 1 is small, and item 2 is the last one.
                        for (i = 0; i < 7 && i < size; i++) {
                            MetadataInfo info = groupPage.meta_item_list.get(i);
                            ImageTask task = new ImageTask();
                            int width;
                            int height;
                            if (i == 0) {
                                task.setUrl(info.img_url);
                                width = MainPageBanner.BIG_POSTER_WIDTH;
                                height = MainPageBanner.BIG_POSTER_HEIGHT;
                            } else {
                                task.setUrl(info.img_url1);
                                width = MainPageBanner.SMALL_POSTER_WIDTH;
                                height = MainPageBanner.SMALL_POSTER_HEIGHT;
                            }
                            task.setHandler(mHandler);
                            task.setScaledWidth(width);
                            task.setScaledHeight(height);
                            task.setProcess(2);
                            task.setMessageNumber(MSG_GET_POSTER);
                            // The last queued poster (index 6, or size - 1 when fewer) replies
                            // with MSG_GET_LASTPOSTER. That reply is what moves the chain on to
                            // pre-decoding.
                            if (i == 6 || i == size - 1) {
                                task.setMessageNumber(MSG_GET_LASTPOSTER);
                                // If the last item lacks either URL, its task is not queued and
                                // pre-decoding starts at once. Posters already queued still arrive
                                // later through processPoster.
                                if (TextUtils.isEmpty(info.img_url)
                                        || TextUtils.isEmpty(info.img_url1)) {
                                    preDecodeNativeImg();
                                    return;
                                }
                            }

                            // The key is the id returned by addHighTask. The reply's arg2 must
                            // match it for the URL lookup to work.
                            bannerBillTask.put(App.getInstance().getTaskService().addHighTask(task), task);
                        }
                    }
                }
            } else {
                preDecodeNativeImg();
            }
        } else {
            preDecodeNativeImg();
        }
    }

    /**
     * obj is cached under the task's URL. A missing task or a payload that is not a Bitmap throws,
     * and the catch drops that icon quietly.
     */
    private void processCategoryIcon(Message msg) {
        try {
            Bitmap bmp = (Bitmap) msg.obj;
            if (bmp != null) {
                ImageTask task = iconTask.get(msg.arg2);
                BitmapCache.getInstance(this).addBitmapToMemoryCache(task.getUrl(), bmp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A reply whose arg2 matches no stored task throws on getUrl. The catch drops that poster
     * without affecting the chain.
     */
    protected void processPoster(Message msg) {
        try {
            ImageTask task = bannerBillTask.get(msg.arg2);
            MainActivity.putPosterToCache(task.getUrl(), msg.obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void processTheLastPoster(Message msg) {
        try {
            ImageTask task = bannerBillTask.get(msg.arg2);
            MainActivity.putPosterToCache(task.getUrl(), msg.obj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finally makes sure the chain moves on even when caching the last poster fails.
            preDecodeNativeImg();
        }
    }

    /**
     * Requests each fixed asset from BitmapCache and ignores the results. This is done for the
     * side effect of loading them into the cache before the UI needs them.
     */
    private void preDecodeNativeImg() {
        currentState = InitDataState.IDS_PRE_DECODEIMG;
        Logger.i(TAG, "State：" + currentState);
        reportInitState(9);

        BitmapCache.getInstance(this).getBitmapFromCache("shouyebeijing_2.png");
        BitmapCache.getInstance(this).getBitmapFromCache("manager.png");
        BitmapCache.getInstance(this).getBitmapFromCache("mananger1.png");
        BitmapCache.getInstance(this).getBitmapFromCache("mylist.png");
        BitmapCache.getInstance(this).getBitmapFromCache("serach.png");
        BitmapCache.getInstance(this).getBitmapFromCache("service.png");
        BitmapCache.getInstance(this).getBitmapFromCache("setting.png");
        BitmapCache.getInstance(this).getBitmapFromCache("message_board_bg.png");
        BitmapCache.getInstance(this).getBitmapFromCache("jiushi_apps.png");
        BitmapCache.getInstance(this).getBitmapFromCache("huawei_apps.png");
        BitmapCache.getInstance(this).getBitmapFromCache("dahaibao.png");
        BitmapCache.getInstance(this).getBitmapFromCache("xiaohaibao.png");
        BitmapCache.getInstance(this).getBitmapFromCache("bigSelected.png");
        BitmapCache.getInstance(this).getBitmapFromCache("smallSelected.png");

        BitmapCache.getInstance(this).getBitmapFromCache("shouyeshadow.png");
        BitmapCache.getInstance(this).getBitmapFromCache("banner_bill_shadow.png");
        BitmapCache.getInstance(this).getBitmapFromCache("highBigBill.png");
        BitmapCache.getInstance(this).getBitmapFromCache("highSmallBill.png");

        BitmapCache.getInstance(this).getBitmapFromCache("default_category_f.png");
        BitmapCache.getInstance(this).getBitmapFromCache("default_category_n.png");
        // From here the three list requests run one after another: play list, collect list, then
        // trace play list.
        getPlayList();
    }
    private void getPlayList() {
        GlobalApiTask.getInstance().N3AA6_GetPlayList(mHandler, MSG_GET_PLAYLIST);

    }

    /**
     * A null or wrongly typed payload only skips the refresh. The next request is sent either way,
     * so one failed list never stops completion.
     */
    private void processGetPlayList(Message msg) {
        if (msg.obj != null) {
            try {
                ArrayList<CollectListItem> PlayListList = (ArrayList<CollectListItem>) msg.obj;
                UserCPLLogic.getInstance().refreshPlayRecordList(PlayListList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getCollectList();
    }

    private void processGetCollectList(Message msg) {
        Logger.e("processGetCollectList msg:", (msg == null) + "");
        if (msg.obj != null) {
            try {
                ArrayList<CollectListItem> collectList = (ArrayList<CollectListItem>) msg.obj;
                UserCPLLogic.getInstance().refreshCollectList(collectList);
                Log.i(TAG, "collectList==" + collectList.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getAfterPlayList();
    }

    private void getCollectList() {
        GlobalApiTask.getInstance().N3AA6_GetCollectList(mHandler, MSG_GET_COLLECTLIST);

    }

    private void processGetAfterPlayList(Message msg) {
        Log.i(TAG, "processGetAfterPlayList   msg=" + msg.toString());
        if (msg.obj != null) {
            try {
                ArrayList<CollectListItem> afaterplayList = (ArrayList<CollectListItem>) msg.obj;
                UserCPLLogic.getInstance().refreshTracePlayList(afaterplayList);
                Log.i(TAG, "afaterplayList==" + afaterplayList.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        processCompletedLogic();
    }

    private void getAfterPlayList() {
        GlobalApiTask.getInstance().N3AA6_GetTracePlayList(mHandler, MSG_GET_AFTERPLAYLIST);

    }
    /**
     * Ends a run. It records the server time, clears isRunning so a new run may start, and re-arms
     * the hourly timer.
     */
    protected void processCompletedLogic() {
        currentState = InitDataState.IDS_INIT_COMPLETED;
        Logger.i(TAG, "State:" + currentState);
        reportInitState(10);

        startTime = SystemTimeManager.getCurrentServerTime();
        isRunning = false;
        // Removing any pending timer first keeps at most one refresh timer queued, whatever
        // triggered this completion.
        reTryHandler.removeMessages(MSG_REQUEST_TIMER);
        reTryHandler.sendEmptyMessageDelayed(MSG_REQUEST_TIMER, RECHECK_TIME);
        // While an upgrade is pending, the app is not marked initialised and the UI is not told.
        // skipThisUpgrade does both later.
        if (!needUpgrade) {
            App.setInitCompleted(true);
        }

        if (null != mcb && !needUpgrade) {
            mcb.doTheNextThings();
        }
    }

    /**
     * With a UI attached, the error is reported at once and the state resets to IDS_PREPARED, so
     * the next start begins from scratch. Without a UI, IDS_ERROR remains, and uiIsStarted will
     * restart the run.
     */
    private void processErrorByCode(ErrorCode code) {
        currentState = InitDataState.IDS_ERROR;
        errorCode = code;
        isRunning = false;
        if (null != mcb) {
            mcb.doErrorLogic(errorCode);
            currentState = InitDataState.IDS_PREPARED;
        }
    }

    /**
     * Records the error without calling back, so the upgrade prompt stays in front.
     * skipThisUpgrade reports it afterwards.
     */
    private void deferErrorByCode(ErrorCode code) {
        currentState = InitDataState.IDS_ERROR;
        errorCode = code;
        isRunning = false;
    }

    public static long getStartTime() {
        return startTime;
    }

    /**
     * Drops every queued retry and reply, then resets the static progress so the next instance
     * starts from IDS_PREPARED.
     */
    @Override
    public void onDestroy() {
        reTryHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        App.setInitCompleted(false);
        currentState = InitDataState.IDS_PREPARED;
        mcb = null;
        needUpgrade = false;
        reTryIfUiNotStart = true;
        startTime = 0;
        isRunning = false;
        super.onDestroy();
    }

    /**
     * Resets only the static run markers, so the next start will run the full sequence. Handlers,
     * the callback and needUpgrade are left as they are.
     */
    public static void restartService() {
        isRunning = false;
        startTime = 0;
        currentState = InitDataState.IDS_PREPARED;
    }
}
