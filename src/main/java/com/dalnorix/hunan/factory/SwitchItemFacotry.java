/*
 * Maps each of three category constants to a new WifiSwitch, BlueToothSwitch or SoSwitch item
 * built with the given context.
 */
package com.dalnorix.hunan.factory;

import android.content.Context;

import com.dalnorix.hunan.widget.BlueToothSwitch;
import com.dalnorix.hunan.widget.SoSwitch;
import com.dalnorix.hunan.widget.SwitchItem;
import com.dalnorix.hunan.widget.WifiSwitch;

/**
 * @ClassName: SwitchItemFacotry
 * @Description:设置switch的工厂方法
 */
public class SwitchItemFacotry {
	public static final int WIFI_SWITCH = 0;//Wifi选项
	public static final int BLUE_SWITCH = 1;//蓝牙选项
	public static final int SO_SWITCH = 2;//SO选项

	public static SwitchItem getSwitch(int Category, Context context){
		SwitchItem tmp = null;
		switch (Category) {
		case WIFI_SWITCH:
			tmp = new WifiSwitch(context);
			break;
		case BLUE_SWITCH:
			tmp = new BlueToothSwitch(context);
			break;
		case SO_SWITCH:
			tmp = new SoSwitch(context);
			break;
		// Any other category leaves tmp null, so callers must check the result before using it.
		default:
			break;
		}
		return tmp;
	}
}
