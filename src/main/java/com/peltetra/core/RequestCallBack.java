/*
 * RequestManager.post calls exactly one of these on the main thread with the outcome of a request.
 */
package com.peltetra.core;

public interface RequestCallBack {
    void onRequestSuccess(String response);

    void onRequestError(String error);

    /** A timeout is an error unless the caller tells them apart. */
    default void onRequestTimeout(String msg) {
        onRequestError(msg);
    }
}
