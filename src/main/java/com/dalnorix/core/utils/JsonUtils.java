/*
 * Thin helpers that build org.json objects and arrays from text and read a string by key; any
 * parse or missing-key error is thrown to the caller.
 */
package com.dalnorix.core.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    一些json解析的方法
 */
public class JsonUtils {

   //获取JSONObject对象
    public static JSONObject getJsonObject(String string)throws Exception{
        return new JSONObject(string);
    }

   //获取JSONArray对象
    public static JSONArray getJsonArray(String string)throws JSONException{
        return new JSONArray(string);
    }

    //根据key获取string
    public static String getJsonString(JSONObject json,String key) throws JSONException{
        return json.getString(key);

    }

}
