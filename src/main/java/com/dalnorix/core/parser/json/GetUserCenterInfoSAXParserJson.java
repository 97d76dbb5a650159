/*
 * Turns a JSON response held in a byte array into a UserCenterInfo by reading top-level "state"
 * and "reason", parsing the "data" value again as JSON, and parsing its "msg" value a third time
 * for account fields. The InputStream overload does no work. Every call writes into one
 * instance-held UserCenterInfo, so fields that a later response lacks keep the earlier values.
 */
package com.dalnorix.core.parser.json;

import android.util.Log;

import com.dalnorix.core.domain.UserCenterInfo;
import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.utils.Logger;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class GetUserCenterInfoSAXParserJson<Result> implements IXmlParser<Result> {
    
    /**
     * Created once per parser and never reset between calls.
     */
    UserCenterInfo info = new UserCenterInfo();

    @Override
    public Result parser(InputStream in) {
        // Stream input is not read; the result is null.
        return null;
    }

    @SuppressWarnings("unchecked")
    public Result parser(byte[] data) {
        // No input gives null, not an empty info.
        if(data == null) 
            return (Result)null;

        JSONObject jsonObject = null;
        try {
            // Bytes are decoded with the platform default charset.
            String jsonString = new String(data);
            Logger.i("GetUserCenterInfoSAXParserJson", "jsonString="+jsonString);

            // 首先将JSON 字符串构造成 JSONObject 对象
            jsonObject = new JSONObject(jsonString);
            Logger.i("GetUserCenterInfoSAXParserJson", "jsonObject="+jsonObject.toString());

            if(jsonObject.has("state")) {
            	info.state = jsonObject.getString("state");
            }

            if(jsonObject.has("reason")) {
                info.reason = jsonObject.getString("reason");
            }

            if(jsonObject.has("data")) { // data 标签中包含的逻辑信息
                String strData = jsonObject.getString("data");

                // 解开 data 中的数据
                JSONObject jsData = null;

                // The value is fetched as a string and parsed again, so a nested object's text is
                // re-read as its own JSONObject.
                jsData = new JSONObject(strData);
                Logger.i("GetUserCenterInfoSAXParserJson", "jsData="+jsData.toString());


                if(jsData.has("err")) {
                    // A non-integer "err" raises NumberFormatException, which the JSONException
                    // catch does not handle, so it reaches the caller.
                    info.err = Integer.valueOf(jsData.getString("err"));
                }

                if(jsData.has("status")) {
                    info.status = jsData.getString("status");
                }

                if(jsData.has("msg")) {
                    String strMsg = jsData.getString("msg");

                    JSONObject jsMsg = null;
                    jsMsg = new JSONObject(strMsg);
                    Logger.i("GetUserCenterInfoSAXParserJson", "jsMsg="+jsMsg.toString());

                    if (jsMsg.has("vip_id")) {
                        try {
                            // Any conversion failure stores 0 instead of aborting the parse.
                            info.vipId = Integer.valueOf(jsMsg.getString("vip_id"));
                        }catch (Exception e) {
                            info.vipId = 0;
                        }
                    }

                    if (jsMsg.has("vip_name")) {
                        info.vipName = jsMsg.getString("vip_name");
                    }

                    if (jsMsg.has("vip_power")) {
                        try{
                            info.viPower = Integer.valueOf(jsMsg.getString("vip_power")); 
                        }catch(Exception e) {
                            info.viPower = 0;
                        }
                    }

                    if (jsMsg.has("balance")) {
                        // Parsed as a float and cast, which truncates toward zero: "12.9" becomes
                        // 12 and "-3.7" becomes -3.
                        float fblance = Float.valueOf(jsMsg.getString("balance"));
                        info.balance = (int)fblance;
                    }

                    if (jsMsg.has("login_account")) {
                        info.loginaccount = jsMsg.getString("login_account");
                    }

                    if (jsMsg.has("vip_end_days")) {
                        info.vipEndDays = Integer.valueOf(jsMsg.getString("vip_end_days"));
                    }

                    if (jsMsg.has("vip_end_date")) {
                        info.vipEndDate = jsMsg.getString("vip_end_date");
                    }
                    if (jsMsg.has("account_type")) {
                        try {
                            info.account_type = Integer.valueOf(jsMsg.getString("account_type"));
                        }catch (Exception e) {
                            info.account_type = 0;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Parsing stops at the first JSON error, but fields already set stay and the info is
            // still returned.
            e.printStackTrace();
        }

        Log.i("", "GetUserCenterInfoSAXParserJson解析器解析得到的对象：UserCenterInfo="+info.toString());
        // Unchecked cast, so the caller's Result type must accept a UserCenterInfo.
        return (Result)info;
    }

}
