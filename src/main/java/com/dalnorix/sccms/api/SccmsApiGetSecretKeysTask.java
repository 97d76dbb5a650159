/*
 * Requests key data for one decode type from a server API and reports the outcome to a listener.
 * getUrl builds the request from GetSecretKeysParams, and perform checks the response, parses its
 * body with a SAX parser and calls onSuccess, or calls onError for an error response or a parse
 * failure.
 */
package com.dalnorix.sccms.api;

import com.dalnorix.core.domain.GetSecretKeysInfo;
import com.dalnorix.core.epgapi.params.GetSecretKeysParams;
import com.dalnorix.core.parser.sax.GetSecretKeysSAXParser;
import com.dalnorix.httpapi.core.SCResponse;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiTask;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.server.api.manage.ServerApiTools;

import java.io.ByteArrayInputStream;

public class SccmsApiGetSecretKeysTask extends ServerApiTask {
    private ISccmsApiGetSecretKeysTaskListener lsr;
    private String decodeType;

    /**
     * Set this before perform runs, because a null listener makes perform drop the response
     * without parsing it.
     */
    public void setListener(ISccmsApiGetSecretKeysTaskListener lsr) {
        this.lsr = lsr;
    }

    public SccmsApiGetSecretKeysTask(String decodeType) {
        this.decodeType = decodeType;

    }

    @Override
    public String getUrl() {
        GetSecretKeysParams para = new GetSecretKeysParams(decodeType);
        para.setResultFormat(0);
        return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
    }

    @Override
    public String getTaskName() {
        return "N41_A_1";
    }

    @Override
    public void perform(SCResponse rep) {
        if (lsr != null) {
            if (ServerApiTools.isSCResponseError(rep)) {
                lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildCommonError(rep));
            } else {
                try {
                    GetSecretKeysSAXParser parser = new GetSecretKeysSAXParser();
                    // The body is already held as a byte array, so it is wrapped in a stream for
                    // the parser.
                    GetSecretKeysInfo getSecretKeysInfo = parser.parser(new ByteArrayInputStream(rep.getContents()));
                    lsr.onSuccess(new ServerApiTaskInfo(getTaskId(), rep), getSecretKeysInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildParseError(rep, e.getMessage()));
                }
            }
        }

    }

    /**
     * Both callbacks receive task info built from this task's id and the raw response.
     */
    public interface ISccmsApiGetSecretKeysTaskListener {
        public void onSuccess(ServerApiTaskInfo taskInfo, GetSecretKeysInfo result);

        public void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err);
    }

}
