/*
 * Builds an intent aimed at SplashActivity at construction. execute instead opens the time-shift
 * screen through CommonMethod, and reads only the packet_id extra from that intent.
 */
package com.dalnorix.core.commands;

import android.content.Context;
import android.content.Intent;

import com.dalnorix.hunan.SplashActivity;
import com.dalnorix.hunan.uilogic.CommonMethod;

public class PlayTimeShiftCommand extends Command {
	private static final String TAG = PlayTimeShiftCommand.class.getSimpleName();
	private Intent  intent;
	private Context context;
	
	/**
	 * Defaults to "timeshift". execute overwrites it when the intent carries packet_id, and the
	 * new value stays in the field for later calls.
	 */
	private String packet_id="timeshift";
	
	
	public  PlayTimeShiftCommand(Context context, Intent data) {
		super(new String[]{TAG});
		this.context=context;
		this.intent = BindIntent(data);
	}
	
	private Intent BindIntent(Intent data) { 
		data.putExtra("Cmd", "com.dalnorix.hunan.cmd.show_timeshift_list");
		data.setClass(context, SplashActivity.class);
    	data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	data.putExtra("isbroadcast", true);
		return data;
	}
	
	
	@Override
	public void execute(Object scene) {
		if (context == null || intent == null) {
		    return;
		}
		if (intent.hasExtra("packet_id")) {
			packet_id=intent.getStringExtra("packet_id");
		}
		
		CommonMethod.startTimeShiftActivity(packet_id);
		
	}
	
}
