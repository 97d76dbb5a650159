package com.dalnorix.hunan.interfaces;

/**
 * Result callback of an asynchronous data request: success with the data, or failure with a
 * description and a code.
 */
public interface CallBackable<Result> {
    void getDataSuccess(Result result);

    void getDataFailed(String des, int code);
}
