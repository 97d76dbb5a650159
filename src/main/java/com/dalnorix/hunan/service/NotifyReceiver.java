/*
 * Forwards each received broadcast's "Time" long extra, or 0 when it is absent, to the one
 * registered listener. Broadcasts that arrive while no listener is set are dropped.
 */
package com.dalnorix.hunan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifyReceiver extends BroadcastReceiver {
    public ReceiveListerner listerner = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        long targetTime = intent.getLongExtra("Time", 0);
        if (listerner != null)
            listerner.onReceive(targetTime);
    }

    public void setNotifyListerner(ReceiveListerner listerner) {
        this.listerner = listerner;
    }

    public interface ReceiveListerner {
        public void onReceive(long targetTime);
    }
}
