/*
 * Runs the chosen API detection flows (VOD, timeshift, user center), keeps a growing text log for
 * each flow and saves that log after each new entry. A caller runs init, then
 * setCurrentProcessType and, if needed, setSavingWay and the finish callbacks, then runTasks,
 * which hands each queued type to its sub-task. The type queue, text buffers, saving way and
 * callbacks are static, so all instances share them. The three task ids belong to each instance
 * and act as keys: every by-task-id method checks its argument against the current VOD, timeshift
 * and user-center ids, in that order.
 */
package com.dalnorix.hunan.service.apidetect.task;

import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class ApiProcessDetectTask {

	/**
	 * API_PROCESS_ALL runs all three flows in turn; API_PROCESS_NONE runs nothing and is also what
	 * an empty setCurrentProcessType call queues.
	 */
	public enum APiProcessTypes{ API_PROCESS_VOD, API_PROCESS_TIMESHIFT, API_PROCESS_USER_CENTER, API_PROCESS_ALL, API_PROCESS_NONE };
	public enum SavingWays{ SAVING_WAY_INTERAL_STORAGE, SAVING_WAY_EXTERNAL_STORAGE, SAVING_WAY_SERVER };
	private static final String RESULT_HEADER_STRING = "Task Name: %s\nTask ID: %s\nTask Func: %s\nRequest Parameters: %s\nResult From Server: ";
	private static final String RESULT_BODY_STRING = "%s\n\n";
	
	/**
	 * 点播流程结束
	 */
	public interface VodProcessCallback{
		public void finish();
	}
	/**
	 * The three callbacks are static, so a setter called on any instance replaces the callback
	 * every instance will fire.
	 */
	private static VodProcessCallback mVodProcessCallback = null;
	
	/**
	 * 时移流程结束
	 */
	public interface TimeshiftProcessCallback{
		public void finish();
	}
	private static TimeshiftProcessCallback mTimeshiftProcessCallback = null;
	
	/**
	 * 用户中心流程结束
	 */
	public interface UserCenterCallback{
		public void finish();
	}
	private static UserCenterCallback mUserCenterCallback = null;
	public void setVodProcessCallback(VodProcessCallback vpcb){
		this.mVodProcessCallback = vpcb;
	}
	public void setTimeshiftProcessCallback(TimeshiftProcessCallback tpcb){
		this.mTimeshiftProcessCallback = tpcb;
	}
	public void setUserCenterProcessCallback(UserCenterCallback ucpcb){
		this.mUserCenterCallback = ucpcb;
	}
	
	/**
	 * Queue of flows for runTasks, filled by setCurrentProcessType; it stays null until init
	 * creates it.
	 */
	private static List<APiProcessTypes> mApiProcessTypes = null;
	private static SavingWays mSavingWay = null;
	
	/**
	 * One accumulating log per flow; init resets each to a banner line, and header and body calls
	 * append to it.
	 */
	private static String mVODProcessResult = "";
	private static String mTimeshiftProcessResult = "";
	private static String mUserCenterProcessResult = "";
	
	private static final String TAG = ApiProcessDetectTask.class.getSimpleName();
	
	private static Hashtable<APiProcessTypes, String> mResultTable = null;
	
	public ApiProcessDetectTask(){
	}
	
	/**
	 * Must run before setCurrentProcessType or runTasks, because it creates the type queue and
	 * result table. A repeat call drops queued types, resets the buffers, restores ids -1, -2 and
	 * -3, makes new sub-tasks and sets the saving way back to internal storage.
	 */
	public void init(){
		if(mApiProcessTypes == null){
			mApiProcessTypes = new ArrayList<APiProcessTypes>();
		}else{
			mApiProcessTypes.clear();
		}
		
		if(mResultTable == null){
			mResultTable = new Hashtable<APiProcessTypes, String>();
		}else{
			mResultTable.clear();
		}
		
		mVODProcessResult = "=================== 点播流程 ===================\n";
		mTimeshiftProcessResult = "=================== 时移流程 ===================\n";
		mUserCenterProcessResult = "=================== 用户中心流程 ===================\n";
		mVODProcessTaskId = -1;
		mTimeshiftProcessTaskId = -2;
		mUserCenterProcessTaskId = -3;
		mVodProcessDetectTask = new VodProcessDetectTask();
		mTimeShiftProcessDetectTask = new TimeShiftProcessDetectTask();
		mUserCenterProcessDetectTask = new UserCenterProcessDetectTask();
		mSavingWay = SavingWays.SAVING_WAY_INTERAL_STORAGE;
	}
	
	public void setSavingWay(SavingWays sw){
		this.mSavingWay = sw;
		Logger.i(TAG, "saving way = " + mSavingWay);
	}
	
	/**
	 * Appends and never replaces, so calls add up until init clears the queue. For example,
	 * setCurrentProcessType(API_PROCESS_VOD, API_PROCESS_ALL) queues two entries, and runTasks
	 * then starts the VOD flow twice.
	 */
	public void setCurrentProcessType(APiProcessTypes... types){
		if(types == null || types.length <= 0){
			Logger.i(TAG, "types is null!");
			mApiProcessTypes.add(APiProcessTypes.API_PROCESS_NONE);
		}else{
			for(int i=0;i<types.length;i++){
				Logger.i(TAG, "types[" + i + "]=" + types[i]);
				mApiProcessTypes.add(types[i]);
			}
		}
		
	}
	
	public static String getVodProcessResult(){
		return mVODProcessResult;
	}
	
	public static String getTimeshiftProcessResult(){
		return mTimeshiftProcessResult;
	}
	
	public static String getUserCenterProcessResult(){
		return mUserCenterProcessResult;
	}
	
	public static final Hashtable<APiProcessTypes, String> getResultTable(){
		return mResultTable;
	}
	
	//=============================================================== 点播流程变量
	protected int mVODProcessTaskId = -1;
	//=============================================================== 时移流程变量
	protected int mTimeshiftProcessTaskId = -2;
	//=============================================================== 用户中心流程变量
	protected int mUserCenterProcessTaskId = -3;
	
	private VodProcessDetectTask mVodProcessDetectTask = null;
	private TimeShiftProcessDetectTask mTimeShiftProcessDetectTask = null;
	private UserCenterProcessDetectTask mUserCenterProcessDetectTask = null;
	
	private final String API_BEGIN_TIME_FORMAT_STRING = "开始运行%s，时间：%s";
	private final String API_END_TIME_FORMAT_STRING = "结束运行%s，时间：%s";
	/**
	 * Set when a file write fails and the callback has already fired, so
	 * setResultBodyByTaskIdOnError does not fire it again.
	 */
	private boolean mCallbackRunOnWriteError = false;
	
	/**
	 * Re-keys whichever flow currently holds curTaskId. For example, (-1, 7) makes the VOD id 7,
	 * after which -1 maps to API_PROCESS_NONE. An id that matches no flow changes nothing.
	 */
	protected void setNextTaskIdByCurrentTaskId(int curTaskId, int nextTaskId){
		if(curTaskId == mVODProcessTaskId){
			mVODProcessTaskId = nextTaskId;
		}else if(curTaskId == mTimeshiftProcessTaskId){
			mTimeshiftProcessTaskId = nextTaskId;
		}else if(curTaskId == mUserCenterProcessTaskId){
			mUserCenterProcessTaskId = nextTaskId;
		}
	}
	
	protected APiProcessTypes getCurrentApiProcessTypeByTaskId(int taskId){
		if(taskId == mVODProcessTaskId){
			return APiProcessTypes.API_PROCESS_VOD;
		}else if(taskId == mTimeshiftProcessTaskId){
			return APiProcessTypes.API_PROCESS_TIMESHIFT;
		}else if(taskId == mUserCenterProcessTaskId){
			return APiProcessTypes.API_PROCESS_USER_CENTER;
		}else{
			return APiProcessTypes.API_PROCESS_NONE;
		}
	}
	
	/**
	 * Unknown ids give an empty string, not null.
	 */
	private String getCurrentResultByTaskId(int taskId){
		if(taskId == mVODProcessTaskId){
			return getVodProcessResult();
		}else if(taskId == mTimeshiftProcessTaskId){
			return getTimeshiftProcessResult();
		}else if(taskId == mUserCenterProcessTaskId){
			return getUserCenterProcessResult();
		}else{
			return "";
		}
	}
	
	/**
	 * Only the internal-storage branch calls a writer.
	 */
	private void saveResultByTaskId(int taskId, String value){
		Logger.i(TAG, "saveResultByTaskId mSavingWay=" + mSavingWay);
		if(SavingWays.SAVING_WAY_INTERAL_STORAGE.equals(mSavingWay)){
			this.writeResultToInternalStorageByTaskId(taskId, value);
		}else if(SavingWays.SAVING_WAY_EXTERNAL_STORAGE.equals(mSavingWay)){
		}else if(SavingWays.SAVING_WAY_SERVER.equals(mSavingWay)){
		}
	}
	
	/**
	 * 获取时间和日期
	 * @param isBegining：true-运行开始，false-运行结束
	 * @param apiName：接口名称
	 * @return 带接口名称和时间的字符串
	 */
	protected String getApiTimeFormatString(boolean isBegining, String apiName){
		// With isBegining true and apiName "API_PROCESS_VOD", the result is the begin format
		// filled with that name and the locale-formatted current time.
		Date date = new Date();
		String dateString = date.toLocaleString();
		String formatString = "";
		if(isBegining){
			formatString = String.format(API_BEGIN_TIME_FORMAT_STRING, apiName, dateString);
		}else{
			formatString = String.format(API_END_TIME_FORMAT_STRING, apiName, dateString);
		}
		return formatString;
	}
	
	/**
	 * 将结果写到内部存储区
	 */
	private void writeResultToInternalStorageByTaskId(int taskId, String value){
		// getBytes uses the platform default charset. The file name picks a per-flow file, with
		// the general name only when the id matches no flow.
		byte[] stringBytes = value.getBytes();
		String fileName = "api_process_result.txt";
        if(this.mVODProcessTaskId == taskId){
        	fileName = "vod_process_result.txt";
        }else if(this.mTimeshiftProcessTaskId == taskId){
        	fileName = "timeshift_process_result.txt";
        }else if(this.mUserCenterProcessTaskId == taskId){
        	fileName = "usercenter_process_result.txt";
        }
        
        OutputStream out = null;
        try {
        	// The file lives in the app cache directory. FileOutputStream truncates it, so each
        	// save holds the whole buffer so far, not just the new entry.
        	File file = new File(App.mContext.getCacheDir(), fileName);
            out = new FileOutputStream(file);
            out.write(stringBytes);
            Logger.i(TAG, "write result to " + fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A failed write ends the flow's wait by firing its callback and records that it
            // fired.
            runCallbackByTaskId(taskId);
            mCallbackRunOnWriteError = true;
        } catch (IOException e) {
            e.printStackTrace();
            runCallbackByTaskId(taskId);
            mCallbackRunOnWriteError = true;
        } finally {
            // A failure while flushing or closing is only printed; it does not fire the callback
            // or set the flag.
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * 设置结果得头部信息
	 * @param taskId：任务ID
	 * @param taskName：任务名称
	 * @param apiId：api-id
	 * @param taskFunc：任务函数
	 * @param taskParams：任务参数
	 */
	protected void setResultHeaderByTaskId(int taskId, String taskName, String apiId, String taskFunc, String taskParams){
		// The header fields are joined into one string and appended to the matching flow's buffer;
		// an id that matches no flow is ignored. The body is added later by setResultBodyByTaskId.
		String headStr = "Task Name: " + taskName + "\nTask ID: " + apiId + "\nTask Func: " + taskFunc + "\nRequest Parameters: " + taskParams + "\nResult From Server: ";
		if(taskId == this.mVODProcessTaskId){
			mVODProcessResult = getVodProcessResult() + headStr;
		}else if(taskId == this.mTimeshiftProcessTaskId){
			mTimeshiftProcessResult = getTimeshiftProcessResult() + headStr;
		}else if(taskId == this.mUserCenterProcessTaskId){
			mUserCenterProcessResult = getUserCenterProcessResult() + headStr;
		}
	}
	
	/**
	 * 获取http请求头
	 * @param taskInfo
	 * @return 请求头和响应头
	 */
	protected String getHttpHeaders(ServerApiTaskInfo taskInfo){
		// Joins the request and response headers from taskInfo into one labelled text block for
		// the log.
		String httpRequestHeader = taskInfo.getHttpRequestHeader();
		String httpResponseHeader = taskInfo.getHttpResponseHeader();
		return "\nHttp Request Header==> " + httpRequestHeader + "\nHttp Response Header==> " + httpResponseHeader;
	}
	
	/**
	 * Does nothing if the id matches no flow or that flow's callback is null.
	 */
	protected void runCallbackByTaskId(int taskId){
		if(this.mVODProcessTaskId == taskId){
			if(this.mVodProcessCallback != null){
				this.mVodProcessCallback.finish();
			}
		}else if(this.mTimeshiftProcessTaskId == taskId){
			if(this.mTimeshiftProcessCallback != null){
				this.mTimeshiftProcessCallback.finish();
			}
		}else if(this.mUserCenterProcessTaskId == taskId){
			if(this.mUserCenterCallback != null){
				this.mUserCenterCallback.finish();
			}
		}
	}
	
	/**
	 * 设置结果内容
	 * @param taskId
	 * @param value1：返回结果式的数据
	 */
	protected void setResultBodyByTaskIdOnError(int taskId, String value1){
        
		// The flag is cleared first, so only a write failure during this call can stop the
		// callback below.
		mCallbackRunOnWriteError = false;
		this.setResultBodyByTaskId(taskId, value1);
		Logger.i(TAG, "onError -- finish running process: " + getCurrentApiProcessTypeByTaskId(taskId).name());
        // The callback fires here only if the save did not already fire it, so the error path
        // notifies once.
        if(!mCallbackRunOnWriteError){
        	runCallbackByTaskId(taskId);
        }
        Logger.i(TAG, getApiTimeFormatString(false, ("" + getCurrentApiProcessTypeByTaskId(taskId))));
        
    }
	
	/**
	 * Appends the value plus a blank line to the matching flow's buffer, then saves the whole
	 * buffer. An id that matches no flow appends and saves nothing.
	 */
	protected void setResultBodyByTaskId(int taskId, String value1){
        if(this.mVODProcessTaskId == taskId){
        	Logger.i(TAG, "setResultBodyByTaskId - mVODProcessTaskId hits!");
        	mVODProcessResult = getVodProcessResult() + value1 + "\n\n";
        	this.saveResultByTaskId(taskId, mVODProcessResult);
        }else if(this.mTimeshiftProcessTaskId == taskId){
        	Logger.i(TAG, "setResultBodyByTaskId - mTimshiftProcessTaskId hits!");
        	mTimeshiftProcessResult = getTimeshiftProcessResult() + value1 + "\n\n";
        	this.saveResultByTaskId(taskId, mTimeshiftProcessResult);
        }else if(this.mUserCenterProcessTaskId == taskId){
        	Logger.i(TAG, "setResultBodyByTaskId - mUserCenterProcessTaskId hits!");
        	mUserCenterProcessResult = getUserCenterProcessResult() + value1 + "\n\n";
        	this.saveResultByTaskId(taskId, mUserCenterProcessResult);
        }
    }
	
	/**
	 * 执行任务列表
	 */
	public void runTasks(){
		// The size is read once before the loop, and the result table is cleared on each run.
		int typeNumber = mApiProcessTypes.size();
		mResultTable.clear();
		for(int i = 0; i < typeNumber; i++){
			switch(mApiProcessTypes.get(i)){
			case API_PROCESS_VOD:
				runVodProcess();
				break;
			case API_PROCESS_TIMESHIFT:
				runTimeShiftProcess();
				break;
			case API_PROCESS_USER_CENTER:
				runUserCenterProcess();
				break;
			// Runs VOD, timeshift and user center in that order, within this one queue entry.
			case API_PROCESS_ALL:
				runAllProcesses();
				break;
			case API_PROCESS_NONE:
				runNothing();
				break;
			default:
				break;
			}
		}
	}
	
	private void runNothing() {
	}
	
	private void runAllProcesses() {
		Logger.i(TAG, "runAllProcesses");
		runVodProcess();
		runTimeShiftProcess();
		runUserCenterProcess();
	}

	//================================================================ 点播流程
	/**
	 * 运行点播流程
	 */
	protected void runVodProcess() {
		Logger.i(TAG, "runVodProcess");
		if(mVodProcessDetectTask != null){
			Logger.i(TAG, getApiTimeFormatString(true, ("" + getCurrentApiProcessTypeByTaskId(mVODProcessTaskId))));
			mVodProcessDetectTask.runVodProcess();
		}
	}

	/**
	 * 运行时移检测流程
	 */
	protected void runTimeShiftProcess() {
		Logger.i(TAG, "runTimeShiftProcess");
		if(mTimeShiftProcessDetectTask != null){
			Logger.i(TAG, getApiTimeFormatString(true, ("" + getCurrentApiProcessTypeByTaskId(mTimeshiftProcessTaskId))));
			mTimeShiftProcessDetectTask.runTimeShiftProcess();
		}
	}

	/**
	 * 运行用户中心检测流程
	 */
	protected void runUserCenterProcess() {
		// The user-center flow needs a logged-in user; without one, its sub-task is skipped.
		if(GlobalLogic.getInstance().isUserLogined()){
			Logger.i(TAG, "runUserCenterProcess");
			if(mUserCenterProcessDetectTask != null){
				Logger.i(TAG, getApiTimeFormatString(true, ("" + getCurrentApiProcessTypeByTaskId(mUserCenterProcessTaskId))));
				mUserCenterProcessDetectTask.runUserCenterProcess();
			}
		}else{
			Logger.i(TAG, "user has not logined, so no need to runUserCenterProcess!");
			// The finish callback still fires, so a caller waiting on the user-center flow is
			// released even though it did not run.
			if(mUserCenterCallback != null){
				mUserCenterCallback.finish();
			}
		}
	}
	
}
