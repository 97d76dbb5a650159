/*
 * Turns a JSON media request into a player launch, in three asynchronous steps. process() reads
 * mediaCode and mediaType, records the media kind in fields, and asks the server for the common
 * video id. GetCommonVideoIdCallback stores the clip and live ids and names from the reply. When a
 * live or replay request has no package id yet, SccmsApiGetAssetsInfoByVideoId fetches the package
 * and category before playback. prepareToPlay() then builds PlayerIntentParams from all these
 * fields and starts a player activity, so each field must be set before the step that reads it.
 */
package com.dalnorix.hunan.hwairsharing.infoprocessors.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalnorix.core.domain.CommonVideoIDInfo;
import com.dalnorix.core.domain.MediaAssetsInfo;
import com.dalnorix.core.domain.PlayerIntentParams;
import com.dalnorix.core.domain.VideoInfo;
import com.dalnorix.core.logic.GlobalLogic;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.DialogActivity;
import com.dalnorix.hunan.MplayerV2;
import com.dalnorix.hunan.hwairsharing.infoprocessors.interfaces.AbstractProcessor;
import com.dalnorix.hunan.uilogic.ActivityAdapter;
import com.dalnorix.sccms.api.SccmsApiGetAssetsInfoByVideoIdTask;
import com.dalnorix.sccms.api.SccmsApiGetCommonVideoIdTask;
import com.dalnorix.sccms.api.SccmsApiGetMediaAssetsInfoTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiManager;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;

import org.json.JSONObject;

public class MediaStreamProcessor extends AbstractProcessor
{
	/**
	 * "0" selects the on-demand path and "1" the channel path (live or replay); it stays "0" when
	 * mediaType is absent or unrecognised, so such requests are handled as on-demand.
	 */
	private String mMediaType = "0";
	private boolean mIsTVOD = false;
	private String mLiveId = "";
	private String mLiveName = "";
	private String mClipVideoId = "";
	private String mClipName = "";
	private String mClipIndex = "";
	/**
	 * Split by position in prepareToPlay: the first eight characters become the day and the
	 * remaining six the time of day.
	 */
	private String mTVODStartTime = "";//数据类型为YYYYMMDDHHMMSS，例如20151119180000
	private String mTVODId = "";
	private String mPackageId = "";
	private String mCategoryId = "";
	private int mTVODDuration = 0;
	
	/**
	 * One callback instance is shared by every common-video-id request made by this processor.
	 */
	private GetCommonVideoIdCallback mCallback = null;
	/**
	 * Nothing in this class sets this to false, so the asset lookup in onSuccess depends only on
	 * media type and package id.
	 */
	private boolean mNeedToGetAssetsInfo = true;
	
	public MediaStreamProcessor(Context context, JSONObject jsonData)
	{
		super(null, context, jsonData);
		
		mCallback = new GetCommonVideoIdCallback();
	}
	
	@Override
	public void process()
	{
		if(null == mJSONData)
		{
			Logger.i(SUB_TAG, "process JSON数据为空！");
		}
		else
		{
			Logger.i(SUB_TAG, "JSON数据为" + mJSONData);
			
			if(mJSONData.has("mediaCode"))
			{
				String mediaCode = mJSONData.optString("mediaCode");
				Logger.i(SUB_TAG, "media code = " + mediaCode);
				// Stored in the base class's mHwCode before any network call, so it is set even if
				// the lookup later fails.
				mHwCode = mediaCode;
				
				if(mJSONData.has("mediaType"))
				{
					String mediaType = mJSONData.optString("mediaType");
					Logger.i(SUB_TAG, "mediaType=" + mediaType);
					
					if(null != mediaType)
					{
						if(mediaType.equals("1"))//直播
						{
							// The live path takes its package id from DialogActivity here; if that
							// id is empty, the asset lookup in GetCommonVideoIdCallback fills it
							// in later.
							mPackageId = DialogActivity.getMediaAssetId("m_open_tstv_page");
							mMediaType = "1";
							mIsTVOD = false;
							Logger.i(SUB_TAG, "channel");
						}
						else if(mediaType.equals("2"))//点播
						{
							mMediaType = "0";
							mIsTVOD = false;
							Logger.i(SUB_TAG, "vod");
						}
						else if(mediaType.equals("3"))//节目单回看
						{
							mPackageId = DialogActivity.getMediaAssetId("m_open_playbill_page");
							mMediaType = "1";
							mIsTVOD = true;
							
							mTVODStartTime = mJSONData.optString("startTime");
							// optInt gives -1 when the key is missing or cannot be read as a
							// number, which triggers the string fallback below; a missing key
							// there yields 0.
							mTVODDuration = mJSONData.optInt("duration", -1);//duration 可能是 int 也可能是 string
							if(-1 == mTVODDuration)
							{
								mTVODDuration = Integer.valueOf(mJSONData.optString("duration", "0"));
							}
							
							Logger.i(SUB_TAG, "tvodDuration=" + mTVODDuration);
							Logger.i(SUB_TAG, "raw VOD startTime = " + mTVODStartTime + " duration=" + mTVODDuration);
							Logger.i(SUB_TAG, "tvod");
						}
					}
				}
				
				// The media code goes in the second argument position for on-demand lookups and
				// the fourth for channel lookups; unmatched types make no request, so nothing
				// plays.
				if(mMediaType.equals("0"))//点播
				{
					ServerApiManager.i().APIGetCommonVideoId(null, mediaCode, null, null, mCallback);
				}
				else if(mMediaType.equals("1"))//直播
				{
					ServerApiManager.i().APIGetCommonVideoId(null, null, null, mediaCode, mCallback);
				}
			}
		}
	}
	
	private class GetCommonVideoIdCallback implements SccmsApiGetCommonVideoIdTask.ISccmsApiGetCommonVideoIdTaskListener
	{
		@Override
		public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error)
		{
			Logger.e(SUB_TAG, "GetCommonVideoIdCallback onError:");
			
			if(null != error)
			{
				Logger.e(SUB_TAG, error.toString());
			}
		}

		@Override
		public void onSuccess(ServerApiTaskInfo taskInfo, CommonVideoIDInfo result)
		{
			Logger.i(SUB_TAG, "GetCommonVideoIdCallback onSuccess:");
			
			// A null result ends the chain silently and nothing is played.
			if(null != result)
			{
				Logger.i(SUB_TAG, "result=" + result.toString());
				
				mClipVideoId = result.mClipVideoId;
				mClipName = result.mClipName;
				mLiveId = result.mLiveId;
				mLiveName = result.mLiveName;
				mClipIndex = result.mClipIndex;
				
				// Replay requests also use media type "1", so they go through the asset lookup too
				// whenever their package id is empty.
				if("1".equals(mMediaType) && TextUtils.isEmpty(mPackageId) && mNeedToGetAssetsInfo)
				{
					//mediaType is live but there is no packageId, then you need to get packageId and categoryId by videoId
					Logger.i(SUB_TAG, "\"1\".equals(mMediaType) && TextUtils.isEmpty(mPackageId)");
					// The lookup uses the live id just stored above, so these assignments must
					// come before this call.
					ServerApiManager.i().APIGetAssetsInfoByVideoId(mLiveId, new SccmsApiGetAssetsInfoByVideoId());
				}
				else
				{
					prepareToPlay();
				}
			}
		}
	}	
	
	private final class SccmsApiGetAssetsInfoByVideoId implements SccmsApiGetAssetsInfoByVideoIdTask.ISccmsApiGetAssetsInfoByVideoIdTaskListener
    {
		@Override
		public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error)
		{
			// On this error, and on the nested one below, the chain stops after logging and no
			// player is started.
			Logger.i(SUB_TAG, "SccmsApiGetAssetsInfoByVideoId.onError(), error:" + error.getHttpCode());
		}

		@Override
		public void onSuccess(ServerApiTaskInfo taskInfo, MediaAssetsInfo result)
		{
			Logger.i(SUB_TAG, "SccmsApiGetAssetsInfoByVideoId.onSuccess:" + result.toString());
			
			// These overwrite the package id taken earlier from DialogActivity and supply the
			// category id, which is otherwise left empty.
			mPackageId = result.package_id;
			mCategoryId = result.category_id;
			
			ServerApiManager.i().APIGetMediaAssetsInfo(mPackageId,
					new SccmsApiGetMediaAssetsInfoTask.ISccmsApiGetMediaAssetsInfoTaskListener()
					{
						@Override
						public void onSuccess(ServerApiTaskInfo taskInfo, MediaAssetsInfo result)
						{
							Logger.i(SUB_TAG, "addTaskOfCategoryMediaAsset.onSuccess() MediaAssetsInfo" + result);
							// The fetched assets are stored globally before prepareToPlay so the
							// timeshift player can read them once it starts.
							GlobalLogic.getInstance().setTimeshiftAssetsInfo(result);
							prepareToPlay();
						}

						@Override
						public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error)
						{
							Logger.i(SUB_TAG, "addTaskOfCategoryMediaAsset.onError() error" + error);
						}
					});
		}
    }
	
	/**
	 * Entry point from every successful lookup path; it reads only fields filled in by process()
	 * and the callbacks, so it must not run before them.
	 */
	private void prepareToPlay()
	{
		Logger.i(SUB_TAG, "prepareToPlay");
	
		PlayerIntentParams info = new PlayerIntentParams();
		info.nns_videoInfo = new VideoInfo();
		if(mMediaType.equals("0"))
		{
			//点播
			Logger.i(SUB_TAG, "点播");
			info.nns_videoInfo.videoType = 0;
			info.nns_videoInfo.videoId = mClipVideoId;
			Logger.i(SUB_TAG, "videoId = " + info.nns_videoInfo.videoId);
			// The clip index from the server is parsed as an int; a non-numeric value throws
			// NumberFormatException here.
			info.nns_index = Integer.valueOf(mClipIndex);
	        info.nns_videoInfo.name = mClipName;
	        info.nns_videoInfo.film_name = mClipName;
	        info.mode = 2;
	        
	        //若有playByBookMark标记并设为1，则从playByTime开始播放
	        if(mJSONData.has("playByBookMark"))
	        {
	        	String playByBookMark = mJSONData.optString("playByBookMark");
	        	if("1".equals(playByBookMark))
	        	{
	        		Logger.i(SUB_TAG, "需要从bookmark开始播放！");
	        		
	        		if(mJSONData.has("playByTime"))
	        		{
	        			String playByTime = mJSONData.optString("playByTime");
	            		Logger.i(SUB_TAG, "playByTime=" + playByTime);
	            		// A non-numeric playByTime throws NumberFormatException, which ends
	            		// prepareToPlay before the player starts.
	            		int time = Integer.parseInt(playByTime);
	            		Logger.i(SUB_TAG, "time=" + time);
	            		info.played_time = time;
	        		}
	        	}
	        }
		}
		else if(mMediaType.equals("1"))
		{
			// Replay launches through startToPlayTVODProgram and returns early, so it never
			// reaches startToPlay below.
			if(mIsTVOD)
			{
				//回看
				Logger.i(SUB_TAG, "回看");
				Logger.i(SUB_TAG, "live_id=" + mLiveId + " name=" + mLiveName);
				
				mTVODId = mLiveId;
				
				// With no start time, nothing is launched for a replay request.
				if(!TextUtils.isEmpty(mTVODStartTime))
				{
					String date = mTVODStartTime.substring(0, 8);
					String startTime = mTVODStartTime.substring(8);
					Logger.i(SUB_TAG, "date=" + date + " startTime=" + startTime + " duration=" + mTVODDuration);
					
					startToPlayTVODProgram(mTVODId, date, startTime, mTVODDuration);
				}
				
				return;
			}
			else
			{
				//时移
				Logger.i(SUB_TAG, "时移");
				info.nns_videoInfo.videoType = 1;
				info.nns_videoInfo.videoId = mLiveId;
				Logger.i(SUB_TAG, "videoId = " + info.nns_videoInfo.videoId);
				info.nns_videoInfo.name = mLiveName;
				info.nns_videoInfo.film_name = mLiveName;
				// Mode 6 with video type 1 is the live or timeshift launch; replay uses mode 3 and
				// on-demand uses mode 2.
				info.mode = 6;
				
				if(!TextUtils.isEmpty(mPackageId))
				{
					info.nns_videoInfo.packageId = mPackageId;
				}
				else
				{
					// Falls back to the literal "TimeShift" when neither DialogActivity nor the
					// asset lookup supplied a package id.
					info.nns_videoInfo.packageId = "TimeShift";
				}
				
				info.nns_videoInfo.categoryId = mCategoryId;
			}
		}
		
		Logger.i(SUB_TAG, "info=>" + info.toString());
        startToPlay(info);
	}
	
	/**
	 * start to play MPlayer
	 */
	private void startToPlay(PlayerIntentParams info)
	{
		Intent intent = new Intent();
		intent.putExtra("Cmd", "com.dalnorix.hunan.cmd.play_video");
		intent.setClass(getContext(), MplayerV2.class);
        // NEW_TASK is what lets startActivity succeed when the stored context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
		// Passes false under the adapter's exit-app key, alongside the params under its
		// intent-flag key.
		intent.putExtra(ActivityAdapter.getInstance().MPlayer_INTENT_EXIT_APP, false);
		intent.putExtra(ActivityAdapter.getInstance().MPlayer_INTENT_FLAG, info);
		getContext().startActivity(intent);
	}
	
	private void startToPlayTVODProgram(String tvodId, String date, String startTime, int duration)
	{
    	// Uses a fresh params object, so none of the on-demand or timeshift fields from
    	// prepareToPlay are carried over.
    	PlayerIntentParams info = new PlayerIntentParams();
    	info.nns_beginTime = startTime;
        info.nns_day = date;
        info.nns_index = 0;
        // Duration is sent as text; with no duration in the request it is "0".
        info.nns_timeLen = String.valueOf(duration);
        Logger.i(SUB_TAG, "timeLen=" + info.nns_timeLen);
        info.nns_videoInfo = new VideoInfo();
        info.nns_videoInfo.videoId  = tvodId;
        info.nns_videoInfo.videoType = 1;
        info.nns_videoInfo.packageId = mPackageId;
        info.nns_videoInfo.categoryId = mCategoryId;
        
        info.mode = 3;
        
	    //若有playByBookMark标记并设为1，则从playByTime开始播放
        if(mJSONData.has("playByBookMark"))
        {
    	    String playByBookMark = mJSONData.optString("playByBookMark");
    	    if("1".equals(playByBookMark))
    	    {
    		    Logger.i(SUB_TAG, "此回看节目需要从bookmark开始播放！");
    		
    		    if(mJSONData.has("playByTime"))
    		    {
    			    String playByTime = mJSONData.optString("playByTime");
    			    Logger.i(SUB_TAG, "playByTime=" + playByTime);
    			    int time = Integer.parseInt(playByTime);
    			    Logger.i(SUB_TAG, "time=" + time);
    			    info.played_time = time;
    		    }
    	    }
        }
        
        Logger.i(SUB_TAG, "startToPlayTVODProgram info=>" + info.toString());
        
		// The player class comes from ActivityAdapter rather than naming MplayerV2, and there is
		// no "Cmd" extra here.
		Intent intent = new Intent(getContext(), ActivityAdapter.getInstance().getMPlayer());
		intent.putExtra(ActivityAdapter.getInstance().MPlayer_INTENT_FLAG, info);
		// setFlags replaces any existing flags, unlike addFlags in startToPlay.
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}
}
