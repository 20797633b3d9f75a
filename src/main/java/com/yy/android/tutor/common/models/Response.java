/*
 * Carries the numeric code and message of a server error body, read from the JSON keys errno and
 * error. Both constructors are package-private, and the no-argument one starts the code at 0.
 */
package com.yy.android.tutor.common.models;

import com.google.gson.annotations.SerializedName;

public class Response {

    @SerializedName("errno"
    )
    private int errno;
    @SerializedName("error"
    )
    private String error;

    Response() {
        this.errno = 0;
    }

    Response(final int errno, final String error) {
        this.errno = errno;
        this.error = error;
    }

    public int getCode() {
        return this.errno;
    }

    public String getMsg() {
        return this.error;
    }
}
