/*
 * Runs a background service that links this app to the LiveRoomServer remote framework so a remote
 * client can query and control playback. Every second a timer broadcasts a "retrieve_info" control
 * request on the app-local bus, and InfoReceiver caches any PlayerStateInfo broadcast on its own
 * action. AppListener answers "getAppState" queries from that cache or from the system volume via
 * HWInfoRetrieverScheduler, and routes "functionCall" and "eventInfo" messages to processors. The
 * media code from the start-play processor is stamped onto later player-state replies. mContext
 * must be set by setContext or onStartCommand before AppListener runs.
 */
package com.dalnorix.hunan.hwairsharing.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.iptv.remote.framework.LiveRoomServer;
import com.huawei.iptv.remote.framework.LiveRoomServerAppListener;
import com.huawei.iptv.remote.framework.LiveRoomServerImpl;
import com.dalnorix.core.utils.AppKiller;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.hwairsharing.data.PlayerStateInfo;
import com.dalnorix.hunan.hwairsharing.data.VolumeInfo;
import com.dalnorix.hunan.hwairsharing.infoprocessors.impl.MediaStreamProcessor;
import com.dalnorix.hunan.hwairsharing.infoprocessors.impl.TrickPlayControlProcessor;
import com.dalnorix.hunan.hwairsharing.infoprocessors.impl.VolumeControlProcessor;
import com.dalnorix.hunan.hwairsharing.infoprocessors.interfaces.AbstractProcessor;
import com.dalnorix.hunan.hwairsharing.inforetriever.scheduler.HWInfoRetrieverScheduler;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HWAirSharingService extends Service{

	private static final String TAG = HWAirSharingService.class.getSimpleName();
	
	/**
	 * Obtained in initComponents; while non-null, the listener is registered, and
	 * recycleComponents sets it back to null.
	 */
	private LiveRoomServerImpl mLiveRoomServerImpl = null;
	private HwAppControlHandler mAppControlHandler = null;
	private AppListener mAppListener = null;
	
	private Timer mRetrieveInfoTimer = null;
	private InfoRetrievingTask mInfoRetrievingTask = null;
	
	/**
	 * Latest state from InfoReceiver; stays null until the first broadcast that carries one.
	 */
	private PlayerStateInfo mPlayerStateInfo = null;
	
	private InfoReceiver mInfoReceiver = null;
	
	/**
	 * Code from the last startPlay processor, copied into both ChanKey and MediaCode of
	 * player-state replies.
	 */
	private String mHwCode = "";
	
	/**
	 * Static so setContext can supply a context before the service starts; processors and
	 * getCurrentVolume read it.
	 */
	private static Context mContext = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.i(TAG, "onCreate");
		AppKiller.getInstance().addServices(this);
		// Polling starts in onCreate, so it is set up once per service instance even though
		// onStartCommand may run many times.
		beginToRetrieveInfo();
		// Registered on the local bus only, so it hears just this app's broadcasts of the
		// inforeceiver action.
		if (null == mInfoReceiver)
		{
			mInfoReceiver = new InfoReceiver();
			IntentFilter inforeceiverFilter = new IntentFilter();
			inforeceiverFilter.addAction("com.dalnorix.hunan.hwairsharing.inforeceiver");
			LocalBroadcastManager.getInstance(this).registerReceiver(mInfoReceiver, inforeceiverFilter);
			Logger.i(TAG, "注册infoReceiver广播完毕！");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.i(TAG, "onStartCommand");
		// Started from outside the app, with no activity's context set: the processors use the service's.
		if (null == mContext)
		{
			mContext = this;
		}
		initComponents();
		// START_REDELIVER_INTENT makes the system recreate a killed service and redeliver the last
		// intent, which reruns initComponents.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "destroy");
		// The framework listener, the static context, the polling timer and the local receiver are
		// all released; cancelling the Timer also stops its scheduled task.
		recycleComponents();
		mContext = null;
		if (null != mRetrieveInfoTimer)
		{
			mRetrieveInfoTimer.cancel();
			mRetrieveInfoTimer = null;
		}
		if (null != mInfoReceiver)
    	{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mInfoReceiver);
    		mInfoReceiver = null;
    	}
	}

	private void beginToRetrieveInfo()
	{
		Logger.i(TAG, "beginToRetrieveInfo");
		if (null == mRetrieveInfoTimer)
		{
			mRetrieveInfoTimer = new Timer();
		}
		
		// Cancelling an earlier task before scheduling keeps a single poll running on the shared
		// timer.
		if (null != mInfoRetrievingTask)
		{
			mInfoRetrievingTask.cancel();
			mInfoRetrievingTask = null;
		}
		
		mInfoRetrievingTask = new InfoRetrievingTask();
		// First run after one second, then every second, on the Timer's own background thread.
		mRetrieveInfoTimer.schedule(mInfoRetrievingTask, 1000, 1000);
	}

	private void initComponents()
	{
		Logger.i(TAG, "开始初始化必要的系统组件！");
		
		// Each component is built only once, so repeated onStartCommand calls reuse it.
		if (null == mAppControlHandler)
		{
			mAppControlHandler = new HwAppControlHandler();
			Logger.i(TAG, "完成华为随心控系统的消息接收者的初始化！");
		}

		if (null == mAppListener)
		{
			mAppListener = new AppListener();
			Logger.i(TAG, "完成应用监听者的初始化！");
		}
		
		if (null == mLiveRoomServerImpl)
		{
			// If getInstance returns null, nothing is registered and the field stays null, so the
			// next onStartCommand tries again.
			mLiveRoomServerImpl = LiveRoomServer.getInstance(this,
					mAppControlHandler);
			
			if (null != mLiveRoomServerImpl)
			{
				mLiveRoomServerImpl.setDebug(true);
				// Existing app types are cleared before the one type this service handles is set.
				mLiveRoomServerImpl.removeAllAppType();
				mLiveRoomServerImpl.setAppType("huawei.vihome.iptv");
				mLiveRoomServerImpl.registerAppListner(mAppListener);
				Logger.i(TAG, "完成注册监听AppListener!");
			}

			Logger.i(TAG, "完成与华为随心控系统服务的绑定工作！");
		}
		
		Logger.i(TAG, "完成初始化必要的系统组件！");
	}
	
	private void recycleComponents()
	{
		// mAppControlHandler is kept through teardown and reused by a later initComponents.
		if (null != mLiveRoomServerImpl)
		{
			mLiveRoomServerImpl.removeAllAppType();
			mLiveRoomServerImpl.deregisterAppListner();
			mLiveRoomServerImpl = null;
			mAppListener = null;
		}
		Log.i(TAG, "完成组件资源的回收工作！");
	}

	/**
	 * Lets a caller supply the context before the service starts; onStartCommand keeps a context
	 * that is already set.
	 */
	public static void setContext(Context context)
	{
		mContext = context;
	}

	private class InfoReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
        	if (null == intent)
    		{
    			Logger.i(TAG, "InfoReceiver null == intent");
    		}
        	else
			{
                // Intents without a state_info extra leave the cached state untouched, so the last
                // known state persists.
                PlayerStateInfo singlePlayerStateInfo = (PlayerStateInfo) intent.getSerializableExtra("state_info");
                if (null != singlePlayerStateInfo)
				{
                	mPlayerStateInfo = singlePlayerStateInfo;
				}
			}
        }
    }
	
	private class HwAppControlHandler extends Handler
	{
		@Override
        public void handleMessage(Message msg)
		{
        	// Framework messages get only the default Handler behaviour; nothing is acted on here.
        	super.handleMessage(msg);
        	
        }
	}
	
	private class InfoRetrievingTask extends TimerTask
	{
		@Override
		public void run() 
		{
			
			// Sent on the app-local bus from the timer thread; no reply is awaited here.
			Intent infoRetrieverIntent = new Intent();
			infoRetrieverIntent.setAction("com.dalnorix.hunan.logic_event.ctrl_in_current");
			infoRetrieverIntent.putExtra("ctrl_code", "retrieve_info");
			LocalBroadcastManager.getInstance(HWAirSharingService.this).sendBroadcast(infoRetrieverIntent);
		}
	}
	
	private class AppListener implements LiveRoomServerAppListener
	{
		private final String NAME = AppListener.class.getSimpleName();
		
		/**
		 * Maps the music stream level to 0..100. For a maximum of 100 or less, q and r are chosen
		 * so that max*q+r is exactly 100: max 15 gives q=6 and r=10, so level 15 maps to 100,
		 * level 7 to 52 and level 1 to 16. Level 0 stays 0 because the formula is only applied to
		 * positive levels. A maximum of 0 or less leaves q and r at 0, so the result is 0.
		 */
		private int getCurrentVolume()
		{
			AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
			int sysMaxVolume = audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC); // 获取系统最大音量
			int currentVolume = audioManager.getStreamVolume (AudioManager.STREAM_MUSIC); // 获取当前音量
			int q = 0;
			int r = 0;
			if (sysMaxVolume > 0 && sysMaxVolume <= 100)
			{
				q = 100 / sysMaxVolume;
				r = 100 % sysMaxVolume;
				Logger.i(TAG, "sysMaxVolume > 0 && sysMaxVolume < 100 q = " + q + " r=" + r);
			}
			else if (sysMaxVolume > 100)
			{
				q = sysMaxVolume / 10;
				r = sysMaxVolume % 10;
				Logger.i(TAG, "sysMaxVolume > 100 q = " + q + " r=" + r);
			}
			
			int volumePercent = 0;
			if (currentVolume > 0)
			{
				// Above 100 levels the scale is proportional: level 75 of 150 gives 50.
				volumePercent = sysMaxVolume > 100 ? currentVolume * 100 / sysMaxVolume : currentVolume * q + r;
			}
			// Clamps the result to 0..100.
			if (volumePercent > 100)
			{
				volumePercent = 100;
			}
			else if (volumePercent <= 0)
			{
				volumePercent = 0;
			}
			return volumePercent;
		}
		
		/**
		 * Answers queries from the framework: the return value is the reply JSON, or null for
		 * empty input, another app type, an unknown action or state type, or unparsable JSON.
		 */
		@Override
		public String getInfoFromApp(String appType, String message) {
			
			Logger.i(TAG, "getInfoFromApp appType=" + appType
					+ " message=" + message);
			String info = null;

			if (TextUtils.isEmpty(appType) || TextUtils.isEmpty(message))
			{
				Logger.i(TAG, "AppListener getInfoFromApp收到的appType或者message为空！");
				return info;
			}
			
			if (appType.equals("huawei.vihome.iptv"))
			{
				try {
					JSONObject jsonData = new JSONObject(message);
                	Logger.i(TAG, "getInfoFromApp解析得到的json数据为" + jsonData.toString());
                	// optString yields an empty string for a missing key, which matches no action
                	// below and ends in a null reply.
                	String action = jsonData.optString("action");
                	Logger.i(TAG, "action = " + action);
                	if (null == action)
                	{
                		return info;
                	}
                	if ("getAppState".equals(action))
                	{
                		// 初始化Scheduler，并且获取信息
                    	Object data = null;
                    	// "playerState" replies come from the cached state and "playerVolume" from
                    	// the live system volume; any other type leaves data null, so no reply is
                    	// built.
                    	String stateType = jsonData.optString("stateType");
                    	if (!TextUtils.isEmpty(stateType))
                    	{
                    		if ("playerState".equals(stateType))
                    		{
                    			Logger.i(TAG, "getInfoFromApp mHwCode=" + mHwCode);
                    			// 更改mPlayStateInfo中ChanKey和MediaCode
                    			if (mPlayerStateInfo != null)
                    			{
                    				// The cached state object itself is changed, so the stamped
                    				// code stays on it until a new state arrives.
                    				mPlayerStateInfo.setChanKey(mHwCode);
                    				mPlayerStateInfo.setMediaCode(mHwCode);
                    				Logger.i(TAG, "playPosition=" + mPlayerStateInfo.getPlayPosition()
                    						+ " duration=" + mPlayerStateInfo.getDuration());
                    			}
                    			data = mPlayerStateInfo;
                    		}
                    		else if ("playerVolume".equals(stateType))
                    		{
                    			// Always non-null, so a volume query always reaches the scheduler.
                    			data = new VolumeInfo(getCurrentVolume());
                    		}
                    	}
                    	// With no player state yet, the retriever builds its default one.
                    	if (data != null || "playerState".equals(stateType))
                    	{
                    		// getScheduler rebuilds the chain on each query, so the earlier
                    		// query's walk position does not carry over.
                    		HWInfoRetrieverScheduler scheduler = HWInfoRetrieverScheduler.getScheduler(stateType, data);
                        	if (null != scheduler)
                        	{
                        		info = scheduler.getInfo();
                        		Logger.i(TAG, "返回info为" + info);
                        		return info;
                        	}
                    	}
                	}
                	
				} catch (JSONException e) {
					// Parse failures are only logged, and the method falls through to return null.
					e.printStackTrace();
				}
			}
			
			return info;
		}

		@Override
		public void sendInfoToApp(String appType, String message, String info) {
			Logger.i(TAG, "sendInfoToApp app Type=" + appType
					+ " message=" + message
					+ " info=" + info);
			if (null == appType)
			{
				return;
			}
			
			if ("huawei.vihome.iptv".equals(appType))
			{

				try {
					// A null message returns before parsing, since JSONObject cannot be built from
					// it.
					if (null == message)
					{
						return;
					}
					
					JSONObject jsonData = new JSONObject(message);
                	Logger.i(TAG, "sendInfoToApp解析得到的json数据为" + jsonData.toString());
                	
                	String action = jsonData.optString("action");
                	Logger.i(TAG, "action = " + action);
                	if (null == action)
                	{
                		return;
                	}
                	
                	if ("functionCall".equals(action))
                	{
                		String functionType = jsonData.optString("functionType");
                		Logger.i(TAG, "functionType" + functionType);
                		
                		if ("startPlay".equals(functionType))
                		{
                			AbstractProcessor mediaProcessor = new MediaStreamProcessor(mContext, jsonData);
                			mediaProcessor.process();
                			// Read only after process(), so the code that process() sets is the
                			// one later player-state replies carry.
                			mHwCode = mediaProcessor.getHWMediaCode();
                			Logger.i(TAG, "sendInfoToApp mHwCode=" + mHwCode);
                		}
                		else if("trickPlayControl".equals(functionType))
                		{
                			AbstractProcessor trickPlayControlProcessor = new TrickPlayControlProcessor(mContext, jsonData);
                			trickPlayControlProcessor.process();
                		}
                	}
                	else if ("eventInfo".equals(action))
                	{
                		String eventType = jsonData.optString("eventType");
                		Logger.i(TAG, "eventType = " + eventType);
                		if ("setVolume".equals(eventType))
                		{
                			// Only the "setVolume" event is acted on; other event types are logged
                			// and dropped.
                			AbstractProcessor volumeControlProcessor = new VolumeControlProcessor(mContext, jsonData);
                			volumeControlProcessor.process();
                		}
                	}
					
				} catch (JSONException e) {
					// Malformed JSON is logged and the command is ignored.
					e.printStackTrace();
				}
			}
		}
		
	}
}
