/*
 * Heartbeat request parameters that add an online flag part, named m with value online, to the
 * multipart body built by HeartbeatPrams.
 */
package com.dalnorix.core.domain;

import android.content.Context;

import com.dalnorix.core.epgapi.StringParams;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;

public class OnlineHeartbeatPrams extends HeartbeatPrams {
    private StringParams onLineFlag = new StringParams("m");

    public OnlineHeartbeatPrams(Context context) {
        super(context);
        onLineFlag.setValue("online");
    }

    public StringParams getOnLineFlag() {
        return onLineFlag;
    }

    @Override
    public HttpEntity getEntity() {
        // The cast needs the parent to return a MultipartEntity, or it throws ClassCastException;
        // the flag is appended after the parent's parts.
        MultipartEntity entity = (MultipartEntity) super.getEntity();
        entity.addPart(onLineFlag.getName(), onLineFlag.getBody());
        return entity;
    }

    @Override
    public String toString() {
        return super.toString() + "OnlineHeartbeatPrams [onLineFlag="
                + onLineFlag + "]";
    }
}
