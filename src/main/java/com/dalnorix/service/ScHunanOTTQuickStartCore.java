/*
 * Loads the app's startup data as a chain of asynchronous server calls. The steps are: an optional
 * wait for the setting and task services, a network check, the entry-address request (with
 * optional secret keys), an optional update check, the ad lists, user login or license, the EPG
 * groups, metadata, the UI package, optional channel and media-asset lists, and replay
 * recommendations. Each step's callback starts the next one, and the stage reached is kept in the
 * static currentState. Callers register InitApiResultListener objects through startInitApi, and
 * one run serves every listener added while it is in progress. Failed steps may retry through
 * reTryHandler with growing delays from getRetryTimeLength; the retry counters are shared by all
 * stages and reset when a stage succeeds.
 */
package com.dalnorix.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AAAGetLicense;
import com.dalnorix.core.domain.AdPosEntity;
import com.dalnorix.core.domain.ChannelInfoV2;
import com.dalnorix.core.domain.CollectListItem;
import com.dalnorix.core.domain.GetSecretKeysInfo;
import com.dalnorix.core.domain.MediaAssetsInfo;
import com.dalnorix.core.domain.MetadataGoup;
import com.dalnorix.core.domain.PlayBillRecommendStrut;
import com.dalnorix.core.domain.RecordList;
import com.dalnorix.core.domain.UiPackage;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.domain.Version;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.logic.UserCPLLogic;
import com.dalnorix.core.utils.DeviceIdentifier;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.DialogActivity;
import com.dalnorix.hunan.jpz.JPZAdvertisementSerializeTools;
import com.dalnorix.hunan.opendownload.encrypt.EncryptLogic;
import com.dalnorix.hunan.service.SystemTimeManager;
import com.dalnorix.sccms.api.SccmsApiAAAGetLicenseTask;
import com.dalnorix.sccms.api.SccmsApiCheckUpdateTask;
import com.dalnorix.sccms.api.SccmsApiCheckValidByWebTokenTask;
import com.dalnorix.sccms.api.SccmsApiCheckWebTokenTask;
import com.dalnorix.sccms.api.SccmsApiGetAdInfoByAdPosListTask;
import com.dalnorix.sccms.api.SccmsApiGetCatchVideoRecordTask;
import com.dalnorix.sccms.api.SccmsApiGetChannelListV2Task;
import com.dalnorix.sccms.api.SccmsApiGetCollectRecordTask;
import com.dalnorix.sccms.api.SccmsApiGetEpgIndexTask;
import com.dalnorix.sccms.api.SccmsApiGetInitMetaDataTask;
import com.dalnorix.sccms.api.SccmsApiGetMediaAssetsInfoTask;
import com.dalnorix.sccms.api.SccmsApiGetPlayRecordTask;
import com.dalnorix.sccms.api.SccmsApiGetReplayRecommendDataTask;
import com.dalnorix.sccms.api.SccmsApiGetSecretKeysTask;
import com.dalnorix.sccms.api.SccmsApiGetUiPackageTask;
import com.dalnorix.sccms.api.SccmsApiN3A2GetEpgDataTask;
import com.dalnorix.server.api.manage.ServerApiCachedTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.system.provider.HWInfoReader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class ScHunanOTTQuickStartCore {
    private static final String TAG = ScHunanOTTQuickStartCore.class.getSimpleName();
    /**
     * Static and replaced on every getInstance call, so network checks, broadcasts and preferences
     * use the context from the latest caller.
     */
    private static Context mContext;
    private ExecutorService pool;
    private String packetId;
    private static final int RETRYTIME = 4;
    /**
     * Remaining extra attempts for isHMDH7/isJianPuZhai devices when unlimited retry is off. It
     * starts at RETRYTIME (4), drops by one per retry and is reset to 4 whenever a stage gets past
     * its retry branch, so one run can retry several stages four times each.
     */
    private static int HMDRetryTime = RETRYTIME;
    /**
     * Starts false and is changed by setRetryFlag. Each run that ends through
     * processCompletedLogic or processErrorByCode forces it to true, so later runs retry failed
     * network, address, login and EPG steps without limit.
     */
    private static boolean reTryIfUiNotStart = false;//true为出错后重试
    /**
     * Guards startInitApi so only one chain runs at a time; it is cleared only where listeners are
     * notified at the end of a run.
     */
    private static boolean isRunning = false;

    /**
     * The waiting states IDS_WAIT_DOFJYD and IDS_WAIT_DOJSDX mark runs handed over to a listener's
     * doSpecialLogic instead of completing.
     */
    public enum InitDataState {// 初始化数据过程中的状态机
        IDS_PREPARED,
        IDS_START,
        IDS_WAIT_SETTING_SERVICE,
        IDS_CHECK_NET_STATE,
        IDS_GET_INTERFACES_URL,
        IDS_CHECK_UPDATE,
        IDS_CHECK_USERINFO,
        IDS_GET_EPG_DATA,
        IDS_INIT_COMPLETED,
        IDS_WAIT_DOFJYD,
        IDS_WAIT_DOJSDX,
        IDS_ERROR,
    }

    /**
     * A run ends with a call to onError, onSuccess or doSpecialLogic on each registered listener,
     * after which the list is cleared; hasUpdate may come earlier in the same run.
     */
    public interface InitApiResultListener {
        void onError(ErrorCode error);

        /**
         * processCompletedLogic passes null here; the loaded groups go to GlobalLogic instead.
         */
        void onSuccess(MetadataGoup packet);

        /**
         * Receives the logged-in UserInfo for isJSDX devices and null on every isFJYD branch.
         */
        void doSpecialLogic(UserInfo userInfo);

        /**
         * Gets the update-check Message whose obj is a Version with non-null appVersion, state 0
         * and a non-empty url; loading carries on after the call.
         */
        void hasUpdate(Message msg);
    }

    private static ScHunanOTTQuickStartCore obj;
    private static InitDataState currentState;
    private UserInfo info;
    /**
     * EPG groups from the N3A2 call, handed to GlobalLogic only when the run completes.
     */
    ArrayList<MetadataGoup> metadataInfos = null;
    /**
     * Listeners waiting on the current run; a caller arriving mid-run is still added, so it shares
     * that run's outcome.
     */
    private List<InitApiResultListener> lsrs = new ArrayList<InitApiResultListener>();
    /**
     * Message codes for reTryHandler; each selects the step that a delayed message reruns.
     */
    private static final int MSG_N1A1 = 1000;
    private static final int MSG_CHECK_UPDATE = 1001;
    private static final int MSG_CHECK_USERINFO = 1002;
    private static final int MSG_USER_LOGIN = 1003;
    private static final int MSG_GET_META_INFO = 1004;
    private static final int MSG_CHECK_NET = 1005;
    private static final int MSG_WAIT_SERIVICE = 1007;

    /**
     * A no-argument Handler binds to the Looper of the thread that built the singleton, so delayed
     * retries run there; both user-info codes rerun checkUserInfo.
     */
    private Handler reTryHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg != null) {
                switch (msg.what) {
                case MSG_N1A1: {
                    getUrls();
                    break;
                }
                case MSG_CHECK_UPDATE: {
                    update();
                    break;
                }
                case MSG_CHECK_USERINFO:
                case MSG_USER_LOGIN: {
                    checkUserInfo();
                    break;
                }
                case MSG_CHECK_NET: {
                    processCheckNetLogic();
                    break;
                }
                case MSG_GET_META_INFO: {
                    getEpgData();
                    break;
                }
                case MSG_WAIT_SERIVICE: {
                    processWaitSettingService();
                    break;
                }
                default:
                    break;
                }
            }
        }
    };

    /**
     * Lazily creates the one shared instance; each call also replaces the static context, even
     * when the instance already exists.
     */
    public static ScHunanOTTQuickStartCore getInstance(Context context) {
        mContext = context;
        if (obj == null) {
            obj = new ScHunanOTTQuickStartCore();
        }
        return obj;
    }

    private ScHunanOTTQuickStartCore() {
    }

    /**
     * Registers the listener, then starts a run only if none is active. The cached start path is
     * taken when ServerApiCachedTask.userLocalDataFlag and FUNCTION_USE_CACHED_DATA are both set.
     * Otherwise the run checks the network directly, or first waits for the setting services when
     * FUNCTION_SETTING_SERVICE is on.
     */
    public void startInitApi(InitApiResultListener lsr) {
        if (lsr == null) {
            Logger.e(TAG, "InitApiResultListener is null, do Nothing !!!");
            return;
        }
        Logger.i(TAG, "State："  + currentState);
        lsrs.add(lsr);

        // The listener was added before this check, so the chain already running will notify it
        // too.
        if (isRunning) {
            Logger.e(TAG, "InitApi is running !!!");
            return;
        }
        isRunning = true;
        currentState = InitDataState.IDS_START;

        if (ServerApiCachedTask.userLocalDataFlag && AppFuncCfg.FUNCTION_USE_CACHED_DATA) {
            getInitMetaDataTask();
        } else if (!AppFuncCfg.FUNCTION_SETTING_SERVICE) {
            processCheckNetLogic();
        } else {
            processWaitSettingService();
        }
    }

    /**
     * Polls every 500 ms through MSG_WAIT_SERIVICE, with no limit, until App reports its services
     * complete. It then requires both the setting and task services before moving on to the
     * network check.
     */
    private void processWaitSettingService() {
        currentState = InitDataState.IDS_WAIT_SETTING_SERVICE;
        Logger.i(TAG, "State："  + currentState);
        if (!App.getInstance().isServiceComplete()) {
            reTryHandler.sendEmptyMessageDelayed(MSG_WAIT_SERIVICE, 500);
            return;
        }

        if (App.getInstance().getSettingService() == null) {
            Logger.e(TAG, "doWaitService getSettingService() == null");
            processErrorByCode(Error.ERROR_SETTING_SERVICE);
            return;
        }

        if (App.getInstance().getTaskService() == null) {
            Logger.e(TAG, "doWaitService getTaskService() == null");
            processErrorByCode(Error.ERROR_TASK_SERVICE);
            return;
        }
        processCheckNetLogic();
    }

    /**
     * Index into the backoff table of getRetryTimeLength; shared by every retrying stage and reset
     * to 0 when a stage gets past its retry branch.
     */
    private static int times = 0;

    /**
     * Returns the next retry delay in milliseconds and advances times: 5 s, 10 s, 20 s, 40 s, 60
     * s, then 180 s for every later try. For example, with times at 2 it returns 20000 and leaves
     * times at 3.
     */
    private static int getRetryTimeLength() {
        int timeLength;
        switch (times) {
        case 0:
            timeLength = 5 * 1000;
            break;
        case 1:
            timeLength = 10 * 1000;
            break;
        case 2:
            timeLength = 20 * 1000;
            break;
        case 3:
            timeLength = 40 * 1000;
            break;
        case 4:
            timeLength = 60 * 1000;
            break;
        default:
            timeLength = 180 * 1000;
            break;
        }
        times++;
        return timeLength;

    }

    /**
     * Clears the cached-data flag so later steps treat the run as live, then checks connectivity.
     * With no network it retries endlessly when reTryIfUiNotStart is set, or up to HMDRetryTime
     * times on isHMDH7/isJianPuZhai devices. Otherwise it resets the counters and requests the
     * entry addresses, except that with FUNCTION_MAIN_SETTING_PAGE a missing network ends the run
     * with ERROR_NETSTATE.
     */
    private void processCheckNetLogic() {
        ServerApiCachedTask.userLocalDataFlag = false;

        currentState = InitDataState.IDS_CHECK_NET_STATE;
        Logger.i(TAG, "State:" + currentState);
        int netState = checkNetState();
        // A state of 0 (connecting) counts as usable here; only -1 leads to a retry.
        if (reTryIfUiNotStart && netState < 0) {
            reTryHandler.sendEmptyMessageDelayed(MSG_CHECK_NET, getRetryTimeLength());
        } else if (netState < 0 && (DeviceInfo.isHMDH7() || DeviceInfo.isJianPuZhai()) && HMDRetryTime > 0) {// 特定盒子无网络情况，增加重试检查网络机制
            HMDRetryTime--;
            Logger.e(TAG, "海美迪H7盒子重试检查网络，还剩" + HMDRetryTime + "次");
            reTryHandler.sendEmptyMessageDelayed(MSG_CHECK_NET, getRetryTimeLength());
        } else {
            // Both counters are reset on this path, so the next stage starts its own backoff at 5
            // s with four fresh device retries.
            times = 0;
            HMDRetryTime = RETRYTIME;
            if (netState >= 0) {
                getUrls();
            } else {
                if (AppFuncCfg.FUNCTION_MAIN_SETTING_PAGE) {
                    processErrorByCode(Error.ERROR_NETSTATE);
                } else {
                    // Without the settings page the run goes on with no network and lets the
                    // address request fail on its own.
                    getUrls();
                }
            }
        }
    }

    /**
     * Returns 1 when the active network is connected and 0 while it is connecting. It returns -1
     * when there is no active network, when it is neither connected nor connecting, or when the
     * service lookup throws.
     */
    private int checkNetState() {
        int state = -1;// 不可用
        NetworkInfo mNetworkInfo = null;
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mNetworkInfo != null) {
            if (mNetworkInfo.isConnected()) {
                state = 1;// 可用
            } else if (mNetworkInfo.isConnectedOrConnecting()) {
                state = 0;// 连接中
            }
        }
        return state;
    }

    private void getUrls() {
        // Requests the EPG index; on success it first fetches secret keys and stores them with
        // EncryptLogic when FUNCTION_USE_URL_ENCRYPT is set. Every outcome reaches processN1A1 as
        // a Message whose arg1 is the HTTP code (200 on success) and whose obj is the index
        // result.
        ServerApiManager.i().APIGetEpgIndex(new SccmsApiGetEpgIndexTask.ISccmsApiGetEpgDataTaskListener() {
            @Override
            public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                Message msg = new Message();
                msg.arg1 = error.getHttpCode();
                processN1A1(msg);
            }

            @Override
            public void onSuccess(ServerApiTaskInfo taskInfo, final Integer result) {
                if (AppFuncCfg.FUNCTION_USE_URL_ENCRYPT) {
                    ServerApiManager.i().APIGetSecretKeysTask("1", new SccmsApiGetSecretKeysTask.ISccmsApiGetSecretKeysTaskListener() {
                        @Override
                        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                            Logger.e(TAG, "getUrls, APIGetSecretKeysTask onError");
                            // This message leaves obj null, which processN1A1 treats as bad data
                            // whatever the code.
                            Message msg = new Message();
                            msg.arg1 = error.getHttpCode();
                            processN1A1(msg);
                        }

                        @Override
                        public void onSuccess(ServerApiTaskInfo taskInfo, GetSecretKeysInfo getSecretKeysInfo) {
                            Logger.e(TAG, "getUrls, APIGetSecretKeysTask onSuccess");
                            EncryptLogic.addEncryptData(getSecretKeysInfo);
                            Message msg = new Message();
                            msg.arg1 = 200;
                            // The index result captured from the outer callback travels in obj so
                            // processN1A1 can validate it.
                            msg.obj = result;
                            processN1A1(msg);
                        }
                    });
                } else {
                    Message msg = new Message();
                    msg.arg1 = 200;
                    msg.obj = result;
                    processN1A1(msg);
                }
            }
        });
    }

    /**
     * Accepts the call only when arg1 is 200 and obj is a positive Integer. A null obj fails
     * unboxing and a non-Integer fails the cast; both are caught as data errors, so arg1 200 with
     * obj 0 or null still goes to the retry branches. On success it resets the counters, syncs the
     * system time, and moves to the update check or, with that feature off, straight to the ad
     * lists.
     */
    private void processN1A1(Message msg) {
        Logger.i(TAG, "processN1A1Msg code:" + msg.arg1);

        boolean isMsgDataError = false;
        try {
            Integer result = (Integer) msg.obj;
            if (result <= 0) {
                isMsgDataError = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isMsgDataError = true;
        }
        Logger.i(TAG, "processN1A1Msg isMsgDataError:" + isMsgDataError);
        if (msg.arg1 == 200 && isMsgDataError == false) {
            times = 0;
            HMDRetryTime = RETRYTIME;
            SystemTimeManager.getInstance().SynchronizedTime();// 在得到配置后进行时间校正
            if (AppFuncCfg.FUNCTION_CHECK_UPDATE) {
                update();
            } else {
                getAdInfoByAdPosList();
            }
        } else {
            if (reTryIfUiNotStart) {
                // Retries send MSG_N1A1, which reruns getUrls rather than the network check.
                reTryHandler.sendEmptyMessageDelayed(MSG_N1A1, getRetryTimeLength());
            } else if ((DeviceInfo.isHMDH7() || DeviceInfo.isJianPuZhai()) && HMDRetryTime > 0) {// 特定盒子，增加重试机制
                HMDRetryTime--;
                Logger.e(TAG, "海美迪H7盒子重试主入口，还剩" + HMDRetryTime + "次");
                reTryHandler.sendEmptyMessageDelayed(MSG_N1A1, getRetryTimeLength());
            } else {
                processErrorByCode(Error.ERROR_CONNECT_FAILED);
            }
        }
    }

    /**
     * Loads the player-menu ads when their position id is set and stores them. Success or failure,
     * the chain continues with the boot ads, so ad errors do not stop startup.
     */
    private void getAdInfoByAdPosList() {
        if (TextUtils.isEmpty(GlobalEnv.getInstance().getPlayerMenuAdPosId())) {
            getBootAdInfoList();
        } else {
            ServerApiManager.i().APIGetAdInfoByAdPosList(new SccmsApiGetAdInfoByAdPosListTask.ISccmsApiGetAdInfoByAdPosListTaskListener() {

                @Override
                public void onSuccess(ServerApiTaskInfo taskInfo, ArrayList<AdPosEntity> result) {
                    GlobalLogic.getInstance().setPlayerMenuAdInfoList(result);
                    getBootAdInfoList();
                }

                @Override
                public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                    getBootAdInfoList();
                }
            }, GlobalEnv.getInstance().getPlayerMenuAdPosId());
        }
    }

    /**
     * Same pattern for boot ads, stored both in GlobalLogic and in JPZAdvertisementSerializeTools;
     * every path continues with checkUserInfo.
     */
    private void getBootAdInfoList() {
        if (TextUtils.isEmpty(GlobalEnv.getInstance().getBootAdPosId())) {
            checkUserInfo();
        } else {
            ServerApiManager.i().APIGetAdInfoByAdPosList(new SccmsApiGetAdInfoByAdPosListTask.ISccmsApiGetAdInfoByAdPosListTaskListener() {

                @Override
                public void onSuccess(ServerApiTaskInfo taskInfo, ArrayList<AdPosEntity> result) {
                    GlobalLogic.getInstance().setBootAdInfoList(result);
                    JPZAdvertisementSerializeTools.i().setBootAdvert(result);
                    checkUserInfo();
                }

                @Override
                public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                    checkUserInfo();
                }
            }, GlobalEnv.getInstance().getBootAdPosId());
        }
    }

    /**
     * Asks the server for version data and hands the outcome to processUpdate: arg1 200 with the
     * Version in obj, or arg1 set to the HTTP error code.
     */
    private void update() {
        currentState = InitDataState.IDS_CHECK_UPDATE;
        Logger.i(TAG, "State:" + currentState);
        ServerApiManager.i().APICheckUpdate(new SccmsApiCheckUpdateTask.ISccmsApiCheckUpdateTaskListener() {
            @Override
            public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                Message msg = new Message();
                msg.arg1 = error.getHttpCode();
                processUpdate(msg);
            }

            @Override
            public void onSuccess(ServerApiTaskInfo taskInfo, Version result) {
                Message msg = new Message();
                msg.obj = result;
                msg.arg1 = 200;
                processUpdate(msg);
            }
        });
    }

    /**
     * Notifies listeners through hasUpdate only for a usable update: non-null appVersion, state 0
     * and a non-empty url. Every branch, including a cast or listener exception, then continues
     * with the ad lists, so an update offer does not pause the run.
     */
    protected void processUpdate(Message msg) {
        if (msg.arg1 == 200 && msg.obj != null) {
            try {
                Version version = (Version) msg.obj;
                if (version.appVersion == null) {
                    getAdInfoByAdPosList();
                } else if (version.appVersion.state != 0) {
                    getAdInfoByAdPosList();
                } else if (TextUtils.isEmpty(version.appVersion.url)) {
                    getAdInfoByAdPosList();
                } else {
                    for (InitApiResultListener lsr : lsrs) {
                        if (lsr != null) {
                            lsr.hasUpdate(msg);
                        }
                    }
                    getAdInfoByAdPosList();
                }
            } catch (Exception e) {
                e.printStackTrace();
                getAdInfoByAdPosList();
            }
        } else {
            getAdInfoByAdPosList();
        }
    }

    /**
     * Runs FinishThread on a new single-thread executor; shutdown lets that one task finish and
     * refuses new ones. Because pool is replaced on each call, every retry creates a fresh
     * executor, and FinishThread.run starts on that worker thread rather than on the handler's
     * thread.
     */
    private void checkUserInfo() {
        currentState = InitDataState.IDS_CHECK_USERINFO;
        Logger.i(TAG, "State:" + currentState);
        pool = Executors.newSingleThreadExecutor();
        FinishThread finish = new FinishThread();
        pool.execute(finish);
        pool.shutdown();
    }

    /**
     * Turns the web-token check result into the next step. Unless a failure or device branch ends
     * the run first, it may start token refresh, records the login, and loads EPG data when doNext
     * is true.
     */
    private void processUserLogin(Message msg, boolean doNext) {
        Logger.i(TAG, "processCheckUserInfo code:" + msg.arg1 + "  msg:" + msg.obj);
        //福建移动特殊业务处理
        if (msg.arg1 == 550) {
            if (DeviceInfo.isFJYD()) {
                currentState = InitDataState.IDS_WAIT_DOFJYD;
                Logger.i(TAG, "State:" + currentState);
                for (InitApiResultListener lsr : lsrs) {
                    if (lsr != null) {
                        lsr.doSpecialLogic(null);
                    }
                }
                lsrs.clear();
                isRunning = false;
            } else {
                processErrorByCode(Error.ERROR_MAC);
            }
        } else if (msg.arg1 == 552) {   //根据不同的状态码进行不同的逻辑处理
            processErrorByCode(Error.ERROR_IP_LIMITED);
        } else if (msg.obj == null && reTryIfUiNotStart) {
            reTryHandler.sendEmptyMessageDelayed(MSG_CHECK_USERINFO, getRetryTimeLength());
        } else if (msg.obj == null && DeviceInfo.isHMDH7() && HMDRetryTime > 0) {// 海美迪H7盒子，增加重试机制
            HMDRetryTime--;
            Logger.e(TAG, "海美迪H7盒子重试用户登录，还剩" + HMDRetryTime + "次");
            reTryHandler.sendEmptyMessageDelayed(MSG_CHECK_USERINFO, getRetryTimeLength());
        } else {
            times = 0;
            HMDRetryTime = RETRYTIME;
            if (msg.obj == null) {
                processErrorByCode(Error.ERROR_GET_USERINFO);
            } else {
                info = (UserInfo) msg.obj;
                Logger.i(TAG, "UserInfo " + info);
                if (info.status != null && info.status.equals("40001")) {
                    // 登录接口返回的status如果是40001表示旧版本的MAC处理错误
                    processErrorByCode(Error.ERROR_HANDLE_OLDVERSION);
                } else if (DeviceInfo.isJSDX()) {
                    // The run ends here without onSuccess; the listener takes over with the user
                    // info, and reTryIfUiNotStart is left unchanged.
                    currentState = InitDataState.IDS_WAIT_DOJSDX;
                    Logger.i(TAG, "State:" + currentState);
                    for (InitApiResultListener lsr : lsrs) {
                        if (lsr != null) {
                            lsr.doSpecialLogic(info);
                        }
                    }
                    lsrs.clear();
                    isRunning = false;
                } else {
                    //福建移动逻辑处理
                    if (DeviceInfo.isFJYD()) {
                        if ("40000".equals(info.status)) {//MAC不符合认证规则
                            currentState = InitDataState.IDS_WAIT_DOFJYD;
                            Logger.i(TAG, "State:" + currentState);
                            for (InitApiResultListener lsr : lsrs) {
                                if (lsr != null) {
                                    lsr.doSpecialLogic(null);
                                }
                            }
                            lsrs.clear();
                            isRunning = false;
                            return;
                        } else if ("5000".equals(info.status)) {//登录失败了，但是没有进行用户注册
                            currentState = InitDataState.IDS_WAIT_DOFJYD;
                            Logger.i(TAG, "State:" + currentState);
                            for (InitApiResultListener lsr : lsrs) {
                                if (lsr != null) {
                                    lsr.doSpecialLogic(null);
                                }
                            }
                            lsrs.clear();
                            isRunning = false;
                            return;
                        } else if (!AppFuncCfg.FUNCTION_ENABLE_FJYD_AUTHERTICATION) {
                            GlobalLogic.getInstance().setTokenExpire(info.expires_in);
                            startRefreshToken();
                        }
                    }
                    // These devices schedule token refresh from the login's expires_in before the
                    // login is recorded.
                    if (DeviceInfo.isJianPuZhai() || DeviceInfo.isHLZH_SC() || DeviceInfo.isSDLT()) {
                        GlobalLogic.getInstance().setTokenExpire(info.expires_in);
                        startRefreshToken();
                    }
                    GlobalLogic.getInstance().userLogin(info);
                    // Both shown calls pass true, so a successful login leads straight to
                    // getEpgData.
                    if (doNext) {
                        getEpgData();
                    }
                }
            }
        }
    }

    /**
     * Task that checkUserInfo runs on its worker thread. With FUNCTION_NEW_USER_CENTER_PAGE it
     * fetches an AAA license and then EPG data whether or not the license arrives. Otherwise it
     * validates the web token and passes the result to processUserLogin.
     */
    private class FinishThread implements Runnable {
        private void getLisences() {
            String deviceId = DeviceIdentifier.getAAADeviceId(mContext);
            Logger.i(TAG, "deviceId:" + deviceId);
            ServerApiManager.i().APIAAAGetLicense(deviceId, new SccmsApiGetLicenseTaskListener());
        }

        @Override
        public void run() {
            if (AppFuncCfg.FUNCTION_NEW_USER_CENTER_PAGE) {
                getLisences();
            } else {
                //福建移动Sp信息和userId获取----start---
                if (AppFuncCfg.FUNCTION_ENABLE_FJYD_AUTHERTICATION) {
                    // With FJYD authentication on, the EPG server, the web token and the device
                    // user name must all be non-empty. If any is missing, the run goes to
                    // doSpecialLogic(null) without a server call.
                    String userId = HWInfoReader.getInstance(mContext).getUserName();
                    if (TextUtils.isEmpty(GlobalLogic.getInstance().getFJYDEpgServer()) || TextUtils.isEmpty(GlobalLogic.getInstance().getCheckWebToken())
                            || TextUtils.isEmpty(userId)) {
                        // Posting moves the listener calls and list clearing onto reTryHandler's
                        // thread instead of this worker thread.
                        reTryHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                currentState = InitDataState.IDS_WAIT_DOFJYD;
                                Logger.i(TAG, "State:" + String.valueOf(currentState));
                                for (InitApiResultListener lsr : lsrs) {
                                    if (lsr != null) {
                                        lsr.doSpecialLogic(null);
                                    }
                                }
                                lsrs.clear();
                                isRunning = false;
                            }
                        });
                        return;
                    }
                    // The user name from HWInfoReader becomes the user id before the token check.
                    GlobalLogic.getInstance().setUserId(userId);
                }
                //福建移动Sp信息和userId获取----end---

                ServerApiManager.i().APICheckValidByWebToken(new SccmsApiCheckValidByWebTokenTask.ISccmsApiCheckValidByWebTokenTaskListener() {

                    @Override
                    public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                        Message msg = new Message();
                        // The HTTP code goes in arg1 with obj left null, which lets
                        // processUserLogin tell 550 and 552 apart from other failures.
                        msg.arg1 = error.getHttpCode();
                        processUserLogin(msg, true);
                    }

                    @Override
                    public void onSuccess(ServerApiTaskInfo taskInfo, UserInfo result) {
                        Message msg = new Message();
                        msg.obj = result;
                        processUserLogin(msg, true);
                    }
                });
            }
        }

        /**
         * Either outcome continues with getEpgData, and only success stores the license and
         * network IP in GlobalEnv. This path skips processUserLogin, so no user login is recorded
         * on it.
         */
        class SccmsApiGetLicenseTaskListener implements SccmsApiAAAGetLicenseTask.ISccmsApiGetLicenseTaskListener {
            @Override
            public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                Logger.i(TAG, "SccmsApiGetLicenseTaskListener.onError() error:" + error.toString());
                getEpgData();
            }

            @Override
            public void onSuccess(ServerApiTaskInfo taskInfo, AAAGetLicense result) {
                Logger.i(TAG, "SccmsApiGetLicenseTaskListener.onSuccess() result:" + result.toString());
                GlobalEnv.getInstance().setAAALicense(result.license);
                GlobalEnv.getInstance().setAAANetIp(result.ip);
                getEpgData();
            }
        }
    }

    /**
     * Requests the EPG groups. An error ends the run at once with ERROR_GET_EPGDATA; only a null
     * success result goes through the retry logic in processEPGData.
     */
    private void getEpgData() {
        currentState = InitDataState.IDS_GET_EPG_DATA;
        Logger.i(TAG, "State:" + currentState);
        ServerApiManager.i().APIN3A2GetEpgData(new SccmsApiN3A2GetEpgDataTask.ISccmsApiN3A2GetEpgDataTaskListener() {

            @Override
            public void onSuccess(ServerApiTaskInfo taskInfo, ArrayList<MetadataGoup> result) {
                Message msg = new Message();
                msg.obj = result;
                processEPGData(msg);
            }

            @Override
            public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                processErrorByCode(Error.ERROR_GET_EPGDATA);
            }
        });
    }

    /**
     * With a null result it retries as processUserLogin does (the limited count only on isHMDH7
     * devices), then fails with ERROR_GET_EPGDATA. With groups it stores them, clears local
     * records on isTclBox devices when no user is logged in and startFlag is set, then starts two
     * independent chains. The metadata chain leads to completion; the play, collect and
     * catch-video records do not feed into the run's result.
     */
    protected void processEPGData(Message msg) {
        Logger.i(TAG, "processN3A2Msg code:" + msg.arg1);
        if (msg.obj == null && reTryIfUiNotStart) {
            reTryHandler.sendEmptyMessageDelayed(MSG_GET_META_INFO, getRetryTimeLength());
        } else if (msg.obj == null && DeviceInfo.isHMDH7() && HMDRetryTime > 0) {// 海美迪H7盒子，增加重试机制
            HMDRetryTime--;
            Logger.e(TAG, "海美迪H7盒子重试获取EPG数据，还剩" + HMDRetryTime + "次");
            reTryHandler.sendEmptyMessageDelayed(MSG_GET_META_INFO, getRetryTimeLength());
        } else {
            times = 0;
            HMDRetryTime = RETRYTIME;
            if (msg.obj == null) {
                processErrorByCode(Error.ERROR_GET_EPGDATA);
            } else {
                try {
                    // A failed cast only logs and leaves metadataInfos as it was; loading still
                    // continues.
                    metadataInfos = (ArrayList<MetadataGoup>) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (DeviceInfo.isTclBox() && !GlobalLogic.getInstance().isUserLogined()) {
                    // Reads startFlag from the private "data" preferences; after the records are
                    // cleared it is written back as false, so each set flag clears them once.
                    SharedPreferences sharedata = mContext.getSharedPreferences("data", Context.MODE_PRIVATE);
                    boolean startFlag = sharedata.getBoolean("startFlag", false);
                    if (startFlag) {
                        RecordList.getInstance().removeAllRecordList();
                        SharedPreferences.Editor sharedata1 = sharedata.edit();
                        sharedata1.putBoolean("startFlag", false);
                        sharedata1.commit();
                    }
                }
                getInitMetaDataTask();// 第一次执行
                getPlayList();
            }
        }
    }

    /**
     * Sets whether failed steps retry without limit; every run ending through
     * processCompletedLogic or processErrorByCode sets it back to true.
     */
    public static void setRetryFlag(boolean flag) {
        reTryIfUiNotStart = flag;
    }

    /**
     * Stores the initial metadata bytes in GlobalLogic, then loads the UI package; this is also
     * the first call on the cached start path. A return of -2 from the API call restarts the chain
     * at processCheckNetLogic, which also clears the cached-data flag.
     */
    private void getInitMetaDataTask() {
        int errorCode = ServerApiManager.i().APIGetInitMetaData(new SccmsApiGetInitMetaDataTask.ISccmsApiGetInitMetaDataTaskListener() {

            @Override
            public void onSuccess(ServerApiTaskInfo taskInfo, byte[] result) {
                GlobalLogic.getInstance().setMetaData(result);
                getUiPackageTask();
            }

            @Override
            public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                processErrorByCode(Error.ERROR_GET_EPGDATA);
            }
        });
        if (errorCode == -2) {
            processCheckNetLogic();
        }
    }

    /**
     * After storing the UI package, the media asset id for m_open_tstv_page picks the route. A
     * non-empty id loads the channel list and media assets for it before the replay
     * recommendations; an empty one goes straight to the recommendations. The id is kept in
     * packetId for the later listeners.
     */
    private void getUiPackageTask() {
        int errorCode = ServerApiManager.i().APIGetUiPackage(DeviceInfo.getMGTVVersion(), "", new SccmsApiGetUiPackageTask.ISccmsApiGetUiPackageTaskListener() {

            @Override
            public void onSuccess(ServerApiTaskInfo taskInfo, UiPackage result) {
                GlobalLogic.getInstance().setUiPackage(result);
                packetId = DialogActivity.getMediaAssetId("m_open_tstv_page");
                Logger.d(TAG, "debug---" + packetId);
                if (!TextUtils.isEmpty(packetId)) {
                    addTaskOfGetChannelListV2();
                } else {
                    getReplayCommandTask();
                }
            }

            @Override
            public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                processErrorByCode(Error.ERROR_GET_EPGDATA);
            }
        });
        if (errorCode == -2) {
            processCheckNetLogic();
        }
    }

    private void getReplayCommandTask() {
        // A return of -2 restarts at the network check. A return of -1 clears the cached-data
        // flag, restarts at the network check, turns off the settings display and then marks
        // localDataIsOk, so a later processErrorByCode completes the run instead of failing it.
        int errorCode = ServerApiManager.i().APIGetReplayRecommendData(6, 0, new SccmsApiGetReplayRecommendDataTaskListener());
        if (errorCode == -2) {
            processCheckNetLogic();
        } else if (errorCode == -1) {
            ServerApiCachedTask.userLocalDataFlag = false;
            processCheckNetLogic();
            GlobalEnv.getInstance().setShowSetting(false);
            localDataIsOk = true;
        }
    }

    /**
     * Marks the app interface ready, hands over the EPG groups and broadcasts
     * com.dalnorix.hunan.EpgDataNotify. It then calls onSuccess(null) on each listener, frees the
     * guard and turns on unlimited retries for later runs.
     */
    protected void processCompletedLogic() {
        GlobalLogic.getInstance().setAppInterfaceReady();
        GlobalLogic.getInstance().setN3A2MetaGroups(metadataInfos);

        mContext.sendBroadcast(new Intent("com.dalnorix.hunan.EpgDataNotify"));

        for (InitApiResultListener lsr : lsrs) {
            if (lsr != null) {
                lsr.onSuccess(null);
            }
        }
        lsrs.clear();
        isRunning = false;
        reTryIfUiNotStart = true;
    }

    /**
     * Success stores the list but completes the run only when userLocalDataFlag is false. With the
     * flag still set, as on the cached start path before any network check has cleared it, the run
     * stays open.
     */
    class SccmsApiGetReplayRecommendDataTaskListener implements SccmsApiGetReplayRecommendDataTask.ISccmsApiGetReplayRecommendDataTaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            processErrorByCode(Error.ERROR_GET_EPGDATA);
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, List<PlayBillRecommendStrut> result) {
            Logger.i(TAG, "recommend" + result);
            GlobalLogic.getInstance().setReplayRecommendList(result);
            if (!ServerApiCachedTask.userLocalDataFlag) {
                processCompletedLogic();
            }
        }
    }

    private void addTaskOfGetChannelListV2() {
        // Loads the channel list for packetId; a return of -2 restarts at the network check.
        int errorCode = ServerApiManager.i().APIGetChannelListV2(packetId, "1000", new SccmsApiGetChannelListV2TaskListener());
        if (errorCode == -2) {
            processCheckNetLogic();
        }
    }

    /**
     * The parameter shadows the packetId field, but both calls pass that field.
     */
    private void addTaskOfCategoryMediaAsset(String packetId) {
        int errorCode = ServerApiManager.i().APIGetMediaAssetsInfo(packetId, new SccmsApiGetMediaAssetsInfoTaskListener());
        if (errorCode == -2) {
            processCheckNetLogic();
        }
    }

    /**
     * A channel-list failure is tolerated: both outcomes go on to the media assets, and only
     * success stores ChannelInfoV2.
     */
    class SccmsApiGetChannelListV2TaskListener implements SccmsApiGetChannelListV2Task.ISccmsApiGetChannelListV2TaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "addTaskOfGetChannelListV2.onError() error" + error);
            addTaskOfCategoryMediaAsset(packetId);
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, ChannelInfoV2 result) {
            Logger.i(TAG, "addTaskOfGetChannelListV2.onSuccess() result:" + result);
            GlobalLogic.getInstance().setChannelInfoV2(result);
            addTaskOfCategoryMediaAsset(packetId);
        }
    }

    /**
     * Unlike the channel list, a media-asset failure ends the run with ERROR_GET_EPGDATA; success
     * stores the time-shift assets and moves on to the replay recommendations.
     */
    class SccmsApiGetMediaAssetsInfoTaskListener implements SccmsApiGetMediaAssetsInfoTask.ISccmsApiGetMediaAssetsInfoTaskListener {

        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "addTaskOfCategoryMediaAsset.onError() error" + error);
            processErrorByCode(Error.ERROR_GET_EPGDATA);
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, MediaAssetsInfo result) {
            Logger.i(TAG, "addTaskOfCategoryMediaAsset.onSuccess() MediaAssetsInfo" + result);
            GlobalLogic.getInstance().setTimeshiftAssetsInfo(result);
            getReplayCommandTask();
        }
    }

    /**
     * Record chain run beside the metadata chain: play records, then collections, then catch-video
     * records, each step continuing after an error.
     */
    private void getPlayList() {
        ServerApiManager.i().APIGetPlayRecord(new SccmsApiGetPlayRecordTaskListener());
    }

    class SccmsApiGetPlayRecordTaskListener implements SccmsApiGetPlayRecordTask.ISccmsApiGetPlayRecordTaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "SccmsApiGetPlayRecordTaskListener.onError() error:" + error);
            getCollectList();
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, ArrayList<CollectListItem> result) {
            Logger.i(TAG, "SccmsApiGetPlayRecordTaskListener.onSuccess() result:" + result);
            ArrayList<CollectListItem> PlayRecord = result;
            // Exceptions from the refresh, or from logging a null list, are caught so the next
            // record request still goes out.
            try {
                UserCPLLogic.getInstance().refreshPlayRecordList(PlayRecord);
                Log.i(TAG, "getPlayList==" + PlayRecord.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            getCollectList();
        }
    }

    private void getCollectList() {
        ServerApiManager.i().APIGetCollectRecord(new SccmsApiGetCollectRecordTaskListener());
    }

    class SccmsApiGetCollectRecordTaskListener implements SccmsApiGetCollectRecordTask.ISccmsApiGetCollectRecordTaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "SccmsApiGetCollectRecordTaskListener.onError() error:" + error);
            getAfterPlayList();
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, ArrayList<CollectListItem> result) {
            Logger.i(TAG, "SccmsApiGetCollectRecordTaskListener.onSuccess() result:" + result);
            ArrayList<CollectListItem> collectList = result;
            try {
                UserCPLLogic.getInstance().refreshCollectList(collectList);
                Log.i(TAG, "collectList==" + collectList.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            getAfterPlayList();
        }
    }

    private void getAfterPlayList() {
        ServerApiManager.i().APIGetCatchVideoRecord(new SccmsApiGetCatchVideoRecordTaskListener());
    }

    /**
     * Last record step; an error is only logged and nothing further is started.
     */
    class SccmsApiGetCatchVideoRecordTaskListener implements SccmsApiGetCatchVideoRecordTask.ISccmsApiGetCatchVideoRecordTaskListener {
        @Override
        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            Logger.i(TAG, "SccmsApiGetCatchVideoRecordTaskListener.onError() error:" + error);
        }

        @Override
        public void onSuccess(ServerApiTaskInfo taskInfo, ArrayList<CollectListItem> result) {
            Logger.i(TAG, "SccmsApiGetCatchVideoRecordTaskListener.onSuccess() result:" + result);
            ArrayList<CollectListItem> catchVideoRecord = result;
            try {
                UserCPLLogic.getInstance().refreshTracePlayList(catchVideoRecord);
                Log.i(TAG, "catchVideoRecord==" + catchVideoRecord.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set only when the replay call returns -1, and nothing here sets it back to false. From then
     * on, for the life of the instance, processErrorByCode completes runs instead of reporting
     * errors.
     */
    private boolean localDataIsOk = false;

    /**
     * Ends a run as failed: state IDS_ERROR, onError to each listener, list cleared, guard freed
     * and unlimited retries enabled for the next run. When localDataIsOk is set, the code is
     * dropped and the run ends as a success through processCompletedLogic.
     */
    private void processErrorByCode(ErrorCode code) {
        Logger.d(TAG, "localDataIsOk == " + localDataIsOk);
        if (localDataIsOk) {
            processCompletedLogic();
        } else {
            currentState = InitDataState.IDS_ERROR;
            for (InitApiResultListener lsr : lsrs) {
                if (lsr != null) {
                    lsr.onError(code);
                }
            }
            lsrs.clear();
            isRunning = false;
            reTryIfUiNotStart = true;
        }
    }

    /**
     * Error codes passed to onError, numbered from 10000 with a Chinese message each, plus 19999
     * as the catch-all.
     */
    public static class Error {// 错误类
        public static final ErrorCode ERROR_SETTING_SERVICE = new ErrorCode(10000, "Setting服务未能正常启动,不能进入应用");
        public static final ErrorCode ERROR_TASK_SERVICE = new ErrorCode(10001, "Task服务未能正常启动");
        public static final ErrorCode ERROR_NETSTATE = new ErrorCode(10002, "当前设备没有连接网络");
        public static final ErrorCode ERROR_CONNECT_FAILED = new ErrorCode(10003, "获取EPG各个入口地址失败");
        public static final ErrorCode ERROR_MAC = new ErrorCode(10004, "MAC地址异常");
        public static final ErrorCode ERROR_IP_LIMITED = new ErrorCode(10005, "IP地址受限");
        public static final ErrorCode ERROR_GET_USERINFO = new ErrorCode(10006, "登录失败");
        public static final ErrorCode ERROR_GET_EPGDATA = new ErrorCode(10007, "获取EPG数据失败");
        public static final ErrorCode ERROR_HANDLE_OLDVERSION = new ErrorCode(10008, "处理旧版本MAC地址错误");
        public static final ErrorCode ERROR_FJYD_REAUTH = new ErrorCode(10009, "福建移动获取统一认证信息失败");

        public static final ErrorCode OTHER_ERROR = new ErrorCode(19999, "未知错误");
    }

    // 定时刷新token的逻辑
    private void startRefreshToken() {
        // Each call starts a new background thread whose loop has no exit. Each pass sleeps one
        // fifth of the token lifetime, then checks the web token. getTokenExpire is multiplied by
        // 1000 for sleep's milliseconds, so it is read as seconds: expires_in 3600 gives 720000
        // ms, or 12 minutes. The callbacks update the lifetime read on the next pass.
        new Thread() {
            @Override
            public void run() {
                while (true) {

                    long refreshTime = (GlobalLogic.getInstance().getTokenExpire() * 1000L) / 5L;
                    Logger.i(TAG, "refresh token time:" + refreshTime);
                    // Without this fallback, a zero lifetime would send checks back to back and a
                    // negative one would make sleep throw.
                    if (refreshTime <= 0) {
                        refreshTime = 20 * 60 * 1000;
                    }
                    try {
                        sleep(refreshTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    ServerApiManager.i().APICheckWebToken(new SccmsApiCheckWebTokenTask.ISccmsApiCheckWebTokenTaskListener() {
                        @Override
                        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
                            onCheckTokenError();
                        }

                        @Override
                        public void onSuccess(ServerApiTaskInfo taskInfo, UserInfo result) {
                            // State "0" accepts the new token and its lifetime; any other state
                            // falls back to a full re-validation.
                            if ("0".equals(result.state)) {
                                GlobalLogic.getInstance().setTokenExpire(result.expires_in);
                                GlobalLogic.getInstance().userLogin(result);
                            } else {
                                onCheckTokenError();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    // 刷新token出现异常的处理机制
    private void onCheckTokenError() {
        // Re-validates with the web token after a failed refresh. Errors are ignored, and a result
        // is accepted unless it is null or has status 40000 or 5000, the statuses processUserLogin
        // sends to the isFJYD special path.
        ServerApiManager.i().APICheckValidByWebToken(new SccmsApiCheckValidByWebTokenTask.ISccmsApiCheckValidByWebTokenTaskListener() {
            @Override
            public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error) {
            }

            @Override
            public void onSuccess(ServerApiTaskInfo taskInfo, UserInfo result) {
                if (result != null && !"40000".equals(result.status) && !"5000".equals(result.status)) {
                    Logger.i(TAG, "processRefreshToken userinfo:" + result);
                    GlobalLogic.getInstance().setTokenExpire(result.expires_in);
                    GlobalLogic.getInstance().userLogin(result);
                }
            }
        });
    }
}
