/*
 * Shows a switch icon that stays visible only while the default Bluetooth adapter reports it is
 * on, and hides it otherwise. Attaching the view reads the current adapter state, then registers a
 * broadcast receiver on the application context for Bluetooth state changes. Each broadcast
 * re-runs the same state check, which sets both the switch state and the visibility. The receiver
 * remains registered until stopStateListener is called. The icon is picked from the type and from
 * whether the device is a Huawei.
 */
package com.dalnorix.hunan.widget;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalnorix.config.DeviceInfo;
import com.dalnorix.hunan.R;

/**
 * 蓝牙开关
 */
public class BlueToothSwitch extends SwitchItem {
    public static final int TYPE_WHITE = 0;
    public static final int TYPE_BLACK = 1;
    /**
     * setType only tests for TYPE_WHITE, so any other value selects the black icons.
     */
    private int type = TYPE_BLACK;
    private Context mContext = null;
    private BroadcastReceiver receiver = null;

    public BlueToothSwitch(Context context) {
        super(context);
        mContext = context;
        if (DeviceInfo.isHuaWei()) {
            setImageResource(R.drawable.huawei_key_white);
        } else {
            setImageResource(R.drawable.key_white);
        }
    }

    private void checkState() {
        BluetoothAdapter  adapter= BluetoothAdapter.getDefaultAdapter();
        if(adapter!=null){
            int stat = adapter.getState();
            // Transitional states such as turning on or off match neither branch, so the view
            // keeps its last state until a final state is broadcast.
            if(stat == BluetoothAdapter.STATE_OFF ){
                setState(false);
            }else if(stat == BluetoothAdapter.STATE_ON) {
                // On TCL Mango devices an enabled adapter is still treated as off, so the switch
                // stays hidden.
                if (DeviceInfo.isTclMango()) {
                    setState(false);
                } else {
                    setState(true);
                }
            }
        }else {
            // With no adapter at all, for example on hardware without Bluetooth, the switch is
            // hidden.
            setState(false);
        }
    }

    public void setType(int type) {
        this.type = type;
        if (this.type == TYPE_WHITE) {
            if (DeviceInfo.isHuaWei()) {
                setImageResource(R.drawable.huawei_key_white);
            } else {
                setImageResource(R.drawable.key_white);
            }
        } else {
            if (DeviceInfo.isHuaWei()) {
                setImageResource(R.drawable.huawei_key_black);
            } else {
                setImageResource(R.drawable.key_black);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The state is read before listening starts, so the view is correct without waiting for
        // the first broadcast.
        checkState();
        startStateListener();
        super.onAttachedToWindow();
    }

    @Override
    public void setState(boolean state) {
        // An off state uses GONE, so the hidden switch takes no layout space.
        if (state) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        super.setState(state);
    }

    @Override
    public void startStateListener() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // The receiver is created lazily and kept until stopStateListener clears it.
        if (receiver == null) {
            receiver = new CheckStatReceiver();
        }
        mContext.getApplicationContext().registerReceiver(receiver, filter);
    }

    @Override
    public void stopStateListener() {
        // If the receiver was never registered, the exception is printed, and the field is cleared
        // only after a successful unregister.
        try {
            if (receiver != null) {
                mContext.getApplicationContext().unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class CheckStatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkState();
        }
    }
}
