package com.yy.android.tutor.common.command;

/**
 * Receives the results of commands.
 */
public interface ResultCallback {
    void onResult(ResponseResult response);
}
