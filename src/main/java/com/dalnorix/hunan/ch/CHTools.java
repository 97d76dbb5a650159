/*
 * Switches the TV's 3D mode by broadcasting an intent on a fixed action, including stopped
 * packages. The mode goes in an int extra holding an ENUM3DMode ordinal. open3DMode waits 800 ms
 * on a new thread before sending, while close3DMode sends at once on the caller's thread.
 */
package com.dalnorix.hunan.ch;

import android.content.Intent;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.App;

public class CHTools {
    private static final String TAG = "CHTools";
    private static final String THREED_ACTION = "com.changhong.tvos.threed";
    private static final String THREED_MODE = "changhongthreedmode";
    private static final int CH_3D_MODE_OFF = -1;
    public static void open3DMode(final int dimensions) {
        Logger.i(TAG, "open3DMode dimensions," + dimensions);
        new Thread() {
            @Override
            public void run() {
                try {
                    // If the sleep is interrupted, the exception is printed and the broadcast is
                    // still sent.
                    sleep(800);
                } catch (Exception e){
                    e.printStackTrace();
                }
                Intent intent = new Intent(THREED_ACTION);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                // For example, 100000 or 100001 sends SBS (ordinal 1), and 100002 sends TP
                // (ordinal 2). Any other value sends the intent with no mode extra.
                if (dimensions == 100001||dimensions == 100000) {
                    intent.putExtra(THREED_MODE, ENUM3DMode.CH_3D_MODE_SBS.ordinal());
                    Logger.i(TAG, "set3DMode THREED_MODE:"+THREED_MODE+"value:"+ENUM3DMode.CH_3D_MODE_SBS.ordinal());
                } else if (dimensions == 100002) {
                    intent.putExtra(THREED_MODE, ENUM3DMode.CH_3D_MODE_TP.ordinal());
                }
                App.getInstance().sendBroadcast(intent);
            }
        }.start();
    }

    public static void close3DMode() {
        Logger.i(TAG, "close3DMode");
        Intent intent = new Intent(THREED_ACTION);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra(THREED_MODE, ENUM3DMode.CH_3D_MODE_OFF.ordinal());
        App.getInstance().sendBroadcast(intent);
    }

    /**
     * The ordinals are the values broadcast (OFF 0, SBS 1, TP 2…), so reordering these constants
     * changes what receivers get.
     */
    enum ENUM3DMode { CH_3D_MODE_OFF, CH_3D_MODE_SBS, CH_3D_MODE_TP,
        CH_3D_MODE_HL, CH_3D_MODE_VL, CH_3D_MODE_CB };
}
