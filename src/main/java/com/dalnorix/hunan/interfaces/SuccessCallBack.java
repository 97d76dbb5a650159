/*
 * Callback type that delivers one result of type Result on success.
 */
package com.dalnorix.hunan.interfaces;

/**
 * Success Callback
 */
public interface SuccessCallBack<Result> {
    void getDataSuccess(Result result);
}
