/*
 * Single-method callback that reports a failed request's message and code.
 */
package com.dalnorix.hunan.interfaces;

/**
 * Error Callback
 */
public interface ErrorCallBack {
    void getDataError(String str, int code);
}
