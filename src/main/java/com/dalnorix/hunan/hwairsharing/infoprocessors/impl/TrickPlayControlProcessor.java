/*
 * Maps a remote trick-play request onto a single local broadcast that the current player handles
 * in-process. The numeric trickPlayMode selects a ctrl_code string, and seek and speed values
 * travel as extras.
 */
package com.dalnorix.hunan.hwairsharing.infoprocessors.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.hwairsharing.infoprocessors.interfaces.AbstractProcessor;

import org.json.JSONObject;

public class TrickPlayControlProcessor extends AbstractProcessor
{
	public TrickPlayControlProcessor(Context context, JSONObject jsonData)
	{
		super(null, context, jsonData);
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
			
			// optInt yields 0 when the key is missing or unreadable, so such a request is
			// broadcast as "play".
			String trickPlayMode = String.valueOf(mJSONData.optInt("trickPlayMode"));
			Logger.i(SUB_TAG, "trickPlayMode=" + trickPlayMode);
			
			Intent intent = new Intent();
			intent.setAction("com.dalnorix.hunan.logic_event.ctrl_in_current");
			intent.putExtra("Cmd", "com.dalnorix.hunan.cmd.ctrl_in_current");
			
			if("0".equals(trickPlayMode))
			{
				//Play
				Logger.i(SUB_TAG, "play");
				intent.putExtra("ctrl_code", "play");
			}
			else if("1".equals(trickPlayMode))
			{
				//Pause
				Logger.i(SUB_TAG, "pause");
				intent.putExtra("ctrl_code", "pause");
			}
			else if("3".equals(trickPlayMode))
			{
				//Seek
				Logger.i(SUB_TAG, "seek");
				int seekPosition = mJSONData.optInt("seekPosition");
				intent.putExtra("ctrl_code", "seek");
				intent.putExtra("seek_to_position", seekPosition);
			}
			else if("2".equals(trickPlayMode))
			{
				//Backward|Forward
				Logger.i(SUB_TAG, "backward or forward");
				int fastSpeed = mJSONData.optInt("fastSpeed");//negative value for backward
				
				// A fastSpeed of 0 adds no ctrl_code, but the fastSpeed extra is still sent.
				if(fastSpeed > 0)
				{
					intent.putExtra("ctrl_code", "forward");
				}
				else if(fastSpeed < 0)
				{
					intent.putExtra("ctrl_code", "rewind");
				}
				
				intent.putExtra("fastSpeed", fastSpeed);
			}
			else if("4".equals(trickPlayMode))
			{
				//Move to beginning
				Logger.i(SUB_TAG, "to beginning");
				intent.putExtra("ctrl_code", "to_beginning");
			}
			else if("5".equals(trickPlayMode))
			{
				//Move to end
				Logger.i(SUB_TAG, "to end");
				intent.putExtra("ctrl_code", "to_end");
			}
			else if("10".equals(trickPlayMode))
			{
				//Exit player
				Logger.i(SUB_TAG, "exit player");
				intent.putExtra("ctrl_code", "exit_player");
			}
			
			// Sent even for unmatched modes, in which case the intent carries no ctrl_code;
			// LocalBroadcastManager delivers only to receivers in this app process.
			LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
		}
	}
}
