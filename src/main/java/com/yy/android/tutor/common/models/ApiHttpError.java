/*
 * Wraps a failed API call as an IOException that holds a server Response, the underlying
 * exception, or both. getErrorCode reduces them to one numeric code, and ApiError turns that code
 * into the hint text used by toString and getMessage.
 */
package com.yy.android.tutor.common.models;

import android.util.Log;

import com.yy.android.tutor.biz.models.ApiError;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * Wrapper of rpc error.
 */
public class ApiHttpError extends IOException {
    private Response response;
    private Exception exception;

    public ApiHttpError(Exception exception, Response response) {
        super(exception);

        this.exception = exception;
        this.response = response;
    }

    /**
     * A Response wins over the exception. Otherwise the exception type decides. ConnectException
     * and SocketTimeoutException are tested before IOException because both are its subclasses and
     * would otherwise get UnexpectedError. A null exception falls through to ResponseNil.
     */
    public int getErrorCode() {
         if (response != null) {
             return response.getCode();
         }

        if (exception instanceof HttpException) {
            return ((HttpException)exception).code();
        } else if (exception instanceof ConnectException ) {
            return ApiError.NetworkError.getCode();
        } else if (exception instanceof SocketTimeoutException ) {
            return ApiError.SocketTimeout.getCode();
        } else if (exception instanceof IOException ) {
            return ApiError.UnexpectedError.getCode();
        } else {
            return ApiError.ResponseNil.getCode();
        }
    }

    public boolean isResponse() {
        return response != null;
    }

    public String getErrorHint() {
        return ApiError.descOf(getErrorCode());
    }

    @Override
    public String toString() {
        return getErrorHint();
    }

    @Override
    public String getMessage() {
        // Appends the full stack trace of the wrapped exception, or the text null, so the message
        // can be long.
        return getErrorHint() + ",Exception=" + stack();
    }

    private String stack() {
        return exception == null ? "null" : Log.getStackTraceString(exception);
    }
}
