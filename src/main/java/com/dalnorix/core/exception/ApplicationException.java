/*
 * Shows a user-facing error dialog and uploads an error report for one numeric error code, both
 * triggered by start(). The constructor binds the instance to a DialogActivity and a code.
 * Optional setters choose the dialog id, a custom message, extra detail and whether to show or
 * report; they are read when start() runs its thread, so set them before calling it. start()
 * spawns a thread that posts a message to the instance's Handler, which builds the text in
 * showDialog, and then runs postErrorInfo. postErrorInfo throttles through static state shared by
 * all instances and sends the report via commonReport.
 */
package com.dalnorix.core.exception;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.report.domain.BaseParams;
import com.dalnorix.core.report.domain.ErrorReport;
import com.dalnorix.core.report.domain.ReportUrl;
import com.dalnorix.core.report.enums.ReportEnum;
import com.dalnorix.core.utils.Tools;
import com.dalnorix.hunan.DialogActivity;

import java.net.URI;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 异常处理：弹出错误提示框并上报错误信息
 */
public class ApplicationException {
    /**
     * Cast from the constructor's Context; used for the dialog, the connectivity check and the
     * class name in the report.
     */
    private DialogActivity mContext = null;
    
    private String error_code = null;
    private String error_ex_message = null;
    private String custom_error_message = null;
    private boolean isShowDialog = true;
    private boolean isReport = true;
    /**
     * Dialog id passed to DialogActivity.showDialog; 8 unless setDialogType changes it.
     */
    private int dialogType = 8;
    /**
     * Created with no Looper argument, so it dispatches on the Looper of the thread that
     * constructs this object, and constructing on a thread without a Looper throws. This is how
     * showDialog leaves the worker thread started in start().
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showDialog();
        }
    };

    public ApplicationException(Context con, String code) {
        // con must be a DialogActivity, otherwise this cast throws ClassCastException.
        mContext = (DialogActivity)con;
        this.error_code = code;
        com.dalnorix.core.utils.Logger.d("error_code", error_code);
    }

    // 异常类型
    static final public String SYSTEM_UNKNOWN_ERROR = "1001001";
    static final public String SYSTEM_NETWROK_ERROR = "1001002";
    static final public String SYSTEM_WIRELESS_NETWORK_ERROR = "1001003";

    static final public String APPLICATION_UNKNOWN_ERROR = "1002001";
    static final public String APPLICATION_RUNTIME_ERROR = "1002002";
    static final public String APPLICATION_PASSWORD_ERROR = "1002003";
    static final public String APPLICATION_LOGIN_FAIL_ERROR = "1002004";
    static final public String APPLICATION_EPG_SERVER_ERROR = "1002005";
    static final public String APPLICATION_EPG_MAIN_ERROR = "1002006";
    static final public String APPLICATION_EPG_CONTENT_LIST_ERROR = "1002007";
    static final public String APPLICATION_VIDEO_INFO_ERROR = "1002008";
    static final public String APPLICATION_WEATHER_ERROR = "1002009";
    static final public String APPLICATION_BILL_COLLECTION_ERROR = "1002010";
    static final public String APPLICATION_COLLECTION_DELETE_ERROR = "1002011";
    static final public String APPLICATION_SEARCH_ERROR = "1002012";
    static final public String APPLICATION_FJYD_TOKEN_ERROR="1002013";
    static final public String APPLICATION_FJYD_TOKEN_INVALID="1002014";
	
	static final public String APPLICATION_VIDEO_DESC_DELETED="1002300";

    static final public String APPLICATION_VIDEO_UNKNOWN_ERROR = "1003001";
    static final public String APPLICATION_VIDEO_NOT_FOUND_ERROR = "1003002";
    static final public String APPLICATION_VIDEO_CONNECT_ERROR = "1003003";
    static final public String APPLICATION_PLAY_VIDEO_AUTH = "1003004";
    static final public String APPLICATION_VIDEO_URL_ERROR = "1003005";
    static final public String APPLICATION_VIDEO_PLUG_ERROR = "1003006";
    static final public String APPLICATION_VIDEO_BUFFER_TIMEOUT = "1003007";
    static final public String APPLICATION_VIDEO_UNEXCEPETD_TERMINATE = "1003008";
    static final public String APPLICATION_VIDEO_PLAYER_ERROR = "1003009";
    static final public String APPLICATION_VIDEO_INVALID_PARAMETER = "1003010";
    static final public String APPLICATION_VIDEO_STATE_UNSUPPORTED = "1003011";
    static final public String APPLICATION_VIDEO_PLAYER_RETRY_FAIL_ERROR = "1003012";
    static final public String APPLICATION_PROGRAM_TIME_ERROR="1003300";
    static final public String APPLICATION_PROGRAM_TIME_OUT_ERROR="1003301";
    

    /**
     * Maps each code constant to the text shown in the dialog; static and public, so every
     * instance shares it. A code with no entry makes get return null.
     */
    static public HashMap<String, String> appExceptionMap;
    static {
        appExceptionMap = new HashMap<String, String>();
        appExceptionMap.put(SYSTEM_UNKNOWN_ERROR, "未知异常，请重启设备后再试。");
        appExceptionMap.put(SYSTEM_NETWROK_ERROR, "无法连接到网络，请检查网络后再试。");
        appExceptionMap.put(SYSTEM_WIRELESS_NETWORK_ERROR, "无法连接到网络，请检查网络后再试。");
        appExceptionMap.put(APPLICATION_UNKNOWN_ERROR, "应用运行异常，请重启设备后再试。");
        appExceptionMap.put(APPLICATION_RUNTIME_ERROR, "系统正忙，请重启设备后再试。");
        appExceptionMap.put(APPLICATION_PASSWORD_ERROR, "用户名或密码有误，请重新输入。");
        appExceptionMap.put(APPLICATION_LOGIN_FAIL_ERROR, "网络连接超时，请检查网络后再试。");
        appExceptionMap.put(APPLICATION_EPG_SERVER_ERROR, "网络连接超时，请检查网络后再试。");
        appExceptionMap.put(APPLICATION_EPG_MAIN_ERROR, "数据请求超时，请检查网络后再试。");
        appExceptionMap.put(APPLICATION_EPG_CONTENT_LIST_ERROR, "数据请求超时，请检查网络后再试。");
        appExceptionMap.put(APPLICATION_VIDEO_INFO_ERROR, "数据请求超时，请检查网络后再试。");
        appExceptionMap.put(APPLICATION_WEATHER_ERROR, "无");
        appExceptionMap.put(APPLICATION_BILL_COLLECTION_ERROR, "无法收藏，请稍后再试。");
        appExceptionMap.put(APPLICATION_COLLECTION_DELETE_ERROR, "无法删除，请稍后再试。");
        appExceptionMap.put(APPLICATION_SEARCH_ERROR, "请求服务器超时，请稍候再试。");
        appExceptionMap.put(APPLICATION_VIDEO_DESC_DELETED, "非常抱歉，节目已下线，请选择其他节目收看");
        appExceptionMap.put(APPLICATION_VIDEO_UNKNOWN_ERROR, "未知异常，请稍候再试。");
        appExceptionMap.put(APPLICATION_VIDEO_UNEXCEPETD_TERMINATE, "未知异常，请稍候再试。");
        appExceptionMap.put(APPLICATION_VIDEO_PLAYER_ERROR, "未知异常，请稍候再试。");
        appExceptionMap.put(APPLICATION_VIDEO_INVALID_PARAMETER, "未知异常，请稍候再试。");
        appExceptionMap.put(APPLICATION_VIDEO_STATE_UNSUPPORTED, "未知异常，请稍候再试。");
        appExceptionMap.put(APPLICATION_VIDEO_NOT_FOUND_ERROR, "未找到节目，请稍后再试。");
        appExceptionMap.put(APPLICATION_VIDEO_CONNECT_ERROR, "网络连接超时，请稍候再试");
        appExceptionMap.put(APPLICATION_PLAY_VIDEO_AUTH, "未通过权限认证，请稍后再试。");
        appExceptionMap.put(APPLICATION_VIDEO_URL_ERROR, "未找到节目，请稍后再试。");
        appExceptionMap.put(APPLICATION_VIDEO_PLUG_ERROR, "未知异常，请重启设备后再试。");
        appExceptionMap.put(APPLICATION_VIDEO_BUFFER_TIMEOUT, "缓冲超时，请检查您的接入带宽。");
        appExceptionMap.put(APPLICATION_PROGRAM_TIME_ERROR, "节目未到播出时间，请到时收看");
        appExceptionMap.put(APPLICATION_PROGRAM_TIME_OUT_ERROR, "非常抱歉，节目已过期，请选择其他节目收看");
        appExceptionMap.put(APPLICATION_FJYD_TOKEN_ERROR, "对不起！账号登录失败，请重启机顶盒后再试。");
        appExceptionMap.put(APPLICATION_FJYD_TOKEN_INVALID, "用户信息过期，正在更新，请稍后再试。");
    }

    public void setDialogType(int type) {
        dialogType = type;
    }

    public void setReport(boolean b) {
        isReport = b;
    }

    public void setShowDialog(boolean b) {
        isShowDialog = b;
    }

    public void setErrorExMessage(String str) {
        error_ex_message = str;
    }

    public void start() {

        // The worker thread keeps the network upload off the calling thread. The dialog is only
        // queued here, so it may appear before or after the report finishes.
        new Thread() {
            @Override
            public void run() {
                if(isShowDialog == true) {
                    handler.sendEmptyMessage(0);
                }
                if(isReport == true) {
                    postErrorInfo(error_code);
                }
            }
        }.start();
    }

    /**
     * 弹出异常框
     */
    private void showDialog() {

        Bundle bundle = new Bundle();
        // A non-empty custom message replaces the map text, and the code is appended either way.
        // For example, code 1002003 with no custom text gives the map entry followed by
        // [状态码：1002003]. A missing map entry is concatenated as the word null.
        if(TextUtils.isEmpty(custom_error_message)) {
            bundle.putString("Message", appExceptionMap.get(error_code) + "[状态码：" + error_code + "]");
        } else {
            bundle.putString("Message", custom_error_message + "[状态码：" + error_code + "]");
        }
        // Skips the dialog when the activity is null or already finishing.
        if (null != mContext && !mContext.isFinishing()) {
            mContext.showDialog(dialogType, bundle);
        }
    }

    /**
     * Minimum gap in milliseconds (20 seconds) between reports, compared against differences of
     * Date.getTime values.
     */
    protected static final int offsetSec = 20000;
    /**
     * Static, so the throttle spans all instances; null means nothing has been posted yet.
     */
    protected static Date lastPostDate = null;

    /**
     * 上报错误信息
     * 
     * @param error_code
     */
    private void postErrorInfo(String error_code) {

        // No report is sent at all when DeviceInfo.isScC1NewZealand() returns true.
        if (DeviceInfo.isScC1NewZealand()) {
            return;
        }

        Date nowDate = new Date();
        long nowSec = nowDate.getTime();
        // With a previous post at 100000 ms, a call at 115000 ms (gap 15000) returns early, while
        // one at 125000 ms proceeds.
        if (lastPostDate != null) {
            long lastSec = lastPostDate.getTime();
            if ((nowSec - lastSec) < offsetSec) {
                return;
            }
        }
        // The timestamp is recorded before sending, so an offline or failed send still blocks
        // reports for the next 20 seconds.
        lastPostDate = nowDate;

        // Detail reads (class name: X), optionally followed by (extra message) from
        // setErrorExMessage.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("(class name: " + mContext.getClass().getName() + ")");
        if(!TextUtils.isEmpty(error_ex_message)) {
            stringBuffer.append("(" + error_ex_message + ")");
        }

        ErrorReport mErrorHeartbeat = new ErrorReport(mContext);
        mErrorHeartbeat.setError_code(error_code);
        mErrorHeartbeat.setError_detail(stringBuffer.toString());
        commonReport(mErrorHeartbeat);
    }

    /** 得到行号 **/
    private int getLineNumber(Exception e) {
        // Returns the line number of the top stack frame, or -1 when the trace is null or empty.
        int linenumber = -1;
        StackTraceElement[] trace = e.getStackTrace();
        if (null != trace && trace.length != 0) {
            linenumber = trace[0].getLineNumber();
        }
        return linenumber;
    }

	public static final String TAG = "ApplicationException";
    /**
     * 公用上报
     * 
     * @param lp
     *            lp 包装类，存放post所需参数
     */
    private void commonReport(BaseParams lp) {
        // Any failure, including an invalid report URL rejected by URI.create or an I/O error, is
        // caught and printed, so reporting never throws out of the worker thread.
        try {
            HttpPost httppost = new HttpPost();
            httppost.setURI(URI.create(ReportUrl.getReportUrl(ReportEnum.REPORT_ERROR)));
            // Nothing is sent while offline; the prepared request is simply dropped.
            if (Tools.isOnline(mContext)) {
                Gson gons = new Gson();
                // The params object is serialized to JSON and sent as a single UTF-8 multipart
                // part named data.
                String paramString = gons.toJson(lp);
                com.dalnorix.core.utils.Logger.i(TAG, "commonReport paramString：" + paramString);
                MultipartEntity reqEntity = new MultipartEntity();
                reqEntity.addPart("data", new StringBody(paramString, Charset.forName("UTF-8")));

                httppost.setEntity(reqEntity);

                DefaultHttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpResponse response = httpClient.execute(httppost);
                    // The status code is only logged; nothing else depends on it.
                    int ok = response.getStatusLine().getStatusCode();
                    com.dalnorix.core.utils.Logger.i(TAG, "ok: " + ok + " , enum: "
                            + ReportUrl.getReportUrl(ReportEnum.REPORT_ERROR));
                } finally {
                    // Shutting down the connection manager in finally releases the client's
                    // connections even when execute throws.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加自定义提示信息
     * @param custom_error_message
     */
	public void setCustomErrorMessage(String custom_error_message) {
		// Read by showDialog on the handler's thread; a null or empty value falls back to the map
		// text.
		this.custom_error_message = custom_error_message;
	}
}
