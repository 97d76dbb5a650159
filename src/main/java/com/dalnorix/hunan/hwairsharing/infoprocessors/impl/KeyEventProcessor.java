/*
 * Handles a shortcut-key message carried as JSON: process logs the payload, then reads either a
 * phone key code or a set-top box control key from it.
 */
package com.dalnorix.hunan.hwairsharing.infoprocessors.impl;

import android.content.Context;

import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.hwairsharing.infoprocessors.interfaces.AbstractProcessor;

import org.json.JSONObject;

/**
 * 用于处理快捷键事件
 *
 */
public class KeyEventProcessor extends AbstractProcessor {

    public KeyEventProcessor(Context context,JSONObject jsonObject){
        super(null,context,jsonObject);
    }
    @Override
    public void process() {
        // With no JSON data there is nothing to read, so it logs and returns early.
        if(mJSONData == null){
            Logger.i(SUB_TAG, "process JSON数据为空！");
            return;
        }
        Logger.i(SUB_TAG, "JSON数据为" + mJSONData);
        // keyCode is checked first, so when both keys are present only keyCode is read.
        if(mJSONData.has("keyCode")){//模拟手机按键事件
            String keyCode = mJSONData.optString("keyCode");

        }
        else if(mJSONData.has("STBControl")){//机顶盒控制键
            String KeyCode = mJSONData.optString("STBControl");

        }

    }
}
