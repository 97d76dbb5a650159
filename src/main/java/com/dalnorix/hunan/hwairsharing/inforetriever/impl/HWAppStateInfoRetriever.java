/*
 * Chain link for the "playerState" filter: the scheduler hands it a PlayerStateInfo through
 * setData, then calls getInfo, which serializes that object to a JSON string with Gson. The
 * next-retriever pair lets the scheduler pass requests with other types along the chain.
 */
package com.dalnorix.hunan.hwairsharing.inforetriever.impl;

import com.google.gson.Gson;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.hwairsharing.data.PlayerStateInfo;
import com.dalnorix.hunan.hwairsharing.inforetriever.interfaces.IHWInfoRetriever;

public class HWAppStateInfoRetriever implements IHWInfoRetriever {

	private static final String TAG = HWAppStateInfoRetriever.class.getSimpleName();
	
	private IHWInfoRetriever mNextRetriever = null;
	
	private PlayerStateInfo mPlayerStateInfo = null;

	@Override
	public String getInfo() {
		// A null from setData means no state has arrived yet, so a freshly constructed
		// PlayerStateInfo is serialized instead and the caller still gets a JSON object.
		if (mPlayerStateInfo == null)
		{
			Logger.i(TAG, "播放器已经停止，因此没有收到stateinfo数据！需要构造默认返回数据！");
			mPlayerStateInfo = new PlayerStateInfo();
		}
		Logger.i(TAG, "将要返回的playerStateInfo为" + mPlayerStateInfo.toString());
		Gson gson = new Gson();
		String info = "";
		String playerStateInfo = gson.toJson(mPlayerStateInfo);
    	if (playerStateInfo != null)
    	{
    		Logger.i(TAG, "转成json数据后的playerStateInfo为" + playerStateInfo.toString());
    		info = playerStateInfo.toString();
    	}
		return info;
	}

	@Override
	public void setNextRetriever(IHWInfoRetriever retriever) {
		mNextRetriever = retriever;
	}

	@Override
	public String getFilter() {
		return "playerState";
	}

	@Override
	public IHWInfoRetriever getNextRetriever() {
		return mNextRetriever;
	}

	@Override
	public void setData(Object data) {
		// The cast throws ClassCastException for anything other than a PlayerStateInfo or null.
		mPlayerStateInfo = (PlayerStateInfo) data;
		Logger.i(TAG, "mPlayerStateInfo=" + mPlayerStateInfo);
		if (mPlayerStateInfo != null)
		{
			Logger.i(TAG, "mPlayerStateInfo=" + mPlayerStateInfo.toString());
		}
	}

}
