/*
 * Picks the retriever whose filter equals a requested state type and returns its JSON.
 * getScheduler rebuilds a two-link chain (player state, then volume), stores the type and data in
 * static fields and returns the one shared instance, so it must be called before each getInfo;
 * every caller shares those static fields.
 */
package com.dalnorix.hunan.hwairsharing.inforetriever.scheduler;

import android.text.TextUtils;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.hwairsharing.inforetriever.impl.HWAppStateInfoRetriever;
import com.dalnorix.hunan.hwairsharing.inforetriever.impl.HWVolumeInfoRetriever;
import com.dalnorix.hunan.hwairsharing.inforetriever.interfaces.IHWInfoRetriever;

public class HWInfoRetrieverScheduler {

	private static IHWInfoRetriever mAppStateInfoRetriever = null;
	private static IHWInfoRetriever mVolumeInfoRetriever = null;
	private static IHWInfoRetriever mRetriever = null;
	private static String mStateType = "";
	private static HWInfoRetrieverScheduler mScheduler = new HWInfoRetrieverScheduler();
	private static final String TAG = HWInfoRetrieverScheduler.class.getSimpleName();
	
	private static Object mData = null;
	 
	private HWInfoRetrieverScheduler()
	{
		
	}
	
	public static HWInfoRetrieverScheduler getScheduler(String stateType, Object data)
	{
		mData = data;
		mAppStateInfoRetriever = new HWAppStateInfoRetriever();
		mVolumeInfoRetriever = new HWVolumeInfoRetriever();
		mAppStateInfoRetriever.setNextRetriever(mVolumeInfoRetriever);
		mVolumeInfoRetriever.setNextRetriever(null);
		mStateType = stateType;
		mRetriever = mAppStateInfoRetriever;
		return mScheduler;
	}

	public String getInfo()
	{
		String info = "";
		
		// walk the retriever chain until one matches the requested state type
		while (null != mRetriever)
		{
			// A null or blank type ends the walk at once and leaves info as an empty string.
			if (null != mStateType && !TextUtils.isEmpty(mStateType.trim())
					)
			{
				if (mStateType.equals(mRetriever.getFilter())
						)
				{
					Logger.i(TAG, "将处理的类型为" + mStateType);
					mRetriever.setData(mData);
					info = mRetriever.getInfo();
					Logger.i(TAG, "返回的info为" + info);
					break;
				}
				else
				{
					// For "playerVolume" the first filter, "playerState", does not match, so the
					// walk moves to the volume link; an unknown type walks off the end, leaving
					// mRetriever null and info empty.
					mRetriever = mRetriever.getNextRetriever();
				}
			}
			else
			{
				break;
			}
		}
		return info;
	}
}
