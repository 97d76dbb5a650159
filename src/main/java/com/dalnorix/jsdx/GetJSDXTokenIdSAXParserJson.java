/*
 * Turns the token reply body into a Result. The byte-array parser decodes the bytes as JSON and,
 * when RESULT is 0, copies TOKENID and EXPIRETIME into a new Result. The InputStream overload
 * returns null, and a JSONException makes the byte-array parser return null.
 */
package com.dalnorix.jsdx;

import com.dalnorix.core.interfaces.IXmlParser;
import com.dalnorix.core.utils.Logger;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GetJSDXTokenIdSAXParserJson<Res> implements IXmlParser<Res>{
	
	@Override
	public Res parser(InputStream in) {
		return null;
	}

	private com.dalnorix.jsdx.Result rs = null;
	
	@SuppressWarnings("unchecked")
	public Res parser(byte[] data)
	{
		if(data == null)
		{
			return null;
		}
		
		try {
			// Bytes are decoded with the platform default charset.
			String jsonString = new String(data);
			Logger.i("GetSpeedTestUrlInfoSAXParserJson","服务器返回数据长度：" + jsonString.length());
			
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.has("RESULT")) {
				int resultCode = jsonObject.getInt("RESULT");				
				
				// Only code 0 builds a Result; a missing TOKENID or EXPIRETIME throws
				// JSONException, which yields null.
				if (0 == resultCode) {
					//获取成功
					rs = new com.dalnorix.jsdx.Result();
					rs.setTokenId(jsonObject.getString("TOKENID"));
					rs.setExpiretime(jsonObject.getLong("EXPIRETIME"));
					
					Logger.i("GetJSDXTokenIdSAXParserJson", "result" + resultCode + ","
							+ "expiretime:"  + jsonObject.getLong("EXPIRETIME"));
					return (Res) rs;
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			rs = null;
		}
		
		return (Res) rs;
	}
}
