/*
 * Rx error action for loading replay info: it logs the error and shows the activity's error dialog
 * through _onError, which closes the player once confirmed.
 */
package com.yy.android.tutor.biz.views.player;

import com.edu.base.base.exceptions.ErrorException;
import com.edu.base.base.utils.log.BaseLog;

import rx.functions.Action1;

class ReplayInfoErrorAction implements Action1 {
    final PlayerActivity activity;
    
    ReplayInfoErrorAction(final PlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void call(Object arg) {
        this.onLoadReplayInfoError((Throwable)arg);
    }

    public void onLoadReplayInfoError(final Throwable error) {
        BaseLog.e("TPlay:PlayerActivity", "Load replay info error", error);

        // ErrorException codes choose a specific message; any other throwable becomes code 100,
        // the unknown-record message, and its text is dropped.
        if (error instanceof ErrorException) {
            activity._onError((ErrorException)error);
        } else {
        	activity._onError(new ErrorException(100, ""));
        }
    }
    
}
