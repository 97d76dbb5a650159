/*
 * Chain link for the "playerVolume" filter: setData stores a VolumeInfo, and getInfo turns it into
 * a JSON string with Gson, while the next-retriever pair lets the scheduler walk past it for other
 * types.
 */
package com.dalnorix.hunan.hwairsharing.inforetriever.impl;

import com.google.gson.Gson;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.hwairsharing.data.VolumeInfo;
import com.dalnorix.hunan.hwairsharing.inforetriever.interfaces.IHWInfoRetriever;

public class HWVolumeInfoRetriever implements IHWInfoRetriever {

	private static final String TAG = HWVolumeInfoRetriever.class.getSimpleName();
	
	private IHWInfoRetriever mNextRetriever = null;
	
	private VolumeInfo mVolumeInfo = null;

	@Override
	public String getInfo() {
		// With no data, a VolumeInfo built from 0 is serialized instead, so a reply is still
		// produced.
		if (mVolumeInfo == null)
		{
			Logger.i(TAG, "播放器已经停止，因此没有收到stateinfo数据！需要构造默认返回数据！");
			mVolumeInfo = new VolumeInfo(0);
		}
		Logger.i(TAG, "将要返回的mVolumeInfo为" + mVolumeInfo.toString());
		Gson gson = new Gson();
		String info = "";
		String volumeInfo = gson.toJson(mVolumeInfo);
    	if (volumeInfo != null)
    	{
    		Logger.i(TAG, "转成json数据后的mVolumeInfo为" + volumeInfo.toString());
    		info = volumeInfo.toString();
    	}
		return info;
	}

	@Override
	public void setNextRetriever(IHWInfoRetriever retriever) {
		mNextRetriever = retriever;
	}

	@Override
	public String getFilter() {
		return "playerVolume";
	}

	@Override
	public IHWInfoRetriever getNextRetriever() {
		return mNextRetriever;
	}

	@Override
	public void setData(Object data) {
		// Any object other than a VolumeInfo or null makes this cast throw ClassCastException.
		mVolumeInfo = (VolumeInfo) data;
		Logger.i(TAG, "mVolumeInfo=" + mVolumeInfo);
		if (mVolumeInfo != null)
		{
			Logger.i(TAG, "mVolumeInfo=" + mVolumeInfo.toString());
		}
	}

}
