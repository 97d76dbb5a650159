/*
 * A debug switch that starts or stops the OTTTV middleware on each click, swaps its open/close
 * icon and toasts the returned code. The static state is shared by all instances, so a newly built
 * switch shows the current mode.
 */
package com.dalnorix.hunan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.Toast;

import com.dalnorix.OTTTV;
import com.dalnorix.config.AppFuncCfg;
import com.dalnorix.core.utils.GeneralUtils;
import com.dalnorix.hunan.R;

public class SoSwitch extends SwitchItem implements View.OnClickListener{

	private Context mContext;
	public static boolean state = false;
	
	public SoSwitch(Context context) {
		super(context);
		mContext = context;
		if(state){
			setImageResource(R.drawable.open);
		}
		else {
			setImageResource(R.drawable.close);
		}
		setFocusable(true);
		setOnClickListener(this); 
	}

	@Override
	public void startStateListener() {
	
	}

	@Override
	public void stopStateListener() {
	
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			setBackgroundColor( Color.GRAY);
		} else {
			setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void onClick(View v) {
		int msg = 0;
		// The branch is chosen by the old state, which is flipped only at the end. The proxy flag
		// is set before init but cleared only after stop, and streams are stopped before the
		// middleware.
		if(!state){
			setImageResource(R.drawable.open);
			AppFuncCfg.FUNCTION_OTTTV_PROXY = true;
			msg = OTTTV.init(mContext);
			Toast.makeText(mContext, "启动OTTTV中间件:"+msg, Toast.LENGTH_LONG).show();
		}
		else {
			setImageResource(R.drawable.close);
			GeneralUtils.stopAllStream();
			msg = OTTTV.stop();
			Toast.makeText(mContext, "停止OTTTV中间件:"+msg, Toast.LENGTH_LONG).show();
			AppFuncCfg.FUNCTION_OTTTV_PROXY = false;
		}		
		state = state?false:true;
	}

}
