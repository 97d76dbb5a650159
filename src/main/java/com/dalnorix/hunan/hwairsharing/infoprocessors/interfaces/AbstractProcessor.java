/*
 * Base for processors built from a context and a JSON message: subclasses implement process() to
 * act on mJSONData and may set mHwCode, which callers read back through getHWMediaCode() after
 * process() returns.
 */
package com.dalnorix.hunan.hwairsharing.infoprocessors.interfaces;

import android.content.Context;

import org.json.JSONObject;

public abstract class AbstractProcessor {
	private static final String TAG = AbstractProcessor.class.getSimpleName();
	protected JSONObject mJSONData = null;
	protected String SUB_TAG = null;
	
	private Context mContext = null;
	
	protected String mHwCode = "";
	
	public AbstractProcessor(String subTag, Context context, JSONObject jsonData)
	{
		// A null subTag falls back to this class's simple name.
		if (null == subTag)
		{
			SUB_TAG = TAG;
		}
		else
		{
			SUB_TAG = subTag;
		}
		mContext = context;
		mJSONData = jsonData;
	}
	
	public abstract void process();
	
	protected Context getContext()
	{
		return mContext;
	}
	
	public String getHWMediaCode()
	{
		return mHwCode;
	}
}
