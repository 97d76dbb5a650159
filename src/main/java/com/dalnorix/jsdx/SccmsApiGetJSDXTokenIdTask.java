/*
 * Server task that posts the request string as the form field Request to the CommunicateInit path
 * and reports the outcome through its listener. perform parses the reply with
 * GetJSDXTokenIdSAXParserJson and calls lsr on every path, so setListener must be called before
 * the task runs.
 */
package com.dalnorix.jsdx;

import com.dalnorix.config.MgtvUrl;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.httpapi.core.SCResponse;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiTask;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SccmsApiGetJSDXTokenIdTask extends ServerApiTask {
	
	private String requestValue;
	ISccmsApiGetJSDXTokenIdTaskListener lsr = null;
	private static String TAG = "SccmsApiGetJSDXTokenIdTask";
	
	public interface ISccmsApiGetJSDXTokenIdTaskListener {
		void onSuccess(ServerApiTaskInfo taskInfo, Result result);
		void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError error);
	}
			
	public SccmsApiGetJSDXTokenIdTask(String requestValue){
		this.requestValue = requestValue;
	}
	
	public void setListener(ISccmsApiGetJSDXTokenIdTaskListener l) {
		lsr = l;
    }
	
	@Override
	public String getUrl() {
		// The base comes from MgtvUrl.server, and the path is appended to it.
		return MgtvUrl.server("http://203.0.113.10:8080") + "/ott/CommunicateInit";
	}
	
	@Override
	public String getTaskName() {
		return "JSDX_GETTOKENID";
	}

	@Override
	public void perform(SCResponse rsp) {
		GetJSDXTokenIdSAXParserJson<Result> parser = new GetJSDXTokenIdSAXParserJson<Result>();
		// Transport or status failures go to onError as a common error without parsing.
		if (ServerApiTools.isSCResponseError(rsp) == true) {
			lsr.onError(new ServerApiTaskInfo(getTaskId(), rsp), ServerApiTools.buildCommonError(rsp));
		} else {
			try {
				// A null result makes the log line throw; the catch reports that as a parse error,
				// so onSuccess only receives a non-null Result.
				Result result = parser.parser(rsp.getContents());
				Logger.i(TAG, " result:" + result.toString());
				lsr.onSuccess(new ServerApiTaskInfo(getTaskId(), rsp), result);
			} catch (Exception e) {
				e.printStackTrace();
				lsr.onError(new ServerApiTaskInfo(getTaskId(), rsp), ServerApiTools.buildParseError(rsp, e.getMessage()));
			}			
		}
	}
	
	@Override
	public int getRequestMethod() {
		// POST
		return 1;
	}
	
	@Override
	public List<NameValuePair> getPostForm() {
		List<NameValuePair> nameValuePairArrayList = new ArrayList<NameValuePair>();
		// A single form field named Request carries the whole JSON string.
		nameValuePairArrayList.add(new BasicNameValuePair("Request", requestValue));
		return nameValuePairArrayList;
	}

}
