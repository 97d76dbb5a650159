/*
 * Singleton holding the signed-in user's session data and some playback preferences. init loads
 * the stored user id, web token, user name and two playback settings from the default
 * SharedPreferences, and prepares a private config directory under GlobalEnv's config path, so
 * GlobalEnv.init must run first. userLogin copies fields from a UserInfo, persists the id and
 * token, switches the private config directory to one named after the user and fires the login
 * event. userLogout clears the token, fires the logout event and falls back to a MAC-based guest
 * id. Several settings are read lazily from preferences and written back on each set, and the rest
 * are in-memory holders.
 */
package com.dalnorix.core.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.core.domain.AdPosEntity;
import com.dalnorix.core.domain.ChannelInfoV2;
import com.dalnorix.core.domain.MediaAssetsInfo;
import com.dalnorix.core.domain.MetadataGoup;
import com.dalnorix.core.domain.PlayBillRecommendStrut;
import com.dalnorix.core.domain.UiPackage;
import com.dalnorix.core.domain.UserInfo;
import com.dalnorix.core.event.GlobalEventNotify;
import com.dalnorix.core.utils.IOTools;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.mangguopai.MangGuoPaiService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GlobalLogic {
	private static final String TAG = "GlobalLogic";
	private static GlobalLogic globalLogic = null;
	private Context appContext = null;
	private UserInfo userInfo = null;
	private String webToken = "";
	private String userId = "";
	private String netId = "";
	private String deviceId = "";
	private String exData = "";
	private String userName = "";
	private String nnToken = "";
	/**
	 * Set to true once userLogin sees a non-empty user id; userLogout does not reset it.
	 */
	boolean isMacCheckOk = false;
	private long tokenExpire; //token 的过期时间

	/**
	 * Returns the commit result; any exception while writing leaves false. appContext must already
	 * be set by init.
	 */
	private boolean writePreferences(String key, String value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		SharedPreferences.Editor sharedEditor = sharedPreferences.edit();
		boolean isOK = false;
		try {
			sharedEditor.putString(key, value);
			isOK = sharedEditor.commit();
		} catch (Exception e) {
		}
		return isOK;
	}

	private String readPreferences(String key, String defValue) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		String value = defValue;
		try {
			value = sharedPreferences.getString(key, defValue);
		} catch (Exception e) {
		}
		return value;
	}

	public static GlobalLogic getInstance() {
		if (globalLogic == null) {
			Logger.i(TAG, "getInstance First Create");
			globalLogic = new GlobalLogic();
		}
		return globalLogic;
	}

	/**
	 * Private config directory: "0" before any login, then the user id set by userLogin or
	 * userLogout.
	 */
	private String privateConfigPath;

	public void init(Context appContext) {
		Logger.i(TAG, "init context:" + appContext.toString());
		this.appContext = appContext;
		// Built from GlobalEnv's config path, so GlobalEnv.init must have created that directory.
		// mkdir makes only this last level and just returns false if it cannot.
		privateConfigPath = GlobalEnv.getInstance().getConfigPath()
				+ File.separator + "0" + File.separator;

		File configPath = new File(privateConfigPath);
		if (!configPath.exists() && !configPath.isDirectory()) {
			configPath.mkdir();
		}

		// These are empty strings when nothing was stored, which is also the case after a
		// userLogout, since it saves empty values.
		userId = readPreferences("user_id", "");
		Logger.i(TAG, "user_id:" + userId.toString());

		webToken = readPreferences("web_token", "");
		Logger.i(TAG, "webToken:" + webToken.toString());

		userName = readPreferences("user_name", "");
		Logger.i(TAG, "userName:" + userName.toString());

		//视频loading状态时是否需要跳过片头片尾
		mJumpVideoContentHeadAndTail = readPreferences("jumpVideoContentHeadAndTail", "enable");
		Logger.i(TAG, "mJumpVideoContentHeadAndTail:" + mJumpVideoContentHeadAndTail.toString());
		//视频全屏时候的原分辨率状态
		mVideoLayoutRatio = readPreferences("videoLayoutRatio", "16v9");
		Logger.i(TAG, "mVideoLayoutRatio:" + mVideoLayoutRatio.toString());

	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public String getWebToken() {
		return webToken;
	}

	public String getExData() {
		return exData;
	}

	public String getUserId() {
		return userId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getNetId() {
		return netId;
	}

	public String getUserName() {
		return userName;
	}

	public String getNnToken() {
		return nnToken;
	}

	/** 用户登录逻辑 **/
	public void userWebLogined(String webToken) {
		Logger.i(TAG, "userWebLogined webToken:" + webToken);
		this.webToken = webToken;
	}
	public void setUserId(String id){
		this.userId = id;
	}

	/**
	 * For example, MAC 00:11:22:AA:BB:CC gives mgtvmac001122AABBCC, because dashes, underscores
	 * and colons are stripped.
	 */
	private String buildGuestUserId() {
		String guestUserId = "mgtvmac";
		guestUserId = (guestUserId + DeviceInfo.getMac()).replace("-", "")
				.replace("_", "").replace(":", "");
		return guestUserId;
	}

	public void userLogin(UserInfo userInfo) {
		// Assigned before the null check, so passing null clears the held UserInfo while every
		// other field keeps its value.
		this.userInfo = userInfo;
		if (userInfo != null) {
			Logger.i(TAG, "userLogin " + userInfo.toString());
			userId = userInfo.user_id;
			exData = userInfo.ex_data;
			netId = userInfo.net_id;
			// netId goes to MangGuoPaiService.putGDID only when DeviceInfo.isHuaWei() reports
			// true.
			if(DeviceInfo.isHuaWei()){
				MangGuoPaiService.putGDID(netId);
			}
			deviceId = userInfo.device_id;
			webToken = userInfo.web_token;
			userName = userInfo.name;
			nnToken = userInfo.nn_token;
			
			// A user with no web token whose id is "1" gets the MAC-based guest id instead; a user
			// with a token keeps the server's id.
			if (TextUtils.isEmpty(webToken)) {
				if ("1".equals(userId)) {
					userId = buildGuestUserId();
					Logger.i(TAG, "userLogin new guest userId:" + userId);
				}
			}
			if (userId != null && userId.length() > 0)
				isMacCheckOk = true;

			// Persisted so that init restores the session on the next start. user_name is skipped
			// for "guest", so the name stored earlier survives a guest login.
			writePreferences("user_id", userId);
			writePreferences("web_token", webToken);
			
			if(!"guest".equals(userName)) {
				writePreferences("user_name", userName);
			}

			// The private directory is switched before onUserLogin fires, so listeners see the new
			// path and the new fields.
			this.privateConfigPath = GlobalEnv.getInstance().getConfigPath()
					+ File.separator + userId + File.separator;

			File configPath = new File(privateConfigPath);
			if (!configPath.exists() && !configPath.isDirectory()) {
				configPath.mkdir();
			}
			Logger.i(TAG, "userLogin path:" + this.privateConfigPath);
			GlobalEventNotify.getInstance().onUserLogin();

		} else {
			Logger.e(TAG, "userLogin is null");
		}

	}

	public void userLogout() {
		Logger.i(TAG, "userLogout user_id:" + userId + ", web_token:" + webToken);
		// The token is cleared before onUserLogout fires, so listeners already get false from
		// isUserLogined() but still see the old userId, exData and netId, which are reset
		// afterwards.
		this.webToken = "";
		GlobalEventNotify.getInstance().onUserLogout();

		// The guest id lives only in memory: user_id is saved as "" below, so the next init reads
		// an empty id. The new privateConfigPath directory is not created here.
		this.userId = buildGuestUserId();
		this.privateConfigPath = GlobalEnv.getInstance().getConfigPath()
				+ File.separator + userId + File.separator;

		this.exData = "";
		this.netId = "";
		this.deviceId = "";
		this.userName = "";

		writePreferences("web_token", "");
		writePreferences("user_id", "");
		writePreferences("user_name", "");
	}

	public boolean isMacCheckOK() {
		return isMacCheckOk;
	}

	public boolean isUserLogined() {
		Logger.i(TAG, "isUserLogined webToken:" + webToken
				+ (webToken != null && webToken.length() > 0) + " "
				+ getUserName());
		// Login is judged from the token alone, so a guest with an id but no token counts as not
		// logged in.
		if (webToken != null && webToken.length() > 0) {
			// 已经用主动登录过了
			return true;
		}
		return false;
	}
	/** 用户登录逻辑  结束 **/
	
	private boolean isAppInterfaceInited = false;

	public void setAppInterfaceReady() {
		Logger.i(TAG, "setAppInterfaceReady");
		isAppInterfaceInited = true;
	}

	public boolean isAppInterfaceReady() {
		return isAppInterfaceInited;
	}

	private ArrayList<MetadataGoup> metadataInfos;
	/**
	 * Keeps the list in memory and also writes it to a file directly under the config path rather
	 * than the private directory, so the same file is used whoever is logged in.
	 */
	public void setN3A2MetaGroups(ArrayList<MetadataGoup> metadataInfos) {
		this.metadataInfos = metadataInfos;
		writeMetadataInfos(metadataInfos);
		if (metadataInfos != null) {
			Logger.i(TAG, "setN3A2MetaGroups:" + metadataInfos.toString());
		}
	}
	public ArrayList<MetadataGoup> getN3A2MetaGroups() {
		if (this.metadataInfos != null) {
			// Returns a shallow copy: callers may add or remove items without touching the held
			// list, but the MetadataGoup objects are shared.
			return (ArrayList<MetadataGoup>) this.metadataInfos.clone();
		} else {
			return null;
		}
	}
	
	public void writeMetadataInfos(ArrayList<MetadataGoup> mMetadataInfo){
		Logger.i(TAG, "writeMetadataInfos "+" mMetadataInfo:"+mMetadataInfo);
		String fileName =  GlobalEnv.getInstance().getConfigPath()
				+ File.separator + "mMetadataInfo" + ".dat";
		File configFile = new File(fileName);
		IOTools.writeObject(configFile, mMetadataInfo);
	}
	
	/**
	 * Reads back the file written by writeMetadataInfos, separately from the in-memory list that
	 * setN3A2MetaGroups keeps.
	 */
	public  ArrayList<MetadataGoup> getMetadataInfos(){
		String fileName =  GlobalEnv.getInstance().getConfigPath()
				+ File.separator + "mMetadataInfo" + ".dat";
		File configFile = new File(fileName);
		ArrayList<MetadataGoup> mMetadataGoups = (ArrayList<MetadataGoup>) IOTools.readObject(configFile);
		Logger.i(TAG, "getMetadataInfos "+" mMetadataInfo:"+mMetadataGoups);
		return mMetadataGoups;
	}

	public String getUserPrivateConfigPath() {
		return privateConfigPath;
	}
	/**视频质量,清晰、高清**/
	private String mQuality;

	public void setQuality(String qualith) {
		mQuality = qualith;
		writePreferences("quality",mQuality);
	}
	public String getQuality() {
		// Lazy load: the stored value, or "high" when none was saved, is read once and then served
		// from memory; setQuality updates both memory and storage.
		if (mQuality == null) {
			mQuality = readPreferences("quality","high");
		}
		return mQuality;
	}

	/*** 视频loading状态时是否需要跳过片头片尾*/
	private String mJumpVideoContentHeadAndTail  ;

	public void setJumpVideoContentHeadAndTail(String  isEnable) {
		this.mJumpVideoContentHeadAndTail = isEnable;
		writePreferences("jumpVideoContentHeadAndTail",mJumpVideoContentHeadAndTail);
	}

	public String getJumpVideoContentHeadAndTail() {
		// init already fills this field, so this read runs only when the field has been set back
		// to null.
		if(mJumpVideoContentHeadAndTail == null){
			mJumpVideoContentHeadAndTail = readPreferences("jumpVideoContentHeadAndTail", "enable");
		}
		return mJumpVideoContentHeadAndTail;
	}

	private String mVideoLayoutRatio;

	public void setVideoLayoutRatio(String ratio) {
		mVideoLayoutRatio = ratio;
		writePreferences("videoLayoutRatio",mVideoLayoutRatio);
	}

	public String getVideoLayoutRatio() {
		if(mVideoLayoutRatio == null){
			mVideoLayoutRatio = readPreferences("videoLayoutRatio","16v9");
		}
		return mVideoLayoutRatio;
	}

	public long getTokenExpire() {
		return tokenExpire;
	}

	public void setTokenExpire(long tokenExpire) {
		this.tokenExpire = tokenExpire;
	}

	/** The Fujian Mobile EPG server and its token, as the box's IPTV service gives them. */
	private String fjydEpgServer = "";
	private String checkWebToken = "";

	public String getFJYDEpgServer() {
		return fjydEpgServer;
	}

	public String getCheckWebToken() {
		return checkWebToken;
	}

	/** 当前音轨 */
	private String mCurrentSoundTrack;

	public void setCurrentSoundTrack(String soundTrack) {
		mCurrentSoundTrack = soundTrack;
		writePreferences("currentSoundTrack", mCurrentSoundTrack);
	}

	public String getCurrentSoundTrack() {
		if (mCurrentSoundTrack == null) {
			// Defaults to "0" when no track was saved.
			mCurrentSoundTrack = readPreferences("currentSoundTrack", "0");
		}
		return mCurrentSoundTrack;
	}

	/** What the start-up loads for the newer screens. */
	private byte[] metaData;
	private UiPackage uiPackage;
	private List<PlayBillRecommendStrut> replayRecommendList;
	private ChannelInfoV2 channelInfoV2;
	private MediaAssetsInfo timeshiftAssetsInfo;
	private ArrayList<AdPosEntity> playerMenuAdInfoList;
	private ArrayList<AdPosEntity> bootAdInfoList;
	private Object purchaseParam;
	private boolean autoJumpToDetailedPage = false;

	public void setMetaData(byte[] metaData) {
		this.metaData = metaData;
	}

	public byte[] getMetaData() {
		return metaData;
	}

	public void setUiPackage(UiPackage uiPackage) {
		this.uiPackage = uiPackage;
	}

	public UiPackage getUiPackage() {
		return uiPackage;
	}

	public void setReplayRecommendList(List<PlayBillRecommendStrut> list) {
		this.replayRecommendList = list;
	}

	public List<PlayBillRecommendStrut> getReplayRecommendList() {
		return replayRecommendList;
	}

	public void setChannelInfoV2(ChannelInfoV2 info) {
		this.channelInfoV2 = info;
	}

	public void setTimeshiftAssetsInfo(MediaAssetsInfo info) {
		this.timeshiftAssetsInfo = info;
	}

	public void setPlayerMenuAdInfoList(ArrayList<AdPosEntity> list) {
		this.playerMenuAdInfoList = list;
	}

	public ArrayList<AdPosEntity> getPlayerMenuAdInfoList() {
		return playerMenuAdInfoList;
	}

	public void setBootAdInfoList(ArrayList<AdPosEntity> list) {
		this.bootAdInfoList = list;
	}

	/** The purchase that the replay screen starts, for the detail page it opens. */
	public void setPurchaseParam(Object purchaseParam) {
		this.purchaseParam = purchaseParam;
	}

	public void setAutoJumpToDetailedPage(boolean autoJump) {
		this.autoJumpToDetailedPage = autoJump;
	}
}
