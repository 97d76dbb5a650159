/*
 * Task subclass whose URL and task name are both null and whose response handling does nothing.
 */
package com.dalnorix.server.api.manage;

import com.dalnorix.httpapi.core.SCHttpApiTask;
import com.dalnorix.httpapi.core.SCResponse;

public class ServerApiTask extends SCHttpApiTask {
    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getTaskName() {
        return null;
    }

    @Override
    public void perform(SCResponse rep) {

    }
}
