/*
 * Applies a remote volume change to the music stream and shows it on screen. process() reads a
 * 0–100 request, scales it into the device's volume range, sets the stream, and then shows the
 * unscaled request on a progress bar in a custom toast. The toast is posted to the main looper, so
 * process() itself can be called from any thread.
 */
package com.dalnorix.hunan.hwairsharing.infoprocessors.impl;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;
import com.dalnorix.hunan.R;
import com.dalnorix.hunan.hwairsharing.infoprocessors.interfaces.AbstractProcessor;
import com.dalnorix.hunan.hwairsharing.widgets.CustomizedVolumeBarToast;
import com.dalnorix.ui.UITools;

import org.json.JSONObject;

public class VolumeControlProcessor extends AbstractProcessor
{
	public VolumeControlProcessor(Context context, JSONObject jsonData)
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
			
			// A missing newVolume reads as 0; oldVolume is only logged.
			int newVolume = mJSONData.optInt("newVolume");
			int oldVolume = mJSONData.optInt("oldVolume");
			
			Logger.i(SUB_TAG, "newVolume=" + newVolume + " oldVolume=" + oldVolume);
			
			AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
	        int sysMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
	        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        Logger.i(SUB_TAG, "sysMaxVolume=" + sysMaxVolume + "curVolume=" + curVolume);
	        
	        int q = 0;//quotient
	        int r = 0;//remainder
	        // q is the step size used to scale a 0–100 request down to the device range. With a
	        // maximum of 15, q is 6. With a maximum above 100, the request is scaled up by the
	        // maximum instead.
	        if(sysMaxVolume > 0 && sysMaxVolume <= 100)
	        {
	        	q = 100 / sysMaxVolume;
	        	r = 100 % sysMaxVolume;
	        	
	        	Logger.i(SUB_TAG, "sysMaxVolume > 0 && sysMaxVolume < 100 q = " + q + " r=" + r);
	        }
	        else if(sysMaxVolume > 100)
	        {
	        	q = sysMaxVolume / 10;
	        	r = sysMaxVolume % 10;
	        	
	        	Logger.i(SUB_TAG, "sysMaxVolume > 100 q = " + q + " r=" + r);
	        }
	        
	        // Keeps the unscaled request, because the bar runs 0–100 while the stream uses the
	        // device's own range.
	        int progressBarValue = 0;//Customized ProgressBar max value is 100
	        
	        // Requests above 100 fill the bar; any other value goes to the bar unchanged.
	        if(newVolume > 100)
	        {
	        	progressBarValue = 100;
	        }
	        else if(newVolume > 0 || newVolume <= 100)
	        {
	        	progressBarValue = newVolume;
	        }
	        
	        // Worked example with max 15 (q 6): a request of 50 becomes 8. A request of 3 divides
	        // to 0, so the lowest step 1 is used and a small non-zero request is not muted. Results above
	        // the maximum are clamped to it.
	        if(q > 0)
	        {
	            int ori = newVolume;
	            // For a maximum above 100, q is only a non-zero marker and the request is
	            // multiplied instead: with a maximum of 200, a request of 50 gives 100.
	            newVolume = sysMaxVolume > 100 ? newVolume * sysMaxVolume / 100 : newVolume / q;
	            if(newVolume == 0 && ori > 0)
	            {
	            	newVolume = 1;
	            }
	            else if(newVolume > sysMaxVolume)
	            {
	            	newVolume = sysMaxVolume;
	            }
	        }
	        else if(q == 0)
	        {
	        	// q stays 0 only when the reported maximum is 0 or less, and the stream is then
	        	// set to that maximum.
	        	newVolume = sysMaxVolume;
	        }
			
			Logger.i(SUB_TAG, "newVolume = " + newVolume);
			// Flags 0 means the system shows no volume UI of its own, leaving the custom toast as
			// the only feedback.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
			
			final LinearLayout volumeBarView = (LinearLayout)View.inflate(getContext(), R.layout.volume_progress_bar_layout, null);
			if(null != volumeBarView)
			{
				UITools.setViewSize(volumeBarView, App.Operation(400f), App.Operation(200f));
				
				ProgressBar progressBar = (ProgressBar)volumeBarView.findViewById(R.id.progress_bar);
				ImageView volumeIcon = (ImageView)volumeBarView.findViewById(R.id.volume_icon);
				
				if(null != volumeIcon)
				{
					UITools.setViewSize(volumeIcon, ViewGroup.LayoutParams.WRAP_CONTENT, App.Operation(20f));
				}
				
				if(null != progressBar)
				{
					UITools.setViewSize(progressBar, App.Operation(230f), App.Operation(20f));
					UITools.setViewMargin(progressBar, App.Operation(3f), 0, 0, 0);
					
					progressBar.setProgress(progressBarValue);
					
					// Only the progress bar is updated before this post, and the toast is shown
					// only when the layout contains the progress bar.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// The last argument is passed unchanged to
							// CustomizedVolumeBarToast.showToast, whose handling is not visible
							// here.
							CustomizedVolumeBarToast.showToast(getContext(), volumeBarView, Gravity.CENTER, 0, 0, 1);
						}
					});
				}
			}
		}
	}
}
