/*
 * Serializable reply to a download-URL request that carries state and reason, the app id and
 * version it answers for, and the URL itself; every field starts as null.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class AppDownloadUrl implements Serializable {

    public String state;

    public String reason;

    public String appId;

    public String version;

    public String url;

    @Override
    public String toString() {
        return "AppDownloadUrl{" +
                "state='" + state + '\'' +
                ", reason='" + reason + '\'' +
                ", appId=" + appId +
                ", version=" + version +
                ", url=" + url +
                '}';
    }
}
