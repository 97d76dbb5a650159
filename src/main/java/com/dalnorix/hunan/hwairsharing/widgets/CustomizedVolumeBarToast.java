/*
 * Shows volume-bar and text toasts through one shared static Toast, and hides it with a runnable
 * posted on a static Handler 2000 ms after it is shown. The view overload shows at most once per
 * window, because mHasShown blocks re-showing until the cancel runnable clears it. The text
 * overloads reschedule the cancel and show again on every call.
 */
package com.dalnorix.hunan.hwairsharing.widgets;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.huawei.iptv.remote.framework.Logger;

public class CustomizedVolumeBarToast 
{
	private static final String TAG = "CustomizedVolumeBarToast" ;

	private static final int CANCEL_TOAST_INTERVAL = 2000;
	private static Toast mToast;
	private static Handler mhandler = new Handler();
	private static boolean mHasShown = false;
	private static Runnable cancelToastRunnable = new Runnable() {
		@Override
		public void run() {
			Logger.i(TAG, "mToast.cancel()");
			mHasShown = false;
			mToast.cancel();
		}
	};
	private View mToastView = null;
	
	public static void setToastView(View view)
	{
		if(null != mToast)
		mToast.setView(view);
	}
	
	public static void showToast(Context context, View view, int gravity, int xOffset, int yOffset, int duration) 
	{
		if (null == mToast) {
			Logger.i(TAG,"null == mToast");
			mToast = new Toast(context);
		}

		mToast.setGravity(gravity, xOffset, yOffset);
		mToast.setView(view);
		mToast.setDuration(duration);
		Logger.i(TAG,"mHasShown ="+mHasShown );
		// Within the window only the settings above change. For example, calls at 0 s and 1 s show
		// the toast once, the cancel at 2 s hides it, and a call at 2.5 s shows it again.
		if(!mHasShown)
		{
			mhandler.removeCallbacks(cancelToastRunnable);
			mhandler.postDelayed(cancelToastRunnable, CANCEL_TOAST_INTERVAL);
			mToast.show();
			mHasShown = true;
		}
		
	}
	
	public static void showToast(Context context, String string, int duration) 
	{
		// Dropping the pending cancel and posting a new one keeps the text visible until 2000 ms
		// after the latest call.
		mhandler.removeCallbacks(cancelToastRunnable);
		if (mToast != null) 
		{
			// Toast.setText throws RuntimeException for a toast that makeText did not build, such
			// as one given a custom view by the other overload, so that case builds a fresh text
			// toast.
			try
			{
				mToast.setText(string);
			}
			catch (RuntimeException e)
			{
				mToast.cancel();
				mToast = Toast.makeText(context, string, duration);
			}
		} 
		else 
		{
			mToast = Toast.makeText(context, string, duration);
		}
		mhandler.postDelayed(cancelToastRunnable, CANCEL_TOAST_INTERVAL);
		mToast.show();
	}

	public static void showToast(Context context, int rid, int duration) {
		showToast(context, context.getString(rid), duration);
	}
}
