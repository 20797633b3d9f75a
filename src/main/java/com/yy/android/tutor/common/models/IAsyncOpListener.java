/*
 * Callback pair an asynchronous operation uses to report either its result object or its error.
 */
package com.yy.android.tutor.common.models;

public interface IAsyncOpListener {
    void onComplete(Object dataObj);
    void onError(Throwable exp);
}
