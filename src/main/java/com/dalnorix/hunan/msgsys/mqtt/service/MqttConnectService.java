/*
 * Runs as an Android service that holds an MQTT session for the app's message system and turns
 * incoming topic messages into database rows, UI broadcasts and popup dialogs. On creation it
 * either reuses client credentials saved in the "mgtv_client_sp" preferences or fetches new ones
 * over HTTP. MQTTHttpPostCallback persists the fetched credentials and starts MQTTConnectThread,
 * which connects through the IMQTTConnectWrapper. The service itself is the connection listener:
 * messageArrived parses each payload by topic and hands public and private data to
 * MQTTMessageDBUpdater. MessageItemUpdateNotifier then receives the updater's callbacks,
 * broadcasts the results and queues alert messages for PopMessageBoxTask. Timers drive
 * reconnection, popup retries and a periodic unread-count refresh, and onDestroy cancels them.
 */
package com.dalnorix.hunan.msgsys.mqtt.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.config.MgtvUrl;
import com.dalnorix.config.MgtvVersion;
import com.dalnorix.core.logic.GlobalEnv;
import com.dalnorix.core.parser.json.GetAdminTopicMessageParserJson;
import com.dalnorix.core.parser.json.GetPrivateTopicMessageParserJson;
import com.dalnorix.core.parser.json.GetPublicTopicMessageParserJson;
import com.dalnorix.core.utils.AppKiller;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.db.DBProvider;
import com.dalnorix.hunan.msgsys.data.MessageItemData;
import com.dalnorix.hunan.msgsys.data.MessageItemData.MessageActionType;
import com.dalnorix.hunan.msgsys.data.MessageItemData.SecondaryMessageType;
import com.dalnorix.hunan.msgsys.data.admintopic.AdminTopicMessageData;
import com.dalnorix.hunan.msgsys.data.http.MQTTHttpPostData;
import com.dalnorix.hunan.msgsys.data.mqtt.MQTTConnectionParams;
import com.dalnorix.hunan.msgsys.data.privatetopic.PrivateTopicMessageData;
import com.dalnorix.hunan.msgsys.data.publictopic.PublicTopicMessageData;
import com.dalnorix.hunan.msgsys.dbupdater.MQTTMessageDBUpdater;
import com.dalnorix.hunan.msgsys.interfaces.AbstractMQTTUIUpdateNotifier;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTConnectWrapper;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTConnectionStatusListener;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTMessageDBUpdater;
import com.dalnorix.hunan.msgsys.interfaces.IMQTTMessageDBUpdater.TopicTableUpdateActionType;
import com.dalnorix.hunan.msgsys.mqtt.impl.MQTTConnectWrapper;
import com.dalnorix.hunan.msgsys.utils.SharedPreferencesUtil;
import com.dalnorix.mgtv.api.MgtvApiGetMQTTClientInfoTask.IMgtvApiGetMQTTClientInfoTaskListener;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttConnectService extends Service implements IMQTTConnectionStatusListener {
	private static final String TAG = MqttConnectService.class.getSimpleName();
	private TopicMessagePublisher mPublisher = null;
	private final IBinder mBinder = new LocalBinder();
	private MQTTConnectionParams mParams = null;
	private IMQTTConnectWrapper mConnect = null;
	private MQTTConnectThread mConnectThread = null;
	/**
	 * Holds the last payload passed to saveDataToDB; it is overwritten on each save.
	 */
	private Object mNewTopicMsg = null;
	/**
	 * Set by analyzeJsonData to "public", "admin", "private" or null, and read right after by
	 * messageArrived and saveDataToDB, so parsing must always come before saving.
	 */
	private String mTopicType = null;
	/**
	 * Filled by startConnectThread in this order: index 0 is the public topic, 1 is the admin
	 * topic, 2 is the private topic built from the client id.
	 */
	private String mTopics[] = new String[3];
	/**
	 * The public topic with every dot replaced by a slash; analyzeJsonData accepts either spelling
	 * as public.
	 */
	String mTransformedPublicTopic = null;
	private String mStrategyNO = null;
	private String mVersion = null;
	private String mMac = null;
	private AbstractMQTTUIUpdateNotifier mNotifier = new MessageItemUpdateNotifier();
	private MQTTHttpPostCallback mMqttHttpPostCallback = new MQTTHttpPostCallback();
	private MQTTHttpPostData mHttpPostData = new MQTTHttpPostData();
	private NetworkConnectionIntentReceiver mNetConnReceiver = null;
	private Timer mReconnTimer = null;
	private Timer mPopMsgBoxTimer = null;
	private ReconnectionTask mReconnectionTask = null;
	private PopMessageBoxTask mPopMessageBoxTask = null;
	private Timer mUpdateUnreadMsgNumTimer = null;
	/**
	 * Alert messages waiting for a popup, oldest first; it is synchronized because
	 * handlePopMessageBox adds to it and the popup timer thread removes from it.
	 */
	private List<Object> mPendingMessageList = Collections.synchronizedList(new ArrayList<Object>());
	private UpdateUnreadMsgNumTask mUpdateUnreadMsgNumTask = new UpdateUnreadMsgNumTask();
	/**
	 * Static, so getCurrentTotalUnreadMsgNum can read the totals without a service reference; the
	 * values outlive any single service instance.
	 */
	private static int mTotalPublicMsgNum = 0;
	private static int mTotalPrivateMsgNum = 0;
	/**
	 * Cached result of the last full load, filled only by MessageItemUpdateNotifier, so the
	 * getters return null and 0 until loadMessagesFromDB has completed once.
	 */
	private List<MessageItemData> mPublicMessageData = null;
	private List<MessageItemData> mPrivateMessageData = null;
	private int mPublicMessageUnreadNumber = 0;
	private int mPrivateMessageUnreadNumber = 0;
	/**
	 * Opened by loadMessagesFromDB and closed in finishLoadingAllPublicAndPrivateMsg or onDestroy,
	 * whichever runs first.
	 */
	private DBProvider mDBProvider = null;

	@Override
	public IBinder onBind(Intent intent) {
		Logger.i(TAG, "onBind");
		if (mConnect == null) {
			mConnect = new MQTTConnectWrapper();
		}
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.i(TAG, "oncreate");
		AppKiller.getInstance().addServices(this);
		initDeviceInfo();
		if (mConnect == null) {
			mConnect = new MQTTConnectWrapper();
		}
		// isFirstConnected defaults to true, so a fresh install always fetches credentials over
		// HTTP; later starts connect straight away only when all three saved values are present.
		if (isFirstConnected()) {
			startHttpPost();
		} else {
			if (readClientInfoDataFromSP()) {
				startConnectThread();
			} else {
				startHttpPost();
			}
		}
		// Starts the unread-count polling whichever connection path was taken.
		runUpdateUnreadMsgNumTask();
	}

	private void runUpdateUnreadMsgNumTask() {
		Logger.i(TAG, "开始执行未读消息更新任务！");
		if (mUpdateUnreadMsgNumTimer == null) {
			mUpdateUnreadMsgNumTimer = new Timer();

		}
		// A TimerTask can be scheduled only once, so any earlier instance, including the one made
		// with the field, is cancelled and replaced before scheduling. With delay 1000 and period
		// 2000 the first read runs after 1 s and then every 2 s.
		if (mUpdateUnreadMsgNumTask != null) {
			mUpdateUnreadMsgNumTask.cancel();
			mUpdateUnreadMsgNumTask = null;
		}
		mUpdateUnreadMsgNumTask = new UpdateUnreadMsgNumTask();
		mUpdateUnreadMsgNumTimer.schedule(mUpdateUnreadMsgNumTask, 1000, 2000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.i(TAG, "onStartCommand");
		if (mConnectThread != null && mConnectThread.isInterrupted()) {
			mConnectThread.run();
		}
		// Both receivers are created and registered only when their fields are null, so repeated
		// start commands do not register them twice.
		if (mPublisher == null) {
			mPublisher = new TopicMessagePublisher();
			IntentFilter filter = new IntentFilter(
					"com.dalnorix.hunan.publish_topic_msg");
			LocalBroadcastManager.getInstance(this).registerReceiver(mPublisher, filter);
		}
		if (mNetConnReceiver == null) {
			mNetConnReceiver = new NetworkConnectionIntentReceiver();
			registerReceiver(mNetConnReceiver, new IntentFilter(
					android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		}
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service
		// until it is started again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Logger.i(TAG, "开始执行onDestory()!");
		// MQTTConnectThread.interrupt also disconnects from the broker, so this step ends the MQTT
		// session.
		if (mConnectThread != null) {
			mConnectThread.interrupt();
			mConnectThread = null;
		}
		if (mPublisher != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mPublisher);
			mPublisher = null;
		}
		if (mReconnTimer != null) {
			if (mReconnectionTask != null) {
				mReconnectionTask.cancel();
				mReconnectionTask = null;
			}
			mReconnTimer.cancel();
			mReconnTimer.purge();
			mReconnTimer = null;
			Logger.i(TAG, "完成取消以及回收重连任务和调度者");
		}
		if (mPopMsgBoxTimer != null) {
			if (mPopMessageBoxTask != null) {
				mPopMessageBoxTask.cancel();
				mPopMessageBoxTask = null;
			}
			mPopMsgBoxTimer.cancel();
			mPopMsgBoxTimer.purge();
			mPopMsgBoxTimer = null;
			Logger.i(TAG, "完成取消以及回收弹出消息框的任务和调度者");
		}
		if (mNetConnReceiver != null) {
			unregisterReceiver(mNetConnReceiver);
			mNetConnReceiver = null;
			Logger.i(TAG, "完成注销网络状态监听广播");
		}
		// Cancelling the timer drops the periodic unread-count task with it.
		if (mUpdateUnreadMsgNumTimer != null) {
			mUpdateUnreadMsgNumTimer.cancel();
			mUpdateUnreadMsgNumTimer = null;
		}
		if (mDBProvider != null) {
			mDBProvider.closeDB();
			mDBProvider = null;
		}
		super.onDestroy();
	}

	private void readTotalUnreadMsgNum() {
		// Runs on the unread-count timer thread every 2 s; the result arrives through
		// mNotifier.updateTotalUnreadMsgNum.
		DBProvider dbProvider = new DBProvider(this);
		IMQTTMessageDBUpdater updater = MQTTMessageDBUpdater
				.getInstance(
						dbProvider,
						null,
						null,
						IMQTTMessageDBUpdater.TopicTableUpdateActionType.READ_ALL_UNREAD_MESSAGE_TOTAL_NUMBER,
						mNotifier);
		updater.runTask();
	}

	private void deleteMessages(String[] ids) {
		if (null != ids && ids.length > 0) {
			int len = ids.length;
			// Every id is given to both the public-table and the private-table delete action, each
			// through a new DBProvider. Each successful delete reports back through
			// finishDeleteMessage.
			for (int i = 0; i < len; i++) {
				Logger.i(TAG, "开始删除消息！" + ids[i]);
				DBProvider dbProvider = new DBProvider(this);
				IMQTTMessageDBUpdater updater = MQTTMessageDBUpdater
						.getInstance(
								dbProvider,
								null,
								ids[i],
								IMQTTMessageDBUpdater.TopicTableUpdateActionType.DELETE_PUBLIC_TOPIC_MESSAGE,
								mNotifier);
				updater.runTask();
				updater = MQTTMessageDBUpdater
						.getInstance(
								dbProvider,
								null,
								ids[i],
								IMQTTMessageDBUpdater.TopicTableUpdateActionType.DELETE_PRIVATE_TOPIC_MESSAGE,
								mNotifier);
				updater.runTask();
			}
		} else {
			Logger.i(TAG, "null == ids || ids.length <= 0");
		}
	}

	/**
	 * Sum of the totals last reported by the notifier, for example 3 public plus 2 private gives
	 * 5.
	 */
	public static int getCurrentTotalUnreadMsgNum() {
		return mTotalPublicMsgNum + mTotalPrivateMsgNum;
	}

	/**
	 * Class used for the client Binder.
	 */
	public class LocalBinder extends Binder {
		public LocalBinder() {
			Logger.i(TAG, "创建LocalBinder实例！");
		}

		public MqttConnectService getService() {
			return MqttConnectService.this;
		}
	}

	/**
	 * mMac is set only when the address splits on "-" into exactly six parts. The parts are joined
	 * with no separator, so "AA-BB-CC-DD-EE-FF" becomes "AABBCCDDEEFF". Any other form leaves mMac
	 * null. Version and policy number are read in any case and sent with the HTTP credential
	 * request.
	 */
	private void initDeviceInfo() {
		Logger.i(TAG, "开始初始化设备信息！");
		String mac = DeviceInfo.getMac();
		if (mac != null) {
			String vals[] = mac.split("-");
			if (vals != null && 6 == vals.length) {
				mMac = vals[0];
				for (int i = 1; i < vals.length; ++i) {
					mMac += vals[i];
				}
			}
		}

		mVersion = MgtvVersion.getVersion();
		mStrategyNO = MgtvVersion.getPolicyNumber();
		Logger.i(TAG, "完成初始化设备信息 mac地址 = " + mMac + " 版本号 = " + mVersion
				+ " 策略号 = " + mStrategyNO);
	}

	/**
	 * getActiveNetworkInfo is read three times; the first null check stops the chain before the
	 * later calls when no network is active.
	 */
	private boolean checkNetworkStatus() {
		// test for connection
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Asynchronous; the outcome arrives in mMqttHttpPostCallback, whose onError retries after a
	 * minute and whose onSuccess connects.
	 */
	private void startHttpPost() {
		Logger.i(TAG, "开始Http post！");
		ServerApiManager.i().APIGetSystemMessageV2(mStrategyNO, mVersion, mMac,
				mMqttHttpPostCallback);

	}

	private void handleConnectionStatusOperation(int statusCode,
			String description) {
		// Codes 2, 4, 6 and 7 (bad client id, bad credentials, client id unknown to the server,
		// expired client id) drop the connection and fetch fresh credentials. Code 3, 5001 from
		// the network receiver and 32109 from connectionLost ask the existing thread to reconnect.
		// The remaining listed codes are only logged, and anything else, such as the 5000 sent by
		// deliveryComplete, does nothing.
		switch (statusCode) {
		case 2:
			Logger.i(TAG, "status code = " + 2);
			Logger.i(TAG, "非法的clientID!");
			// The thread's interrupt override disconnects before new credentials are requested, so
			// the later connect starts from a closed session.
			if (mConnectThread != null) {
				mConnectThread.interrupt();
			}
			startHttpPost();
			break;
		case 3:
		case 5001:
		case 32109:
			Logger.i(TAG, "status code = " + statusCode);
			Logger.i(TAG, "content = " + description);
			// Without a connect thread nothing is retried here; only the HTTP success path or a
			// ReconnectionTask creates one.
			if (mConnectThread != null) {
				Logger.i(TAG, "开始尝试重连服务器！");
				mConnectThread.reconnect();
			}
			break;
		case 4:
			Logger.i(TAG, "status code = " + 4);
			Logger.i(TAG, "用户名或密码错!");
			if (mConnectThread != null) {
				mConnectThread.interrupt();
			}
			startHttpPost();
			break;
		case 6:
			Logger.i(TAG, "status code = " + 6);
			Logger.i(TAG, "服务端并未存有本客户端的clientID!");
			if (mConnectThread != null) {
				mConnectThread.interrupt();
			}
			startHttpPost();
			break;
		case 7:
			Logger.i(TAG, "status code = " + 7);
			Logger.i(TAG, "clientID已经过期!");
			if (mConnectThread != null) {
				mConnectThread.interrupt();
			}
			startHttpPost();
			break;
		case 5003:
		case 32000:
		case 32101:
		case 32102:
		case 32103:
			Logger.i(TAG, "errCode = " + statusCode);
			Logger.i(TAG, "reason = " + description);
			break;
		case 32100:
		case 32110:
			Logger.i(TAG, "status code = " + statusCode);
			Logger.i(TAG, "content = " + description);
			break;
		default:
			break;
		}
	}

	/**
	 * The topic must match one of the strings startConnectThread set up. An unknown topic sets
	 * mTopicType to null and returns null, which makes messageArrived skip the message. Parser
	 * results may be null even for a known topic.
	 */
	private Object analyzeJsonData(String topic, String json) {
		Object objectRet = null;
		Log.i(TAG, "analyzeJsonData 新接收到的主题=" + topic + "\n内容=" + json);
		if (topic.equals(mTopics[0]) || topic.equals(mTransformedPublicTopic)) {
			mTopicType = "public";
			PublicTopicMessageData data = GetPublicTopicMessageParserJson
					.parser(json);
			if (data != null) {
				Log.i(TAG, "收到的公共频道消息：" + data.toString());
			}
			objectRet = data;
		} else if (topic.equals(mTopics[1])) {
			mTopicType = "admin";
			AdminTopicMessageData data = GetAdminTopicMessageParserJson
					.parser(json);
			if (data != null) {
				Log.i(TAG, "收到的管理频道消息：" + data.toString());
			}
			objectRet = data;
		} else if (topic.equals(mTopics[2])) {
			mTopicType = "private";
			PrivateTopicMessageData data = GetPrivateTopicMessageParserJson
					.parser(json);
			if (data != null) {
				Log.i(TAG, "收到的私有频道消息：" + data.toString());
			}
			objectRet = data;
		} else {
			mTopicType = null;
		}
		return objectRet;
	}

	/**
	 * mTopicType must be non-null here, since it is dereferenced; messageArrived checks this
	 * first. The updater reports completion through mNotifier.finishAddMessage.
	 */
	private void saveDataToDB(Object data) {
		Logger.i(TAG, "存储" + mTopicType + "频道消息数据到数据库！");
		TopicTableUpdateActionType actionType = null;
		if (mTopicType.equals("public")) {
			actionType = TopicTableUpdateActionType.ADD_PUBLIC_TOPIC_MESSAGE;
		} else if (mTopicType.equals("admin")) {
			actionType = TopicTableUpdateActionType.ADD_ADMIN_TOPIC_MESSAGE;
		} else if (mTopicType.equals("private")) {
			actionType = TopicTableUpdateActionType.ADD_PRIVATE_TOPIC_MESSAGE;
		}
		mNewTopicMsg = data;
		DBProvider dbProvider = new DBProvider(this);
		IMQTTMessageDBUpdater updater = MQTTMessageDBUpdater.getInstance(
				dbProvider, data, null, actionType, mNotifier);
		updater.runTask();
	}

	private boolean isFirstConnected() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"mgtv_client_sp", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("first_connected", true);
	}

	/**
	 * keys and values are parallel lists matched by index, so an entry added to one list must be
	 * added at the same position in the other. Besides the credentials, the five action levels are
	 * stored as strings.
	 */
	private void writeSharedPreferences() {
		if (mHttpPostData != null) {
			List<String> keys = new ArrayList<String>();
			List<String> values = new ArrayList<String>();
			keys.add("client_id");
			keys.add("username");
			keys.add("password");
			keys.add("message");
			keys.add("detail");
			keys.add("page");
			keys.add("video");
			keys.add("topic");

			values.add(mHttpPostData.getClient_id());
			values.add(mHttpPostData.getCredentials().getUserName());
			values.add(mHttpPostData.getCredentials().getPassword());
			values.add(String.valueOf(mHttpPostData.getLevels().getMessage()));
			values.add(String.valueOf(mHttpPostData.getLevels().getDetail()));
			values.add(String.valueOf(mHttpPostData.getLevels().getPage()));
			values.add(String.valueOf(mHttpPostData.getLevels().getVideo()));
			values.add(String.valueOf(mHttpPostData.getLevels().getTopic()));
			if (SharedPreferencesUtil.setStrings(this, "mgtv_client_sp", keys,
					values)) {
				Logger.i(TAG, "writeSharedPreferences成功！");
			} else {
				Logger.i(TAG, "writeSharedPreferences失败！");
			}
		}
	}

	/**
	 * Loads the saved client id, username and password into mHttpPostData. If any of the three
	 * equals the marker string compared here, it returns false and onCreate falls back to the HTTP
	 * fetch. Otherwise startConnectThread uses the loaded values.
	 */
	private boolean readClientInfoDataFromSP() {
		if (mHttpPostData == null) {
			mHttpPostData = new MQTTHttpPostData();
		}
		mHttpPostData.setClient_id(SharedPreferencesUtil.getString(this,
				"mgtv_client_sp", "client_id"));
		mHttpPostData.getCredentials().setUsername(
				SharedPreferencesUtil.getString(this, "mgtv_client_sp",
						"username"));
		mHttpPostData.getCredentials().setPassword(
				SharedPreferencesUtil.getString(this, "mgtv_client_sp",
						"password"));
		if (mHttpPostData.getClient_id().equals("SP_ITEM_IS_EMTPY")
				|| mHttpPostData.getCredentials().getUserName()
						.equals("SP_ITEM_IS_EMTPY")
				|| mHttpPostData.getCredentials().getPassword()
						.equals("SP_ITEM_IS_EMTPY")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Thin wrapper over the service's shared mConnect. When started with start(), run executes on
	 * this new thread; startConnectThread and ReconnectionTask also call run() directly, which
	 * executes it on their own thread.
	 */
	private class MQTTConnectThread extends Thread {
		private String tag = MQTTConnectThread.class.getSimpleName();
		private Context mContext;
		private MQTTConnectionParams mParams;
		private IMQTTConnectionStatusListener mListener;

		public MQTTConnectThread(Context context,
				MQTTConnectionParams mqttParams,
				IMQTTConnectionStatusListener listener) {
			super();
			mContext = context;
			mParams = mqttParams;
			mListener = listener;
		}

		/**
		 * Lets startConnectThread swap in parameters built from new credentials before it reruns
		 * the thread.
		 */
		public void setConnParams(MQTTConnectionParams params) {
			mParams = params;
		}

		@Override
		public void interrupt() {
			super.interrupt();
			Logger.i(tag, "interrput");
			disconnectFromBroker();
		}

		@Override
		public void run() {
			// Creates the connection with the current parameters and this listener before
			// connecting, so each run begins from a newly built connection.
			super.run();
			Logger.i(tag, "run");
			mConnect.createConnection(mContext, mParams, mListener);
			connectToBroker();
		}

		public void keepConnectionAlive() {
			mConnect.keepAlive();
		}

		public void reconnect() {
			mConnect.reconnect();
		}

		public void disconnectFromBroker() {
			mConnect.disconnect();
		}

		public void connectToBroker() {
			mConnect.startToConnect();
		}

		/**
		 * Returns the wrapper's result unchanged; publishMessage uses it to report success.
		 */
		public boolean publishTopicMessage(String topic, String msg) {
			return mConnect.publishTopicMessage(topic, msg);
		}

	}

	/**
	 * Registered with LocalBroadcastManager in onStartCommand, so only broadcasts sent inside this
	 * process reach it. The topic and body come from two extras, and the outcome is only logged.
	 */
	private class TopicMessagePublisher extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					String topic = bundle
							.getString("com.dalnorix.hunan.NEW_MSG_TOPIC");
					String msg = bundle
							.getString("com.dalnorix.hunan.NEW_MSG_BODY");
					Logger.i(TAG, "发布主题 " + topic);
					Logger.i(TAG, "message " + msg);
					Logger.i(TAG, "信息发布状态为" + publishMessage(topic, msg));
				}
			}
		}
	}

	/**
	 * Registered for connectivity changes. An available network is only logged; losing the network
	 * is handled as code 5001, which asks the connect thread to reconnect.
	 */
	private class NetworkConnectionIntentReceiver extends BroadcastReceiver {

		@SuppressLint("Wakelock")
		@Override
		public void onReceive(Context ctx, Intent intent) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			// A partial wake lock keeps the CPU running while the change is handled, and it is
			// released at the end of onReceive.
			PowerManager.WakeLock wl = pm.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
			wl.acquire();
			if (intent.getAction().equals(
					android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
				Logger.i(TAG, "网络状态已经改变");

				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					String name = info.getTypeName();
					Logger.i(TAG, "当前网络名称：" + name);
				} else {
					Logger.e(TAG, "本地网络已经断开连接！");
					handleConnectionStatusOperation(5001, "本地网络已断开！");
				}
			}
			wl.release();
		}
	}

	/**
	 * Acts only while the network is up. A loss caused by the network going down is already
	 * reported to handleConnectionStatusOperation by the connectivity receiver as code 5001.
	 */
	@Override
	public void connectionLost(Throwable asc) {
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
		wl.acquire();
		if (checkNetworkStatus()) {
			if (asc != null) {
				Logger.i(TAG, asc.getLocalizedMessage());
			}
			handleConnectionStatusOperation(32109, "与服务器的连接已经断开！");
		}
		wl.release();

	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
		if (token != null) {
			String logMsg = "发送的token, " + token.hashCode() + ", 已经被服务器成功接收!";
			Logger.i(TAG, logMsg);
			handleConnectionStatusOperation(5000, logMsg);
		}
	}

	@Override
	public void messageArrived(String topic, MqttMessage message)
			throws Exception {
		Object data = null;
		// Null topic or message returns before the wake lock is taken, so no release is needed on
		// those paths.
		if (topic == null) {
			Logger.i(TAG, "主题为空！");
			return;
		}
		if (message == null) {
			Logger.i(TAG, "消息内容为空！");
			return;
		}
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, TAG);
		wl.acquire();
		// The finally block releases the wake lock even when parsing or saving throws.
		try {

		String item = message.toString();
		Logger.i(TAG, "messageArrived:");
		Logger.i(TAG, "topic=" + topic);
		Logger.i(TAG, "content=" + item);

		data = analyzeJsonData(topic, item);
		if (mTopicType != null) {
			// Public and private messages go to the database; admin messages are commands that act
			// on the service and are never stored.
			if ("public".equals(mTopicType) || "private".equals(mTopicType)) {
				saveDataToDB(data);
			} else if ("admin".equals(mTopicType)) {
				AdminTopicMessageData adminMsg = (AdminTopicMessageData) data;
				if (adminMsg != null) {
					String admin_action = adminMsg.getMpns_admin_action();
					if ("disconnect".equals(admin_action)) {
						Logger.i(TAG, "需要重连");
						String when = adminMsg.getMpns_admin_message()
								.getWhen();
						int time = adminMsg.getMpns_admin_message()
								.getNext_connect_time();
						// With when "1" the client reconnects after next_connect_time seconds
						// regardless of playback. With "2" it does so only while GlobalEnv reports
						// a play state above 0; otherwise the message is ignored.
						if ("1".equals(when)) {
							Logger.i(TAG, "需要强制重连");
							tryToReconnect(time);
						} else if ("2".equals(when)) {
							Logger.i(TAG, "当且仅当播放器正在播放才断开连接");
							int playState = GlobalEnv.getReportPlayState();
							Logger.i(TAG,
									"当前播放状态--"
											+ (playState == 0 ? "播放器未打开!"
													: "正在播放！"));
							if (playState > 0) {
								tryToReconnect(time);
							}
						}
					} else if ("update-action-levels".equals(admin_action)) {
						Logger.i(TAG, "开始更新各种类型消息的操作等级");
						// Overwrites the same five level keys that writeSharedPreferences stores,
						// in the same order.
						List<String> keys = new ArrayList<String>();
						List<String> values = new ArrayList<String>();
						keys.add("message");
						keys.add("detail");
						keys.add("page");
						keys.add("video");
						keys.add("topic");
						values.add(String.valueOf(adminMsg
								.getMpns_admin_message().getMessage()));
						values.add(String.valueOf(adminMsg
								.getMpns_admin_message().getDetail()));
						values.add(String.valueOf(adminMsg
								.getMpns_admin_message().getPage()));
						values.add(String.valueOf(adminMsg
								.getMpns_admin_message().getVideo()));
						values.add(String.valueOf(adminMsg
								.getMpns_admin_message().getTopic()));
						SharedPreferencesUtil.setStrings(this, "mgtv_client_sp",
								keys, values);
					} else if ("clear-messages".equals(admin_action)) {
						Logger.i(TAG, "清除数据库中相应的消息记录");
						// Passes the id array straight to deleteMessages, which logs and does
						// nothing for null or empty.
						deleteMessages(adminMsg.getMpns_admin_message().getMessage_ids());
					}
				}
			}
		}
		} finally {
			wl.release();
		}
	}

	@Override
	public void onConnectionStatusChange(String description, int statusCode) {
		handleConnectionStatusOperation(statusCode, description);
	}

	/**
	 * Disconnects now, then schedules one reconnect after delay seconds; a delay of 30 becomes
	 * 30000 ms. Any pending reconnect is cancelled first, so only the latest admin request takes
	 * effect.
	 */
	private void tryToReconnect(int delay) {
		if (mConnectThread != null) {
			mConnectThread.interrupt();
			Logger.i(TAG, "已经断开mqtt连接服务！");
		}
		if (mReconnTimer == null) {
			mReconnTimer = new Timer();
			Logger.i(TAG, "重连任务调度者初始化完毕！");
		}
		if (mReconnectionTask != null) {
			Logger.i(TAG, "取消旧的重连任务");
			mReconnectionTask.cancel();
			mReconnectionTask = null;
		}
		mReconnectionTask = new ReconnectionTask();
		mReconnTimer.schedule(mReconnectionTask, delay * 1000);
		Logger.i(TAG, "将在" + delay + "秒之后，重启mqtt连接！");
	}

	private class ReconnectionTask extends TimerTask {

		/**
		 * Reruns the existing thread on this timer thread when parameters already exist. Otherwise
		 * it builds everything again through startConnectThread.
		 */
		@Override
		public void run() {
			Logger.i(TAG, "ReconnectionTask 开始重新连接MQTT服务！");
			if (mParams != null && mConnectThread != null) {
				mConnectThread.run();
			} else {
				startConnectThread();
			}
		}

	}

	/**
	 * Each call cancels the pending popup task and schedules a new one delay seconds ahead, so
	 * several alerts arriving close together lead to a single run that then works through the
	 * queue.
	 */
	private void schedulePopingMsgBox(int delay) {
		if (mPopMsgBoxTimer == null) {
			mPopMsgBoxTimer = new Timer();
			Logger.i(TAG, "弹出紧急消息框任务初始化完毕！");
		}
		if (mPopMessageBoxTask != null) {
			Logger.i(TAG, "取消旧的弹出紧急消息框任务");
			mPopMessageBoxTask.cancel();
			mPopMessageBoxTask = null;
		}
		mPopMessageBoxTask = new PopMessageBoxTask();
		mPopMsgBoxTimer.schedule(mPopMessageBoxTask, delay * 1000);
		Logger.i(TAG, "将在" + delay + "秒之后，弹出紧急消息框！");
	}

	private class PopMessageBoxTask extends TimerTask {

		/**
		 * Shows at most one queued message per run, and only while the player is closed (play
		 * state 0). If messages remain, it retries in 20 s after a popup or in 5 s when playback
		 * blocked it.
		 */
		@Override
		public void run() {
			Logger.i(TAG, "开始尝试弹出消息盒子!");
			boolean isPoped = false;
			int playState = GlobalEnv.getReportPlayState();
			Logger.i(TAG, "当前播放状态--"
					+ (playState == 0 ? "播放器未打开!" : "正在播放！"));
			if (playState == 0) {
				popMessageBox();
				isPoped = true;
			}
			if (mPendingMessageList != null && mPendingMessageList.size() > 0) {
				int delay = 5;
				if (isPoped) {
					delay = 20;
				}
				Logger.i(TAG, "mPendingMessageList中仍然有等待弹框的消息，将在" + delay
						+ "s后尝试弹框！");
				schedulePopingMsgBox(delay);
			}
		}

	}

	/**
	 * Takes the oldest pending message, broadcasts the dialog intent with its body, then removes
	 * it. Data of any other type produces a dialog with empty content.
	 */
	private void popMessageBox() {
		Logger.i(TAG, "popMessageBox");
		if (mPendingMessageList != null && mPendingMessageList.size() > 0) {
			Logger.i(TAG, "弹出紧急消息框之前mPendingMessageList.size()="
					+ mPendingMessageList.size());
			Object data = mPendingMessageList.get(0);
			String title = "新消息提示";
			String content = "";
			String hint = "按返回键退出";
			if (data instanceof PublicTopicMessageData) {
				Logger.i(TAG, "popMessageBox 将要弹出的是公共消息内容！");
				PublicTopicMessageData msgData = (PublicTopicMessageData) data;
				if (msgData != null) {
					content = msgData.getMessage().getBody();
				}
			} else if (data instanceof PrivateTopicMessageData) {
				Logger.i(TAG, "popMessageBox 将要弹出的是私有消息内容！");
				PrivateTopicMessageData msgData = (PrivateTopicMessageData) data;
				if (msgData != null) {
					content = msgData.getMessage().getBody();
				}
			}
			Intent intent = new Intent();
			Bundle extra = new Bundle();
			extra.putString("com.dalnorix.hunan.DILAOG_TITLE", title);
			extra.putString("com.dalnorix.hunan.DILAOG_CONTENT", content);
			extra.putString("com.dalnorix.hunan.DIALOG_HINT", hint);
			extra.putString("com.dalnorix.hunan.DILAOG_BTN_TITLE", "查看详情");
			extra.putInt("com.dalnorix.hunan.DILAOG_TYPE", 1);
			intent.putExtras(extra);
			intent.setAction("com.dalnorix.hunan.popup_dialog");
			sendBroadcast(intent);
			mPendingMessageList.remove(0);
			Logger.i(TAG, "弹出紧急消息框之后mPendingMessageList.size()="
					+ mPendingMessageList.size());
		}
	}

	/**
	 * Exists so the timer can run readTotalUnreadMsgNum periodically; see
	 * runUpdateUnreadMsgNumTask.
	 */
	private class UpdateUnreadMsgNumTask extends TimerTask {

		@Override
		public void run() {
			readTotalUnreadMsgNum();
		}

	}

	/**
	 * Returns false while no connect thread exists, for example before credentials have been
	 * obtained.
	 */
	public boolean publishMessage(String topic, String msg) {
		if (mConnectThread == null) {
			return false;
		} else {
			return mConnectThread.publishTopicMessage(topic, msg);
		}
	}

	private class MQTTHttpPostCallback implements
			IMgtvApiGetMQTTClientInfoTaskListener {

		@Override
		public void onError(ServerApiTaskInfo taskInfo,
				ServerApiCommonError error) {
			Logger.e(TAG, "MQTTHttpPostCallback onError 获取Client ID失败: " + error.toString());
			// Fetched again a minute later, on the reconnection timer that onDestroy ends.
			if (mReconnTimer == null) {
				mReconnTimer = new Timer();
			}
			mReconnTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					startHttpPost();
				}
			}, 60 * 1000);
		}

		/**
		 * A null result is only logged and schedules no retry. On success the data is stored in
		 * mHttpPostData before writeSharedPreferences and startConnectThread, since both read that
		 * field. Clearing the first-connected flag lets the next onCreate try the saved
		 * credentials.
		 */
		@Override
		public void onSuccess(ServerApiTaskInfo taskInfo,
				MQTTHttpPostData result) {
			if (result == null) {
				Logger.e(TAG, "MQTTHttpPostCallback onSuccess result is null!");
			} else {
				Logger.i(TAG, "MQTTHttpPostCallback onSuccess result = "
						+ result.toString());
				 Logger.i(TAG, "http post取回clientid成功！");
				mHttpPostData = result;
				setFirstConnectedFlag(false);
				writeSharedPreferences();
				startConnectThread();
			}
		}
	}

	private void setFirstConnectedFlag(boolean flag) {
		SharedPreferencesUtil.setBoolean(this, "mgtv_client_sp",
				"first_connected", flag);
		Logger.i(TAG, "首次接入标志被设置成：" + flag);
	}

	/**
	 * Builds the connection parameters and the three topics from mHttpPostData and mVersion. With
	 * version "3.1.2" the public topic is "/public/3.1.2" and its transformed form is
	 * "/public/3/1/2". A new thread is started only once; later calls reuse it with the new
	 * parameters and run it on the calling thread.
	 */
	private void startConnectThread() {
		if (mHttpPostData != null) {// client id 是否为空也需要验证
			mParams = new MQTTConnectionParams(mHttpPostData.getCredentials()
					.getUserName(), mHttpPostData.getCredentials()
					.getPassword().toCharArray(), 300, 30, false);
			mParams.setBrokerUri(MgtvUrl.broker("tcp://broker.example:1883"));
			mParams.setClientId(mHttpPostData.getClient_id());
			// Three QoS values of 1, matching the three topics added below.
			mParams.setQos(new int[] { 1, 1, 1 });

			mTopics[0] = "/public/" + mVersion;
			mTopics[1] = "/protected/admin";
			mTopics[2] = "/private/" + mHttpPostData.getClient_id();
			mTransformedPublicTopic = mTopics[0].replaceAll("\\.", "/");
			Logger.i(TAG, "转换后的公共主题格式为" + mTransformedPublicTopic);

			Logger.i(TAG, "topic 1 = " + mTopics[0]);
			Logger.i(TAG, "topic 2 = " + mTopics[1]);
			Logger.i(TAG, "topic 3 = " + mTopics[2]);
			mParams.addTopic(mTopics[0]);
			mParams.addTopic(mTopics[1]);
			mParams.addTopic(mTopics[2]);
			if (mConnectThread == null) {
				Logger.i(TAG, "启动mqtt连接任务！");
				mConnectThread = new MQTTConnectThread(MqttConnectService.this,
						mParams, MqttConnectService.this);
				mConnectThread.start();
			} else {
				Logger.i(TAG, "重新运行mqtt连接任务！");
				mConnectThread.setConnParams(mParams);
				mConnectThread.run();
			}

		}
	}

	/**
	 * Receives the results of MQTTMessageDBUpdater tasks started by this service and republishes
	 * them as "com.dalnorix.hunan.new.message" broadcasts. The "selector" extra tells listeners
	 * which kind of update it is.
	 */
	public class MessageItemUpdateNotifier extends
			AbstractMQTTUIUpdateNotifier {
		@Override
		public void finishLoadingAllPublicAndPrivateMsg(
				List<MessageItemData> publicMsg,
				List<MessageItemData> privateMsg,
				int publicMsgUnreadNumber, int privateMsgUnreadNumber) {
			super.finishLoadingAllPublicAndPrivateMsg(publicMsg, privateMsg,
					publicMsgUnreadNumber, privateMsgUnreadNumber);
			Logger.i(TAG, "MessageItemUpdateNotifier finishLoadingAllPublicAndPrivateMsg");
			// Closes the provider that loadMessagesFromDB opened, since the load has finished with
			// it.
			if (mDBProvider != null) {
				mDBProvider.closeDB();
				mDBProvider = null;
			}
			if (mPublicMessageData != null) {
				mPublicMessageData.clear();
				mPublicMessageData = null;
			}
			if (mPrivateMessageData != null) {
				mPrivateMessageData.clear();
				mPrivateMessageData = null;
			}
			// The new lists replace the cache that the public getters expose. The unread counts
			// also reset the static totals, so getCurrentTotalUnreadMsgNum reflects the load at
			// once, before the next periodic read.
			mPublicMessageData = publicMsg;
			mPrivateMessageData = privateMsg;
			mPublicMessageUnreadNumber = publicMsgUnreadNumber;
			mPrivateMessageUnreadNumber = privateMsgUnreadNumber;
			//初始化mTotalPublicMsgNum和mTotalPrivateMsgNum的值
			mTotalPublicMsgNum = publicMsgUnreadNumber;
			mTotalPrivateMsgNum = privateMsgUnreadNumber;
			Intent intent = new Intent();// 创建Intent对象
			intent.putExtra("selector", "finishLoadingData");
			intent.setAction("com.dalnorix.hunan.new.message");
			sendBroadcast(intent);
		}

		@Override
		public void finishAddMessage(String topic, Object msgData) {
			super.finishAddMessage(topic, msgData);
			// topic here is one of the type strings "public", "admin" or "private" rather than an
			// MQTT topic. Alert handling runs before the item is built, so a popup is queued even
			// if the later broadcast is skipped.
			if (!TextUtils.isEmpty(topic) && msgData != null) {
				MessageItemData item = null;
				Logger.i(TAG, "完成添加消息数据到数据库！");
				if (topic.equals("public")) {
					PublicTopicMessageData publicTopicMessageData = (PublicTopicMessageData) msgData;
					handlePopMessageBox(topic, msgData);
					Logger.i(TAG, "publicTopicMessageData="
							+ publicTopicMessageData.toString());
					MessageActionType actionType = null;
					// An action string other than the five listed leaves actionType null, and then
					// neither kind of argument is attached.
					if (publicTopicMessageData.getMessage().getAction()
							.equals("video")) {
						actionType = MessageActionType.PLAY_VIDEO;
					} else if (publicTopicMessageData.getMessage().getAction()
							.equals("message")) {
						actionType = MessageActionType.READ_MESSAGE;
					} else if (publicTopicMessageData.getMessage().getAction()
							.equals("detail")) {
						actionType = MessageActionType.VIEW_DETAIL;
					} else if (publicTopicMessageData.getMessage().getAction()
							.equals("page")) {
						actionType = MessageActionType.OPEN_PAGE;
					} else if (publicTopicMessageData.getMessage().getAction()
							.equals("topic")) {
						actionType = MessageActionType.SPECIAL_PAGE;
					}
					item = new MessageItemData(publicTopicMessageData
							.getMessage().getTitle(), publicTopicMessageData
							.getMessage().getBody(), publicTopicMessageData
							.getPublish_time(), true, null,
							SecondaryMessageType.PUBLIC_TOPIC_MESSAAGE,
							actionType, publicTopicMessageData.getMessage_id());
					// Video, detail and special-page items carry the raw action arguments; page
					// items store them as the page URL; message items carry neither.
					if (MessageActionType.PLAY_VIDEO.equals(actionType)
							|| MessageActionType.VIEW_DETAIL.equals(actionType)
							|| MessageActionType.SPECIAL_PAGE
									.equals(actionType)) {
						Logger.i(TAG, "video args="
								+ publicTopicMessageData.getMessage()
										.getAction_args());
						item.setActionArgs(publicTopicMessageData.getMessage()
								.getAction_args());
					} else if (MessageActionType.OPEN_PAGE.equals(actionType)) {
						Logger.i(TAG, "other args="
								+ publicTopicMessageData.getMessage()
										.getAction_args());
						item.setPageUrl(publicTopicMessageData.getMessage()
								.getAction_args());
					}
				} else if (topic.equals("admin")) {
					// 管理频道消息不通知界面
					return;
				} else if (topic.equals("private")) {
					PrivateTopicMessageData privateTopicMessageData = (PrivateTopicMessageData) msgData;
					handlePopMessageBox(topic, msgData);
					Logger.i(TAG, "privateTopicMessageData="
							+ privateTopicMessageData.toString());
					MessageActionType actionType = null;
					if (privateTopicMessageData.getMessage().getAction()
							.equals("video")) {
						actionType = MessageActionType.PLAY_VIDEO;
					} else if (privateTopicMessageData.getMessage().getAction()
							.equals("message")) {
						actionType = MessageActionType.READ_MESSAGE;
					} else if (privateTopicMessageData.getMessage().getAction()
							.equals("detail")) {
						actionType = MessageActionType.VIEW_DETAIL;
					} else if (privateTopicMessageData.getMessage().getAction()
							.equals("page")) {
						actionType = MessageActionType.OPEN_PAGE;
					} else if (privateTopicMessageData.getMessage().getAction()
							.equals("topic")) {
						actionType = MessageActionType.SPECIAL_PAGE;
					}
					item = new MessageItemData(privateTopicMessageData
							.getMessage().getTitle(),
							privateTopicMessageData.getMessage().getBody(),
							privateTopicMessageData.getPublish_time(), true,
							null, SecondaryMessageType.PRIVATE_TOPOIC_MESSAGE,
							actionType, privateTopicMessageData.getMessage_id());
					if (MessageActionType.PLAY_VIDEO.equals(actionType)
							|| MessageActionType.VIEW_DETAIL.equals(actionType)
							|| MessageActionType.SPECIAL_PAGE
									.equals(actionType)) {
						Logger.i(TAG, "video args="
								+ privateTopicMessageData.getMessage()
										.getAction_args());
						item.setActionArgs(privateTopicMessageData.getMessage()
								.getAction_args());
					} else if (MessageActionType.OPEN_PAGE.equals(actionType)) {
						Logger.i(TAG, "other args="
								+ privateTopicMessageData.getMessage()
										.getAction_args());
						item.setPageUrl(privateTopicMessageData.getMessage()
								.getAction_args());
					}
				}
				// Reached only for public and private data; the new item travels as a Parcelable
				// under the NEW_MSG_BODY key with selector "addMsg".
				Intent intent = new Intent();// 创建Intent对象
				intent.putExtra("selector", "addMsg");
				Bundle extras = new Bundle();
				extras.putParcelable("com.dalnorix.hunan.NEW_MSG_BODY", item);
				intent.putExtras(extras);
				intent.setAction("com.dalnorix.hunan.new.message");
				sendBroadcast(intent);
			}
		}

		@Override
		public void updateTotalUnreadMsgNum(int publicMsgNum,
				int privateMsgNum) {
			mTotalPublicMsgNum = publicMsgNum;
			mTotalPrivateMsgNum = privateMsgNum;
		}

		@Override
		public void finishDeleteMessage(String msgId) {
			super.finishDeleteMessage(msgId);
			// An empty id is dropped silently; otherwise listeners get selector "deleteMsg" with
			// the id under "messageid".
			if (!TextUtils.isEmpty(msgId)) {
				Logger.i(TAG, "finishDeleteMessage收到msgId=" + msgId);
				Intent intent = new Intent();// 创建Intent对象
				intent.putExtra("selector", "deleteMsg");
				intent.putExtra("messageid", msgId);
				intent.setAction("com.dalnorix.hunan.new.message");
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * Only messages whose alter value is 1 are queued. Each one restarts the popup schedule with a
	 * 1 s delay, so the popup appears about one second after the newest alert.
	 */
	private void handlePopMessageBox(String topic, Object msgData) {
		if (TextUtils.isEmpty(topic) || null == msgData) {
			Logger.i(TAG,
					"handlePopMessageBox (TextUtils.isEmpty(topic)||null == data)");
			return;
		}
		if ("public".equals(topic)) {
			PublicTopicMessageData publicTopicMessageData = (PublicTopicMessageData) msgData;
			if (publicTopicMessageData != null) {
				int alter = publicTopicMessageData.getMessage().getAlter();
				Logger.i(TAG, "public msg alter = " + alter);
				if (1==alter) {
					mPendingMessageList.add(publicTopicMessageData);
					schedulePopingMsgBox(1);
				}
			}
		}else if ("private".equals(topic)) {
			PrivateTopicMessageData privateTopicMessageData = (PrivateTopicMessageData) msgData;
			if (privateTopicMessageData != null) {
				int alter = privateTopicMessageData.getMessage().getAlter();
				Logger.i(TAG, "private msg alter = " + alter);
				if (1 == alter) {
					mPendingMessageList.add(privateTopicMessageData);
					schedulePopingMsgBox(1);
				}
			}
		}
	}
	
	

	/**
	 * Reuses an already open provider if one exists. The result arrives asynchronously in
	 * finishLoadingAllPublicAndPrivateMsg, which fills the fields behind the getters below and
	 * closes the provider.
	 */
	public void loadMessagesFromDB() {
		if (mDBProvider == null) {
			mDBProvider = new DBProvider(this);
		}
		Logger.i(TAG, "开始从数据库加载消息数据");
		MQTTMessageDBUpdater updater = MQTTMessageDBUpdater
				.getInstance(
						mDBProvider,
						null,
						null,
						TopicTableUpdateActionType.LOAD_ALL_PRIVATE_AND_PUBLIC_TOPIC_MESSAGE,
						mNotifier);
		updater.runTask();
	}
	
	public List<MessageItemData> getPublicMessages(){
		return mPublicMessageData;
	}
	
	public List<MessageItemData> getPrivateMessages(){
		return mPrivateMessageData;
	}
	
	public int getPublicMessageUnreadNumber(){
		return mPublicMessageUnreadNumber;
	}
	
	public int getPrivateMessageUnreadNumber(){
		return mPrivateMessageUnreadNumber;
	}
}
