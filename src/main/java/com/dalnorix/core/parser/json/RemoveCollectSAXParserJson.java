/*
 * Returns an Integer status without reading the stream: -1 when it is null, otherwise 1, logged
 * and then cast to the caller's Result type.
 */
package com.dalnorix.core.parser.json;

import android.util.Log;

import com.dalnorix.core.interfaces.IXmlParser;

import java.io.InputStream;

public class RemoveCollectSAXParserJson<Result> implements IXmlParser<Result>{
	private static final String TAG="RemoveCollectSAXParserJson";
	
	@SuppressWarnings("unchecked")
	@Override
	public Result parser(InputStream is) {
		Integer i = 0;
		if(is ==null)
		{
			i =-1;
		}
		else
		{
			i =1;
		}
		Log.e(TAG, TAG+"解析器解析得到的对象："+"i="+i);
		return (Result)i;
	}

}
