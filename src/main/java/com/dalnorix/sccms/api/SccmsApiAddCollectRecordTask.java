/*
 * Builds a cached server request that adds a collect record and reports the outcome to one
 * listener. The URL comes from the parameters, and perform turns the response into exactly one
 * callback: a response error goes to onError, a String parse result to onSuccess, and any parse
 * exception becomes a parse error.
 */
package com.dalnorix.sccms.api;

import com.dalnorix.core.epgapi.params.AddCollectParams;
import com.dalnorix.core.parser.json.OpRecordSAXParserJson;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.httpapi.core.SCResponse;
import com.dalnorix.mgtv.boss.webUrlFormatter;
import com.dalnorix.server.api.manage.ServerApiCachedTask;
import com.dalnorix.server.api.manage.ServerApiCommonError;
import com.dalnorix.server.api.manage.ServerApiTaskInfo;
import com.dalnorix.server.api.manage.ServerApiTools;

public class SccmsApiAddCollectRecordTask extends ServerApiCachedTask {
    public interface ISccmsApiAddCollectRecordTaskListener {
        void onSuccess(ServerApiTaskInfo taskInfo, String result);

        void onError(ServerApiTaskInfo taskInfo, ServerApiCommonError err);
    }

    ISccmsApiAddCollectRecordTaskListener lsr;
    AddCollectParams para = null;

    /**
     * Changes the caller's params object itself, setting result format 1 before any URL is built.
     */
    public SccmsApiAddCollectRecordTask(AddCollectParams par) {
        para = par;
        para.setResultFormat(1);
    }

    /**
     * Must be called before perform runs, since perform calls the listener without a null check.
     */
    public void setListener(ISccmsApiAddCollectRecordTaskListener lsr) {
        this.lsr = lsr;
    }


    @Override
    public String getUrl() {
        // Uses the params' string form together with its API name.
        return webUrlFormatter.i().formatUrl(para.toString(), para.getApiName());
    }

    @Override
    public void perform(SCResponse rep) {
        OpRecordSAXParserJson<?> parser = new OpRecordSAXParserJson<>();
        // Checked before parsing, so error responses never reach the parser.
        if (ServerApiTools.isSCResponseError(rep)) {
            lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildCommonError(rep));
            return;
        }
        try {
            // The cast assumes this parser yields a String; any other type fails here and is
            // reported as a parse error.
            String result = (String) parser.parser(rep.getContents());
            Logger.i("SccmsApiAddCollectRecordTask"," result:" + result );
            lsr.onSuccess(new ServerApiTaskInfo(getTaskId(), rep), result);
        } catch (Exception e) {
            e.printStackTrace();
            lsr.onError(new ServerApiTaskInfo(getTaskId(), rep), ServerApiTools.buildParseError(rep, e.getMessage()));
        }
    }

    @Override
    public String getTaskName() {
        return "N3_A_A_5";
    }
}
